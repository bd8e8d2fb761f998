package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import geom.Matrix4;

/** A group of the scene: the sessions below it and the items (attachments, lines, ...) it holds. */
public class AppSession implements Drawable {

	/** Where a session stands in the tree of sessions: the names from the top down to it. */
	public static class Reference {
		private final List<String> names;

		Reference(List<String> names) {
			this.names = names;
		}

		/** The names below the other reference, joined by "/"; the whole path when this one is not below it. */
		public String relativeTo(Reference other) {
			int start = 0;
			if (other != null && names.size() >= other.names.size()
					&& names.subList(0, other.names.size()).equals(other.names)) {
				start = other.names.size();
			}
			return String.join("/", names.subList(start, names.size()));
		}
	}

	private final DialogRegistry registry;
	private String name;
	private AppSession parent;
	private final List<Object> children = new ArrayList<>();

	public AppSession(DialogRegistry registry) {
		this.registry = registry;
	}

	private Color color = Color.GRAY;

	/** The colour the session is marked with in lists. */
	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setFileName(String name, boolean notify) {
		this.name = name;
	}

	/** Puts the session below this one. */
	public void attachSession(AppSession session, boolean notify) {
		session.parent = this;
		children.add(session);
	}

	public void addItem(Object item) {
		children.add(item);
	}

	/** How many attachments the session holds, with those of the sessions below it. */
	public int getCount() {
		return attachmentsOf(this).size();
	}

	/** The first attachment the session holds; null for none. */
	public Attachment getAttachment() {
		List<Attachment> attachments = attachmentsOf(this);
		return attachments.isEmpty() ? null : attachments.get(0);
	}

	public void forEachChild(Consumer<Object> action) {
		children.forEach(action);
	}

	/** Runs the action for each session right below this one. */
	public void forEachSession(Consumer<AppSession> action) {
		for (Object child : children) {
			if (child instanceof AppSession) {
				action.accept((AppSession) child);
			}
		}
	}

	public Reference getReference() {
		List<String> names = new ArrayList<>();
		for (AppSession session = this; session != null; session = session.parent) {
			names.add(0, session.name);
		}
		return new Reference(names);
	}

	/** What the names of the drawable's elements begin with: the session's path, with parents the whole path. */
	public String namePrefix(Drawable drawable, boolean parents) {
		if (!parents || parent == null) {
			return name + "/";
		}
		return getReference().relativeTo(null) + "/";
	}

	/** The attachments held by the drawable and the sessions below it; none for other drawables. */
	public static List<Attachment> attachmentsOf(Drawable drawable) {
		if (!(drawable instanceof AppSession)) {
			return Collections.emptyList();
		}
		List<Attachment> result = new ArrayList<>();
		for (Object child : ((AppSession) drawable).children) {
			if (child instanceof Attachment) {
				result.add((Attachment) child);
			} else if (child instanceof AppSession) {
				result.addAll(attachmentsOf((AppSession) child));
			}
		}
		return result;
	}

	@Override
	public void appendReportLines(List<String> lines, int depth, Drawable root, ArrayList<Color> colors, Matrix4 matrix) {
		String indent = "\t".repeat(depth + 1);
		for (Object child : children) {
			if (child instanceof Attachment) {
				Attachment attachment = (Attachment) child;
				if (colors.contains(null) || colors.contains(attachment.getColor())) {
					lines.add(indent + attachment.getName());
				}
			} else if (child instanceof Drawable) {
				Drawable drawable = (Drawable) child;
				lines.add(indent + drawable.getName());
				drawable.appendReportLines(lines, depth + 1, root, colors, matrix);
			}
		}
	}

	@Override
	public void appendSummaryLines(List<String> lines, int depth, Drawable root, Matrix4 matrix, String indent,
			boolean all, boolean summary) {
		String prefix = indent.repeat(depth + 1);
		for (Object child : children) {
			if (child instanceof Attachment) {
				Attachment attachment = (Attachment) child;
				if (all || attachment.isVisible()) {
					lines.add(prefix + attachment.getName()
							+ (summary || attachment.getDescription().isEmpty() ? "" : "\t" + attachment.getDescription()));
				}
			} else if (child instanceof Polyline) {
				Polyline polyline = (Polyline) child;
				if (all || polyline.isVisible()) {
					lines.add(prefix + polyline.getName());
				}
			} else if (child instanceof Drawable) {
				Drawable drawable = (Drawable) child;
				lines.add(prefix + drawable.getName());
				drawable.appendSummaryLines(lines, depth + 1, root, matrix, indent, all, summary);
			}
		}
	}
}

package unnamed;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

/**
 * A group of property rows under a title. A group of level 0 is a section, shown one row a line; other
 * levels put their rows side by side. A section can be folded (its expanded state bound to a flag shared
 * by the sheets that show it), and a group can be enabled by a flag.
 */
public class ActionGroup extends Action2 {

	private final int level;
	private final Action2[] items;
	private AtomicBoolean expanded;
	private AtomicBoolean enabled;

	public ActionGroup(Messages title, Action2[] items) {
		this(title, 0, null, items);
	}

	public ActionGroup(Messages title, List<Action2> items) {
		// toArray copies the list, so later changes to the list are not seen.
		this(title, 0, null, items.toArray(new Action2[0]));
	}

	public ActionGroup(Messages title, int level, Action2... items) {
		this(title, level, null, items);
	}

	public ActionGroup(Messages title, int level, LayoutBuilder layout, Action2... items) {
		super(title, layout);
		this.level = level;
		// The array is kept as given, not copied; a null entry is a row that is left out.
		this.items = items;
	}

	public int getLevel() {
		return level;
	}

	/** The group's rows; a null row stands for one left out. */
	public Action2[] getItems() {
		return items;
	}

	/** Makes the group foldable, its expanded state kept in the flag. */
	public ActionGroup bindExpanded(AtomicBoolean expanded) {
		this.expanded = expanded;
		return this;
	}

	/** Makes the group's controls usable only while the flag is set. */
	public ActionGroup bindEnabled(AtomicBoolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public boolean isExpanded() {
		// With no flag bound the group counts as expanded, and below as enabled.
		return expanded == null || expanded.get();
	}

	public boolean isEnabled() {
		return enabled == null || enabled.get();
	}

	@Override
	public JComponent createComponent() {
		// A given layout wins. Otherwise level 0 stacks its rows one a line at full width, and
		// other levels put them in one row.
		JPanel body = new JPanel(layout != null ? layout.build()
				: new MigLayout(level == 0 ? "insets 0, wrap 1" : "insets 0", level == 0 ? "[grow,fill]" : ""));
		for (Action2 item : items) {
			if (item != null) {
				JComponent component = item.createComponent();
				// The flag is read once, when the component is built; later changes of the flag do
				// not reach it.
				if (!isEnabled()) {
					ActionFactory2.setEnabled(component, false);
				}
				body.add(component);
			}
		}
		// Without a title the bare body is returned, so no fold is offered even when a flag is
		// bound.
		if (title == null || getText().isEmpty()) {
			return body;
		}
		if (expanded == null) {
			body.setBorder(BorderFactory.createTitledBorder(getText()));
			return body;
		}
		JPanel section = new JPanel(new MigLayout("insets 0, wrap 1", "[grow,fill]"));
		// The header and the body both start from the shared flag, so every sheet opens in the
		// same state.
		JToggleButton header = new JToggleButton(getText(), expanded.get());
		body.setVisible(expanded.get());
		header.addActionListener(e -> {
			expanded.set(header.isSelected());
			body.setVisible(header.isSelected());
			// Revalidated so the section grows or shrinks with the body.
			section.revalidate();
		});
		section.add(header);
		section.add(body);
		return section;
	}

	@Override
	public void appendDescription(List<String> lines, int depth) {
		if (title != null && !getText().isEmpty()) {
			lines.add("  ".repeat(depth) + getText());
			// The rows of a titled group are indented one level below the title.
			depth++;
		}
		for (Action2 item : items) {
			if (item != null) {
				item.appendDescription(lines, depth);
			}
		}
	}
}

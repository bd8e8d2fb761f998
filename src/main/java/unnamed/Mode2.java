package unnamed;

import java.util.Objects;

/** How a view shows a picture (its layer): in colour or gray, with or without the overlay, one picture or its group. */
public final class Mode2 {

	public static final Mode2 PRIMARY = new Mode2(ColorScheme.COLOR, false, false);

	public static final Mode2 SECONDARY = new Mode2(ColorScheme.GRAY, false, false);

	public static final Mode2 GROUP = new Mode2(ColorScheme.COLOR, false, true);

	public static final Mode2 DEFAULT = PRIMARY;

	private final ColorScheme scheme;

	private final boolean overlay;

	private final boolean group;

	private Mode2(ColorScheme scheme, boolean overlay, boolean group) {
		this.scheme = scheme;
		this.overlay = overlay;
		this.group = group;
	}

	public ColorScheme getScheme() {
		return scheme;
	}

	public ColorScheme getColorScheme() {
		return scheme;
	}

	public boolean isOverlay() {
		return overlay;
	}

	/** Whether the mode shows a picture's group (all around the camera) rather than the picture alone. */
	public boolean isGroup() {
		return group;
	}

	/** The same mode in gray when in colour, in colour otherwise. */
	public Mode2 withColorToggled() {
		return new Mode2(scheme == ColorScheme.COLOR ? ColorScheme.GRAY : ColorScheme.COLOR, overlay, group);
	}

	public Mode2 withOverlayToggled() {
		return new Mode2(scheme, !overlay, group);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Mode2 other && scheme == other.scheme && overlay == other.overlay && group == other.group;
	}

	@Override
	public int hashCode() {
		return Objects.hash(scheme, Boolean.valueOf(overlay), Boolean.valueOf(group));
	}

	@Override
	public String toString() {
		return scheme + (overlay ? "+overlay" : "") + (group ? "/group" : "");
	}
}

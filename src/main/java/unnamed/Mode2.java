package unnamed;

import java.util.Objects;

/** How a view shows a picture (its layer): in colour or gray, with or without the overlay, one picture or its group. */
public final class Mode2 implements TileMode {

	public static final Mode2 PRIMARY = new Mode2(ColorScheme.COLOR, false, false);

	public static final Mode2 SECONDARY = new Mode2(ColorScheme.GRAY, false, false);

	public static final Mode2 GROUP = new Mode2(ColorScheme.COLOR, false, true);

	public static final Mode2 DEFAULT = PRIMARY;

	/** The colour layer of a picture (as the colour of a depth picture pair). */
	public static final Mode2 COLOR = PRIMARY;

	/** The depth layer of a picture. */
	public static final Mode2 DEPTH = new Mode2(ColorScheme.DEPTH, false, false);

	/** The picture's small preview, written beside its tiles when a panorama is tiled (PageTileRenderer). */
	public static final Mode2 THUMBNAIL = new Mode2(ColorScheme.COLOR, false, false, "thumb");

	/** The picture's whole image at full size. */
	public static final Mode2 FULL = new Mode2(ColorScheme.COLOR, false, false, "full");

	/** One tile of a tiled panorama (PageTileRenderer). */
	public static final Mode2 TILE = new Mode2(ColorScheme.COLOR, false, false, "tile");

	private final ColorScheme scheme;

	private final boolean overlay;

	private final boolean group;

	// the part of a tiled picture the mode stands for ("" for a view's layer): its file names carry it
	private final String part;

	private Mode2(ColorScheme scheme, boolean overlay, boolean group) {
		this(scheme, overlay, group, "");
	}

	private Mode2(ColorScheme scheme, boolean overlay, boolean group, String part) {
		this.scheme = scheme;
		this.overlay = overlay;
		this.group = group;
		this.part = part;
	}

	/** The part of a tiled picture the mode stands for: "thumb", "full", "tile"; "" for a view's layer. */
	public String getPart() {
		return part;
	}

	public ColorScheme getScheme() {
		return scheme;
	}

	public ColorScheme getColorScheme() {
		return scheme;
	}

	/** A view's layer is shown from the original picture files. */
	@Override
	public FileVariant getVariant() {
		return FileVariant.ORIG;
	}

	/** A view's layer shows the whole picture, not a range of its tiers. */
	@Override
	public boolean hasRange() {
		return false;
	}

	public byte getFirst() {
		return 0;
	}

	public byte getSecond() {
		return 0;
	}

	/** Whether the layer extends over the picture's group. */
	@Override
	public boolean isExtended() {
		return group;
	}

	public boolean isOverlay() {
		return overlay;
	}

	/** Whether the mode shows a picture's group (all around the camera) rather than the picture alone. */
	public boolean isGroup() {
		return group;
	}

	/** The same mode in gray when in colour, in colour otherwise. */
	/** The same layer with its overlay shown or not. */
	public Mode2 withOverlay(boolean shown) {
		return shown == overlay ? this : new Mode2(scheme, shown, group, part);
	}

	public Mode2 withColorToggled() {
		return new Mode2(scheme == ColorScheme.COLOR ? ColorScheme.GRAY : ColorScheme.COLOR, overlay, group, part);
	}

	public Mode2 withOverlayToggled() {
		return new Mode2(scheme, !overlay, group, part);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Mode2 other && scheme == other.scheme && overlay == other.overlay && group == other.group
				&& part.equals(other.part);
	}

	@Override
	public int hashCode() {
		return Objects.hash(scheme, Boolean.valueOf(overlay), Boolean.valueOf(group), part);
	}

	@Override
	public String toString() {
		return scheme + (overlay ? "+overlay" : "") + (group ? "/group" : "") + (part.isEmpty() ? "" : "/" + part);
	}
}

package unnamed;

/** What a tile of a picture shows: its colour scheme, the variant of the picture's files, and whether it covers a range of tiers or the extended (group) picture. */
public interface TileMode {

	ColorScheme getColorScheme();

	FileVariant getVariant();

	boolean hasRange();

	boolean isExtended();
}

package unnamed;

/** A thing known by an id; picks of its id count as picks of the thing. */
public interface Identifiable {

	Object getId();

	/** The thing's settings: name to {@link Setting}. */
	PropertyBag getSettings();

	/** The scales of the tag-tree tool's spinners ({@link ViewSettings}): where they start, and their setting. */
	static double getFirstScaleDefault() {
		return ViewSettings.FIRST_SCALE_DEFAULT;
	}

	static double getSecondScaleDefault() {
		return ViewSettings.SECOND_SCALE_DEFAULT;
	}

	static void setFirstScale(double scale) {
		ViewSettings.setFirstScale(scale);
	}

	static void setSecondScale(double scale) {
		ViewSettings.setSecondScale(scale);
	}
}

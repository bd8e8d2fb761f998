package unnamed;

/**
 * Plain holder of two labels and numeric settings used for rendering. All
 * fields are public and mutable.
 */
class RenderParams {

    /**
     * Title text.
     */
    public String title = "";

    /**
     * Secondary description.
     */
    public String subtitle = "";

    /**
     * Minimum value.
     */
    public double minValue;

    /**
     * Maximum value.
     */
    public double maxValue;

    /**
     * Mean value.
     */
    public double mean;

    /**
     * Standard deviation.
     */
    public double stdDev;

    /**
     * Lower bound.
     */
    public double lowerBound;

    /**
     * Upper bound.
     */
    public double upperBound;

    /**
     * Step increment.
     */
    public double step;

    /**
     * Creates a new rendering parameter object with default values.
     */
    RenderParams() {
    }
}

package unnamed;

/** A measured length, shown in a length unit. */
public class Measurement {

    /** The pipe diameter, shown in the unit of the user's settings. */
    public static final Measurement PIPE_DIAM = new Measurement();

    private LengthUnit unit = LengthUnit.METRE;
    private double value;

    public LengthUnit getUnit() {
        return unit;
    }

    /** The value with its unit, e.g. "12.5 cm". */
    public String getValueText() {
        return new Measure<>(unit, value).format(Formatting.decimals);
    }

    /** Shows the measurement in the unit; converted, the length stays, else the number does. */
    public void setUnit(LengthUnit unit, boolean convert) {
        if (convert) {
            value = new Measure<>(this.unit, value).convertTo(unit).doubleValue();
        }
        this.unit = unit;
    }
}

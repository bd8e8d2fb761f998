package unnamed;

import java.util.Locale;

/** A value with its unit; converts between units of one kind (length, angle, area, volume, time). */
public class Measure<U> {

    private final U unit;
    private final double value;

    public Measure(U unit, Number value) {
        this.unit = unit;
        this.value = value.doubleValue();
    }

    public double doubleValue() {
        return value;
    }

    public float floatValue() {
        return (float) value;
    }

    /** The same quantity in the other unit. */
    public <V> Measure<V> convertTo(V target) {
        return new Measure<>(target, value * factor(unit) / factor(target));
    }

    public <V> Measure<V> convert(V target) {
        return convertTo(target);
    }

    public <V> Measure<V> to(V target) {
        return convertTo(target);
    }

    /** What the measure's unit measures. */
    public Quantity getQuantity() {
        if (unit instanceof LengthUnit) {
            return Quantity.LENGTH;
        }
        if (unit instanceof AngleUnit) {
            return Quantity.ANGLE;
        }
        if (unit instanceof AreaUnit) {
            return Quantity.SURFACE;
        }
        if (unit instanceof VolumeUnit) {
            return Quantity.VOLUME;
        }
        if (unit instanceof DurationUnit) {
            return Quantity.TIME;
        }
        return Quantity.NONE;
    }

    /** Whether the measure measures the quantity. */
    public boolean isQuantity(Quantity quantity) {
        return getQuantity() == quantity;
    }

    public boolean hasQuantity(Quantity quantity) {
        return isQuantity(quantity);
    }

    public <V> Number valueIn(V target) {
        return convertTo(target).doubleValue();
    }

    /** The value with the given number of decimals and the unit's symbol, e.g. "12.5 cm". */
    public String format(int decimals) {
        return format(decimals, Locale.getDefault());
    }

    public String format(int decimals, Locale locale) {
        return String.format(locale, "%." + decimals + "f %s", value, unit);
    }

    // size of one unit in the base unit of its kind (metre, radian, square and cubic metre, second)
    private static double factor(Object unit) {
        if (unit instanceof LengthUnit) {
            return ((LengthUnit) unit).getFactor();
        }
        if (unit instanceof AreaUnit || unit instanceof VolumeUnit) {
            return 1.0; // their one unit is the base unit
        }
        if (unit instanceof DurationUnit) {
            return ((DurationUnit) unit).getFactor();
        }
        if (unit == AngleUnit.DEGREE) {
            return Math.PI / 180.0;
        }
        if (unit == AngleUnit.RADIAN) {
            return 1.0;
        }
        throw new IllegalArgumentException("No conversion for the unit " + unit);
    }
}

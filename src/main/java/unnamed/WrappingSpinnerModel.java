package unnamed;

import javax.swing.SpinnerNumberModel;

/** A spinner of 0 to its maximum, by one; stepping past either end wraps round (the date/time dialog's fields). */
class WrappingSpinnerModel extends SpinnerNumberModel {

    private static final long serialVersionUID = 1L;

    private final int max;

    WrappingSpinnerModel(int value, int max) {
        super(value, 0, max, 1);
        this.max = max;
    }

    @Override
    public Object getNextValue() {
        int value = getNumber().intValue();
        return value >= max ? 0 : value + 1;
    }

    @Override
    public Object getPreviousValue() {
        int value = getNumber().intValue();
        return value <= 0 ? max : value - 1;
    }
}

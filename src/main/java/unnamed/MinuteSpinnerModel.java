package unnamed;

import javax.swing.SpinnerNumberModel;

/** The minutes of the date/time dialog, 0 to 59; stepping past either end wraps round. */
class MinuteSpinnerModel extends SpinnerNumberModel {

    private static final long serialVersionUID = 1L;

    MinuteSpinnerModel(DateTimeDialog dialog, int value) {
        super(value, 0, 59, 1);
    }

    @Override
    public Object getNextValue() {
        int value = getNumber().intValue();
        return value >= 59 ? 0 : value + 1;
    }

    @Override
    public Object getPreviousValue() {
        int value = getNumber().intValue();
        return value <= 0 ? 59 : value - 1;
    }
}

package unnamed;

import javax.swing.SpinnerNumberModel;

/** The hours of the date/time dialog, 0 to 23; stepping past either end wraps round. */
class HourSpinnerModel extends SpinnerNumberModel {

    private static final long serialVersionUID = 1L;

    HourSpinnerModel(DateTimeDialog dialog, int value) {
        super(value, 0, 23, 1);
    }

    @Override
    public Object getNextValue() {
        int value = getNumber().intValue();
        return value >= 23 ? 0 : value + 1;
    }

    @Override
    public Object getPreviousValue() {
        int value = getNumber().intValue();
        return value <= 0 ? 23 : value - 1;
    }
}

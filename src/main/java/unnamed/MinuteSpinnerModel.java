package unnamed;

/** The minutes of the date/time dialog, 0 to 59; stepping past either end wraps round. */
class MinuteSpinnerModel extends WrappingSpinnerModel {

    private static final long serialVersionUID = 1L;

    MinuteSpinnerModel(DateTimeDialog dialog, int value) {
        super(value, 59);
    }
}

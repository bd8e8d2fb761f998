package unnamed;

/** The hours of the date/time dialog, 0 to 23; stepping past either end wraps round. */
class HourSpinnerModel extends WrappingSpinnerModel {

    private static final long serialVersionUID = 1L;

    HourSpinnerModel(DateTimeDialog dialog, int value) {
        super(value, 23);
    }
}

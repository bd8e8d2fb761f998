package unnamed;

/** The seconds of the date/time dialog, 0 to 59; stepping past either end wraps round. */
class SecondSpinnerModel extends WrappingSpinnerModel {

    private static final long serialVersionUID = 1L;

    SecondSpinnerModel(DateTimeDialog dialog, int value) {
        super(value, 59);
    }
}

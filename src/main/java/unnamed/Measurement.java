package unnamed;

/** A measured length, shown in a length unit. */
public class Measurement {

    private String name;
    // what the measurement is applied to in batch processing; null for none
    private BatchTarget batchTarget;
    // the code of the option chosen for it (see Entry3.getValue)
    private long optionValue;
    private boolean flagged;

    /** The name of the measurement; translated, in the user's language. */
    public String getName(boolean translated) {
        return translated && name != null ? Messages.get(name) : name;
    }

    public BatchTarget getBatchTarget() {
        return batchTarget;
    }

    public long getOptionValue() {
        return optionValue;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /** The pipe diameter, shown in the unit of the user's settings. */
    public static final Measurement PIPE_DIAM = new Measurement();

    private LengthUnit unit = LengthUnit.METRE;
    private double value;
    // the view the measurement was dropped onto and is shown in; null for none
    private Flags view;

    /** Shows the measurement in the view (it was dropped onto it): the view draws it again. */
    public void attachTo(Flags view) {
        this.view = view;
        view.scheduleRefresh();
    }

    public Flags getView() {
        return view;
    }

    // the views the measurement was dropped on and is shown in
    private final java.util.List<Flags> views = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Shows the measurement in the view it was dropped on: the view keeps it and draws again. */
    public void apply(Flags view) {
        if (!views.contains(view)) {
            views.add(view);
        }
        view.scheduleRefresh();
    }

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

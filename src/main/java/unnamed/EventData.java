/*
 * Holds an event's target and context, fixed at construction, plus a mutable value that starts
 * null.
 */
package unnamed;

public class EventData {
    private Document3 target;
    /**
     * Stays null until setValue is called.
     */
    private Object value = null;
    private Context context;

    public EventData(Document3 target, Context context) {
        this.target = target;
        this.context = context;
    }

    public Document3 getTarget() { return target; }
    public Object getValue() { return value; }
    public void setValue(Object value) { this.value = value; }
    public Context getContext() { return context; }
}

package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** A running instance of the viewer, with its environment; the instances get the new theme when it changes. */
public class AppBase {

    /** How far an instance has come. */
    public enum State {
        STARTING, INITIALIZED, CLOSED;

        public boolean hasReached(State other) {
            return compareTo(other) >= 0;
        }
    }

    private static final List<AppBase> instances = new CopyOnWriteArrayList<>();

    private final DialogRegistry frameHolder;
    private State state = State.STARTING;

    public AppBase(DialogRegistry frameHolder) {
        this.frameHolder = frameHolder;
        instances.add(this);
    }

    /** The instance started last; null before one started. */
    public static AppBase getInstance() {
        return instances.isEmpty() ? null : instances.get(instances.size() - 1);
    }

    public static void forEachInstance(Consumer<AppBase> action) {
        instances.forEach(action);
    }

    public State getState() {
        return state;
    }

    public DialogRegistry getFrameHolder() {
        return frameHolder;
    }
}

package unnamed;

import java.awt.Color;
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

    /** The environment the instances run in, with its open project. */
    public static AppContext3 getSession() {
        return AppContext3.instance();
    }

    // the 3D effect values, kept in the environment's settings; with evaluate the views are redrawn
    private static final String EFFECT_SCALE = "effectScale";
    private static final String EFFECT_COLOR = "effectColor";
    private static final String EFFECT_OPACITY = "effectOpacity";
    private static final String EFFECT_STRENGTH = "effectStrength";
    private static final String EFFECT_ENABLED = "effectEnabled";

    /** The settings of the environment, the effect values among them. */
    public PropertyBag getConfig() {
        return frameHolder.getSettings();
    }

    public Color getEffectColor() {
        return getConfig().getAs(EFFECT_COLOR, Color.class, Color.WHITE);
    }

    /** The change of the effect's opacity, -1 to 1. */
    public float getOpacity() {
        return getConfig().getFloat(EFFECT_OPACITY, 0.0f);
    }

    public double getStrength() {
        return getConfig().getDouble(EFFECT_STRENGTH, EffectSettingsPanel.DEFAULT_STRENGTH);
    }

    public boolean isEffectEnabled() {
        return getConfig().getInt(EFFECT_ENABLED, 1) != 0;
    }

    public void setColor(Color color, boolean evaluate) {
        setEffectValue(EFFECT_COLOR, color, evaluate);
    }

    public void setOpacity(float opacity, boolean evaluate) {
        setEffectValue(EFFECT_OPACITY, opacity, evaluate);
    }

    public void setScale(double scale, boolean evaluate) {
        setEffectValue(EFFECT_SCALE, scale, evaluate);
    }

    public void setStrength(double strength, boolean evaluate) {
        setEffectValue(EFFECT_STRENGTH, strength, evaluate);
    }

    /** 1 switches the effect on, 0 off. */
    public void setEnabled(int enabled, boolean evaluate) {
        setEffectValue(EFFECT_ENABLED, enabled, evaluate);
    }

    /** The limit of the locked motion of the mouse navigation (the preferences' Bindings tab). */
    public void setLimit(int limit) {
        setEffectValue("navigation.limit", limit, false);
    }

    public void setLockEnabled(boolean enabled) {
        setEffectValue("navigation.lock", enabled, false);
    }

    /** The period of the automatic motion of the mouse navigation. */
    public void setPeriod(int period) {
        setEffectValue("navigation.period", period, false);
    }

    public void setAutoEnabled(boolean enabled) {
        setEffectValue("navigation.auto", enabled, false);
    }

    private void setEffectValue(String key, Object value, boolean evaluate) {
        getConfig().put(key, value);
        if (evaluate) {
            frameHolder.refresh();
        }
    }
}

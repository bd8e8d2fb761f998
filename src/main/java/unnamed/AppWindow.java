package unnamed;

/** The environment ({@link DialogRegistry}) as the settings panels and command windows see it. */
public class AppWindow extends AppContext3 {

    private final java.util.Map<String, Runnable> commands = new java.util.HashMap<>();

    /** Whether windows may be kept above the others on this system. */
    public static boolean isAlwaysOnTopAllowed() {
        return java.awt.Toolkit.getDefaultToolkit().isAlwaysOnTopSupported();
    }

    /** Binds a command name (a button's action command) to what it does. */
    public void registerCommand(String name, Runnable action) {
        commands.put(name, action);
    }

    /** Runs the command of that name, as a CommandFrame's buttons send it. */
    public void handleCommand(String name) {
        Runnable action = commands.get(name);
        if (action == null) {
            Log.logger.warn("Unknown command: " + name);
            return;
        }
        action.run();
    }

    /** The viewer instance running in this environment; made on first use. */
    public AppBase getBase() {
        AppBase[] found = new AppBase[1];
        AppBase.forEachInstance(base -> {
            if (base.getFrameHolder() == this) {
                found[0] = base;
            }
        });
        return found[0] != null ? found[0] : new AppBase(this);
    }
}

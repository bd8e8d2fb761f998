package unnamed;

/** The environment ({@link DialogRegistry}) as the settings panels and command windows see it. */
public class AppWindow extends AppContext3 {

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

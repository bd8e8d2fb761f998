package unnamed;

/** The environment ({@link DialogRegistry}) under the name the viewer's panels use. */
public class AppContext4 extends AppWindow {

    private boolean alternateMode;
    private boolean alternateStyle;

    /** The environment the panels work in: this one. */
    public AppContext3 getSession() {
        return this;
    }

    public void setAlternateMode(boolean alternateMode) {
        this.alternateMode = alternateMode;
    }

    public void setAlternateStyle(boolean alternateStyle) {
        this.alternateStyle = alternateStyle;
    }
}

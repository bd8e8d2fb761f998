package unnamed;

import javax.swing.JPanel;

/** The panel of the main frame's 3D view, and how the view aligns itself with the selected part. */
public class Panel3D extends JPanel {

    /** The scene drawn in the panel, asked to redraw by {@link RefreshTask}. */
    public Scene3 refresher;

    // the part's axes the view's sides follow (1: x, 2: y, 3: z, negative: reversed, -1 for none), the
    // key of the view to align to (null: none) and whether the view follows the part's own frame
    private int sideA = 1;
    private int sideB = 2;
    private int sideC = -1;
    private String alignKey;
    private boolean coAligned;

    public int getSideA() {
        return sideA;
    }

    public int getSideB() {
        return sideB;
    }

    public int getSideC() {
        return sideC;
    }

    public String getAlignKey() {
        return alignKey;
    }

    public boolean isCoAligned() {
        return coAligned;
    }
}

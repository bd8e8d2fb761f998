package unnamed;

import javax.swing.JPanel;

/** The panel a dialog puts above its options. */
public class OptionsPanel2 extends JPanel {

    private static final long serialVersionUID = 1L;

    public OptionsPanel2() {
    }

    public OptionsPanel2(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }
}

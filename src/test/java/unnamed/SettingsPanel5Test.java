package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SettingsPanel5Test {

    @Test
    void applyWritesTheSpinnerValuesIntoConfig() throws Exception {
        // The panel is built, changed and checked on the event thread, as Swing components
        // require.
        SwingUtilities.invokeAndWait(() -> {
            SettingsPanel5 panel = new SettingsPanel5();
            List<JSpinner> spinners = new ArrayList<>();
            JButton apply = null;
            // Only the panel's direct children are walked, so the five spinners come in layout
            // order, followed by the Apply button.
            for (Component c : panel.getComponents()) {
                if (c instanceof JSpinner) {
                    spinners.add((JSpinner) c);
                } else if (c instanceof JButton) {
                    apply = (JButton) c;
                }
            }
            assertEquals(5, spinners.size());
            assertEquals("Apply", apply.getText());

            spinners.get(0).setValue(7);
            spinners.get(1).setValue(0.25);
            spinners.get(2).setValue(0.8);
            spinners.get(3).setValue(12);
            // The spinner takes 3 mm, which Config reads back as 0.003.
            spinners.get(4).setValue(3.0);
            apply.doClick();

            assertEquals(7, Config.matchWindow);
            assertEquals(0.25f, Config.scoreThreshold, 1e-6);
            assertEquals(0.8f, Config.distanceThreshold, 1e-6);
            assertEquals(12, Config.pipelineWorkers);
            // the spinner shows millimetres, Config keeps metres
            assertEquals(0.003f, Config.posterioriError, 1e-6);
        });
    }
}

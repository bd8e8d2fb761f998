package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PerfOptionsTest {

    @Test
    @SuppressWarnings("deprecation")
    void theDebugSheetSetsTheRenderersOptionsAndReportsItsTimings() throws Exception {
        PerfOptions sheet = new PerfOptions();
        // These are static settings, saved here and restored in finally so other tests see them
        // unchanged.
        double goBehind = RenderStats.getGoBehind();
        boolean frustum = PerfView.isShowFrustum();
        try {
            assertEquals("Point renderer", sheet.getName());
            // setValue returns true when the sheet accepts the option.
            assertTrue(sheet.setValue(PerfOption.GO_BEHIND, 2.5, false));
            assertEquals(2.5, RenderStats.getGoBehind());
            assertEquals(2.5, sheet.getValue(PerfOption.GO_BEHIND));
            assertTrue(sheet.setValue(PerfOption.SHOW_FRUSTUM, true, false));
            assertEquals(true, sheet.getValue(PerfOption.SHOW_FRUSTUM));

            sheet.setValue(PerfOption.HISTO_SPIKES, 3.0, false);
            // 3.0 is stored as 1.0.
            assertEquals(1.0, sheet.getValue(PerfOption.HISTO_SPIKES), "the share of the spikes cut stays within 0..1");
            // A key of another option kind is refused with false.
            assertFalse(sheet.setValue(DrawState.COLOR, 1, false), "an option of another kind is not the sheet's");
            assertEquals(RenderMode.BOUNDING_BOX_INTERSECTS_FRUSTUM, sheet.getValue(PerfOption.METHOD),
                    "without a 3D view the default culling is shown");
            assertTrue(((String) sheet.getValue(PerfOption.PERF)).startsWith("draw "));

            List<Object> heard = new ArrayList<>();
            sheet.addObserver(PerfOption.PERF, (o, value) -> heard.add(value));
            // Enabling starts the refresh. The observer must hear exactly one empty value across
            // enable and disable.
            sheet.setEnabled(true);
            sheet.setEnabled(false);
            assertEquals(List.of(""), heard, "starting the refresh tells the timings' observers");

            List<JComponent> rows = new ArrayList<>();
            // Row components are created on the event thread.
            SwingUtilities.invokeAndWait(() -> {
                for (Action2 row : sheet.getProperties()) {
                    rows.add(row.createComponent());
                }
            });
            assertEquals(11, rows.size());
            // Every PerfOption is one of the sheet's keys.
            assertEquals(sheet.keys().count(), PerfOption.values().length);
        } finally {
            RenderStats.setGoBehind(goBehind);
            PerfView.setShowFrustum(frustum);
        }
    }
}

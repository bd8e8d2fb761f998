/*
 * Applies stored graphics flags through Settings2, then notifies every registered dialog of the
 * update. The constructor's arguments become reset, enabled and deferred, in that order.
 * updateGraphicsSettings combines those flags with the current config path and the active panel's
 * colour scheme to decide which Settings2 calls to make.
 */
package unnamed;

import java.util.function.Consumer;

public class GraphicsSettingsUpdater {
    private boolean enabled;
    private boolean reset;
    private boolean deferred;

    public GraphicsSettingsUpdater(boolean colors, boolean endian, boolean zoom) {
        this.reset = colors;
        this.enabled = endian;
        this.deferred = zoom;
    }

    public void updateGraphicsSettings() {
        boolean restore = reset;
        boolean enable = enabled;
        boolean defer = deferred;
        String path = Config.getCurrentPath();
        PovPanel activePanel = PovPanel.findActive();
        // useColor is false when no panel is active, and also when the active panel's scheme is
        // GRAY.
        boolean useColor = activePanel != null && activePanel.getLayerType().getScheme() != ColorScheme.GRAY;

        // Traces: reset with a path restores the arrays and stops. Deferred with no path adjusts
        // the slider and then the zoom. Deferred with a path adjusts only the slider. Otherwise
        // only the zoom is adjusted.
        apply: {
            if (restore) {
                Settings2.restoreArrays();
                if (path != null) {
                    break apply;
                }
            }

            if (defer) {
                Settings2.adjustSlider(enable);
                if (path == null) {
                    Settings2.adjustZoom(enable, useColor);
                }
            } else {
                Settings2.adjustZoom(enable, useColor);
            }
        }

        // Runs after any branch of the block above, with this updater as the event payload.
        DialogRegistry.forEach((Consumer<DialogRegistry>) registry ->
                registry.dispatch(EventKind.ON_UPDATE_GRAPHICAl_SETTINGS, this)
        );
    }
}

/*
 * In manual mode, rebuilds the frame's scene and adds an isolation layer built directly from the
 * selected document's surface, with no bounds step. apply resets and reapplies the frame's scene,
 * wraps a usable surface in a new layer added to that frame, and turns Scene3D off at the end. The
 * label is computed once, at class load.
 */
package unnamed;

import java.util.Set;

/** In manual mode, builds an isolation layer from the surface of the selected document. */
class ManualIsolateViewTool extends WalkView3D {

    private static final String isolateLabel;

    static {
        char[] chars = "sh:e(Z,Uu".toCharArray();
        int offset = 0;
        // a string of at most one character is decoded before the bounds check
        do {
            // The key depends on position with period 7 and is combined as 83 ^ mask; position 7,
            // for example, wraps back to case 0.
            int mask = switch(offset % 7) {
            case 0 -> 105;
            case 1 -> 72;
            case 2 -> 6;
            case 3 -> 90;
            case 4 -> 26;
            case 5 -> 125;
            default -> 22;
            };
            chars[offset] = (char) (chars[offset] ^ (83 ^ mask));
        } while (++offset < chars.length);
        isolateLabel = new String(chars).intern();
    }

    ManualIsolateViewTool(MainFrame source, DialogRegistry dialogs,
            ToolMode type, boolean circumcircle, String help) {
        super(dialogs, type, circumcircle, help);
        this.source = source;
    }

    final MainFrame source;

    /**
     * The isolation layer created last
     */
    SurfaceLayer isolationLayer;
    
    @Override
    public void apply(Set<Attachment> disabledLayers, Frame2 layer, boolean t) {
        if (mode != ToolMode.MANUAL) {
            return;
        }

        Scene3D.instance().forFrame(layer).reset();

        Scene3D.apply(disabledLayers, layer, t);
        final Document3 isolatable = source.getSelectedObject();
        if (isolatable != null) {
            final SurfaceBuilder positions = isolatable
                    .getSurface();
            // A null or unusable surface adds nothing and leaves isolationLayer as it was.
            if (positions != null && positions.isUsable()) {
                this.isolationLayer = new SurfaceLayer(
                        layer.getContext(), null, true, isolateLabel);
                this.isolationLayer.setSurface(positions, RenderMode.ISOLATE);
                Scene3D.instance().forFrame(layer).add(this.isolationLayer, true);
            }
        }
        // Reached in MANUAL mode whether or not a layer was added.
        Scene3D.setActive(false);
    }
}

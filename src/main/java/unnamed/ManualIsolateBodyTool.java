/*
 * In manual mode, rebuilds the frame's scene, then adds an isolation layer whose surface comes
 * from the current selection's bounds shrunk to half. apply resets the frame's scene and reapplies
 * it with the disabled layers. It builds the surface, and only when that surface is usable does it
 * store a new layer and add it to the frame. It then turns Scene3D off. The layer label is
 * computed once, at class load.
 */
package unnamed;

import java.util.Set;

/**
 * In manual mode, builds an isolation layer from the bounds of the selected attachment.
 */
class ManualIsolateBodyTool extends WalkView3D {

    private static final String isolateLabel;

    static {
        char[] chars = "\034s##C!]:n".toCharArray();
        int offset = 0;
        // a string of at most one character is decoded before the bounds check
        do {
            // The key cycles by position with period 7, so position 8 uses case 1 (8 % 7 = 1);
            // each char is XORed with 115 ^ mask.
            int mask = switch(offset % 7) {
            case 0 -> 38;
            case 1 -> 115;
            case 2 -> 63;
            case 3 -> 60;
            case 4 -> 81;
            case 5 -> 38;
            default -> 71;
            };
            chars[offset] = (char) (chars[offset] ^ (115 ^ mask));
        } while (++offset < chars.length);
        isolateLabel = new String(chars).intern();
    }

    ManualIsolateBodyTool(
            MainFrame3 source, DialogRegistry dialogs,
            ToolMode type, boolean circumcircle, String help)
    {
        super(dialogs, type, circumcircle, help);
        this.source = source;
    }

    final MainFrame3 source;

    /**
     * The isolation layer created last
     */
    SurfaceLayer isolationLayer;

    @Override
    public void apply(Set<Attachment> disabledLayers, Frame2 layer, boolean t) {
        // Outside MANUAL mode nothing is reset and Scene3D stays active.
        if (mode != ToolMode.MANUAL) {
            return;
        }

        Scene3D.instance().forFrame(layer).reset();

        Scene3D.apply(disabledLayers, layer, t);
        final Attachment isolatable = source.getSelection();
        if (isolatable != null) {
            final Bounds2 box = isolatable.bounds();
            // With invalid bounds no layer is built, and isolationLayer keeps its earlier value.
            if (Bounds2.isValid(box)) {
                box.scale(.5);
                final SurfaceBuilder positions = SurfaceBuilder
                        .build(box, isolatable.geometry());
                if (positions != null && positions.isUsable()) {
                    this.isolationLayer = new SurfaceLayer(
                            layer.getContext(), null, true, isolateLabel);
                    this.isolationLayer.setSurface(positions, RenderMode.ISOLATE);
                    Scene3D.instance().forFrame(layer).add(this.isolationLayer, true);
                }
            }
        }
        Scene3D.setActive(false);
    }
}

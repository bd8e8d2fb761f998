package unnamed;

import java.util.EventObject;

/** Tells a {@link LayerListener} that a layer was added, removed or changed; the source is the layer. */
public class LayerEvent extends EventObject {
    public LayerEvent(Object layer) {
        super(layer);
    }
}

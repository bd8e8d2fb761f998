/*
 * Receives notice when a layer is added, removed or changed, each with its LayerEvent.
 */
package unnamed;

import java.util.EventListener;

public interface LayerListener extends EventListener {
    void onLayerAdded(LayerEvent layerMetaData);
    void onLayerRemoved(LayerEvent layerMetaData);
    void onLayerChanged(LayerEvent layerMetaData);
}

/*
 * Callback contract for changes to an item tree; each callback receives a PropertyBagC that
 * describes the change.
 */
package unnamed;

import java.util.EventListener;

public interface ItemTreeListener extends EventListener{
    void itemRemoved(PropertyBagC data);
	void itemUpdated(PropertyBagC data);
	void itemInserted(PropertyBagC data);
	void itemReloaded(PropertyBagC data);
	void itemStructureChanged(PropertyBagC data);
}

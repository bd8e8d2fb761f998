/*
 * Mutable view settings for a tree: its entries, three selections, a zoom level, a scale and an
 * offset.
 */
package unnamed;

import java.util.ArrayList;

public class TreeSettings implements Resettable {
	public ArrayList<TreeItem> entries = null;
	public Folder selectedGroup = null;
	public TimelineNode selectedPeriod = null;
	public TreeEntry selectedAccount = null;
	public int zoomLevel = 503;
	public int scale = 1;
	public int offset = 0;
	
	@Override
	public void reset() {
		selectedGroup = null;
		selectedPeriod = null;
		zoomLevel = 503;
		scale = 1;
		offset = 0;
	}
}

package unnamed;

import javax.swing.RowFilter;

/**
 * The rows the snapshot list shows: entries not ignored (all of them when the list shows the inactive
 * ones too); with "only deleted", just the deleted entries.
 */
class NotIgnoredRowFilter extends RowFilter<RowTableModel, Object> {
	private final EntryCache cache;

	NotIgnoredRowFilter(EntryCache cache) {
		this.cache = cache;
	}

	@Override
	public boolean include(Entry<? extends RowTableModel, ? extends Object> row) {
		CacheEntry entry = row.getModel().getRow((Integer) row.getIdentifier());
		ImportDialog window = cache.getProgressWindow();
		if (window != null && window.isOnlyDeleted()) {
			return entry.getDisplayState() == DisplayState.DELETED;
		}
		return !entry.isIgnored() || (window != null && window.isInactiveFilter());
	}
}

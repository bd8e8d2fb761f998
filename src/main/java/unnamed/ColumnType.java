package unnamed;

import java.util.Date;

/**
 * The columns of the snapshot list, in their order: title and value type. The last one, the
 * ignored flag, is kept by the model and not shown (the selection column shows it inverted).
 */
public enum ColumnType {
	selectionColumn("", Boolean.class),
	stateColumn("State", DisplayState.class),
	nameColumn("Name", String.class),
	fileNameColumn("File", String.class),
	originColumn("Origin", String.class),
	dateColumn("Date", Date.class),
	projectNameColumn("Project", String.class),
	projectIdColumn("Project id", String.class),
	chargeColumn("Charge", String.class),
	idColumn("Id", String.class),
	originUserColumn("Origin user", String.class),
	originDateColumn("Origin date", Date.class),
	initialStateColumn("Initial state", DisplayState.class),
	importedIdColumn("Imported id", String.class),
	filteredColumn("Filtered", Boolean.class),
	refreshColumn("Refresh", Boolean.class),
	subscriptionState("Validation", String.class),
	ignoredColumn("Ignored", Boolean.class);

	private final String title;
	private final Class<?> type;

	ColumnType(String title, Class<?> type) {
		this.title = title;
		this.type = type;
	}

	public int getIndex() {
		return ordinal();
	}

	public String getTitle() {
		return title;
	}

	public Class<?> getType() {
		return type;
	}

	/** The column at the index. */
	public static ColumnType fromIndex(int index) {
		return values()[index];
	}
}

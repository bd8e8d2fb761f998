package unnamed;

/** The columns of the batch file table (FileTableModel): title and value class of each. */
public enum FileColumn {
	FILETYPE("Type", FileTypeInfo.class),
	FILEPATH("Path", String.class),
	FILENAME("Name", String.class),
	FILEEXT("Extension", String.class),
	ID("Id", Integer.class),
	OUTPUTNAME("Output name", String.class),
	POSITION("Position", String.class),
	STATUS("Status", Integer.class),
	STATE("State", Integer.class),
	COMMENT("Comment", String.class);

	private final String title;
	private final Class<?> valueClass;

	FileColumn(String title, Class<?> valueClass) {
		this.title = title;
		this.valueClass = valueClass;
	}

	public String getTitle() {
		return title;
	}

	public Class<?> getValueClass() {
		return valueClass;
	}
}

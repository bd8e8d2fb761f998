package unnamed;

/** The values of an item that its property sheet shows as text: its name, creator and creation date; its export. */
public enum ValueField implements Option {
	NAME, CREATOR, DATE_CREATED, EXPORT
}

package unnamed;

/** How the key entry dialog gets a licence: a key typed in, or a query to a licence server. */
public enum ConnectMode {
    ENTER_KEY("Enter a licence key"),
    QUERY_SERVER("Query a licence server");

    private final String label;

    ConnectMode(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return Messages.getString(label);
    }
}

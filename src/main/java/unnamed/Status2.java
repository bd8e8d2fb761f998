package unnamed;

/** The state an issue report gives for the program. */
public enum Status2 {
    UNDEFINED("undefined");

    private final String label;

    Status2(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}

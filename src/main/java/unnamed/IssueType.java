package unnamed;

/** The categories a report groups its issues by, the gravest first. */
public enum IssueType {
    ERROR,
    WARNING,
    INFO
}

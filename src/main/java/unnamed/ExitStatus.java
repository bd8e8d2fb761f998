package unnamed;

/** How a run of the program ends; the process exit code is the ordinal. */
public enum ExitStatus {
    SUCCESS,
    FAILED,
    USER_ABORT,
    LICENCE_REJECTED,
    NOTALLOAWED_BYADMIN,
    PROJECT_SECURITY,
    DUPLICATE_PROJECT,
    NO_PROJECT
}

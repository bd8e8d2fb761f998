package unnamed;

/** The class an imported session is marked with (none of the imports names one yet). */
public enum ClassType {
}

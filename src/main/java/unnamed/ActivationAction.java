package unnamed;

/** What the activation dialog's buttons do; their action command is the constant's name. */
public enum ActivationAction {
    NONE,
    ACTIVATE_LICENSE,
    DEACTIVATE_LICENSE;

    /** The action of a button's command; NONE for any other command. */
    public static ActivationAction fromCommand(String command) {
        for (ActivationAction action : values()) {
            if (action.name().equals(command)) {
                return action;
            }
        }
        return NONE;
    }
}

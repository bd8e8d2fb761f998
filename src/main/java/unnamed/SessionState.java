package unnamed;

/** How the licence the program runs under stands; its message key names the state to the user. */
public enum SessionState {
    LICENSED("Licensed"),
    ACTIVATION_PENDING("Activation pending"),
    TRIAL_EXPIRED("Trial expired"),
    UNLICENSED("Not licensed");

    private final String messageKey;

    SessionState(String messageKey) {
        this.messageKey = messageKey;
    }

    public String getMessageKey() {
        return messageKey;
    }
}

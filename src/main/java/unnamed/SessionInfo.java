package unnamed;

/** The licence session of a run: the licence the program was started under and how it stands. */
public class SessionInfo {

    private final RuntimeChecks license;

    public SessionInfo(RuntimeChecks license) {
        this.license = license;
    }

    /** The licence's state, read when asked. */
    public SessionState getState() {
        if (license.isValid()) {
            return SessionState.LICENSED;
        }
        if (license.isActivationPending()) {
            return SessionState.ACTIVATION_PENDING;
        }
        return license.isTrialExpired() ? SessionState.TRIAL_EXPIRED : SessionState.UNLICENSED;
    }
}

package unnamed;

import java.awt.Window;

/** Window helpers: centring, and the licence activation window. */
public final class WindowUtils {

    private WindowUtils() {
    }

    public static void center(Window window) {
        window.setLocationRelativeTo(window.getOwner());
    }

    /**
     * Shows the licence's state for the user to activate it: the activation dialog where dialogs are
     * shown, else a message of the environment.
     */
    public static void showActivation(Window owner, AppContext context) {
        DialogRegistry env = DialogRegistry.getInstance();
        if (env == null || (env.allowsInput() && env.isSupported())) {
            new LicenseActivationDialog(owner, context).setVisible(true);
        } else {
            env.showMessage(new Messages("The program has no valid licence."), new Messages("Licence"),
                    MessageLevel.ERROR, null);
        }
    }
}

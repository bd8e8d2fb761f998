package unnamed;

import java.awt.GraphicsEnvironment;

import javax.swing.Icon;

/**
 * The environment of a run without display and without console host: messages go to the error
 * stream, questions are answered no.
 */
public class CommandLineContext extends AppContext3 {

    /** A run without display that did not ask for the console host. */
    public static boolean accepts(String[] args) {
        return ConsoleHost.create(args) == null && GraphicsEnvironment.isHeadless();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean allowsInput() {
        return false;
    }

    @Override
    public void showMessage(Messages message, Messages title, MessageLevel level, Icon icon) {
        System.err.println(title + ": " + message);
    }

    @Override
    public boolean askConfirm(Messages title, Messages message, MessageLevel level) {
        System.err.println(message + " " + title + " no");
        return false;
    }

    @Override
    protected ConnectionInfo resolveInfo(AppContext context, ItemRegistry moduleManager, ConnectionInfo connection) {
        return connection;
    }
}

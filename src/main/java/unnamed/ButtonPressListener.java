package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Shows the password in clear while the eye button is held down. */
class ButtonPressListener extends MouseAdapter {

    private final PasswordDialog dialog;
    private char echoChar;

    ButtonPressListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // The echo character is kept on press so that release restores whatever the field used; 0
        // shows the text in clear.
        echoChar = dialog.passwordField.getEchoChar();
        dialog.passwordField.setEchoChar((char) 0);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        dialog.passwordField.setEchoChar(echoChar);
    }
}

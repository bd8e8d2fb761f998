package unnamed;

import javax.swing.JOptionPane;

/** The kind of a message shown to the user, with the option pane type that shows it. */
public enum MessageLevel {
    ERROR(JOptionPane.ERROR_MESSAGE),
    WARNING(JOptionPane.WARNING_MESSAGE),
    QUESTION(JOptionPane.QUESTION_MESSAGE),
    INFO(JOptionPane.INFORMATION_MESSAGE);

    private final int optionType;

    MessageLevel(int optionType) {
        this.optionType = optionType;
    }

    public int getOptionType() {
        return optionType;
    }
}

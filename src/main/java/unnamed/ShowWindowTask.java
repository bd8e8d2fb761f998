/*
 * Shows the main frame's progress dialog in indeterminate mode with a message built once at class
 * load, and does nothing if the dialog is already visible.
 */
package unnamed;

class ShowWindowTask
implements Runnable {
    final MainFrame mainFrame;
    private static final String message;

    static {
        // Decodes the message text at class load
        char[] chars = "@\011d\004{\031uy\025lGq\010lu\030\177\0240D(".toCharArray();
        int k = 0;
        // The do-while runs its body before it tests the index, so it assumes the source text has
        // at least one character.
        do {
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 9;
                    break;
            }
            // Each character is XORed with 15 combined with a mask that repeats every seven
            // positions; at k = 8, k % 7 is 1, so the character is XORed with 15 ^ 116 = 123.
            chars[k] = (char) (chars[k] ^ (15 ^ mask));
            k++;
        } while (k < chars.length);
        message = new String(chars).intern();
    }

    ShowWindowTask(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    @Override
    public void run() {
        // Skipping an already visible dialog keeps its message and mode from being reset.
        if (!this.mainFrame.progressDialog.isVisible()) {
            this.mainFrame.progressDialog.setVisible(true);
            this.mainFrame.progressDialog.setMessage(message);
            this.mainFrame.progressDialog.setIndeterminate(true);
        }
    }
}

/*
 * Runnable that holds one fixed integer and sets it on the main frame's progress bar when run.
 */
package unnamed;

class SetValueTask
implements Runnable {
    final MainFrame mainFrame;
    private final int value;

    SetValueTask(MainFrame mainFrame, int value) {
        this.mainFrame = mainFrame;
        this.value = value;
    }

    @Override
    public void run() {
        this.mainFrame.progressDialog.getProgressBar().setValue(this.value);
    }
}

/*
 * Runnable that asks the main frame's key outliner to update when run.
 */
package unnamed;

class FrameUpdateTask
implements Runnable {
    final MainFrame mainFrame;

    FrameUpdateTask(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    @Override
    public void run() {
        this.mainFrame.keyOutliner.update();
    }
}

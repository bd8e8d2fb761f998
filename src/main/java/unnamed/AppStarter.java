package unnamed;

/** Opens the feature export dialog (run on the event thread by its main). */
class AppStarter implements Runnable {

    @Override
    public void run() {
        ExportDialog dialog = new ExportDialog();
        dialog.setVisible(true);
    }
}

/*
 * Runnable that refreshes the target panel's refresher whenever it is run.
 */
package unnamed;

class RefreshTask
implements Runnable {
    final Panel3D target;

    RefreshTask(Panel3D target) {
        this.target = target;
    }

    @Override
    public void run() {
        this.target.refresher.refresh();
    }
}

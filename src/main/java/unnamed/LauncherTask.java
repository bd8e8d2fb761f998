package unnamed;

/** Opens the planner's main window, for the development mains of the windows that belong to it. */
class LauncherTask implements Runnable {
	@Override
	public void run() {
		new MainFrame5(new AppContext3(), ConfigStore.loadedConfig).setVisible(true);
	}
}

package unnamed;

/** Opens an object list window on an empty category, for the development main of ObjectListFrame. */
class ObjectListLauncher implements Runnable {
	@Override
	public void run() {
		Project3 project = new Project3(new AppContext3());
		new ObjectListFrame(project, new Category(project, 1, "")).setVisible(true);
	}
}

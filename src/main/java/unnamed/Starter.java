package unnamed;

/** Opens the point editor on a new sheet of an empty project, for the development main of PointEditorFrame. */
class Starter implements Runnable {
	@Override
	public void run() {
		new PointEditorFrame(new Project3(new AppContext3()), null).setVisible(true);
	}
}

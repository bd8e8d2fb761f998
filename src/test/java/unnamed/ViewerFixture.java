package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * The viewer window as the program opens it, on a small project made for the tests: the environment a start makes
 * (AppContext4), its project frame, then {@code env.start}, which shows the project and opens the viewer window.
 * The window is opened once for all test classes of the JVM and opened again when a test closed it; the project
 * folder (with a picture, {@link #PICTURE}) is removed when the JVM ends.
 */
final class ViewerFixture {

	/** the pictures of the project; the panorama opens on the first */
	static final String PICTURE = "scan-01.jpg";
	/**
	 * the second picture is a PNG with a depth layer beside it.
	 */
	static final String PICTURE2 = "scan-02.png";

	private static Path project;
	private static AppContext4 env;

	/** The viewer window, open and shown. */
	static synchronized ViewerWindow window() throws Exception {
		// the first call opens the window for the whole JVM; synchronized, so two threads never
		// start it twice.
		if (env == null) {
			start();
		} else if (DialogRegistry.getInstance() != env) {
			// another test class made its own environment: this one is the run's again
			env.prepare();
		}
		ViewerWindow window = env.getViewerWindow();
		// a window a test closed is no longer displayable, so a new one is opened.
		if (window == null || !window.isDisplayable()) {
			window = env.openViewer();
		}
		return window;
	}

	/** The environment the window belongs to. */
	static AppContext4 env() throws Exception {
		window();
		return env;
	}

	/**
	 * Imports an OBJ model of one part named after it (a tetrahedron from (0,0,0) to (1,1,1)) for each name, through
	 * the menu's Import models dialog with the files chosen, and answers its summary; gives the files.
	 */
	static List<java.io.File> importModels(Path dir, String... names) throws Exception {
		List<java.io.File> files = new ArrayList<>();
		for (String name : names) {
			Path obj = dir.resolve(name + ".obj");
			// four vertices and four triangles with 1-based indices: the tetrahedron's faces, as
			// one object with the given name.
			Files.writeString(obj, "v 0 0 0\nv 1 0 0\nv 0 1 0\nv 0 0 1\no " + name + "\nf 1 2 3\nf 1 2 4\nf 1 3 4\nf 2 3 4\n");
			files.add(obj.toFile());
		}
		// only one pane, the summary; its count is the number of names, e.g. "Imported 2 file(s)"
		// for two.
		String summary = importFiles(files, 1).get(0);
		if (!summary.contains("Imported " + names.length + " file(s)"))
			throw new AssertionError(summary);
		return files;
	}

	/**
	 * Imports the files through the menu's Import models dialog, as it opens with the files the chooser leaves
	 * selected, and presses OK on the panes the import shows (its summary last); gives their messages.
	 */
	static List<String> importFiles(List<java.io.File> files, int panes) throws Exception {
		ViewerWindow window = window();
		FileImportDialog[] dialog = new FileImportDialog[1];
		onEdt(() -> {
			dialog[0] = new FileImportDialog(window, env, env.getPreferences());
			// the selection set directly, as the chooser would leave it; refreshFileList shows it.
			dialog[0].selectedFiles = new ArrayList<>(files);
			dialog[0].refreshFileList();
		});
		List<String> messages = new ArrayList<>();
		try {
			// invokeLater, as the panes the import opens hold the event thread until OK is pressed
			// from here.
			SwingUtilities.invokeLater(() -> dialog[0].getRootPane().getDefaultButton().doClick());
			while (messages.size() < panes)
				messages.add(DialogWatcher.pressOptionPane("OK"));
		} finally {
			// disposed even when fewer panes came than expected.
			onEdt(dialog[0]::dispose);
		}
		return messages;
	}

	/** The project's folder. */
	static Path project() throws Exception {
		window();
		return project;
	}

	/**
	 * Where the dock is in the window now: closing what this gives puts the dock back there, with the tool bar's toggle
	 * docked, as the other tests know the window.
	 */
	static AutoCloseable keepPlace(View3DDockable dock) {
		bibliothek.gui.DockStation parent = dock.getDockParent();
		// the place is read now, before the test moves the dock.
		bibliothek.gui.dock.layout.DockableProperty place = parent.getDockableProperty(dock, null);
		return () -> onEdt(() -> {
			dock.show(); // its view made again if the dock let it go
			// taken from wherever the dock is at closing time, then dropped at the place read
			// above.
			dock.getDockParent().drag(dock);
			parent.drop(dock, place);
			// the environment's setting is put back to docked, as the toggle expects it.
			env.setView3D(true);
		});
	}

	static View3DDockable view3D() throws Exception {
		return window().getView3D();
	}

	static ModelPanel panorama() throws Exception {
		return window().getPanorama();
	}

	/** The panorama dock shown (the event thread settled after), and its view. */
	static PovPanel shownPanorama() throws Exception {
		ModelPanel dock = panorama();
		onEdt(dock::show);
		settle();
		return dock.getModel();
	}

	static MainToolBar toolBar() throws Exception {
		return window().getToolBar();
	}

	/** The action of the dock whose text is the one given (as translated). */
	static bibliothek.gui.dock.action.actions.SimpleDockAction action(ClBuffer dock, String text) {
		bibliothek.gui.dock.action.DockActionSource source = dock.getLocalActionOffers();
		// matched against the translated text, so callers pass the untranslated text.
		for (int i = 0; i < source.getDockActionCount(); i++) {
			if (source.getDockAction(i) instanceof bibliothek.gui.dock.action.actions.SimpleDockAction action
					&& Translator.translate(text).equals(action.getText())) {
				return action;
			}
		}
		throw new AssertionError("no action " + text + " on " + dock.getTitleText());
	}

	/**
	 * Presses the tool bar's menu button, as a user does, and gives the item of the menu it opened whose text is the
	 * one given; called on the event thread.
	 */
	static JMenuItem menuItem(ViewerWindow window, String text) {
		for (Component c : pressMenuButton(window).getComponents())
			if (c instanceof JMenuItem item && text.equals(item.getText()))
				return item;
		throw new AssertionError("no menu item " + text);
	}

	/** The texts of the items of the menu the tool bar's menu button opens, in order; the menu is closed again. */
	static List<String> menuTexts(ViewerWindow window) throws Exception {
		List<String> texts = new ArrayList<>();
		onEdt(() -> {
			for (Component c : pressMenuButton(window).getComponents())
				if (c instanceof JMenuItem item)
					texts.add(item.getText());
			// clearing the selected path closes the opened menu.
			MenuSelectionManager.defaultManager().clearSelectedPath();
		});
		return texts;
	}

	// presses the menu button of the window's tool bar; the menu it opened
	private static JPopupMenu pressMenuButton(ViewerWindow window) {
		for (Component c : window.getToolBar().getComponents())
			if (c instanceof JButton button && Stream.of(button.getActionListeners())
					.anyMatch(PanelOwnerActionListener.class::isInstance)) {
				button.doClick();
				MenuElement[] opened = MenuSelectionManager.defaultManager().getSelectedPath();
				// an opened popup is the first element of the selected path.
				if (opened.length > 0 && opened[0] instanceof JPopupMenu menu && menu.isShowing())
					return menu;
				throw new AssertionError("the menu button opened no menu");
			}
		throw new AssertionError("no menu button on the tool bar");
	}

	/** Runs the action on the event thread and waits for it. */
	static void onEdt(Runnable action) throws Exception {
		DialogWatcher.onEdt(action);
	}

	/**
	 * Runs the opener on the event thread and answers the desktop's file dialog (Owner2) that it opens, with the keys
	 * a user presses: the path typed over the dialog's text (none: the dialog's proposal kept), then Enter. As the
	 * dialog shows late, the keys are pressed again each second until the answer is taken.
	 */
	static void answerFileDialog(Runnable opener, Path typed, BooleanSupplier taken) throws Exception {
		// Owner2's hidden modal dialog is made transparent, which needs a window manager that supports it
		if (!java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.isWindowTranslucencySupported(java.awt.GraphicsDevice.WindowTranslucency.TRANSLUCENT))
			throw new AssertionError("the file dialogs need a window manager with window opacity, as openbox");
		SwingUtilities.invokeLater(opener);
		Robot robot = new Robot();
		// at most 30 rounds one second apart; the keys are pressed again each round until the
		// answer is taken.
		for (int i = 0; i < 30 && !taken.getAsBoolean(); i++) {
			Thread.sleep(1000);
			if (typed != null) {
				// Ctrl+A selects the dialog's text, so the typed path replaces it.
				press(robot, KeyEvent.VK_CONTROL, KeyEvent.VK_A);
				for (char c : typed.toString().toCharArray()) {
					// '_' is typed as Shift with the minus key, capitals with Shift, the rest as
					// the key of the character.
					press(robot, c == '_' || Character.isUpperCase(c) ? KeyEvent.VK_SHIFT : 0,
							c == '_' ? KeyEvent.VK_MINUS : KeyEvent.getExtendedKeyCodeForChar(c));
				}
			}
			press(robot, 0, KeyEvent.VK_ENTER);
		}
		if (!taken.getAsBoolean())
			throw new AssertionError("the file dialog did not take " + typed);
	}

	// presses the key, with the modifier key (none: 0) held
	private static void press(Robot robot, int modifier, int key) {
		if (modifier != 0)
			robot.keyPress(modifier);
		robot.keyPress(key);
		robot.keyRelease(key);
		if (modifier != 0)
			robot.keyRelease(modifier);
	}

	private static void start() throws Exception {
		project = Files.createTempDirectory("viewer-site");
		Files.createDirectories(project.resolve("settings"));
		Files.writeString(project.resolve("settings/security.properties"), "");
		Files.writeString(project.resolve("settings/project.properties"), "description=Test site\n");
		// a 64×32 orange picture, saved as JPEG and as PNG.
		BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, 64, 32);
		g.dispose();
		ImageIO.write(image, "jpg", project.resolve(PICTURE).toFile());
		ImageIO.write(image, "png", project.resolve(PICTURE2).toFile());
		// the second is a scan: its depth layer beside it is no picture of the project
		ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_USHORT_GRAY), "png", project.resolve("scan-02_depth.png").toFile());
		// the window lives for the whole JVM, so the project folder can go only when the JVM ends.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			// the run ends: its lock file goes, as at the program's exit
			Launcher.releaseLock();
			deleteProject();
		}));

		// the start behind the licence, with the licence feature of the 3D view
		env = new AppContext4();
		String[] args = { "-project", project.toString(), "-features", "view3D" };
		// takeFeatures takes the "-features" arguments; any status but SUCCESS ends the setup.
		if (new LicensedStart().start(env, LicensedStart.takeFeatures(args)) != ExitStatus.SUCCESS) {
			throw new IllegalStateException("The project did not open");
		}
	}

	private static void deleteProject() {
		try (Stream<Path> files = Files.walk(project)) {
			// reverse order deletes each file before its folder, since the walk gives a folder
			// before its contents.
			files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		} catch (IOException e) {
			// left for the system's temporary folder cleaning
		}
	}

	/** The picture of the project of that file name. */
	static Document2 picture(String name) throws Exception {
		return AppEnvironment.getInstance().getLocation().getFormatter().findByName(name);
	}

	/** Waits till the event thread handled what was queued before (twice: what that queued too). */
	static void settle() throws Exception {
		// the first pass may queue more events; the second waits for those.
		flush();
		flush();
	}

	/** Waits till the event thread handled what was queued before (once). */
	static void flush() throws Exception {
		onEdt(() -> {
		});
	}

	/** Dispatches a left click (one MOUSE_CLICKED event) at the point to the component, on the event thread. */
	static void click(Component target, int x, int y) throws Exception {
		// only MOUSE_CLICKED is sent, no press or release, so listeners that react to presses see
		// nothing.
		onEdt(() -> target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	/**
	 * static helpers only; never instantiated.
	 */
	private ViewerFixture() {
	}
}

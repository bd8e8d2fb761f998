package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Browsing the images of a project: the list and preview, adding with the chooser or by dropping, removing. */
class ImageViewerDialogTest {

	@TempDir
	Path dir;

	private ImageViewerDialog dialog;

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			if (dialog != null)
				dialog.dispose();
		});
	}

	private Path png(String name, int width) throws Exception {
		Path file = dir.resolve(name);
		ImageIO.write(new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
		return file;
	}

	private File jpg(String name) throws Exception {
		File file = dir.resolve(name).toFile();
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	// files as a file manager hands them over
	private record FileList(List<File> files) implements Transferable {
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { DataFlavor.javaFileListFlavor };
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return DataFlavor.javaFileListFlavor.equals(flavor);
		}

		public Object getTransferData(DataFlavor flavor) {
			return files;
		}
	}

	private ImagePanel preview() {
		return DialogWatcher.find(dialog.getContentPane(), ImagePanel.class);
	}

	@SuppressWarnings("unchecked")
	private List<String> names() {
		JList<String> list = DialogWatcher.find(dialog.getContentPane(), JList.class);
		return java.util.Collections.list(((javax.swing.DefaultListModel<String>) list.getModel()).elements());
	}

	@Test
	void viewerMenuBrowsesTheImagesDroppedOnThePanorama() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		PovPanel panorama = ViewerFixture.shownPanorama();
		List<File> files = List.of(jpg("first.jpg"), jpg("second.jpg"));
		// a window of another program whose list of files can be dragged, as a file manager's
		JFrame source = new JFrame("Files");
		try {
			JList<File> list = new JList<>(files.toArray(new File[0]));
			Point[] ends = new Point[2];
			ViewerFixture.onEdt(() -> {
				list.setDragEnabled(true);
				list.setTransferHandler(new TransferHandler() {
					@Override
					public int getSourceActions(JComponent c) {
						return COPY;
					}

					@Override
					protected Transferable createTransferable(JComponent c) {
						return new FileList(list.getSelectedValuesList());
					}
				});
				list.setSelectionInterval(0, 1);
				source.add(list);
				source.setBounds(1000, 850, 250, 120);
				source.setVisible(true);
			});
			ViewerFixture.settle();
			Thread.sleep(500);
			ViewerFixture.onEdt(() -> {
				ends[0] = list.getLocationOnScreen();
				ends[0].translate(20, list.getCellBounds(0, 0).height / 2);
				ends[1] = panorama.getLocationOnScreen();
				ends[1].translate(panorama.getWidth() / 2, panorama.getHeight() / 2);
			});
			// the files dragged with the mouse onto the panorama and dropped there
			Robot robot = new Robot();
			robot.mouseMove(ends[0].x, ends[0].y);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			for (int i = 1; i <= 30; i++) {
				robot.mouseMove(ends[0].x + (ends[1].x - ends[0].x) * i / 30, ends[0].y + (ends[1].y - ends[0].y) * i / 30);
				robot.delay(30);
			}
			robot.delay(300);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			robot.waitForIdle();
			Thread.sleep(1000);
			ViewerFixture.settle();
		} finally {
			ViewerFixture.onEdt(source::dispose);
		}
		ViewerFixture.onEdt(() -> ViewerFixture.menuItem(window, "Dropped images").doClick());
		DialogWatcher.until(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof ImageViewerDialog shown && shown.isVisible())
					dialog = shown;
			return dialog != null;
		}, 10, "the dropped images' viewer");
		assertEquals(List.of("first.jpg", "second.jpg"), names());
	}

	@Test
	void projectImagesAreListedPreviewedAddedAndRemoved() throws Exception {
		Project project = new Project(null, null);
		project.addImage(png("a.png", 20), false, false);
		project.addImage(png("b.png", 30), false, false);
		Path dropped = png("c.png", 40);
		Path chosen = png("d.png", 50);
		if (DialogRegistry.getInstance() == null)
			new AppContext3().prepare();
		SwingUtilities.invokeAndWait(() -> {
			dialog = new ImageViewerDialog(null);
			dialog.showProject(project);
		});
		assertEquals(List.of("a.png", "b.png"), names());
		assertEquals(20, preview().getImage().getWidth());

		SwingUtilities.invokeAndWait(() -> new FileDropTarget2(dialog).drop(new DropTargetDropEvent(
				dialog.getContentPane().getDropTarget() == null ? new java.awt.dnd.DropTarget().getDropTargetContext()
						: dialog.getContentPane().getDropTarget().getDropTargetContext(),
				new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			@Override
			public void acceptDrop(int action) {
			}

			@Override
			public Transferable getTransferable() {
				return new Transferable() {
					public DataFlavor[] getTransferDataFlavors() {
						return new DataFlavor[] { DataFlavor.javaFileListFlavor };
					}

					public boolean isDataFlavorSupported(DataFlavor flavor) {
						return DataFlavor.javaFileListFlavor.equals(flavor);
					}

					public Object getTransferData(DataFlavor flavor) {
						return List.of(dropped.toFile(), new File(dir.toFile(), "notes.txt"));
					}
				};
			}
		}));
		assertEquals(List.of("a.png", "b.png", "c.png"), names());
		assertEquals(40, preview().getImage().getWidth());

		SwingUtilities.invokeLater(() -> ((javax.swing.JButton) DialogWatcher.find(dialog.getContentPane(), javax.swing.JToolBar.class)
				.getComponent(0)).doClick());
		JFileChooser chooser = null;
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w != dialog && w instanceof javax.swing.JDialog d)
					chooser = DialogWatcher.find(d.getContentPane(), JFileChooser.class);
		}
		assertNotNull(chooser);
		JFileChooser open = chooser;
		SwingUtilities.invokeAndWait(() -> {
			open.setSelectedFiles(new File[] { chosen.toFile() });
			open.approveSelection();
		});
		Thread.sleep(300);
		ViewerFixture.flush();
		assertEquals(List.of("a.png", "b.png", "c.png", "d.png"), names());

		SwingUtilities.invokeAndWait(() -> {
			dialog.handleKey(new KeyEvent(dialog, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
		});
		assertEquals(List.of("a.png", "b.png", "c.png"), names());
		assertEquals(3, project.getImagePaths().size());

		SwingUtilities.invokeAndWait(() -> dialog.onProjectRemoved(project));
		assertEquals(List.of(), names());
		assertNull(preview().getImage());

		// the toolbar's buttons pressed with no project shown: the last one does nothing, the first opens no chooser
		javax.swing.JToolBar toolBar = DialogWatcher.find(dialog.getContentPane(), javax.swing.JToolBar.class);
		SwingUtilities.invokeAndWait(() -> ((javax.swing.JButton) toolBar.getComponent(2)).doClick());
		assertNull(preview().getImage());
		SwingUtilities.invokeLater(() -> ((javax.swing.JButton) toolBar.getComponent(0)).doClick());
		Thread.sleep(300);
		ViewerFixture.flush();
		for (Window w : Window.getWindows())
			if (w.isShowing() && w != dialog && w instanceof javax.swing.JDialog d
					&& DialogWatcher.find(d.getContentPane(), JFileChooser.class) != null) {
				SwingUtilities.invokeAndWait(d::dispose);
				throw new AssertionError("a chooser to add images to no project");
			}
	}
}

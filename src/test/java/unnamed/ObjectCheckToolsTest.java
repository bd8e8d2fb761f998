package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The object-check editor's toolbar jobs (MainFrame): export of selections, import of dropped XML pages, objects setup. */
class ObjectCheckToolsTest {

	private static MainFrame editor;

	@BeforeAll
	static void openEditor() throws Exception {
		ViewerFixture.window();
		// the launcher's step the fixture leaves out: the user's defaults (reports are saved beside them)
		if (Defaults.getInstance().getDataFile() == null)
			AppContext.getInstance().loadDefaults();
		MainFrame5 planner = PlannerFixture.frame();
		SwingUtilities.invokeAndWait(() -> {
			editor = PlannerFixture.objectCheck(planner);
			ItemEditor items = AppRegistry.getFrame().getItemEditor();
			items.apply(part("m1", "Marked pillar", "MARKED_DYZSHZG"));
			items.apply(part("q1", "Span 4", "measurementMarker"));
			items.apply(part("n1", "A note", "note"));
		});
	}

	@AfterAll
	static void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			if (MainFrame.getInstance() != null)
				MainFrame.getInstance().setPanelsVisible(false);
		});
	}

	private static Document3 part(String id, String name, String type) {
		Document3 part = new Document3(id, name);
		PropertyBag template = new PropertyBag();
		template.set("type", type);
		part.setTemplate(template);
		return part;
	}

	/** Runs the export, ticking the named options and the radio button, saving as the file; the folder prompt's text. */
	private static String export(String[] options, String radio, File target) throws Exception {
		SwingUtilities.invokeLater(editor::exportSelection);
		OptionsDialog2 dialog = DialogWatcher.await(OptionsDialog2.class);
		SwingUtilities.invokeAndWait(() -> {
			for (AbstractButton b : DialogWatcher.all(dialog.getContentPane(), AbstractButton.class)) {
				for (String option : options)
					if (option.equals(b.getText()))
						b.setSelected(true);
				if (radio.equals(b.getText()))
					b.setSelected(true);
			}
			DialogWatcher.button(dialog.getContentPane(), JButton.class, "OK").doClick();
		});
		JDialog save = DialogWatcher.await(JDialog.class, d -> DialogWatcher.find(d, AppFileChooser.class) != null);
		CompletableFuture<String> prompt = DialogWatcher.answerOptionPane();
		SwingUtilities.invokeAndWait(() -> {
			AppFileChooser chooser = DialogWatcher.find(save, AppFileChooser.class);
			chooser.setSelectedFile(target);
			chooser.approveSelection();
		});
		return prompt.get();
	}

	private static String entry(File zip, String name) throws Exception {
		try (ZipFile file = new ZipFile(zip)) {
			return new String(file.getInputStream(file.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void eachTickedSelectionIsWrittenToItsOwnArchiveAndTheFolderIsOffered(@TempDir Path dir) throws Exception {
		String prompt = export(new String[] { "Marked objects", "Measurements" }, "Export each selection to its own file",
				dir.resolve("check.zip").toFile());

		String marked = entry(dir.resolve("check-marked.zip").toFile(), "objects.csv");
		assertTrue(marked.startsWith("name;type;timestamp"), marked);
		assertTrue(marked.contains("Marked pillar"), marked);
		assertFalse(marked.contains("Span 4"), marked);
		String measured = entry(dir.resolve("check-measurements.zip").toFile(), "objects.csv");
		assertTrue(measured.contains("Span 4"), measured);
		assertFalse(measured.contains("A note"), measured);
		assertFalse(dir.resolve("check-sleeves.zip").toFile().exists(), "an unticked selection is not written");
		assertTrue(prompt.contains(dir.toString()), prompt);
	}

	@Test
	void theSelectionsTogetherGoIntoOneStampedArchiveOfAllTheirObjects(@TempDir Path dir) throws Exception {
		export(new String[] { "Marked objects", "Measurements" }, "Export the selections together",
				dir.resolve("all.zip").toFile());

		File[] written = dir.toFile().listFiles();
		assertEquals(1, written.length);
		assertTrue(written[0].getName().matches("all-\\d{8}-\\d{6}\\.zip"), written[0].getName());
		try (ZipFile zip = new ZipFile(written[0])) {
			assertNotNull(zip.getEntry("Marked pillar.txt"));
			assertNotNull(zip.getEntry("Span 4.txt"));
			assertNull(zip.getEntry("A note.txt"));
		}
	}

	@Test
	void xmlPagesDroppedOnTheToolbarAreImportedAndReported(@TempDir Path dir) throws Exception {
		File page = dir.resolve("page.xml").toFile();
		Files.writeString(page.toPath(),
				"<page><pillar id=\"d7\" name=\"Pillar D7\" type=\"MARKED_DYZSHZG\"/><beam name=\"Beam 2\"/>"
						+ "<panel name=\"Panel P1\" type=\"panel\"/></page>");
		File notes = dir.resolve("notes.xml").toFile();
		Files.writeString(notes.toPath(), "<page><note name=\"Crack 3\" type=\"note\"/></page>");
		File other = dir.resolve("photo.png").toFile();
		Files.writeString(other.toPath(), "not a page");
		List<Object> before = new ArrayList<>();
		AppRegistry.getFrame().getItemEditor().getDefault().forEachChild(before::add);

		// the drop is complete when the import asks (the drop's source waits for it)
		boolean[] complete = new boolean[2];
		CompletableFuture<String> confirm = DialogWatcher.answerOptionPaneLater(
				d -> String.valueOf(DialogWatcher.find(d, JOptionPane.class).getMessage()).contains("XML"), pane -> {
					complete[1] = complete[0];
					DialogWatcher.button(pane, JButton.class, "Yes").doClick();
				});
		SwingUtilities.invokeLater(() -> {
			JToolBar toolBar = PlannerFixture.find(editor.getContentPane(), JToolBar.class).get(0);
			DropTarget target = toolBar.getDropTarget();
			target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY,
					DnDConstants.ACTION_COPY) {
				@Override
				public boolean isDataFlavorSupported(DataFlavor flavor) {
					return DataFlavor.javaFileListFlavor.equals(flavor);
				}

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
							return List.of(page, other, notes);
						}
					};
				}

				@Override
				public void dropComplete(boolean success) {
					complete[0] = success;
				}
			});
		});
		assertFalse(confirm.get().isEmpty());
		assertTrue(complete[1], "the drop was complete when the import asked");
		String text = "";
		// a report for each page, one after the other
		for (int i = 0; i < 2; i++) {
			DetailDialog report = DialogWatcher.await(DetailDialog.class);
			text += String.join("\n", DialogWatcher.all(report, JTextArea.class).stream().map(JTextArea::getText).toList());
			SwingUtilities.invokeAndWait(report::dispose);
		}

		assertTrue(text.contains("Pillar D7") && text.contains("Beam 2") && text.contains("Crack 3"), text);
		assertTrue(text.contains("page.xml") && text.contains("notes.xml"), text);
		assertFalse(text.contains("photo.png"), "only XML pages are imported: " + text);
		List<Element2> parts = new ArrayList<>();
		AppRegistry.getFrame().getItemEditor().getDefault().forEachChild(child -> {
			if (!before.contains(child) && child instanceof AppSession pages)
				for (Object item : pages.getContainer().getItems())
					parts.add((Element2) item);
		});
		assertEquals(List.of("Pillar D7", "Beam 2", "Panel P1", "Crack 3"), parts.stream().map(Element2::getName).toList());
		// a part of a panel's type is a panel
		assertInstanceOf(QuadPanel.class, parts.get(2));
		assertInstanceOf(Document3.class, parts.get(1));
		// the pages' objects are in the tabs of their type
		SwingUtilities.invokeAndWait(() -> {
			List<String> marked = PlannerFixture.rows(PlannerFixture.tab(editor, 0));
			assertTrue(marked.contains("Pillar D7") && !marked.contains("Beam 2"), marked.toString());
			assertTrue(PlannerFixture.rows(PlannerFixture.tab(editor, 1)).contains("Crack 3"));
		});
	}

	@Test
	void theSetupSlidersGiveTheLimitsWithinTheirRangeAndCancelKeepsThem() throws Exception {
		int first = AppSettings.firstPercent, second = AppSettings.secondPercent;
		try {
			JButton setup = DialogWatcher.button(editor.getContentPane(), JButton.class, "Objects setup");
			SwingUtilities.invokeLater(setup::doClick);
			JDialog dialog = DialogWatcher.await(JDialog.class, d -> DialogWatcher.find(d, JSlider.class) != null);
			SwingUtilities.invokeAndWait(() -> {
				List<JSlider> sliders = DialogWatcher.all(dialog, JSlider.class);
				assertEquals(2, sliders.size());
				sliders.get(0).setValue(30);
				sliders.get(1).setValue(150);
				DialogWatcher.button(dialog, JButton.class, "OK").doClick();
			});
			ViewerFixture.flush();
			assertEquals(30, AppSettings.firstPercent);
			assertEquals(100, AppSettings.secondPercent, "a value above the maximum is refused");

			SwingUtilities.invokeLater(setup::doClick);
			JDialog again = DialogWatcher.await(JDialog.class, d -> DialogWatcher.find(d, JSlider.class) != null);
			SwingUtilities.invokeAndWait(() -> {
				DialogWatcher.all(again, JSlider.class).get(0).setValue(5);
				DialogWatcher.button(again, JButton.class, "Cancel").doClick();
			});
			ViewerFixture.flush();
			assertEquals(30, AppSettings.firstPercent);

			// closed with the window's close button: as Cancel
			SwingUtilities.invokeLater(setup::doClick);
			JDialog closed = DialogWatcher.await(JDialog.class, d -> DialogWatcher.find(d, JSlider.class) != null);
			SwingUtilities.invokeAndWait(() -> {
				DialogWatcher.all(closed, JSlider.class).get(0).setValue(5);
				closed.dispatchEvent(new java.awt.event.WindowEvent(closed, java.awt.event.WindowEvent.WINDOW_CLOSING));
			});
			ViewerFixture.flush();
			assertEquals(30, AppSettings.firstPercent);
		} finally {
			AppSettings.firstPercent = first;
			AppSettings.secondPercent = second;
		}
	}
}

package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.image.ImageSize;
import app.opencl.ClPlatform;

/** The file dock of the viewer window: its tool bar, its OpenCL toggle and its panels. */
class FileDockPanelTest {

	@TempDir
	Path dir;

	@Test
	void theViewerWindowOpensTheFileDockWithItsToolBar() throws Exception {
		FileDockPanel dock = ViewerFixture.window().getFiles();
		ViewerFixture.settle();
		assertTrue(ViewerFixture.env().getDocks().contains(dock));
		assertNotNull(dock.getDockParent(), "the dock is shown in the window");
		assertEquals("Files", dock.getLabel());
		assertNotNull(button(dock, "Open configuration files"));
		assertNotNull(button(dock, "Save the configuration"));
		assertNotNull(button(dock, "New configuration"));
		assertNotNull(button(dock, "Status of the viewer"));

		// the OpenCL toggle shows the setting and switches it
		JToggleButton toggle = (JToggleButton) button(dock, "Compute with OpenCL");
		// The toggle mirrors a global setting. The finally block restores it for later tests.
		boolean before = ClPlatform.settings.isEnabled();
		assertEquals(before, toggle.isSelected());
		try {
			ViewerFixture.onEdt(toggle::doClick);
			assertEquals(!before, ClPlatform.settings.isEnabled());
			ViewerFixture.onEdt(toggle::doClick);
			assertEquals(before, ClPlatform.settings.isEnabled());
		} finally {
			ClPlatform.settings.setEnabled(before);
		}
	}

	@Test
	void newShowsHowTheLastOpeningOfConfigurationFilesEnded() throws Exception {
		FileDockPanel dock = ViewerFixture.window().getFiles();
		File good = dir.resolve("good.properties").toFile();
		AppConfig.getInstance().saveTo(good);
		// One readable and one missing file make the opening end as NO_DATA, which New then shows
		// in its table.
		AppConfig.getInstance().openAll(List.of(good, dir.resolve("missing.properties").toFile()));
		assertSame(Outcome.NO_DATA, AppConfig.getInstance().getOutcome());
		ViewerFixture.onEdt(button(dock, "New configuration")::doClick);
		assertTrue(tableText(dock.getContentPanel()).contains("no data"));

		// A clean opening must replace the earlier "no data" in the table.
		AppConfig.getInstance().openAll(List.of(good));
		assertSame(Outcome.SUCCESS, AppConfig.getInstance().getOutcome());
		ViewerFixture.onEdt(button(dock, "New configuration")::doClick);
		String text = tableText(dock.getContentPanel());
		assertTrue(text.contains("success") && !text.contains("no data"), text);
	}

	@Test
	void newClearsTheConfiguration() throws Exception {
		FileDockPanel dock = ViewerFixture.window().getFiles();
		Path file = dir.resolve("hall.properties");
		// The file sets a variant and one candidate. New must clear both.
		Files.writeString(file, "variant=Z\ncandidate.0=0,0,10,10\n");
		AppConfig.getInstance().openAll(List.of(file.toFile()));
		ViewerFixture.onEdt(button(dock, "New configuration")::doClick);
		ViewerFixture.settle();
		assertTrue(DialogWatcher.find(dock.getContentPanel(), JScrollPane.class).getHeight() > 0, "the new panels laid out");
		assertTrue(AppConfig.getInstance().findCandidates(null, 1).isEmpty());
		// the status button no longer names a variant
		CompletableFuture<String> status = DialogWatcher.answerOptionPane();
		SwingUtilities.invokeLater(button(dock, "Status of the viewer")::doClick);
		assertFalse(status.get().contains("Scan variant"), status.get());
	}

	@Test
	void anUnknownVariantIsReportedAndTheRestOfTheFileOpened() throws Exception {
		FileDockPanel dock = ViewerFixture.window().getFiles();
		AppConfig config = AppConfig.getInstance();
		boolean enabled = config.isEnabled();
		Path file = dir.resolve("w9.properties");
		// The file flips enabled, so the setting after the opening shows the rest of the file was
		// applied despite the unknown variant.
		Files.writeString(file, "variant=W9\nenabled=" + !enabled + "\n");
		CompletableFuture<String> told = DialogWatcher.answerOptionPane();
		try {
			ViewerFixture.answerFileDialog(button(dock, "Open configuration files")::doClick, file, told::isDone);
			// told once the message shows: the opening goes on on the event thread when it is answered
			ViewerFixture.settle();
			assertTrue(told.get().contains("W9"), told.get());
			assertEquals(!enabled, config.isEnabled());
		} finally {
			// The original value is written back and opened again for the tests that follow.
			Files.writeString(file, "enabled=" + enabled);
			config.openAll(List.of(file.toFile()));
		}
	}

	@Test
	void theOpenClToggleSwitchesTheScanRenderOnAndOff() throws Exception {
		JToggleButton toggle = (JToggleButton) button(ViewerFixture.window().getFiles(), "Compute with OpenCL");
		Path scan = dir.resolve("scan.png");
		DataFixture.writePanorama(scan, true);
		Document2.setInstance(new Document2(scan));
		boolean before = toggle.isSelected();
		try {
			// Starts with OpenCL on, so that the next click turns it off.
			if (!toggle.isSelected())
				ViewerFixture.onEdt(toggle::doClick);
			assertEquals(Outcome.SUCCESS, new OclImageProcessor(null).process(null, ImageSize._2K, ProgressFactory.create("on")));
			ViewerFixture.onEdt(toggle::doClick);
			// With OpenCL off, the same processing ends as OCL_KERNEL_ERROR.
			assertEquals(Outcome.OCL_KERNEL_ERROR,
					new OclImageProcessor(null).process(null, ImageSize._2K, ProgressFactory.create("off")));
			DialogWatcher.answerOptionPane("OK"); // the user is told that OpenCL is off
		} finally {
			// Clicks back only if the toggle differs from where it started.
			if (toggle.isSelected() != before)
				ViewerFixture.onEdt(toggle::doClick);
			Document2.setInstance(null);
		}
	}

	@Test
	void theConfigurationIsSavedAndOpenedThroughTheFileDialogs() throws Exception {
		FileDockPanel dock = ViewerFixture.window().getFiles();
		AppConfig config = AppConfig.getInstance();
		Path file = dir.resolve("patches.properties");
		ViewerFixture.answerFileDialog(button(dock, "Save the configuration")::doClick, file, () -> Files.exists(file));
		// The file exists as soon as it is created. The pause gives the save time to finish before
		// it is read.
		Thread.sleep(500);
		String saved = Files.readString(file);
		assertTrue(saved.contains("enabled=" + config.isEnabled()), saved);

		// the file, changed, is opened again
		boolean enabled = config.isEnabled();
		Files.writeString(file, saved.replace("enabled=" + enabled, "enabled=" + !enabled));
		try {
			// Waits until the flipped value has been applied.
			ViewerFixture.answerFileDialog(button(dock, "Open configuration files")::doClick, file,
					() -> config.isEnabled() != enabled);
			assertSame(Outcome.SUCCESS, config.getOutcome());
			// Lines starting with # are left out and the rest sorted, so only the set of key-value
			// lines is compared.
			assertEquals(saved.replace("enabled=" + enabled, "enabled=" + !enabled).lines()
					.filter(l -> !l.startsWith("#")).sorted().toList(),
					resaved(config).lines().filter(l -> !l.startsWith("#")).sorted().toList());
		} finally {
			Files.writeString(file, saved);
			config.openAll(List.of(file.toFile()));
		}
	}

	private String resaved(AppConfig config) throws Exception {
		File again = dir.resolve("again.properties").toFile();
		config.saveTo(again);
		return Files.readString(again.toPath());
	}

	/** The dock's tool bar button of that tool tip. */
	private static AbstractButton button(FileDockPanel dock, String toolTip) {
		// Searches only tool bars directly in the content panel. Gives null if no button has that
		// tool tip.
		for (Component c : dock.getContentPanel().getComponents()) {
			if (c instanceof javax.swing.JToolBar bar) {
				for (Component b : bar.getComponents()) {
					if (b instanceof AbstractButton button && toolTip.equals(button.getToolTipText())) {
						return button;
					}
				}
			}
		}
		return null;
	}

	/** The text of the cells of every table in the component. */
	private static String tableText(Container root) {
		StringBuilder text = new StringBuilder();
		for (Component c : root.getComponents()) {
			if (c instanceof JTable table) {
				for (int r = 0; r < table.getRowCount(); r++) {
					for (int col = 0; col < table.getColumnCount(); col++) {
						text.append(table.getValueAt(r, col)).append(' ');
					}
				}
			} else if (c instanceof Container inner) {
				// Tables are read and not descended into. Other containers are searched
				// recursively.
				text.append(tableText(inner));
			}
		}
		return text.toString();
	}
}

package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geom.Matrix4;
import geom.Vector32;

/** The scan import: a dropped panorama, a virtual scan rendered with OpenCL, a point of interest with its marker. */
class ScanImportDialogTest {

	private static final int RED = 0xFF0000, BLUE = 0x0000FF;

	@TempDir
	Path dir;

	private final List<Metadata> added = new ArrayList<>();
	private ScanImportDialog dialog;
	// the file dock's OpenCL toggle when the test switched OpenCL on with it (the start leaves it off)
	private JToggleButton openCl;

	@AfterEach
	void cleanUp() throws Exception {
		if (dialog != null)
			ViewerFixture.onEdt(dialog::dispose);
		if (openCl != null)
			ViewerFixture.onEdt(openCl::doClick);
		List<Metadata> scans = AppRegistry.getInstance().getProjectSettings().getChildren();
		scans.removeIf(s -> added.contains(s) || s.getDirectory() != null && s.getDirectory().startsWith(dir));
		Document2.setInstance(null);
	}

	/** A scan of the project at the origin: a 256x128 panorama, red left and blue right, its points 2 m away. */
	private Metadata projectScan() throws Exception {
		Path file = dir.resolve("station.png");
		DataFixture.writePanorama(file, true);
		Metadata scan = new Metadata();
		scan.setTitle("station");
		scan.setPath(file);
		ScanLocator.register(scan, new Vector32());
		AppRegistry.getInstance().getProjectSettings().getChildren().add(scan);
		added.add(scan);
		return scan;
	}

	private AbstractButton button(String text) {
		return DialogWatcher.button(dialog.getContentPane(), text);
	}

	private static void await(BooleanSupplier done, String what) throws Exception {
		DialogWatcher.until(done, 60, what);
		ViewerFixture.flush();
	}

	/** The image the dialog's viewer shows; null before it shows one. */
	private BufferedImage preview() {
		ImagePanel viewer = DialogWatcher.find(dialog.getContentPane(), ImagePanel.class);
		return viewer == null ? null : viewer.getImage();
	}

	private Metadata imported(String name) {
		for (Metadata scan : AppRegistry.getInstance().getProjectSettings().getChildren())
			if (name.equals(scan.getTitle()))
				return scan;
		return null;
	}

	@Test
	void theMenusImportAScanListsTheProjectsPicturesAsParentScans() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		ViewerFixture.onEdt(() -> javax.swing.SwingUtilities.invokeLater(ViewerFixture.menuItem(window, "Import a scan")::doClick));
		dialog = DialogWatcher.await(ScanImportDialog.class, d -> true);
		ViewerFixture.onEdt(() -> {
			List<String> parents = new ArrayList<>();
			for (JComboBox<?> combo : DialogWatcher.all(dialog.getContentPane(), JComboBox.class))
				if (combo.getModel() instanceof ScanListModel scans)
					for (int i = 0; i < scans.getSize(); i++)
						parents.add(scans.getElementAt(i).getFileName().toString());
			assertEquals(List.of(ViewerFixture.PICTURE, ViewerFixture.PICTURE2), parents);
		});
	}

	@Test
	void aDroppedPanoramaIsImportedUnderItsNameAtThePositionTyped() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		Metadata parent = projectScan();
		BufferedImage pano = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		pano.setRGB(3, 4, 0x123456);
		Path file = dir.resolve("hall.png");
		ImageIO.write(pano, "png", file.toFile());
		Path out = dir.resolve("out");

		ViewerFixture.onEdt(() -> {
			dialog = new ScanImportDialog(window, Euler.identity(), FileTypeInfo.PANO, "");
			// what the drop target does with a dropped file
			assertTrue(dialog.acceptImage(file));
			List<JFormattedTextField> xyz = DialogWatcher.all(dialog.getContentPane(), JFormattedTextField.class);
			xyz.get(0).setText("1.5");
			xyz.get(1).setText("2");
			xyz.get(2).setText("-3");
			for (JTextField field : DialogWatcher.all(dialog.getContentPane(), JTextField.class))
				if (field.getText().isEmpty() && field.isEditable() && !(field instanceof JFormattedTextField))
					field.setText(out.toString()); // the output folder
			// the parent scan chosen
			for (JComboBox<?> combo : DialogWatcher.all(dialog.getContentPane(), JComboBox.class))
				if (combo.getModel() instanceof ScanListModel)
					combo.setSelectedItem(parent.getPath(false));
			dialog.validateInputs();
		});
		AbstractButton run = button("Import");
		assertTrue(run.isEnabled());
		// the dialog is changed on the event thread only, also when the import completes
		List<String> offEventThread = new CopyOnWriteArrayList<>();
		try (AutoCloseable watch = DialogWatcher.recordOffEventThread(changed -> changed == dialog, offEventThread)) {
			ViewerFixture.onEdt(run::doClick);
			await(() -> !dialog.isDisplayable(), "the dialog to close after the import");
		}
		assertEquals(List.of(), offEventThread);

		Metadata scan = imported("hall");
		assertNotNull(scan);
		assertTrue(parent.getChildren().contains(scan), "below the parent scan chosen");
		assertEquals(out.resolve("hall.png"), scan.getPath(false));
		assertEquals(0x123456, ImageIO.read(out.resolve("hall.png").toFile()).getRGB(3, 4) & 0xFFFFFF);
		Vector32 position = ScanLocator.positionOf(scan);
		assertEquals(1.5, position.x, 1e-6);
		assertEquals(2, position.y, 1e-6);
		assertEquals(-3, position.z, 1e-6);
	}

	@Test
	void aVirtualScanIsGeneratedFromTheNearestScanThenImported() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		JToggleButton toggle = DialogWatcher.all(window.getFiles().getContentPanel(), JToggleButton.class).stream()
				.filter(b -> "Compute with OpenCL".equals(b.getToolTipText())).findFirst().orElseThrow();
		if (!toggle.isSelected()) {
			openCl = toggle;
			ViewerFixture.onEdt(toggle::doClick);
		}
		projectScan();
		Path out = dir.resolve("virtual");
		ViewerFixture.onEdt(() -> {
			dialog = new ScanImportDialog(window, Euler.identity(), FileTypeInfo.VIRTUAL, "hall-virtual");
			for (JTextField field : DialogWatcher.all(dialog.getContentPane(), JTextField.class))
				if (field.getText().isEmpty() && field.isEditable() && !(field instanceof JFormattedTextField))
					field.setText(out.toString());
		});
		ViewerFixture.onEdt(button("Generate")::doClick);
		await(() -> preview() != null && button("Generate").isEnabled(), "the rendered preview");
		assertEquals(RED, preview().getRGB(8 * 10 + 4, 8 * 64 + 4) & 0xFFFFFF);

		// Run first renders in the size chosen, then imports
		ViewerFixture.onEdt(button("Render")::doClick);
		await(() -> DialogWatcher.all(dialog.getContentPane(), AbstractButton.class).stream()
				.anyMatch(b -> "Import".equals(b.getText()) && b.isEnabled()), "the render in the chosen size");
		ViewerFixture.onEdt(button("Import")::doClick);
		await(() -> !dialog.isDisplayable(), "the dialog to close after the import");

		BufferedImage written = ImageIO.read(out.resolve("hall-virtual.png").toFile());
		assertEquals(2048, written.getWidth());
		assertEquals(BLUE, written.getRGB(8 * 200 + 4, 8 * 30 + 4) & 0xFFFFFF);
		assertNotNull(imported("hall-virtual"));
	}

	@Test
	void withOpenClOffTheMenusVirtualScanTellsWhyNothingWasRendered() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		projectScan();
		// the start leaves OpenCL off
		ViewerFixture.onEdt(() -> javax.swing.SwingUtilities.invokeLater(ViewerFixture.menuItem(window, "Generate a virtual scan")::doClick));
		dialog = DialogWatcher.await(ScanImportDialog.class, d -> true);
		ViewerFixture.onEdt(button("Generate")::doClick);
		String told = DialogWatcher.answerOptionPane("OK");
		assertTrue(told.contains("OpenCL is switched off") && told.contains("\"Compute with OpenCL\""), told);
		await(() -> button("Generate").isEnabled(), "the dialog ready again");
		assertNull(preview());
	}

	@Test
	void aPointOfInterestIsImportedWithItsMarker() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		Metadata parent = projectScan();
		ScanItem poi = new ScanItem("entrance", null);
		ViewerFixture.onEdt(() -> {
			dialog = new ScanImportDialog(window, Euler.identity(), poi);
			for (JComboBox<?> combo : DialogWatcher.all(dialog.getContentPane(), JComboBox.class))
				combo.setSelectedItem(parent.getPath(false));
			for (JTextField field : DialogWatcher.all(dialog.getContentPane(), JTextField.class))
				if (field.getText().isEmpty() && field.isEditable() && !(field instanceof JFormattedTextField))
					field.setText(dir.resolve("poi").toString());
			dialog.validateInputs();
		});
		ViewerFixture.onEdt(button("Import")::doClick);
		await(() -> !dialog.isDisplayable(), "the dialog to close after the import");
		assertNotNull(imported("entrance"));
		assertTrue(DialogRegistry.getInstance().getMarkers().contains(poi));
	}

	@Test
	void theMatrixFileIsReadRowByRowAndARowTooShortIsRefused() throws Exception {
		Path file = dir.resolve("matrix.txt");
		Files.writeString(file, "1 0 0 4.5\n0 1 0 -2\n0  0\t1 0.25\n0 0 0 1\n");
		Matrix4 m = ScanImportDialog.readTransform(file);
		assertEquals(4.5, m.m03, 1e-9);
		assertEquals(-2, m.m13, 1e-9);
		assertEquals(0.25, m.m23, 1e-9);
		assertEquals(1, m.m22, 1e-9);

		Files.writeString(file, "1 0 0 4.5\n0 1 0\n");
		assertNull(ScanImportDialog.readTransform(file));
	}
}

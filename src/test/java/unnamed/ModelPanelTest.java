package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;

/** The panorama dock of the viewer window: opened on the project's picture, its toggles, its history and its saved state. */
class ModelPanelTest {

	private ModelPanel dock;
	private PovPanel panorama;

	@BeforeEach
	void open() throws Exception {
		panorama = ViewerFixture.shownPanorama();
		dock = ViewerFixture.panorama();
	}

	@Test
	void opensOnTheProjectsFirstPicture() throws Exception {
		assertNotNull(dock.getDockParent());
		assertNotNull(panorama.getPovLocator());
		assertTrue(dock.getTitleText().contains(panorama.getPovLocator().getName()), dock.getTitleText());
		assertTrue(panorama.isOpen());
	}

	@Test
	void theProjectItemsChoosePictureAndBackAndForwardGoThroughTheHistory() throws Exception {
		Document2 first = panorama.getPovLocator();
		String second = ViewerFixture.PICTURE.equals(first.getName()) ? ViewerFixture.PICTURE2 : ViewerFixture.PICTURE;
		// the viewer's menu: Project items, starting on the picture shown; the other picture's row, then Select
		ViewerWindow window = ViewerFixture.window();
		ViewerFixture.onEdt(() -> javax.swing.SwingUtilities.invokeLater(ViewerFixture.menuItem(window, "Project items")::doClick));
		FileChooserDialog2 items = DialogWatcher.await(FileChooserDialog2.class, d -> true);
		ViewerFixture.onEdt(() -> {
			assertEquals(first.getName(), items.getResult().getName());
			for (int row = 0; !second.equals(items.getResult() == null ? null : items.getResult().getName()); row++)
				items.treeTable.setRowSelectionInterval(row, row);
			DialogWatcher.button(items.getContentPane(), "Select").doClick();
		});
		DialogWatcher.until(() -> second.equals(panorama.getPovLocator().getName()), 10, "the chosen picture shown");
		ViewerFixture.onEdt(() -> ((SimpleButtonAction) ViewerFixture.action(dock, "Back")).action(dock));
		ViewerFixture.settle();
		assertEquals(first.getName(), panorama.getPovLocator().getName());
		ViewerFixture.onEdt(() -> ((SimpleButtonAction) ViewerFixture.action(dock, "Forward")).action(dock));
		ViewerFixture.settle();
		assertEquals(second, panorama.getPovLocator().getName());
	}

	@Test
	void clipAndTrackingTogglesSetThePanorama() throws Exception {
		ViewerFixture.onEdt(dock::refresh);
		boolean clipped = dock.visibleToggle.isSelected();
		assertEquals(clipped, panorama.isClipEnabled());
		ViewerFixture.onEdt(() -> dock.visibleToggle.setSelected(!clipped));
		assertEquals(!clipped, panorama.isClipEnabled());
		ViewerFixture.onEdt(() -> dock.visibleToggle.setSelected(clipped));
		assertEquals(clipped, panorama.isClipEnabled());
		boolean tracked = dock.secondaryToggle.isSelected();
		ViewerFixture.onEdt(() -> dock.secondaryToggle.setSelected(!tracked));
		assertEquals(!tracked, panorama.isWrapAround());
		ViewerFixture.onEdt(() -> panorama.setWrapAround(false));
	}

	@Test
	void eachClickOnTheColourAndOverlayTogglesSwitchesThemAndReapplyingKeepsTheColours() throws Exception {
		ViewerFixture.onEdt(dock::refresh);
		SimpleSelectableAction colourToggle = (SimpleSelectableAction) ViewerFixture.action(dock, "Colour");
		assertTrue(colourToggle.isEnabled(), "the picture has its colour layer");
		boolean colour = panorama.getMode().getColorScheme() == ColorScheme.COLOR;
		for (boolean shown : new boolean[] { !colour, colour }) {
			ViewerFixture.onEdt(() -> colourToggle.setSelected(!colourToggle.isSelected()));
			assertEquals(shown, panorama.getMode().getColorScheme() == ColorScheme.COLOR);
			assertEquals(shown, colourToggle.isSelected());
			ViewerFixture.onEdt(dock::reapplyColorMode);
			assertEquals(shown, panorama.getMode().getColorScheme() == ColorScheme.COLOR);
		}
		SimpleSelectableAction overlayToggle = (SimpleSelectableAction) ViewerFixture.action(dock, "Overlay");
		assertTrue(overlayToggle.isEnabled(), "the picture has its overlay");
		boolean overlaid = panorama.getMode().isOverlay();
		for (boolean shown : new boolean[] { !overlaid, overlaid }) {
			ViewerFixture.onEdt(() -> overlayToggle.setSelected(!overlayToggle.isSelected()));
			assertEquals(shown, panorama.getMode().isOverlay());
			assertEquals(shown, overlayToggle.isSelected());
		}
	}

	@Test
	void stateSavedAsXmlIsRestored() throws Exception {
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = xml.createElement("view");
		xml.appendChild(root);
		// the user works in the panorama: it is the active one
		ViewerFixture.onEdt(() -> panorama.setActive(true));
		ViewerFixture.settle();
		String shown = panorama.getPovLocator().getName();
		ViewerFixture.onEdt(() -> panorama.writeXml(xml, root));
		Document2 other = ViewerFixture.picture(ViewerFixture.PICTURE.equals(shown) ? ViewerFixture.PICTURE2 : ViewerFixture.PICTURE);
		ViewerFixture.onEdt(() -> panorama.setPovLocator(other));
		ViewerFixture.settle();
		ViewerFixture.onEdt(() -> assertTrue(dock.loadFromXml((Element) root.getFirstChild(), null)));
		ViewerFixture.settle();
		assertEquals(shown, panorama.getPovLocator().getName());
		assertNotNull(dock.getDockParent(), "an open panorama stays shown");
	}
}

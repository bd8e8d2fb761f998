package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 9: the paged document view driven by ToolBarPanel's buttons. */
class PageViewTest {

	@TempDir
	Path dir;

	/** A TIFF with one 40x60 page per colour. */
	private Document3 document(String name, Color... colours) throws Exception {
		// Each test gets a fresh temporary folder, so the same file names never clash between
		// tests.
		File file = dir.resolve(name).toFile();
		DataFixture.writeTiff(file, colours);
		Document3 doc = new Document3("d", "");
		doc.setImage(file.getPath(), 1);
		return doc;
	}

	/**
	 * Depth-first search by tooltip text; the first match wins. It returns null when nothing
	 * matches, so a changed tooltip fails later at doClick.
	 */
	private static AbstractButton button(Container root, String toolTip) {
		for (Component c : root.getComponents()) {
			if (c instanceof AbstractButton b && toolTip.equals(b.getToolTipText()))
				return b;
			if (c instanceof Container sub) {
				AbstractButton found = button(sub, toolTip);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Only the tool bar's direct children are searched; a label nested deeper is not found.
	 */
	private static JLabel status(Container toolBar) {
		for (Component c : toolBar.getComponents())
			if (c instanceof JLabel l)
				return l;
		return null;
	}

	/**
	 * The size must be set before painting, since the fits are computed from it: 200 / 40 gives
	 * the width fit's scale of 5, 60 / 60 the whole-page fit's scale of 1.
	 */
	private static BufferedImage paint(PageView view) {
		view.setSize(200, 60);
		BufferedImage out = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		view.paint(g);
		g.dispose();
		return out;
	}

	@Test
	void toolBarButtonsPageThroughTheDocumentAndSetTheLayout() throws Exception {
		// The components are built and driven on the event thread. A failed assertion comes back
		// out of invokeAndWait.
		SwingUtilities.invokeAndWait(() -> {
			try {
				PageView view = new PageView();
				ToolBarPanel panel = new ToolBarPanel(view);
				view.setDocument(document("plan.tif", Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW));
				panel.refresh();
				var bar = panel.getToolBar();
				// The status reads "file name: page count".
				assertEquals("plan.tif: 4", status(bar).getText());

				button(bar, "Go to the next page").doClick();
				assertEquals(1, view.getPage());
				button(bar, "Go to the last page").doClick();
				assertEquals(3, view.getPage());
				button(bar, "Go to the first page of the document").doClick();
				assertEquals(0, view.getPage());
				button(bar, "Go to the previous page").doClick();
				// Going back from the first page leaves the page at 0 rather than wrapping.
				assertEquals(0, view.getPage(), "no page before the first");

				button(bar, "Two pages side by side").doClick();
				// Two pages side by side show a pair, and the next page button moves by the whole
				// pair, from 0,1 to 2,3.
				assertEquals(List.of(0, 1), view.getShownPages());
				button(bar, "Go to the next page").doClick();
				assertEquals(List.of(2, 3), view.getShownPages());
				BufferedImage two = paint(view);
				// In the pair 2,3, x 10 falls on page 2 (blue) and x 60 on page 3 (yellow).
				assertEquals(Color.BLUE.getRGB(), two.getRGB(10, 30));
				assertEquals(Color.YELLOW.getRGB(), two.getRGB(60, 30));
				button(bar, "One page at a time").doClick();
				// Back to single pages first, then continuous, which shows every page.
				button(bar, "All pages one after the other").doClick();
				assertEquals(List.of(0, 1, 2, 3), view.getShownPages());

				button(bar, "Actual size (100 %)").doClick();
				assertEquals(1.0, view.getScale());
				button(bar, "Fit the page width").doClick();
				assertEquals(2, view.getFit());
				assertEquals(0, view.getZoom(), "a fit ends the fixed zoom");
				assertEquals(5.0, view.getScale(), 1e-9); // 200 px over a 40 px page
				button(bar, "Fit the whole page").doClick();
				assertEquals(1, view.getFit());
				// The whole page is limited by the height: 60 px over a 60 px page gives 1, not
				// the width's 5.
				assertEquals(1.0, view.getScale(), 1e-9); // 60 px high
				assertEquals(1, view.getMode(), "the fit buttons keep the mode");

				button(bar, "Show the pages in grey, as printed").doClick();
				assertEquals(2, view.getMode());
				// Page 0 shown alone puts the red first page under pixel (10, 30).
				view.setPage(0);
				view.setContinuous(false);
				int grey = paint(view).getRGB(10, 30);
				// Grey means equal channels, so the red page's red and blue parts must match.
				assertEquals((grey >> 16) & 255, grey & 255, "grey: red and blue alike");
				button(bar, "Show the pages as they are").doClick();
				assertEquals(Color.RED.getRGB(), paint(view).getRGB(10, 30));
			} catch (Exception e) {
				// This wraps the checked exceptions of document() so the lambda is a Runnable.
				// Assertion errors are not Exceptions and pass through unwrapped.
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	void singlePageDocumentCannotBePagedAndItsStatusCopiesThePageCount() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				PageView view = new PageView();
				ToolBarPanel panel = new ToolBarPanel(view);
				view.setDocument(document("sheet.tif", Color.RED));
				panel.refresh();
				var bar = panel.getToolBar();
				JLabel status = status(bar);
				// A one-page document has its own status text and its own tooltips for the paging
				// buttons, which are looked up by those texts.
				assertEquals("sheet.tif: 1 page only", status.getText());
				assertFalse(button(bar, "No next page: the document has one page").isEnabled());
				assertFalse(button(bar, "No previous page: the document has one page").isEnabled());

				// The popup is read from the listener's private field "popup" by reflection.
				// Renaming that field breaks this lookup, and if no PopupListener is found, popup
				// stays null.
				JPopupMenu popup = null;
				for (var l : status.getMouseListeners())
					if (l instanceof PopupListener) {
						var f = PopupListener.class.getDeclaredField("popup");
						f.setAccessible(true);
						popup = (JPopupMenu) f.get(l);
					}
				((JMenuItem) popup.getComponent(0)).doClick();
				// The first menu item copies the page count to the system clipboard, so this needs
				// a real, non-headless toolkit.
				assertEquals("1", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	void documentWithoutReadableFileHasNoPages() {
		Document3 none = new Document3("d", "");
		assertEquals(0, none.getPageCount());
		assertFalse(none.hasPages());
		// A missing file leaves the page count at 0.
		none.setImage(dir.resolve("missing.tif").toString(), 1);
		assertEquals(0, none.getPageCount());
		assertFalse(none.supports(Document3.SHOWN));
		PageView view = new PageView();
		view.setDocument(none);
		// A page past the end of an empty document shows nothing rather than throwing.
		view.setPage(5);
		assertEquals(List.of(), view.getShownPages());
	}
}

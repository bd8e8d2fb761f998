package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

import geom.Vector3;
import geom.Vector32;

/** Job 8, the direction input of the viewer window's side panel (ToolPanel): a direction from two points picked in a view. */
class ToolPanelTest {

	@Test
	void twoClicksInAViewSetTheDirectionFromTheFirstPointToTheSecond() throws Exception {
		ToolPanel panel = ViewerFixture.window().getDirection();
		PovPanel view = ViewerFixture.shownPanorama();
		ViewerFixture.onEdt(() -> view.setActive(true));
		// the canvas takes its pick rays from the frames it drew: wait for one
		long end = System.currentTimeMillis() + 10_000;
		// Two picks at different pixels give equal results until a frame is drawn. Refresh and
		// wait for up to 10 s.
		while (view.getView().projectPoint(20, 30).equals(view.getView().projectPoint(60, 30))
				&& System.currentTimeMillis() < end) {
			ViewerFixture.onEdt(view::scheduleRefresh);
			Thread.sleep(100);
		}
		// Picks taken before the tool starts give the expected positions for the same two pixels.
		ClickEvent first = view.pickAt(20, 30, null, false, false, 0, false);
		ClickEvent second = view.pickAt(60, 30, null, false, false, 0, false);
		assertNotNull(first, "the panorama's picture is under the clicks");
		assertNotNull(second);

		ViewerFixture.onEdt(button(panel, "Direction from two points")::doClick);
		assertTrue(panel.isLocked(), "the panel takes its points from the views");
		assertInstanceOf(PointTool.class, Registry.getInstance().getActive());
		click(view, 20, 30);
		assertTrue(panel.isLocked(), "one point is not a direction yet");
		click(view, 60, 30);

		// The expected direction is built as the panel is expected to report it: the difference of
		// the two picks, converted, then normalised.
		Vector3 expected = VectorMath.difference(first.getPosition(), second.getPosition());
		CoordinateConverter.convertCoordinates(expected);
		expected.normalize();
		Vector32 direction = panel.getPosition();
		assertTrue(direction.epsilonEquals(new Vector32(expected), 1e-3), direction + " vs " + expected);
		assertFalse(panel.isLocked(), "the tool ended with the second point");
		assertNull(Registry.getInstance().getActive());

		// the reverse button turns the direction round
		ViewerFixture.onEdt(button(panel, "Reverse the direction")::doClick);
		// Reversing is expected to flip the sign of each component.
		expected.negate();
		assertTrue(panel.getPosition().epsilonEquals(new Vector32(expected), 1e-3), panel.getPosition().toString());
	}

	private static void click(PovPanel view, int x, int y) throws Exception {
		ViewerFixture.click(view.getView(), x, y);
	}

	private static AbstractButton button(ToolPanel panel, String toolTip) {
		// Tooltips are compared after the Messages lookup, so callers pass the message, not the
		// shown text.
		String text = new Messages(toolTip).toString();
		for (Component c : panel.getComponents())
			if (c instanceof AbstractButton b && text.equals(b.getToolTipText()))
				return b;
		throw new AssertionError("no button " + toolTip);
	}
}

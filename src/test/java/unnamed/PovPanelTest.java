package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The point-of-view panel of the panorama dock: a layer switch is a place of its history, gone back to like a picture. */
class PovPanelTest {

	@Test
	void layerSwitchIsRecordedInTheHistoryAndUndoneByGoingBack() throws Exception {
		PovPanel panorama = ViewerFixture.shownPanorama();
		Document2 picture = ViewerFixture.picture(ViewerFixture.PICTURE);
		ViewerFixture.onEdt(() -> panorama.setPovLocator(picture));
		// Each change on the event thread is followed by settle before state is read.
		ViewerFixture.settle();
		Mode2 shown = panorama.getLayerType();
		// The index before the layer switch, for comparing after.
		int index = panorama.getHistoryIndex();

		ViewerFixture.onEdt(() -> panorama.setLayerType(shown.withColorToggled(), false, false));
		ViewerFixture.settle();
		assertEquals(shown.withColorToggled(), panorama.getLayerType());
		assertEquals(index + 1, panorama.getHistoryIndex());
		// The entry behind is the picture as shown before the switch.
		assertEquals(picture.getName(), panorama.getBackwardCaptions()[0]);

		ViewerFixture.onEdt(() -> panorama.navigateBy(-1));
		ViewerFixture.settle();
		assertEquals(shown, panorama.getLayerType());
		assertEquals(picture.getName(), panorama.getPovLocator().getName());
		assertEquals(index, panorama.getHistoryIndex());
		// Going back keeps the switch as a forward entry.
		assertEquals(1, panorama.getForwardCaptions().length, "the layer switch is still ahead");
	}
}

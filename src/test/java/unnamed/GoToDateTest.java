package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The planner's "Go to date" button: the date picked in the date dialog is where the overview and the report go. */
class GoToDateTest {

	@Test
	void pickedDateMovesTheOverviewTheReportAndTheProjectTime() throws Exception {
		MainFrame5 frame = PlannerFixture.frame();
		Date before = frame.getClock().getCurrentTime();
		Date target = PlannerFixture.daysFromNow(40);
		// The button is found by its RepaintAction listener, not by its text. The first match is
		// taken.
		AbstractButton goTo = PlannerFixture.find(frame.getContentPane(), AbstractButton.class).stream()
				.filter(b -> java.util.Arrays.stream(b.getActionListeners()).anyMatch(RepaintAction.class::isInstance))
				.findFirst().orElseThrow();
		// the date dialog is modal: clicked later, answered while it is shown
		SwingUtilities.invokeLater(goTo::doClick);
		DateTimeDialog dialog = null;
		// Polls for up to 100 * 100 ms, that is 10 s, for the dialog to be shown.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window each : Window.getWindows())
				if (each instanceof DateTimeDialog shown && shown.isShowing())
					dialog = shown;
		}
		assertNotNull(dialog, "no date dialog");
		DateTimeDialog shown = dialog;
		try {
			SwingUtilities.invokeAndWait(() -> {
				// The date is set in place on the dialog's own Date before OK is pressed.
				shown.getDate().setTime(target.getTime());
				DialogWatcher.button(shown.getContentPane(), JButton.class, "OK").doClick();
			});
			// Gives the frame time to pass the date on before it is checked.
			Thread.sleep(1500);
			SwingUtilities.invokeAndWait(() -> {
				assertTrue(shown.isConfirmed());
				assertNear(target, frame.getOverviewPanel().getCalendar().getTime());
				assertNear(target, frame.getReportPanel().getCalendar().getTime());
				assertNear(target, frame.getController().getTime().getTime());
			});
		} finally {
			SwingUtilities.invokeAndWait(shown::dispose);
			// Puts the clock back where it was for whatever runs next.
			frame.getClock().setCurrentTime(before);
		}
	}

	// the clock runs on from the date it was moved to
	private static void assertNear(Date expected, Date actual) {
		// Allows 1 s before the target and up to 10 s after it.
		long off = actual.getTime() - expected.getTime();
		assertTrue(off >= -1000 && off < 10_000, "off by " + off + " ms: " + actual);
	}
}

package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geom.Vector32;
import geom.Vector3Like;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class VectorInputPanelTest {

	@Test
	void typedCoordinatesAreReadBackAndBadInputKeepsTheOldValue() {
		// decimals is static and shared by all tests, so the finally block puts it back.
		int decimals = Formatting.decimals;
		try {
			Formatting.decimals = 2;
			VectorInputPanel panel = new VectorInputPanel(Messages.DEFAULT, false, PositionMode.POSITION3, ActionState.ENABLED, null);
			panel.setPosition((Vector3Like) new Vector32(500480.123, 600879.345, 7000.678));
			JTextField[] fields = fields(panel);
			assertEquals(3, fields.length);
			// formatted in the default locale, so the decimal separator is the one the platform
			// uses.
			fields[1].setText(java.text.NumberFormat.getNumberInstance().format(12.5));
			fields[2].setText("abc");
			Vector32 read = panel.getPosition();
			// x comes back as its two-decimal text, 500480.12, not as the value set.
			assertEquals(500480.12, read.x, 1e-6);
			assertEquals(12.5, read.y, 1e-6);
			// "abc" does not parse, so z keeps its full old value, not the rounded text.
			assertEquals(7000.678, read.z, 1e-6);
		} finally {
			Formatting.decimals = decimals;
		}
	}

	@Test
	void readOnlyStateLocksTheFields() {
		VectorInputPanel panel = new VectorInputPanel(Messages.DEFAULT, true, PositionMode.POSITION3, ActionState.READ_ONLY, null);
		for (JTextField field : fields(panel))
			assertFalse(field.isEditable());
	}

	private static JTextField[] fields(VectorInputPanel panel) {
		return java.util.Arrays.stream(panel.getComponents()).filter(c -> c instanceof JTextField).toArray(JTextField[]::new);
	}
}

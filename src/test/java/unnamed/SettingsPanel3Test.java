package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import app.input.ModifierSet;

/** The preferences' Bindings tab (SettingsPanel3): the mouse bindings, their conflicts, and the navigation values it writes back. */
class SettingsPanel3Test {

	/**
	 * JUnit makes a new instance for each test, so these fields hold the shared values from before
	 * that test; restore() writes them back after it, since validateAndSave writes into them.
	 */
	private final Mode mode = Filter.getMode();
	private final double magnitude = Filter.getMagnitude();
	private final int amount = Axis2.getAmount();

	@AfterEach
	void restore() {
		Filter.setMode(mode);
		Filter.setMagnitude(magnitude);
		Axis2.setAmount(amount);
		for (int i = 0; i < 2; i++) {
			// The first item of each of the two key bindings is set again to buttons 1 and 3,
			// because the conflict test changes the second one.
			ModifierSet set = (ModifierSet) Axis2.getKeyBindings().get(i).getItems().get(0);
			set.clear();
			set.setButton(i == 0 ? 1 : 3, true, true);
		}
	}

	@Test
	void applyWritesTheNavigationValuesBack() throws Exception {
		AppWindow window = new AppWindow();
		AtomicInteger changes = new AtomicInteger();
		boolean[] saved = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			SettingsPanel3 panel = new SettingsPanel3(window, changes::incrementAndGet);
			// Only the panel's own checkboxes are kept, in layout order; the ones inside a
			// ModifierSetPanel belong to the bindings.
			List<JCheckBox> boxes = DialogWatcher.all(panel, JCheckBox.class).stream()
					.filter(b -> b.getParent() instanceof javax.swing.JPanel && !(b.getParent() instanceof ModifierSetPanel)).toList();
			List<JSpinner> spinners = DialogWatcher.all(panel, JSpinner.class);
			// the loaded values: the defaults
			assertEquals(Defaults.getMagnitude(), spinners.get(0).getValue());
			boxes.get(0).setSelected(false); // smooth off
			boxes.get(1).setSelected(true); // negate
			spinners.get(0).setValue(7); // magnitude
			spinners.get(1).setValue(9); // limit
			boxes.get(2).setSelected(true); // lock
			boxes.get(3).setSelected(false); // reverse off: negative step
			spinners.get(2).setValue(4); // step
			spinners.get(3).setValue(12); // period
			saved[0] = panel.validateAndSave();
		});
		assertTrue(saved[0]);
		assertEquals(Mode.MANUAL, Filter.getMode());
		// With negate on, the magnitude 7 is saved with its sign flipped, as -7.
		assertEquals(-7.0, Filter.getMagnitude());
		assertEquals(9, window.limit);
		assertTrue(window.lockEnabled);
		assertEquals(-4, Axis2.getAmount());
		assertEquals(12, window.period);
	}

	@Test
	void aConflictingBindingIsWarnedOfAndNothingIsSaved() throws Exception {
		AppWindow window = new AppWindow();
		Filter.setMode(Mode.SMOOTH);
		SettingsPanel3[] panel = new SettingsPanel3[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new SettingsPanel3(window, null);
			// the rotation section: "Pan" (button 3) takes button 1, the button of "Rotate"
			List<ModifierSetPanel> options = DialogWatcher.all(panel[0], ModifierSetPanel.class);
			DialogWatcher.find(options.get(1), JComboBox.class).setSelectedIndex(1);
			DialogWatcher.all(panel[0], JCheckBox.class).stream()
					.filter(b -> !(b.getParent() instanceof ModifierSetPanel)).findFirst().get().setSelected(false);
		});
		// This is set up before the save, since the warning's option pane is shown from
		// validateAndSave on the event thread.
		CompletableFuture<String> warning = DialogWatcher.answerOptionPane();
		boolean[] saved = new boolean[1];
		SwingUtilities.invokeAndWait(() -> saved[0] = panel[0].validateAndSave());
		assertFalse(saved[0]);
		assertTrue(warning.get(10, TimeUnit.SECONDS).contains("conflict"));
		// Nothing was saved, so the mode stays as it was set before the panel was built.
		assertEquals(Mode.SMOOTH, Filter.getMode());
	}
}

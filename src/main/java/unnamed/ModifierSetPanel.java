package unnamed;

import app.input.ModifierSet;

import java.awt.Color;
import java.awt.event.InputEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Edits one ModifierSet of a key binding: the modifier keys and the mouse button; marks conflicts with other sets. */
public class ModifierSetPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final int BUTTONS = 5;
	private static final int[] MASKS = { InputEvent.SHIFT_DOWN_MASK, InputEvent.CTRL_DOWN_MASK,
			InputEvent.ALT_DOWN_MASK, InputEvent.META_DOWN_MASK };

	private final ModifierSet model;
	private final Runnable onChange;
	private final JLabel label;

	public ModifierSetPanel(ModifierSet model, String name, Runnable onChange) {
		this.model = model;
		this.onChange = onChange;
		label = new JLabel(name);
		add(label);
		for (int mask : MASKS) {
			JCheckBox box = new JCheckBox(InputEvent.getModifiersExText(mask), hasMask(mask));
			box.addActionListener(e -> {
				model.setMask(mask, box.isSelected());
				changed();
			});
			add(box);
		}
		String[] buttons = new String[BUTTONS + 1];
		buttons[0] = "";
		for (int b = 1; b <= BUTTONS; b++)
			buttons[b] = InputEvent.getModifiersExText(InputEvent.getMaskForButton(b));
		JComboBox<String> buttonBox = new JComboBox<>(buttons);
		int first = model.firstButton();
		buttonBox.setSelectedIndex(first <= BUTTONS ? first : 0);
		buttonBox.addActionListener(e -> {
			// the button chosen replaces the one before (the set's own discard clears none: its mask of buttons is empty)
			for (int b = 1; b <= BUTTONS; b++)
				model.setButton(b, false, false);
			model.setButton(buttonBox.getSelectedIndex(), true, true);
			changed();
		});
		add(buttonBox);
	}

	private boolean hasMask(int mask) {
		return switch (mask) {
		case InputEvent.SHIFT_DOWN_MASK -> model.isShift();
		case InputEvent.CTRL_DOWN_MASK -> model.isCtrl();
		case InputEvent.ALT_DOWN_MASK -> model.isAlt();
		default -> model.isMeta();
		};
	}

	private void changed() {
		if (onChange != null)
			onChange.run();
	}

	/** @return true if anything (a modifier key or a button) is chosen */
	public boolean hasSelection() {
		return model.isNonZero();
	}

	/** @return true if a mouse button is chosen, so the set can fire */
	public boolean isComplete() {
		return model.firstButton() != 0;
	}

	/** @return true if both sets are chosen and the same */
	public boolean conflictsWith(ModifierSetPanel other) {
		return other != this && hasSelection() && model.hasSameFlags(other.model);
	}

	public void setConflicting(boolean conflicting) {
		label.setForeground(conflicting ? Color.RED : null);
		setBorder(conflicting ? BorderFactory.createLineBorder(Color.RED) : null);
	}
}

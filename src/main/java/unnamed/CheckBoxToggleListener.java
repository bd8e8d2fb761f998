/*
 * Shows or hides the owner dialog's camera panel inside a given panel as a check box toggles.
 * Selecting adds it under a fixed layout constraint, clearing removes it, and both the panel and
 * its parent are then revalidated and repainted.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class CheckBoxToggleListener implements ActionListener {

	private static final String constraint;

	// decodes the layout constraint
	static {
		char[] chars = "EWT;CS\017\024\036_%\014\024W".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
			case 0:
				key = 75;
				break;
			case 1:
				key = 95;
				break;
			case 2:
				key = 85;
				break;
			case 3:
				key = 58;
				break;
			case 4:
				key = 14;
				break;
			case 5:
				key = 14;
				break;
			default:
				key = 66;
				break;
			}
			// Each char is XORed with a key picked by its position modulo 7, combined with a fixed
			// constant.
			chars[index] = (char) (chars[index] ^ (109 ^ key));
			index++;
		} while (index < chars.length);
		constraint = new String(chars).intern();
	}
	private final JPanel panel;
	final SceneEditDialog owner;

	CheckBoxToggleListener(SceneEditDialog owner,JPanel panel) {
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		JCheckBox box = (JCheckBox)event.getSource();
		if (box.isSelected()) {
			panel.add(owner.cameraPanel,constraint);
		} else {
			panel.remove(owner.cameraPanel);
		}
		panel.validate();
		panel.repaint(50);
		// The parent is laid out again too, since adding or removing the camera panel can change
		// the space the panel needs.
		panel.getParent().validate();
		panel.getParent().repaint(50);
	}



}

/*
 * Handles the license activation dialog becoming visible. It logs a fixed message and refreshes
 * the dialog's state, then clicks the submit button when a license is present but invalid. Finally
 * it repacks the dialog and updates the Logger2 instance if one exists.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentShownHandler extends ComponentAdapter {

	final LicenseActivationDialog frame;
	private static final String shownLogMessage;

	// the log message is stored XOR-encoded
	static {
		// Each char is XORed with 91 ^ mask, where the mask cycles through seven values by index
		// modulo 7.
		char[] chars = ">NA\177+[*RFAn,N.\006NMte\\&\023KM}eK'\035PL".toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 41;
				break;
			case 1:
				mask = 124;
				break;
			case 2:
				mask = 121;
				break;
			case 3:
				mask = 65;
				break;
			case 4:
				mask = 30;
				break;
			case 5:
				mask = 99;
				break;
			default:
				mask = 20;
				break;
			}
			chars[i] = (char) (chars[i] ^ (91 ^ mask));
			i++;
		} while (i < chars.length);
		shownLogMessage = new String(chars).intern();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	ComponentShownHandler(LicenseActivationDialog frame) {
		this.frame = frame;
	}

	@Override
	public void componentShown(ComponentEvent arg0) {
		Log.logger.info(shownLogMessage);
		frame.refreshState();
		// A null license skips the automatic submit.
		if (frame.license != null && !frame.license.isValid())
			frame.submitButton.doClick();
		frame.pack();
		if (Logger2.getInstance() != null) {
			Logger2.getInstance().update();
		}
	}

}

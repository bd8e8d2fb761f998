/*
 * Shows a small "please wait" window: an undecorated, non-resizable dialog with a text label above
 * an indeterminate progress bar, centred on its parent frame. Its title and label text come from a
 * two-entry string table that the static initializer decodes once, using length-prefixed parts
 * XORed with a key that repeats every 7 positions.
 */
package unnamed;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * A dialog used to show 'please wait' messages to the user
 */
public class ProgressDialog2 extends JDialog {

    private static final String[] strings;

	static {
		// decodes the string table; each part is preceded by its length
		String[] table = new String[2];
		int count = 0;
		// A single encoded string, whose first part is '\n' (10) chars long; a marker char after
		// each part gives the next part's length.
		String encoded = "Z\002`X\017m3c\036h\016Z\034jZ\031{`}\021fOD0n";
		int encodedLength = "Z\002`X\017m3c\036h\016Z\034jZ\031{`}\021fOD0n".length();
		char partLength = '\n';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int cycle;
				switch (index % 7) {
					case 0:
						cycle = 92;
						break;
					case 1:
						cycle = 38;
						break;
					case 2:
						cycle = 89;
						break;
					case 3:
						cycle = 109;
						break;
					case 4:
						cycle = 60;
						break;
					case 5:
						cycle = 72;
						break;
					default:
						cycle = 22;
						break;
				}
				// The key is fixed at 86; for index 0 the mask is 86 ^ 92 = 10.
				chars[index] = (char) (chars[index] ^ (86 ^ cycle));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			if ((pos += partLength) < encodedLength) {
				partLength = encoded.charAt(pos);
				continue;
			}
			// With only one encoded string, decoding ends as soon as its last part has been read.
			break;
		}
		strings = table;
	}
	
	private static final long serialVersionUID = 1L;
	private JProgressBar progressBar;
	private JLabel messageLabel;

	/**
	 * Constructor.
	 */
	public ProgressDialog2(java.awt.Frame parent, boolean modal) {
		// When modal is true, showing this dialog blocks the caller until it is hidden.
		super(parent, modal);
		initComponents();
		setLocationRelativeTo(parent);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		progressBar = new JProgressBar();
		messageLabel = new JLabel();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(strings[0]);
		setResizable(false);
		setUndecorated(true);
		// This later call replaces DISPOSE_ON_CLOSE, so the window ignores close requests and must
		// be hidden or disposed by code.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

		// Indeterminate mode animates the bar with no progress value, so no caller has to update
		// it.
		progressBar.setIndeterminate(true);

		messageLabel.setText(strings[1]);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(
				getContentPane());
		getContentPane().setLayout(layout);
		// Horizontally, the bar is fixed at 352 px and pushed right by a flexible leading gap, and
		// the label sits 155 px from the left edge.
		layout.setHorizontalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup().addContainerGap(
								javax.swing.GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)
								.addComponent(progressBar,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										352,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addContainerGap())
				.addGroup(
						layout.createSequentialGroup()
								.addGap(155, 155, 155)
								.addComponent(messageLabel).addContainerGap()));
		// Vertically: a 19 px gap, the label, an 18 px gap, then the bar at a fixed 25 px height,
		// then a container gap.
		layout.setVerticalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
								.addGap(19, 19, 19)
								.addComponent(messageLabel)
								.addGap(18, 18, 18)
								.addComponent(progressBar,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										25,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addContainerGap()));

		// Sizes the dialog to fit the group layout, because no explicit size is set.
		pack();
	}
}

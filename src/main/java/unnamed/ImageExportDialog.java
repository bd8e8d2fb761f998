/*
 * Modal dialog that saves a BufferedImage passed in by an ImageAnnotationDialog owner as PNG or
 * JPG into a chosen path. The constructor builds a path panel, a two-button format group and
 * Cancel/Save buttons. Save turns a chosen directory into the first unused numbered file name and
 * calls saveImage. On success, saveImage records the directory on the owner, closes the owner and
 * hides this dialog. setVisible keeps the AppContext3 registry in step with visibility, and all
 * visible texts and layout constraints come from the strings table built in the static block.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

@Deprecated
public class ImageExportDialog extends JDialog implements KeyHandler {
	protected static final String helpText;
	private static final String[] strings;
	private final JPanel buttonPanel;
	private PathSelectionPanel pathChooser;
	private final ButtonGroup formatGroup;
	private ImageAnnotationDialog owner;
	private AppContext3 dialogRegistry;
	/**
	 * Escape only hides the dialog, like Cancel and the window close button (HIDE_ON_CLOSE), so
	 * the same instance can be shown again.
	 */
	ActionListener escapeListener = e -> hideDialog();

	/**
	 * Claims every key event it is given by returning true, whatever the key.
	 */
	@Override
	public boolean handleKey(KeyEvent key) {
		return true;

	}

	/**
	 * The image is captured by the Save listener rather than stored in a field, so each dialog
	 * instance can only save the image it was built with.
	 */
	public ImageExportDialog(final ImageAnnotationDialog owner, final BufferedImage image,
							 final AppContext3 dialogRegistry) {
		super(owner);
		String status = ImageAnnotationDialog.getStatusMessage();
		this.buttonPanel = new JPanel();
		formatGroup = new ButtonGroup();
		this.dialogRegistry = dialogRegistry;
		this.owner = owner;
		setModal(true);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		final KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setBounds(100, 100, 450, 247);
		getContentPane().setLayout(new BorderLayout());
		buttonPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(buttonPanel, strings[10]);
		buttonPanel.setLayout(new MigLayout("", strings[0], strings[7]));
		final JPanel pathPanel = new JPanel();
		this.pathChooser = new PathSelectionPanel(pathPanel,
				null,
				null,
				strings[17],
				strings[11],
				strings[2],
				false,
				false,
				true);
		buttonPanel.add(pathChooser, strings[9]);
		final JPanel formatPanel = new JPanel();
		formatPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
		buttonPanel.add(formatPanel, strings[19]);
		formatPanel.setLayout(new MigLayout("", strings[8], strings[16]));
		final JLabel label = new JLabel(strings[3]);
		formatPanel.add(label, strings[6]);
		final JRadioButton btnPng = new JRadioButton(ImageFormat.PNG.toString());
		btnPng.setActionCommand(ImageFormat.PNG.toString());
		formatGroup.add(btnPng);
		// PNG starts selected, so formatGroup.getSelection() always has a button when Save is
		// pressed.
		btnPng.setSelected(true);
		formatPanel.add(btnPng, strings[5]);
		final JRadioButton btnJpg = new JRadioButton(ImageFormat.JPG.toString());
		btnJpg.setActionCommand(ImageFormat.JPG.toString());
		formatGroup.add(btnJpg);
		formatPanel.add(btnJpg, strings[12]);
		final JPanel actionPanel = new JPanel();
		actionPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(actionPanel, strings[14]);
		final JButton cancelButton = new JButton(strings[13]);
		// Cancel calls setVisible(false) directly, which still goes through the override below and
		// unregisters the dialog.
		cancelButton.addActionListener(e -> setVisible(false));
		actionPanel.add(cancelButton);
		final JButton saveButton = new JButton(strings[4]);
		saveButton.addActionListener(e -> {
			// The radio buttons' action commands are the ImageFormat names, so fromActionCommand
			// maps the selected button back to its format.
			final ImageFormat format = ImageFormat.fromActionCommand(formatGroup.getSelection().getActionCommand());
			final Path dir = pathChooser.getPath();
			File file = dir.toFile();
			// Picks the first file name in the chosen directory that does not exist yet
			if (file.isDirectory()) {
				// With base name B and extension E, the loop tries B+E first (num is empty while i
				// is 0), then B1+E, B2+E and so on; if B+E and B1+E exist, the file becomes B2+E.
				// A path that is not a directory is used as the file name unchanged.
				int i = 0;
				String num = i == 0 ? "" : i + "";
				do {
					file = dir.resolve(strings[15] + num + format.getExtension()).toFile();
					num = ++i + "";
				} while (file.exists());
			}
			saveImage(image, file, format);
		});
		actionPanel.add(saveButton);
		// Makes Enter in the dialog trigger Save.
		getRootPane().setDefaultButton(saveButton);
		if (status == null) {
			Logger2.warn("");
		}
	}

	/**
	 * A failed write is logged and the method returns early, leaving the dialog open and the owner
	 * untouched so the user can pick another path or format.
	 */
	public void saveImage(final BufferedImage image, final File file, final ImageFormat format) {
		if (!ImageUtils.write(image, file, format)) {
			Log.logger.error(strings[18]);
			return;
		}

		// The full file path is handed to the owner, not just its parent directory.
		this.owner.setLastSaveDir(file.toPath());
		this.owner.close();
		setVisible(false);
	}

	/**
	 * Registration happens before super.setVisible, so the registry is updated before the dialog
	 * appears. When it is shown while the status message is null, the dialog is registered and
	 * immediately unregistered, so it appears without staying in the registry.
	 */
	@Override
	public void setVisible(final boolean visible) {
		String status = ImageAnnotationDialog.getStatusMessage();
		if (visible) {
			setLocationRelativeTo(owner);
			dialogRegistry.register(this);
			if (status == null) {
				dialogRegistry.unregister(this);
			}
		} else {
			dialogRegistry.unregister(this);
		}
		super.setVisible(visible);
	}

	private void hideDialog() {
		setVisible(false);
	}

	// Decodes the string table: each chunk is XORed with the part key and a 7-entry mask table
	static {
		// Holds 20 entries filled in order, one per decoded chunk, so strings[n] is the nth chunk
		// across both encoded parts.
		String[] decoded = new String[20];
		int count = 0;
		String encoded = "sco\016z2TNmq\015P";
		int encodedLength = encoded.length();
		char chunkLength = '\f';
		int position = -1;
		int key = 2;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 42;
						break;
					case 1:
						mask = 6;
						break;
					case 2:
						mask = 31;
						break;
					case 3:
						mask = 99;
						break;
					case 4:
						mask = 15;
						break;
					case 5:
						mask = 28;
						break;
					default:
						mask = 118;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// The character right after each chunk gives the next chunk's length, and the
			// position++ at the top of the loop skips it. Running off the end of the first part
			// loads the second part with its own key and first length, and the end of the second
			// part stops the loop.
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "KLR.^[t|LXaKQ8lAOaLP0(PU$\015X;zI\\5\015J;(W\\7H\036 `A\035(@_3m\012 \\LXaKQ8lAOaYV1(MP J[taW\0352LH1l\004T/\007NKO,LJn\004[EK$\010kAQ-\015\017t8\010kAQ-\015\016t8\004Syf\034\006Syf\034vc\016kAQ-\015\016t8\010Z3BI,\006KAS5HL\011{J\\1^V;|W\010kAQ-\015\014t8\006KES\"HR\005[KH5E\010{J\\1^V;|\002Sy\016[EK$\015J;(BR-I[&\026KES/BJt\177VT5H\036 `A\035(@_3m\016kAQ-\015\016t9\010Z3BI,";
			encodedLength = encoded.length();
			chunkLength = '3';
			position = -1;
			key = 34;
			secondPart = true;
		}
		strings = decoded;

		helpText = strings[1];
	}
}

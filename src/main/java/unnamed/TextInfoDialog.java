/*
 * Modeless text viewer that shows a header message and a block of text, with buttons to copy the
 * text, open the newest file that Log.listFiles returns from Log.logDir or its directory, and
 * close the window. It is excluded from application-modal blocking, so it stays usable while modal
 * dialogs are open. Escape disposes the window, while the Close button only hides it. setVisible
 * registers the dialog with the current AppContext3 and dispose unregisters it. Titles, labels,
 * icon path and layout constraints come from the strings table that the static block builds.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class TextInfoDialog extends JDialog implements KeyHandler {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Escape disposes the dialog instead of hiding it, so this path also runs the dispose override
	 * and its unregister step.
	 */
	private final ActionListener closeListener = e -> dispose();
	private JScrollPane scrollPane;
	private JTextArea textArea;

	private static final String[] strings;
	private static final String helpText;
	// Decodes the string table: each chunk is XORed with the part key and a 7-entry mask table
	static {
		// Holds 28 entries filled in order, one per decoded chunk; the constructor and
		// addActionButtons index into it.
		String[] decoded = new String[28];
		int count = 0;
		String encoded = "26V r\002v\0158Vel\0113<Bs~\000`Dy2=6Ay?\023m\033yEeg\023)^6C p\027`\020yEhzGi\021>\021fv\013`^6C v\023v^?^l{\002wP\016\0277Bek\024%Ku\021fv\013i\010\0277Bek\024%N\002%\004";
		int encodedLength = encoded.length();
		char chunkLength = '\f';
		int position = -1;
		int key = 25;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 103;
						break;
					case 1:
						mask = 64;
						break;
					case 2:
						mask = 40;
						break;
					case 3:
						mask = 25;
						break;
					case 4:
						mask = 6;
						break;
					case 5:
						mask = 126;
						break;
					default:
						mask = 28;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// As in the first part, the character after a chunk sets the next chunk's length.
			// After the first part ends, the loop reloads with the second string, key 47 and an
			// initial length of 22, and stops at the end of that part.
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "\013\000wO\011%V0\033'BFqP$\006wTF0A,\010+\012kZ\011b\023x\013\007\037bX\0117\\$\013bD\014\0232\\kr\014C=\034omt\015\007\037bX\011=\\/Oa_E4\016+\012kZ\011a\023yC'Q[>D\010+\012kZ\011a\023x\017+\012kZ\011a\023zC'Q[>D0(\013\000rZMq]'\033'UF!Jh\033oS\011%V0\033'BFqG \012'UE8C*\000fDM\002\0232'g\014h[\006<J;\032u@L(\034:\0314R\0068P'\001t\031H!Cg\031nS^4Af\037iQ\006\014\006fZF6\006\023\010uY^\014\007\005\012tEH6V\005\013\003hEL\006\023\010uY^\014\017+\012kZ\011a\023xC'Q[>D0\010+\012kZ\011`\023x\004\013\000wO\017+\012kZ\011a\023xC'Q[>D0\012\0232\\Q[>D\0254Z\010+\012kZ\011c\023x";
			encodedLength = encoded.length();
			chunkLength = '\u0016';
			position = -1;
			key = 47;
			secondPart = true;
		}
		strings = decoded;

		helpText = strings[2];
	}

	public TextInfoDialog(final Window parent, final String title, final String initialLogMessage,
						  final String text) {
		super(parent, Dialog.ModalityType.MODELESS);
		int k = Tools.getCount();
		// APPLICATION_EXCLUDE keeps this window from being blocked by application-modal dialogs,
		// such as the modal file and export dialogs.
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		// An empty or null title, as judged by CollectionUtils.isEmpty, falls back to strings[0].
		setTitle(CollectionUtils.isEmpty(title) ? strings[0] : title);
		final KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(closeListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setIconImage(Toolkit.getDefaultToolkit().getImage(KeyEntryDialog.class.getResource(strings[16])));
		Container contentPane = getContentPane();
		contentPane.setLayout(new MigLayout(strings[3], strings[21], strings[26]));
		JPanel headerPanel = new JPanel();
		contentPane.add(headerPanel, strings[22]);
		headerPanel.setLayout(new MigLayout("", strings[18], strings[5]));
		JLabel messageLabel = new JLabel(strings[19]);
		messageLabel.setFont(new Font(strings[17], Font.BOLD, 12));
		// The label text set in its constructor is replaced here by strings[1] followed by
		// initialLogMessage.
		messageLabel.setText(strings[1] + initialLogMessage);
		headerPanel.add(messageLabel, strings[25]);
		scrollPane = new JScrollPane();
		contentPane.add(scrollPane, strings[11]);
		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setEditable(false);
		textArea.setText(text);
		scrollPane.setViewportView(textArea);
		addActionButtons(text);
		// Runs after setText and the buttons are added so the caret sits at offset 0 and the
		// scroll pane opens at the start of the text.
		scrollToTop();
		setMinimumSize(new Dimension(800, 600));
		setPreferredSize(new Dimension(100, 800));
		setLocationRelativeTo(parent);
		if (Logger2.getInstance() != null) {
			// The count read at the start of the constructor is written back incremented by one
			// only when Logger2 has an instance.
			Tools.setCount(++k);
		}
	}

	private void addActionButtons(final String stackTraceText) {
		JPanel buttonPanel = new JPanel();
		int i = Tools.getFlag();
		getContentPane().add(buttonPanel, strings[13]);
		buttonPanel.setLayout(new MigLayout(strings[4], strings[9], strings[15]));

		JButton copyButton = new JButton(Messages.get(strings[24]));
		buttonPanel.add(copyButton, strings[12]);
		copyButton.setToolTipText(strings[6]);
		// The copied text is the text passed to the constructor, not the current text area
		// contents. Any exception from the clipboard, for example when it is unavailable, is
		// logged instead of propagated.
		copyButton.addActionListener((e) -> {
			try {
				StringSelection stringSelection = new StringSelection(stackTraceText);
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(stringSelection, null);
			} catch (Exception ex) {
				Log.logger.error(strings[14]);
			}
		});

		JButton openFileButton = new JButton(Messages.get(strings[10]));
		buttonPanel.add(openFileButton, strings[23]);
		JButton openDirectoryButton = new JButton(Messages.get(strings[8]));
		buttonPanel.add(openDirectoryButton, strings[27]);
		final File[] files = Log.listFiles(Log.logDir, 1);
		// With no files listed, both open buttons are disabled; they get listeners when files
		// exist or when Tools.getFlag() is nonzero. Both listeners use files[0], and the directory
		// button opens that file's parent.
		if (files.length == 0) {
			openFileButton.setEnabled(false);
			openDirectoryButton.setEnabled(false);
		}
		if (files.length != 0 || i != 0) {
			openFileButton.addActionListener((e) -> Explorer.open(files[0]));
			openDirectoryButton.addActionListener((e) -> Explorer.open(files[0].getParentFile()));
		}
		JButton closeButton = new JButton(Messages.get(strings[20]));
		buttonPanel.add(closeButton, strings[7]);
		// Close only hides the window, unlike Escape, so dispose and its unregister step do not
		// run here.
		closeButton.addActionListener((e) -> setVisible(false));

	}

	public void scrollToTop() {
		textArea.setCaretPosition(0);
	}

	@Override
	public void dispose() {
		final AppContext3 reg = AppContext3.getCurrent();
		if (reg != null) {
			reg.unregister(this);
		}
		super.dispose();
	}

	@Override
	public void setVisible(final boolean b) {
		// Registers on every call, whether showing or hiding, and does so before the window
		// changes state; nothing is registered when there is no current AppContext3.
		final AppContext3 reg = AppContext3.getCurrent();
		if (reg != null) {
			reg.register(this);
		}
		super.setVisible(b);
	}

	@Override
	public boolean handleKey(final KeyEvent e) {
		// Claims a key event only while this window is the active window.
		return isActive();
	}
}

/*
 * Shows a modal dialog in which the user picks one of two modes with a pair of radio buttons, then
 * reports whether the choice was confirmed and which mode it was. The constructor builds the whole
 * layout with MigLayout, taking every layout constraint, label and style name from the static
 * string table. Escape and Cancel lead to cancel(), and OK, which is also the default button,
 * leads to confirm(). Clicking either radio button runs refreshReport(), which rebuilds the text
 * pane through appendText(). After the dialog is hidden, callers read getResult() and getMode().
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class EdfModeDialog extends JDialog {
	private static final String[] strings;


	static {
		// decodes the string table; each part is preceded by its length
		String[] table = new String[43];
		// count is the next free slot in the 43-entry table, so the two encoded strings together
		// must yield no more than 43 parts.
		int count = 0;
		// Each part is followed by one char that gives the length of the next part, and the first
		// part's length is set up front in partLength.
		String encoded = "\001\"D\022cW}4gK\011b\005q)gQ\016\177V8+.F\003xF}g*J\002s\037\022\006\003.D\012yB\025$\"I\0126\0258wkD\012\177Bv?gW\017qMl\010?jF\017dFt\"\015$\"I\0126\0258ukB\024yR\004\034\032~;\004\034\032~;\014\034\032~;MBj(0x=K\030\004/J\011e@83/@FzL{\")F\0036Hw#\"\013\032zz\030[+\030%zz\030[+\030%zz\030[+\030%zz\030[\034\032zz\030[+\030%zz\030[+\030%zz\030[+\030%zz\030[\034\0035\"A\013\002\003cFWSy)$\314\003\014$/@\005}\010{.5F\012s\037\001\"D\022cW}4gJ\0006Qp.4\005\012\177F})$@F{J|\"}/\016h.F\011xV7,\"\\HfK\177\002\034\032\010$\"I\0126\0258w\005.$J\010e\006\004&K\005sI\014\002\003cFEQy)#D\024r\006\034 W\011ax\004!(K\022\010$\"I\0126\0248w\016$\"I\0126\0258wkB\024yR`\010.)V\003bV8w\016$\"I\0126\0258tkB\024yR`\002\010\014\006\034 W\011ax";
		int encodedLength = "\001\"D\022cW}4gK\011b\005q)gQ\016\177V8+.F\003xF}g*J\002s\037\022\006\003.D\012yB\025$\"I\0126\0258wkD\012\177Bv?gW\017qMl\010?jF\017dFt\"\015$\"I\0126\0258ukB\024yR\004\034\032~;\004\034\032~;\014\034\032~;MBj(0x=K\030\004/J\011e@83/@FzL{\")F\0036Hw#\"\013\032zz\030[+\030%zz\030[+\030%zz\030[+\030%zz\030[\034\032zz\030[+\030%zz\030[+\030%zz\030[+\030%zz\030[\034\0035\"A\013\002\003cFWSy)$\314\003\014$/@\005}\010{.5F\012s\037\001\"D\022cW}4gJ\0006Qp.4\005\012\177F})$@F{J|\"}/\016h.F\011xV7,\"\\HfK\177\002\034\032\010$\"I\0126\0258w\005.$J\010e\006\004&K\005sI\014\002\003cFEQy)#D\024r\006\034 W\011ax\004!(K\022\010$\"I\0126\0248w\016$\"I\0126\0258wkB\024yR`\010.)V\003bV8w\016$\"I\0126\0258tkB\024yR`\002\010\014\006\034 W\011ax".length();
		char partLength = '#';
		int key = 8;
		boolean lastPart = false;
		// pos starts at -1 so that the pos++ at the top of the loop lands on 0 for the first part,
		// and on the char after each length marker for later parts.
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int cycle;
				switch (index % 7) {
					case 0:
						cycle = 79;
						break;
					case 1:
						cycle = 79;
						break;
					case 2:
						cycle = 45;
						break;
					case 3:
						cycle = 110;
						break;
					case 4:
						cycle = 30;
						break;
					case 5:
						cycle = 45;
						break;
					default:
						cycle = 16;
						break;
				}
				// Each char is XORed with key ^ cycle, where cycle repeats every 7 positions; for
				// index 0 under the first key this is 8 ^ 79 = 71.
				chars[index] = (char) (chars[index] ^ (key ^ cycle));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			// After a part, pos points at its length marker; if that is still inside the string,
			// the marker becomes the next part's length and the loop goes on.
			if ((pos += partLength) < encodedLength) {
				partLength = encoded.charAt(pos);
				continue;
			}
			// The first string is done; lastPart makes sure the loop stops once the second string
			// has been used up as well.
			if (lastPart) {
				break;
			}
			encoded = "aC.m\0344]CF$#\007%\005V\030`\010AG,oSp]\022\010AG,oSp]\023\002mi\006fK!o\034'\010KL3f\0073]\022\002y\177\012oM.l\0000\034AG$\014nK#f\035#\030\002O/g\026\016AG,oSp]\023\016'q\0347\005\007FG&b\006,\011\006aC.`\026,\014yE2l\004l\017KE(w.\005KA/m\000";
			encodedLength = "aC.m\0344]CF$#\007%\005V\030`\010AG,oSp]\022\010AG,oSp]\023\002mi\006fK!o\034'\010KL3f\0073]\022\002y\177\012oM.l\0000\034AG$\014nK#f\035#\030\002O/g\026\016AG,oSp]\023\016'q\0347\005\007FG&b\006,\011\006aC.`\026,\014yE2l\004l\017KE(w.\005KA/m\000".length();
			partLength = '\u0011';
			pos = -1;
			key = 109;
			lastPart = true;
		}
		strings = table;
	}
	private static final long serialVersionUID = -1385175209613859822L;
	/**
	 * Starts at 2, the same value cancel() sets, so a caller reads 0 only after confirm() has run.
	 */
	public int result = 2;
	
	public Style defaultStyle;
	public Style fontStyle;
	public Style redStyle;
	
	JRadioButton standardButton;
	JRadioButton advancedButton;

	private JPanel buttonPanel;
	private JPanel optionsPanel;
	private OptionsPanel2 contentPanel;
	private JButton okButton;

	private final ButtonGroup modeGroup = new ButtonGroup();

	public String pendingText = "";

	/**
	 * Overwritten by the constructor argument; confirm() is the only shown method that changes it
	 * afterwards, so after a cancel getMode() returns the value passed in.
	 */
	private LicenseType mode = LicenseType.UNDEFINED;
	ActionListener escapeAction;
	private JTextPane textPane;
	private JScrollPane scrollPane;
	
	public EdfModeDialog(JDialog parent, LicenseType value) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		// Sampled before any component is built; the result decides whether the empty record is
		// written once construction ends.
		boolean checking = RuntimeChecks.isChecking();

		escapeAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		};
		// WHEN_IN_FOCUSED_WINDOW makes Escape cancel the dialog from whichever component has
		// focus.
		this.getRootPane().registerKeyboardAction(escapeAction,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(EdfModeDialog.class.getResource(strings[15])));
		
		mode = value;
		this.addWindowListener(new EdfModeWindowListener(this, value));
		setTitle(strings[37]);
		// pack() further down resizes the window to its preferred size, which replaces this size.
		setSize(380, 407);
		getContentPane().setLayout(new MigLayout("", strings[21], strings[7]));
		contentPanel = new OptionsPanel2(false);
		getContentPane().add(contentPanel, strings[24]);

		optionsPanel = new JPanel();
		optionsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null,null));
		getContentPane().add(optionsPanel, strings[38]);
		optionsPanel.setLayout(new MigLayout("", strings[28], strings[5]));

		standardButton = new JRadioButton(strings[20]);

		standardButton.setFont(new Font(strings[33], Font.PLAIN, 12));
		standardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				refreshReport();
			}
		});
		modeGroup.add(standardButton);
		// The standard mode is preselected, but no report is built until a radio button is
		// clicked, so the pane first shows the initial text set below.
		standardButton.setSelected(true);
		optionsPanel.add(standardButton, strings[17]);

		advancedButton = new JRadioButton(strings[12]);
		advancedButton.setFont(new Font(strings[1], Font.PLAIN, 12));
		advancedButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				refreshReport();
			}
		});
		modeGroup.add(advancedButton);
		optionsPanel.add(advancedButton, strings[31]);

		buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
		getContentPane().add(buttonPanel, strings[26]);
		buttonPanel.setLayout(new MigLayout(strings[25], strings[41],strings[16]));
		JPanel rightPane = new JPanel();
		buttonPanel.add(rightPane, strings[2]);
		rightPane.setLayout(new MigLayout(strings[34], strings[6],strings[35]));
		JButton cancelButton = new JButton(strings[19]);
		cancelButton.setActionCommand(strings[40]);
		cancelButton.setIcon(IconLoader.loadIcon(strings[18], strings[3],16));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		rightPane.add(cancelButton, strings[30]);
		okButton = new JButton(strings[32]);
		okButton.setFont(new Font(strings[1], Font.BOLD, 11));
		okButton.setActionCommand(strings[27]);
		okButton.setIcon(IconLoader.loadIcon(strings[42], strings[13],16));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirm();
			}
		});

		// As the default button, OK also fires when Enter is pressed in the dialog.
		getRootPane().setDefaultButton(okButton);
		rightPane.add(okButton, strings[23]);
		scrollPane = new JScrollPane();
		
		getContentPane().add(scrollPane, strings[4]);
		
		textPane = new JTextPane();
		scrollPane.setViewportView(textPane);
		textPane.setText(strings[8]);
		pack();
		setLocationRelativeTo(parent);
		
		defaultStyle = textPane.getStyle(strings[39]);
		// The styles form a chain: fontStyle inherits from the pane's default style and changes
		// the font family, and redStyle inherits fontStyle and only adds a red foreground.
		fontStyle =  textPane.addStyle(strings[22], defaultStyle);
		StyleConstants.setFontFamily(fontStyle, strings[36]);
		redStyle =  textPane.addStyle(strings[11], fontStyle);		
		StyleConstants.setForeground(redStyle, Color.RED);
		if (checking) {
			CheckRecorder.record("");
		}
	}

	/**
	 * Rebuilds the report from scratch: the pane is emptied, then two heading lines, then the
	 * display name of each enabled Debug value on its own line, then a blank line, two more
	 * headings and each disabled value. If clearing fails, the error is logged and text is still
	 * appended after the old content.
	 */
	final void refreshReport() {
		RuntimeChecks.isTracing();
		Document doc = textPane.getDocument();
		try {
			doc.remove(0, doc.getLength());
		} catch (BadLocationException e2) {
			Log.logger.debug(Log.format(e2));
		}
		this.appendText(strings[14]);
		this.appendText(strings[9]);
		for (Debug d2 : Debug.values()) {
			if (d2.isEnabled()) {
				this.appendText(d2.getDisplayName() + "\n");
			}
		}
		this.appendText("\n");
		this.appendText(strings[0]);
		this.appendText(strings[10]);
		for (Debug d2 : Debug.values()) {
			if (!d2.isEnabled()) {
				this.appendText(d2.getDisplayName() + "\n");
			}
		}
		this.okButton.setEnabled(true);
	}

	/**
	 * Appends at the end by putting the caret after the last char and replacing the empty
	 * selection there, then scrolls to make the new end visible. modelToView can return null
	 * before the pane has been laid out, and then no scrolling takes place.
	 */
	public void appendText(String string) {
		try {
			Document doc = this.textPane.getDocument();
			this.textPane.setCaretPosition(doc.getLength());
			this.textPane.replaceSelection(string);
			Rectangle rectangle = this.textPane.modelToView(doc.getLength());
			if (rectangle != null) {
				this.textPane.scrollRectToVisible(rectangle);
			}
		} catch (BadLocationException e) {
			// A bad offset is printed to standard output and not passed to the caller, so the text
			// is simply not appended.
			System.out.println(EdfModeDialog.strings[29] + e);
		}
	}

	/**
	 * Records a confirmation: result becomes 0, and the mode follows the radio buttons,
	 * EDFSTANDARD when the standard button is selected and EDFAVANCEE otherwise.
	 */
	private void confirm() {
		result = 0;
		setVisible(false);
		pendingText = "";
		mode = (standardButton.isSelected()) ? LicenseType.EDFSTANDARD
				: LicenseType.EDFAVANCEE;
	}

	/**
	 * Only result is reset and the dialog hidden; the chosen mode is left as it was.
	 */
	final void cancel() {
		result = 2;
		setVisible(false);
	}

	public int getResult() {
		return result;
	}

	public LicenseType getMode() {
		return mode;
	}

}

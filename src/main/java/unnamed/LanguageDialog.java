/*
 * Shows a small, fixed-size, application-modal utility dialog for choosing the UI language from a
 * LanguageCombo. Each pick is applied at once through Translator and LocaleSwitcher, and the
 * dialog retranslates its own labels. OK calls confirm, which stores the choice through AppContext
 * when preferences exist, sets accepted and refreshes the main view. Escape calls cancel, which
 * can restore the original locale. Callers read selectedLanguage and accepted after the dialog
 * hides, and labels and layout constraints come from a static string table built when the class
 * loads.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class LanguageDialog extends JDialog {
	private static final long serialVersionUID = 2689925427179519182L;
	/**
	 * Bound to Escape through the root pane, so Escape anywhere in the focused window runs cancel.
	 */
	ActionListener cancelAction;
	JFrame ownerFrame;
	AppContext4 appContext;
	private AppContext preferences;
	private LanguageCombo languageCombo;
	/**
	 * Stays false while the constructor builds the UI, so combo events fired during setup do not
	 * switch the locale.
	 */
	private boolean initialized;
	private JDialog dialog;
	private JButton okButton;
	/**
	 * When true, cancel asks for confirmation before discarding; confirm and cancel both reset it.
	 */
	boolean changed;
	private JCheckBox checkBox;
	private String originalLanguage;
	/**
	 * Results read after the dialog hides: the chosen language code, and whether it was confirmed.
	 */
	public String selectedLanguage;
	public boolean accepted;
	private static final String[] strings;
	
	public LanguageDialog(AppContext4 appContext, Frame ownerFrame, String originalLanguage) {
		super(ownerFrame, Dialog.ModalityType.APPLICATION_MODAL);
		cancelAction = (event) -> cancel();
		initialized = false;
		changed = false;
		this.originalLanguage = "";
		selectedLanguage = "";
		accepted = false;
		setType(Window.Type.UTILITY);
		setResizable(false);
		// The parent of the confirmation prompt and the window whose title retranslate sets.
		this.dialog = this;
		setSize(278, 175);
		this.appContext = appContext;
		// The frame from appContext is used unless a non-null owner is passed, and the owner then
		// wins; the cast requires that owner to be a JFrame.
		if (this.appContext != null) {
			this.ownerFrame = this.appContext.getFrame();
		}
		if (ownerFrame != null) {
			this.ownerFrame = (JFrame)ownerFrame;
		}
		this.originalLanguage = originalLanguage;
		// Starts equal to the caller's language, so confirming without a pick keeps that value.
		selectedLanguage = this.originalLanguage;
		addWindowListener(new WindowCloseListener2(this));
		addComponentListener(new CachedResource(this));
		addWindowFocusListener(new WindowFocusForwarder(this));
		KeyStroke strokeEscape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(cancelAction, strokeEscape,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		if (this.appContext != null) {
			preferences = this.appContext.getPreferences();
		}
		final String[] localStrings = strings;
		setTitle(Translator.translate(localStrings[7]));
		getContentPane().setLayout(
				new MigLayout("", localStrings[6],
						localStrings[13]));
		languageCombo = new LanguageCombo();
		languageCombo.addActionListener((event) -> {
			if (initialized) {
				// Element 2 of the selected String[] entry is used as the language code for the
				// new Locale.
				selectedLanguage = ((String[])languageCombo.getSelectedItem())[2];
				Locale locale = new Locale(selectedLanguage);
				Translator.setLocale(locale);
				LocaleSwitcher.applyLocale(locale);
				retranslate();
			}
			return;
		});
		getContentPane().add(languageCombo, localStrings[12]);
		checkBox = new JCheckBox(Translator.translate(localStrings[0]));
		getContentPane().add(checkBox, localStrings[5]);
		checkBox.setSelected(true);
		okButton = new JButton(Translator.translate(localStrings[9]));
		getContentPane().add(okButton, localStrings[11]);
		okButton.addActionListener((event) -> confirm());
		okButton.setIcon(IconLoader.loadIcon(localStrings[16], localStrings[1], 12));
		okButton.setActionCommand(localStrings[3]);
		// The original border is kept outside 2 px vertical and 20 px horizontal padding, which
		// widens the button by 40 px.
		Border originalBorder = okButton.getBorder();
		EmptyBorder padding = new EmptyBorder(2, 20, 2, 20);
		okButton.setBorder(padding);
		okButton.setBorder(new CompoundBorder(originalBorder, padding));
		// Enter triggers the OK button and so runs confirm.
		getRootPane().setDefaultButton(okButton);
		initialized = true;
	}

	/**
	 * Reads different table entries from the constructor, through Translator after the locale
	 * switch, so the title, checkbox and button show the new language.
	 */
	private void retranslate() {
		final String[] localStrings = strings;
		String localizedString = Translator.translate(localStrings[14]);
		this.dialog.setTitle(localizedString);
		checkBox.setText(Translator.translate(localStrings[10]));
		okButton.setText(Translator.translate(localStrings[8]));
	}

	private void confirm() {
		onInit();
		// The language is saved only when preferences exist; the main view is refreshed after the
		// dialog hides.
		if (preferences != null) {
			AppContext.setLanguage(selectedLanguage);
			preferences.save();
		}
		changed = false;
		accepted = true;
		setVisible(false);
		if (appContext != null) {
			appContext.getMainView().refresh();
		}
	}

	// Asks before discarding a change; on OK the original language is restored and the dialog closes.
	final void cancel() {
		final String[] localStrings1 = strings;
		final String[] localStrings2 = SettingsDialog2.getStrings();
		int option = 0;
		if (changed) {
			String message = Translator.translate(localStrings1[15]);
			// Option type 2 is OK_CANCEL_OPTION, so option is 0 for OK and 2 for Cancel; with no
			// change it stays 0 and the dialog closes directly.
			option = JOptionPane.showConfirmDialog(this.dialog, message, Translator.translate(localStrings1[2]), 2);
		}
		if (option == 2) {
			// 0 is DO_NOTHING_ON_CLOSE, which keeps the window open after the user declines; with
			// a null SettingsDialog2 table the method stops here.
			setDefaultCloseOperation(0);
			if (localStrings2 == null) {
				return;
			}
		}
		if (option == 0) {
			// 2 is DISPOSE_ON_CLOSE; the original language is restored in the selection, in
			// Translator and in LocaleSwitcher before the dialog hides.
			setDefaultCloseOperation(2);
			changed = false;
			selectedLanguage = originalLanguage;
			Locale locale = new Locale(originalLanguage);
			Translator.setLocale(locale);
			LocaleSwitcher.restoreLocale(locale);
			accepted = false;
			setVisible(false);
			if (appContext != null) {
				appContext.getMainView().refresh();
			}
		}
	}

	private void onInit() {	}

	/**
	 * An empty original language falls back to table entry 4 before the combo is set to it.
	 */
	final void selectCurrentLanguage() {
		if (originalLanguage.equals("")) {
			originalLanguage = strings[4];
		}
		languageCombo.setLanguage(originalLanguage);
	}

	// Decodes the string table: length-prefixed chunks, each XORed with a part key and a 7-entry mask.
	static {
		// Seventeen slots, one per chunk across both parts.
		String[] decoded = new String[17];
		int count = 0;
		String data = "\013\035~LNN-~\015s\003IC&~\002z\002]S)9\013;\015VU'~\010t\036\032R ;Nu\011BRh-\032z\036NUf\0061\0055\037LA\010\022\017u\013OG/;\0021\005\002;\000\017=\013w\000\032\026hoB;\013HI?&\006\005\011i\003M{\023\035\006t\003ICh*\006~LVG&9\033z\013_\002\021\005\002\021%";
		int dataLength = "\013\035~LNN-~\015s\003IC&~\002z\002]S)9\013;\015VU'~\010t\036\032R ;Nu\011BRh-\032z\036NUf\0061\0055\037LA\010\022\017u\013OG/;\0021\005\002;\000\017=\013w\000\032\026hoB;\013HI?&\006\005\011i\003M{\023\035\006t\003ICh*\006~LVG&9\033z\013_\002\021\005\002\021%".length();
		// The first chunk length is held as a char; each later length is read from the char after
		// the previous chunk.
		char chunkLength = '1';
		int position = -1;
		int key = 21;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 75;
						break;
					case 1:
						mask = 123;
						break;
					case 2:
						mask = 14;
						break;
					case 3:
						mask = 121;
						break;
					case 4:
						mask = 47;
						break;
					case 5:
						mask = 51;
						break;
					default:
						mask = 93;
						break;
				}
				// For key 21 at index 0 the factor is 21 ^ 75 = 94.
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "2,Y;=u\007\034iP*sf\032\030.Yksd\027\015iH\"pd\026\032,P'=1OKe\034*qh\010\0271\0349tf\007\015\017\032,P'=1OIe\034,on\030\001\006\"\024g\026F\\\0365(R,h`\010\034iS-=u\007\034iI8xsO\020'H.og\016\032,\037= O(|s\013Y=T.=b\007\030'[.=n\011Y%]%zt\016\036,\003\006\020*S%n.";
			dataLength = "2,Y;=u\007\034iP*sf\032\030.Yksd\027\015iH\"pd\026\032,P'=1OKe\034*qh\010\0271\0349tf\007\015\017\032,P'=1OIe\034,on\030\001\006\"\024g\026F\\\0365(R,h`\010\034iS-=u\007\034iI8xsO\020'H.og\016\032,\037= O(|s\013Y=T.=b\007\030'[.=n\011Y%]%zt\016\036,\003\006\020*S%n.".length();
			// The second part has its own first chunk length and key, and lastPart ends the loop
			// once it is used up.
			chunkLength = '\u001b';
			position = -1;
			key = 50;
			lastPart = true;
		}
		strings = decoded;
	}
}

/*
 * Builds and runs a modal dialog that edits one PatchSettings object for a given PatchMode and
 * stores it through AppConfig. The constructor lays out labelled sliders, two text fields, four
 * mutually exclusive radio buttons and two colour buttons, loads the mode's defaults into them
 * with applySettings, and then sets which controls are enabled. The widgets hold the user's edits
 * until the apply button runs applyChanges, which copies them back into the shared settings field
 * and asks for confirmation before saving and hiding the dialog with result OK. showPatchDialog is
 * the entry point: it checks the mode, blocks in showDialog until the dialog hides, and on OK
 * saves the settings again. Labels, layout constraints and format strings are looked up by index
 * in stringTable, which the static initializer fills once.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Listeners below read and write the shared fields settings, colorTarget, result and state on the
 * Swing event thread, so their values depend on which button ran last.
 */
public class PatchOptionsDialog extends JDialog {
	/**
	 * Indexed by fixed positions throughout the class; the same entry may serve as a message key,
	 * a MigLayout constraint or a format pattern depending on the call.
	 */
	private static final String[] stringTable;
	static {
		// Decodes the packed string table: two blocks, each entry preceded by its length
		final String[] a = new String[0x54];
		// Next free slot in a; it is not reset between blocks, so the second block's entries
		// follow the first block's.
		int index = 0;
		String b = "Su\017iayI\010<\002i(.\007H0\021l&!\035\035cy\031`a&\017\020d\013`a9\010Ds\013`2i\000^0\023l9,\005C\007s\177\017j4;\032\005qr\014s$\004\025>Qc\005fq\017p$\005\025;M4'\033\020D\013`a&\033Yw\012k %ICs\002ka \032\020e\020`%r\020cu\000j/-\010BiCf.%\006Eb\006\0208S(p`\016Su\017iaxI\002<\004w.>\021\005q`\023i8\036kw\021j6\0242mK>^\034\0224kM8X\032\0242mK>^\034\0224kM\016Ys\014k2f\010Sd\012j/:F\004bq\027`\010\020\177\023q(&\007C\004\025>Rc\015kM8b3&\036\034v\012i-\024\017Su\017iaxI\001!Ob3&\036H\006sq\015f$%\010tu\005d4%\035C\023s\177\017j4;I_vCq),I@q\027f)\027r|\006k%i\033Qd\006)a/\033_}C5a=\006\020!&\177~\017|a=\001U0\014p5%\000^uCj'i\035XuCu =\012X0\012va-\033Qg\015\010Su\017iayI\004\017Su\017iaxI\001\"Ow(.\001D\004\025>Rc\016Ys\014k2f\010Sd\012j/:F\007`b\012h ;\020\022Su\017iayI\0000Q%pe\016B\177\024}\016Su\017iaxI\010<\004w.>\021\031ry\002va&\017\020d\013`a9\010Ds\013%2!\010Ty\015b\025Su\017iayI\011<\002i(.\007H0\021l&!\035\005xq\027f)\016\020\177\015%5&\031\020\177\005%(=G\006Sq\015f$%,cu\000j/-IS\177\017j4;I_vCg-,\007Tu\007% '\015\020x\002q\"!\014T0\023d5*\001Uc\005ru\017j6\016`q\027f)i\032Ud\027l/.\032\011cu\000j/-\010Bi$dx\006%1(\035SxCl2i\001Qd\000m$-IY~Cg.=\001\020s\014i.<\033C\003\020`\033\011Su\017iayI\001\"\017Su\017iaxI\001 Ob3&\036H\010Su\017iaxI\007\022\020s\002k% \015Qd\006%1(\035Sx\006v\026Su\017iayI\001!Od- \016^hCw(.\001D\005`|\002l/\026Su\017iayI\001 Od- \016^hCw(.\001D\017Su\017iaxI\001\"Ow(.\001D\015sq\015f$%\005Y~\004+og\007\177e\027i('\014\034|u\025`-i\006V0\007`5(\000\\0\014ca=\001U0\023d5*\001\032`q\027f)i\004_t\006%/&\035\020c\026u1&\033Du\007?a\010Su\017iaxI\004\004wq\012k\016Su\017iaxI\011<\004w.>\021\027\020t\006h.i\031Qd\000m$:IQb\006%%;\010G~\011y~\027`/:\000Di\016Su\017iaxI\003<\004w.>\021\010Su\017iayI\002\005r|\006k%\016`b\012h ;\020\020s\014i.<\033\016Su\017iaxI\001<\004w.>\021\032~\177Cv\"(\007\020f\002w((\007D0\012va%\006Qt\006ao\035q`\023i8i\035XuCu =\012X0\020`5=\000^w\020%/&\036\017\035dx\006%1(\035SxCg-,\007TcCg.=\001\020s\014i.<\033C\010Su\017iayI\001\006\177v\005v$=$\177v\005v$=I_vCq),I@q\027f)i\017B\177\016%5!\014\020c\026w'(\012U\005Q`\023i8\005|u\025`-\004\025>Rc\004\0208F,\010Su\017iayI\003\010Su\017iaxI\006\010Su\017iayI\007\010Su\017iaxI\007\010Su\017iaxI\005";
		int length = b.length();
		// The first entry's length is given here (21 chars); every later length is the char that
		// directly follows the previous entry.
		char c = '\u0015';
		int i = -1;
		// Per-block XOR key; it is combined with one of seven constants chosen by the char's
		// position within the entry.
		int key = 123;
		boolean secondBlock = false;
		while (true) {
			// Steps i past the length char so the substring starts at the entry's first char.
			i++;
			final char[] o = b.substring(i, i + c).toCharArray();
			int counter = 0;
			do {
				int t;
				// The constants cycle with period 7, so position 7 of an entry reuses the constant
				// of position 0.
				switch (counter % 7) {
				case 0:
					t = 75;
					break;
				case 1:
					t = 107;
					break;
				case 2:
					t = 24;
					break;
				case 3:
					t = 126;
					break;
				case 4:
					t = 58;
					break;
				case 5:
					t = 50;
					break;
				default:
					t = 18;
					break;
				}
				// For example, position 0 of a first-block entry is XORed with 123 ^ 75, which is
				// 48.
				o[counter] = (char) (o[counter] ^ (key ^ t));
			} while (++counter < o.length);
			a[index++] = new String(o).intern();
			// After the entry, i points at the next length char; once it reaches the end of the
			// string the current block is finished.
			if ((i += c) < length) {
				c = b.charAt(i);
				continue;
			}
			// The loop runs exactly twice: the first exhaustion switches to the second block, the
			// second one stops.
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			// The second block uses its own key (72) and a first entry length of 29.
			b = "UB<C\027Z5e\003$^\027Z*bW3^^Zj#W?\026CJj-\031DB9XR\025<#W8SR\012;w@8\026\001\022;gJ>Q+WK5\026\002\033.`Kp_\001Z<jO<S\026Z-jW8\026\006\022?#S\"_\037\033(z\0033Y\036\025/q\004NL4S\004AJ1E";
			length = b.length();
			c = '\u001d';
			i = -1;
			key = 72;
		}
		stringTable = a;
	}
	private static final long serialVersionUID = 1L;
	/**
	 * Null until the constructor's applySettings call; afterwards it is the single object that the
	 * colour listener, applyChanges and getSettings all share.
	 */
	private PatchSettings settings = null;
	private JColorChooser colorChooser;
	private JButton primaryColorButton;
	private JButton secondaryColorButton;
	/**
	 * Tells the shared colour-chooser OK action which button to update: 0 for primary, 1 for
	 * secondary.
	 */
	private int colorTarget;
	private final ButtonGroup modeGroup = new ButtonGroup();
	/**
	 * Stays CANCEL_OPTION unless the apply path sets OK_OPTION, so closing the window or using the
	 * reset button makes showDialog report cancel.
	 */
	private int result = JOptionPane.CANCEL_OPTION;
	private PatchMode mode = PatchMode.VIRTUAL;
	private JSlider intensitySlider;
	private JRadioButton firstOptionRadio;
	private JRadioButton secondOptionRadio;
	private JRadioButton thirdOptionRadio;
	private JRadioButton fourthOptionRadio;
	private JTextField valueField;
	private JLabel valueLabel;
	private JTextField rateField;
	private JLabel rateLabel;
	private DoubleSlider offsetSlider;
	private DoubleSlider gainSlider;
	private DoubleSlider biasSlider;
	private JSlider levelSlider;
	private JTextArea infoArea;
	private JLabel countLabel;
	/**
	 * Selects the enable pattern in updateEnabledState (0 enables the whole form; 1 and 2 switch
	 * off particular buttons).
	 */
	private int state = 0;
	private JButton applyButton;
	private JButton resetButton;
	private JButton defaultsButton;
	private String applyText;
	private String resetText;
	private AppConfig config;
	public PatchOptionsDialog(final Window parent, final PatchMode mode) {
		// The title is the mode's own label followed by a localized suffix; APPLICATION_MODAL
		// makes setVisible(true) block until the dialog is hidden.
		super(parent, mode.getLabel() + Messages.get(PatchOptionsDialog.stringTable[0xF]),
				Dialog.ModalityType.APPLICATION_MODAL);
		this.mode = mode;
		config = AppConfig.getInstance();
		applyText = Messages.get(PatchOptionsDialog.stringTable[11]);
		resetText = Messages.get(PatchOptionsDialog.stringTable[0x13]);
		colorChooser = new JColorChooser();
		colorChooser.setPreviewPanel(new JPanel());
		getContentPane().setLayout(
				new MigLayout("", PatchOptionsDialog.stringTable[0x11], PatchOptionsDialog.stringTable[0xC]));
		// Every widget must exist before applySettings and updateEnabledState run, because both
		// write straight into these fields.
		buildInfoArea();
		buildIntensityRow();
		buildValueFields();
		buildModeRadios();
		buildColorButtons();
		buildGainSlider();
		buildBiasSlider();
		buildLevelSlider();
		buildOffsetSlider();
		buildActionButtons();
		// pack comes before setLocationRelativeTo so the final size is known when the dialog is
		// centred on parent.
		pack();
		setLocationRelativeTo(parent);
		// Calls refreshSizeInfo, which may write a candidate count into infoArea; refreshInfo runs
		// after it and replaces that text whenever describe returns a value.
		applySettings(new PatchSettings(Defaults.getInstance().settingsFor(this.mode)));
		refreshInfo();
		updateEnabledState();
	}
	private void buildActionButtons() {
		defaultsButton = new JButton(Messages.get(PatchOptionsDialog.stringTable[0x14]));
		defaultsButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Passing null makes applySettings rebuild settings from the mode alone,
				// discarding the user's edits.
				resetToDefaults();
			}
		});
		getContentPane().add(defaultsButton, PatchOptionsDialog.stringTable[0x2A]);
		applyButton = new JButton(applyText);
		applyButton.setIcon(IconLoader.loadIcon(PatchOptionsDialog.stringTable[0xD], PatchOptionsDialog.stringTable[0x46], 12));
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// If parsing fails or the user answers No, nothing is saved and the dialog stays
				// open for correction.
				if (applyChanges()) {
					// This save uses the config flag as override; showPatchDialog stores the same
					// settings again with override false once the dialog has closed.
					saveSettings(settings, config.isFlag());
					updateEnabledState();
					if (true) {
						result = JOptionPane.OK_OPTION;
						setVisible(false);
					}
				}
			}
		});
		getContentPane().add(applyButton, PatchOptionsDialog.stringTable[0x19]);
		resetButton = new JButton(resetText);
		resetButton.setIcon(IconLoader.loadIcon(PatchOptionsDialog.stringTable[0x1B], PatchOptionsDialog.stringTable[0x23], 12));
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// The text and enabled state are changed before branching, so in the branch that
				// keeps the dialog open the button stays disabled with its new label.
				resetButton.setText(Messages.get(PatchOptionsDialog.stringTable[0x32]));
				resetButton.setEnabled(false);
				// Only DEMO_HQ_FLATTEN with state 1 keeps the dialog open and resets AppConfig;
				// every other combination just hides it, leaving result as cancel.
				if ((mode != PatchMode.DEMO_HQ_FLATTEN) || (state != 1)) {
					setVisible(false);
					return;
				}
				AppConfig.getInstance().reset();
			}
		});
		getContentPane().add(resetButton, PatchOptionsDialog.stringTable[0x31]);
	}
	private void buildBiasSlider() {
		final String textTip = Messages.get(PatchOptionsDialog.stringTable[0x1F]);
		final JLabel label = new JLabel(Messages.get(PatchOptionsDialog.stringTable[0x53]) + "");
		label.setToolTipText(textTip);
		getContentPane().add(label, PatchOptionsDialog.stringTable[0x20]);
		// Bias is a double-valued slider from 0.1 to 6.1; its display text is the slider's own
		// formatter followed by a format pattern from the table.
		biasSlider = new DoubleSlider(0.1f, 6.1f, 0.1f);
		biasSlider.setToolTipText(textTip);
		getContentPane().add(biasSlider, PatchOptionsDialog.stringTable[0x38]);
		FormBuilder.installSliderUiWithFormatter(biasSlider,
				biasSlider.getFormatter().andThen(bias -> String.format(PatchOptionsDialog.stringTable[0x10], bias)));
	}
	private void buildColorButtons() {
		final JLabel Ltarget = new JLabel(Messages.get(PatchOptionsDialog.stringTable[0x2]) + "");
		getContentPane().add(Ltarget, PatchOptionsDialog.stringTable[0x4C]);
		// One listener serves both chooser dialogs; it decides which colour to write by reading
		// colorTarget, which each button sets just before opening its chooser.
		final ActionListener okAction = new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				final Color color = colorChooser.getColor();
				if (color != null) {
					// keep the chosen colour at least minimally visible
					final int alpha = Math.max(1, ImageUtils.alphaFor(color));
					final Color opaque = new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
					if (colorTarget == 0) {
						// The colour goes into settings at once, so it is part of the stored
						// settings whether or not the other fields later parse.
						settings.setPrimaryColor(opaque);
						primaryColorButton.setBackground(opaque);
					} else {
						settings.setSecondaryColor(opaque);
						secondaryColorButton.setBackground(opaque);
					}
				}
			}
		};
		primaryColorButton = new JButton(Messages.get(PatchOptionsDialog.stringTable[0x1C]));
		primaryColorButton.setToolTipText(Messages.get(PatchOptionsDialog.stringTable[0x15]));
		primaryColorButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				colorTarget = 0;
				// The chooser is modal and shares the one colorChooser instance, so it opens
				// showing the last colour picked for either button.
				final JDialog dialog = JColorChooser.createDialog(PatchOptionsDialog.this,
						PatchOptionsDialog.stringTable[0x3E], true, colorChooser, okAction, null);
				dialog.setVisible(true);
			}
		});
		getContentPane().add(primaryColorButton, PatchOptionsDialog.stringTable[0x4D]);
		secondaryColorButton = new JButton(Messages.get(PatchOptionsDialog.stringTable[0x27]));
		secondaryColorButton.setToolTipText(Messages.get(PatchOptionsDialog.stringTable[0x24]));
		secondaryColorButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				colorTarget = 1;
				final JDialog dialog = JColorChooser.createDialog(PatchOptionsDialog.this,
						PatchOptionsDialog.stringTable[8], true, colorChooser, okAction, null);
				dialog.setVisible(true);
			}
		});
		getContentPane().add(secondaryColorButton, PatchOptionsDialog.stringTable[0x2C]);
		ActionFactory2.refresh();
	}
	private void buildGainSlider() {
		final String textTip = Messages.get(PatchOptionsDialog.stringTable[0x50]);
		final JLabel label = new JLabel(Messages.get(PatchOptionsDialog.stringTable[0x37]) + "");
		label.setToolTipText(textTip);
		getContentPane().add(label, PatchOptionsDialog.stringTable[0]);
		// Gain runs from 0.1 to 4.1, with the same formatter chaining as the bias slider.
		gainSlider = new DoubleSlider(0.1f, 4.1f, 0.1f);
		gainSlider.setToolTipText(textTip);
		getContentPane().add(gainSlider, PatchOptionsDialog.stringTable[0x1E]);
		FormBuilder.installSliderUiWithFormatter(gainSlider,
				gainSlider.getFormatter().andThen(gain -> String.format(PatchOptionsDialog.stringTable[0x1A], gain)));
	}
	private void buildInfoArea() {
		infoArea = new JTextArea();
		infoArea.setWrapStyleWord(true);
		infoArea.setLineWrap(true);
		// Read-only; the text is written by refreshInfo and refreshSizeInfo.
		infoArea.setEditable(false);
		getContentPane().add(infoArea, PatchOptionsDialog.stringTable[0x1D]);
	}
	private void buildIntensityRow() {
		final String textTip = Messages.get(PatchOptionsDialog.stringTable[1]);
		countLabel = new JLabel(Messages.get(PatchOptionsDialog.stringTable[0x3A]) + "");
		getContentPane().add(countLabel, PatchOptionsDialog.stringTable[0x43]);
		countLabel.setToolTipText(textTip);
		// Intensity runs from 1 to 128; the value set here is replaced by applySettings in the
		// constructor.
		intensitySlider = new JSlider(1, 128);
		intensitySlider.setToolTipText(textTip);
		intensitySlider.setValue(0);
		getContentPane().add(intensitySlider, PatchOptionsDialog.stringTable[0x3F]);
		FormBuilder.installSliderUiWithFormatter(intensitySlider, (intensity) -> {
			return intensity + PatchOptionsDialog.stringTable[0x29];
		});
		// The dialog itself is handed to the forwarder for each intensity change.
		intensitySlider.addChangeListener(new ChangeForwarder(this));
	}
	private void buildLevelSlider() {
		final String textTip = Messages.get(PatchOptionsDialog.stringTable[0x34]);
		final JLabel label = new JLabel(Messages.get(PatchOptionsDialog.stringTable[0x47]) + "");
		label.setToolTipText(textTip);
		getContentPane().add(label, PatchOptionsDialog.stringTable[0x30]);
		// Level has only two positions, 1 and 2, and is displayed as a plain number.
		levelSlider = new JSlider(1, 2);
		levelSlider.setToolTipText(textTip);
		levelSlider.setValue(1);
		getContentPane().add(levelSlider, PatchOptionsDialog.stringTable[0x2B]);
		FormBuilder.installSliderUiWithFormatter(levelSlider, (level) -> {
			return "" + level;
		});
	}
	private void buildModeRadios() {
		final JLabel label = new JLabel(Messages.get(PatchOptionsDialog.stringTable[0x52]) + "");
		getContentPane().add(label, PatchOptionsDialog.stringTable[0x18]);
		firstOptionRadio = new JRadioButton(Messages.get(PatchOptionsDialog.stringTable[0x2F]));
		firstOptionRadio.setToolTipText(Messages.get(PatchOptionsDialog.stringTable[0x51]));
		// All four radios share modeGroup, so selecting one deselects the others; each selection
		// refreshes which fields apply.
		modeGroup.add(firstOptionRadio);
		firstOptionRadio.addActionListener((event) -> {
			updateFieldStates();
		});
		getContentPane().add(firstOptionRadio, PatchOptionsDialog.stringTable[0x36]);
		secondOptionRadio = new JRadioButton(Messages.get(PatchOptionsDialog.stringTable[0x3D]));
		secondOptionRadio.setToolTipText(Messages.get(PatchOptionsDialog.stringTable[0x42]));
		modeGroup.add(secondOptionRadio);
		secondOptionRadio.addActionListener((event) -> {
			updateFieldStates();
		});
		getContentPane().add(secondOptionRadio, PatchOptionsDialog.stringTable[0x4E]);
		thirdOptionRadio = new JRadioButton(Messages.get(PatchOptionsDialog.stringTable[0x33]));
		thirdOptionRadio.setToolTipText(Messages.get(PatchOptionsDialog.stringTable[0x17]));
		modeGroup.add(thirdOptionRadio);
		thirdOptionRadio.addActionListener((event) -> {
			updateFieldStates();
		});
		getContentPane().add(thirdOptionRadio, PatchOptionsDialog.stringTable[0x4B]);
		fourthOptionRadio = new JRadioButton(Messages.get(PatchOptionsDialog.stringTable[0x21]));
		fourthOptionRadio.setToolTipText(Messages.get(PatchOptionsDialog.stringTable[0x28]));
		modeGroup.add(fourthOptionRadio);
		fourthOptionRadio.addActionListener((event) -> {
			updateFieldStates();
		});
		getContentPane().add(fourthOptionRadio, PatchOptionsDialog.stringTable[0x4B]);
	}
	private void buildOffsetSlider() {
		final String textTip = Messages.get(PatchOptionsDialog.stringTable[0x45]);
		final JLabel label = new JLabel(Messages.get(PatchOptionsDialog.stringTable[0x44]) + "");
		label.setToolTipText(textTip);
		getContentPane().add(label, PatchOptionsDialog.stringTable[0x2E]);
		offsetSlider = new DoubleSlider(-1.0, 1.0, 0.1);
		offsetSlider.setToolTipText(textTip);
		// Labels are keyed by the slider's underlying integer positions 0 and 20.
		final Hashtable<Integer, JLabel> table = new Hashtable<Integer, JLabel>();
		table.put( 0, new JLabel(Messages.get(PatchOptionsDialog.stringTable[0x25])));
		table.put(20, new JLabel(Messages.get(PatchOptionsDialog.stringTable[0x3])));
		offsetSlider.setLabelTable(table);
		offsetSlider.setPaintLabels(true);
		getContentPane().add(offsetSlider, PatchOptionsDialog.stringTable[0x12]);
		FormBuilder.installSliderUiWithFormatter(offsetSlider,
				offsetSlider.getFormatter().andThen(offset -> String.format(PatchOptionsDialog.stringTable[0x6], offset)));
	}
	private void buildValueFields() {
		final String textTip = Messages.get(PatchOptionsDialog.stringTable[0x4F]);
		valueLabel = new JLabel(Messages.get(PatchOptionsDialog.stringTable[5]) + PatchOptionsDialog.stringTable[0x49]);
		getContentPane().add(valueLabel, PatchOptionsDialog.stringTable[0x3C]);
		valueLabel.setToolTipText(textTip);
		valueField = new JTextField();
		valueField.setToolTipText(textTip);
		// Ten columns sets the preferred width only; the value is checked in applyChanges.
		valueField.setColumns(10);
		getContentPane().add(valueField, PatchOptionsDialog.stringTable[0xA]);
		final String textTip_1 = Messages.get(PatchOptionsDialog.stringTable[0x16]);
		rateLabel = new JLabel(Messages.get(PatchOptionsDialog.stringTable[0xE]) + PatchOptionsDialog.stringTable[0x9]);
		rateLabel.setToolTipText(textTip_1);
		getContentPane().add(rateLabel, PatchOptionsDialog.stringTable[0x4A]);
		rateField = new JTextField();
		rateField.setToolTipText(textTip_1);
		rateField.setColumns(10);
		getContentPane().add(rateField, PatchOptionsDialog.stringTable[0x3B]);
	}
	/**
	 * Does nothing unless the mode is DEMO_PATCH or DEMO_HQ_FLATTEN; it counts the candidates
	 * config finds for the current intensity and shows that count.
	 */
	final void refreshSizeInfo() {
		if ((mode == PatchMode.DEMO_PATCH) || (mode == PatchMode.DEMO_HQ_FLATTEN)) {
			final float intensity = intensitySlider.getValue();
			final int count = config.findCandidates(null, intensity).size();
			int state;
			// For example, if no candidates are found in DEMO_PATCH the count label and info area
			// get state 2, in DEMO_HQ_FLATTEN they get state 3, and with one or more candidates
			// they get 0.
			if (count <= 0) {
				if (mode == PatchMode.DEMO_PATCH) {
					state = 2;
				} else {
					state = 3;
				}
			} else {
				state = 0;
			}
			ActionFactory2.setState(countLabel, state);
			ActionFactory2.setState(infoArea, state);
			infoArea.setText(count + Messages.get(PatchOptionsDialog.stringTable[0x2D]));
		}
	}
	private void refreshInfo() {
		final FileVariant variant = config.getVariant();
		// The warning is only informational; describe is still called with the null variant.
		if (variant == null) {
			JOptionPane.showMessageDialog(null, Messages.get(PatchOptionsDialog.stringTable[0x40]), "",
					JOptionPane.WARNING_MESSAGE);
		}
		String info = AppConfig.describe(variant);
		if (info != null) {
			// The original variant in DEMO_PATCH gets three extra localized sentences appended to
			// its description.
			if ((variant == FileVariant.ORIG) && (mode == PatchMode.DEMO_PATCH)) {
				info += Messages.get(PatchOptionsDialog.stringTable[7]) + Messages.get(PatchOptionsDialog.stringTable[0x39])
						+ Messages.get(PatchOptionsDialog.stringTable[0x22]);
			}
			infoArea.setText(info);
			ActionFactory2.setState(infoArea, 2);
		}
	}
	private void updateEnabledState() {
		final boolean enabled = (state == 0);
		// The whole dialog is enabled or disabled first; the calls after it then override
		// particular controls, so they must stay after this call.
		ActionFactory2.setTreeEnabled(this, enabled);
		applyButton.setEnabled(state != 1);
		defaultsButton.setEnabled(enabled);
		// Reset needs both no calibration in AppConfig and a state other than 2.
		resetButton.setEnabled(!AppConfig.getInstance().hasCalibration() && (state != 2));
		if (enabled) {
			// Field-level rules from the radios apply only when the whole form is enabled.
			updateFieldStates();
		}
		// Intensity is meaningless for VIRTUAL, so its label and slider are switched off there
		// whatever the state.
		final boolean en = mode != PatchMode.VIRTUAL;
		countLabel.setEnabled(en);
		intensitySlider.setEnabled(en);
		// The offset slider follows the global read-only flag rather than state.
		offsetSlider.setEnabled(!AppConfig.readOnly);
	}
	/**
	 * The first radio disables the secondary colour and the value field; only the second radio
	 * enables the rate field.
	 */
	private void updateFieldStates() {
		secondaryColorButton.setEnabled(!firstOptionRadio.isSelected());
		valueField.setEnabled(!firstOptionRadio.isSelected());
		valueLabel.setEnabled(!firstOptionRadio.isSelected());
		rateField.setEnabled(secondOptionRadio.isSelected());
		rateLabel.setEnabled(secondOptionRadio.isSelected());
	}
	private void resetToDefaults() {
		applySettings((PatchSettings) null);
	}
	private void applySettings(final PatchSettings defaults) {
		// A null argument builds fresh settings from the current mode; otherwise the given object
		// is taken as the settings being edited.
		settings = ((defaults != null) ? defaults : new PatchSettings(mode));
		// Clearing first means a mode outside 0..3 leaves no radio selected.
		modeGroup.clearSelection();
		switch (settings.getMode()) {
		case 0:
			firstOptionRadio.setSelected(true);
			break;
		case 1:
			secondOptionRadio.setSelected(true);
			break;
		case 2:
			thirdOptionRadio.setSelected(true);
			break;
		case 3:
			fourthOptionRadio.setSelected(true);
			break;
		}
		updateFieldStates();
		primaryColorButton.setBackground(settings.getPrimaryColor());
		secondaryColorButton.setBackground(settings.getSecondaryColor());
		// Value and rate are shown through table format patterns, so the text the user edits is
		// the formatted form.
		valueField.setText(String.format(PatchOptionsDialog.stringTable[0x48], settings.getValue()));
		rateField.setText(String.format(PatchOptionsDialog.stringTable[0x4], settings.getRate()));
		offsetSlider.setDoubleValue(settings.getOffset());
		gainSlider.setDoubleValue(settings.getGain());
		biasSlider.setDoubleValue(settings.getBias());
		levelSlider.setValue(settings.getLevel());
		intensitySlider.setValue(settings.getIntensity());
		// Runs last so the candidate count uses the intensity just loaded.
		refreshSizeInfo();
	}
	public PatchSettings getSettings() {
		return settings;
	}
	public boolean applyChanges() {
		// The mode is written before the fields are parsed, so a parse failure still leaves the
		// new mode in settings.
		if (firstOptionRadio.isSelected()) {
			settings.setMode((byte) 0);
		} else if (secondOptionRadio.isSelected()) {
			settings.setMode((byte) 1);
		} else if (thirdOptionRadio.isSelected()) {
			settings.setMode((byte) 2);
		} else if (fourthOptionRadio.isSelected()) {
			settings.setMode((byte) 3);
		}
		try {
			// Value is parsed with bounds 0 to 100 and rate with bounds 0 to 1; an exception from
			// either aborts with a beep and a log entry and returns false.
			settings.setValue(NumberParser.parseClamped(valueField.getText(), (double) (0.0f), (double) (100.0f)).floatValue());
			settings.setRate(NumberParser.parseClamped(rateField.getText(), (double) (0.0f), (double) (1.0f)).floatValue());
		} catch (Exception e) {
			Toolkit.getDefaultToolkit().beep();
			Log.logger.error(Log.describe(e));
			return false;
		}
		settings.setOffset((float) offsetSlider.getDoubleValue());
		settings.setGain((float) gainSlider.getDoubleValue());
		settings.setBias((float) biasSlider.getDoubleValue());
		// Level and intensity are narrowed to byte before storing.
		settings.setLevel((byte) levelSlider.getValue());
		settings.setIntensity((byte) intensitySlider.getValue());
		AppConfig.getInstance();
		final Window windowAncestor = SwingUtilities.getWindowAncestor(this);
		final int answer = JOptionPane.showConfirmDialog(windowAncestor,
				Messages.get(PatchOptionsDialog.stringTable[0x41]), Messages.get(PatchOptionsDialog.stringTable[0x26]),
				JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
		// Only an explicit No rejects; closing the confirmation window returns CLOSED_OPTION and
		// counts as acceptance.
		return answer != JOptionPane.NO_OPTION;
	}
	public int showDialog() {
		// Blocks because the dialog is modal; result is read only after a listener has hidden the
		// dialog.
		setVisible(true);
		return result;
	}
	public static boolean showPatchDialog(final Window parent, final PatchMode mode, boolean readOnly) {
		// Only VIRTUAL, DEMO_PATCH and DEMO_HQ_FLATTEN can open the dialog; any other mode is
		// logged and reported as not applied.
		switch (mode) {
		case VIRTUAL:
		case DEMO_PATCH:
		case DEMO_HQ_FLATTEN:
			break;
		default:
			Log.logger.error(PatchOptionsDialog.stringTable[0x35] + mode);
			return false;
		}
		final PatchOptionsDialog dialog = new PatchOptionsDialog(parent, mode);
		if (dialog.showDialog() == JOptionPane.OK_OPTION) {
			final PatchSettings updatedSettings = dialog.getSettings();
			// The update on AppConfig is begun before this second save, which uses override false.
			AppConfig.getInstance().beginUpdate();
			saveSettings(updatedSettings, false);
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Stores through the AppConfig singleton and then refreshes the current project view so the
	 * change shows at once.
	 */
	private static void saveSettings(final PatchSettings settings, final boolean override) {
		final AppConfig config = AppConfig.getInstance();
		config.store(settings, override);
		AppBase.getSession().getProject().getView().refresh();
	}
}

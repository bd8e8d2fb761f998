package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

import geometry.Displacement;
import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

public class TransformPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final String[] STRINGS;

	// Shared marker array; the null checks on it guard paths that normally do not run.
	private static int[] flags;

	public JSpinner getSpinner() {
		return this.spinner;
	}

	public void addUpdateListener(UpdateListener listener) {
		this.listenerList.add(UpdateListener.class, listener);
	}
	
	public void removeUpdateListener(UpdateListener listener) {
		this.listenerList.remove(UpdateListener.class, listener);
	}
	
	public UpdateListener[] getUpdateListeners() {
		return this.listenerList.getListeners(UpdateListener.class);
	}
	
	public SettingsStore getPreferences() {
		return this.preferences;
	}

	public void setPreferences(SettingsStore preferences) {
		this.preferences = preferences;
	}

	public Double computeStepValue(final TransformMode mode) {
		final String input = findTextField(this.spinner).getText();
		Measure m = null;
		switch (mode) {
		case TRANSLATE:
			m = LocaleSwitcher.parse(input, Quantity.LENGTH);
			break;
		case DEFAULT:
		default:
			break;
		case ROTATE:
			m = AngleUnit.DEGREE.parse(input, true);
			break;
		}
		if (m != null) {
			return m.doubleValue();
		} else {
			if (Logger2.current() != null) {
				setFlags(new int[2]);
			}
			return null;
		}
	}

	public double getValue() {
		return this.spinnerModel.getNumber().doubleValue();
	}

	public double getScale() {
		return this.scale;
	}
	
	public static final String MODE_KEY_DEFAULT;
	
	public static final String MODE_KEY_SECOND;

	public static final String MODE_KEY_THIRD;

	public static final int STEP_UP = 1;

	public static final int STEP_DOWN = 2;

	public void updateStepSize() {
		final int[] flagsSnapshot = getFlags();
		final JFormattedTextField text = findTextField(this.spinner);
		int j = text.getCaretPosition();
		final String s = text.getText();
		int val_idx = s.length();
		int dot_pos = s.indexOf("");
		int raw;
		if (dot_pos == -1) {
			raw = 1 * ((val_idx) - j + 1);
			if (flagsSnapshot == null) {
				Logger2.print("");
				raw = 1 * ((dot_pos) - j + 1);
			}
		} else {
			raw = 1 * ((dot_pos) - j + 1);
		}
		this.spinnerModel.setStepSize(Integer.valueOf(raw));
		System.out.println(STRINGS[7] + this.scale);
	}

	private String modeKey;

	private int precision;
	private DialogRegistry controller;
	private final EventListenerList listenerList;
	private JSpinner spinner;
	private SpinnerNumberModel spinnerModel;
	private JButton incrementButton;
	private JButton decrementButton;
	private int margin;
	private double scale;
	private JPanel togglePanel;
	private JToggleButton defaultToggle;
	private JToggleButton secondToggle;
	private JToggleButton thirdToggle;
	private final ButtonGroup toggleGroup;
	private JPanel labelPanel;
	private JLabel label;
	private SettingsStore preferences;
	private JPanel innerPanel;

	private boolean refreshing = false;

	public TransformPanel(DialogRegistry controller, Container containerPanel, String title, int axis, int coordType) {
		this.modeKey = STRINGS[16];
		this.precision = 1;
		this.controller = null;
		this.listenerList = new EventListenerList();
		this.margin = 1;
		this.scale = 1.0;
		this.toggleGroup = new ButtonGroup();
		this.preferences = AppContext.getPreferences();
		this.setBorder(null);
		this.controller = controller;
		try {
			this.innerPanel = new JPanel();
			this.setLayout(new MigLayout(STRINGS[15], STRINGS[43], STRINGS[31]));
			this.setPreferredSize(new Dimension(120, 86));
			this.innerPanel.setLayout(new MigLayout(STRINGS[24], STRINGS[18], STRINGS[47]));
			this.add(this.innerPanel, STRINGS[41]);
			{
				this.decrementButton = new JButton("");
				this.decrementButton.setIcon(IconLoader.loadIcon(STRINGS[0], STRINGS[37], 16));
				this.decrementButton.setMargin(new Insets(0, this.margin, 0, this.margin));
				this.decrementButton.addActionListener(event -> applyStep(-1));
				this.togglePanel = new JPanel();
				this.innerPanel.add(this.togglePanel, STRINGS[55]);
				this.togglePanel.setLayout(new MigLayout(STRINGS[24], STRINGS[35], STRINGS[20]));
				this.defaultToggle = new JToggleButton("");
				this.defaultToggle.setSelected(true);
				modeKey = MODE_KEY_DEFAULT;
				this.toggleGroup.add(this.defaultToggle);
				this.defaultToggle.setIcon(IconLoader.loadIcon(STRINGS[28], STRINGS[34], 24));
				this.defaultToggle.setSelectedIcon(IconLoader.loadIcon(STRINGS[28], STRINGS[53], 24));
				this.defaultToggle.setToolTipText(STRINGS[22]);
				this.defaultToggle.setMargin(new Insets(0, 0, 0, 0));
				this.defaultToggle.setBorderPainted(false);
				this.defaultToggle.setOpaque(true);
				this.defaultToggle.setContentAreaFilled(false);
				this.defaultToggle.addActionListener(event -> {
					modeKey = MODE_KEY_DEFAULT;
					refreshLabel();
				});
				this.togglePanel.add(this.defaultToggle, STRINGS[2]);
				this.secondToggle = new JToggleButton("");
				this.toggleGroup.add(this.secondToggle);
				this.secondToggle.setIcon(IconLoader.loadIcon(STRINGS[28], STRINGS[57], 24));
				this.secondToggle.setSelectedIcon(IconLoader.loadIcon(STRINGS[28], STRINGS[11], 24));
				this.secondToggle.setToolTipText(STRINGS[36]);
				this.secondToggle.setMargin(new Insets(0, 0, 0, 0));
				this.secondToggle.setBorderPainted(false);
				this.secondToggle.setFocusPainted(true);
				this.secondToggle.setOpaque(true);
				this.secondToggle.setContentAreaFilled(false);
				this.secondToggle.addActionListener(event -> {
					modeKey = STRINGS[56];
					refreshLabel();
				});
				this.togglePanel.add(this.secondToggle, STRINGS[12]);
				this.thirdToggle = new JToggleButton("");
				this.toggleGroup.add(this.thirdToggle);
				this.thirdToggle.setIcon(IconLoader.loadIcon(STRINGS[28], STRINGS[32], 24));
				this.thirdToggle.setSelectedIcon(IconLoader.loadIcon(STRINGS[28], STRINGS[3], 24));
				this.thirdToggle.setToolTipText(STRINGS[50]);
				this.thirdToggle.setMargin(new Insets(0, 0, 0, 0));
				this.thirdToggle.setBorderPainted(false);
				this.thirdToggle.setFocusPainted(true);
				this.thirdToggle.setOpaque(true);
				this.thirdToggle.setContentAreaFilled(false);
				this.thirdToggle.addActionListener(event -> {
					modeKey = STRINGS[52];
					refreshLabel();
				});
				this.togglePanel.add(this.thirdToggle, STRINGS[14]);
				this.innerPanel.add(this.decrementButton, STRINGS[1]);
			}
			{
				this.spinnerModel = new SpinnerNumberModel(1.0, 0.0, 1000.0, 0.01);
				this.spinnerModel.addChangeListener(event -> refreshLabel());
				this.spinner = new JSpinner(this.spinnerModel);
				((JSpinner.NumberEditor) this.spinner.getEditor()).getFormat();
				this.innerPanel.add(this.spinner, STRINGS[4]);
				final JFormattedTextField text = findTextField(this.spinner);
				if (text != null) {
					text.setHorizontalAlignment(SwingConstants.CENTER);
					text.setMargin(new Insets(0, this.margin, 0, this.margin));
					text.setFont(new Font(STRINGS[54], Font.BOLD, 10));
				}
				text.addKeyListener(new KeyHandler2(this));
			}
			{
				this.incrementButton = new JButton("");
				this.incrementButton.addActionListener(event -> applyStep(STEP_UP));
				this.incrementButton.setMargin(new Insets(0, this.margin, 0, this.margin));
				this.incrementButton.setIcon(IconLoader.loadIcon(STRINGS[44], STRINGS[51], 16));
				this.innerPanel.add(this.incrementButton, STRINGS[46]);
			}
			{
				this.labelPanel = new JPanel();
				this.innerPanel.add(this.labelPanel, STRINGS[5]);
				this.labelPanel.setLayout(
						new MigLayout(STRINGS[24], STRINGS[49], STRINGS[19]));
			}
			{
				this.label = new JLabel(STRINGS[33]);
				this.labelPanel.add(this.label, STRINGS[29]);
			}
			LocaleSwitcher.addUnitObserver((Observer)this::onModelChanged, Quantity.LENGTH.getUnitProperty());
			LocaleSwitcher.addUnitObserver((Observer)this::onModelChanged, Quantity.ANGLE.getUnitProperty());
		} catch (final Exception e) {
			Log.LOGGER.debug(Log.describe(e));
		}
	}

	public void onModelChanged(Observable source, Object event) {
		refreshLabel();
	}

	public void refreshLabel() {
		final int[] flagsSnapshot = getFlags();
		this.controller.getDrawingContext();
		final TransformHandle ah = TransformHandle.current();
		final TransformMode wt = ah.transformMode;
		String unit = "";
		String displayedWith = "";
		String tip = "";

		switch (wt) {
		case TRANSLATE:
			displayedWith = STRINGS[6]
					+ Translator.translate(STRINGS[38]) + STRINGS[39];
			unit = this.modeKey.replace(STRINGS[40], "");
			final String value = String.format(displayedWith, CollectionUtils.format(this.getValue())
					, unit);
			this.label.setText(value);
			tip = String.format(Translator.translate(STRINGS[45]), LengthUnit.PIVOT.name());
			if (flagsSnapshot != null) {
				this.setToolTipText(tip);
				return;
			}
			// falls through to the rotation label
		case ROTATE:
			displayedWith = STRINGS[26]
					+ Translator.translate(STRINGS[25]) + STRINGS[9];
			unit = this.modeKey.replace(STRINGS[27], "");
			final String value2 = String.format(displayedWith,
					CollectionUtils.formatAngle(this.getValue(), AngleUnit.PIVOT), unit);
			this.label.setText(value2);
			tip = String.format(Translator.translate(STRINGS[23]), AngleUnit.PIVOT.name());
			if (flagsSnapshot == null) {
				return;
			}
			this.setToolTipText(tip);
			break;
		case DEFAULT:
		default:
			return;
		}
	}

	public JFormattedTextField findTextField(final JSpinner spinner) {
		final JComponent editor = spinner.getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			return ((JSpinner.DefaultEditor) editor).getTextField();
		} else {
			System.err.println(STRINGS[10] + spinner.getEditor().getClass() + STRINGS[13]);
			return null;
		}
	}

	public void applyStep(final int iteration) {
		final DrawingContext c = this.controller.getDrawingContext();
		if (c == null) {
			return;
		}
		final ViewState vs = ViewState.current();
		if (vs == null) {
			return;
		}
		final TransformHandle ah = TransformHandle.current();
		final Drawable l = AppRegistry.getSelectedDrawable();
		if (l == null) {
			return;
		}
		final Logger logger = Log.LOGGER;
		final StringBuilder append = new StringBuilder(STRINGS[30]);
		logger.debug(append.append(l.getLabel()).toString());
		final Logger r_2 = Log.LOGGER;
		final StringBuilder append2 = new StringBuilder(STRINGS[21]);
		r_2.debug(append2.append((AppRegistry.getActiveForm() != null) ? AppRegistry.getActiveForm().getLabel() : "").toString());
		final TransformMode wt = ah.transformMode;
		if(wt == TransformMode.DEFAULT) {
			return;
		}
		Constraints constraint = c.getConstraints();
		Displacement wix = null;
		final String key = this.modeKey;
		if (key.equals(MODE_KEY_DEFAULT)) {
			wix = new Displacement(constraint.getPrimaryAxis());
			wix.negate();
		} else if (key.equals(MODE_KEY_SECOND)) {
			wix = new Displacement(constraint.getSecondaryAxis());
		} else if (key.equals(MODE_KEY_THIRD)) {
			wix = new Displacement(constraint.getTertiaryAxis());
		}
		if (wix == null) {
			return;
		}
		if (!l.canTransform(wt, (Constraint) null)) {
			return;
		}
		Double gg = this.computeStepValue(wt);
		if (gg == null) {
			return;
		}
		if (wt == TransformMode.ROTATE) {
			// degrees to radians
			gg = gg * 0.017453292519943295;
		}

		c.beginTransform(l, wt, ah.label);
		c.applyTransform(l, wix, gg.doubleValue() * iteration, vs);
		DrawingContext.commit(l, vs.snapshot(), true);
	}

	private void notifyListeners() {
		try {
			if (!this.refreshing) {
				this.refreshing = true;
				UpdateEvent event = null;
				final UpdateListener[] listeners;
				for (int length = (listeners = this.getUpdateListeners()).length, i = 0; i < length; ++i) {
					final UpdateListener listener = listeners[i];
					if (event == null) {
						event = new UpdateEvent(this);
					}
					listener.onUpdate(event);
				}
				this.refreshing = false;
			}
		} catch (final Exception e) {
			Log.LOGGER.error(STRINGS[8] + e.getMessage());
		}
		this.refreshing = false;
	}

	public static void setFlags(int[] value) {
		flags = value;
	}

	public static int[] getFlags() {
		return flags;
	}

	static {
		// Decodes the string table used by this class.
		String[] table = new String[58];
		int count = 0;
		String encoded = "tR\003==neoP\002 (.cp\036\010~T\000?nq1,\010~T\000?nq1-\011|I\005 \021;Nr_\016~T\000?np1,\035\013!!6i\022~T\000?nq1/\021_s\177mvo^\033+\006!Y\030>\"\177\014NE\011#n2r|]\011in!IY\011s\"(biT\0026<21~^\031?*a\177rEL1+aer]\010in\023=\024\037s/#~hELv=}>uE\001?p\022H_\011+>$riT\010s+%xi^\036s\011|I\005 \0218Nr_\010~T\000?np1-\024=^\012s:)t=B\0306>abmX\002=+3\010~T\000?ns1-\010t_\0376:21,\006|I\005 `\031\006|I\005 `\033\012Fl74<.f@j1\002Fl\002Fl\015\\R\030:8$1tE\011>ta\024\\]\003=)aeuTL5'3bi\021\015+'2\017NE\011#=apoTL: a4n\010t_\0376:21-\004ID\036=\006!Y\030>\"\177\005|I\005 `\020tR\003==neoP\002 (.cp\036\026~T\000?nq1-\035\015?'&\177e\021\0176 5to\010SD\0104'/v=\006FV\036<9\034\006|I\005 \021;\004NE\011#\006|I\005 \0219\006Fl7\016\025\034\025\\]\003=)aeuTL +\"~sUL26(b\005pX\002&=\004P^\0326\023=\024\037s/-~sVLv=}>uE\001?p\005|I\005 `\015~T\000?nq1-\035\013!!6\006|I\005 `\030\006FV\036<9\034\020tR\003==neoP\002 (.cp\036\017NE\011#=apoTL: a4n\010~T\000?ns1,\006Fl7\016\025\034\006|I\005 `\031\015FV\036<9mrx_\0306<\034\024\\]\003=)aeuTL'&(cy\021\015+'2\004m]\031 \006|I\005 `\033\011|I\005 \0219Nr_\006YX\015?!&\014~T\000?nq1-\021_s\177\006|I\005 `\030";
		int encodedLength = "tR\003==neoP\002 (.cp\036\010~T\000?nq1,\010~T\000?nq1-\011|I\005 \021;Nr_\016~T\000?np1,\035\013!!6i\022~T\000?nq1/\021_s\177mvo^\033+\006!Y\030>\"\177\014NE\011#n2r|]\011in!IY\011s\"(biT\0026<21~^\031?*a\177rEL1+aer]\010in\023=\024\037s/#~hELv=}>uE\001?p\022H_\011+>$riT\010s+%xi^\036s\011|I\005 \0218Nr_\010~T\000?np1-\024=^\012s:)t=B\0306>abmX\002=+3\010~T\000?ns1-\010t_\0376:21,\006|I\005 `\031\006|I\005 `\033\012Fl74<.f@j1\002Fl\002Fl\015\\R\030:8$1tE\011>ta\024\\]\003=)aeuTL5'3bi\021\015+'2\017NE\011#=apoTL: a4n\010t_\0376:21-\004ID\036=\006!Y\030>\"\177\005|I\005 `\020tR\003==neoP\002 (.cp\036\026~T\000?nq1-\035\015?'&\177e\021\0176 5to\010SD\0104'/v=\006FV\036<9\034\006|I\005 \021;\004NE\011#\006|I\005 \0219\006Fl7\016\025\034\025\\]\003=)aeuTL +\"~sUL26(b\005pX\002&=\004P^\0326\023=\024\037s/-~sVLv=}>uE\001?p\005|I\005 `\015~T\000?nq1-\035\013!!6\006|I\005 `\030\006FV\036<9\034\020tR\003==neoP\002 (.cp\036\017NE\011#=apoTL: a4n\010~T\000?ns1,\006Fl7\016\025\034\006|I\005 `\031\015FV\036<9mrx_\0306<\034\024\\]\003=)aeuTL'&(cy\021\015+'2\004m]\031 \006|I\005 `\033\011|I\005 \0219Nr_\006YX\015?!&\014~T\000?nq1-\021_s\177\006|I\005 `\030".length();
		char chunkLength = '\u0010';
		int position = -1;
		setFlags(new int[4]);
		decode: while (true) {
			int key = 82;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 79;
						break;
					case 1:
						mask = 99;
						break;
					case 2:
						mask = 62;
						break;
					case 3:
						mask = 1;
						break;
					case 4:
						mask = 28;
						break;
					case 5:
						mask = 19;
						break;
					default:
						mask = 67;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String decoded = new String(chars).intern();
				table[count++] = decoded;
				if (stage == 0) {
					if ((position += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(position);
					} else {
						break decode;
					}
				} else {
					if ((position += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(position);
						continue decode;
					}
					encoded = "cV\032?\016'";
					encodedLength = "cV\032?\016'".length();
					chunkLength = '\u0006';
					position = -1;
				}
				key = 77;
				position++;
				chunk = encoded.substring(position, position + chunkLength);
				stage = 0;
			}
		}
		STRINGS = table;
		MODE_KEY_SECOND = table[42];
		MODE_KEY_THIRD = table[17];
		MODE_KEY_DEFAULT = table[48];
	}
}

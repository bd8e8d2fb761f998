/*
 * A Swing panel that shows one Measurement and reports user edits to a Listener. showItem fills
 * the labels and shows the option combo, flag box and unit controls only when the item has a batch
 * target; a null item hides every control. Each of the three input listeners calls owner.onChanged
 * unless the updating flag is set. showItem raises that flag around each selection it makes, so
 * filling the panel is not reported back as a user change. Layout constraints and label texts come
 * from the static strings array, which the static initializer fills before any panel is built.
 */
package unnamed;

import Registry2.NotNull;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import geom.Point3f;
import geom.Vector32;
import net.miginfocom.swing.MigLayout;

public class MeasurementPanel extends JPanel {

	@NotNull
	private final Entry3[] options;

	@NotNull
	private final ComboBoxModel<Entry3> optionModel;

	private JLabel titleLabel;

	private JLabel nameLabel;

	private JLabel codeLabel;

	private JLabel valueLabel;

	private JLabel gaugeLabel;

	private JComboBox<Entry3> optionCombo;

	private JCheckBox flagBox;

	private JLabel unitLabel;

	private JComboBox unitCombo;

	/**
	 * While true, the action events from the combos and the check box are ignored, and showItem
	 * returns without doing anything.
	 */
	private boolean updating = false;

	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	public boolean isUpdating() {
		return updating;
	}

	private Listener owner;

	public boolean isFlagSelected() {
		return flagBox.isSelected();
	}

	/**
	 * Components are added in a fixed order, each with its own constraint from strings, so
	 * changing the add order changes the layout. The options array and optionModel hold the same
	 * three entries in the same order, and indexOfOption and getSelectedValue rely on that. The
	 * closing showItem(null) starts the panel with every control hidden.
	 */
	public MeasurementPanel(@NotNull Listener owner) {
		super();
		this.owner = owner;
		setLayout(new MigLayout("", strings[1], strings[9]));
		titleLabel = new JLabel(strings[13]);
		add(titleLabel, strings[2]);
		nameLabel = new JLabel(strings[16]);
		add(nameLabel, strings[7]);
		codeLabel = new JLabel(strings[8]);
		add(codeLabel, strings[4]);
		valueLabel = new JLabel(strings[5]);
		add(valueLabel, strings[0]);
		gaugeLabel = new JLabel(strings[11]);
		add(gaugeLabel, strings[15]);
		options = new Entry3[]{Entry3.empty(), Entry3.of(new Vector32()), Entry3.of(new Point3f())};
		optionModel = new DefaultComboBoxModel<>(options);
		optionCombo = new JComboBox<>(optionModel);
		optionCombo.addActionListener(event -> {
			if (isUpdating()) {
				return;
			}
			this.owner.onChanged();
		});
		add(optionCombo, strings[6]);
		flagBox = new JCheckBox(strings[10]);
		flagBox.addActionListener(event -> {
			if (isUpdating()) {
				return;
			}
			this.owner.onChanged();
		});
		add(flagBox, strings[12]);
		unitLabel = new JLabel(strings[14]);
		add(unitLabel, strings[17]);
		unitCombo = new JComboBox<>();
		unitCombo.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
		// This selection is made before the listener is added, so it does not notify the owner.
		unitCombo.setSelectedItem(LengthUnit.METRE);
		unitCombo.addActionListener(event -> {
			if (isUpdating()) {
				return;
			}
			this.owner.onChanged();
		});
		add(unitCombo, strings[3]);
		showItem(null);
	}

	// Returns the index of the option with the given value, or 0 if none matches.
	private int indexOfOption(long value) {
		var strings = ParameterPanel.getStrings();
		int i = 0;
		while (strings != null || i < options.length) {
			// The first option with an equal value wins, so a value shared by two options always
			// maps to the lower index.
			if (value == options[i].getValue()) {
				return i;
			}
			i++;
			strings = null;
		}
		return 0;
	}

	public long getSelectedValue() {
		int i = optionCombo.getSelectedIndex();
		// A selected index of -1, meaning nothing is selected, falls back to the first option, so
		// the result is always the value of one of the three options.
		return options[i == -1 ? 0 : i].getValue();
	}

	public LengthUnit getSelectedUnit() {
		// The model holds only LengthUnit values, so the cast cannot fail. The result is null when
		// nothing is selected.
		return (LengthUnit) unitCombo.getSelectedItem();
	}

	public void showItem(Measurement item) {
		if (isUpdating()) {
			return;
		}
		if (item == null) {
			titleLabel.setVisible(false);
			nameLabel.setVisible(false);
			codeLabel.setVisible(false);
			valueLabel.setVisible(false);
			gaugeLabel.setVisible(false);
			optionCombo.setVisible(false);
			flagBox.setVisible(false);
			unitLabel.setVisible(false);
			unitCombo.setVisible(false);
		} else {
			String text = item.getName(false);
			titleLabel.setVisible(true);
			nameLabel.setVisible(true);
			// A null name or value text is shown as an empty string, so no text from the previous
			// item stays visible.
			nameLabel.setText(text != null ? text : "");
			codeLabel.setVisible(true);
			valueLabel.setVisible(true);
			valueLabel.setText(item.getValueText() != null ? item.getValueText() : "");
			BatchTarget batchTarget = item.getBatchTarget();
			gaugeLabel.setVisible(batchTarget != null);
			optionCombo.setVisible(batchTarget != null);
			// The selection is set even when the controls are hidden, so getSelectedValue,
			// isFlagSelected and getSelectedUnit still reflect the item. Each setter is wrapped in
			// setUpdating(true) and setUpdating(false), so its event reaches the listeners while
			// the flag is set and is not passed to the owner.
			setUpdating(true);
			optionCombo.setSelectedIndex(indexOfOption(item.getOptionValue()));
			setUpdating(false);
			flagBox.setVisible(batchTarget != null);
			flagBox.setEnabled(true);
			setUpdating(true);
			flagBox.setSelected(item.isFlagged());
			setUpdating(false);
			unitLabel.setVisible(batchTarget != null);
			unitCombo.setVisible(batchTarget != null);
			flagBox.setEnabled(true);
			setUpdating(true);
			unitCombo.setSelectedItem(item.getUnit());
			setUpdating(false);
		}
	}

	private static final String[] strings;

	// Decodes the string table.
	static {
		// Builds 18 strings from two encoded sources. Each source is read as chunks, and the
		// character just before a chunk gives that chunk's length; the first length is set
		// directly. Every character of a chunk is XORed with the key combined with a mask chosen
		// by its position modulo 7. The result is interned and stored in the next slot of decoded.
		String[] decoded = new String[18];
		int index = 0;
		String source = "7zR)FN_e?\017eW\010\017Be\"\024\020\010\011\0107zR)FO_d\0167zR)FN_`3Y7\011\010\007\0107zR)FO_e\001y\0167zR)FN_f3Y7\011\010\007\0107zR)FN_d\006\002~R0\003E\012\017Be\030=\"$\011Dc";
		int sourceLength = "7zR)FN_e?\017eW\010\017Be\"\024\020\010\011\0107zR)FO_d\0167zR)FN_`3Y7\011\010\007\0107zR)FO_e\001y\0167zR)FN_f3Y7\011\010\007\0107zR)FN_d\006\002~R0\003E\012\017Be\030=\"$\011Dc".length();
		char chunkLen = '\f';
		int pos = -1;
		outer:
		while (true) {
			int key = 42;
			pos++;
			String chunk = source.substring(pos, pos + chunkLen);
			int state = -1;
			while (true) {
				int state2 = state, state3 = state;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int j = 0, n2 = charCount, key2 = key;
				int cond = (charCount <= 1 ? 0 : 1);
				while (true) {
					if (cond == 0) {
						int n5 = key2;
						char[] chars4 = chars;
						int j2 = j;
						while (true) {
							char[] chars5 = chars4;
							int j3 = j2;
							int key4 = n5;
							char c = chars4[j2];
							int mask;
							switch (j % 7) {
								case 0:
									mask = 126;
									break;
								case 1:
									mask = 53;
									break;
								case 2:
									mask = 20;
									break;
								case 3:
									mask = 111;
									break;
								case 4:
									mask = 76;
									break;
								case 5:
									mask = 85;
									break;
								default:
									mask = 85;
									break;
							}
							chars5[j3] = (char) (c ^ (key4 ^ mask));
							j++;
							if (key2 != 0) {
								cond = 1;
								break;
							}
							n5 = key2;
							chars4 = chars;
							j2 = key2;
						}
					} else {
						int n3 = n2, key3 = key2;
						n2 = n3;
						if (n3 > j) {
							cond = 0;
							continue;
						}
						String str = new String(chars).intern();
						int n4 = n2;
						switch (state2) {
							case 0:
								decoded[index++] = str;
								if ((pos += chunkLen) < sourceLength) {
									chunkLen = source.charAt(pos);
									break;
								}
								break outer;
							default:
								decoded[index++] = str;
								if ((pos += chunkLen) < sourceLength) {
									chunkLen = source.charAt(pos);
									continue outer;
								}
								// Once the first source is used up, decoding moves to a second
								// source with chunk length 9 and key 87. Finishing that source
								// exits the outer loop.
								source = "|\021&\030ycvJ\012\012{\007%]iglJ\007y\014J\007/T;2\"\032Bq\030*\014d\007\"KnpgD\007-L!\005|\014*L!\010J\007/T;2\"\033\001\004\010J\007/T;2\"\035";
								sourceLength = "|\021&\030ycvJ\012\012{\007%]iglJ\007y\014J\007/T;2\"\032Bq\030*\014d\007\"KnpgD\007-L!\005|\014*L!\010J\007/T;2\"\033\001\004\010J\007/T;2\"\035".length();
								chunkLen = '\t';
								pos = -1;
						}
						key = 87;
						pos++;
						chunk = source.substring(pos, pos + chunkLen);
						state = 0;
						break;
					}
				}
			}
		}
		// The constructor reads this array by fixed index, so the decoded order must match those
		// indices.
		strings = decoded;
	}
}

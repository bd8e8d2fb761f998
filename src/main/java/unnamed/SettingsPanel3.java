/*
 * Builds a scrollable settings panel with three key-binding sections and two option groups, and
 * moves values between those controls and the shared settings through a list of paired load and
 * save actions. Each section and each option group adds its Binding2 while it is built, so
 * applyAll and saveAll only walk that list, and only after every section passes its check. Control
 * edits and section refreshes both end in computeTotal, which counts binding conflicts within and
 * across sections; validateAndSave refuses to save while that count is above zero. Layout
 * constraints and message keys come from a string table decoded once in the static initializer.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable;

import app.input.KeyBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel3 extends JPanel {
	private static final long serialVersionUID = 4624285160587398383L;
	/**
	 * Upper bound of the integer spinners; MIN_INTERVAL serves as both their lower bound and their
	 * step.
	 */
	private static final int MAX_INTERVAL = 40;
	private static final int MIN_INTERVAL = 1;
	@Nullable
	protected Runnable changeListener;
	@NotNull
	protected List<SectionListPanel> sections = new ArrayList<>();
	@NotNull
	List<Binding2> bindings = new ArrayList<>();
	@NotNull
	private AppWindow settings;
	private JCheckBox smoothCheck;
	private JCheckBox negateCheck;
	private JSpinner magnitudeSpinner;
	private JCheckBox lockCheck;
	private JSpinner limitSpinner;
	private JCheckBox reverseCheck;
	private JSpinner amountSpinner;
	private JCheckBox autoCheck;
	private JSpinner periodSpinner;
	/**
	 * Last conflict count from computeTotal; it is zero until the first count.
	 */
	private int total;

	SettingsPanel3(final AppWindow controller, @Nullable final Runnable changeListener) {
		this.settings = Objects.requireNonNull(controller);
		this.changeListener = changeListener;
		this.setLayout(new MigLayout("", strings[15], strings[34]));
		final JScrollPane sPane = new JScrollPane();
		this.add(sPane, strings[41]);
		final JPanel optionsPanel = new JPanel();
		sPane.setViewportView(optionsPanel);
		optionsPanel.setLayout(new MigLayout(strings[38], strings[34], strings[26]));
		// The controls must exist before applyChanges, because the load actions write straight
		// into the spinner and checkbox fields.
		bindings.clear();
		addSections(optionsPanel);
		optionsPanel.add(buildFirstPanel());
		optionsPanel.add(buildSecondPanel());
		// Setting a spinner value can fire its change listener, so this first load may already
		// call notifyChanged and the change listener.
		applyChanges();
	}

	@NotNull
	AppWindow getSettings2() {
		return settings;
	}

	@NotNull
	AppBase getController() {
		return settings.getBase();
	}

	protected void addSections(final JPanel optionsPanel) {
		// Cleared so that a second call does not keep stale sections; the add order is also the
		// order in which computeTotal compares them.
		this.sections.clear();
		optionsPanel.add(createSection(Axis2.getKeyBindings(), Axis2.getTitle().toString()));
		optionsPanel.add(createSection(Filter.getKeyBindings(), Filter.getTitle().toString()));
		optionsPanel.add(createSection(Tilt.getKeyBindings(), Tilt.getTitle().toString()));
	}

	private void notifyChanged() {
		// The outside listener runs before the recount, so it sees the marks and total from the
		// previous edit.
		if (changeListener != null) changeListener.run();
		computeTotal();
	}

	/**
	 * Example: sections A and B report 1 and 0 from pairMatches, and one option in B conflicts
	 * with one in A; the total is 1 + 0 + 1 = 2. Each option is compared only with options of
	 * earlier sections, so a cross-section pair is counted once and not twice.
	 */
	protected int computeTotal() {
		this.total = 0;
		for (final SectionListPanel section : this.sections) this.total += section.pairMatches();
		// the sections' bindings all act in the same views: a set chosen in two sections conflicts too
		final List<ModifierSetPanel> before = new ArrayList<>();
		for (final SectionListPanel section : this.sections) {
			final List<ModifierSetPanel> options = section.getOptions();
			for (final ModifierSetPanel option : options)
				for (final ModifierSetPanel other : before)
					if (option.conflictsWith(other)) {
						option.setConflicting(true);
						other.setConflicting(true);
						this.total++;
					}
			before.addAll(options);
		}
		return this.total;
	}

	private SectionListPanel createSection(@NotNull final List<KeyBinding> typesList, @NotNull final String s) {
		// a change in a section refreshes the marks of all: they conflict across sections too
		final SectionListPanel panel = new SectionListPanel(typesList, s, changeListener) {
			@Override
			public void refresh() {
				computeTotal();
			}
		};
		this.sections.add(panel);
		// Load does nothing here; save writes, for each binding, the description of its first item
		// under the binding's name, so each binding needs at least one item or get(0) throws.
		this.bindings.add(new Binding2(() -> { }, () -> typesList.forEach(binding -> Defaults.getInstance()
				.putString(binding.getName(), binding.getItems().get(0).describe()))));
		return panel;
	}

	/**
	 * Returns false if a section is not valid; otherwise loads every binding into its controls.
	 */
	public boolean applyAll() {
		// All sections are checked before any binding loads, so a failed check leaves every
		// control untouched.
		for (final SectionListPanel section : this.sections) if (!section.isAllValid()) return false;
		for (final Binding2 binding : this.bindings) binding.load();
		return true;
	}

	/**
	 * Returns false if a section is not complete; otherwise saves every binding from its controls.
	 */
	public boolean saveAll() {
		// As with applyAll, nothing is saved unless every section is complete.
		for (final SectionListPanel section : this.sections) if (!section.isAllComplete()) return false;
		for (final Binding2 binding : this.bindings) binding.save();
		return true;
	}

	public final boolean validateAndSave() {
		// A conflict count above zero shows a warning owned by the window frame and returns false;
		// otherwise saveAll still returns false for an incomplete section.
		if (hasIssues()) {
			final javax.swing.JFrame window = getSettings2().getFrame();
			JOptionPane.showMessageDialog(window, Messages.format(strings[12]), Messages.format(strings[31]), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return this.saveAll();
	}

	private boolean hasIssues() {
		return this.computeTotal() > 0;
	}

	public final boolean applyChanges() {
		applyAll();
		return true;
	}

	public final JPanel buildFirstPanel() {
		final JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder(strings[36]), Translator.translate(strings[32]), TitledBorder.LEADING, TitledBorder.TOP, null));
		panel.setLayout(new MigLayout("", strings[5], strings[19]));
		this.smoothCheck = new JCheckBox(Translator.translate(strings[0]));
		this.smoothCheck.addActionListener(e -> notifyChanged());
		panel.add(this.smoothCheck, strings[8]);
		panel.add(new JLabel(Translator.translate(strings[23])), strings[48]);
		this.magnitudeSpinner = new JSpinner();
		this.magnitudeSpinner.setToolTipText(Messages.format(strings[29], MIN_INTERVAL, MAX_INTERVAL));
		this.magnitudeSpinner.addChangeListener(e -> notifyChanged());
		// Starts at 5 within 1..40 with step 1; the load action then overwrites this value.
		this.magnitudeSpinner.setModel(new SpinnerNumberModel(5, MIN_INTERVAL, MAX_INTERVAL, MIN_INTERVAL));
		panel.add(magnitudeSpinner, strings[43]);
		this.negateCheck = new JCheckBox(Translator.translate(strings[21]));
		this.negateCheck.addActionListener(e -> notifyChanged());
		panel.add(this.negateCheck, strings[40]);
		this.lockCheck = new JCheckBox(Translator.translate(strings[25]));
		this.lockCheck.setEnabled(true);
		this.lockCheck.addActionListener(e -> notifyChanged());
		panel.add(this.lockCheck, strings[10]);
		panel.add(new JLabel(Translator.translate(strings[7])), strings[9]);
		this.limitSpinner = new JSpinner();
		this.limitSpinner.setEnabled(true);
		this.limitSpinner.setToolTipText(Messages.format(strings[2], MIN_INTERVAL, MAX_INTERVAL));
		this.limitSpinner.addChangeListener(e -> notifyChanged());
		this.limitSpinner.setModel(new SpinnerNumberModel(5, MIN_INTERVAL, MAX_INTERVAL, MIN_INTERVAL));
		this.bindings.add(new Binding2(() -> {
			this.smoothCheck.setSelected(Filter.getMode() == Mode.SMOOTH);
			// Example: a stored magnitude of -7 checks negate and puts 7 in the spinner;
			// getSignedValue turns that back into -7 on save.
			final int magnitude = getMagnitude();
			negateCheck.setSelected(magnitude < 0);
			magnitudeSpinner.setValue(Math.abs(magnitude));
			this.limitSpinner.setValue(Math.abs(getLimit()));
			this.lockCheck.setSelected(settings.lockEnabled);
		}, () -> {
			final Mode mode = this.smoothCheck.isSelected() ? Mode.SMOOTH : Mode.MANUAL;
			Filter.setMode(mode);
			Filter.setMagnitude(getSignedValue());
			final int limit = (int) this.limitSpinner.getValue();
			// The limit goes both to the controller and to the shared settings, so later reads
			// through getLimit see the saved value.
			getController().setLimit(limit);
			settings.limit = limit;
			settings.lockEnabled = this.lockCheck.isSelected();
			getController().setLockEnabled(this.lockCheck.isSelected());
		}));
		panel.add(this.limitSpinner, strings[24]);
		return panel;
	}

	public final JPanel buildSecondPanel() {
		final JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder(strings[47]), Translator.translate(strings[13]), TitledBorder.LEADING, TitledBorder.TOP, null));
		panel.setLayout(new MigLayout("", strings[6], strings[39]));
		this.reverseCheck = new JCheckBox(Translator.translate(strings[42]));
		this.reverseCheck.addActionListener(e -> notifyChanged());
		panel.add(this.reverseCheck, strings[22]);
		panel.add(new JLabel(Translator.translate(strings[14])), strings[33]);
		this.amountSpinner = new JSpinner();
		this.amountSpinner.setToolTipText(Messages.format(strings[27], MIN_INTERVAL, MAX_INTERVAL));
		this.amountSpinner.addChangeListener(e -> notifyChanged());
		this.amountSpinner.setModel(new SpinnerNumberModel(5, MIN_INTERVAL, MAX_INTERVAL, MIN_INTERVAL));
		panel.add(amountSpinner, strings[46]);
		this.autoCheck = new JCheckBox(Translator.translate(strings[45]));
		this.autoCheck.setEnabled(true);
		this.autoCheck.addActionListener(e -> notifyChanged());
		panel.add(this.autoCheck, strings[3]);
		panel.add(new JLabel(Translator.translate(strings[28])), strings[37]);
		this.periodSpinner = new JSpinner();
		this.periodSpinner.setToolTipText(Messages.format(strings[17], MIN_INTERVAL, MAX_INTERVAL));
		this.periodSpinner.setEnabled(true);
		this.periodSpinner.addChangeListener(e -> notifyChanged());
		this.periodSpinner.setModel(new SpinnerNumberModel(5, MIN_INTERVAL, MAX_INTERVAL, MIN_INTERVAL));
		panel.add(periodSpinner, strings[18]);
		panel.add(new JLabel(Translator.translate(strings[4])), strings[35]);
		final JSpinner spinner = new JSpinner();
		spinner.setToolTipText(Messages.format(strings[44], MIN_INTERVAL, MAX_INTERVAL));
		spinner.setEnabled(true);
		spinner.addChangeListener(e -> notifyChanged());
		// SpinnerNumberModel throws IllegalArgumentException if Defaults.getRate() is outside
		// 0.001..40, so that default must stay in range.
		spinner.setModel(new SpinnerNumberModel(Defaults.getRate(), 0.001d, MAX_INTERVAL, MIN_INTERVAL));
		panel.add(spinner, strings[20]);
		final JSpinner spinner2 = new JSpinner();
		// Factor range 0.1..10 with step 0.2; the (double) cast on save holds because this model
		// is built from doubles.
		spinner2.setModel(new SpinnerNumberModel(Defaults.getFactor(), 0.1, 10.0, 0.2));
		panel.add(new JLabel(Translator.translate(strings[16])), strings[30]);
		panel.add(spinner2, strings[11]);
		spinner2.setToolTipText(Messages.format(strings[1]));
		spinner2.addChangeListener(e -> {
			notifyChanged();
		});
		this.bindings.add(new Binding2(() -> {
			final int period = getReverseAmount();
			this.amountSpinner.setValue(Math.abs(period));
			// A positive amount checks reverse; zero or negative leaves it clear.
			this.reverseCheck.setSelected(period > 0);
			this.periodSpinner.setValue(Math.abs(this.getPeriod()));
			this.autoCheck.setSelected(this.settings.autoEnabled);
		}, () -> {
			final int reverseAmount = (int) this.amountSpinner.getValue();
			// Example: a loaded amount of -3 shows 3 with reverse clear, and saving then writes -3
			// again, so an unedited load and save keeps the sign.
			if (this.reverseCheck.isSelected()) Axis2.setAmount(reverseAmount);
			else Axis2.setAmount(-reverseAmount);
			settings.period = (int) this.periodSpinner.getValue();
			getController().setPeriod((int) this.periodSpinner.getValue());
			settings.autoEnabled = this.autoCheck.isSelected();
			getController().setAutoEnabled(this.autoCheck.isSelected());
			Filter.setRate((double) spinner.getValue());
			// The double from the spinner is narrowed to float for the settings field.
			settings.factor = (float) (double) spinner2.getValue();
		}));
		return panel;
	}

	private int getPeriod() {
		// A period of zero counts as unset and falls back to the default; getReverseAmount,
		// getMagnitude and getLimit use the same rule.
		return this.settings.period != 0 ? settings.period : Defaults.getPeriod();
	}

	private int getReverseAmount() {
		return Axis2.getAmount() != 0 ? Axis2.getAmount() : Defaults.getAmount();
	}

	private int getSignedValue() {
		// The spinner only holds 1..40; the sign comes from the negate box alone.
		int value = (int) this.magnitudeSpinner.getValue();
		if (negateCheck.isSelected()) value = -value;
		return value;
	}

	private int getMagnitude() {
		// The (int) cast truncates toward zero, so a stored magnitude of 2.9 loads as 2.
		return Filter.getMagnitude() != 0.0d ? (int) Filter.getMagnitude() : Defaults.getMagnitude();
	}

	private int getLimit() {
		return settings.limit != 0 ? this.settings.limit : Defaults.getLimit();
	}

	/**
	 * Indexed by position in decode order; the highest index used is 48.
	 */
	private static final String[] strings;
	// Decodes the string table: two runs of length-prefixed segments, each XOR-ed with its own key.
	static {
		// Room for 49 entries; any more segments would throw during class initialization.
		final String[] decoded = new String[49];
		int count = 0;
		String data = "Nj\177*M.^ioueC)\021p'\1773\\4^|'v Nf\030of} Jf\027std X\"^ra0$Mf\021sdu\036Nwu ]f\030|dd*Kf\021{'d-\\f\020|qy\"X2\027ri\026Qn},Mj^{u\177(\031=N`'d*\031=O`\014~b|)\031v^/'\"e\010\005Ofd \003\010FZK\"K)\011@\010FZK\"K)\011@\006Qn},M|\014~b|)\031v^-'\"e\010\010~b|)\031v^)\014~b|)\031v^.'\"e\010\016~b|)\031w^(+w7V1\006\\Nh} \031+\021htue[/\020yn~\"Jf\035riv)P%\012''d-\\f\015|jue[3\012ih~6\031'\014x'e6\\\"^ipy&\\h^^oq+^#^iou(\031$\033{hb \031?\021h'q5I*\0073\035Ohd$M/\021s'q+]f\037hs\177(X2\027~'}*M/\021s\005Nsu5\003\013F`b*Nj\030tk|\030\015Nwu ]f\030|dd*K|\027Mbb,V\"R=ab*Tf\005-z01Vf\005,z\016~b|)\031w^.+w7V1\006\012FZK\030b\033%@\\M\016~b|)\031w^)+w7V1\006\032Obf K5\033=sx \031<\021rj0!P4\033~sy*W\014~b|)\031v^-'\"e\010\012Pfw+P2\013yb*\016~b|)\031w^)+w7V1\006\032Qhs.\0312\026x'}*M/\021s'd*\031'^qn},M\002FZ\025Nsu5\025f\030oh}eBv\003=s\177eBw\003\007Mbb,V\"D\032Pfw+P2\013yb<e_4\021p'kuDf\012r'ktD\010~b|)\031v^(\024^h~#U/\035in~\"\031$\027scy+^5\004Gh\177(\010~b|)\031v^,\013F`b*Nj\030tk|\030\010~b|)\031v^)";
		int length = data.length();
		// The first segment's length is given here; each later length is stored as the character
		// just before its segment.
		int segmentLength = 52;
		// Starting at -1 lets the increment at the top of the loop land on index 0, and for later
		// segments it steps past the length character.
		int offset = -1;
		int key = 112;
		boolean lastPart = false;
		while (true) {
			offset++;
			final char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				// A seven-entry mask cycle chosen by position within the segment, combined with
				// the run's key.
				switch (index % 7) {
					case 0:
						mask = 109;
						break;
					case 1:
						mask = 119;
						break;
					case 2:
						mask = 96;
						break;
					case 3:
						mask = 53;
						break;
					case 4:
						mask = 73;
						break;
					case 5:
						mask = 54;
						break;
					default:
						mask = 14;
						break;
				}
				// XOR with key ^ mask undoes itself, so the same step both encodes and decodes a
				// character.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interned so that equal entries share one instance.
			decoded[count++] = new String(chars).intern();
			// A length prefix that runs past the end makes substring throw, which fails class
			// loading; edits to the data must keep every prefix correct.
			if ((offset += segmentLength) < length) {
				segmentLength = data.charAt(offset);
			} else if (!lastPart) {
				// The second run uses its own key and first length and restarts the offset the
				// same way.
				lastPart = true;
				data = "!\006\014A4JT\032\035\034H#\000t\032\035\034H#\010\026\012\024Aq\0366F\017\002\035\031]q\037:\034\001\013H%]6@\014.2#p\012sM(4%v\014\014\026\012\024Aq\0366GOJ\015`\004\022\035\027Z\024'\012\016H#]sU\033\020Hq\\y\001\016\014D>@\016\026\012\024Aq\0376DC\037_>Yn\025'\016\014H}\016p\007\000\025\015*\036kU\033\027\015*\037k\022!\032\012CqOc\001\000\025L%Gu\024\003\024T\016\026\012\024Aq\0376DC\037_>Yn\023!\006\014A4JT\032\035\034H#\000t\032\035\034H#\010\026\012\024Aq\0366D";
				length = data.length();
				segmentLength = 19;
				offset = -1;
				key = 24;
			} else {
				// Reached only after both runs are fully read.
				break;
			}
		}
		strings = decoded;
	}
}

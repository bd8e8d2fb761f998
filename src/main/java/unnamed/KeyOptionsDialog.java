package unnamed;

import javax.swing.JCheckBox;

/** Shows the six options of a key of the node info editor (see {@link PriceQuote}), each on or off. */
@SuppressWarnings("serial")
class KeyOptionsDialog extends EntryEditorFrame {
	final ExtraSettingsPanel owner;
	private final boolean[] options;

	KeyOptionsDialog(ExtraSettingsPanel owner, String title, MainFrame5 context, TimelineNode node, boolean first,
			boolean second, boolean third, boolean fourth, boolean fifth, boolean sixth) {
		super(title, context, node);
		this.owner = owner;
		this.options = new boolean[] { first, second, third, fourth, fifth, sixth };
	}

	@Override
	protected void buildDetailSection() {
		for (int i = 0; i < options.length; i++) {
			JCheckBox box = new JCheckBox("Option " + (i + 1), options[i]);
			box.setEnabled(false);
			detailSection.add(box, "cell 0 " + i);
		}
	}
}

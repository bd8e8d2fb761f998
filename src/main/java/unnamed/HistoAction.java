package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The histogram row of the point renderer's debug sheet: a check box that starts or stops the sheet's
 * refresh, and the picture of the histogram of the points drawn it keeps up to date ({@link PerfOptions}).
 */
public class HistoAction extends Action2 {

	private final PerfOptions sheet;

	public HistoAction(PerfOptions sheet, Messages title, Option key, ItemKey item) {
		super(title, null);
		this.sheet = sheet;
	}

	@Override
	public JComponent createComponent() {
		JPanel row = new JPanel(new MigLayout("insets 0, wrap 1"));
		JCheckBox refresh = new JCheckBox(getText());
		refresh.addActionListener(e -> sheet.setEnabled(refresh.isSelected()));
		row.add(refresh);
		row.add(sheet.label);
		return row;
	}
}

package unnamed;

import javax.swing.table.DefaultTableModel;

/** The file dock's table of how the configuration's last computation ended ({@link AppConfig#getOutcome()}). */
public class OutcomeConfig extends BaseSettings {
	private static final long serialVersionUID = 1L;

	public OutcomeConfig(Outcome outcome, PropertyBag settings) {
		super(null, null, settings, null);
		DefaultTableModel rows = new DefaultTableModel(
				new Object[] { Messages.format("Name"), Messages.format("Value") }, 0);
		rows.addRow(new Object[] { Messages.format("Outcome"), String.valueOf(outcome) });
		rows.addRow(new Object[] { Messages.format("Resolution"), outcome.resolution });
		setTableModel(rows);
	}
}

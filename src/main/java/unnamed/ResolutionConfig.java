package unnamed;

import javax.swing.table.DefaultTableModel;

/** The table of the file dock's debug panel ({@link ResolutionPanel}): the configuration's values. */
public class ResolutionConfig extends BaseSettings {
	private static final long serialVersionUID = 1L;

	public ResolutionConfig(ResolutionPanel panel, PropertyBag settings) {
		super(null, null, settings, null);
		AppConfig config = panel.getConfig();
		DefaultTableModel rows = new DefaultTableModel(
				new Object[] { Messages.format("Name"), Messages.format("Value") }, 0);
		rows.addRow(new Object[] { Messages.format("Variant"), config.getVariant() });
		rows.addRow(new Object[] { Messages.format("Calibrated"), config.hasCalibration() });
		rows.addRow(new Object[] { Messages.format("Patches shown"), config.isEnabled() });
		rows.addRow(new Object[] { Messages.format("Patch areas"),
				config.findCandidates(null, 0).size() });
		setTableModel(rows);
	}
}

package unnamed;

import java.util.Map;

import javax.swing.Icon;
import javax.swing.table.DefaultTableModel;

/**
 * The main panel of the file dock: the dock's settings (the shared server's address, port and folders), one row a
 * setting, shown as the filtered table of {@link ServerSettings}.
 */
public class MainPanel implements AppContext5 {

	private final DefaultTableModel rows = new DefaultTableModel(
			new Object[] { Messages.format("Name"), Messages.format("Value") }, 0);
	private final PanelModel model = new PanelModel(rows);
	private BaseSettings table;

	@Override
	public String getGroupName() {
		return "server";
	}

	/** Shows the table's settings in it. */
	@Override
	public void setTable(BaseSettings table) {
		this.table = table;
		rows.setRowCount(0);
		if (table.settings != null) {
			for (Map.Entry<Object, Object> entry : table.settings.entrySet()) {
				rows.addRow(new Object[] { entry.getKey(), entry.getValue() });
			}
		}
	}

	public BaseSettings getTable() {
		return table;
	}

	@Override
	public PanelModel getModel() {
		return model;
	}

	@Override
	public String getTitle() {
		return Messages.format("Server");
	}

	@Override
	public Icon getIcon() {
		return null;
	}

	@Override
	public String getToolTip() {
		return table != null && table.config != null ? (String) table.config.get("title") : null;
	}
}

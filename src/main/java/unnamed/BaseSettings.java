package unnamed;

import javax.swing.RowFilter;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

/** A settings table of a panel: its rows filtered by the filter panel above it, some columns hidden. */
public class BaseSettings extends JXTable implements WrapperListener {
	private static final long serialVersionUID = 1L;
	protected final AppContext5 context;
	protected final PropertyBag config;
	protected final PropertyBag settings;
	protected final String[] hiddenColumns;

	public BaseSettings(AppContext5 context, PropertyBag config, PropertyBag settings, String[] hiddenColumns) {
		this.context = context;
		this.config = config;
		this.settings = settings;
		this.hiddenColumns = hiddenColumns;
	}

	/** Shows the model, without the hidden columns. */
	public void setTableModel(TableModel model) {
		setModel(model);
		if (hiddenColumns == null) {
			return;
		}
		for (String name : hiddenColumns) {
			for (int index = 0; index < model.getColumnCount(); index++) {
				if (name.equals(model.getColumnName(index))) {
					getColumnExt(convertColumnIndexToView(index)).setVisible(false);
				}
			}
		}
	}

	public void setFilter(RowFilter<? super TableModel, ? super Integer> filter) {
		setRowFilter(filter);
	}

	@Override
	public void handleStart(EventWrapper event) {
		CriterionGroup criteria = null;
		if (event.getEvent() != null) {
			for (Object value : event.getEvent().values()) {
				if (value instanceof CriterionGroup) {
					criteria = (CriterionGroup) value;
				}
			}
		}
		setFilter(criteria == null ? null : criteria.asRowFilter());
	}

	@Override
	public void handleEnd(EventWrapper event) {
		setFilter(null);
	}
}

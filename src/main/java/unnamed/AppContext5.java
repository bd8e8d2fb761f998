package unnamed;

import javax.swing.Icon;

// A panel of the dock whose data TabBuilder shows as a filtered settings table in a tab.
public interface AppContext5 {
	String getGroupName();

	void setTable(BaseSettings table);

	PanelModel getModel();

	String getTitle();

	Icon getIcon();

	String getToolTip();
}

package unnamed;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** The settings dialog's map tab: the location the viewer stands at, its name and folder. */
public class MapPanel extends JPanel {

	public MapPanel(AppContext4 context) {
		super(new GridLayout(0, 1));
		Location location = AppEnvironment.getCurrent().getLocation();
		add(new JLabel(location.getName()));
		add(new JLabel(String.valueOf(location.getPath())));
	}
}

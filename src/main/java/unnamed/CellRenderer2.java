package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Draws a status cell of a table: a coloured dot before the status' name. */
public class CellRenderer2 extends DefaultTableCellRenderer {

	private final JTable table;

	public CellRenderer2(JTable table) {
		this.table = table;
	}

	public static Color colorOf(Object status) {
		if (Activity.Status.PLANNED.name().equalsIgnoreCase(String.valueOf(status))) {
			return Color.GRAY;
		}
		if (Activity.Status.RUNNING.name().equalsIgnoreCase(String.valueOf(status))) {
			return Color.ORANGE;
		}
		if (Activity.Status.DONE.name().equalsIgnoreCase(String.valueOf(status))) {
			return new Color(0, 160, 0);
		}
		return null;
	}

	@Override
	public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focused,
			int row, int column) {
		super.getTableCellRendererComponent(table, value, selected, focused, row, column);
		Color color = colorOf(value);
		setIcon(color == null ? null : new Icon() {
			@Override
			public void paintIcon(Component c, Graphics g, int x, int y) {
				g.setColor(color);
				g.fillOval(x, y, getIconWidth(), getIconHeight());
			}

			@Override
			public int getIconWidth() {
				return 10;
			}

			@Override
			public int getIconHeight() {
				return 10;
			}
		});
		return this;
	}
}

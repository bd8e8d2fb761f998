package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JColorChooser;
import javax.swing.JPanel;

/** A colour swatch: a click opens a colour chooser; the action listeners hear when the colour was chosen. */
@SuppressWarnings("serial")
public class ColorPickerPanel extends JPanel {

	private final List<ActionListener> listeners = new CopyOnWriteArrayList<>();
	private Color color = Color.WHITE;

	public ColorPickerPanel() {
		setOpaque(true);
		setPreferredSize(new Dimension(24, 24));
		setBackground(color);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (!isEnabled())
					return;
				Color chosen = JColorChooser.showDialog(ColorPickerPanel.this, null, color);
				if (chosen != null) {
					setAwtColor(chosen);
					ActionEvent event = new ActionEvent(ColorPickerPanel.this, ActionEvent.ACTION_PERFORMED, "color");
					for (ActionListener listener : listeners)
						listener.actionPerformed(event);
				}
			}
		});
	}

	/** Whether a colour chooser can be shown (not on a headless system). */
	public static boolean isReady() {
		return !GraphicsEnvironment.isHeadless();
	}

	public void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}

	public Color getAwtColor() {
		return color;
	}

	public void setAwtColor(Color color) {
		this.color = color;
		refresh();
	}

	/** Shows the colour again. */
	public void refresh() {
		setBackground(color);
		repaint();
	}
}

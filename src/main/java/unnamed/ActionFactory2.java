package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.file.Path;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/** Small Swing helpers of the option panels: preset layouts, enabling whole panels, state colours. */
public class ActionFactory2 {

	private ActionFactory2() {
	}

	public static LayoutBuilder createLayout() {
		return new LayoutBuilder("insets 0, fillx", "[grow,fill]", "[]");
	}

	// the title row of a group and its items
	public static LayoutBuilder createPrimaryLayout() {
		return new LayoutBuilder("insets 0, fillx", "[grow,fill][][][][]", "[]");
	}

	public static LayoutBuilder createSecondaryLayout() {
		return new LayoutBuilder("insets 0 10 0 0, fillx", "[grow,fill][]", "[]");
	}

	// a label and its field on one row
	public static LayoutBuilder createRowLayout() {
		return new LayoutBuilder("insets 0, fillx", "[][grow,fill]", "[]");
	}

	public static LayoutBuilder createDebugLayout() {
		LayoutBuilder layout = createRowLayout();
		layout.setFlag(true);
		return layout;
	}

	/** Enables or disables the component and everything inside it. */
	public static void setEnabled(Component component, boolean enabled) {
		component.setEnabled(enabled);
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				setEnabled(child, enabled);
			}
		}
	}

	public static void setEnabledRecursive(Component component, boolean enabled) {
		setEnabled(component, enabled);
	}

	public static void setEnabledTree(Component component, boolean enabled) {
		setEnabled(component, enabled);
	}

	public static void setTreeEnabled(Component component, boolean enabled) {
		setEnabled(component, enabled);
	}

	public static void setPanelEnabled(Component component, boolean enabled) {
		setEnabled(component, enabled);
	}

	/** Colours a message component by its state: 0 normal, 2 notice, 3 error. */
	public static void setState(JComponent component, int state) {
		switch (state) {
		case 2:
			component.setForeground(new Color(0, 90, 170));
			break;
		case 3:
			component.setForeground(Color.RED);
			break;
		default:
			component.setForeground(UIManager.getColor("Label.foreground"));
			break;
		}
	}

	/** Repaints every open window. */
	public static void refresh() {
		for (Window window : Window.getWindows()) {
			window.revalidate();
			window.repaint();
		}
	}

	/**
	 * Calls the listener when the text of the field changed: once the edit is done (a text set in one go, as
	 * setText removes then inserts, is heard once, with its new text).
	 */
	public static void addChangeListener(JTextComponent field, ChangeListener listener) {
		field.getDocument().addDocumentListener(new DocumentListener() {
			private boolean pending;

			private void changed() {
				if (!pending) {
					pending = true;
					javax.swing.SwingUtilities.invokeLater(() -> {
						pending = false;
						listener.stateChanged(new ChangeEvent(field));
					});
				}
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				changed();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				changed();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				changed();
			}
		});
	}

	public static void bind(JTextComponent field, ChangeListener listener) {
		addChangeListener(field, listener);
	}

	/** Makes the label a link: a click opens the file or folder it shows. */
	public static void installOpenHandler(Component owner, JLabel label, Path location) {
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				try {
					Desktop.getDesktop().open(location.toFile());
				} catch (IOException ex) {
					JOptionPane.showMessageDialog(owner, ex.getLocalizedMessage(), "", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
	}

	public static Color textColor() {
		return UIManager.getColor("MenuItem.foreground");
	}

	/** The drop-target feedback: its colour (value "color") and its tool tip. */
	public static Action createAction(Color color, String toolTip) {
		Action action = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// only carries the feedback values
			}
		};
		action.putValue("color", color);
		action.putValue(Action.SHORT_DESCRIPTION, toolTip);
		return action;
	}
}

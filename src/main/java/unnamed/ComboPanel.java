/*
 * Builds a raised panel with a header strip holding a label, a scroll pane whose view is a
 * vertically stacked list panel, and a control strip with a combo box and a button. Every layout
 * constraint and the label text come from the strings table, which the static initializer fills
 * before any constructor runs. setPanelSize pins this panel's size and caps the width of the
 * scroll pane and list panel, then relayouts. The static markers array is shared with
 * SelectorPanel, whose applyMode checks whether it is null.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

// A panel holding a header panel, a scrollable list panel laid out vertically,
// and a control panel with a combo box and a button.

public class ComboPanel extends JPanel
{
	private JPanel headerPanel;
	private JPanel controlPanel;
	private JButton button;
	private JComboBox comboBox;
	private JPanel listPanel;
	private JScrollPane scrollPane;

	public ComboPanel()
	{
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));

		// The column and row constraints are table entries, available here because class
		// initialization finishes before the first instance is built.
		setLayout(new MigLayout("", strings[9], strings[10]));

		headerPanel = new JPanel();
		headerPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(headerPanel, strings[1]);

		scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// With horizontal scrolling off, rows wider than the viewport are clipped, which is why
		// setPanelSize caps the list panel's width.
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		add(scrollPane, strings[3]);

		listPanel = new JPanel();
		scrollPane.setViewportView(listPanel);
		// BoxLayout on the Y axis stacks children added through getListPanel from top to bottom.
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));

		controlPanel = new JPanel();
		add(controlPanel, strings[0]);
		controlPanel.setLayout(new MigLayout("", strings[2], strings[4]));

		comboBox = new JComboBox<>();
		controlPanel.add(comboBox, strings[5]);

		button = new JButton(Messages.format(strings[6], new Object[0]));
		controlPanel.add(button, strings[8]);

		JLabel headerLabel = new JLabel(strings[7]);
		headerPanel.add(headerLabel);
	}

	/**
	 * The scroll pane may be as wide as the given width and any height; for 300x200 its maximum
	 * becomes 300 x Integer.MAX_VALUE. The list panel is capped at the viewport's current width,
	 * which is 0 before the first layout. Returns this panel so the caller can add it directly.
	 */
	public Component setPanelSize(Dimension dimension)
	{
		setPreferredSize(dimension);
		setMaximumSize(dimension);

		Dimension scrollPaneDimension = new Dimension((int) dimension.getWidth(), Integer.MAX_VALUE);
		scrollPane.setMaximumSize(scrollPaneDimension);

		Dimension dims = new Dimension(scrollPane.getViewport().getWidth(), Integer.MAX_VALUE);
		listPanel.setMaximumSize(dims);

		listPanel.getPreferredSize();
		getPreferredSize();

		revalidate();
		repaint();

		return this;
	}

	public JButton getButton()
	{
		return button;
	}

	public JComboBox<String> getComboBox()
	{
		return comboBox;
	}

	public JPanel getListPanel()
	{
		return listPanel;
	}

	public JScrollPane getScrollPane()
	{
		return scrollPane;
	}

	/**
	 * Static and shared by every instance; the static initializer sets a one-element array, so it
	 * is non-null unless setMarkers(null) is called.
	 */
	private static Logger2[] markers;

	public static void setMarkers(Logger2[] markers)
	{
		ComboPanel.markers = markers;
	}

	public static Logger2[] getMarkers()
	{
		return markers;
	}

	private static final String[] strings;

	// Decodes two runs of length-prefixed, XOR-encoded chunks.
	static
	{
		// One slot per decoded chunk across both runs; strings_index must end within these 11.
		String[] decoded = new String[11];
		setMarkers(new Logger2[1]);
		int strings_index = 0;
		// status marks the end of the current run, and chunkLength is only the first chunk's
		// length.
		String salt = "8B\026XbK9i\013\035F-\014";
		int status = salt.length();
		int chunkLength = 13;
		int base = 67;
		int i = -1;
		boolean escape = false;
		while (true)
		{
			// i starts at -1, so the first chunk begins at index 0; later this step skips the
			// length character just read.
			i++;
			char[] chunk = salt.substring(i, i + chunkLength).toCharArray();
			int j = 0;
			do
			{
				int key;
				switch (j % 7)
				{
					case 0:
					{
						key = 24;
						break;
					}
					case 1:
					{
						key = 100;
						break;
					}
					case 2:
					{
						key = 57;
						break;
					}
					case 3:
					{
						key = 119;
						break;
					}
					case 4:
					{
						key = 1;
						break;
					}
					case 5:
					{
						key = 56;
						break;
					}
					default:
					{
						key = 90;
						break;
					}
				}
				int ciphertext = (int) chunk[j];
				// Each character is XORed with base ^ key, where key cycles through seven values
				// by position in the chunk.
				chunk[j] = (char) (ciphertext ^ (base ^ key));
				j++;
			}
			while (j < chunk.length);

			decoded[strings_index++] = new String(chunk).intern();
			// Trace of the first run: its 13 characters form one 13-long chunk, i becomes 13,
			// which is not below 13, so the run ends after one entry.
			i += chunkLength;
			if (i < status)
			{
				// the next chunk's length precedes it
				chunkLength = salt.charAt(i);
				continue;
			}
			// After the first run, switch to the second run with a new length and base; escape
			// makes the loop stop after that run.
			if (escape)
				break;

			salt = "(R\006Hr[){\033\015V=\034q\010\020P\030K%6R\026\015(R\006Hr[)z\033\015V=\034\002\020j\016(R\006Hr[){\033\015V=\034q\011\010[\017E Kh'[\015\005X\036M4\002j*C\003K<\030\010(R\006HrZ){\006\020P\030K%6\012\020j1C \004~\026l7";
			status = salt.length();
			chunkLength = 14;
			base = 83;
			i = -1;
			escape = true;
		}
		// Assigned only after both runs are decoded, so every use of strings sees the full table.
		strings = decoded;
	}

}

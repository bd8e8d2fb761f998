/*
 * Builds a raised panel with a bold title strip, an icon button wired to the controller, a
 * wrapping transparent text area and an action button with icons from class resources, and serves
 * as a PanelView driven by a PanelController. Title and body-text setters go through refresh,
 * which repaints and calls controller.update. It also keeps an item list seeded with two table
 * entries and a selected index. applyMode reads ComboPanel's shared markers to decide whether
 * HOVER stops early or carries on like LIST. Layout constraints, font name, resource paths and
 * texts come from the strings table built by the static initializer.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

import Registry2.Nullable2;

// A panel showing a title label, body text, an icon button and an action button,
// together with a list of item names. applyMode() changes the icon button
// depending on the given mode.

public class SelectorPanel extends JPanel implements PanelView
{
	private static final long serialVersionUID = -6785104035489165107L;

	private PanelController controller;
	/**
	 * -1 means nothing is selected.
	 */
	private int selectedIndex = -1;

	private JLabel titleLabel;
	private JTextArea textArea;
	private static final MessageType messageType = MessageType.MESSAGEWITHACTION;
	private JButton actionButton;
	private JPanel labelPanel;
	private JButton iconButton;
	/**
	 * Alias of this, returned by applyMode.
	 */
	private JPanel thisPanel;
	private List<String> items = new ArrayList<>();

	public SelectorPanel(PanelController controller)
	{
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));

		this.controller = controller;
		thisPanel = this;

		// The list starts with two entries, so getItems is not empty until they are removed.
		items.add(strings[0]);
		items.add(strings[3]);

		setLayout(new MigLayout("", strings[17], strings[15]));

		labelPanel = new JPanel();
		labelPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		labelPanel.setOpaque(false);
		add(labelPanel, strings[5]);
		labelPanel.setLayout(new MigLayout(strings[1], strings[8], strings[16]));

		titleLabel = new JLabel(strings[9]);
		titleLabel.setFont(new Font(strings[7], Font.BOLD, 11));
		labelPanel.add(titleLabel, strings[2]);

		iconButton = new JButton("");
		add(iconButton, strings[12]);
		// controller must be non-null, and createButtonListener runs while textArea and
		// actionButton are still null.
		iconButton.addActionListener(controller.createButtonListener(this));

		textArea = new JTextArea();

		// The panel has not been laid out yet, so its height is 0 here; the text area's minimum
		// height is effectively 0 and only its 150 width counts.
		textArea.setMinimumSize(new Dimension(150, (int) thisPanel.getSize().getHeight()));

		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);

		textArea.setText(strings[10]);
		textArea.setOpaque(false);
		add(textArea, strings[11]);

		actionButton = new JButton("");
		// This listener does nothing; behaviour comes from listeners added through
		// addButtonListener.
		actionButton.addActionListener(e ->
		{
		} ) ;

		// Both resources must exist on the classpath, since ImageIcon fails on a null URL and
		// construction would fail with it.
		actionButton.setIcon(new ImageIcon(SelectorPanel.class.getResource(strings[4])));
		actionButton.setSelectedIcon(new ImageIcon(SelectorPanel.class.getResource(strings[13])));

		add(actionButton, strings[14]);

		// Replaces the shared static array for every panel, not only this one.
		if (Logger2.current() != null)
		{
			ComboPanel.setMarkers(new Logger2[5]);
		}
	}

	@Override
	public void setSelectedIndex(int index)
	{
		selectedIndex = index;
	}

	@Override
	public int getSelectedIndex()
	{
		// Any negative value reads back as -1, so setSelectedIndex(-5) then getSelectedIndex()
		// gives -1.
		if (selectedIndex < 0)
		{
			return -1;
		}

		return selectedIndex;
	}

	/** The panel's text: {@link #setBodyText}. */
	public void setMessage(String message)
	{
		setBodyText(message);
	}

	/** The text of the action button: {@link #setActionText}. */
	public void setButtonText(String text)
	{
		setActionText(text);
	}

	/** What the action button does: {@link #addButtonListener}. */
	public void setAction(ActionListener action)
	{
		addButtonListener(action);
	}

	@Override
	public void setBodyText(String bodyText)
	{
		textArea.setText(bodyText);
		refresh();
	}

	@Override
	public MessageType getMessageType()
	{
		return messageType;
	}

	@Override
	public void setTitle(String title)
	{
		// A 30-character title keeps its first 24 characters, while one of exactly 25 is kept
		// whole; a null title throws.
		if (title.length() > 25)
			title = title.substring(0, 24);

		titleLabel.setText(title.toUpperCase());
		refresh();
	}

	@Override
	public String getTitle()
	{
		return titleLabel.getText();
	}

	public void addButtonListener(ActionListener listener)
	{
		// Listeners see this panel as the event source instead of the button.
		ActionListener wrapper = e ->
		{
			e.setSource(SelectorPanel.this);
			listener.actionPerformed(e) ;
		} ;

		actionButton.addActionListener(wrapper);
	}

	// HOVER clears the icon button; LIST puts a small icon on it.
	@Override
	public JPanel applyMode(PanelMode mode)
	{
		// Only whether this array is null matters here.
		Logger2[] localMarkers = ComboPanel.getMarkers();
		switch (mode)
		{
			case HOVER:
			{
				getIconButton().setText("");
				getIconButton().setIcon(null);

				if (localMarkers != null)
				{
					getPreferredSize();
					return thisPanel;
				}
				// without markers, HOVER goes on like LIST
			}
			// LIST has no break and falls out of the switch; any other mode leaves the icon button
			// unchanged.
			case LIST:
			{
				getIconButton().setText("");
				// A size-16 icon chosen by two table entries.
				getIconButton().setIcon(IconLoader.loadIcon(strings[18], strings[6], 16));
			}
		}

		getPreferredSize();
		return thisPanel;
	}

	@Override
	public void refresh()
	{
		textArea.revalidate();
		textArea.repaint();
		// Each title or body-text change notifies the controller.
		controller.update();
		repaint();
	}

	@Override
	public AbstractButton getIconButton()
	{
		return iconButton;
	}

	@Override
	public void onUpdate(String first, String second)
	{
	}

	public AbstractButton getActionButton()
	{
		return actionButton;
	}

	public void setActionTooltip(String text)
	{
		actionButton.setToolTipText(text);
	}

	public void setActionText(String text)
	{
		actionButton.setText(text);
	}

	public void setActionContent(String text, Icon icon)
	{
		actionButton.setText(text);
		actionButton.setIcon(icon);
	}

	@Override
	public List<String> getItems()
	{
		return items;
	}

	@Override
	public void addItem(String item)
	{
		// Duplicates are allowed.
		items.add(item);
	}

	@Override
	public void addItems(String[] subItems)
	{
		for (String item : subItems)
		{
			items.add(item);
		}
	}

	@Override
	public void removeItem(String item)
	{
		// List.remove removes only the first match, so removing a from [a, b, a] leaves [b, a].
		items.remove(item);
	}

	@Override
	public void removeItems(String[] subItems)
	{
		// A null array throws; names not in the list are skipped.
		for (String item : subItems)
		{
			items.remove(item);
		}
	}

	@Override
	public void doLayout()
	{
		super.doLayout();

		// Once set, the preferred size is fixed at this value and later getPreferredSize calls
		// return it until setPreferredSize(null) is called.
		setPreferredSize(getPreferredSize());
	}

	@Override
	@Nullable2
	public Details getDetail()
	{
		return null;
	}

	@Override
	public void dismiss()
	{
		// Removal is handed to the controller.
		controller.removePanel(this);
	}

	private static final String[] strings;

	// Decodes two runs of length-prefixed, XOR-encoded chunks.
	static
	{
		// 19 slots, one per chunk across both runs.
		String[] decoded = new String[19];
		int strings_index = 0;
		String salt = ")G01\036\007\014\010$L%5\037\030X\177\016.G:<K[X}\0161\"\004\034\000\007.W$\"\016\005\014#bA9=D\006\001>W$&\016\022W?Te4D\002\033\"L%\177\012\010\014$M8~\033\005\037\016.G:<K[X}\0161\"\004\034\000\005.N9#\016\006\031C>?\006\012\006\026E$?\0346\005\031k\002\034.\007\000G%#\012\014\035\015.G:<K[X|\0161\"\004\034";
		int status = salt.length();
		// The first run starts with a 7-character chunk and base 124; later lengths come from the
		// characters between chunks.
		int chunkLength = 7;
		int base = 124;
		int i = -1;
		boolean escape = false;
		while (true)
		{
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
						key = 49;
						break;
					}
					case 1:
					{
						key = 94;
						break;
					}
					case 2:
					{
						key = 42;
						break;
					}
					case 3:
					{
						key = 44;
						break;
					}
					case 4:
					{
						key = 23;
						break;
					}
					case 5:
					{
						key = 23;
						break;
					}
					default:
					{
						key = 4;
						break;
					}
				}
				int ciphertext = (int) chunk[j];
				// Same XOR step as in ComboPanel, but with this class's seven keys.
				chunk[j] = (char) (ciphertext ^ (base ^ key));
				j++;
			}
			while (j < chunk.length);

			decoded[strings_index++] = new String(chunk).intern();
			i += chunkLength;
			if (i < status)
			{
				// the next chunk's length precedes it
				chunkLength = salt.charAt(i);
				continue;
			}
			if (escape)
				break;

			// The second run starts with an 8-character chunk and base 39, and the loop then
			// breaks after it.
			salt = "u\034ag\020\001\003&'9\032bf\037]Ze\014\177}UI\014d\017>o\037Y@y\027~$QSW\177\026cTCUO8\011cl\023u\034ag\020\001\003'UlgYWMoYyd@\010M$VlB_TK\002M$\010M\036\177dGmxK\006\177\032beC\037";
			status = salt.length();
			chunkLength = 8;
			base = 39;
			i = -1;
			escape = true;
		}
		// The table is complete only at this point, so the constructor can rely on all 19 entries.
		strings = decoded;
	}

}

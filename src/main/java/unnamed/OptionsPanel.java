package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("unused")
public class OptionsPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private AppState selector = null;
	private AppContext3 controller = null;
	private JPanel innerPanel = null;
	public void setController(AppContext3 controller)
	{
		this.controller = controller;
	}
	
	public AppState getSelector()
	{
		return this.selector;
	}
	
	/**
	 * The sections of a scene's editor, as the flags ask: its position (1), the table of its tracks (2) and
	 * the form of a track (4), one under the other.
	 */
	public OptionsPanel(SceneEditDialog dialog, byte sections)
	{
		setLayout(new MigLayout("insets 0, wrap 1", "[grow,fill]"));
		if ((sections & 1) != 0)
		{
			JPanel position = new JPanel();
			add(position);
			dialog.buildPositionTab(position);
		}
		if ((sections & 2) != 0)
		{
			dialog.buildTable(this, new JPanel());
		}
		if ((sections & 4) != 0)
		{
			dialog.buildKeyframeSection(this, null);
		}
	}

	public OptionsPanel(AppContext3 controller)
	{
		setBorder(null);
		this.controller = controller;
		setLayout(new MigLayout(strings[7], strings[1], strings[2]));
		{
			innerPanel = new JPanel();
			add(innerPanel, strings[4]);
			innerPanel.setLayout(new MigLayout(strings[6], strings[5], strings[3]));
			{
				selector = new AppState(false);
				innerPanel.add(selector, strings[0]);
			}
		}
	}
	private static final String[] strings;

	// Two encoded blocks, each a run of chunks: the first chunk's length is given,
	// every further chunk is preceded by its length; each block has its own key.
	static
	{
		String[] array = new String[8];
		int count = 0;
		String data = "*0;Q\0133kyy0ODt3e4;TLm2i!8M\007k. 2?I\0130{\013\0222%R\\/- 9;`\013\0222%R\\/- 9;`";
		int dataLength = "*0;Q\0133kyy0ODt3e4;TLm2i!8M\007k. 2?I\0130{\013\0222%R\\/- 9;`\013\0222%R\\/- 9;`".length();
		char chunkLength = '#';
		int position = -1;
		int key = 66;
		boolean secondBlock = false;
		while (true)
		{
			position++;
			array[count++] = decode(data.substring(position, position + chunkLength), key);
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
			}
			else if (!secondBlock) {
				secondBlock = true;
				data = "tG^+\020\015LV]7mU\015\037\037V)\"\022\006tTC4:8\010F]B>9\026\015\037\010F]B>9\026\015\037";
				dataLength = "tG^+\020\015LV]7mU\015\037\037V)\"\022\006tTC4:8\010F]B>9\026\015\037\010F]B>9\026\015\037".length();
				chunkLength = '\u0005';
				position = -1;
				key = 36;
			}
			else {
				break;
			}
		}
		strings = array;
	}

	private static String decode(String chunk, int key)
	{
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 11;
				break;
			case 1:
				mask = 23;
				break;
			case 2:
				mask = 21;
				break;
			case 3:
				mask = 127;
				break;
			case 4:
				mask = 105;
				break;
			case 5:
				mask = 65;
				break;
			default:
				mask = 9;
				break;
			}
			chars[index] = (char)(chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}

package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class ObjectListFrame extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPanel;
	private JTextField textField;
	private JTable table;
	private Project3 container = null;
	private Category category = null;
	private DefaultTableModel tableModel;
	private HashMap<String, ProjectNode> tagsByName = new HashMap<String, ProjectNode>();
	private HashMap<String, Category> categoriesByName = new HashMap<String, Category>();

	public HashMap<String, ProjectNode> getTagsByName() {
		return tagsByName;
	}

	public HashMap<String, Category> getCategoriesByName() {
		return categoriesByName;
	}

	public Project3 getContainer() {
		return container;
	}

	public void setContainer(Project3 container) {
		this.container = container;
	}

	public ArrayList<Folder> getItems() {
		return container.getFolders();
	}

	public static void main(String[] args) {
		EventQueue.invokeLater(new ObjectListLauncher());
	}

	/**
	 * Create the frame.
	 */
	public ObjectListFrame(Project3 owner, Category category) {
		setTitle(ObjectListFrame.STRINGS[15]);
		setAlwaysOnTop(true);
		String[] strings = ObjectListFrame.getSharedStrings();
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", ObjectListFrame.STRINGS[1], ObjectListFrame.STRINGS[11]));
		addWindowFocusListener(new DialogFocusListener(this, owner));
		JPanel panelTop = new JPanel();
		contentPanel.add(panelTop, ObjectListFrame.STRINGS[5]);
		panelTop.setLayout(new MigLayout("", ObjectListFrame.STRINGS[2], ObjectListFrame.STRINGS[20]));
		this.container = owner;

		this.category = category;
		panelTop.add(new JLabel(category.getName()), ObjectListFrame.STRINGS[10]);

		JScrollPane scrollPane = new JScrollPane();
		this.contentPanel.add(scrollPane, ObjectListFrame.STRINGS[19]);

		this.contentPanel.setBorder(
				new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), "", TitledBorder.CENTER, TitledBorder.TOP, null, null));

		Object[] columns = { ObjectListFrame.STRINGS[12], ObjectListFrame.STRINGS[8],
				ObjectListFrame.STRINGS[6], ObjectListFrame.STRINGS[14],
				ObjectListFrame.STRINGS[21], ObjectListFrame.STRINGS[13],
				ObjectListFrame.STRINGS[9], ObjectListFrame.STRINGS[0] };

		tableModel = new RowTableModel2(this, null, columns);
		table = new ItemTable(this, tableModel);

		for (Entry entry : category.getEntries()) {
			Object[] row = {
					entry.getId(),
					entry.getPosition().x,
					entry.getPosition().y,
					entry.getPosition().z,
					entry.getAngle() * 180.0 / Math.PI,
					entry.getLabel(),
					FormHelper.formatDuration(entry.getTime()),
					entry.getNote() };
			tableModel.addRow(row);
		}

		scrollPane.setViewportView(table);
		table.addMouseListener(new EmptyMouseListener(this));

		JPanel panelBottom = new JPanel();
		contentPanel.add(panelBottom, ObjectListFrame.STRINGS[7]);
		JButton okButton = new JButton(ObjectListFrame.STRINGS[22]);
		okButton.addActionListener(event -> setVisible(false));
		
		panelBottom.setLayout(new MigLayout("", ObjectListFrame.STRINGS[18], ObjectListFrame.STRINGS[4]));
		panelBottom.add(okButton, ObjectListFrame.STRINGS[16]);

		JButton cancelButton = new JButton(ObjectListFrame.STRINGS[3]);
		cancelButton.addActionListener(event -> setVisible(false));
		panelBottom.add(cancelButton, ObjectListFrame.STRINGS[17]);
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		switch (event.getKeyCode()) {
		case 17:
			return true;
		}
		
		return true;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		
	}

	@Override
	public void mousePressed(MouseEvent event) {
		
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		
	}

	@Override
	public void mouseExited(MouseEvent event) {
		
	}

	public static void setSharedStrings(String[] strings_) {
		ObjectListFrame.strings_ = strings_;
	}

	public static String[] getSharedStrings() {
		return ObjectListFrame.strings_;
	}

	private static String[] strings_;
	private static final String[] STRINGS;
	
	// Decodes the string table: two packed parts, each a run of length-prefixed segments
	static {
		String[] decoded = new String[23];
		int count = 0;
		String[] dictionary = new String[1];
		String packed = "v\013v0-0'F\007j=\006i\011w<(\004\006i\011w<(\004\006q\017k0:5\002i3\016Q\013i?\177iw\002Bb!0./\001k\025Q\013i?\177iw\000Bd?6>9JNw:81#\001j\010v\033w2+08\\\010Q\013i?\177iw\002\012i3^4-6 o5X\002{\012\004s\026l \001h\013}\014o6<-w^\007v'\010Q\013i?\177iw\002\010Q\013i?\177hw\002\004i3^\016\015Q\013i?\177iw\003Bb!0.\002i3";
		int packedLength = "v\013v0-0'F\007j=\006i\011w<(\004\006i\011w<(\004\006q\017k0:5\002i3\016Q\013i?\177iw\002Bb!0./\001k\025Q\013i?\177iw\000Bd?6>9JNw:81#\001j\010v\033w2+08\\\010Q\013i?\177iw\002\012i3^4-6 o5X\002{\012\004s\026l \001h\013}\014o6<-w^\007v'\010Q\013i?\177iw\002\010Q\013i?\177hw\002\004i3^\016\015Q\013i?\177iw\003Bb!0.\002i3".length();

		setSharedStrings(dictionary);
		char segmentLength = '\u000b';
		int position = -1;
		int key = 27;
		boolean secondPart = false;

		while (true) {
			position++;
			String segment = packed.substring(position, position + segmentLength);
			char[] chars = segment.toCharArray();
			int index = 0;

			do {
				int mask;

				switch (index % 7) {
				case 0:
					mask = 41;
					break;
				case 1:
					mask = 117;
					break;
				case 2:
					mask = 30;
					break;
				case 3:
					mask = 72;
					break;
				case 4:
					mask = 68;
					break;
				case 5:
					mask = 66;
					break;
				default:
					mask = 76;
					break;
				}

				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			position += segmentLength;

			if (position < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (secondPart)
				break;

			packed = "3@\"\177z9?\026K\"=6\002=e";
			packedLength = "3@\"\177z9?\026K\"=6\002=e".length();
			segmentLength = '\f';
			position = -1;
			key = 91;
			secondPart = true;
		}

		STRINGS = decoded;
	}
}

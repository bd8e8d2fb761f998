package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class EventEditFrame extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPanel;
	private Project3 container = null;
	private DateTimeDialog clock;
	Folder item = null;
	private EventRecord record = null;

	public static void main(String[] args) {
		EventQueue.invokeLater(new LauncherTask());
	}

	public EventEditFrame(Project3 owner, Folder folder) {
		setTitle(EventEditFrame.STRINGS[11]);
		contentPanel = new JPanel();
		container = owner;
		item = folder;

		if (item == null) {
			return;
		}

		JPanel eventPanel = new JPanel();		
		
		contentPanel.setLayout(new MigLayout("", EventEditFrame.STRINGS[20], EventEditFrame.STRINGS[29]));
		contentPanel.add(eventPanel, EventEditFrame.STRINGS[27]);
		setContentPane(contentPanel);
		
		addWindowFocusListener(new DialogFocusListener(this, owner));

		// type 1 holds an EventRecord
		if (item.getType() == 1) {
			record = (EventRecord) item.getValue();
		}
		
		eventPanel.setLayout(new MigLayout("", EventEditFrame.STRINGS[15], EventEditFrame.STRINGS[14]));
		eventPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), EventEditFrame.STRINGS[4], TitledBorder.CENTER, TitledBorder.TOP,
				null, null));
		eventPanel.add(new JLabel(EventEditFrame.STRINGS[21]), EventEditFrame.STRINGS[19]);

		JTextField nameField = new JTextField();
		nameField.setText(record != null ? record.getText() : "");
		nameField.setColumns(10);
		eventPanel.add(nameField, EventEditFrame.STRINGS[9]);

		eventPanel.add(new JLabel(EventEditFrame.STRINGS[16]), EventEditFrame.STRINGS[1]);

		JButton nowButton = new JButton(EventEditFrame.STRINGS[32]);
		nowButton.addActionListener(event -> {
			Date date = null;

			if (record != null) {
				date = record.getStartTime().getTime();
			} else {
				date = new Date();
			}

			clock = new DateTimeDialog(2, date);
		});
		eventPanel.add(nowButton, EventEditFrame.STRINGS[7]);

		JPanel buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, EventEditFrame.STRINGS[22]);

		JButton okButton = new JButton(EventEditFrame.STRINGS[17]);
		okButton.addActionListener(event -> {
			String text = nameField.getText();

			if (record == null) {
				record = new EventRecord();
			}

			record.setName(text);
			if (clock != null) {
				record.getStartTime().setTime(clock.getSelectedDate());
				record.getEndTime().setTime(clock.getSelectedDate());
			}
			item.addRecord(record);
			this.setVisible(false);
		});

		buttonPanel.setLayout(new MigLayout("", EventEditFrame.STRINGS[13], EventEditFrame.STRINGS[24]));
		buttonPanel.add(okButton, EventEditFrame.STRINGS[2]);

		JButton cancelButton = new JButton(EventEditFrame.STRINGS[6]);
		cancelButton.addActionListener(event -> setVisible(false));
		buttonPanel.add(cancelButton, EventEditFrame.STRINGS[12]);

		Messages messages = new Messages(describe());
		JButton helpButton = ButtonFactory.create(null, EventEditFrame.STRINGS[3], EventEditFrame.STRINGS[3],
				EventEditFrame.STRINGS[3], EventEditFrame.STRINGS[3], EventEditFrame.STRINGS[33],
				null, new ActionHandler(this, ""), messages, 32);
		helpButton.setSelected(false);
		buttonPanel.add(helpButton, EventEditFrame.STRINGS[10]);

		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(400, 200));
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setVisible(true);
		pack();
	}

	public String describe() {
		String title = STRINGS[31];
		String describe = EventEditFrame.STRINGS[35]
				+ EventEditFrame.STRINGS[23];

		if (title != null) {
			describe += EventEditFrame.STRINGS[28] + title + EventEditFrame.STRINGS[5];
		}

		describe += EventEditFrame.STRINGS[26];
		describe += EventEditFrame.STRINGS[30];
		describe += EventEditFrame.STRINGS[25];
		describe += EventEditFrame.STRINGS[8];
		describe += EventEditFrame.STRINGS[34];
		describe += EventEditFrame.STRINGS[18];
		describe += EventEditFrame.STRINGS[36];
		describe += EventEditFrame.STRINGS[0];

		return describe;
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

	private static final String[] STRINGS;

	// Decodes the string table: two packed parts, each a run of length-prefixed segments
	static
	{
		String[] decoded = new String[37];
		int count = 0;
		String packed = "0`\007H\017\013+\030o*\003PBW5=c\016P\013\000{to\033N\003\016ye!\010\010o*\003PBW5<\010d*\003LL\027{k\005I9\012R\026\0100`\006\002^\005g2\006O.\001_\007\013\010o*\003PBV5=\036C\004U\034\003\003q\177o\033T\007Gpz*\001HB\023z,;\007YB\016ai\"\022o*\003PBV5<o]\034SKr~ \030D\010o*\003PBT5<\005I9\012R\026\010o*\003PBV5<\014W\0224a9\000gc82g?\004W\0224a\012W\0224[\020\010bQ\0242\004X&\002Y\002C\004\031O.\001_\007\013/,,\003S\021\002f,;\007YB\020|b+\000K\030o*\003PBW5<c\016P\013\000{to\033N\003\016ye!\010\006W(\035S\025:\004B.\002Y\016o*\003PBW5=c\010N\015\020m\0200-Qy\024\002{xs@^\\[w~q\002W\0221x'\012\034\007\021pb;OO\026\006gx<O]\014\0035i!\013OB\006a,;\007YB\023|a*OL\013\004~i+A\000\000\025+ B.\002YXGad*OH\007\037a, \011\034\026\017p,*\031Y\014\023;0-\035\002\015o*\003PBW5<c\010N\015\020\0030&Q\010W(\035S\025:NQ&X&\002YXGz|*\001OB\023}io\013]\026\0025m!\013\034\026\016xio\013U\003\013zktO\0128\013Ol\016\006{b*\035\017_*\033\034\026\017p,;\006Q\007I;\"\015e,\000R\021Hac \003^\003\025\033,.\001XB\004yc<\012OB\023}io\030U\014\003z{aS^\020Y";
		int packedLength = "0`\007H\017\013+\030o*\003PBW5=c\016P\013\000{to\033N\003\016ye!\010\010o*\003PBW5<\010d*\003LL\027{k\005I9\012R\026\0100`\006\002^\005g2\006O.\001_\007\013\010o*\003PBV5=\036C\004U\034\003\003q\177o\033T\007Gpz*\001HB\023z,;\007YB\016ai\"\022o*\003PBV5<o]\034SKr~ \030D\010o*\003PBT5<\005I9\012R\026\010o*\003PBV5<\014W\0224a9\000gc82g?\004W\0224a\012W\0224[\020\010bQ\0242\004X&\002Y\002C\004\031O.\001_\007\013/,,\003S\021\002f,;\007YB\020|b+\000K\030o*\003PBW5<c\016P\013\000{to\033N\003\016ye!\010\006W(\035S\025:\004B.\002Y\016o*\003PBW5=c\010N\015\020m\0200-Qy\024\002{xs@^\\[w~q\002W\0221x'\012\034\007\021pb;OO\026\006gx<O]\014\0035i!\013OB\006a,;\007YB\023|a*OL\013\004~i+A\000\000\025+ B.\002YXGad*OH\007\037a, \011\034\026\017p,*\031Y\014\023;0-\035\002\015o*\003PBW5<c\010N\015\020\0030&Q\010W(\035S\025:NQ&X&\002YXGz|*\001OB\023}io\013]\026\0025m!\013\034\026\016xio\013U\003\013zktO\0128\013Ol\016\006{b*\035\017_*\033\034\026\017p,;\006Q\007I;\"\015e,\000R\021Hac \003^\003\025\033,.\001XB\004yc<\012OB\023}io\030U\014\003z{aS^\020Y".length();
		char segmentLength = '\u0007';
		int position = -1;
		int key = 43;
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
					mask = 39;
					break;
				case 1:
					mask = 100;
					break;
				case 2:
					mask = 68;
					break;
				case 3:
					mask = 23;
					break;
				case 4:
					mask = 73;
					break;
				case 5:
					mask = 76;
					break;
				default:
					mask = 62;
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
			if (secondPart) {
				break;
			}
			packed = "MZf,s$\026QE{5wu\035\005\022sa|r\011\037Uwo#x\032O";
			packedLength = "MZf,s$\026QE{5wu\035\005\022sa|r\011\037Uwo#x\032O".length();
			segmentLength = '\u0006';
			position = -1;
			key = 86;
			secondPart = true;
		}
		STRINGS = decoded;
	}
}

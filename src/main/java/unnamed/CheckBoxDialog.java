package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CheckBoxDialog {

	private JPanel panel;
	private JFrame frame;

	public static final Dimension smallSize = new Dimension(500, 600);
	private String title;
	public static final Dimension largeSize = new Dimension(400, 400);

	private static final String[] texts;

	// the texts are stored XOR-encoded, each prefixed by its length
	static {
		String[] decoded = new String[8];
		int count = unpack("!\005`\032)P\025\001\000-\033?\026\025\032\010y_9\030\033\006\007h\014z\024\035\011\002h\015z\031\032O\010h\021=\004\034\006S\014y\0226N\005!\013\177\0132\007SKe\0137\034J\033,\014b\020)\025T\033\014h_5\000\000\006\013c\014z\004\033O\005}\0176\011", '*', 9, decoded, 0);
		unpack("X_>K\007zN#LoD]\001\026", '\u0004', 83, decoded, count);
		texts = decoded;
	}

	private static int unpack(String packed, int length, int key, String[] out, int count) {
		int pos = 0;
		while (true) {
			out[count++] = decode(packed.substring(pos, pos + length), key);
			pos += length;
			if (pos >= packed.length()) {
				return count;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static String decode(String text, int key) {
		char[] chars = text.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 102;
				break;
			case 1:
				mask = 109;
				break;
			case 2:
				mask = 4;
				break;
			case 3:
				mask = 118;
				break;
			case 4:
				mask = 83;
				break;
			case 5:
				mask = 121;
				break;
			default:
				mask = 125;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	public CheckBoxDialog(String title, boolean b, String description, JFrame frame) {
		final String t = ProgressDialog.getActive();
		this.frame = frame;
		this.title = title;
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		JLabel descLabel = new JLabel();
		if (description != null) {
			descLabel.setText(texts[1] + description + texts[3]);
			if (t == null)
				descLabel.setText("");
		} else {
			descLabel.setText("");
		}
		panel.add(descLabel, texts[2]);

	}

	public Boolean[] askChoices(String[] actionNames, Boolean[] defaultSelected) {
		final String t = ProgressDialog.getActive();
		Boolean[] answer = new Boolean[actionNames.length];
		if (actionNames.length != defaultSelected.length) {
			Log.logger.debug(texts[0]);
		}
		JPanel current = panel;
		for (int i = 0; i < actionNames.length; i++) {
			final int pos = i;
			String actionName = actionNames[i];
			if (actionName.startsWith(texts[7])) {
				{
					answer[pos] = false;
					actionName = actionName.substring(actionName.indexOf("") + 1);
					final JLabel label = new JLabel(actionName);
					label.setOpaque(true);
					label.setFont(label.getFont().deriveFont(Font.BOLD | Font.ITALIC));
					final JPanel subDialog = new JPanel();
					subDialog.setLayout(new BoxLayout(subDialog, BoxLayout.Y_AXIS));
					subDialog.setBorder(new LabelBorder(label, subDialog, BorderFactory.createEtchedBorder()));
					panel.add(subDialog);
					current = subDialog;

					if (t != null)
						continue;
				}
			}
			{
				final JCheckBoxMenuItem checkBox = new JCheckBoxMenuItem(actionNames[i]);
				if (i < defaultSelected.length) {
					answer[pos] = defaultSelected[pos];
					if (t == null)
						answer[pos] = false;
				} else
					answer[pos] = false;
				checkBox.setSelected(answer[pos]);
				checkBox.addActionListener(e -> answer[pos] = checkBox.isSelected());
				current.add(checkBox);
			}

		}// for

		final int i = JOptionPane.showConfirmDialog(frame, panel, title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);
		if (i != JOptionPane.OK_OPTION)
			return null;
		else
			return answer;
	}

	public static void main(String[] args) {
		Log.push(texts[5]);
		CheckBoxDialog test = new CheckBoxDialog(texts[6], true, texts[4], null);
		Boolean[] a = test.askChoices(new String[] { "", "", "" },
				new Boolean[] { true, false, true });
		System.out.println(Arrays.toString(a));
	}

}

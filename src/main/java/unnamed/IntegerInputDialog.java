package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class IntegerInputDialog {

	JPanel panel;

	private JFrame frame;

	public static final Dimension smallSize = new Dimension(500, 600);
	private String title;
	JLabel label;
	public static final Dimension largeSize = new Dimension(400, 400);

	private static final String[] texts;

	// the texts are stored XOR-encoded, each prefixed by its length
	static {
		String[] decoded = new String[13];
		int count = unpack("\000S{\005sBx(\034~\014:Ru?O-\024<\026d%Y-\0262Ze(O-\031<C0:]c\024sB\177mI~\005\006\005Yd\007;B\004q^\177^(\031Th@=W}(O-\001=R09Th@%W|8Y~@7_v+Y\177@:X0.Sx\016'", '.', 93, decoded, 0);
		unpack("g7\023zU\007\037}\013zP4@\006u3\017{X+\006\037:\027cQf$m=C`\\5\033Pr\004gK=\020\0034\014|\035,\026Fr\025oQ-\033Pr\027a\0359\015H\005t;\007zU\004N3\012`\005m=\021zU\006o7\015iI0", '\u0005', 51, decoded, count);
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
				mask = 16;
				break;
			case 1:
				mask = 97;
				break;
			case 2:
				mask = 80;
				break;
			case 3:
				mask = 61;
				break;
			case 4:
				mask = 14;
				break;
			case 5:
				mask = 107;
				break;
			default:
				mask = 77;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	public IntegerInputDialog(String title, boolean b, String description, JFrame frame2) {
		this.frame = frame2;
		final String t = ProgressDialog.getActive();
		this.title = title;

		label = new JLabel();
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setAlignmentX(Component.CENTER_ALIGNMENT);

		panel = new SliderPanel(this);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		if (description != null) {
			label.setText(texts[7] + description.replace("\n", texts[2]) + texts[5]);
			if (t == null)
				label.setText("");
		} else {
			label.setText("");
		}
		panel.add(label, texts[11]);

	}

	public Integer[] askIntegers(String[] actionNames, Integer[] value, Integer[] min, Integer[] max) {
		final String t = ProgressDialog.getActive();
		if (actionNames == null) {
			Log.logger.error(texts[8]);
			return null;
		}
		Integer[] answer = new Integer[actionNames.length];
		if (value == null)
			value = new Integer[0];
		if (actionNames.length != value.length) {
			Log.logger.debug(texts[3]);
		}
		LabeledSlider[] checks = new LabeledSlider[actionNames.length];
		for (int i = 0; i < actionNames.length; i++) {
			int from = 0;
			if (min != null && i < min.length) {
				from = min[i];
			} else
				from = 0;
			int to = 100;
			if (max != null && i < max.length) {
				to = max[i];
			} else
				to = 100;
			int val = from;
			if (value != null && i < value.length) {
				val = value[i];
			} else
				val = from;
			LabeledSlider sllider = new LabeledSlider(actionNames[i], from, to, val);
			answer[i] = val;
			checks[i] = sllider;
			if (i > 0)
				panel.add(Box.createRigidArea(new Dimension(0, 5)));
			panel.add(sllider);

		}// for
		final int i = JOptionPane.showConfirmDialog(frame, panel, title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);
		if (i != JOptionPane.OK_OPTION)
			return null;
		else {
			for (int j = 0; j < checks.length; j++) {
				LabeledSlider sllider = checks[j];
				answer[j] = sllider.getValue();
			}
			return answer;
		}
	}

	public static void main(String[] args) {
		final String t = ProgressDialog.getActive();
		Log.push(texts[10]);
		Integer[] a = new Integer[] { 2, 25, 0 };
		while (a != null) {
			IntegerInputDialog test = new IntegerInputDialog(texts[6], true, texts[0], null);
			a = test.askIntegers(new String[] { texts[12], texts[9], texts[1], texts[4] }, a, null,
					new Integer[] { 200, 50 });
			System.out.println(Arrays.toString(a));
		}
	}

}

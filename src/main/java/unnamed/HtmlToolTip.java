/*
 * Provides a Swing tooltip with a yellow background, plus static helpers that assemble display
 * text from a fixed string table and connection data. The static block fills that table once, when
 * the class is initialized, so every helper sees a complete table. buildTooltipHtml joins table
 * entries with ConnectionInfo values, emitting one row per field through formatRow. getHeader
 * joins only table entries.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JToolTip;

public class HtmlToolTip extends JToolTip {
	/**
	 * Filled exactly once by initTable. Entries are interned and addressed by fixed index, so
	 * reordering the packed data changes which text each index yields.
	 */
	private static final String[] strings;
	static {
		// The array must have at least as many slots as initTable produces chunks, or count++ runs
		// past the end.
		String[] table = new String[64];
		initTable(table);
		strings = table;
	}
	private static final long serialVersionUID = 1L;

	public HtmlToolTip(JComponent component) {
		super();
		// Binds the tooltip to its owner before it is shown, and forces the background colour
		// regardless of the look and feel.
		setComponent(component);
		setBackground(Color.YELLOW);
	}

	/**
	 * Wraps one label/value pair between five table entries, with rowStart choosing the row's
	 * leading fragment. A null label or value is concatenated as the text "null".
	 */
	private static String formatRow(String label, String value, String rowStart) {
		return strings[31]
				+ rowStart + strings[16]
				+ label + strings[54]
				+ value + strings[44]
				+ strings[25];
	}

	public static String buildTooltipHtml(final ConnectionInfo imageInfo) {
		final StringBuilder tooltipBuilder = new StringBuilder();

		tooltipBuilder.append(strings[22]);
		tooltipBuilder.append(strings[3]);
		tooltipBuilder.append(strings[62]);
		tooltipBuilder.append(strings[33]);
		tooltipBuilder.append(strings[55]);
		tooltipBuilder.append(strings[18]);
		tooltipBuilder.append(strings[13]);
		tooltipBuilder.append(strings[11]);
		tooltipBuilder.append(strings[4]);
		tooltipBuilder.append(strings[1]);
		tooltipBuilder.append(strings[36]);
		tooltipBuilder.append(strings[6]);

		tooltipBuilder.append(strings[53]);
		tooltipBuilder.append(strings[50]);

		// String.valueOf turns a null host into "null" instead of throwing.
		final String hostAndPort = String.valueOf(imageInfo.getHost()) + strings[45] + imageInfo.getPort();
		tooltipBuilder.append(
				formatRow(Translator.translate(strings[9]), hostAndPort, strings[40]));

		tooltipBuilder.append(
				formatRow(Translator.translate(strings[5]), imageInfo.getName(), strings[47]));

		final String localPorts = String.valueOf(imageInfo.getLocalPort()) + strings[26]
				+ imageInfo.getLocalProtocol();
		tooltipBuilder.append(formatRow(
				Translator.translate(strings[49]),
				localPorts, strings[52]));

		tooltipBuilder.append(
				formatRow(Translator.translate(strings[59]),
						String.valueOf(
								imageInfo.getMode()),
						strings[17]));

		// The port is concatenated after a String operand, so it is rendered as text, not added
		// numerically.
		final String remotePorts = imageInfo.getRemotePort() + strings[57]
				+ imageInfo.getRemoteProtocol() + strings[20];
		tooltipBuilder.append(
				formatRow(strings[37], remotePorts,
						strings[52]));

		final String summary = imageInfo.getSummary(true);
		tooltipBuilder.append(
				formatRow(strings[27], summary,
						strings[17]));

		// Adds one row per attribute entry, in the map's iteration order. A table entry is
		// appended after each row as a separator; an empty map adds nothing.
		imageInfo.getAttributes().forEach((key, value) -> {
			tooltipBuilder.append(formatRow(strings[24] + key,
					value, strings[52]));
			tooltipBuilder.append(strings[8]);
		});

		tooltipBuilder.append(strings[63]);
		tooltipBuilder.append(strings[12]);
		tooltipBuilder.append(strings[2]);
		tooltipBuilder.append(strings[41]);
		tooltipBuilder.append(strings[10]);

		return tooltipBuilder.toString();
	}

	/**
	 * The result is built only from fixed table entries, so every call returns the same text.
	 */
	public static String getHeader(String path) {
		String header = "";
		header += strings[56];
		header += strings[0];
		header += strings[43];
		header += strings[51];
		header += strings[34];
		header += strings[39];
		header += strings[19];
		header += strings[28];
		String[] paths = AppPaths.getPaths();
		header += strings[60];
		header += strings[38];
		header += strings[42];
		header += strings[21];
		header += strings[32];
		header += strings[46];
		header += strings[29];
		header += strings[48];
		header += strings[7];
		header += strings[15];
		header += strings[35];
		header += strings[58];
		header += strings[23];
		header += strings[30];
		header += strings[14];
		header += strings[61];
		if (paths != null) {
			Messages.print("");
		}
		return header;
	}

	// Decodes the two packed chunk lists into the string table: the first with key 1, the second with key 49.
	private static void initTable(String[] table) {
		int count = 0;
		String packed = "1\177mAv0&ye7Ilk'-l9N{m\"jevYtjdnxuCh4i.q\177J|h/67d\00718qXwbw\0061\177|M~0%ye7C~jiv7{Mye.\177xlB~#*b{v^ .jk#\177\030|:r-j\004CvtI\00718qI{jw\01118jXcb,3\035\001\007\004ExjX\001\007$ye7_\177m&cs9X~.2-qvBn#:ynuI . yvuEy5ip\00718{C~ww\"ye7Js|:y7mH:uikxwX7y,dpqX .+b{}\027:s\0061spZ$\004\01018qI{jw\007\006/)%X~0\004ha|B\030ys9W:~(ispB}4i<ga\014,~167d\01118mEnb,3\035\001$8ys5\014nfiv7{Chj,\177-9\035jvi~xuE~.jn'z\034y>r-gxH~g'j-9\036jvi;ga\027:sC\0061\177mAv0\007]evF\177m=\012Lcm^sl<yr9\00518m^$\003-89\007^btA{|0\0101dmUvkw\007'ye7Ilk'-l9N{m\"jevYtjdnxuCh4i.q\177J|h/67d&\00618q\035$\004\0131ck\014yb(~d$\016\"y\1779W:l(n|~^u{'i:zCva;77:I*kyh'\"\014g\0042ox}U:uikxwX7h(`~uU .:lyj\001ik;dq\"\014|a'y:jE`ks-&)\\b5ip\0071cpXvkw\0071uvHc0C\01018jXcb,3\013_rtCnki}xkX\030e&9W:h&cc4_st,77(\030jzr-j\023\007]evF\177m=\005k~k_n\001\007%yv{@\177.2-uv^~k; tv@vo9~r#\014ya%avi_\1775ip\035\010\007+qI{jw\007\00518mH$\0017&ye7C~jiv7{Mye.\177xlB~#*b{v^ .jk#\177\030|:r-j\023\006~rzCtj\026l7b\014ya%be#\0149>\1779\"xH!.4\007\012AxzMv.9bem\0071cxNvkw\0271z|X{.*evk_\177zt/BMj76k3\035\003bs}\0061uvHc0\01118mH$2=i)$yv{@\177.2-uv^~k; tv@vo9~r#\014ya%avi_\1775ip\02016]cYZ\020]R9Dnc%3\035\002-?\0041\177(\022\004@x}I\"ox}U:uikxwX7h(`~uU .:lyj\001ik;dq\"\014g\004\0041g'&";
		int packedLength = packed.length();
		int chunkLength = 6;
		int position = -1;
		int key = 1;
		boolean secondPart = false;

		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (key ^ getABC()[i % 7]));
				i++;
			} while (i < chars.length);

			table[count++] = new String(chars).intern();

			// Example: with the first chunk at 0..5, position becomes 6. The character there holds
			// the next chunk's length, and the next position++ skips it, so that chunk starts at
			// 7.
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			// When the first packed string runs out, the second one is processed with its own
			// first-chunk length and key. Exhausting the second string ends the loop.
			if (secondPart) {
				break;
			}
			packed = "\001T]eF[YI^Yy\027\034\015X_]3IM\012\037\031\010\001\010]}HR\034\003";
			packedLength = packed.length();
			chunkLength = 23;
			position = -1;
			key = 49;
			secondPart = true;
		}
	}

	private static int[] getABC() {
		return new int[] { 12, 22, 24, 45, 27, 15, 72 };
	}
}

package unnamed;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JToolTip;

public class HtmlToolTip extends JToolTip {
	private static final String[] strings;
	static {
		String[] table = new String[64];
		initTable(table);
		strings = table;
	}
	private static final long serialVersionUID = 1L;

	public HtmlToolTip(JComponent component) {
		super();
		setComponent(component);
		setBackground(Color.YELLOW);
	}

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

		final String remotePorts = imageInfo.getRemotePort() + strings[57]
				+ imageInfo.getRemoteProtocol() + strings[20];
		tooltipBuilder.append(
				formatRow(strings[37], remotePorts,
						strings[52]));

		final String summary = imageInfo.getSummary(true);
		tooltipBuilder.append(
				formatRow(strings[27], summary,
						strings[17]));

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
		String packed = "";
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

			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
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

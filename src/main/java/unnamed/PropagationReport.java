/*
 * Builds a readable progress message for a propagation step from a label table decoded once when
 * the class loads. describe() joins a stage-dependent prefix, partly wrapped in Messages, with a
 * status-dependent tail that formats value, count and the inherited level. stage, status and level
 * come from ProgressReport, so set them, plus count and value, before calling describe().
 */
package unnamed;

/**
 * Describes a process's stage, status and progress
 *
 */
public class PropagationReport extends ProgressReport {
	private int count;
	private double value;
	private static final String[] labels;

	// Decodes the label table: chunks of the encoded data are XOR-ed with a key
	static {
		String[] decoded = new String[19];
		int index = 0;
		String data = "\004Fbiv\025'7[{c8F$=[fe8\001\006q\001 jv\013\002t\007\0078J|k\"\016b\001}\0040@|i\0078J|k\"\016b\003t\0022\0120Jfi5\022+;A2\014x\017ai5\022+;Aa6v\006q\001 jv\013\014$]}|7\001# F}bv\001}\014x\017ai5\022+;Aa6v\013=A2|$\011%&Ja\177\002t\007";
		int dataLength = data.length();
		char chunkLength = '\u0014';
		int pos = -1;
		int key = 101;
		boolean secondPart = false;
		while (true) {
			pos++;
			// Each chunk starts one past the length character that precedes it, so pos is
			// pre-incremented at loop top.
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 49;
					break;
				case 1:
					mask = 74;
					break;
				case 2:
					mask = 119;
					break;
				case 3:
					mask = 105;
					break;
				case 4:
					mask = 51;
					break;
				case 5:
					mask = 3;
					break;
				default:
					mask = 39;
					break;
				}
				// The key is combined with one of seven masks cycling by position, so j=8 uses the
				// second mask.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[index++] = new String(chars).intern();
			// Past each chunk, the next character holds the following chunk's length; when the
			// string runs out, the second string is decoded once with its own key before the loop
			// ends.
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "@<\011\022Ap\034\0063\017^WqSR4\017\020\004dBI-\001\031E`UB\012R8\030\012QfYH:@\001\003";
			dataLength = data.length();
			chunkLength = '\u001d';
			pos = -1;
			key = 23;
			secondPart = true;
		}
		labels = decoded;
	}

	public void setCount(int tcount) {
		count = tcount;
	}

	public void setValue(double v) {
		value = v;
	}

	@Override
	public String describe() {
		// When the flag is false, the DETECT and PROPAG prefixes also name the later stages.
		boolean deviceOk = Flags3.isActive();
		String info = new Messages(labels[0]).toString() + "";

		switch (stage) {
		case DETECT:
			info += new Messages(labels[8]).toString();

			if (!deviceOk) {
				info += new Messages(labels[11]).toString();
				info += new Messages(labels[17]).toString();
			}

			break;
		case PROPAG:
			info += new Messages(labels[11]).toString();

			if (!deviceOk) {
				info += new Messages(labels[17]).toString();
			}

			break;
		case TEXTURING:
			info += new Messages(labels[17]).toString();
			break;
		default:
			break;
		}

		String result = null;
		switch (status) {
		case ONGOING:
			result = info + new Messages(labels[14]).toString();
			// Numbers are shown only when both value and count are nonzero.
			if (value != 0.0 && count != 0) {
				result += labels[15];
				result += labels[6];
				result += String.format(labels[10], Double.valueOf(value));
				result += labels[9];
				result += count;
				result += labels[4];
			}

			if (level > 0.0) {
				result += labels[7];
				// The level is truncated, so 42.9 prints as 42.
				result += ((int) level);
				result += labels[18];
			}
			break;
		case DONE_SUCCESS:
			result = info + new Messages(labels[5]).toString();
			result += labels[2];
			result += labels[3];
			result += String.format(labels[1], Double.valueOf(value));
			result += labels[13];
			result += count;
			result += labels[12];
			break;
		case DONE_FAIL:
			result = info + new Messages(labels[16]).toString() + "";
			break;
		default:
			break;
		}
		// Any other status leaves the result null.
		return result;
	}

	@Override
	public int getType() {
		return 1;
	}
}

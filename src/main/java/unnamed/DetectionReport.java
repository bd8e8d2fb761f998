package unnamed;

public class DetectionReport extends ProgressReport {
	private double value;
	private static final String[] labels;

	// Decodes the label table: chunks of the encoded data are XOR-ed with a key
	static {
		String[] decoded = new String[16];
		int count = 0;
		String data = "fk^)RImp\"L!VOkj\"V*\027MzmeM!DN\011fk^)RImp\"\004fmQ!\002\"*\030dcV(RY$\"lPdGTxg\"[!CXkvg[\003\"/\037\001+\012vgG0BOale\037\013RkO!\027OgwvZd\001+\006',\015\"\027P\011fk^)RImp\"\012fgK!TIaml\037\006',\015\"\027P\001'";
		int dataLength = data.length();
		char chunkLength = '\u001b';
		int pos = -1;
		int key = 9;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 11;
					break;
				case 1:
					mask = 11;
					break;
				case 2:
					mask = 54;
					break;
				case 3:
					mask = 77;
					break;
				case 4:
					mask = 62;
					break;
				case 5:
					mask = 52;
					break;
				default:
					mask = 1;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "!)";
			dataLength = data.length();
			chunkLength = '\u0002';
			pos = -1;
			key = 10;
			secondPart = true;
		}
		labels = decoded;
	}

	public void setValue(double v) {
		value = v;
	}

	@Override
	public String describe() {
		boolean deviceOk = Flags3.isReady();
		String info = new Messages(labels[8]).toString() + "";

		switch (stage) {
		case DETECT:
			info += new Messages(labels[12]).toString();
			if (deviceOk) {
				info += new Messages(labels[7]).toString();
			}
			break;
		case TEXTURING:
			info += new Messages(labels[7]).toString();
			break;
		default:
			break;
		}
		String result = null;
		switch (status) {
		case ONGOING:
			result = info + new Messages(labels[0]).toString();
			if (value != 0.0) {
				result += labels[3];
				result += labels[11];
				result += String.format(labels[13], Double.valueOf(value));
				result += labels[6];
			}
			if (level > 0.0) {
				result += labels[5];
				result += ((int) level);
				result += labels[14];
			}
			break;
		case DONE_SUCCESS:
			result = info + new Messages(labels[2]).toString();
			result += labels[15];
			result += labels[1];
			result += String.format(labels[10], Double.valueOf(value));
			result += labels[9];
			break;
		case DONE_FAIL:
			result = info + new Messages(labels[4]).toString() + "";
			break;
		default:
			break;
		}
		return result;
	}

	public static void reportFailure() {
		DetectionReport r = new DetectionReport();
		r.setStage(Stage.DETECT);
		r.setStatus(Status.DONE_FAIL);
		EventBus.publish(new EventMessage(r));
	}

	public static void reportSuccess(double result) {
		DetectionReport r = new DetectionReport();
		r.setStage(Stage.DETECT);
		r.setStatus(Status.DONE_SUCCESS);
		r.setValue(result);
		EventBus.publish(new EventMessage(r));
	}

	@Override
	public int getType() {
		return 3;
	}
}

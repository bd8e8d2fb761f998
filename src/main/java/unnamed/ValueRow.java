package unnamed;

public class ValueRow {
	
	final Number[] values;
	final Dataset dataset;

	public ValueRow(final Dataset dataset) {
		this.dataset = dataset;
		this.values = new Number[dataset.columnNames.size()];
	}

	/**
	 * Looks up the value of the named column.
	 */
	public Number getByName(String name) {
		return values[dataset.columnNames.indexOf(name)];
	}

	public Number getAt(final int column) {
		return values[column];
	}

	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer(dataset.name);
		buffer.append(strings[0]);
		for (int i = 0; i < dataset.columnCount(); i++) {
			if (i > 0) {
				buffer.append(strings[1]);
			}
			buffer.append(dataset.columnNames.get(i));
			buffer.append(strings[2]);
			buffer.append(values[i]);
		}
		buffer.append(strings[3]);
		return buffer.toString();
	}

	
	/**
	 * Pieces of the {@link #toString()} output; #1 is only used between entries.
	 */
	private static final String[] strings;

	// Decodes the string table at class load.
	static {
		final String[] decoded = new String[4];
		int count = 0;
		String encoded = "jx\002f\003";
		char partLength = '\u0002';
		int key = 98;
		int position = -1;
		boolean lastPart = false;
		while (true) {
			position++;
			final char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0: mask = 40; break;
				case 1: mask = 65; break;
				case 2: mask = 68; break;
				case 3: mask = 77; break;
				case 4: mask = 97; break;
				case 5: mask = 58; break;
				default: mask = 124; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < encoded.length()) {
				// the next part's length precedes it
				partLength = encoded.charAt(position);
			} else if (lastPart) {
				break;
			} else {
				encoded = "v\002\032\001\013";
				partLength = '\u0003';
				key = 126;
				position = -1;
				lastPart = true;
			}
		}
		strings = decoded;
	}
}

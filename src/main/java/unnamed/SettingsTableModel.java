/*
 * Supplies a fixed five-by-five table whose headers and label cells come from strings decoded once
 * in the static initializer. The owner's verbose flag controls whether each edit is echoed to
 * standard output, followed by a dump of every cell. Column types are read from the first row's
 * values, and only the first two columns are read-only.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

class SettingsTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;
	private String[] columnNames;
	private Object[][] cellData;
	final DebugConfig owner;
	private static final String[] messages;

	static {
		// Chunks are decoded in order into 27 slots: each character is XORed with key ^ mask, the
		// mask cycling through seven values, and the character after a chunk gives the next
		// chunk's length. The first source starts at length 10 with key 38; the second is read
		// once from length 12 with key 78.
		String[] decoded = new String[27];
		int count = 0;
		String source = "\004X\021vX\010?#\\\006\015\021A\006`H\010\003'P\007lBO\005\011P\027mU\005\021A\014wX\004bE\014%\022\014T\024%ZI\0357TCjJ\010\025#E\002?\004\010^\013k\010b\021C%^G\006b\012\024T\004`XI\003+P\015\005\000]\002fG\005\000C\014rB\021b\031\002k\014A\0371E\002kOMQ-WC\002b\021\003\021D\006\003\010^\006\011\016P\020q\014f\020/T\032o\034N(\001\005\\o\034N(\001\005\\o\034N(\001\005\\o\034N(\001\003\006^\006\004\022^\014i\004\010P\015`\005\025Y\012qI\021\021T\027qEF\026bG\002iYMQ#EC\006\020^\024lBO\010\011_\012qXA\037%\012a\021\014c\014q\024#C\020";
		int sourceLength = source.length();
		int chunkLength = 10;
		int pos = -1;
		int key = 38;
		boolean lastSource = false;

		// Each chunk is XOR-decoded with the current key and a seven-step mask
		while (true) {
			pos++;
			char[] cs = source.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 100;
						break;
					case 1:
						mask = 23;
						break;
					case 2:
						mask = 69;
						break;
					case 3:
						mask = 35;
						break;
					case 4:
						mask = 10;
						break;
					case 5:
						mask = 14;
						break;
					default:
						mask = 87;
						break;
				}
				cs[k] = (char) (cs[k] ^ (key ^ mask));
				k++;
			} while (k < cs.length);

			decoded[count++] = new String(cs).intern();
			if ((pos += chunkLength) < sourceLength) {
				chunkLength = source.charAt(pos);
				continue;
			}
			if (lastSource)
				break;
			source = "y7d\032&/xX=b\003#\005y4b\031,";
			sourceLength = source.length();
			chunkLength = 12;
			pos = -1;
			key = 78;
			lastSource = true;
		}
		messages = decoded;
	}

	SettingsTableModel(DebugConfig aConfig)
	{
		super();
		owner = aConfig;
		// Headers draw on messages out of order, so renumbering the decoded strings changes both
		// the headers and the rows.
		String _columnNames[] = { messages[0], messages[15], messages[3], messages[24], messages[8] };
		columnNames = _columnNames;
		// Each row holds three strings, an Integer and a Boolean; since getColumnClass reads row
		// 0, JTable renders the last column as check boxes and the fourth as numbers.
		Object aValues[][] = new Object[][] {
			{ messages[2], messages[26], messages[25], new Integer(5), new Boolean(false) },
			{ messages[6], messages[17], messages[22], new Integer(3), new Boolean(true) },
			{ messages[13], messages[9], messages[23], new Integer(2), new Boolean(false) },
			{ messages[19], messages[20], messages[1], new Integer(20), new Boolean(true) },
			{ messages[14], messages[10], messages[18], new Integer(10), new Boolean(false) },
		};
		cellData = aValues;
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public int getRowCount()
	{
		return cellData.length;
	}

	public String getColumnName(int column)
	{
		return columnNames[column];
	}

	public Object getValueAt(int row, int column)
	{
		return cellData[row][column];
	}

	/**
	 * The class comes from row 0 alone, so storing a value of another type in row 0 changes the
	 * class reported for that whole column.
	 */
	public Class< ? > getColumnClass(int column)
	{
		return getValueAt(0, column).getClass();
	}

	public boolean isCellEditable(int row, int column)
	{
		// First two columns are labels. Cannot edit.
		return (column < 2) ? false : true;
	}

	/**
	 * The value is stored before fireTableCellUpdated so that listeners reading the model see the
	 * new value.
	 */
	public void setValueAt(Object value, int row, int col)
	{
		if (owner.verbose)
		{
			System.out.println(new StringBuilder(messages[21]).append(row).append("")
					.append(col).append(messages[4]).append(value).append(messages[11])
					.append(value.getClass()).append("").toString());
		}
		cellData[row][col] = value;
		fireTableCellUpdated(row, col);

		if (owner.verbose)
		{
			System.out.println(messages[5]);
			dumpData();
		}
	}

	/**
	 * Prints one line per row, the row number after messages[7] and each cell after messages[12],
	 * then messages[16] as a closing line.
	 */
	private void dumpData()
	{
		int flag = Clock.getFlag();
		int numRows = getRowCount();
		int numCols = getColumnCount();

		// With the flag set, the bound check before the first row and column is skipped
		for (int row = 0; (flag != 0 && row == 0) || row < numRows; row++)
		{
			System.out.print(new StringBuilder(messages[7]).append(row).append("").toString());
			for (int col = 0; (flag != 0 && col == 0) || col < numCols; col++)
				System.out.print(new StringBuilder(messages[12]).append(cellData[row][col]).toString());

			System.out.println();
		}

		System.out.println(messages[16]);
	}
}

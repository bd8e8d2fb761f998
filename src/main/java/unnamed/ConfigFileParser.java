/*
 * Reads a line-based text file and groups its lines into named sections. A line starting with
 * strings[3] opens a section, named from the words after it, and a line starting with strings[0]
 * closes it. Each line inside a section is trimmed and added to that section's list. Inside a
 * section, lines starting with strings[5] are split, and their value is stored under the section
 * name. strings is built once by the static initializer when the class loads, so it is ready
 * before loadFile runs.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigFileParser {
	
	private void loadFile(String filename) {
		// When flags is null, the marker lines are not skipped by continue, and the stop-word test
		// is off.
		int[] flags = NativeBridge.flags();
		File parameterFile = new File(filename);
		try (InputStream inputstream = new FileInputStream(parameterFile)) {
			BufferedReader datafile = new BufferedReader(new InputStreamReader(inputstream));
			String line = "";
			String raw = "";
			int counter = 0;
			boolean inRegisters = false;
			List<String> currentList = null;
			Map<String, List<String>> registers = new HashMap<>();
			Map<String, String> parameters = new HashMap<>();
			while ((line = datafile.readLine()) != null) {
				counter++;
				if (line.trim().startsWith(strings[3])) {
					// split(" ") keeps empty tokens between double spaces, and values[1] must
					// exist; a bare marker throws, and the outer catch logs it and ends the load.
					String[] values = line.trim().split(" ");
					raw = values[1];
					int j = 2;
					// joins the following words into the name; with flags present it stops at strings[4]
					boolean skipBoundCheck = flags == null;
					while (skipBoundCheck || j < values.length) {
						if (strings[4].equals(values[j].trim().toLowerCase()) && flags != null)
							break;
						// Words are rejoined with single spaces, so "m a b" becomes the name "a
						// b".
						raw = new StringBuilder(String.valueOf(raw)).append(" ").append(values[j]).toString();
						j++;
						skipBoundCheck = false;
					}
					inRegisters = true;
					currentList = new ArrayList<>();
					// A repeated section name replaces the earlier list in the map.
					registers.put(raw, currentList);
					if (flags != null)
						continue;
				}
				if (line.trim().startsWith(strings[0])) {
					inRegisters = false;
					if (flags != null)
						continue;
				}
				if (inRegisters) {
					currentList.add(line.trim());
					if (line.trim().startsWith(strings[5])) {
						// String.split treats strings[1] as a regex, and values[1] exists only if
						// the separator occurs; otherwise the whole load stops in the catch.
						String[] values = line.trim().split(strings[1]);
						String key = values[0].trim();
						String value = values[1].trim();
						if (value.startsWith(""))
							value = value.substring(1);
						// The key is the section name, so a later parameter line in the same
						// section overwrites the earlier value.
						parameters.put(raw, value);
					}
					continue;
				}
			}
			datafile.close();
		} catch (Exception e) {
			Log.logger.error(new StringBuilder(strings[2]).append(filename).toString());
			Log.logger.error(Log.stackTrace(e));
		}
	}
	
	/**
	 * Holds 6 entries filled by the static block; the indices used in loadFile refer to this
	 * table.
	 */
	private static final String[] strings;
	
	static {
		// decodes the string table from two blocks of length-prefixed segments
		String[] decoded = new String[6];
		int count = 0;
		String data = "n\001D";
		int dataLength = data.length();
		int segmentLength = 3;
		int key = 62;
		boolean secondBlock = false;
		int pos = -1;
		// Each pass decodes one segment; pos++ skips the length char that precedes every segment
		// after the first.
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int j = 0;
			do {
				int mask;
				// The mask repeats every 7 chars and is XORed with the block key; for example,
				// char 0 of the first block uses 62 ^ 53.
				switch (j % 7) {
				case 0:
					mask = 53;
					break;
				case 1:
					mask = 81;
					break;
				case 2:
					mask = 30;
					break;
				case 3:
					mask = 43;
					break;
				case 4:
					mask = 100;
					break;
				case 5:
					mask = 41;
					break;
				default:
					mask = 115;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			// The char right after a segment gives the next segment's length, and the loop stops
			// at the end of the data.
			if (pos < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (secondBlock)
				break;
			data = "X;\"!i<\020W^J\015ri\016V\037@Br!\031\023\016E\020g$\031G\033VB` \020V^\005\000j&\037X\002\013u\005\022g;\035^";
			dataLength = data.length();
			segmentLength = 2;
			key = 87;
			secondBlock = true;
			pos = -1;
		}
		// Both blocks together must yield exactly 6 segments, or indexing decoded fails during
		// class initialization.
		strings = decoded;
	}
}

/*
 * Accepts a file name when its lower-cased form ends with one fixed suffix, built once at class
 * load by XOR-ing each literal char with 126 and a seven-entry mask.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class ExtensionFilter implements FilenameFilter {
	private static final String extension;
    
    final Settings owner;
    ExtensionFilter(final Settings o) { owner = o; }
    
    @Override
    public boolean accept(final File dir, final String name) {
        // The directory and owner play no part, and a null name throws.
        return name.toLowerCase().endsWith(extension);
    }
    
    static {
		// The extension is kept XOR-encrypted
		final int[] mask = {53, 125, 26, 70, 4, 62, 125};
		final char[] chars = "es\026W\012%q?j\001K".toCharArray();
		int pos = 0;
		do {
			chars[pos] = (char) (chars[pos] ^ (126 ^ mask[pos % 7]));
			pos++;
		} while(pos < chars.length);
 		
		extension = new String(chars).intern();		
	}
}

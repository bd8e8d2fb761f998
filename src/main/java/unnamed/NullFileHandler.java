/*
 * A FileHandler that declines every file: it reports unsupported, not a directory, accepting and
 * rejecting nothing, with null description and node. Its label, toString text, single extension
 * and the one detail it records all come from a five-entry table that is decoded once during class
 * initialisation. handleFile adds that detail pair and always returns false.
 */
package unnamed;

import geom.Matrix4;
import java.io.File;

/** Null file handler */
public final class NullFileHandler implements FileHandler {

	/* Private static constants */
	private static final String[] LOOKUP_STRINGS;
	/**
	 * Shared as one static array, so callers receive the same instance from getExtensions.
	 */
	protected static final Extension[] EXTENSIONS;

	/* Static constructor */
	static
	{
		// Must run before the extension is built, because EXTENSIONS takes its name from index 2
		// of this table.
		LOOKUP_STRINGS = initializeLookup();
		
		/* Initialize */
		Extension[] extension = new Extension[1];
		extension[0] = new Extension(LOOKUP_STRINGS[2]);
		EXTENSIONS = extension;
	}

	/** Decodes the packed lookup strings */
	private static String[] initializeLookup()
	{
		final String[] strings = new String[5];
		// The second section starts at the count returned by the first, so the two sections fill
		// one five-slot array in sequence.
		final int count = decodeSection("h/|::\036sP\"5=c\010\177\034/t::\026u\034/t'~\024\177N|5 nXsOgf\"s\010jY#\011z.y,:\014cL\"\004R({,\021i)~'u\017t\034!|%\177XnE7p", ',', 91, strings, 0);
		decodeSection("%\177bx$C(\030", '\b', 12, strings, count);
		return strings;
	}

	/** Decodes a section of length prefixed strings into the target array and returns the new count */
	private static int decodeSection(final String packed, final char firstLength, final int key, final String[] target, int count)
	{
		int length = firstLength;
		int offset = 0;
		while (true)
		{
			target[count++] = decode(packed.substring(offset, offset + length), key);
			offset += length;
			if (offset >= packed.length())
			{
				return count;
			}
			length = packed.charAt(offset);
			offset++;
		}
	}

	/** Decodes a single string with the supplied key */
	private static String decode(final String encoded, final int key)
	{
		final int[] table = { 103, 28, 78, 18, 65, 35, 65 };
		final char[] chars = encoded.toCharArray();
		int index = 0;
		do
		{
			// Same XOR scheme as ConnectTask's, but with this class's own seven-entry table, so
			// packed data is not interchangeable between the classes.
			chars[index] = (char) (chars[index] ^ (key ^ table[index % 7]));
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}

	/** {@inheritDoc} */
	@Override
	public String getDescription()
	{
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public Messages getCategory()
	{
		// Returns the DEFAULT_CATEGORY constant inherited through the FileHandler type.
		return DEFAULT_CATEGORY;
	}

	/** {@inheritDoc} */
	@Override
	public Extension[] getExtensions()
	{
		return EXTENSIONS;
	}

	/** {@inheritDoc} */
	@Override
	public String getLabel()
	{
		return LOOKUP_STRINGS[3];
	}

	/** {@inheritDoc} */
	@Override
	public Priority getLocation()
	{
		return Priority.NONE;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isSupported()
	{
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isDirectory()
	{
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public String toString()
	{
		return LOOKUP_STRINGS[4];
	}

	/** {@inheritDoc} */
	@Override
	public boolean accepts(final FileFilter2 fileFilter)
	{
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean rejects(final FileFilter2 fileFilter)
	{
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public AppSession createNode(final Context context)
	{
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public boolean handleFile(final File file, final Drawable drawable, final Details details, final Matrix4 matrix)
	{
		// Records one detail pair, table entries 1 then 0, and still reports the file as
		// unhandled.
		details.add(LOOKUP_STRINGS[1], LOOKUP_STRINGS[0]);
		return false;
	}
}

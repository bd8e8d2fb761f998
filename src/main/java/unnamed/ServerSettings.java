/*
 * Builds one PropertyBag at class load from four strings decoded in the static initializer, and
 * every ServerSettings instance passes that shared bag to BaseSettings alongside its own settings
 * bag. The fifth decoded string becomes the only element of keyArray.
 */
package unnamed;

public class ServerSettings extends BaseSettings
{

	protected static String keyOne;
	protected static String keyTwo;
	protected static String keyThree;
	protected static String keyFour;
	protected static String keyArray[];

	protected static PropertyBag config;

	static
	{
		String[] decoded = new String[5];
		int count = 0;
		String source = "y5WC#j|Y5QA/v;Yj\005A.}|K4AG#k/\006pUZ4l|K>A\025 w0N5WFfw:\012$MPfk4K\"@Qfk9X&@Gfo4C3M\0252p5YpS\\#o9XpWP'|/\0126WZ+8=D4\005E3z0C#MP58(E~\005p\"q(\0121\005C't)OpL[fq(YpFP*tg\0126LY2}.\012$MPfj3]#\005B/l4\012$MPf~5O<A\025'z3\\5\013\006y5WC#j\005^9QY#\010Z1VF1w.N";
		int sourceLength = source.length();
		int chunkLength = 178;
		int pos = -1;
		int key = 116;
		boolean lastSource = false;

		// Each chunk is XOR-decoded with the current key and a seven-step mask
		while (true)
		{
			pos++;
			char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do
			{
				int mask;
				switch (k % 7)
				{
					case 0:
						mask = 94;
						break;
					case 1:
						mask = 36;
						break;
					case 2:
						mask = 81;
						break;
					case 3:
						mask = 65;
						break;
					case 4:
						mask = 50;
						break;
					case 5:
						mask = 108;
						break;
					default:
						mask = 40;
						break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);

			decoded[count++] = new String(chars).intern();
			// After a chunk, pos points at the character following it, whose char value is the
			// next chunk's length; the pos++ at the loop top then skips that length character.
			// When the first source is used up, the second is read once, with key 3 and a first
			// length of 'K'.
			if ((pos += chunkLength) < sourceLength)
			{
				chunkLength = source.charAt(pos);
				continue;
			}
			if (lastSource)
				break;
			source = ")N&.TO\026}O=1E\001J0Bry\021\011B8K6b\014OC2T&,P\002N}\034r-A\012Y<S=0\021R\013>H<6P\006E.\007ibX\013\013`\007:-B\033E<J7b\012";
			sourceLength = source.length();
			chunkLength = 'K';
			pos = -1;
			key = 3;
			lastSource = true;
		}

		// Slots are assigned out of decoding order, so the order of chunks in the sources decides
		// which key gets which string.
		keyOne = decoded[2];
		keyTwo = decoded[1];
		keyThree = decoded[0];
		keyFour = decoded[4];
		keyArray = new String[] { decoded[3] };
		config = PropertyBagFactory.create(keyOne, keyTwo, keyThree, keyFour);
	}

	public ServerSettings(AppContext5 appContext, PropertyBag settingsBag)
	{
		super(appContext, config, settingsBag, null);
	}
}

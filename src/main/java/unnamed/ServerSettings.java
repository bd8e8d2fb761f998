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
		String source = "";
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
			if ((pos += chunkLength) < sourceLength)
			{
				chunkLength = source.charAt(pos);
				continue;
			}
			if (lastSource)
				break;
			source = "";
			sourceLength = source.length();
			chunkLength = 'K';
			pos = -1;
			key = 3;
			lastSource = true;
		}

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

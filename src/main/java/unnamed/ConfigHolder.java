/*
 * Wraps one required layer and looks up its key through the environment. It also keeps a shared,
 * settable default string. The static initializer sets that default to an empty string, so the
 * constructor's warning only fires if a caller later sets the default back to null.
 */
package unnamed;

import Registry2.NotNull;

import java.util.Objects;

public class ConfigHolder extends BaseRecord
{
	@NotNull
	private final Layer config;
	private static String defaultValue = null;
	/**
	 * Built at class load by unmask; it is used only as the exception message for a null layer.
	 */
	private static final String nullMessage = unmask("\034\003z??W", 53);

	public ConfigHolder(@NotNull Layer aValue)
	{
		// The default is read before the null check, so a null layer still throws before any
		// warning is logged.
		String demo = getDefaultValue();
		config = Objects.requireNonNull(aValue, nullMessage);
		if (demo == null) Logger2.warn("ConfigHolder: no default value");
	}

	@NotNull
	public Layer getConfig()
	{
		return config;
	}

	/** The id of the layer the change concerns (its folder); null when it has none. */
	public String getKey()
	{
		return AppEnvironment.idOf(config);
	}

	static {
		if (getDefaultValue() == null) setDefaultValue("");
	}


	public static void setDefaultValue(String value) { ConfigHolder.defaultValue = value; }
	public static String getDefaultValue() { return defaultValue; }

	/**
	 * XORs each character with key XOR a mask picked by position modulo 7, and interns the result;
	 * for example, position 8 uses mask 89, so with key 53 the character is XORed with 108.
	 */
	private static String unmask(String text, int key)
	{
		char[] cs = text.toCharArray();
		for (int n = 0; n < cs.length; n++)
		{
			int mask;
			switch (n % 7)
			{
				case 0: mask = 74; break;
				case 1: mask = 89; break;
				case 2: mask = 33; break;
				case 3: mask = 108; break;
				case 4: mask = 99; break;
				case 5: mask = 5; break;
				default: mask = 87; break;
			}
			cs[n] = (char) (cs[n] ^ (key ^ mask));
		}
		return new String(cs).intern();
	}
}

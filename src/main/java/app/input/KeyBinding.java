package app.input;

import Registry2.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.CollectionUtils;
import unnamed.Log;
import unnamed.Logger2;
import unnamed.Messages;

/**
 * Class representing a key binding with an associated name and list of modifier combinations.
 * Provides functionality for managing and comparing key bindings.
 *
 */
public class KeyBinding
{
	/** Name of this key binding */
	private String name;
	
	/** List of modifier combinations for this key binding */
	@NotNull protected List<Modifiers> items;
	
	/** The main key message for this binding */
	@NotNull private final Messages key;
	
	private static final String[] strings;
	
	static
	{
		// Unpacks the string table: each block is a run of length-prefixed, xor-masked chunks
		String[] table = new String[6];
		int count = 0;
		String packed = "y\0304C-P\034QV;O:\027^V]:B'P\037\030V>K1J^LP:\006:\021\023]\0308O\"\025\020\030O>Ut\036\013TTq2y\0304C-P\034QV;O:\027^V]:B'P\037\030S:_nP\012P]\177M1\011^_Q)C:P\011YK\177H!\034\022\026";
		int length = packed.length();
		char chunkLength = '4';
		int key = 59;
		boolean secondBlock = false;
		int pos = -1;
		while (true)
		{
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				switch (j % 7)
				{
					case 0:
						mask = 3;
						break;
					case 1:
						mask = 3;
						break;
					case 2:
						mask = 100;
						break;
					case 3:
						mask = 29;
						break;
					case 4:
						mask = 111;
						break;
					case 5:
						mask = 75;
						break;
					default:
						mask = 69;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			while (++j < chars.length);
			table[count++] = new String(chars).intern();
			if ((pos += chunkLength) < length)
			{
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondBlock)
				break;
			packed = "+\007z\032`\000@\007\034/\006eR]\015HnViOJ\001\016f\023v\000M\007\005m\037jAZ\001\007a\001U.%\007}\023$CA\005\012f\030eTG\007\006|VcIX\015\006/\002lA@H\034g\023$BG\006\014f\030c\000F\007\004k\005\010M\033/^!S\007b";
			length = packed.length();
			chunkLength = '&';
			key = 107;
			secondBlock = true;
			pos = -1;
		}
		strings = table;
	}
	
	/** Gets the name of this key binding */
	@NotNull
	public String getName() { return name; }
	
	/** Gets the list of modifier combinations */
	@NotNull
	public List<Modifiers> getItems() { return items; }
	
	/** Gets the main key message */
	@NotNull
	public Messages getKey() { return key; }
	
	/** Gets the base key message */
	@NotNull
	public Messages getKeyBase() { return key.base(); }
	
	/**
	 * Creates a new KeyBinding with the given name, key, and modifier combinations.
	 * @param name Name of the key binding
	 * @param key The main key message
	 * @param items Varargs of modifier combinations
	 */
	public KeyBinding(@NotNull String name, @NotNull Messages key, ModifierSet... items)
	{
		this.name = Objects.requireNonNull(name, strings[0]);
		this.key = Objects.requireNonNull(key, strings[1]);
		this.items = CollectionUtils.listOf(items);
	}
	
	/** @deprecated Copy constructor */
	@Deprecated
	public KeyBinding(@NotNull KeyBinding copy)
	{
		this(copy.getName(), copy.getKey());
		
		items.addAll(copy.getItems());
	}
	
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder(String
				.format(strings[5], getKey()
						.toString(), getKeyBase()
						.toString()));
		for (Modifiers m : getItems())
		{
			result.append(m.toString() + "\n");
		}
		result.append("");
		
		if (Logger2.current() != null)
			ModifierSet.setCurrentName("");
		
		return result.toString();
	}
	
	@NotNull
	public boolean hasDuplicates()
	{
		return Modifiers.hasDuplicate(getItems());
	}
	
	/**
	 * Checks if there are any duplicate combinations across multiple key bindings.
	 * @param bindings Varargs of KeyBinding objects to check
	 * @return true if there are duplicates, false otherwise
	 */
	public static boolean hasDuplicateAcross(KeyBinding... bindings)
	{
		
		List<Modifiers> temp = new ArrayList<>();
		for (KeyBinding b : bindings)
			temp.addAll(b.getItems());
		
		return Modifiers.hasDuplicate(temp);
	}
	
	/**
	 * Checks if this key binding matches the given key combination string.
	 * @param keystr List containing binding name and key sequence
	 * @return true if matches
	 */
	public boolean matches(List<String> keystr)
	{
		if (!Objects.equals(getName(), keystr.get(0)))
			return false;
		
		String[] ch = keystr.get(1).split("");
		
		for (int i = 0; i < ch.length; i++)
		{
			String c = ch[i];
			if (i >= getItems().size())
				Log.logger.error(strings[4]);
			else if (!getItems().get(i).parse(c))
				Log.logger.error(strings[2]);
		}
		
		return true;
	}
	
	public String format()
	{
		StringBuilder astr = new StringBuilder(getName() + strings[3]);
		for (int i = 0; i < getItems().size(); i++)
		{
			if (i > 0)
				astr.append("");
			
			astr.append(getItems().get(i).describe());
		}
		
		return astr.toString();
	}
	
	public boolean sameItemsAs(KeyBinding another)
	{
		if (getItems().size() != another.getItems().size())
			return false;
		
		for (int i = 0; i < getItems().size(); i++)
		{
			if (!another.itemAt(i).equals(itemAt(i)))
				return false;
		}
		
		return true;
	}
	
	private Modifiers itemAt(int i)
	{
		return i >= getItems().size() ? null : items.get(i);
	}
	
	public void clearItems()
	{
		getItems().forEach(Modifiers::clear);
	}
}

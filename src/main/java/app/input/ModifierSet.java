package app.input;

import Registry2.NotNull;
import Registry2.Nullable;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CollectionUtils;
import unnamed.Logger2;

/*
	It is used to describe a combination of modifier buttons.
*/

public class ModifierSet implements Modifiers
{
	public static final String firstKeyword;
	public static final String secondKeyword;
	public static final String thirdKeyword;
	public static final String fourthKeyword;
	public static final String fifthKeyword;
	
	protected int flags;
	public static final int allButtonsMask = combineMasks();
	
	private static final String[] stringTable;
	
	static
	{
		// Unpacks the string table: each block is a run of length-prefixed, xor-masked chunks
		String[] table = new String[13];
		int count = 0;
		String packed = "R\037lZ-'\006 G!si\002LA";
		int length = packed.length();
		char chunkLength = '\f';
		int key = 91;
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
						mask = 75;
						break;
					case 1:
						mask = 49;
						break;
					case 2:
						mask = 67;
						break;
					case 3:
						mask = 117;
						break;
					case 4:
						mask = 25;
						break;
					case 5:
						mask = 18;
						break;
					default:
						mask = 6;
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
			packed = "_\022fN\006G8$\017w\030\004q\003`C\013Q\011pK(,4n\025.\002\004\177\022fN\003}\012`\005o\016}D:\003]\012`\010}\012`e<$!t\004Q\003`C\005O\016}D:";
			length = packed.length();
			chunkLength = '\u0004';
			key = 87;
			secondBlock = true;
			pos = -1;
		}
		stringTable = table;
		fourthKeyword = stringTable[7];
		secondKeyword = stringTable[6];
		fifthKeyword = stringTable[10];
		firstKeyword = stringTable[8];
		thirdKeyword = stringTable[4];
	}
	
	public ModifierSet() { clear(); }
	public ModifierSet(int flags) { this(); this.flags = flags; }
	public ModifierSet(@NotNull ModifierSet copy) { this(); this.flags = copy.flags; }
	
	@Override
	@NotNull
	public String toString() {
		return new StringBuilder(stringTable[5]).append(describe()).toString();
	}
	
	@Override @NotNull
	public String describe() { return InputEvent.getModifiersExText(flags); }
	
	@Override
	public boolean parse(String string)
	{
		List<String> split = new ArrayList(Arrays.asList(string.split(stringTable[1])));
		
		final String oldName = getCurrentName();
		clear();
		
		setMeta(split.remove(stringTable[11]));
		setCtrl(split.remove(stringTable[2]));
		setShift(split.remove(stringTable[12]));
		setAlt(split.remove(stringTable[9]));
		
		Pattern pattern = Pattern.compile(stringTable[0]);
		if (oldName == null)
			Logger2.print("");
		for(String s : split)
		{
			Matcher n = pattern.matcher(s);
			if (!n.find() && oldName != null)
				continue;
			
			setButton(Integer.parseInt(n.group(0).replaceAll(stringTable[3], "")), true, false);
		}
		
		return isNonZero();
	}
	
	public boolean hasAny(@Nullable Integer... buttons)
	{
		final String oldName = getCurrentName();
		if (buttons == null)
			return false;
		else if (buttons.length == 0)
			return hasAnyButton();
		else
			for (Integer b2 : buttons)
				if (b2 != null && hasButton(b2))
					return true;
		
		return false;
	}
	
	public boolean hasAnyButton()
	{
		return (flags & allButtonsMask) != 0;
	}
	@Override
	public boolean hasExtraBits()
	{
		return (flags & ~allButtonsMask) != 0;
	}
	
	public void clearButtons()
	{
		flags = flags & ~allButtonsMask;
	}
	
	public boolean isNonZero()
	{
		return flags > 0;
	}
	
	public boolean hasAll(@Nullable Integer... buttons)
	{
		if (buttons == null)
			return false;
		else for (Integer b : buttons)
			if (b == null || !hasButton(b))
				return false;
		
		return true;
	}
	
	@Override
	public final void clear() { flags = 0; }
	
	public void setButton(int button, boolean on, boolean discardOthers)
	{
		if (discardOthers || button == 0)
		{
			clearButtons();
			if (button == 0)
				return;
		}
		setMask(InputEvent.getMaskForButton(button), on);
	}
	
	@Override
	public void setShift(boolean on)
	{
		setMask(InputEvent.SHIFT_DOWN_MASK, on);
	}
	
	@Override
	public void setCtrl(boolean on)
	{
		setMask(InputEvent.CTRL_DOWN_MASK, on);
	}
	
	@Override
	public void setMeta(boolean on)
	{
		setMask(InputEvent.META_DOWN_MASK, on);
	}
	
	@Override
	public void setAlt(boolean on)
	{
		setMask(InputEvent.ALT_DOWN_MASK, on);
	}
	
	@Override
	public void setAltGraph(boolean on)
	{
		setMask(InputEvent.ALT_GRAPH_DOWN_MASK, on);
	}
	
	public void setMask(int qty, boolean on)
	{
		flags = CollectionUtils.setFlag(flags, qty, on);
	}
	
	/** @return true if the given button is active in this ModifierSet */
	public boolean hasButton(int button)
	{
		return (InputEvent.getMaskForButton(button) & flags) != 0;
	}
	
	@Override
	public boolean isShift()
	{
		return (flags & InputEvent.SHIFT_DOWN_MASK)!=0;
	}
	@Override
	public boolean isCtrl()
	{
		return (flags & InputEvent.CTRL_DOWN_MASK)!=0;
	}
	@Override
	public boolean isMeta()
	{
		return (flags & InputEvent.META_DOWN_MASK)!=0;
	}
	@Override
	public boolean isAlt()
	{
		return (flags & InputEvent.ALT_DOWN_MASK)!=0;
	}
	@Override
	public boolean isAltGraph()
	{
		return (flags & InputEvent.ALT_GRAPH_DOWN_MASK)!=0;
	}
	
	protected static final int combineMasks()
	{
		int quantity = 0;
		int[] otherBits = {};
		
		for (int i : otherBits)
			quantity = quantity | i;
		
		return quantity;
	}
	
	public int firstButton()
	{
		for (int i = 1; i < 21; i++)
			if (hasButton(i))
				return i;
		
		return 0;
	}
	
	/** @return true if the other object is a ModifierSet with the same flags */
	public boolean hasSameFlags(Object o)
	{
		if (o instanceof ModifierSet other)
		{
			return this.flags == other.flags;
		}
		return false;
	}
	
	private static String currentName;
	static {
		setCurrentName("");
	}
	
	public static void setCurrentName(String n)
	{
		currentName = n;
	}
	public static String getCurrentName()
	{
		return currentName;
	}
}

package app.input;

import Registry2.NotNull;

import java.util.List;

/**
 * Interface defining modifier key combinations.
 */
public interface Modifiers
{
	/** Clears all modifier settings */
	void clear();
	
	/** Sets the shift modifier state */
	void setShift(boolean on);
	
	/** Sets the control modifier state */
	void setCtrl(boolean on);
	
	/** Sets the meta modifier state */
	void setMeta(boolean on);
	
	/** Sets the alt modifier state */
	void setAlt(boolean on);
	
	/** Sets the alt graph modifier state */
	void setAltGraph(boolean on);
	
	/** Gets the current shift modifier state */
	boolean isShift();
	
	/** Gets the current control modifier state */
	boolean isCtrl();
	
	/** Gets the current meta modifier state */
	boolean isMeta();
	
	/** Gets the current alt modifier state */
	boolean isAlt();
	
	/** Gets the current alt graph modifier state */
	boolean isAltGraph();
	
	/** @return a string representation of this Modifiers object */
	@NotNull String describe();
	
	/** @return true if bits outside the button mask are set */
	boolean hasExtraBits();
	
	/**
	 * Parses a string representation into this Modifiers object.
	 * @param string The string to parse
	 * @return true if the parsed state is non-empty
	 */
	boolean parse(@NotNull String string);
	
	/**
	 * Checks if there are any duplicate modifier combinations in the given list.
	 * @param items List of Modifiers to check
	 * @return true if there are duplicates, false otherwise
	 */
	@NotNull
	static boolean hasDuplicate(List<Modifiers> items)
	{
		for (int i = 0; i < items.size(); ++i)
		{
			for (int u = i + 1; u < items.size(); ++u)
			{
				if (items.get(i) instanceof ModifierSet set && set.hasSameFlags(items.get(u)))
					return true;
			}
		}
		return false;
	}
	
}

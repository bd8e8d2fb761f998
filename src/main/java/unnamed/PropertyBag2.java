/*
 * Deprecated record wrapping a property bag, with put and get passing straight through to it.
 */
package unnamed;

import Registry2.NotNull;

import java.util.Objects;

@Deprecated
public class PropertyBag2 extends BaseRecord
{
	/**
	 * Starts as an empty bag; the bag constructor replaces it.
	 */
	@NotNull private PropertyBag data = new PropertyBag();

	public PropertyBag2() { }
	/**
	 * A null bag throws NullPointerException here, so data is never null.
	 */
	public PropertyBag2(@NotNull PropertyBag bag) { data = Objects.requireNonNull(bag); }
	/**
	 * Stores the pair in the fresh empty bag.
	 */
	public PropertyBag2(String key, Object value) { put(key, value); }

	@NotNull public PropertyBag getData() { return data; }

	public void put(String key, Object value) { data.put(key, value); }
	public Object get(String key) { return data.get(key); }
}

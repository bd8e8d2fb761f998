/*
 * Adds no members; it behaves exactly as its parent property bag.
 */
package unnamed;

public class PropertyBagE extends PropertyBag2
{
}

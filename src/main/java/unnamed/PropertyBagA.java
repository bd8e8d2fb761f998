/*
 * Adds no members; it behaves exactly as its parent property bag.
 */
package unnamed;

public class PropertyBagA extends PropertyBag2
{
}

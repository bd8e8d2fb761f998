/*
 * Adds no members; it behaves exactly as its parent property bag.
 */
package unnamed;

public class PropertyBagD extends PropertyBag2
{
}

/*
 * Declares an empty abstract subclass of LayerPropertiesPanel that adds no members of its own.
 */
package unnamed;

public abstract class AbstractItemActions extends LayerPropertiesPanel
{

}

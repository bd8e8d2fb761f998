/*
 * Adds a label and a description to the Selectable2 contract.
 */
package unnamed;

public interface NamedItem extends Selectable2 {
    String getLabel();

    String getDescription();
}

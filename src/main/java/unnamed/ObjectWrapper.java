/*
 * Holds nothing: the constructor accepts any value and discards it.
 */
package unnamed;

public class ObjectWrapper {
    public ObjectWrapper(Object value) {
        
    }
}

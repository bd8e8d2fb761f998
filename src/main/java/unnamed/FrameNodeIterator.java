/*
 * Iterator over value tables that keeps its owning dataset but yields no elements, since hasNext
 * is false and next returns null.
 */
package unnamed;

import java.util.Iterator;

class FrameNodeIterator implements Iterator<ValueTable> {
    final Dataset owner;
    
    FrameNodeIterator(final Dataset owner) {
        this.owner = owner;
    }
    
    @Override
    public ValueTable next() {
        return null;
    }
    
    @Override
    public boolean hasNext() {
        return false;
    }
}

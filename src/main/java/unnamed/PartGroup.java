package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A group of parts, as a tree of the main window shows them. */
public class PartGroup {

    private final List<Element2> elements = new ArrayList<>();

    public List<Element2> getElements() {
        return elements;
    }
}

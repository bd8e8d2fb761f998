package unnamed;

/** A part of a {@link PartGroup}: the model ({@link Attachment}) under the name the part groups and the check settings use. */
public class Element2 extends Attachment {

    public Element2(String id, String name) {
        super(id, name);
    }
}

/*
 * A node in a named tree of scene entries. Each node carries a geometric body (Attachment), a
 * layer, free-form attributes and display data such as label, description, order and date.
 * addChild links both directions, and getFullName walks parent links up to the root. The node also
 * keeps a separate list of references without duplicates and can collect its descendants in two
 * different orders. Hit tests delegate to the body's contains and bounds.
 */
package unnamed;

import geom.Vector31;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SceneNode2 {
    private Attachment kind = null;
    private ConfigBag attributes = new ConfigBag();
    private String name = null;
    private String parentName = null;
    private Layer layer = null;
    private SceneNode2 parent = null;
    private List<SceneNode2> children = null;
    private List<SceneNode2> references = null;
    private String label;
    private String description;
    private int order;
    private Date date;
    private static final String DEFAULT_LABEL = "";

    /**
     * Returns the label field, not the kind field; getBody returns kind.
     */
    public String getKind(){
        return label;
    }
    public void setKind(String label){
        this.label = label;
    }
    /** The entry's label (its kind), as ModelListReader names it. */
    public void setLabel(String label){
        setKind(label);
    }

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public int getOrder() {
        return order;
    }
    public void setOrder(int order) {
        this.order = order;
    }

    public Date getDate(){
        return date;
    }
    /**
     * A null date gives the empty DEFAULT_LABEL instead of a formatted string.
     */
    public String formatDate(String pattern){
        if(date == null){
            return DEFAULT_LABEL;
        }
        return DateFormatter.format(date, pattern);
    }
    public void setDate(Date date){
        this.date = date;
    }

    public ConfigBag getAttributes(){
        return attributes;
    }
    public Object getAttribute(String name){
        return attributes.getObject(name);
    }
    public String getStringAttribute(String name){
        return attributes.get(name);
    }

    public Attachment getBody() {
        return kind;
    }

    public Layer getLayer() {
        return layer;
    }

    public List<SceneNode2> getReferences() {
        return references;
    }

    public void setLayer(Layer layer) {
        this.layer = layer;
    }

    /**
     * Names are joined with no separator: parent "a" and child "b" give "ab". A child whose name
     * is null or empty returns its parent's full name, and a root with a null name gives "".
     */
    public String getFullName() {
        if(parent == null){
            if (name == null) {
                return "";
            } else {
                return name;
            }
        }else{
            if(name == null || name.equals("")){
                return parent.getFullName();
            }
            return parent.getFullName() + "" + name;
        }
    }

    public String getParentName() {
        return parentName;
    }

    public String getName(){
        return name;
    }

    public SceneNode2 getParent() {
        return parent;
    }

    public List<SceneNode2> getChildren() {
        return children;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setParentName(String name){
        parentName = name;
    }

    /**
     * Also copies the parent's name into parentName; a null parent throws NullPointerException.
     */
    public void setParent(SceneNode2 parent){
        this.parent = parent;
        this.parentName = parent.getName();
    }

    /**
     * Does not check for duplicates or detach the node from a previous parent; null is ignored.
     */
    public void addChild(SceneNode2 kind){
        if(kind == null){
            return;
        }
        if(children == null){
            children = new ArrayList<>();
        }
        children.add(kind);
        kind.setParent(this);
    }
    /**
     * Duplicates are detected with List.contains, so equals decides; the list is created on first
     * use.
     */
    public void addReference(SceneNode2 reference){
        if(reference == null){
            return;
        }
        if(references == null){
            references = new ArrayList<>();
        }
        if(!references.contains(reference)){
            references.add(reference);
        }
    }
    /**
     * After this, getReferences returns null rather than an empty list.
     */
    public void clearReferences(){
        references = null;
    }

    /**
     * The body and layer are stored as given; other fields start empty, zero or null.
     */
    public SceneNode2(Layer layer, Attachment kind) {
        Logger2[] loggers = Layer.getLoggers();
        label = "";
        description = "";
        order = 0;
        date = null;
        this.layer = layer;
        this.kind = kind;
        if (loggers == null) {
            Logger2.log("");
        }
    }
    /**
     * Depth-first pre-order: each child is followed at once by its own subtree. Children A (with
     * child A1) and B give A, A1, B.
     */
    public List<SceneNode2> collectDescendants() {
        List<SceneNode2> out = new ArrayList<>();
        if (children != null) {
            for (SceneNode2 k : children) {
                out.add(k);
                List<SceneNode2> sub = k.collectDescendants();
                if (sub != null) {
                    out.addAll(sub);
                }
            }
        }
        return out;
    }

    public boolean containsPoint(Vector31 pt){
        if(kind == null){
            return false;
        }
        return kind.contains(pt);
    }

    /**
     * False whenever either body or either bounds is missing or invalid. Each box is grown by half
     * of eps, which splits the tolerance between the two boxes. The expansion is applied to new
     * Bounds2 objects built from the bodies' bounds, not to the values the bodies returned.
     */
    public boolean intersects(SceneNode2 other, double eps){
        if(kind == null){
            return false;
        }
        if(other == null){
            return false;
        }
        Attachment k = other.getBody();
        if(k == null){
            return false;
        }
        Bounds2 b0 = k.getBounds();
        if(!Bounds2.isValid(b0)){
            return false;
        }
        b0 = new Bounds2(b0);
        b0.expand(0.5*eps);
        k = kind;
        Bounds2 b1 = k.getBounds();
        if(!Bounds2.isValid(b1)){
            return false;
        }
        b1 = new Bounds2(b1);
        b1.expand(0.5*eps);
        return b1.overlaps(b0);
    }

    /**
     * All direct children come first, then each child's descendants. Children A (with child A1)
     * and B give A, B, A1, unlike collectDescendants.
     */
    public ArrayList<SceneNode2> getDescendantList(){
        ArrayList<SceneNode2> list = new ArrayList<>();
        if(children != null){
            for(SceneNode2 child : children){
                list.add(child);
            }
        }
        ArrayList<SceneNode2> childList;
        if(children != null){
            for(SceneNode2 child : children){
                childList = child.getDescendantList();
                if(childList != null){
                    list.addAll(childList);
                }
            }
        }
        return list;
    }

}

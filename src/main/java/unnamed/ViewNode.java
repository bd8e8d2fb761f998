/*
 * A tree node that also carries a transform (the shape), a model container, a layout session and a
 * label. Both translation setters create the shape lazily through ensureShape before writing to
 * it, and getTranslation falls back to a new Point3f when no shape exists yet. The container,
 * session and transform accessors forward to the model, layout and shape members.
 */
package unnamed;

import geom.Matrix4;
import geom.Matrix42;
import geom.Point3f;

public class ViewNode extends TreeNode implements Transformable {
    protected Matrix42 shape;
    protected AppSession layout;
    protected Container2 model;
    protected String label;


    @Override
    public String describeAttributes() {
        // Extends TreeNode's key/value text, which dump prints for each node, so every ViewNode
        // line also shows its shape description after shapePrefix.
        return super.describeAttributes() + shapePrefix + Euler.describe(this.shape);
    }

    @Override
    public Matrix42 getShape() {
        return this.shape;
    }

    @Override
    public void setShape(Matrix42 shape) {
        this.shape = shape;
    }

    @Override
    public boolean setTranslation(float x, float y, float z, boolean set) {
        // The shape is created first, so the first translation on a new node has a matrix to write
        // into; this float overload ignores set and always reports success.
        this.ensureShape();
        Euler.setTranslation(this.shape, x, y, z);
        return true;
    }

    @Override
    public Point3f getTranslation() {
        return this.shape == null ? new Point3f() : Euler.getTranslation(this.shape);
    }

    @Override
    public Matrix42 createShape(Matrix4 transform, PropertyBag bag, boolean what, boolean image, boolean shapeFlag, boolean attrsFlag) {
        // Any call throws, so callers must build shapes some other way.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean setTranslation(double x, double y, double z, boolean set) {
        // Same lazy creation as the float overload, after which the interface's default method
        // does the work and supplies the result.
        this.ensureShape();
        return Transformable.super.setTranslation(x, y, z, set);
    }

    private void ensureShape() {
        if (this.shape == null) {
            this.shape = Euler.create();
        }
    }

    public void setModel(Container2 model) {
        this.model = model;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLayout(AppSession layout) {
        this.layout = layout;
    }

    public String getLabel() {
        return this.label;
    }

    public AppSession getLayout() {
        // The session is read from the model rather than from the layout field, so setModel must
        // have been called first, or this throws a NullPointerException.
        return this.getModel().getSession();
    }

    public Container2 getModel() {
        return this.model;
    }

    // the names the imports use for the model (container), layout (session) and shape (transform)
    private boolean group;

    public Container2 getContainer() {
        return getModel();
    }

    public void setContainer(Container2 container) {
        setModel(container);
    }

    public void setSession(AppSession session) {
        setLayout(session);
    }

    public Matrix42 getTransform() {
        return getShape();
    }

    public void setTransform(Matrix42 transform) {
        setShape(transform);
    }

    /** Whether the node groups others (it was read as a group, or has nodes below it). */
    public boolean isGroup() {
        return group || hasChildren();
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    /** Takes whether the node is a root of the project's tree; nothing reads it, so it is not kept. */
    public void setRootFlag(boolean rootFlag) {
    }

    private static final String shapePrefix;

    // Decodes the text placed before the shape description.
    static {
        char[] chars = "rD\022pr?<".toCharArray();
        int index = 0;
        // Each char is XORed with 121 combined with a mask that cycles by index modulo 7, once,
        // when the class loads.
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 35;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (121 ^ mask));
            index++;
        } while (index < chars.length);
        shapePrefix = new String(chars).intern();
    }
}

/*
 * Models one node of a named tree owned by an ItemTree. Each node holds a name, title, path,
 * parent link, a child list created lazily and its own ConfigBag of attributes. addChild links a
 * child both ways, and setParent then derives the child's path from the parent's name. Searches
 * and descendant listing walk the children depth-first in list order. toConfig exports the node
 * followed by its whole subtree into one ExportBuffer and finishes that buffer only at the
 * outermost call, while a static block fills the two-entry string table used for the type name and
 * the export error message.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

public class ConfigNode implements Exportable {

    // ===== Static strings (decrypted) =====
    private static final String[] stringTable;

    // ===== Instance fields =====
    private String name;
    private String title;
    /**
     * Set by setPath or setParent; after setParent it holds only the direct parent's name or an
     * empty string, never a chain of ancestors.
     */
    private String path;
    private ConfigNode parent;

    // children (null until the first child is added)
    private List<ConfigNode> children = null;

    /**
     * Given at construction and not reassigned here; getOwnerItem and resolveValue dereference it,
     * so both need a non-null owner.
     */
    private ItemTree owner;
    /**
     * Each node gets its own bag when the instance is created, and every attribute method below
     * reads or writes that bag directly.
     */
    private ConfigBag attributes = new ConfigBag();

    // ---------------------------------------------------------------------
    //  Attribute API
    // ---------------------------------------------------------------------
    public ConfigBag getAttributes() {
        return attributes;
    }

    public Object getAttribute(String key) {
        // Returns the stored value as an Object; getAttributeText reads the same key through the
        // bag's String-typed get.
        return attributes.getObject(key);
    }

    public String getAttributeText(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    // ---------------------------------------------------------------------
    //  Owner / expression helpers
    // ---------------------------------------------------------------------

    /**
     * Returns the owner container.
     */
    public ItemTree getOwner() {
        return owner;
    }

    public AngleFileEditor getOwnerItem() {
        // The item is looked up by this node's name, so renaming the node changes which item it
        // resolves to.
        return owner.findItem(name);
    }

    public Object resolveValue(String expr) {
        AngleFileEditor o = getOwnerItem();
        // With no item of that name the expression is never evaluated and the caller gets null.
        if (o == null) return null;
        return ExpressionUtil.evaluate(expr, o);
    }

    public String getTypeName() {
        // Reads the same table entry for every instance, whatever the node's state.
        return stringTable[1];
    }

    // ---------------------------------------------------------------------
    //  Identity / naming
    // ---------------------------------------------------------------------
    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public ConfigNode getParent() {
        return parent;
    }

    public List<ConfigNode> getChildren() {
        // Returns the live list itself, or null while no child has been added, so callers that
        // iterate must check for null.
        return children;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Sets the parent and takes its name as the path; without a parent
     * (or without a runtime flag) the path is empty.
     */
    public void setParent(ConfigNode parent) {
        String flag = RuntimeFlag.value();
        this.parent = parent;
        if (this.parent != null) {
            // For a parent named net and a non-null flag the path becomes net; with a null flag
            // the step below overwrites it with an empty string.
            this.path = this.parent.name;
            if (flag != null) {
                return;
            }
        }
        this.path = "";
    }

    public boolean isLeaf() {
        // True when the list was never created or holds no elements.
        return !(children != null && children.size() > 0);
    }

    // ---------------------------------------------------------------------
    //  Constructor / tree ops
    // ---------------------------------------------------------------------
    public ConfigNode(ItemTree owner) {
        this.parent = null;
        this.owner = owner;
    }

    /**
     * Adds a child node and sets its parent.
     */
    public void addChild(ConfigNode child) {
        if (children == null) {
            // first child allocates the list
            children = new ArrayList<>();
        }
        // The child is appended before setParent runs; adding the same node twice puts it in the
        // list twice.
        children.add(child);
        child.setParent(this);
    }

    /**
     * Collects all descendants (preorder).
     */
    public ArrayList<ConfigNode> getAllDescendants() {
        String flag = RuntimeFlag.value();
        // Each child is followed at once by its own descendants, giving preorder: for children A
        // and B where A has child C, the result is A, C, B.
        ArrayList<ConfigNode> out = new ArrayList<>();

        if (children != null) {
            Iterator<ConfigNode> iterator = children.iterator();
            // without a flag the first element is taken before any hasNext() check
            boolean skipCheck = flag == null;
            while (skipCheck || iterator.hasNext()) {
                skipCheck = false;
                ConfigNode child = iterator.next();
                out.add(child);
                ArrayList<ConfigNode> grand = child.getAllDescendants();
                if (grand.size() > 0) {
                    Iterator<ConfigNode> grandIterator = grand.iterator();
                    boolean skipGrandCheck = flag == null;
                    while (skipGrandCheck || grandIterator.hasNext()) {
                        skipGrandCheck = false;
                        out.add(grandIterator.next());
                    }
                }
            }
        }

        return out;
    }

    /**
     * Tells whether this node has the given name; a null name matches an empty one.
     */
    public boolean matchesName(String target) {
        // A node whose name is null never matches, not even a null target.
        if (this.name == null) {
            return false;
        } else if (target == null) {
            return this.name.equals("");
        } else {
            return this.name.equals(target);
        }
    }

    /**
     * Depth-first search for a descendant by name (a null name matches an empty one).
     */
    public ConfigNode findDescendant(String targetName) {
        String flag = RuntimeFlag.value();
        if (children == null) return null;
        if (children.size() == 0) return null;

        // Each child is tested before its subtree, so the first match in preorder wins: if A's
        // child and A's later sibling B are both named x, A's child is returned.
        Iterator<ConfigNode> iterator = children.iterator();
        // without a flag the first element is taken before any hasNext() check
        boolean skipCheck = flag == null;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            ConfigNode child = iterator.next();
            if (child.matchesName(targetName)) {
                return child;
            } else {
                ConfigNode hit = child.findDescendant(targetName);
                if (hit != null) return hit;
            }
        }

        return null;
    }

    // ---------------------------------------------------------------------
    //  Serialization
    // ---------------------------------------------------------------------

    /**
     * Exports this node and its subtree; children that fail to export are logged
     * and skipped. When <code>isRoot</code> is true the buffer is finished as well.
     */
    @Override
    @SneakyThrows
    public ExportBuffer toConfig(boolean isRoot) {
        ExportBuffer ex = new ExportBuffer();
        NodeWrapper w = new NodeWrapper(this);
        String flag = RuntimeFlag.value();

        // The node's own wrapper goes in first, so in the buffer a parent always precedes its
        // children.
        ex.add(w);

        if (children != null) {
            Iterator<ConfigNode> iterator = children.iterator();
            // without a flag the first element is taken before any hasNext() check
            boolean skipCheck = flag == null;
            while (skipCheck || iterator.hasNext()) {
                skipCheck = false;
                Exportable ch = iterator.next();
                try {
                    // Children export with isRoot false, so only the outermost call finishes the
                    // buffer.
                    ExportBuffer exChild = ch.toConfig(false);
                    ex.append(exChild);
                } catch (Exception e) {
                    Log.logger.error(stringTable[0]);
                    Log.logger.error(Log.stackTrace(e));
                }
            }
        }

        if (isRoot) {
            ex.finish();
        }

        return ex;
    }

    @Override
    public boolean accepts(Exportable other) {
        // Both checks accept only ConfigNode instances, subclasses included.
        return other instanceof ConfigNode;
    }

    @Override
    public boolean canAdopt(Exportable other) {
        return other instanceof ConfigNode;
    }

    // ---------------------------------------------------------------------
    //  Static string table (encrypted)
    // ---------------------------------------------------------------------
    static {
        // Walks the data chunk by chunk: the first length comes from the char literal below, and
        // the char right after each chunk gives the next length, which the cursor then skips. With
        // a first length of 39 the first chunk covers indexes 0 to 38, index 39 holds the next
        // length and the next chunk starts at 40.
        String[] table = new String[2];
        int count = 0;
        String data = "\014iav=\014\022>g(\177 \030]8|({x\013Z#dl:7\016\022)gf|1\017\022$gl\177\015\011gf|1\017G8i|s7\006";
        int dataLength = "\014iav=\014\022>g(\177 \030]8|({x\013Z#dl:7\016\022)gf|1\017\022$gl\177\015\011gf|1\017G8i|s7\006".length();
        char chunkLength = '\'';
        int cursor = -1;

        decode:
        while (true) {
            cursor++;
            char[] chars = data.substring(cursor, cursor + chunkLength).toCharArray();
            int length = chars.length;
            int index = 0;
            int salt = 20;
            // A one-char chunk is transformed before its end test; longer chunks test the end
            // first on every pass.
            boolean checkEnd = length > 1;

            while (true) {
                if (!checkEnd) {
                    // per-char transform
                    int xorKey = salt;
                    int position = index;
                    while (true) {
                        int mask;
                        // Each char is XORed with salt XOR one of seven masks picked by its index
                        // modulo 7, so the masks repeat every seven chars.
                        switch (index % 7) {
                            case 0:
                                mask = 94;
                                break;
                            case 1:
                                mask = 28;
                                break;
                            case 2:
                                mask = 28;
                                break;
                            case 3:
                                mask = 14;
                                break;
                            case 4:
                                mask = 76;
                                break;
                            case 5:
                                mask = 124;
                                break;
                            default:
                                mask = 38;
                                break;
                        }
                        chars[position] = (char) (chars[position] ^ (xorKey ^ mask));
                        index++;
                        // salt is the nonzero constant 20, so this inner loop always leaves after
                        // changing one char.
                        if (salt != 0) {
                            break;
                        }
                        xorKey = salt;
                        position = salt;
                    }
                    checkEnd = true;
                    continue;
                }

                if (length <= index) {
                    // The table has two slots, so the data must hold exactly two chunks.
                    table[count++] = new String(chars).intern();
                    if ((cursor += chunkLength) < dataLength) {
                        chunkLength = data.charAt(cursor);
                        break;
                    }
                    // The field is assigned only after the last chunk has been stored.
                    stringTable = table;
                    break decode;
                }
                checkEnd = false;
            }
        }
    }

}

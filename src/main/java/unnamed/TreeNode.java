package unnamed;

import Registry2.NotNull;
import Registry2.Nullable2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Pattern;

public class TreeNode {

    private String name = "";

    private PropertyBag properties = new PropertyBag();
    private ConfigBag attributes = new ConfigBag();
    @NotNull
    private final List<TreeNode> children = new ArrayList<>();
    private String tag = "";
    @Nullable2
    private String key = null;
    protected TreeNode parent = null;
    protected List<Attachment> links;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public void setProperties(PropertyBag properties) {
        this.properties = properties;
    }

    public PropertyBag getProperties() {
        return this.properties;
    }

    public ConfigBag getAttributes() {
        return this.attributes;
    }

    public void putAttribute(String k, Object v) {
        if (this.attributes == null) {
            this.attributes = new ConfigBag();
        }

        this.attributes.put(k, v);
    }

    public void mergeAttributes(ConfigBag other) {
        if (other == null) {
            return;
        }
        if (this.attributes == null) {
            this.attributes = new ConfigBag();
        }
        this.attributes.merge(other);
    }

    @NotNull
    public List<TreeNode> getChildren() {
        return this.children;
    }

    public boolean hasChildren() {
        return !CollectionUtils.isEmpty(getChildren());
    }


    public boolean hasOnlyChild() {
        return (this.getChildren() != null) && (this.getChildren().size() == 1);
    }

    public TreeNode getParent() {
        return this.parent;
    }

    /** The node's name: {@link #getName()}. */
    public String name() {
        return getName();
    }

    /** The count of the node's children. */
    public long size() {
        return this.children.size();
    }

    public boolean hasParent() {
        return this.parent != null;
    }

    public TreeNode getRoot() {
        return this.parent != null ? this.parent.getRoot() : this;
    }

    private void setParent(TreeNode val) {
        this.parent = val;
    }

    public void moveTo(@Nullable2 TreeNode target) {
        if (this.getParent() != null) {
            this.getParent().removeChild(this);
        }
        target.addChild(this);
    }

    public List<Attachment> getLinks() {
        return this.links;
    }

    public void setLinks(List<Attachment> links) {
        this.links = links;
    }

    private List<Item> items = null;

    public List<Item> getItems() {
        return this.items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public static Pattern namePattern;

    public void addChild(TreeNode child) {
        this.children.add(child);
        child.setParent(this);
    }

    public void removeChildAt(int index) {
        this.removeChild(this.children.get(index));
    }

    public void removeAllChildren() {
        for (TreeNode treeNode : new ArrayList<>(this.children)) {
            this.removeChild(treeNode);
        }
    }

    public void removeChild(TreeNode child) {
        child.setParent(null);
        this.children.remove(child);
    }

    public TreeNode findByName(String name, boolean deep) {
        for (TreeNode child : this.children) {
            if (child.getName().equals(name)) {
                return child;
            } else if (deep) {
                TreeNode found = child.findByName(name, true);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** {@link #findByName}. */
    public TreeNode findChild(String name, boolean deep) {
        return findByName(name, deep);
    }

    /** The node of the path (a node's name, as an owner names it) below this one. */
    public TreeNode findByPath(String path, boolean deep) {
        return path == null ? null : findByName(path, deep);
    }

    // the path of the node's parent as the file read gave it, before the node is linked below it
    private String pathParent;

    public String getPathParent() {
        return pathParent;
    }

    public void setPathParent(String pathParent) {
        this.pathParent = pathParent;
    }

    public TreeNode findByKey(String key, boolean deep) {
        for (TreeNode child : this.children) {
            if (child.getIdAttribute().equals(key)) {
                return child;
            } else if (deep) {
                TreeNode found = child.findByKey(key, true);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public List<TreeNode> getDescendants() {
        List<TreeNode> result = new ArrayList<>();
        result.addAll(this.children);
        for (TreeNode child : this.children) {
            result.addAll(child.getDescendants());
        }
        return result;
    }

    public void forEachNode(Consumer<TreeNode> callback) {
        this.children.forEach(child -> child.forEachNode(callback));
        callback.accept(this);
    }

    public String buildPath(String separator) {
        return this.parent == null ? this.getName() : this.parent.buildPath(separator) + separator + this.getName();
    }

    public String getPath() {
        return this.buildPath("");
    }

    public String getPathName() {
        return this.buildPath("");
    }

    public List<String> getNamePath() {
        List<String> paths = new ArrayList<>();
        TreeNode node = this;
        while (node.getParent() != null) {
            paths.add(node.getName());
            node = node.getParent();
        }
        Collections.reverse(paths);
        return paths;
    }

    public void refresh(boolean deep) {
        this.applyRefresh(deep, null, null);
    }

    // Passes the node path and label on to links, items and, if deep, to all children.
    private void applyRefresh(boolean deep, String parentPath, String attachLabel) {
        if (this.properties == null) {
            this.setProperties(new PropertyBag());
        }

        String path;
        if (parentPath == null) {
            path = this.getPath().replaceAll("", "");
        } else {
            path = parentPath + this.getName().replace("", "");
        }
        this.properties.set(strings[13], path);
        List<Item> items = this.getItems();
        List<Attachment> links = this.properties.getList(strings[0], Attachment.class);
        if (namePattern.matcher(this.name).matches()) {
            attachLabel = this.name;
        }


        this.properties.set(strings[2], attachLabel);
        if (links != null) {
            for (Attachment link : links) {
                link.setAttribute(strings[5], path, false);
                if (namePattern.matcher(link.getName()).matches()) {
                    link.setAttribute(strings[10], link.getName(), false);
                    continue;
                }

                if (attachLabel != null) {
                    link.setAttribute(strings[10], attachLabel, false);
                }
            }
        }
        if (items != null) {
            for (Item item : items) {
                item.attributes.put(strings[5], path);
                if (namePattern.matcher(item.getName()).matches()) {
                    item.attributes.put(strings[10], item.getName());
                    continue;
                }

                if (attachLabel != null) {
                    item.attributes.put(strings[10], attachLabel);
                }
            }
        }

        if (deep) {
            String childPath = path + "";
            for (TreeNode child : this.children) {
                child.applyRefresh(true, childPath, attachLabel);
            }
        }
    }

    public List<Item> getAllItems() {
        List<Item> result = new ArrayList<>();
        List<Item> items = this.getItems();
        if (items != null) {
            result.addAll(items);
        }
        for (TreeNode child : this.children) {
            result.addAll(child.getAllItems());
        }
        return result;
    }

    public boolean hasItems() {
        return this.getItems() != null && !this.getItems().isEmpty();
    }

    public List<TreeNode> collectNodes(boolean isRecursive) {
        List<TreeNode> result = new ArrayList<>();
        if (isRecursive) {
            result.add(this);
        }
        for (TreeNode child : this.children) {
            result.addAll(child.collectNodes(true));
        }
        return result;
    }

    public void clearTree() {
        this.setItems(this.getAllItems());
        this.children.clear();
    }

    public void dump() {
        System.out.println(strings[19] + this.attributes.get(strings[8]) + strings[18] + (this.getName() == null ? "" : this.getName()) + strings[6] + (this.getChildren() == null ? 0 : this.getChildren().size()) + strings[3] + strings[12] + this.attributes.toArray().length + strings[7] + describeAttributes());
        if (this.getChildren() == null) {
            return;
        }

        for (Iterator<TreeNode> iterator = this.getChildren().iterator(); iterator.hasNext(); ) {
            TreeNode node = iterator.next();
            if (node != null) {
                node.dump();
            } else {
                Log.LOGGER.error(strings[9]);
            }
        }
    }

    public String describeAttributes() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Object, Object> entry : this.attributes.entries()) {
            sb.append(strings[1] + entry.getKey().toString() + strings[17] + (entry.getValue() == null ? strings[16] : entry.getValue().toString()));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return strings[4] + this.getName() + strings[20] + this.children.size();
    }

    public TreeNode getChild(int index) {
        return this.children == null ? null : this.children.get(index);
    }

    public String getAttribute(String name) {
        return this.attributes != null ? this.attributes.get(name) : "";
    }

    public String getIdAttribute() {
        return this.getAttribute(strings[15]);
    }

    public String getTypeAttribute() {
        return this.getAttribute(strings[14]);
    }

    private static final String[] strings;

    // Decodes the string table: two encoded blocks, each a run of length-prefixed tokens.
    static {
        String[] decoded = new String[21];
        int count = 0;
        String data = "- 1*\003\005Ki\177aP\013 =+ \023j\000 +:-\011a*7(\034f>$'\005\017&;$P\0041(+)\007fi((\004jl\001{\005(';$\010\017\017<3-Pa$(%;a\036m($\005-(=$\034!iv6h.* $?:-\014d .&-=\003v#3,&h,qf\035-toZ\016mi>5\004p%#<+$\0038l\010/&;$ c8)\00450/$\002(-";
        int dataLen = "- 1*\003\005Ki\177aP\013 =+ \023j\000 +:-\011a*7(\034f>$'\005\017&;$P\0041(+)\007fi((\004jl\001{\005(';$\010\017\017<3-Pa$(%;a\036m($\005-(=$\034!iv6h.* $?:-\014d .&-=\003v#3,&h,qf\035-toZ\016mi>5\004p%#<+$\0038l\010/&;$ c8)\00450/$\002(-".length();
        char tokenLen = '\u0005';
        int dataPos = -1;
        int key = 82;
        boolean secondBlock = false;

        while (true) {
            dataPos++;
            char[] chars = data.substring(dataPos, dataPos + tokenLen).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            dataPos += tokenLen;
            if (dataPos < dataLen) {
                tokenLen = data.charAt(dataPos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = ")lrqD;%\003!4?\002!.\006Of{d\020a\014-)|iY.hslq;\020";
            dataLen = ")lrqD;%\003!4?\002!.\006Of{d\020a\014-)|iY.hslq;\020".length();
            tokenLen = '\u0007';
            dataPos = -1;
            key = 18;
            secondBlock = true;
        }

        strings = decoded;
        namePattern = Pattern.compile(strings[11]);
    }
}

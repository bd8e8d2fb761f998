/*
 * Holds one Item4 in a tree whose child list is created on the first added child and whose
 * children point back to their parent. addChild keeps the parent link in step, findChild reports
 * which direct child leads to an item, and removeChild follows those direct children down until it
 * reaches the holder and detaches it. export writes a wrapper for this node followed by each
 * child's export, and finishes the buffer only at the outermost call. Lookups by key go to the
 * held item.
 */
package unnamed;

import Registry2.Annotation;

import java.util.ArrayList;
import java.util.Iterator;

public class TreeNode3 implements Exportable
{
    private Item4 data;
    private NodeKind kind;
    private TreeNode3       parent;
    /**
     * Stays null until the first addChild; isLeaf, findChild and removeChild all treat null as
     * having no children.
     */
    private ArrayList<TreeNode3> children;  
    
    public NodeKind getKind() {
        return kind;
    }
    
    public Item4 getData() {
	return data;
    }

    @Annotation
    public Object evaluate(String key) {
        if (data == null) return null;
        if (data instanceof Evaluator) 
            return ((Evaluator)data).evaluate(labels[0], key.split(""));
        return ExpressionUtil.evaluate(key, data);
    }
    
    @Annotation
    public Object evaluateToString(String key) {
        Object result = evaluate(key);
        // A null result becomes an empty string, so callers never receive null here.
        return result != null ? result.toString() : new String(""); 
    }
    
    public boolean isLeaf() {
    return (children == null || children.size() <= 0);
    }

    public TreeNode3 getParent() {
        return this.parent;
    }
    
    public ArrayList<TreeNode3> getChildren() {
	return children;
    }
    
    public void setData(Item4 item) {
       this.data = item;
    }

    public void setParent(TreeNode3 parent) {
        this.parent = parent;
    }

    public Item4 getContent() {
        return this.data;
    }

    public TreeNode3(Item4 s) {
        this.data = s;
        this.children  = null;
        this.parent = null;
    }
    
    public void addChild(Item4 s){
        TreeNode3 t = new TreeNode3(s);
        t.setData(s);
        addChild(t);
    }
    
    /**
     * Appends t and sets its parent, but does not take t out of a previous parent's list.
     */
    public void addChild(TreeNode3 t){
        if(children == null) {
            children = new ArrayList<TreeNode3>();            
	}
        children.add(t);
        t.setParent(this);
    }
   
    /**
     * Returns the direct child holding the item, or the direct child
     * whose subtree contains it.
     */
    public TreeNode3 findChild(Item4 s){
        if (children == null)
            return null;
        
        Iterator<TreeNode3> iter = children.iterator();
        while(iter.hasNext()){
            TreeNode3 tmp = iter.next();
            if(tmp.getContent() == s)
                return tmp;            
        }
        
        // Runs only when no direct child holds s, comparing by identity; it returns the direct
        // child on the path, not the deeper match.
        iter = children.iterator();
        while(iter.hasNext()){
            TreeNode3 tmp = iter.next();
                TreeNode3 tmp2 = tmp.findChild(s);
                if(tmp2 != null)
                    return tmp;
         
        }
        
        return null;
    }
      
    public void removeChild(Item4 s) {
        if (children == null)
            return;
        TreeNode3 node = findChild(s);
        // Each step goes one level down the path. For root→A→B where B holds s: findChild gives A,
        // A.findChild gives B, and B's content is s, so the loop stops and B is removed from A's
        // list.
        while (node != null && node.getContent() != s)
            node = node.findChild(s);
	if (node != null && node.getParent() != null && node.getParent().getChildren() != null)
            node.getParent().getChildren().remove(node);
    }  

    @Override
    public ExportBuffer export(boolean nested_object)
    {
	ExportBuffer buf = new ExportBuffer();
	buf.add(new NodeWrapper(this));
       	if (children != null)
            for (Exportable object : children) {
	        try {
	            // Children export with false so only the top call finishes the buffer; a failing
	            // child is logged and skipped while the rest continue.
	            buf.add(object.export(false));
		}
                catch (Exception e) {
	            Log.logger.error(labels[1]);
	            Log.logger.error(Log.getStackTrace(e));
	    	}
	    }
	
	try
	{
	    if (nested_object) buf.finish();
	}
	catch (Exception e)
	{
	    throw e;
	}
        return buf;
    }
    private static final String[] labels;
    
    // Decodes the XOR-obfuscated string table.
    static {
        String[] tab = new String[2];
        int index = 0;

        final String k = "pySb\004d^~~RW\025\035Q}NO\025t\014cs\007F\010`Ceh\007BPsD~pC\003\036\177Hr";
        int len = k.length();
        // The first segment is 12 chars long; the char after each segment gives the next length,
        // and the loop ends past the string's end.
        char step = '\f';
        int i = -1;
        while (true) {
            final char[] ch = k.substring(++i, i + step).toCharArray();

            int v = 0;
            do {
                int m;
                
                switch (v % 7) {
                case 0: m = 0x3E; break;
                case 1: m = 0x35; break;
                case 2: m = 0x0E; break;
                case 3: m = 0x0A; break;
                case 4: m = 0x59; break;
                case 5: m = 0x39; break;
                default: m = 0x05;
                    }

                // Each char is XORed with 41 combined with one of seven values picked by position
                // modulo 7.
                ch[v] = (char) (ch[v] ^ (41 ^ m));
                v++;
            } while (v < ch.length);
            tab[index++] = new String(ch).intern();

            if ((i += step) < len) {
                step = k.charAt(i);
                continue;
            }
            break;
        }

        labels = tab;

    }
}

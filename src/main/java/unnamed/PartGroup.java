package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** A group of parts, as a tree of the main window shows them. */
public class PartGroup implements PartListener {

    // the editor window the group belongs to (null outside it), and the test a part passes to be in the group
    private javax.swing.JFrame frame;
    private Predicate<Document3> criteria = d -> true;
    private TreeListener treeTable;

    public PartGroup() {
    }

    /** The group of the object-check editor's parts that pass the test. */
    public PartGroup(DialogRegistry host, javax.swing.JFrame frame, Predicate<Document3> criteria) {
        this.frame = frame;
        if (criteria != null)
            this.criteria = criteria;
    }

    private final List<Element2> elements = new ArrayList<>();

    public List<Element2> getElements() {
        return elements;
    }

    /** The group's parts as an exported tree: the group, its parts (as {@link ContextMenuBuilder} rows) below it. */
    public ExportBuffer getRoot() {
        ExportBuffer root = new ExportBuffer();
        root.add(new NodeWrapper(this));
        for (Element2 element : elements) {
            // a row of the part: its menu and columns (ContextMenuBuilder), as the tree table takes it
            root.add(new NodeWrapper(new ContextMenuBuilder(this, element)));
        }
        root.finish();
        return root;
    }

    private Object context;
    private ItemEditor editor = new ItemEditor(0, "");
    private Element2 selected;

    /** The object the group's menu hooks are looked for on (see {@link ContextMenuBuilder}); the group itself by default. */
    public Object getContext() {
        return context != null ? context : this;
    }

    public void setContext(Object context) {
        this.context = context;
    }

    /** The editor the group's elements are applied to. */
    public ItemEditor getEditor() {
        return editor;
    }

    public void setEditor(ItemEditor editor) {
        this.editor = editor;
    }

    public void select(Element2 element) {
        this.selected = element;
    }

    public Element2 getSelected() {
        return selected;
    }

    public void setItemEditor(ItemEditor editor) {
        setEditor(editor);
    }

    /** The table showing the group; shown anew when the parts change. */
    public void setTreeTable(TreeListener treeTable) {
        if (this.treeTable instanceof org.jdesktop.swingx.JXTreeTable old)
            old.removeTreeSelectionListener(selectionRelay);
        this.treeTable = treeTable;
        // the rows the user selects go to the table (and from it to the editor window)
        if (treeTable instanceof org.jdesktop.swingx.JXTreeTable table)
            table.addTreeSelectionListener(selectionRelay);
    }

    private final javax.swing.event.TreeSelectionListener selectionRelay = e -> {
        if (treeTable != null)
            treeTable.valueChanged(e);
    };

    /** The table that hears of the group's changes: {@link #setTreeTable} (none for null). */
    public void setListener(TreeListener listener) {
        setTreeTable(listener);
    }

    // whether the group's rows show expanded
    private boolean expanded;

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public TreeListener getTreeTable() {
        return treeTable;
    }

    /** Runs the action for each part of the editor's project that passes the group's test. */
    public void forEachObject(Consumer<Document3> action) {
        AppSession session = editor != null ? editor.getSession() : null;
        if (session != null)
            forEach(session, action);
    }

    private void forEach(AppSession session, Consumer<Document3> action) {
        session.forEachChild(child -> {
            if (child instanceof AppSession sub)
                forEach(sub, action);
            else if (child instanceof Document3 part && criteria.test(part))
                action.accept(part);
        });
        // the parts put into the session's container (imported pages)
        for (Object item : session.getContainer().getItems())
            if (item instanceof Document3 part && criteria.test(part))
                action.accept(part);
    }

    /** The group's parts, gathered anew from the project, as an exported tree. */
    public ExportBuffer getBuffer() {
        elements.clear();
        forEachObject(elements::add);
        AppSettings.invalidateLinks();
        return getRoot();
    }

    /** The parts changed: the group's table is shown anew. */
    @Override
    public void partsChanged() {
        getBuffer();
        if (treeTable != null)
            treeTable.onTreeCleared(null);
    }

    public javax.swing.JFrame getFrame() {
        return frame;
    }
}

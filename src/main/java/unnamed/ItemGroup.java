/*
 * Keeps an ordered list of menu entries with an enabled flag and answers questions about the
 * shortcuts (DetailModel) those entries carry. Entries arrive either as ready MenuEntry objects or
 * are built as SimpleMenuEntry from a shortcut, text and icon. distinctKinds collects the non-null
 * shortcuts without repeats, and matchesKinds compares that list with a list of attachments. A
 * static initializer builds the label that toString puts before the items.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * A group of buttons on a menu, which have some things in common, for example
 * a shortcut or icon
 */
public class ItemGroup {
    
    /**
     * Returns this so calls can be chained; groups start disabled.
     */
    public ItemGroup setEnabled(boolean enable) {
        enabled = enable;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return label + items;
    }
    
    public List<MenuEntry> getItems() {
        return items;
    }
    
    /**
     * Checks whether the items in this group share one shortcut
     * @return true if all the items in this group of items have the same shortcut
     */
    public boolean hasUniformKind() {
        // Uses reference comparison, and only leading null shortcuts are skipped. [null, A, A]
        // gives true, [A, null] gives false, and an empty group gives true.
        DetailModel kind = null;
        for (MenuEntry ib : items) {
            if (kind == null)
                kind = ib.getShortcut();
            if (kind != ib.getShortcut())
                return false;
        }
        return true;
    }
    @NotNull private final List<MenuEntry> items = new ArrayList<>();
    private boolean enabled = false;
    private static final String label;
    
    static {
        // Decodes the label text
        char[] chars = "\030V%$WE{:F;q".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 53;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 15;
                    break;
            }
            // XORs each character with 6 ^ a mask cycling through seven values, then interns the
            // result.
            chars[i] = (char) (chars[i] ^ (6 ^ mask));
            i++;
        } while (i < chars.length);
        label = new String(chars).intern();
    }
    
    public void addItem(@Nullable DetailModel shortcut, @Nullable Messages text) {
        addItem(shortcut, text, null);
    }
    /**
     * The cast throws unless SimpleMenuEntry is an AbstractMenuEntry; the shortcut is set before
     * the entry joins the list.
     */
    public SimpleMenuEntry addItem(@Nullable DetailModel shortcut, @Nullable Messages text, @Nullable Icon icon) {
        SimpleMenuEntry ib = new SimpleMenuEntry(text, false, icon, null);
        ((AbstractMenuEntry) ib).withShortcut(shortcut);
        addItem(ib);
        return ib;
    }
    
    /**
     * Rejects null and reports it as false; duplicates are accepted.
     */
    public boolean addItem(@Nullable MenuEntry jComponent) {
        if (jComponent == null)
            return false;
        items.add(jComponent);
        return true;
    }
    
    /**
     * Unlike addItem, null elements are not filtered out.
     */
    public void addAll(@NotNull List<MenuEntry> list) {
        items.addAll(list);
    }
    
    public boolean hasItems() {
        return !items.isEmpty();
    }
    
    /**
     * True when the sizes are equal and every attachment equals some distinct shortcut. With
     * shortcuts [A, B] and attachments [A, A], both checks pass, so the result is true.
     */
    public boolean matchesKinds(@Nullable List<Attachment> selectedAttachments) {
        if (selectedAttachments == null)
            return false;
        List<DetailModel> shortcuts = distinctKinds();
        
        return selectedAttachments.size() == shortcuts.size()
           && shortcuts.containsAll(selectedAttachments);
    }
    
    /**
     * Returns the first non-null shortcut in list order, or null.
     */
    @Nullable
    private Object firstKind() {
        for (MenuEntry ib : items) {
            if (ib.getShortcut() != null) {
                return ib.getShortcut();
            }
        }
        return null;
    }
    
    /**
     * Keeps order of first appearance and uses equals through contains, whereas hasUniformKind
     * compares references.
     */
    @NotNull public List<DetailModel> distinctKinds() {
        List<DetailModel> kinds = new ArrayList<>();
        for (MenuEntry ib : items) {
            if (ib.getShortcut() != null && !kinds.contains(ib.getShortcut()))
                kinds.add(ib.getShortcut());
        }
        return kinds;
    }
}

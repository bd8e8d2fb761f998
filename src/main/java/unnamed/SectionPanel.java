/*
 * Shows one key binding as a titled panel with one child per binding item. Items that are
 * ModifierSets become ModifierSetPanels, which are also kept in options and receive onChange; any
 * other item becomes a plain labelled panel. The constructor must create options before populate
 * runs, because createComponent appends to it. isAllValid and isAllComplete scan only options, and
 * getOptions hands that same list to callers such as SectionListPanel for conflict checks. Layout
 * constraints and label pieces come from labelStrings, filled once at class load.
 */
package unnamed;

import app.input.KeyBinding;
import app.input.Modifiers;
import app.input.ModifierSet;

import Registry2.NotNull;
import Registry2.Nullable2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Panel showing a single KeyBinding
 */
public class SectionPanel extends JPanel {
    private static final long serialVersionUID = -4990050625432588048L;
    /**
     * Binding model
     */
    @NotNull
    protected final KeyBinding model;
    /**
     * Holds only ModifierSetPanel children, in item order; getOptions returns this list itself,
     * not a copy.
     */
    List<ModifierSetPanel> options;
    /**
     * Called when modifiers have been updated
     */
    @Nullable2
    protected final Runnable onChange;
    /**
     * Five entries: 1 to 3 are the layout constraints, 0 goes between the key name and the item
     * number, and 4 is appended for unsupported items.
     */
    private static final String[] labelStrings;

    /**
     * @return binding model
     */
    public KeyBinding getModel() {
        return model;
    }

    /**
     * @return all modifier options associated with this binding
     */
    public List<ModifierSetPanel> getOptions() {
        return options;
    }

    public SectionPanel(@NotNull KeyBinding model, @Nullable2 Runnable onChange) {
        super(new MigLayout(labelStrings[3], labelStrings[1], labelStrings[2]));
        options = new ArrayList<>();
        this.model = Objects.requireNonNull(model);
        this.onChange = onChange;
        setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ""));
        setToolTipText(model.getKeyBase().toString());
        populate();
        isAllValid();

    }

    static {
        String[] s = new String[5];
        int index = 0;
        String raw = "^\016\013%J\015Ym,\031\027A\023k\002%p\017\030A\020Ac,_\027C\014Sns_L";
        int len = raw.length();
        int fromIndex = 2;
        int i = -1;
        int mask = 115;
        boolean lastBlock = false;
        while (true) {
            // ++i steps past the length character (or from -1 to 0 at the start of a block), so
            // the segment begins right after it.
            String literal = raw.substring(++i, i + fromIndex);
            char[] chars = literal.toCharArray();
            // a segment of at most one character is decoded before the bounds check
            int j = 0;
            do {
                int xorVal = switch(j % 7) {
                case 0 -> 13;
                case 1 -> 94;
                case 2 -> 12;
                case 3 -> 69;
                case 4 -> 105;
                case 5 -> 115;
                default -> 12;
                };
                chars[j] = (char) (chars[j] ^ (mask ^ xorVal));
            } while (++j < chars.length);
            String s1 = new String(chars).intern();
            s[index++] = s1;
            // The character after each segment gives the next segment's length.
            if ((i += fromIndex) < len) {
                fromIndex = raw.charAt(i);
                continue;
            }
            if (lastBlock)
                break;
            // continue with the second encoded block
            raw = "\026_X\012;']\\\020_\020-6";
            len = raw.length();
            i = -1;
            fromIndex = 13;
            mask = 33;
            lastBlock = true;
        }
        labelStrings = s;
    }

    /**
     * Populate panel with interactive ModifierGroup options
     */
    protected final void populate() {
        options.clear();
        String[] flags = ControlFlags.get();

        // attempt auto-label
        int size = model.getItems().size();
        int g = 0;
        // with flags present, the first item is taken before the bounds check
        for (boolean first = flags != null; first || g < model.getItems().size(); first = false, g++) {
            Modifiers option = model.getItems().get(g);
            String name = model.getKey().toString();
            // Items are numbered only when there are several: with 3 items the second is named key
            // + labelStrings[0] + 2, while a lone item keeps the bare key name.
            if (size > 1)
                name += labelStrings[0] + (g + 1) + "";
            add(createComponent(option, name));
        }
    }

    /**
     * @param modifiers ModifierGroup model
     * @param name      display name
     * @return component representing the modifiers
     */
    @NotNull
    protected final JPanel createComponent(@NotNull Modifiers modifiers, @NotNull String name) {
        return switch(modifiers) {
        case ModifierSet set -> {
            ModifierSetPanel jPanel = new ModifierSetPanel(set, name, onChange);
            options.add(jPanel);
            yield jPanel;
        }
        // Null or other Modifiers types are not tracked in options, so neither validity check
        // counts them.
        case null, default -> {
            JPanel column = new JPanel();
            column.add(new JLabel(name + labelStrings[4]));
            yield column;
        }
        };
    }

    /** @return true iff every modifier set has a selection */
    public final boolean isAllValid() {
        String[] flags = ControlFlags.get();
        Iterator<ModifierSetPanel> iterator = options.iterator();
        // Stops at the first option without a selection; with no options and no flags, the result
        // is true.
        for (boolean first = flags != null; first || iterator.hasNext(); first = false) {
            boolean valid = iterator.next().hasSelection();
            if (valid)
                continue;
            return false;
        }
        return true;
    }

    /** @return true iff every modifier set has a meaningful selection */
    public final boolean isAllComplete() {
        String[] flags = ControlFlags.get();
        Iterator<ModifierSetPanel> iterator = options.iterator();
        for (boolean first = flags != null; first || iterator.hasNext(); first = false) {
            boolean complete = iterator.next().isComplete();
            if (complete)
                continue;
            return false;
        }
        return true;
    }
}

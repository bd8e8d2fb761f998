/*
 * Adds context menu entries for a map feature or session to a caller's list: drawn state, map and
 * 3D visibility, text mode and a per-feature submenu. Every label and icon name comes from the
 * strings table, which the static block fills once at class load by decoding two packed blocks.
 * The add methods append in place, end their group with a separator, and mostly return without
 * adding anything when no current MapContext exists. addSubmenu lets the drawable fill an
 * ItemGroup, then reorders it so footer entries end the submenu.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Builds context menu items for map features, drawings, views and text elements.
 */
public class MapMenuItems {

    public static void addDrawnItems(List<MenuEntry> items, Drawable feature) {
        // The context is read once here, and the dialog action below captures it.
        MapContext j = MapContext.current();
        if (j == null) return;

        items.add(new SimpleMenuEntry(new Messages(strings[25]),
                false, strings[18], () -> feature.setState(DrawState.DRAWN, true, true)));
        items.add(new SimpleMenuEntry(new Messages(strings[8]),
                false, strings[13], () -> feature.setState(DrawState.DRAWN, false, true)));
        items.add(new SimpleMenuEntry(new Messages(strings[6]),
                true, strings[0], () -> j.openDialog(feature, null, false, Settings2.useHdr)));
        items.add(new SeparatorMenuEntry());
    }

    public static void addDrawnInMapItems(List<MenuEntry> items, Drawable feature) {
        items.add(new SimpleMenuEntry(new Messages(strings[5]),
                false, strings[19], () -> feature.setState(DrawState.DRAWN_IN_MAP, true, true)));
        items.add(new SimpleMenuEntry(new Messages(strings[23]),
                false, strings[26], () -> feature.setState(DrawState.DRAWN_IN_MAP, false, true)));
        ViewVisibility.addItems(feature, false, items);
        items.add(new SeparatorMenuEntry());
    }

    public static void addDrawn3dItems(List<MenuEntry> items, AppSession ge) {
        MapContext j = MapContext.current();
        // Nothing is added unless the context exists and reports ready.
        if (j == null || !j.isReady()) return;

        Messages sceneLabel = new Messages(strings[21]);
        Project project = j.getProject();
        // The scene entry is offered only when the context has a project; the two state entries
        // follow either way.
        if (project != null) {
            items.add(new SimpleMenuEntry(sceneLabel,
                    false, strings[7], () -> j.openScene(ge, project)));
        }
        items.add(new SimpleMenuEntry(new Messages(strings[9]),
                false, strings[16], () -> ge.setState(DrawState.DRAWN_IN_3D, true, true)));
        items.add(new SimpleMenuEntry(new Messages(strings[11]),
                false, strings[12], () -> ge.setState(DrawState.DRAWN_IN_3D, false, true)));
        items.add(new SeparatorMenuEntry());
    }

    public static void addTextModeItems(List<MenuEntry> items, AppSession ge) {
        if (MapContext.current() == null || ge == null) return;

        // The five options are read when the menu is built, not when an entry runs. Each action
        // turns A, B and C off, sets the text, then restores these captured values, so a change
        // made between opening the menu and clicking is overwritten.
        Boolean optionA = ge.getOptionA();
        Boolean optionB = ge.getOptionB();
        Boolean optionC = ge.getOptionC();
        Boolean optionD = ge.getOptionD();
        Boolean optionE = ge.getOptionE();

        items.add(new SimpleMenuEntry(new Messages(strings[20]), strings[22], () -> {
            ge.setOptions(false, false, false, optionD, optionE, true);
            ge.apply(f -> f.setText(strings[2]));
            ge.setOptions(optionA, optionB, optionC, optionD, optionE, true);
        }));
        items.add(new SimpleMenuEntry(new Messages(strings[15]), strings[10], () -> {
            ge.setOptions(false, false, false, optionD, optionE, true);
            ge.apply(f -> f.setText(strings[1]));
            ge.setOptions(optionA, optionB, optionC, optionD, optionE, true);
        }));
        items.add(new SimpleMenuEntry(new Messages(strings[4]), strings[10], () -> {
            ge.setOptions(false, false, false, optionD, optionE, true);
            ge.apply(f -> f.setText(""));
            ge.setOptions(optionA, optionB, optionC, optionD, optionE, true);
        }));
        items.add(new SeparatorMenuEntry());
    }

    @NotNull
    private static String resolveLabel(@NotNull Attachment feature) {
        String key = feature.getKey();
        // One key is replaced by another before lookup; every other key is used as it stands.
        if (key.equals(strings[14])) key = strings[3];
        MapContext j = MapContext.current();
        // Without a current context the label is empty.
        if (j == null) return "";
        return j.getStrings().get(key);
    }

    @Nullable
    public static ImageIcon getIcon(@NotNull Attachment feature) {
        return IconLoader.loadIcon("", resolveLabel(feature), 16);
    }

    /**
     * The submenu title formats the feature's name and category with a pattern from the table, and
     * its icon comes from the resolved label at size 16.
     */
    public static void addFeatureItems(Attachment feature, List<MenuEntry> items) {
        addSubmenu(feature.getDrawable(), items,
                String.format(strings[24], feature.getName(), feature.getCategory()),
                getIcon(feature));
    }

    public static void addGeItems(AppSession ge, List<MenuEntry> items) {
        addSubmenu(ge, items, ge.getName(), null);
    }

    private static void addSubmenu(Drawable drawable, List<MenuEntry> items,
                                    String title, ImageIcon icon) {
        // The submenu goes into the list before it is filled, so its place among the caller's
        // entries is fixed here.
        Submenu submenu = ContextMenu.createItem(new StatusMessage(title), icon);
        items.add(submenu);
        ItemGroup group = new ItemGroup();
        // Like the root group in ContextMenu, the collecting group is disabled; it only gathers
        // the entries the drawable adds.
        group.setEnabled(false);
        drawable.populate(group, drawable);
        submenu.setItems(reorderItems(group.getItems()));
    }

    /**
     * Puts footer entries after the regular ones, separated by a separator and the group entry.
     */
    private static List<MenuEntry> reorderItems(@NotNull List<MenuEntry> items) {
        List<MenuEntry> specialItems = new ArrayList<>();
        List<MenuEntry> regularItems = new ArrayList<>();
        for (MenuEntry item : items) {
            if (item.isFooter()) specialItems.add(item);
            else regularItems.add(item);
        }
        // The separator is added only when the drawable gave entries. For [a, f, b] with f a
        // footer, the result is [a, b, separator, group entry, f]; for an empty list it is just
        // [group entry].
        if (!items.isEmpty()) regularItems.add(new SeparatorMenuEntry());
        addGroupItem(regularItems);
        regularItems.addAll(specialItems);
        return regularItems;
    }

    private static void addGroupItem(@NotNull List<MenuEntry> items) {
        Messages label = new Messages(strings[17]);
        // The entry's two functions build a RenderContext and render it; it has the DEFAULT kind
        // and is set visible.
        ActionEntry entry = ActionEntry.create(label, label,
                        drawable -> RenderContext.create(), RenderContext::render)
                .withKind(ActionKind.DEFAULT);
        entry.withVisible(true);
        items.add(entry);
    }

    private static final String[] strings;

    /**
     * Holds the same decoded entry that the text-mode items pass as their second argument.
     */
    public static final String MENU_TEXT;

    static {
        String[] decoded = new String[27];
        // The first block starts at slot 0 and returns the next free slot, where the second block
        // continues; both share the 27-slot array.
        int count = decodeBlock(decoded, 0, "z\000dfm5F|\014gj\177h\035w\006\177iwvAL\025bmi4B}\004\005h\010nqc\006h\015je{g\006~\002yc{h\007]\014+|{bF\017@\013d\177>s\\3\027cm>wSc\012W\006\177iwvA=M%\014z\000dfm5Sp\027bgp\004[\012om\012@\013d\177>s\\3PO\004g\006s|\012[\012om>s\\3PO\011z\000dfm5Yv\032\011z\000dfm5Yv\032\005c\014bfj\004X\006r{\014z\000dfm5Sp\027bgp\007A\006mz{iZ\014z\000dfm5Sp\027bgp\014z\000dfm5Sp\027bgp\005]\002fmm\016\\\023nf>nZvCxk{tW\014z\000dfm5Sp\027bgp\017[\012om>s\\3\027cm>wSc", '\u001e', 118);
        decodeBlock(decoded, count, "\005#\030\023BGd\0006]ZY\\sEpW]\015]iEp[ZYLfO\"A\033\027\011$Sy\004s8WL\011I3WU^\006jE)", '%', 69);
        strings = decoded;
        MENU_TEXT = strings[10];
    }

    /**
     * Decodes a block of length-prefixed parts into {@code target}, starting at {@code index}.
     * The first part's length is given; every following part is preceded by a length char.
     * Returns the index after the last stored part.
     */
    private static int decodeBlock(String[] target, int index, String block, int firstLength, int key) {
        int position = 0;
        int length = firstLength;
        while (true) {
            // For a first length of 30, characters 0 to 29 form the first part, the character at
            // 30 gives the next length, and that part starts at 31.
            target[index++] = decode(block.substring(position, position + length), key);
            position += length;
            // The block ends when the position reaches its length exactly; each part's length must
            // fit within the block, or substring throws.
            if (position >= block.length()) {
                return index;
            }
            // A length is the char's numeric value, so one part holds at most 65535 characters.
            length = block.charAt(position);
            position++;
        }
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int i = 0;
        // The do-while runs once even for an empty part, and then toCharArray gives no index 0 to
        // read, so every part needs at least one character.
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 104;
                    break;
                case 5:
                    mask = 108;
                    break;
                default:
                    mask = 68;
                    break;
            }
            // Each char is XORed with the key combined with a mask chosen by its index modulo 7,
            // so the mask sequence repeats every seven characters.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        // The result is interned, so equal decoded texts share one String instance.
        return new String(chars).intern();
    }
}

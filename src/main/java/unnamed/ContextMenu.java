package unnamed;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * Builds a popup menu from the entries of a {@link Selectable2} provider and
 * runs the action of the entry that is enabled and checked.
 */
public class ContextMenu {

    private Selectable2 provider = null;
	private ObjectWrapper source;

    @Deprecated
    public ContextMenu(Selectable2 provoder, Object source) {
        this(provoder, new ObjectWrapper(source));
    }
	@Deprecated
	public ContextMenu(Selectable2 provider, ObjectWrapper source) {
		this.provider = provider;
        this.source = source;
	}

    public ContextMenu(Selectable2 provider) {
        this(provider, new ObjectWrapper(null));
    }

    public ContextMenu(MenuEntry... entries) {
        this(Selectable2.of(entries), new ObjectWrapper(null));
    }

    public ContextMenu(Collection<MenuEntry> entries) {
        this(Selectable2.of(entries), new ObjectWrapper(null));
    }

    // ------------------------------------------------------------------
    // Swing JPopupMenu
    // ------------------------------------------------------------------

    /**
     * Creates a Swing {@link JPopupMenu} for the given source component
     * and coordinates.
     *
     * @param component the component that triggered the popup
     * @param x         x-coordinate in the source component
     * @param y         y-coordinate in the source component
     * @return a configured {@link JPopupMenu}
     */
    public JPopupMenu createPopupMenu(Component component, int x, int y) {
        ItemGroup root = collectItems(component);
        return Flags.buildPopupMenu(root, component, x, y);
    }

    private ItemGroup collectItems(Component source) {
		ItemGroup root = new ItemGroup();
		root.setEnabled(false);
        Collection<MenuEntry> select = provider.select(source);
        if (CollectionUtils.isEmpty(select))
            return root;

        for (MenuEntry menuEntry : select) {
            if (menuEntry != null) {
				root.addItem(menuEntry);
            }
        }

		return root;
    }

	/**
	 * Execute the current action for the owner object.
	 */
	public void execute() {
        executeFor(source);
	}

	/**
	 * Runs the action of the first entry that is enabled and checked, or the empty
	 * action if there is none. In debug mode, further matching entries are reported.
	 */
	public void executeFor(Object object) {
        Collection<MenuEntry> select = this.provider.select(object);
        if (CollectionUtils.isEmpty(select))
			return;

		MenuEntry action = null;
        for (MenuEntry menuEntry : select) {
            if (menuEntry.isEnabled() && menuEntry.isChecked()) {
				if (action == null) {
					action = menuEntry;
				} else {
                    if (DebugFlags.isDebug())
                        Log.logger.warn(MessageFormat.format(logFormat, provider));
				}
			}
		}

		Runnable actionRun = Optional.ofNullable(action).map(MenuEntry::getAction).orElse(CollectionUtils.EMPTY_ACTION);
        actionRun.run();
	}

    public static Submenu createItem(Messages text, Icon icon, MenuEntry... items) {
        return new Submenu(text, icon).addEntries(items);
    }

	public static Submenu createItem(Messages text, String icon, MenuEntry... items) {
		return new Submenu(text, icon).addEntries(items);
	}

    // ------------------------------------------------------------------
    // Separator
    // ------------------------------------------------------------------

    public static SeparatorMenuEntry createSeparator() {
        return new SeparatorMenuEntry();
    }

    private static final String logFormat;
    public static void setFlags(int[] flags) {
        ContextMenu.flags = flags;
    }
    private static int[] flags;

    public static int[] getFlags() {
        return flags;
    }

    static {
        if (getFlags() == null) setFlags(new int[3]);

        // Decodes the warning format.
        char[] chars = "(L0#\037\032r\004Mb)Q\013:\001F$'J\002nEF,2M\027:\014Mb2W\013:\010F,3\037\001|EXr;".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 42;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (21 ^ mask));
            i++;
        } while (i < chars.length);
        logFormat = new String(chars).intern();
    }
}

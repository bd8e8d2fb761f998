package unnamed;

import Registry2.NotNull;
import Registry2.Nullable;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Represents a menu entry (item, separator, or submenu).
 */
public interface MenuEntry {

    /**
     * Returns true if this item is enabled.
     */
    boolean isEnabled();

    /**
     * Returns true if this item is checked (for checkbox items).
     */
    boolean isChecked();

    /**
     * Sets this item as checked.
     */
    default MenuEntry checked() {
        return withChecked(true);
    }

    /**
     * Sets this item as unchecked.
     */
    default MenuEntry unchecked() {
        return withChecked(false);
    }

    /**
     * Sets whether this item is visible.
     */
    MenuEntry withVisible(boolean visible);

    /**
     * Sets the icon.
     */
    MenuEntry withIcon(Icon icon);

	default int getIconSize() {
		return ROW_HEIGHT;
	}

    /**
     * Sets indentation level.
     */
    default void setIndent(int indent) {
    }

    /**
     * Returns the icon.
     */
    Icon getIcon();

    /**
     * Sets whether this item is checked.
     */
    MenuEntry withChecked(boolean checked);

    /**
     * Sets the label.
     */
    MenuEntry withLabel(Messages label);

    default MenuEntry withLabel(String message, Object... args) {
        return withLabel(new Messages(message, args));
    }

    /**
     * Returns the description/tooltip for this item.
     */
    @NotNull
    String getDescription();

    /**
     * Creates a JComponent for rendering this entry in a panel layout.
     * Subclasses may override to provide custom rendering.
     */
    default JComponent createComponent() {
        return MenuItemFactory.createMenuItem(this);
    }

	@NotNull
    Runnable getAction();

	default @Nullable Runnable getSecondaryAction() {
		return null;
	}

	@NotNull
    default JComponent createComponent(RenderContext ctx) {
		var co =  createComponent();
		co.setOpaque(false);
		return co;
	}

	@Nullable
	DetailModel getShortcut();
	MenuEntry withShortcut(@Nullable DetailModel keyStroke);

    default boolean isDefault() {
        return false;
    }

    /** Returns true if this entry is placed after the other entries of a submenu. */
    default boolean isFooter() {
        return false;
    }

    static final int ROW_HEIGHT = 20;
	static final int PADDING = 4;
}

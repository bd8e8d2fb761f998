package unnamed;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * Builds tool buttons from a text, a tool tip and icon names (in this order: normal, rollover,
 * pressed, selected) looked up in an icon folder by {@link IconLoader}. An instance describes one
 * button of an option panel and builds it on demand.
 */
public class ButtonFactory {

	private final Messages text;
	private final Messages toolTip;
	private final String iconPath;
	private final List<String> icons;
	private final int size;
	private final ActionState state;
	private final boolean borderPainted;
	private final Class<? extends AbstractButton> type;
	private final Cursor cursor;
	private final String command;
	private Action action;
	private String name;

	public ButtonFactory(Messages text, Messages toolTip, String iconPath, List<String> icons, int size,
			ActionState state, boolean borderPainted, Class<? extends AbstractButton> type, Cursor cursor,
			String command, Action action) {
		this.text = text;
		this.toolTip = toolTip;
		this.iconPath = iconPath != null ? iconPath : "";
		this.icons = icons;
		this.size = size;
		this.state = state;
		this.borderPainted = borderPainted;
		this.type = type;
		this.cursor = cursor;
		this.command = command;
		this.action = action;
	}

	public ButtonFactory(Messages text, Messages toolTip, String iconPath, String icon, int size, ActionState state,
			boolean borderPainted, Class<? extends AbstractButton> type, Cursor cursor, String command, Action action) {
		this(text, toolTip, iconPath, icon != null ? listOf(icon) : null, size, state, borderPainted, type, cursor,
				command, action);
	}

	public ButtonFactory(Messages text, Messages toolTip, List<String> icons, int size, ActionState state,
			boolean borderPainted, Class<? extends AbstractButton> type, Cursor cursor, String command, Action action) {
		this(text, toolTip, null, icons, size, state, borderPainted, type, cursor, command, action);
	}

	public ButtonFactory(Messages text, Messages toolTip, List<String> icons, int size, ActionState state,
			boolean borderPainted, Class<? extends AbstractButton> type) {
		this(text, toolTip, null, icons, size, state, borderPainted, type, null, null, null);
	}

	public ButtonFactory(Messages text, Messages toolTip, String icon, int size, ActionState state,
			boolean borderPainted, Class<? extends AbstractButton> type) {
		this(text, toolTip, null, icon, size, state, borderPainted, type, null, null, null);
	}

	public ButtonFactory setName(String name) {
		this.name = name;
		return this;
	}

	public ButtonFactory setAction(Action action) {
		this.action = action;
		return this;
	}

	public Action getAction() {
		return action;
	}

	/** A new button of the described type, shown, enabled and wired as described. */
	public AbstractButton createComponent() {
		AbstractButton button;
		try {
			button = type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		configure(button, text, icons, iconPath, command, action, toolTip, size);
		button.setName(name);
		button.setBorderPainted(borderPainted);
		if (cursor != null) {
			button.setCursor(cursor);
		}
		button.setEnabled(state == ActionState.ENABLED);
		button.setVisible(state != ActionState.HIDDEN);
		return button;
	}

	public AbstractButton build() {
		return createComponent();
	}

	/** The same choice as a menu entry running the given action. */
	public MenuEntry createMenuItem(Action menuAction) {
		Icon icon = icons != null && !icons.isEmpty() ? toIcon(icons.get(0), iconPath, size) : null;
		return new SimpleMenuEntry(text, false, icon,
				() -> menuAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command)));
	}

	// --- lists of icon names ---

	public static List<String> listOf(String... names) {
		return new ArrayList<>(Arrays.asList(names));
	}

	public static List<String> toList(String... names) {
		return listOf(names);
	}

	public static List<String> createKeys(String... names) {
		return listOf(names);
	}

	public static List<String> iconNames(String... names) {
		return listOf(names);
	}

	public static List<String> iconList(String... names) {
		return listOf(names);
	}

	public static List<String> loadIcons(String... names) {
		return listOf(names);
	}

	public static List<String> createOptions(String... names) {
		return listOf(names);
	}

	public static List<String> createLabels(String... names) {
		return listOf(names);
	}

	public static List<String> createIcon(String... names) {
		return listOf(names);
	}

	public static List<String> createIconPair(String icon, String rolloverIcon) {
		return listOf(icon, rolloverIcon);
	}

	public static List<String> createIconSet(String... names) {
		return listOf(names);
	}

	/** Images (or icons) used as they are in place of icon names. */
	@SafeVarargs
	public static <T> List<T> imageList(T... images) {
		return new ArrayList<>(Arrays.asList(images));
	}

	// --- actions ---

	public static Action createAction(Runnable runnable) {
		return new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				runnable.run();
			}
		};
	}

	public static Action action(Runnable runnable) {
		return createAction(runnable);
	}

	// --- buttons from a list of icons ---

	public static JButton createButton(Messages text, List<?> icons, String iconPath, String command,
			ActionListener action, Messages toolTip, int size) {
		return configure(new JButton(), text, icons, iconPath, command, action, toolTip, size);
	}

	public static JButton build(Messages text, List<?> icons, String iconPath, String command, ActionListener action,
			Messages toolTip, int size) {
		return createButton(text, icons, iconPath, command, action, toolTip, size);
	}

	public static JToggleButton createToggleButton(Messages text, List<?> icons, String iconPath, String command,
			ActionListener action, Messages toolTip, int size) {
		return configure(new JToggleButton(), text, icons, iconPath, command, action, toolTip, size);
	}

	public static JToggleButton createToggle(Messages text, List<?> icons, String iconPath, String command,
			ActionListener action, Messages toolTip, int size) {
		return createToggleButton(text, icons, iconPath, command, action, toolTip, size);
	}

	public static JRadioButton createRadioButton(Messages text, List<?> icons, String iconPath, String command,
			ActionListener action, Messages toolTip, int size) {
		return configure(new JRadioButton(), text, icons, iconPath, command, action, toolTip, size);
	}

	/** A toggle button, selected or not at first. */
	public static JToggleButton createButton(Messages text, List<?> icons, String iconPath, Messages toolTip, int size,
			boolean selected) {
		JToggleButton button = createToggleButton(text, icons, iconPath, null, null, toolTip, size);
		button.setSelected(selected);
		return button;
	}

	// --- buttons from the four icon names and a disabled icon ---

	public static JButton createButton(Messages text, String icon, String rolloverIcon, String pressedIcon,
			String selectedIcon, String iconPath, String disabledIcon, ActionListener action, Messages toolTip,
			int size) {
		return configure(new JButton(), text, icon, rolloverIcon, pressedIcon, selectedIcon, iconPath, disabledIcon,
				action, toolTip, size);
	}

	public static JButton create(Messages text, String icon, String rolloverIcon, String pressedIcon,
			String selectedIcon, String iconPath, String disabledIcon, ActionListener action, Messages toolTip,
			int size) {
		return createButton(text, icon, rolloverIcon, pressedIcon, selectedIcon, iconPath, disabledIcon, action,
				toolTip, size);
	}

	public static JRadioButton createToggle(Messages text, String icon, String rolloverIcon, String pressedIcon,
			String selectedIcon, String iconPath, String disabledIcon, ActionListener action, Messages toolTip,
			int size) {
		return configure(new JRadioButton(), text, icon, rolloverIcon, pressedIcon, selectedIcon, iconPath,
				disabledIcon, action, toolTip, size);
	}

	public static JRadioButton createRadioButton(Messages text, String icon, String rolloverIcon, String pressedIcon,
			String selectedIcon, String iconPath, String disabledIcon, ActionListener action, Messages toolTip,
			int size) {
		return configure(new JRadioButton(), text, icon, rolloverIcon, pressedIcon, selectedIcon, iconPath,
				disabledIcon, action, toolTip, size);
	}

	public static JRadioButton createActionRadioButton(Messages text, String icon, String rolloverIcon,
			String pressedIcon, String selectedIcon, String iconPath, String disabledIcon, ActionListener action,
			Messages toolTip, int size) {
		return createRadioButton(text, icon, rolloverIcon, pressedIcon, selectedIcon, iconPath, disabledIcon, action,
				toolTip, size);
	}

	private static <B extends AbstractButton> B configure(B button, Messages text, String icon, String rolloverIcon,
			String pressedIcon, String selectedIcon, String iconPath, String disabledIcon, ActionListener action,
			Messages toolTip, int size) {
		configure(button, text, Arrays.asList(icon, rolloverIcon, pressedIcon, selectedIcon), iconPath, null, action,
				toolTip, size);
		if (disabledIcon != null) {
			button.setDisabledIcon(toIcon(disabledIcon, iconPath, size));
		}
		return button;
	}

	private static <B extends AbstractButton> B configure(B button, Messages text, List<?> icons, String iconPath,
			String command, ActionListener action, Messages toolTip, int size) {
		button.setText(text != null ? text.toString() : null);
		button.setToolTipText(toolTip != null ? toolTip.toString() : null);
		if (icons != null) {
			for (int i = 0; i < icons.size() && i < 4; i++) {
				Icon icon = toIcon(icons.get(i), iconPath, size);
				if (icon == null) {
					continue;
				}
				switch (i) {
				case 0:
					button.setIcon(icon);
					break;
				case 1:
					button.setRolloverIcon(icon);
					break;
				case 2:
					button.setPressedIcon(icon);
					break;
				default:
					button.setSelectedIcon(icon);
					break;
				}
			}
		}
		if (command != null) {
			button.setActionCommand(command);
		}
		if (action != null) {
			button.addActionListener(action);
		}
		return button;
	}

	// an icon name is loaded from the icon folder; images and icons are used as they are
	private static Icon toIcon(Object icon, String iconPath, int size) {
		if (icon instanceof Icon) {
			return (Icon) icon;
		}
		if (icon instanceof Image) {
			return new ImageIcon((Image) icon);
		}
		if (icon == null) {
			return null;
		}
		return IconLoader.loadIcon(iconPath != null ? iconPath : "", icon.toString(), size);
	}
}

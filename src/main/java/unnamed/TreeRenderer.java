package unnamed;

import java.awt.Component;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the rows of a {@link TreeTable}: a file or folder by its name and the system's icon; another row by its
 * text, with the icon its first icon property names (the default icon without one), all at one icon size.
 */
public class TreeRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	private final List<String> iconProperties;
	private final String defaultIcon;
	private final int textWidth;
	private final int iconSize;
	// the named icons loaded so far, by name: a row's paint does not load its icon again
	private final Map<String, Icon> icons = new HashMap<>();

	/**
	 * @param iconProperties the properties of a row that name its icon, first found first
	 * @param defaultIcon    the icon of a row that names none
	 * @param textWidth      the widest a row's text is drawn
	 * @param iconSize       the icons' size
	 */
	public TreeRenderer(List<String> iconProperties, String defaultIcon, int textWidth, int iconSize) {
		this.iconProperties = iconProperties;
		this.defaultIcon = defaultIcon;
		this.textWidth = textWidth;
		this.iconSize = iconSize;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		Object content = value instanceof TreeNode2 node ? node.getContent() : value;
		String text = content instanceof Path path && path.getFileName() != null ? path.getFileName().toString()
				: String.valueOf(content);
		super.getTreeCellRendererComponent(tree, text, selected, expanded, leaf, row, hasFocus);
		setIcon(iconOf(content));
		setToolTipText(content instanceof Path ? content.toString() : null);
		if (getPreferredSize().width > textWidth) {
			setPreferredSize(new java.awt.Dimension(textWidth, getPreferredSize().height));
		}
		return this;
	}

	private Icon iconOf(Object content) {
		if (content instanceof Path path) {
			return FileSystemView.getFileSystemView().getSystemIcon(path.toFile());
		}
		String name = defaultIcon;
		if (content instanceof Taggable tagged) {
			for (String property : iconProperties) {
				Object icon = tagged.getProperty(property);
				if (icon != null) {
					name = icon.toString();
					break;
				}
			}
		}
		return name == null || name.isEmpty() ? null : icons.computeIfAbsent(name, n -> IconLoader.loadIcon(n, iconSize));
	}
}

package unnamed;

import java.awt.Font;

import javax.swing.UIManager;

/** Owner of {@link RunnableMenuItem}s: supplies the font of its menus. */
public class MenuOwner {

	public Font menuFont = UIManager.getFont("MenuItem.font");
}

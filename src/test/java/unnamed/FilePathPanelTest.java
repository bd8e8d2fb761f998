package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The path panel: a folder typed in its field, and the file of its suffix in that folder as its path. */
class FilePathPanelTest {

	@TempDir
	Path dir;

	@Test
	void thePathGivenBackToThePanelKeepsItsSuffixOnce() throws Exception {
		AppContext4 env = ViewerFixture.env();
		String suffix = File.separator + "plan.xml";
		FilePathPanel[] panel = new FilePathPanel[1];
		ViewerFixture.onEdt(() -> {
			panel[0] = new FilePathPanel(new JDialog(), env, env.getPreferences(), "Plan", suffix, "", false);
			// the user types the folder
			JTextField field = DialogWatcher.find(panel[0], JTextField.class);
			field.setText(dir.toString());
			for (java.awt.event.KeyListener l : field.getKeyListeners())
				l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
		});
		assertEquals(dir + suffix, panel[0].getPath());

		ViewerFixture.onEdt(() -> panel[0].setPath(panel[0].getPath()));
		assertEquals(dir + suffix, panel[0].getPath());
		assertEquals(dir.toString(), DialogWatcher.find(panel[0], JTextField.class).getText());
	}
}

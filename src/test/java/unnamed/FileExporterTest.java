package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.GraphicsDevice.WindowTranslucency;
import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Saving the project as a file, from the viewer window's menu, through the desktop's save dialog. */
class FileExporterTest {

	@TempDir
	Path dir;

	@Test
	void theProjectIsSavedAsTheFileTheSaveDialogProposes() throws Exception {
		// Owner2's hidden modal dialog is made transparent, which needs a window manager that supports it
		assertTrue(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.isWindowTranslucencySupported(WindowTranslucency.TRANSLUCENT),
				"the file dialogs need a window manager with window opacity, such as the openbox .ci/run starts");
		ViewerWindow window = ViewerFixture.window();
		Metadata project = AppRegistry.getInstance().getProjectSettings();
		// save dialogs open in the folder of the last export
		FileChooserPanel.recordExport(dir.resolve("earlier.properties"), true, null, null);
		Path saved = dir.resolve(PathNames.suggest(project.getFrame(), project.getTitle(), true));

		SwingUtilities.invokeLater(() -> {
			for (Component c : window.createMenu().getComponents())
				if (c instanceof JMenuItem item && "Save the project as".equals(item.getText()))
					item.doClick();
		});
		// the dialog proposes the project's name in that folder: Enter saves it
		Robot robot = new Robot();
		for (int i = 0; i < 30 && !Files.exists(saved); i++) {
			Thread.sleep(1000);
			robot.keyPress(KeyEvent.VK_ENTER);
			robot.keyRelease(KeyEvent.VK_ENTER);
		}
		Thread.sleep(500);
		String text = Files.readString(saved);
		assertTrue(text.contains("title=" + project.getTitle()), text);
	}
}

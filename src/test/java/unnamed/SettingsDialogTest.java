package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.input.ModifierSet;

/**
 * The preferences (SettingsDialog), opened from the viewer window's menu: Apply checks and saves (the mouse bindings
 * too), Cancel and Esc ask first; the Bindings tab marks the bindings that conflict.
 */
class SettingsDialogTest {

	@TempDir
	Path dir;

	private Path defaultsFile;
	private final Path savedDefaults = Defaults.getInstance().getDataFile();
	private final LookAndFeel laf = UIManager.getLookAndFeel();
	private final String theme = LookAndFeelManager.currentTheme;
	private final Locale locale = Translator.getLocale();
	private AppContext4 env;
	private int themeMode;

	@BeforeEach
	void useDefaultsOfTheTest() throws Exception {
		env = ViewerFixture.env();
		themeMode = env.getThemeMode();
		defaultsFile = dir.resolve("defaults.properties");
		// Apply writes to this file in the temp folder, and the test reads it back.
		Defaults.getInstance().load(defaultsFile);
	}

	@AfterEach
	void restore() throws Exception {
		ViewerFixture.onEdt(() -> {
			// Closes any preferences dialog or question a failed test left open, so the next test
			// starts with none.
			for (Window w : Window.getWindows()) {
				if (w instanceof SettingsDialog || (w instanceof JDialog d && d.getContentPane().getComponentCount() > 0
						&& d.getContentPane().getComponent(0) instanceof JOptionPane)) {
					w.dispose();
				}
			}
			try {
				UIManager.setLookAndFeel(laf);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			LookAndFeelManager.currentTheme = theme;
		});
		env.setThemeMode(themeMode);
		Translator.setLocale(locale);
		LocaleSwitcher.restoreLocale(locale);
		// Reloaded only when a data file was loaded before the test.
		if (savedDefaults != null) {
			Defaults.getInstance().load(savedDefaults);
		}
		// the mouse bindings the tests change
		((ModifierSet) Axis2.getKeyBindings().get(1).getItems().get(0)).parse("Button3");
		((ModifierSet) Tilt.getKeyBindings().get(0).getItems().get(0)).parse("Shift+Button1");
	}

	@Test
	void applyMakesTheFoldersAndSavesLanguageLookAndFeelThemeModeAndDefaults() throws Exception {
		SettingsDialog dialog = openFromMenu();
		Path cache = dir.resolve("cache/new");
		Path logs = Files.createDirectories(dir.resolve("logs"));
		ViewerFixture.onEdt(() -> {
			type(field(dialog, "cacheField"), cache.toString());
			type(field(dialog, "logField"), logs.toString());
			DialogWatcher.button(dialog, JRadioButton.class, "Manual").doClick();
			// the tilt's binding: Ctrl instead of Shift
			bindingsTab(dialog);
			// Shift off, then Ctrl on, which is saved below as Ctrl+Button1.
			DialogWatcher.button(option(dialog, "Tilt"), "Shift").doClick();
			DialogWatcher.button(option(dialog, "Tilt"), "Ctrl").doClick();
		});
		// the language asks for a restart
		SwingUtilities.invokeLater(() -> DialogWatcher.find(dialog, LanguageCombo.class).setLanguage("fr"));
		DialogWatcher.answerOptionPane(d -> "Language".equals(d.getTitle()), pane -> pane.setValue(JOptionPane.OK_OPTION));

		ViewerFixture.onEdt(() -> {
			JButton apply = DialogWatcher.button(dialog, JButton.class, "Apply");
			assertTrue(apply.isEnabled());
			apply.doClick();
		});

		// Apply closed the dialog after saving.
		assertFalse(dialog.isDisplayable());
		// Apply created the cache folder, which did not exist before.
		assertTrue(Files.isDirectory(cache));
		Properties saved = new Properties();
		try (var reader = Files.newBufferedReader(defaultsFile)) {
			saved.load(reader);
		}
		assertEquals(cache.toString(), saved.getProperty("cacheDir"));
		assertEquals(logs.toString(), saved.getProperty("logDir"));
		assertEquals("fr", saved.getProperty("language"));
		assertEquals("48", saved.getProperty("themeMode"));
		assertEquals(LookAndFeelManager.getThemeName(), saved.getProperty("lookAndFeel"));
		assertEquals(String.valueOf(Filter.current()), saved.getProperty("navigation.magnitude"));
		assertEquals("Ctrl+Button1", saved.getProperty("tilt"));
		// Rotate was left unchanged and is saved with its own binding.
		assertEquals("Button1", saved.getProperty("rotate"));
		assertEquals(48, env.getThemeMode());
		assertEquals(cache, AppContext.getInstance().getCacheDir());
	}

	@Test
	void aFileWhereAFolderBelongsKeepsApplyOff() throws Exception {
		SettingsDialog dialog = openFromMenu();
		Path file = Files.writeString(dir.resolve("a-file"), "x");
		ViewerFixture.onEdt(() -> {
			// A regular file given as the cache folder turns Apply off. A folder that does not
			// exist yet turns it on again.
			type(field(dialog, "cacheField"), file.toString());
			assertFalse(DialogWatcher.button(dialog, JButton.class, "Apply").isEnabled());
			type(field(dialog, "cacheField"), dir.resolve("cache").toString());
			assertTrue(DialogWatcher.button(dialog, JButton.class, "Apply").isEnabled());
		});
	}

	@Test
	void theBindingsTabMarksTheBindingsThatConflict() throws Exception {
		SettingsDialog dialog = openFromMenu();
		ViewerFixture.onEdt(() -> {
			bindingsTab(dialog);
			// Pan takes the button of Rotate, then its own again
			DialogWatcher.find(option(dialog, "Pan"), JComboBox.class).setSelectedItem("Button1");
			assertNotNull(option(dialog, "Rotate").getBorder());
			assertNotNull(option(dialog, "Pan").getBorder());
			assertNull(option(dialog, "Zoom").getBorder());
			// Tilt (Shift+Button1, in a section of its own) without its Shift: Button1 too
			DialogWatcher.button(option(dialog, "Tilt"), "Shift").doClick();
			assertNotNull(option(dialog, "Tilt").getBorder());
			DialogWatcher.button(option(dialog, "Tilt"), "Shift").doClick();
			assertNull(option(dialog, "Tilt").getBorder());
			DialogWatcher.find(option(dialog, "Pan"), JComboBox.class).setSelectedItem("Button3");
			assertNull(option(dialog, "Rotate").getBorder());
			assertNull(option(dialog, "Pan").getBorder());
		});
	}

	@Test
	void escapeAndCancelAskBeforeTheChangesAreDropped() throws Exception {
		SettingsDialog dialog = openFromMenu();
		String before = AppContext.getInstance().getCacheDir().toString();
		ViewerFixture.onEdt(() -> type(field(dialog, "cacheField"), dir.resolve("other").toString()));

		// Esc, then Cancel in the question: the dialog stays
		SwingUtilities.invokeLater(() -> dialog.getRootPane()
				.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))
				.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "escape")));
		// The escape action is posted with invokeLater, and its question is answered here from the
		// test thread.
		DialogWatcher.answerOptionPane(d -> "Preferences".equals(d.getTitle()), pane -> pane.setValue(JOptionPane.CANCEL_OPTION));
		ViewerFixture.flush();
		assertTrue(dialog.isDisplayable());

		// the Cancel button, then No: the dialog closes, nothing is saved
		SwingUtilities.invokeLater(() -> DialogWatcher.button(dialog, JButton.class, "Cancel").doClick());
		DialogWatcher.answerOptionPane(d -> "Preferences".equals(d.getTitle()), pane -> pane.setValue(JOptionPane.NO_OPTION));
		ViewerFixture.flush();
		assertFalse(dialog.isDisplayable());
		// Neither the cache setting nor the folder was written.
		assertEquals(before, AppContext.getInstance().getCacheDir().toString());
		assertFalse(Files.exists(dir.resolve("other")));
	}

	/** Clicks the viewer window's "Preferences" item (the dialog is modal: later) and waits for the dialog. */
	private static SettingsDialog openFromMenu() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		ViewerFixture.onEdt(() -> SwingUtilities.invokeLater(ViewerFixture.menuItem(window, "Preferences")::doClick));
		// Polls up to 200 times at 50 ms, that is 10 s, for a SettingsDialog that is showing.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof SettingsDialog dialog && dialog.isShowing()) {
					return dialog;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the preferences did not open");
	}


	/** Shows the tab of the mouse bindings, as a click on it does. */
	private static void bindingsTab(SettingsDialog dialog) {
		JTabbedPane tabs = DialogWatcher.find(dialog, JTabbedPane.class);
		tabs.setSelectedIndex(tabs.indexOfTab("Bindings"));
	}

	/** The controls of the mouse binding of that name (on the Bindings tab). */
	private static ModifierSetPanel option(SettingsDialog dialog, String name) {
		for (ModifierSetPanel option : DialogWatcher.all(dialog, ModifierSetPanel.class)) {
			if (name.equals(DialogWatcher.find(option, JLabel.class).getText())) {
				return option;
			}
		}
		throw new AssertionError("no binding " + name);
	}

	/** Types the text into the field: its text, then the key release its listener checks on. */
	private static void type(JTextField field, String text) {
		field.setText(text);
		// Each key listener is called directly, not through the event queue, so its check has run
		// by the time type returns.
		KeyEvent released = new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a');
		for (java.awt.event.KeyListener listener : field.getKeyListeners()) {
			listener.keyReleased(released);
		}
	}

	private static JTextField field(SettingsDialog dialog, String name) {
		try {
			// The fields are private and read by reflection under their declared name. A renamed
			// field fails the test with an AssertionError.
			var f = SettingsDialog.class.getDeclaredField(name);
			f.setAccessible(true);
			return (JTextField) f.get(dialog);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}

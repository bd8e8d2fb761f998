/*
 * Swing action that asks for a target file, appends a fixed suffix to the chosen path and has the
 * frame's controller write an archive into it through an ExportWriter that wraps the file stream.
 * A notifier message is shown before and after the export. Any exception is logged rather than
 * passed on. The text it uses comes from a string table that the static initializer fills once,
 * when the class loads.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class ExportArchiveAction extends AbstractAction {
	final MainFrame5 frame;
	/**
	 * Owner of the file chooser dialog. It is kept apart from frame, which supplies the controller
	 * and is shown again afterwards.
	 */
	private final MainFrame5 dialogParent;

	ExportArchiveAction(MainFrame5 frame, final String label,
			final MainFrame5 dialogParent) {
		super(label);
		this.frame = frame;
		this.dialogParent = dialogParent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final AppFileChooser chooser = new AppFileChooser();
		chooser.setDialogTitle(Messages.format(strings[7]));
		RuntimeFlags.get();
		// Mode 0 is JFileChooser.FILES_ONLY, so a directory cannot be approved.
		chooser.setFileSelectionMode(0);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(MainFrame5.dataFileFilter);
		chooser.setFileFilter(MainFrame5.dataFileFilter);
		// On cancel or error the method returns here: nothing is written and the setVisible call
		// below is skipped.
		int result = chooser.showDialog(dialogParent, Messages.format(strings[1]));
		if (result != JFileChooser.APPROVE_OPTION)
			return;
		// The suffix is appended whatever the user typed, so the written name is always the
		// selected path followed by this suffix.
		String fileName = new StringBuilder(String.valueOf(chooser
				.getSelectedFile().getAbsolutePath())).append(strings[5])
				.toString();
		// Try-with-resources closes the stream even when the export throws.
		try (FileOutputStream f = new FileOutputStream(fileName)) {
			final ExportWriter exportWriter = new ExportWriter(f);
			Notifier notifier = Notifier.current();
			notifier.show(notifier.message(strings[4]));
			frame.controller.exportArchive(exportWriter, strings[2],
					strings[6], null, false, null, null);
			Log.logger.info(strings[8]);
			notifier = Notifier.current();
			notifier.show(notifier.message(strings[3]));
		} catch (Exception e1) {
			Log.logger.error(strings[0] + Log.describe(e1));
		}
		frame.setVisible(true);
	}

	private static final String[] strings;
	// Decodes the class's string table from two encoded blocks.
	static {
		String[] decoded = new String[9];
		int count = 0;
		String text = "j#l\027\022m%Z6c\012\0259qA'\"\011\017voL!vU]|w[-pC]\005z6c\012\025\014Z!j\034\031liLlf\030\011";
		int len = text.length();
		char chunkSize = '!';
		int idx = -1;
		int seed = 33;
		boolean lastBlock = false;
		while (true) {
			idx++;
			char[] chunkChars = text.substring(idx, idx + chunkSize).toCharArray();
			int j = 0;
			do {
				int key;
				switch (j % 7) {
				case 0:
					key = 8;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 88;
					break;
				case 4:
					key = 92;
					break;
				case 5:
					key = 56;
					break;
				default:
					key = 36;
					break;
				}
				chunkChars[j] = (char) (chunkChars[j] ^ (seed ^ key));
				j++;
			} while (j < chunkChars.length);
			decoded[count++] = new String(chunkChars).intern();
			idx += chunkSize;
			if (idx < len) {
				chunkSize = text.charAt(idx);
				continue;
			}
			if (lastBlock)
				break;
			text = ";l!\037K-,\005a'K\03360Ow0^H7&\013$-Q\033++\012$\"VW:\027<p%LS6-\010$0W^\1773\035k.ZX+mA*\004A0 O\012\002k ZW,m\013e0\037<p%LS\1777\007adOI0)\012g0\037R1c\016jd^I<+\006r!\017?v+U^<7Ow0^H7&\013";
			len = text.length();
			chunkSize = '"';
			idx = -1;
			seed = 103;
			lastBlock = true;
		}
		strings = decoded;
	}
}

/*
 * Swing action that saves the controller's items to a file the user picks. A header from
 * DataFileFormat comes first, then each item writes itself onto the same DataOutputStream in list
 * order. The extension depends on which of the two offered filters is selected when the dialog is
 * approved. A notifier message follows a complete write; any exception is logged and suppressed.
 * In both cases the frame is made visible again.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class ExportDataAction extends AbstractAction {
	final MainFrame5 frame;
	private final MainFrame5 dialogParent;

	ExportDataAction(MainFrame5 frame, final String label,
			final MainFrame5 dialogParent) {
		super(label);
		this.frame = frame;
		this.dialogParent = dialogParent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final AppFileChooser chooser = new AppFileChooser();
		chooser.setDialogTitle(Messages.format(strings[3]));
		chooser.setFileSelectionMode(0);
		// When this is null, the loop below tests hasNext before every item, including the first.
		int[] loopFlags = RuntimeFlags.get();
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(MainFrame5.scriptFileFilter);
		chooser.addChoosableFileFilter(MainFrame5.archiveFileFilter);
		chooser.setFileFilter(MainFrame5.scriptFileFilter);
		int result = chooser.showDialog(dialogParent, Messages.format(strings[0]));
		if (result != JFileChooser.APPROVE_OPTION)
			return;
		String fileName = new StringBuilder(String.valueOf(chooser
				.getSelectedFile().getAbsolutePath())).append("").toString();
		// Only an exact match of the selected filter's description picks strings[1]. Every other
		// description, including that of the other choosable filter, picks strings[2].
		if (chooser.getFileFilter().getDescription().equals(strings[5]))
			fileName += strings[1];
		else
			fileName += strings[2];
		try (FileOutputStream f = new FileOutputStream(fileName)) {
			DataOutputStream d = new DataOutputStream(f);
			// The header must come before the items, because they are appended right after it and
			// the order of writes is the file's layout.
			DataFileFormat.writeHeader(d);
			List<Item3> items = frame.controller.getItems().toList();
			Iterator<Item3> iterator = items.iterator();
			// With flags set, the first item is taken without checking hasNext
			boolean checkNext = loopFlags == null;
			while (true) {
				if (checkNext && !iterator.hasNext())
					break;
				Item3 item = iterator.next();
				item.write(d);
				checkNext = true;
			}
			// Closing the DataOutputStream also closes f, so the later close by try-with-resources
			// finds an already closed FileOutputStream.
			d.flush();
			d.close();
			final Notifier notifier = Notifier.current();
			notifier.show(notifier.message(strings[6]));
		} catch (Exception e1) {
			Log.logger.error(strings[4] + Log.describe(e1));
		}
		frame.setVisible(true);
	}

	private static final String[] strings;
	// Decodes the class's string table from two encoded blocks.
	static {
		// The array length must equal the number of chunks across both blocks, or the store into
		// decoded overflows. Each char is XORed with seed ^ key, and key repeats every seven
		// positions, so chars 0 and 7 of a chunk share a mask. After the first chunk, each chunk's
		// length is the char stored just before it.
		String[] decoded = new String[7];
		int count = 0;
		String text = "29)\023x&+\0365<\021yrb\03156\\~:b\004a?\025f7";
		int len = text.length();
		char chunkSize = '\33';
		int idx = -1;
		int seed = 17;
		boolean lastBlock = false;
		while (true) {
			idx++;
			char[] chunkChars = text.substring(idx, idx + chunkSize).toCharArray();
			int j = 0;
			do {
				int key;
				switch (j % 7) {
				case 0:
					key = 102;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 109;
					break;
				case 4:
					key = 27;
					break;
				case 5:
					key = 67;
					break;
				default:
					key = 26;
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
			text = "w[\023\004w\025\036\"\032\034\027\007=V\010\005-\007\022rT\016J3\012\024&\003\017\0050\033\022?W\031\032\016\031<K\010\005<\027\007=V\010\005-\007\022rM\010@4\034Mr\016\012\014\0377@\011I<O\021;H\031V\026\015\007\022rM\010@4\034W3V\031\005<\027\007=V\010@=";
			len = text.length();
			chunkSize = '\3';
			idx = -1;
			seed = 63;
			lastBlock = true;
		}
		strings = decoded;
	}
}

/*
 * Swing action that saves the controller's entries to a file the user picks, choosing the
 * extension from the selected filter. The file starts with the entry names as written by
 * DataFileFormat.writeSortedEntries. Each EntryRecord from the controller's entry map follows, in
 * that map's iteration order. A notifier message is shown after each record is written. Exceptions
 * are logged and swallowed, and the frame is shown again afterwards unless the dialog was
 * cancelled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class SaveDataAction extends AbstractAction {
	final MainFrame5 frame;
	private final MainFrame5 dialogParent;

	SaveDataAction(MainFrame5 frame, final String label,
			final MainFrame5 dialogParent) {
		super(label);
		this.frame = frame;
		this.dialogParent = dialogParent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final AppFileChooser chooser = new AppFileChooser();
		// Decides whether the record loop checks hasNext before its first pass.
		int[] loopFlags = RuntimeFlags.get();
		chooser.setDialogTitle(Messages.format(strings[1]));
		chooser.setFileSelectionMode(0);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(MainFrame5.scriptFileFilter);
		chooser.addChoosableFileFilter(MainFrame5.archiveFileFilter);
		chooser.setFileFilter(MainFrame5.scriptFileFilter);
		int result = chooser.showDialog(dialogParent, Messages.format(strings[3]));
		if (result != JFileChooser.APPROVE_OPTION)
			return;
		String fileName = new StringBuilder(String.valueOf(chooser
				.getSelectedFile().getAbsolutePath())).append("").toString();
		// A description equal to strings[4] selects strings[2]; any other selection falls through
		// to strings[5].
		if (chooser.getFileFilter().getDescription().equals(strings[4]))
			fileName += strings[2];
		else
			fileName += strings[5];
		try (FileOutputStream f = new FileOutputStream(fileName)) {
			DataOutputStream d = new DataOutputStream(f);
			final Collection<String> entries = frame.controller.getEntries();
			DataFileFormat.writeSortedEntries(d, entries);
			Iterator<Map.Entry<String, EntryRecord>> iterator = frame.controller
					.getEntryMap().entrySet().iterator();
			// With flags set, the first entry is taken without checking hasNext
			boolean checkNext = loopFlags == null;
			while (true) {
				if (checkNext && !iterator.hasNext())
					break;
				Map.Entry<String, EntryRecord> entry = iterator.next();
				final String name = entry.getKey();
				final EntryRecord record = entry.getValue();
				record.write(d);
				final Notifier notifier = Notifier.current();
				// This runs once per record, so a map of three records shows three messages, and
				// an empty map with flags null shows none.
				notifier.show(notifier.message(strings[6]));
				checkNext = true;
			}
			// Closing d also closes f, so the implicit close by try-with-resources finds the
			// stream already closed.
			d.flush();
			d.close();
		} catch (Exception e1) {
			Log.logger.error(strings[0] + Log.describe(e1));
		}
		frame.setVisible(true);
	}

	private static final String[] strings;
	// Decodes the class's string table from two encoded blocks.
	static {
		// Sized for the seven chunks the two blocks hold; one more chunk would overflow the array.
		String[] decoded = new String[7];
		int count = 0;
		String text = "\013 ,\017,k\033';y\020)=\020h;1\006h8\026 *=\026$.U< y\027 .U.&5\006h2\032=o:\013'8\020do<\021:$\007ro\021\033./\006h?\035-o*\000 .\021=#<";
		int len = text.length();
		char chunkSize = ':';
		int idx = -1;
		int seed = 80;
		boolean lastBlock = false;
		while (true) {
			idx++;
			char[] chunkChars = text.substring(idx, idx + chunkSize).toCharArray();
			int j = 0;
			do {
				int key;
				switch (j % 7) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 31;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 51;
					break;
				case 4:
					key = 24;
					break;
				case 5:
					key = 27;
					break;
				default:
					key = 37;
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
			text = ";&`\004Fsr[\016Fql[qcDp2bWys[\004;hmN\022Fsr[q6\\}w$Mv~Mqgh[";
			len = text.length();
			chunkSize = '\3';
			idx = -1;
			seed = 13;
			lastBlock = true;
		}
		strings = decoded;
	}
}

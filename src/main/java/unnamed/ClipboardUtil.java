package unnamed;

import geom.Vector3Like;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/** Puts texts into the system clipboard. */
public class ClipboardUtil {

	public static void copy(String text) {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
	}

	/** Copies the value as a spreadsheet row. */
	public static void copy(Vector3Like record) {
		copy(CopyMenus.formatRecord(record));
	}
}

/*
 * Builds a file-path chooser row: an inner panel with a text field, a browse button, a status
 * label and a right-click menu, laid out with MigLayout. Editing the field, choosing a file in the
 * chooser, or calling setPath all end in updateState. updateState runs validatePath to colour the
 * field and set the status icon and tooltip, stores the field text plus the suffix, then notifies
 * each registered PathChangeListener. The ready and updating flags keep that work from running
 * before construction finishes or re-entering while listeners are being notified.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class FilePathPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private JPanel panel;
	private AppContext3 controller;
	private AppContext model = null;
	/**
	 * Becomes true only as the constructor's last step before its final updateState, so
	 * updateState does nothing until every component exists.
	 */
	private boolean ready = false;
	/**
	 * Set while updateState validates and notifies, so a listener that calls setPath cannot
	 * re-enter the update.
	 */
	private boolean updating = false;
	/**
	 * Holds the field text with the suffix appended, or "" when validation fails and
	 * getGuardTokens returned non-null.
	 */
	private String path = "";
	private String suffix = "";
	private JTextField pathField;
	private JButton browseButton;
	private String text;
	private JLabel statusLabel;
	private boolean mustExist;
	private String title = "";
	private String tooltip = "";
	private final EventListenerList listeners = new EventListenerList();
	private JLabel label;
	private JPopupMenu popupMenu;
	private JMenuItem copyItem;
	private JMenuItem pasteItem;
	private JMenuItem clearItem;
	
	public String getPath()
	{
		return this.path;
	}
	
	/**
	 * The stored value is replaced by updateState whenever the panel is ready and has a model. For
	 * example, with suffix ".cfg", setPath("/a/run.cfg") shows "/a/run" and stores "/a/run.cfg"
	 * again.
	 */
	public void setPath(String path)
	{
		this.path = path;
		// the field holds the path without the suffix, which updateState adds
		pathField.setText(path != null && path.endsWith(this.suffix) ? path.substring(0, path.length() - this.suffix.length()) : path);
		updateState();
	}
	
	public void addPathChangeListener(PathChangeListener listener)
	{
		this.listeners.add(PathChangeListener.class, listener);
	}
	
	public void removePathChangeListener(PathChangeListener listener)
	{
		this.listeners.remove(PathChangeListener.class, listener);
	}
	
	public PathChangeListener[] getPathChangeListeners()
	{
		return this.listeners.getListeners(PathChangeListener.class);
	}
	
	/**
	 * The whole build runs inside one try block; an exception is only logged, leaving ready false
	 * and the panel partly built.
	 */
	public FilePathPanel(JDialog parent, AppContext3 controller, AppContext model, String title, String suffix, String tooltip, boolean mustExist)
	{
		try
		{
			this.panel = new JPanel();
			this.model = model;
			this.controller = controller;
			this.suffix = suffix;
			this.title = title;
			this.tooltip = tooltip;
			this.mustExist = mustExist;
			
			setLayout(new MigLayout(strings[14], strings[9], strings[20]));
			this.setPreferredSize(new Dimension(425, 57));
			
			if (!this.title.equals("")) {
				this.panel.setBorder(new TitledBorder(null, this.title, 4, 2, null, null));
			}
			this.popupMenu = new JPopupMenu();
			installPopup(this.panel, this.popupMenu);
			this.clearItem = new JMenuItem(strings[2]);
			this.popupMenu.add(this.clearItem);
			this.copyItem = new JMenuItem(strings[6]);
			this.popupMenu.add(this.copyItem);
			this.pasteItem = new JMenuItem(strings[24]);
			this.popupMenu.add(this.pasteItem);
			
			this.panel.setLayout(new MigLayout("", strings[0], strings[29]));
			add(this.panel, strings[7]);
			
			this.label = new JLabel(strings[3]);
			this.panel.add(this.label, strings[10]);
			
			this.statusLabel = new JLabel(strings[22]);
			this.panel.add(this.statusLabel, strings[12]);
			
			this.pathField = new JTextField();
			this.panel.add(this.pathField, strings[4]);
			this.pathField.setColumns(10);
			// The listener is given this panel, so key events can reach its methods.
			this.pathField.addKeyListener(new PathKeyListener(this));
			this.pathField.setToolTipText(this.tooltip);
			this.pathField.setFont(new Font(strings[26], 0, 11));
			this.pathField.setColumns(10);
			
			this.browseButton = new JButton();
			this.browseButton.setIcon(IconLoader.loadIcon(strings[23], strings[11], 16));
			this.browseButton.setMaximumSize(new Dimension(30, 30));
			this.browseButton.setFocusPainted(false);
			this.panel.add(this.browseButton, strings[21]);
			
			// The chooser opens on the field's current text, used as both its directory and its
			// selection.
			this.browseButton.addActionListener(e -> {
				this.controller.prepareForDialog();
				File workDirPath = new File(this.pathField.getText());
				AppFileChooser chooser = new AppFileChooser();
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				chooser.setCurrentDirectory(workDirPath.getAbsoluteFile());
				chooser.setSelectedFile(workDirPath.getAbsoluteFile());
				chooser.setDialogTitle(Messages.get(strings[25]));
				chooser.setApproveButtonText(Messages.get(strings[16]));
				int selected = chooser.showOpenDialog(parent);
				parent.requestFocus();
				switch (selected)
				{
					// Case 0 is JFileChooser.APPROVE_OPTION; a cancel leaves the field unchanged,
					// but updateState still runs below.
					case 0: 
						if (chooser.getSelectedFile() != null)
						{
							File f = null;
							// A chosen name that does not exist is replaced by its parent
							// directory, so the field always receives an absolute path.
							if (chooser.getSelectedFile().exists()) {
								f = chooser.getSelectedFile();
							}
							else {
								f = new File(chooser.getSelectedFile().getParent());
							}
							this.pathField.setText(f.getAbsolutePath());
						}
						break;
				}
				chooser.removeAll();
				updateState();
			});
			this.ready = true;
			PopupMenus.attach(this.panel, this.popupMenu);
			updateState();
		}
		catch (Exception e)
		{
			Log.logger.error(e);
		}
	}
	
	/**
	 * Returns TRUE or FALSE, or null when mustExist is false and the reduced path cannot be
	 * written, or when an exception is logged.
	 */
	public static Boolean validatePath(JTextField pathField, JLabel statusLabel, String path, String suffix, boolean mustExist)
	{
		Boolean pass = null;
		Logger2[] guardTokens = PathSelectionPanel.getGuardTokens();
		try
		{
			String pathString = path;
			// With an empty path the field text is used, minus one trailing separator. The last
			// name is then cut off only when getGuardTokens returned null and that file is
			// missing.
			if (pathString.equals(""))
			{
				pathString = pathField.getText();
				if (pathString.endsWith(File.separator))
				{
					pathString = pathString.substring(0, pathString.lastIndexOf(File.separator));
					if (guardTokens == null)
					{
						File file = new File(pathString);
						if ((!file.exists()) && (pathString.endsWith(suffix)))
						{
							pathString = pathString.substring(0, pathString.lastIndexOf(File.separator));
						}
					}
				}
			}
			else
			{
				// updateState passes suffix "", which every string ends with, so any missing path
				// is cut back to its parent. For example, "/tmp/new/out" is checked as "/tmp/new".
				// A name with no separator makes substring throw, and the catch turns that into a
				// null result.
				File file = new File(pathString);
				if ((!file.exists()) && (pathString.endsWith(suffix)))
				{
					pathString = pathString.substring(0, pathString.lastIndexOf(File.separator));
				}
			}
			String iconName = "";
			String toolTip = "";
			File file = new File(pathString);
			statusLabel.setText("");
			// Writability is tested on the reduced path, but existence on the raw field text. A
			// writable parent with a missing file gives a warning colour and FALSE; an unwritable
			// one gives red and leaves the result null.
			if (!mustExist)
			{
				if (file.canWrite())
				{
					if (new File(pathField.getText()).exists())
					{
						iconName = strings[28];
						toolTip = Messages.get(strings[17]);
						pathField.setForeground(Color.BLACK);
						pass = true;
					}
					else
					{
						iconName = strings[13];
						toolTip = Messages.get(strings[27]);
						pathField.setForeground(AppColors.WARNING);
						pass = false;
					}
				}
				else
				{
					iconName = strings[5];
					toolTip = Messages.get(strings[18]);
					pathField.setForeground(Color.RED);
				}
			}
			else if (new File(pathField.getText()).exists())
			{
				iconName = strings[8];
				toolTip = Messages.get(strings[19]);
				pathField.setForeground(Color.BLACK);
				pass = true;
			}
			else
			{
				iconName = strings[1];
				toolTip = Messages.get(strings[30]);
				pathField.setForeground(Color.RED);
				pass = false;
			}
			// Only the icon and tooltip carry the result, since the label text was cleared above.
			statusLabel.setIcon(IconLoader.loadIcon("", iconName, 16));
			statusLabel.setToolTipText(toolTip);
		}
		catch (Exception e)
		{
			Log.logger.error(Log.describe(e));
		}
		return pass;
	}
	
	final void updateState()
	{
		Logger2[] guardTokens = PathSelectionPanel.getGuardTokens();
		try
		{
			if ((this.model != null) && (this.ready) && (!this.updating))
			{
				this.updating = true;
				// A null result from validatePath is treated like FALSE.
				Boolean pass = false;
				this.text = this.pathField.getText();
				pass = validatePath(this.pathField, this.statusLabel, this.text, "", this.mustExist);
				if ((pass != null) && pass)
				{
					// For example, field "/data/run" with suffix ".cfg" stores "/data/run.cfg".
					this.path = (this.text + this.suffix);
				}
				else
				{
					this.path = "";
					// When getGuardTokens returned null, the text plus suffix is stored even
					// though validation failed.
					if (guardTokens == null) {
						this.path = (this.text + this.suffix);
					}
				}
				this.pathField.setToolTipText(this.pathField.getText());
				
				PathChangeListener[] pathListeners = getPathChangeListeners();
				int count = pathListeners.length;
				// One event is created lazily and shared by all listeners; none is created when no
				// listener is registered.
				PathChangeEvent ee = null;
				for (int k = 0; k < count; k++)
				{
					PathChangeListener l = pathListeners[k];
					if (ee == null) {
						ee = new PathChangeEvent(this);
					}
					l.pathChanged(ee);
				}
				this.updating = false;
			}
		}
		catch (Exception e)
		{
			Log.logger.error(strings[15] + e.getMessage());
		}
		// Clearing the flag again after the catch keeps an exception from a listener from blocking
		// every later update.
		this.updating = false;
	}
	
	private static void installPopup(Component c, JPopupMenu popupMenu) {
		c.addMouseListener(new PopupListener(popupMenu));
	}
	/**
	 * Filled once by the static block below; every UI text, layout constraint and icon name above
	 * is read from it by index.
	 */
	private static final String[] strings;

	// Two encoded blocks, each a run of chunks: the first chunk's length is given,
	// every further chunk is preceded by its length; each block has its own key.
	static
	{
		// The size must match the total number of chunks in both blocks, or class initialisation
		// fails with an index error.
		String[] array = new String[31];
		int count = 0;
		String data = "}\035M,\0308\"{\033K\005C2d$\030\005e,s*\030\005v!b#P\016E%z'Jfu\026lq9\005 -\005C2d$\030\004e/f2\015E%z'Jgu\026lq9\005 \002I+\006}'d$\035\012";
		int dataLength = "}\035M,\0308\"{\033K\005C2d$\030\005e,s*\030\005v!b#P\016E%z'Jfu\026lq9\005 -\005C2d$\030\004e/f2\015E%z'Jgu\026lq9\005 \002I+\006}'d$\035\012".length();
		char chunkLength = '\n';
		// Starts at -1 so the increment at the top of the loop lands on 0, where the first chunk
		// begins without a length character.
		int position = -1;
		int key = 10;
		boolean secondBlock = false;
		while (true)
		{
			position++;
			array[count++] = decode(data.substring(position, position + chunkLength), key);
			// Stepping past a chunk lands on the next chunk's length character; running off the
			// end switches to the second block, or stops after it.
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
			}
			else if (!secondBlock) {
				secondBlock = true;
				data = "<\\\003^3\036\014o\0069V\003Vv\\\010<\\\003^3\036\014o\007(X\035\\z@K\0106W\034Wg]\014o\024\017X\033Z3[\\;X\033W3HM6U\012V)\016\006\014\\\003WpZ\"\013Q\012\022uG@:\031\012Jz]X,\031\016\\w\016O>WOPv\016[-P\033Fv@\034\013Q\012\022uA@;\\\035\022pOB1V\033\022qK\014(K\006FgKB\017\013Q\012\022uG@:\031\012Jz]X,\002\004d\010<\\\003^3\034\014o\001\177\0056Z\000\\`\005\017X\034Fv\015\014\\\003WpZ\014>\031\011[\177K\012\022V\001]`^M<\\\013/\013Q\012\022uG@:\031\013]v]\0141V\033\022vVE,MOKvZ\000\177P\033\022dG@3\031\015W3M^:X\033Ww\0020R\002\004d\027\013Q\012\022uG@:\031\013]v]\0141V\033\022vVE,M";
				dataLength = "<\\\003^3\036\014o\0069V\003Vv\\\010<\\\003^3\036\014o\007(X\035\\z@K\0106W\034Wg]\014o\024\017X\033Z3[\\;X\033W3HM6U\012V)\016\006\014\\\003WpZ\"\013Q\012\022uG@:\031\012Jz]X,\031\016\\w\016O>WOPv\016[-P\033Fv@\034\013Q\012\022uA@;\\\035\022pOB1V\033\022qK\014(K\006FgKB\017\013Q\012\022uG@:\031\012Jz]X,\002\004d\010<\\\003^3\034\014o\001\177\0056Z\000\\`\005\017X\034Fv\015\014\\\003WpZ\014>\031\011[\177K\012\022V\001]`^M<\\\013/\013Q\012\022uG@:\031\013]v]\0141V\033\022vVE,MOKvZ\000\177P\033\022dG@3\031\015W3M^:X\033Ww\0020R\002\004d\027\013Q\012\022uG@:\031\013]v]\0141V\033\022vVE,M".length();
				chunkLength = '\b';
				position = -1;
				key = 115;
			}
			else {
				break;
			}
		}
		strings = array;
	}

	/**
	 * Each character is XORed with the key combined with a mask chosen by its index modulo 7. The
	 * do-while expects a non-empty chunk, and the result is interned.
	 */
	private static String decode(String chunk, int key)
	{
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 44;
				break;
			case 1:
				mask = 74;
				break;
			case 2:
				mask = 28;
				break;
			case 3:
				mask = 65;
				break;
			case 4:
				mask = 96;
				break;
			case 5:
				mask = 93;
				break;
			default:
				mask = 95;
				break;
			}
			chars[index] = (char)(chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}

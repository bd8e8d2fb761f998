/*
 * Runs a Swing dialog that lets the user pick files through the inherited chooser, shows the
 * chosen paths in a read-only field, and offers unit, format and option controls. Each chosen path
 * is turned into a Context that an ImportWorker processes behind a modal progress dialog. Opening
 * calls reset, which runs showDialog; the chooser result then feeds refreshFileList, which sets
 * the controls from each file's model. The import button runs startImport, which builds contexts
 * through createFileEntry and starts the worker; when it finishes, onImportDone collects the
 * results and showSummary reports the counts. UI text and layout constraints come from a string
 * table decoded in the static initializer, and the last directory and filter are kept in static
 * fields across dialog instances.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable2;

import geom.Displacement;
import geom.Matrix4;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/** Dialog that allow the user to select files and directories to import. */
public class FileImportDialog extends FileChooserDialog implements KeyHandler {
	/**
	 * Kept false, so applyFileType returns after the RVM and OBJ cases instead of falling through
	 * into the next case.
	 */
	private static final boolean verbose = false;

	/** Encoded string table, decoded once when the class is loaded. */
	private static final String[] STRINGS;

	static {
		// Sized for 77 entries; the two blocks below must together yield no more than that, and
		// the code reads indexes up to 76.
		String[] table = new String[77];
		// The first call fills from index 0 and returns the next free index, and the second call
		// continues from there; each call passes its own first segment length and XOR seed.
		int count = decodeStrings(table, 0, "P(\015pOk)G/\021oOk)@7\013i\027w\005^9\015iD\017q3\016b\0273f\0273\017wX5}\015\015~7\022hE3)Z5\006b[4\013l=\020h@ko^6\016Z\002\015z\014D*\003i\027u%\027-\020fG\004l\0079Z\021d2\015p\027/`S>\007i\027!`[?\021\004@(\003w\006C;\005'X,\024^9\015iDhhG*Mq^\"~R(LwY \004@(\003w\020l\0079`E(~j\001?\\P5f@\007", 20, 18);
		decodeStrings(table, count, "h\0070Xn\027\012P\001,T|&nV=\003\002P;\007[\024;Mb\036B\024b\010-^\177\010\025o\017?Wd\034\031+\0007Wg\003\001\001\005^\0107O1\022B\010=W~\037P+\025+Ym\024Yo\003,H\024M\011,Vj\017\025d\000~Oc\036\025m\0172^1[\005b\0051Ux\004d\026;U\015B\013.Ty\017\025f\011:^g\010\014F\011:^g[\\f\0261I\177\015B\013.Ty\017\025y\003.Ty\017EB\013.Ty\017PoF%\013v[Sb\012;\023xR\025m\0241V+\000\004v\\~@9\006\025|\007,Ub\025RxJ~@8\006\025e\011*Rh\036F'F%\017v[Py\0241IxU\005.\025~\036x\004P;\005f\006b\013.Ty\017\014B\013.Ty\017\\e\001p\025%\024b\0051UxTT{\026qMb\036Bn\024pKe\034\004|\024?K\025&Ks\026&V\030&Ks\026&V\030&Ks\026&V?._\016;\033m\024Gf\007*\033\177\023P+\0007Wn\\F+\0051Ty\037\\e\007*^x[Ty\003~\\b\015PeF7U\007M\011,Vj\017\017\021E\011*Sb\025R+\0221\033b\026Ed\024*\006H\0070Xn\027\014\177\016;\033m\022YnF%\013v\020M\0172^x[AdF7V{\024G\177\\\011Y\003?_+\024[g\037\005l\0241Ls\021l\007.Wn\035A+Wl\027+\011\\l\016*\001\001\006b\013.Ty\0179B\013.Ty\017PoF%\013v[Sb\012;\023xR\025m\0241V+\000\004v\\~@9\006\025|\007,Ub\025RxJ~@8\006\025e\011*Rh\036F%\005l\0241Ls\022\177\016;\033x\036Yn\005*^o[Sb\012;H\025B\013.Ty\017\\e\001~@;\006\025m\0172^#\010\034\021Y\003?_b\025R+\0226^+\035\\g\003-\025pV#\033m\022YnN-\022+\017Z+\0173Kd\011A\013B\013.Ty\017\025o\0110^\006M\0172^1[\024.\002~Hd\027\\oF7On\026F+\0170\033.\010\013P\001,T|&n8V\177f\0010\017B\013.Ty\017\025.\002~]b\027Px\016B\013.Ty\017\025x\0233Vj\011L+X\003;\033\177\023P+\024;Kd\011A+\0001I+\022AxF)Zy\025\\e\001-\033j\025Q+\003,Id\011F%\005y\0179S\177\005|Fm\013*\010P;\005fP&nV\006|\024?K+I\006h\0070Xn\027\012X\0032^h\017\025j\0122\005b\0051Ux\006B\013.Ty\017\016B\013.Ty\017\025.\002~]b\027P\014^\025;I+\037Pm\0170^o*J\012-T+\010]d\021~Sb\037Qn\010~]b\027PxF7U+\017]nF8Rg\036\025h\0161Tx\036G\034_\016;\033f\024Qn\012~]b\027P+\021?H+\022X{\011,On\037\033\012\177\0079\033h\032[h\0032\004|\024?K\002P;\020H\011+Wo[[d\022~Xc\036V`F", 6, 46);
		// Assigned only after both blocks are decoded, so the userDefinedFormat initializer below,
		// which runs later in textual order, can read STRINGS[70].
		STRINGS = table;
	}

	/** User defined format entry offered in the format combo. */
	public static final ItemNode userDefinedFormat = new ItemNode(null, null, FormatKind.USER_DEFINED,
			STRINGS[70], null);

	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all dialogs; when false, buildOptionsPanel disables the preview box and OBJ files
	 * get no preview override.
	 */
	private static boolean allowExtras = true;
	/**
	 * Created anew for each import in startImport and read by the progress listener and
	 * onImportDone.
	 */
	public @Nullable2 ProgressDialog progressDialog = null;
	/**
	 * Set in startImport; getProgressLog returns null until then.
	 */
	@Nullable2 ImportWorker importTask = null;
	private JButton importButton, cancelButton;
	private JTextField pathField;
	private JLabel infoLabel;
	private JCheckBox selectAllCheckBox, previewCheckBox, includeSubdirsCheckBox;
	@Nullable2 private JCheckBox hiddenCheckBox;
	private JComboBox<LengthUnit> unitCombo;
	private JComboBox<ListItem> formatCombo;
	private JCheckBox readOnlyCheckBox;
	private AppContext context;
	private AppContext3 host;
	private JPanel pathPanel = null, optionsPanel = null;
	private static FileHandler sharedState = null;
	/**
	 * Bound to the Escape key in the constructor, so Escape closes the dialog the same way the
	 * cancel button does.
	 */
	ActionListener escapeListener = (e) -> {
		dispose();
	};
	
	/**
	 * Holds the last result of hasValidFiles as computed in refreshFileList.
	 */
	private boolean allValid = false;
	/**
	 * Both start at zero in the constructor and are replaced only when editUnits accepts the
	 * position dialog.
	 */
	private Displacement origin, offset;
	/**
	 * Static, so the next dialog opens the chooser where the previous one left off; isValidFile
	 * updates it and showDialog resolves it again.
	 */
	@Nullable2 protected static File lastDirectory = null;
	@Nullable2 protected static ExtensionFilter lastFilter = null;
	/**
	 * Contexts for the summary: startImport fills it with RVM contexts, then onImportDone replaces
	 * it with the worker's results.
	 */
	private List<Context> selectedFiles2;

	/**
	 * Decode a block of length-prefixed segments into the table, starting at the
	 * given index, and return the next free index.
	 */
	private static int decodeStrings(String[] table, int count, String block, int firstLength, int seed) {
		// Walks the block as segments: the first has length firstLength, and each later one is
		// preceded by a single character whose code is its length. Each character of a segment is
		// XORed with seed XOR one of seven masks chosen by its position modulo 7, and the result
		// is interned into the table. For example, with firstLength 20, characters 0 to 19 form
		// the first entry and character 20 gives the next length.
		int segmentLength = firstLength;
		// Starts at -1 so the pos++ at the top of the loop lands on 0 for the first segment; for
		// later segments the same pos++ steps over the length prefix.
		int pos = -1;
		while(true) {
			pos++;
			char[] chars = block.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			// the first character is always decoded
			do {
				int mask;
				switch(index % 7) {
					case 0:
						mask = 37;
						break;
					case 1:
						mask = 72;
						break;
					case 2:
						mask = 112;
						break;
					case 3:
						mask = 21;
						break;
					case 4:
						mask = 37;
						break;
					case 5:
						mask = 85;
						break;
					default:
						mask = 27;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while(index < chars.length);
			table[count++] = new String(chars).intern();
			pos += segmentLength;
			// The block ends right after its last segment; otherwise the character at pos is read
			// as the next segment's length.
			if(pos >= block.length()) return count;
			segmentLength = block.charAt(pos);
		}
	}

	/** Create a import dialog. */
	public static void open(CommandFrame frame, AppContext3 host, AppContext context) {
		// The dialog is built and then reset with both flags set, so the path field is cleared and
		// the chooser opens at once.
		new FileImportDialog(frame, host, context).reset(true, true);
	}

	public FileImportDialog(Window window, AppContext3 host, AppContext context) {
		super(window, host);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		setResizable(true);
		setIconImage(Toolkit.getDefaultToolkit().getImage(IconResources.getPrefixedUrl(STRINGS[11])));
		setTitle(Translator.translate(STRINGS[3]));
		this.context = context;
		this.host = host;
		this.origin = new Displacement(0.0, 0.0, 0.0);
		this.offset = new Displacement(0.0, 0.0, 0.0);
		KeyStroke cancelButton = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Registered for WHEN_IN_FOCUSED_WINDOW, so Escape closes the dialog whichever child has
		// focus.
		rootPane.registerKeyboardAction(escapeListener, cancelButton, JComponent.WHEN_IN_FOCUSED_WINDOW);
		getContentPane().setLayout(new MigLayout(STRINGS[18], STRINGS[4], STRINGS[63]));
		initUi();
		// dispose undoes this registration together with the one made in startImport.
		this.host.register(this);
	}

	/** Initialise the user interface of this dialog. */
	public void initUi() {
		// Each builder except buildOptionsPanel returns early once its panel exists, so a second
		// initUi call, as made by showDialog, only rebuilds the option check boxes and resets them
		// to their defaults.
		buildPathPanel();
		buildTypePanel();
		buildOptionsPanel();
		buildButtonPanel();
		pack();
	}

	/** Detect file types of the files or directories to be imported. */
	protected Set<FileType> detectFileTypes() {
		// A file matching several types contributes each of them, and an empty selection yields an
		// empty set.
		Set<FileType> fileTypes = new HashSet<FileType>();
		for(File file : getSelectedFiles()) {
			for(FileType type : FileType.values()) {
				if(type.matches(file)) {
					fileTypes.add(type);
				}
			}
		}
		return fileTypes;
	}

	/** Build the path part the import panel. */
	private void buildPathPanel() {
		// infoLabel serves as the marker that this panel was already built.
		if(infoLabel != null) return;
		JPanel panel = new JPanel();
		panel.setBorder(null);
		getContentPane().add(panel, STRINGS[34]);
		panel.setLayout(new MigLayout("", STRINGS[56], STRINGS[7]));

		infoLabel = new JLabel();
		panel.add(infoLabel, STRINGS[6]);

		pathField = new JTextField();
		pathField.addKeyListener(new PathKeyListener(this));
		panel.add(pathField, STRINGS[0]);
		// The field is filled by refreshFileList; updateImportButton, hasValidFiles and
		// startImport read the paths back from it.
		pathField.setEditable(false);

		JButton button = new JButton();
		button.addActionListener((e) -> {
			// Reopens the chooser positioned relative to this dialog.
			showDialog(this, false);
		});
		button.setIcon(IconLoader.loadIcon(STRINGS[1], STRINGS[24], 16));
		button.setMaximumSize(new Dimension(30, 30));
		button.setFocusPainted(false);
		panel.add(button, STRINGS[62]);
		panel.revalidate();
	}

	/** Build the type part the import panel. */
	private void buildTypePanel() {
		// pathPanel holds the unit and format controls here and marks this panel as built.
		if(pathPanel != null) return;
		pathPanel = new JPanel();
		getContentPane().add(pathPanel, STRINGS[12]);
		pathPanel.setLayout(new MigLayout("", STRINGS[13], STRINGS[16]));
		JLabel unitLabel = new JLabel(Translator.translate(STRINGS[20]));
		pathPanel.add(unitLabel, STRINGS[61]);
		unitCombo = new JComboBox<LengthUnit>();
		unitCombo.setModel(new DefaultComboBoxModel<LengthUnit>(LengthUnit.values()));
		// METRE is preselected, so getSelectedUnitFactor has a unit to read from the start.
		unitCombo.setSelectedItem(LengthUnit.METRE);
		pathPanel.add(unitCombo, STRINGS[43]);
		JLabel formatLabel = new JLabel(Messages.format(STRINGS[37]));
		pathPanel.add(formatLabel, STRINGS[44]);
		formatLabel.setToolTipText(Messages.format(STRINGS[36]));
		// Called with null, which leaves formatCombo an empty combo until refreshFileList fills
		// it.
		updateFormatCombo(null);
		pathPanel.add(formatCombo, STRINGS[48]);
	}

	/** Update the panel with format entries. */
	private void updateFormatCombo(Boolean all) {
		ListItem[] presets = new ListItem[] {userDefinedFormat};
		// Only TRUE keeps the user defined entry as a preset; FALSE and null drop it.
		if(!Boolean.TRUE.equals(all)) {
			presets = new ListItem[0];
		}
		if(formatCombo == null) {
			// On the first call, null creates a combo with no registry formats, while TRUE or
			// FALSE creates one that is populated at once.
			formatCombo = all == null ? new JComboBox<>() : createFormatCombo(presets);
		} else {
			populateFormatCombo(formatCombo, presets);
		}
		// With no presets, the registry's default format is selected; otherwise the user defined
		// entry is. For example, when refreshFileList passes TRUE because every file imports
		// completely, userDefinedFormat becomes the selection.
		ListItem format = presets.length == 0 ? AppRegistry.getActive().getDefaultFormat() : presets[0];
		formatCombo.setSelectedItem(format);
	}

	/** Check if all selected files include only files of a certain type. */
	protected boolean onlyTypeDetected(FileType type) {
		Set<FileType> fileTypes = detectFileTypes();
		// True only when exactly one type is detected and it is the given one; a selection that
		// also matches another type, or matches none, gives false.
		if(fileTypes.size() == 1) {
			if(fileTypes.contains(type)) {
				return true;
			}
		}
		return false;
	}

	/** Edit the user defined units in a special dialog. */

	private void editUnits() {
		// Opens the position dialog with the current origin, offset, format and unit; origin goes
		// to setOffset and offset to setCoordinates, and both are read back through the same
		// pairs.
		JFrame frame = DialogRegistry.getMain().getFrame();
		Frame2 frame2 = AppRegistry.getCurrent();
		PositionDialog dialog = new PositionDialog(frame, null, frame2, DialogMode.IMPORT);
		dialog.setOffset(origin);
		dialog.setCoordinates(offset);
		ListItem listItem = (ListItem) formatCombo.getSelectedItem();
		dialog.setExportUnit(listItem);
		LengthUnit fromUnit = (LengthUnit) unitCombo.getSelectedItem();
		dialog.setFromUnit(fromUnit);
		dialog.setVisible(true);

		// A state of 2 leaves every value as it was; any other state copies the dialog's values
		// back.
		if(dialog.getState() == 2) {
			return;
		}

		// New Displacement instances are stored rather than the objects the dialog returns.
		origin = new Displacement(dialog.getOffset());
		offset = new Displacement(dialog.getCoordinates());

		formatCombo.setSelectedItem(dialog.getExportUnit());
		unitCombo.setSelectedItem(dialog.getFromUnit());
	}

	/** Returns the origin. */
	public Displacement getOrigin() {
		return origin;
	}

	/** Returns the offset. */
	public Displacement getOffset() {
		return offset;
	}

	/** Returns a format combo without extra presets. */
	public static JComboBox<ListItem> createEmptyFormatCombo() {
		// Passes an empty preset array rather than null, so filterFormats still calls
		// CollectionUtils.merge.
		return createFormatCombo(new ListItem[0]);
	}

	/** Create a format combo box with the given presets. */
	public static JComboBox<ListItem> createFormatCombo(ListItem[] presets) {
		JComboBox<ListItem> combo = new JComboBox<>();
		populateFormatCombo(combo, presets);
		return combo;
	}

	/** Combine the given formats with the available ones. */
	public static ListItem[] filterFormats(ListItem[] ignore) {
		// getFormats is called with true; a null argument returns that list as it is, otherwise
		// the list goes through CollectionUtils.merge together with the given entries.
		ListItem[] items = AppRegistry.getFormats(true);
		if(ignore != null) {
			items = CollectionUtils.merge(ignore, items);
		}
		return items;
	}

	public static void populateFormatCombo(JComboBox<ListItem> combo, ListItem[] ignore) {
		// Replaces the renderer and the model on every call, dropping the previous items and
		// selection, so callers set the selection afterwards.
		combo.setRenderer(new ListItemRenderer());
		combo.setModel(new DefaultComboBoxModel<ListItem>(filterFormats(ignore)));
	}

	/** Build the options panel for the file chooser. */
	private void buildOptionsPanel() {
		// Unlike the other builders, this one runs on every initUi call: it clears the panel and
		// creates new check boxes, so earlier selections are lost and the fields point to the new
		// boxes.
		if(optionsPanel == null) {
			optionsPanel = new JPanel();
		} else {
			optionsPanel.removeAll();
		}
		// Adding the existing panel again moves it within the content pane rather than duplicating
		// it.
		getContentPane().add(optionsPanel, STRINGS[74]);
		optionsPanel.setLayout(new MigLayout(STRINGS[64], STRINGS[30], ""));

		selectAllCheckBox = new JCheckBox(Translator.translate(STRINGS[66]));
		optionsPanel.add(selectAllCheckBox);

		readOnlyCheckBox = new JCheckBox(Translator.translate(STRINGS[42]));
		// Always checked and disabled, so the user cannot change it.
		readOnlyCheckBox.setSelected(true);
		readOnlyCheckBox.setEnabled(false);
		optionsPanel.add(readOnlyCheckBox);

		previewCheckBox = new JCheckBox(Translator.translate(STRINGS[17]));
		optionsPanel.add(previewCheckBox);

		previewCheckBox.setSelected(true);
		previewCheckBox.setEnabled(allowExtras);

		includeSubdirsCheckBox = new JCheckBox(Translator.translate(STRINGS[21]));
		includeSubdirsCheckBox.setSelected(true);
		optionsPanel.add(includeSubdirsCheckBox);

		// Starts from the application-wide show-hidden setting, which startImport writes back.
		hiddenCheckBox = new JCheckBox((Icon) null, AppEnvironment.getApp().isShowHidden());
		hiddenCheckBox.setText(Messages.format(STRINGS[8]));
		hiddenCheckBox.setToolTipText(Messages.format(STRINGS[71]));
		optionsPanel.add(hiddenCheckBox);
	}

	/** Build the button part of the import/export dialog. */
	private void buildButtonPanel() {
		// cancelButton marks this panel as built.
		if(cancelButton != null) return;
		JPanel panel = new JPanel();
		panel.setBorder(null);
		getContentPane().add(panel, STRINGS[9]);
		panel.setLayout(new MigLayout("", STRINGS[15], STRINGS[75]));

		cancelButton = new JButton(Translator.translate(STRINGS[39]));
		cancelButton.setIcon(IconLoader.loadIcon(STRINGS[67], STRINGS[65], 12));
		panel.add(cancelButton, STRINGS[73]);
		cancelButton.addActionListener((e) -> {
			// Cancel disposes, which also unregisters the dialog from the host.
			dispose();
		});
		cancelButton.setActionCommand(STRINGS[14]);

		importButton = new JButton(Translator.translate(STRINGS[68]));
		importButton.setIcon(IconLoader.loadIcon(STRINGS[23], STRINGS[46], 16));
		panel.add(importButton, STRINGS[10]);
		importButton.addActionListener((e) -> {
			startImport();
		});
		importButton.setActionCommand(STRINGS[31]);
		// As the default button, the import button lets Enter start the import.
		getRootPane().setDefaultButton(importButton);
	}

	/** Check if the path is correct and update the import button. */
	final void updateImportButton() {
		// Only the first path decides: it is split off with the same separator used to join the
		// paths, and the button is enabled if that file exists. An empty field splits to a single
		// empty string, and new File("") does not exist, so the button is disabled.
		boolean enableImport = false;
		String path = pathField.getText().trim();
		String[] paths = pathField.getText().trim().split(STRINGS[57]);
		if(paths != null && paths.length > 0) {
			path = paths[0];
		}
		File file = new File(path);
		if(file.exists()) {
			enableImport = true;
		}
		importButton.setEnabled(enableImport);
	}

	/**
	 * Optionally clear the path field and open a new file chooser.
	 */
	public void reset(boolean doChoose, boolean doClear) {
		if(doClear) {
			pathField.setText("");
		}
		if(doChoose) {
			// getParent() may be null, in which case showDialog falls back to the host frame.
			showDialog(getParent(), true);
		}
	}

	/**
	 * Show the file chooser dialog for the importer. Update the import panel.
	 */
	private void showDialog(Component comp, boolean triggerNow) {
		Location location = SessionManager.getInstance().getLocation();
		JFrame jFrame = host.getWindowManager().getFrame();
		jFrame.setCursor(Cursor.getDefaultCursor());
		if(comp == null) comp = jFrame;

		// resolveFile combines the previous directory, the context and the session location into
		// the chooser's start directory.
		lastDirectory = FileChooserDialog.resolveFile(lastDirectory, context, location);

		// A cancelled or failed chooser closes this dialog instead of showing it.
		if(!showChooser()) {
			dispose();
			return;
		}
		// initUi rebuilds the option boxes before refreshFileList sets them from the new
		// selection.
		initUi();
		refreshFileList();
		setLocationRelativeTo(comp);
		setVisible(true);
	}

	/** Update the visibility of buttons according to selected files. */
	public void refreshFileList() {
		// All three boxes start disabled and are re-enabled below from the selection.
		previewCheckBox.setEnabled(false);
		includeSubdirsCheckBox.setEnabled(false);
		selectAllCheckBox.setEnabled(false);

		// These flags, except allFullImports, are overwritten per file, so they end with the
		// values of the last file whose model is a FileModel; allFullImports stays false once any
		// file is incomplete, files without such a model leave the flags unchanged, and
		// allIncludeDirs is not changed here.
		boolean onePathSupported = true;
		boolean allSelectable = true;
		boolean allIncludeDirs = true;
		boolean allPreviews = true;
		boolean allFullImports = true;
		StringBuilder fileList = new StringBuilder();
		for(File file : getSelectedFiles()) {
			Extension extension = new Extension(file);
			Object node = Priority.GROUP.findModel(extension);
			if(node instanceof FileModel) {
				FileModel model1 = (FileModel) node;
				allSelectable = model1.isSelectable();
				if(allFullImports) {
					allFullImports = model1.isComplete(file);
				}
				onePathSupported = model1.isPathAllowed();
				allPreviews = model1.isPreviewable();
			}
			// Each path is followed by the separator, including the last; split drops that
			// trailing empty entry when the text is read back.
			fileList.append(file.getPath()).append(STRINGS[57]);
		}
		selectAllCheckBox.setEnabled(allSelectable);
		previewCheckBox.setVisible(allPreviews);
		previewCheckBox.setEnabled(allPreviews);
		includeSubdirsCheckBox.setEnabled(allIncludeDirs);

		pathField.setText(fileList.toString());

		// TRUE here only if every FileModel reported a complete import, which makes the user
		// defined format the selection.
		updateFormatCombo(allFullImports);

		int count = getSelectedFiles().size();
		infoLabel.setText(Translator.translate(count == 1 ? STRINGS[2] : STRINGS[41]));
		// The translated template receives the file count through String.format, for example 3 for
		// three selected files.
		importButton.setText(String.format(Translator.translate(count == 1 ? STRINGS[69] : STRINGS[58]), count));

		// Validity is judged from the path field filled just above, so this must run after
		// setText.
		allValid = hasValidFiles();
		// When some file is valid, the subdirectory box is unchecked and disabled, which later
		// makes startImport flatten the tree; otherwise the box is checked and enabled.
		if(allValid) {
			includeSubdirsCheckBox.setSelected(false);
			includeSubdirsCheckBox.setEnabled(false);
		} else {
			includeSubdirsCheckBox.setSelected(true);
			includeSubdirsCheckBox.setEnabled(true);
		}

		// The unit and format controls are enabled or disabled together from onePathSupported.
		ActionFactory2.setPanelEnabled(pathPanel, onePathSupported);

		if(hiddenCheckBox != null) {
			hiddenCheckBox.setSelected(AppEnvironment.getApp().isShowHidden());
		}
		importButton.requestFocus();
		// The import button is enabled here whatever the checks above found.
		importButton.setEnabled(true);
	}

	/** Check if the current selection contains importable files. */
	private boolean hasValidFiles() {
		// Counts paths whose extension is supported and that FileVerifier accepts; an IOException
		// is logged and that path is skipped, so one unreadable file does not stop the others. Two
		// paths with one verified file, for example, give true.
		String list = pathField.getText().trim();
		int validFiles = 0;
		String[] arrayOfPaths = list.split(STRINGS[57]);
		String[] entries = arrayOfPaths;
		int arrayLength = arrayOfPaths.length;
		for(int entry = 0; entry < arrayLength; entry ++) {
			String element = entries[entry];
			String entry2 = element.trim();
			if(ExportUtils.isSupportedExtension(new Extension(entry2))) {
				try {
					if(FileVerifier.verify(entry2)) {
						validFiles++;
					}
				} catch(IOException e) {
					Log.logger.error(STRINGS[76] + entry2 + STRINGS[5] + e.getMessage());
				}
			}
		}
		return validFiles > 0 ? true : false;
	}

	/** Callback method when import is done. */
	public void onImportDone() {
		// Runs as the worker's completion callback; the worker's results replace selectedFiles2,
		// so the summary covers every created context and not only the RVM ones.
		progressDialog.setVisible(false);
		Log.logger.info(STRINGS[53]);
		selectedFiles2 = importTask.getResults();
		showSummary();
	}

	/** Import the contents of the selected file(s). */
	private void startImport() {
		// The hidden-files choice is stored application-wide before anything else happens.
		AppEnvironment.getApp().setShowHidden(hiddenCheckBox.isSelected());
		// Registered here as an Object; dispose undoes this with unregister((Object) this).
		host.register((Object) this);
		Thread.yield();
		importButton.setEnabled(false);
		cancelButton.setEnabled(false);
		// The label change is queued on the event thread.
		SwingUtilities.invokeLater(() -> {
			importButton.setText(STRINGS[32]);
		});
		Thread.yield();
		String[] paths = pathField.getText().trim().split(STRINGS[57]);
		Location location = AppRegistry.getCurrent();
		ItemEditor ib = location.getEditor();

		// root is the imported-files target, used only when the tree is not flattened.
		AppSession root = ib.getTarget(Element3.ImportedFiles);

		AppSession targetNode = ib.getDefault();
		selectedFiles2 = new ArrayList<>();

		int nrOfFiles = paths.length;
		// Application-modal, so setVisible at the end blocks until onImportDone hides the dialog.
		progressDialog = new ProgressDialog(FileImportDialog.this, Dialog.ModalityType.APPLICATION_MODAL, Messages.format(STRINGS[50], nrOfFiles), true, true, STRINGS[33]);
		// Maps the worker's percent to the dialog's fraction, so 45 becomes 0.45, and shows the
		// message in the status label; the listener does nothing once progressDialog is null.
		BiConsumer<Float, String> listener = (percent, message) -> {
			if(progressDialog == null) return;
			float percent2 = percent.floatValue() / 100f;
			progressDialog.setProgress(percent2);
			JLabel label = progressDialog.getStatusLabel();
			label.setText(message);
		};

		importTask = new ImportWorker(null, progressDialog, listener, this::onImportDone);
		Progress2 tracker = (Progress2) PanelController.create(STRINGS[51], STRINGS[26], 0f);
		importTask.setTracker(tracker);
		// Raw view of the worker's result list; createFileEntry results are added to it directly,
		// so the worker sees them.
		List fileNodes = importTask.getResults();

		int index = 0;
		// Equivalent to "box disabled or unchecked": the tree is flattened whenever the user
		// cannot ask, or did not ask, to include subdirectories.
		boolean flattenTree = !includeSubdirsCheckBox.isEnabled() || (includeSubdirsCheckBox.isEnabled() && !includeSubdirsCheckBox.isSelected());
		// Flattened imports go under the editor's default node instead of the imported-files
		// target.
		root = flattenTree ? targetNode : root;
		Container2 containerNode = root.getContainer();

		for(String path : paths) {
			path = path.trim();
			index ++;

			fileNodes.add(createFileEntry(location, selectedFiles2, flattenTree, containerNode, path));
		}

		// The dialog is disposed before the worker runs; later feedback comes from the progress
		// dialog and the summary.
		dispose();
		// Nothing is started when neither list received an entry.
		if(selectedFiles2.isEmpty() && fileNodes.isEmpty()) {
			Log.logger.error(STRINGS[38]);
			return;
		}

		// The worker runs only when at least one result is queued, and the task message gives
		// their count.
		if(!importTask.getResults().isEmpty()) {
			String task = Messages.format(STRINGS[52], importTask.getResults().size());
			tracker.setMessage(task);
			importTask.execute();
			progressDialog.setVisible(true);
		}
	}

	public Context createFileEntry(Location location, List<Context> selectedFiles, final boolean flattenTree, Container2 containerNode, String path) {
		// Configures a Context with fixed flags except three: selected and read-only follow
		// flattenTree in opposite ways, and the option flag follows the preview box. Must run
		// after importTask exists, because the model name is logged through getProgressLog.
		String fileName = new File(path).getName();
		Context ctx = new Context(host, new File(path));
		ctx.setSelected(flattenTree);
		ctx.setPreview(false);
		ctx.setOptions(false, false, false);
		ctx.setStrict(false);
		ctx.setCheckNames(true);
		ctx.setIncludeHidden(true);
		ctx.setReadOnly(!flattenTree);
		ctx.setAutoDetect(true);
		ctx.setContainer(containerNode);
		ctx.setAsync(false);
		ctx.setSilent(false);
		ctx.setOption(previewCheckBox.isSelected());
		FileModel model = (FileModel) ctx.loadModel();
		getProgressLog().log(STRINGS[22] + model.getInfo().getName());
		// Only models that are FileType values get type-specific handling.
		if(model instanceof FileType) {
			applyFileType(selectedFiles, fileName, ctx, (FileType) model);
		}
		double factor = getSelectedUnitFactor();
		java.nio.file.Path p = ctx.getFile().toPath();
		// The transform is built from the model, the file path, the selected format, the unit
		// factor and the location.
		Matrix4 resultMatrix = FileExporter.buildPageResult(model, p, (ListItem) formatCombo.getSelectedItem(), factor, location);
		// True when support and the select-all box agree: a supported model with the box checked,
		// or an unsupported one with it unchecked, gets the default transform combined after the
		// page result.
		boolean selected = ExportUtils.isSupported(model) == selectAllCheckBox.isSelected();
		if(selected) {
			resultMatrix = Euler.combine(new Matrix4[] {resultMatrix, CoordinateConverter.defaultTransform});
		}
		ctx.setTransform(resultMatrix);
		return ctx;
	}

	public @Nullable2 Progress2 getProgressLog() {
		// Null before startImport creates the worker.
		return importTask == null ? null : importTask.getProgress();
	}

	private void applyFileType(final List<Context> selectedFiles, String fileName, Context ctx, FileType fileType) {
		// With verbose false, RVM shows file info, records the context and returns. OBJ sets the
		// preview override and returns when previews are allowed, and breaks when the preview box
		// is off or extras are disallowed. Only the MSZ case reaches detectCaseSensitivity,
		// because the fallthroughs need verbose to be true.
		switch(fileType) {
			case RVM:
				showFileInfo(fileName, ctx);
				selectedFiles.add(ctx);
				if(!verbose) return;

			case OBJ:
				if(!previewCheckBox.isSelected() || !allowExtras) break;
				ctx.setPreviewOverride(Boolean.TRUE);
				if(!verbose) return;

			case MSZ:
				detectCaseSensitivity(ctx);
				break;

			default:
				break;
		}
	}

	private void detectCaseSensitivity(Context ctx) {
		// Compares the cached display name, or the lowercased file name when nothing is cached,
		// with the file name, ignoring case. Without a cache entry the two always match, so case
		// sensitivity is false; a cached name that differs in more than letter case sets it true.
		String path = ctx.getFile().getName();
		CacheEntry fileCache = EntryCache.lookup(ctx.getFile().toPath());
		String name2 = fileCache != null ? fileCache.getDisplayName() : path.toLowerCase();
		boolean hadCase = !name2.equalsIgnoreCase(path);
		ctx.setCaseSensitive(hadCase);
	}

	private void showFileInfo(String fileName, Context ctx) {
		// the consumer is only built here, it is never run
		Consumer<AppSession> displayPage = (given0) -> {
			// A one-element array lets the lambda below increment the count.
			int[] matchCount = new int[] { 0 };
			given0.forEachItem((node) -> {
				if(node instanceof Solid && node instanceof Item3) {
					matchCount[0] ++;
				}
			});
			Log.logger.debug(String.format(STRINGS[55], matchCount[0], fileName, matchCount));
			String message = String.format(STRINGS[29], STRINGS[72], STRINGS[60]);
			TextInfoDialog textDialog2 = new TextInfoDialog(FileImportDialog.this, STRINGS[27], message, ctx.getReport().getSummary());
			textDialog2.setVisible(true);
			Toolkit t = Toolkit.getDefaultToolkit();
			Dimension screenSize = t.getScreenSize();
			// Centres the dialog on the screen using its current size.
			int x = screenSize.width / 2 - textDialog2.getSize().width / 2;
			int y = screenSize.height / 2 - textDialog2.getSize().height / 2;
			textDialog2.setLocation(x, y);
		};
	}

	/** Show a summary after import. */
	private void showSummary() {
		int fileCount = selectedFiles2.size();
		// No message is shown for an empty result list.
		if(fileCount <= 0) return;

		int warnings = 0, notices = 0, errors = 0;
		String reportMessage = "";
		for(Context file : selectedFiles2) {
			// getErrorCount feeds the notices total, while errors counts only report issues at
			// ERROR level; a file with no such issues adds nothing to errors.
			warnings += file.getWarningCount();
			notices += file.getErrorCount();
			reportMessage += "\n" + Translator.translate(STRINGS[54]) + file.getFile().getAbsolutePath() + STRINGS[45];
			reportMessage += file.getReport().getSummary() + STRINGS[19] + STRINGS[35];
			List<?> issues = file.getReport().findIssues(Severity.ERROR.getLevel());
			if(CollectionUtils.isEmpty(issues)) continue;
			errors += issues.size();
		}

		Messages rootEvent;
		// A single file is named in the heading; several files get a generic heading.
		if(fileCount == 1) {
			String file = selectedFiles2.get(0).getFile().getName();
			rootEvent = new Messages(STRINGS[40], file);
		} else {
			rootEvent = new Messages(STRINGS[49]);
		}

		String EVENT;
		// The body template depends only on whether any ERROR-level issue was found.
		if(errors > 0) {
			EVENT = STRINGS[28];
		} else {
			EVENT = STRINGS[47];
		}

		// The body arguments are the file count, the heading, warnings, notices and errors, in
		// that order.
		Messages body = new Messages(EVENT, fileCount, rootEvent, warnings, notices, errors);
		Messages title = new Messages(STRINGS[59]);
		host.showMessage(this, title, body, reportMessage);
	}

	/** Get the factor to convert the values based on the selected unit. */
	private double getSelectedUnitFactor() {
		LengthUnit fromUnit = (LengthUnit) unitCombo.getSelectedItem();
		return fromUnit.getFactor();
	}

	@Override
	public void dispose() {
		// Both registrations, the typed one and the Object one, are undone before the window is
		// released; Escape, cancel, a failed chooser and startImport all end here.
		host.unregister((Object) this);
		host.unregister(this);
		super.dispose();
	}

	@Override
	public boolean handleKey(KeyEvent evt) {
		// Every key event is reported as handled.
		return true;
	}

	/** Check if any of the files is accepted. */
	protected boolean acceptsAnyFile(@NotNull FileFilter2 acceptsFile) {
		// Stops at the first accepted file; an empty selection gives false.
		for(File file : getSelectedFiles()) {
			if(acceptsFile.accepts(file)) return true;
		}
		return false;
	}

	@Override
	public List<ExtensionFilter> getExtensionFilters() {
		// The chooser filters come from the same group that refreshFileList uses to find models.
		return Priority.GROUP.getFilters(false, false);
	}

	@Override
	public FileDialogMode getChooserOptions() {
		// The chooser allows several files to be picked at once.
		return FileDialogMode.OPEN_MULTIPLE;
	}

	@Override
	public File getInitialFile() {
		return lastDirectory;
	}

	@Override
	public boolean isValidFile(File file) {
		// Every chosen file is accepted and remembered, so the next chooser starts from it.
		lastDirectory = file;
		return true;
	}

	@Override
	public ExtensionFilter getSelectedFilter() {
		return FileImportDialog.lastFilter;
	}

	@Override
	protected boolean isValidFilter(ExtensionFilter filter) {
		// Every filter is accepted and remembered for the next dialog.
		FileImportDialog.lastFilter = filter;
		return true;
	}

	@Override
	protected Messages getStartLocation() {
		return new Messages(STRINGS[25]);
	}

}

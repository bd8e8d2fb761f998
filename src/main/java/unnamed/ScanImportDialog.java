/*
 * Builds and runs a Swing dialog that gathers an image or transform file, a name, notes, an output
 * path and a position, and hands them to a ScanImportController that generates images and imports
 * the scan. The constructor builds its panels in a fixed order and later builders rely on earlier
 * ones: the settings panel enables importButton, and updateRunButton reads autoCheck. After
 * building, refresh(true) fills the fields from the controller and the dialog is shown. The shared
 * field step (0, 1 or 2) decides whether the run button renders or imports. Controller futures
 * finish through SwingUtilities::invokeLater, so their callbacks run on the event thread, and
 * setBusy locks the controls meanwhile.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable;

import geom.Matrix4;
import geom.Point2;
import geom.Vector3;
import geom.Vector32;

import app.image.CacheManager;
import app.image.ImageSize;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javafx.stage.FileChooser;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Also acts as a KeyHandler, so Escape routes to submit(false) while this dialog is the active
 * window.
 */
public class ScanImportDialog extends JDialog implements KeyHandler {
	private static final long serialVersionUID = 2980663771578329442L;

	/**
	 * Chooser filter offered by showFileDialog; built once from table entries at the end of the
	 * static block.
	 */
	private static final FileNameExtensionFilter imageFilter;
	/**
	 * String table filled by the static block and indexed by fixed positions throughout the class.
	 */
	private static final String[] STRINGS;

	// decodes the dialog's string table
	static {
		// Holds 116 slots; the loop writes them in order, one per decoded chunk.
		String[] strings = new String[116];
		int count = 0;
		// Cycled by character position (i % 7) and combined with the current key, so the same
		// character decodes differently at different offsets.
		int[] mask = { 106, 34, 17, 27, 114, 14, 11 };
		String data = "t\031*dY91\025\016-%Cq5F]/d}\036\035\025\020/6F4&\004p\034=0\006Z\010:4X%\015|\020>+_%tT]='L?\012z\015:-B?'\033S`\016V\030\"(\015at\007Q)6B&,$e\021/'Hq ]\030n2D# @\034\"d^25[]/1Y>9T\011''L=8L\010V\030\"(\015at\007\006T\036:-B?\003A\024(\005|\023>1Y\003\033S`\017T\021'#C)tA\017/-A8:R\004_\015+#\016y\022/ \015<5A\017'<\003\177z\004\025\017/ \010n \025\031v\014\017h\032|\020>+_%tT]>+D? \025\022(dD? P\017+7Y\034f\0244!\015>2\025\011&!\01589T\032+7\01561[\030<%Y40\030v\025!+^4tA\025+dB$ E\010:dK>8Q\030<\016V\030\"(\015`t\004Q)6B&,\014F\015/*\015cxR\017!3U\005R\017!3U\006n\032<+Z\014\012n \025#_>#h&\023\015z\010:4X%tS\022\" H#\006|\020>+_%\016V\030\"(\015at\006Q)6B&,\023F\015/*\015gxT\021'#C)tG\024),Y\001m\006n \025\031v\014\030V\030\"(\015at\004Q/(D6:M]:6L88\\\023)3a\025+dD<5R\030n-^q Z\022n3D51\025\011!dO4t\\\020>+_%1Q]/7\0150tE\034 +_09TS\025V\030\"(\015at\001Q/(D6:M]<-J9 \006v\034 'H=\030V\030\"(\015at\005Q/(D6:M]:6L88\\\023)\005\\\020/#H\006q\024/(B6>a\025+dD<5R\030n-^q:Z\011n%\015!5[\022<%@0n\025\024:d@$'A],!\015%#\\\036+dL\"tB\024*!\0150'\025\025'#E\177\010e\022=-Y8;[\014x\034:6D)tS\024\"!^\006F\015/*\015b\012n \025#_>#h&\023\036g\030  H#1Q](6B<tA\025+dC45G\030=0\015\"7T\023\027r\030 !_0 P]/d[8&A\010/(\015\"7T\023\004n \025\031\006f\030\"!N%\035e\022=-Y8;[]f\034\001q\015\031]\024m\0150:Q]#%Y#=M\017T\021'#C)tA\017/-A8:R\012T\036:-B?\013F\030\"\023v\025!+^4tT]='L?t\\\020/#H\016V\030\"(\015at\005Q)6B&,\004B\017/4$a\025+d^25[Z=d^4 A\024 #^q7T\023 +Yq6P]=%[40\033\013e\034<!C%tF\036/*\010V\030\"(\015`t\005\010r\030 !_0 P\016V\030\"(\015`t\004Q)6B&,\017T\021'#C)tA\017/-A8:R\024q\017!4\0150tE\034 +_09T]&!_4\016V\030\"(\015at\004Q)6B&,\006\\\036!*^~\010V\030\"(\015`t\007\005R\017!3U\026|\020/#H\"t\035\027>#\001q$[\032bdY82\034\017T\021'#C)tA\017/-A8:R\005{\022:!^\007}\030/ D?3\012|\020/#Hq2\\\021+\004a\004>!\021F\015/*\015cxR\017!3U}#G\034>\013f\036/*\01589E\022<0\021F\015/*\015cxR\017!3U}#G\034>\001o\023e\021/'Hq5@\011!)L%=V\034\"(T\003_\015)'a\022!dK4#\025\013/(X4'\025\024 dLq&Z\012n+Kq ]\030n)L%&\\\005td\006\\\036!*^~\012n \025\031v\014\017h&\023\031a\025+dF8:Q]!\"\015\"7T\023n-@!;G\011+ \005\\\020/#H\005v\021!7H\010n \025#_>#h\006Z\010:4X%\005\037S:<Y\001\033\006g\030  H#\016{\022:dLq$T\023!6L<5\017|\020/#Hq Z\022n(L#3P\017T\021'#C)tA\017/-A8:R\006v\030 0H#\010n\032<+Z\014\017h\005R\017!3U\030v\025!+^4tA\025+dB$ E\010:dK>8Q\030<\003E\023)";
		int length = data.length();
		// Only the first chunk has a fixed length; after each chunk, the next character of the
		// data gives the following chunk's length.
		int chunkLength = 28;
		int key = 95;
		boolean lastPart = false;
		// Starts at -1 so the pos++ at the top of the loop lands on 0; on later rounds the same
		// increment steps over the length character.
		int pos = -1;

		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;

			do {
				// XOR with (key ^ mask) is applied per character; applying it twice restores the
				// input.
				chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
				i++;
			} while (i < chars.length);

			strings[count++] = new String(chars).intern();
			pos += chunkLength;

			// While data remains, the character at pos is a length prefix rather than content.
			if (pos < length) {
				chunkLength = data.charAt(pos);
				continue;
			}

			// The second data block has been consumed, so the table is complete.
			if (lastPart) {
				break;
			}

			// Switches to a second block with its own first chunk length (40) and key (124), then
			// runs the same loop once more.
			data = "B6\010G}\021\026xy\036Gg\037\026q;WGl\000\030a-\010Ga\000Wr,\002\027.\023Wp7\001\002 \005U2\002\024k\0018\027U6\002\010}\027Wb6\010G}\021\026xy\036Gg\037\026q;\012[1\003\010}\002\026u;\011\030M\0036\000|\035\000K\0050<i\000\030a\0036:U\025\005y)0\006Y+\031\027{\006\017w2\004\000`\012Wb,\014\016b\033\031q\004E7\027\002\030u;\001\013.BW'r\014\013g\025\031n~\031\025o\033\033\1770\012\0038pC#u;\001\013.BW&r\014\013g\025\031n~\031\025o\033\033\1770\012Ko\036\036q0\024Gz\035\007\004X?\000\002\021u;\001\013.CW&~_G?^\020d1\032\010E;\031\023g\034\020e\004b7\013\001\001O\010u;\001\013.@W'\004e?\033\002\037D;\003\003k\000Wb6\010Gx\033\005b+\014\013.\001\024w0J\024.\033\032w9\010\012q,\002\020v^\000d?\035";
			length = data.length();
			chunkLength = 40;
			key = 124;
			lastPart = true;
			pos = -1;
		}

		STRINGS = strings;
		// The first entry is the filter's description and the remaining five are the accepted
		// extensions.
		imageFilter = new FileNameExtensionFilter(STRINGS[64], STRINGS[75], STRINGS[13], STRINGS[94], STRINGS[9],
				STRINGS[110]);
	}

	/**
	 * Receives this dialog so the panel can call back into it.
	 */
	private final JPanel contentPanel = new ScanImportPanel(this);
	/**
	 * Owner scan passed to the constructor, or null; when null, refresh and selectScanFor may pick
	 * the nearest scan in the combo.
	 */
	private Metadata original;
	/**
	 * Form-only size; the viewer's width is added to the minimum size when the first image is
	 * shown.
	 */
	private int panelHeight = 450;
	private int panelWidth = 400;
	private int viewerWidth = 800;
	/**
	 * Position in display coordinates, as x, y, z in the order of coordFields; written by refresh
	 * and validateInputs, read by getPosition and applyViewSettings.
	 */
	private double[] position = new double[] { 0, 0, 0 };
	/**
	 * Starts at π; showScale shows it converted for display, and applyViewSettings turns it into a
	 * Z rotation.
	 */
	double rotationAngle = Math.PI;
	private JButton browseButton;
	private JButton clearButton;
	private JButton runButton;
	private JButton closeButton;
	private JComboBox<Path> pathCombo;
	private JPanel inputPanel;
	private JPanel outputPanel;
	JPanel settingsPanel;
	private JLabel notesLabel;
	private JLabel pathLabel;
	private JLabel valueLabel;
	JTextField sourceField;
	private JTextField infoField;
	private JTextField nameField;
	private JTextField[] coordFields = new JTextField[3];
	private JTextField outputPathField;
	private JTextArea notesArea;
	private ImagePanel viewer;
	private BufferedImage image = null;
	private File imageFile;
	protected JButton importButton;
	private JButton generateButton;
	private JCheckBox autoCheck;
	/**
	 * Workflow stage: 0 at start, 1 after a generate run, 2 after a full run; onSettingsChanged
	 * moves 2 back to 1.
	 */
	private int step = 0;
	private JComboBox<String> typeCombo;
	private MouseAdapter mouseHandler;
	/**
	 * Ensures the viewer is added to the content pane only once, on the first valid image.
	 */
	private boolean viewerAttached = false;
	private File lastDirectory = Paths.get(STRINGS[97]).toFile();
	private JButton optionsButton;
	/**
	 * Set from a transform file in chooseFiles or from the processor on reset; pushed to the
	 * controller in startRun and decomposed by currentTransform.
	 */
	private Matrix4 transform;
	ScreenPoint imageModel;
	/**
	 * Mirrors the combo selection as an index into controller.getScans(); -1 or out of range makes
	 * getSelectedScan return null.
	 */
	private int selectedIndex;
	private final DropTarget dropTarget;

	private final InputVerifier inputVerifier;
	private JCheckBox poiCheck;

	private ScanItem scan;
	private ScanImportController controller;

	/**
	 * Returns false when the dialog is not active so other handlers can take the key; otherwise it
	 * consumes every key and only Escape acts.
	 */
	@Override
	public boolean handleKey(KeyEvent event) {
		if (!this.isActive()) {
			return false;
		}

		int key = event.getKeyCode();

		if (key == KeyEvent.VK_ESCAPE) {
			submit(false);
		}

		return true;
	}

	/**
	 * Wraps the current display-space position; validateInputs must have parsed the fields for it
	 * to reflect user edits.
	 */
	public Vector32 getPosition() {
		return new Vector32(position);
	}

	/**
	 *
	 * @param frame main application window
	 * @param location scan location
	 * @param type FileTypeInfo for the import
	 * @param owner scan metadata to use as (fixed) parent, or null
	 * @param title scan name
	 */
	public ScanImportDialog(Frame frame, Matrix4 location, FileTypeInfo type, @Nullable Metadata owner,
			String title) {
		// Non-modal dialog; the real title is set by setTitleFor once the scan type is known.
		super(frame, "", false);
		dropTarget = new FileDropTarget(this);
		inputVerifier = new ScanInputVerifier(this);

		// Without an owner, the application's current project settings are used instead of the
		// owner's.
		controller = ScanImportController.create(owner != null ? owner.getProjectSettings() : //
				AppRegistry.getInstance().getProjectSettings(), // use current project settings without an owner
				location, type, title, false);

		// Sized for the form only; setImage widens the dialog when an image arrives.
		contentPanel.setPreferredSize(new Dimension(panelWidth, panelHeight)); // empty viewer width
		contentPanel.setMinimumSize(new Dimension(panelWidth, panelHeight));
		original = owner;
		setMinimumSize(new Dimension(panelWidth + 10, panelHeight));
		setTitleFor(type);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		getContentPane().add(contentPanel, STRINGS[90]);
		contentPanel.setLayout(new MigLayout("", STRINGS[23], STRINGS[78]));

		// Input panel
		buildInputPanel();
		// Builds the coordinate fields before the settings panel because buildSettingsPanel
		// enables importButton, which is created there.
		buildOutputPanel();
		buildCoordinateFields();

		// viewer panel
		viewer = new ImagePanel(null, "", STRINGS[59], new Color(128, 128, 128));

		// Not added to the window yet; setImage attaches it on the first valid image.
		viewer.setPreferredSize(new Dimension(viewerWidth, panelHeight));

		// button panel
		buildSettingsPanel();
		// Must follow buildSettingsPanel: updateRunButton reads autoCheck, and validateInputs
		// reads pathCombo and valueLabel.
		buildButtons();

		// Reset mode seeds the name, size combo, source path and transform; it is the only call
		// with reset set.
		refresh(true);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());

		// The overridden setVisible also registers the dialog with DialogRegistry.
		this.setVisible(true);
	}

	public ScanImportDialog(Frame frame, Matrix4 location, FileTypeInfo type, String title) {
		this(frame, location, type, null, title);
	}

	public ScanImportDialog(Frame frame, Matrix4 location, ScanItem scan) {
		// scan is assigned only after the delegated constructor has built and shown the dialog; it
		// is read later by onComplete to open the scan or add a marker.
		this(frame, location, FileTypeInfo.POI, null, scan.getName());
		this.scan = scan;
	}

	@NotNull
	private DialogRegistry getSettings() {
		return DialogRegistry.getInstance();
	}

	private void setTitleFor(FileTypeInfo type) {
		// Default title for every type other than VIRTUAL and POI.
		String title = STRINGS[3];

		switch (type) {
		case VIRTUAL:
			title = STRINGS[44];
			break;
		case POI:
			title = STRINGS[17];
			break;
		default:
			break;
		}

		setTitle(Translator.translate(title));
	}

	/**
	 * For POI scans, no source field or browse button is created, so sourceField and browseButton
	 * stay null and later code checks for that.
	 */
	private void buildInputPanel() {
		inputPanel = new JPanel();
		inputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
				Translator.translate(STRINGS[10]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(inputPanel, STRINGS[51]);
		inputPanel.setLayout(new MigLayout("", STRINGS[24], STRINGS[16]));

		// The multi-scan label is used untranslated, while the single-scan label goes through
		// Translator.
		String description = controller.isMultiScan() //
				? STRINGS[43]
				: Translator.translate(STRINGS[68]);

		FileTypeInfo type = getScanType();

		if (type != FileTypeInfo.POI) {
			JLabel originLabel = new JLabel(description);
			inputPanel.add(originLabel, STRINGS[48]);

			sourceField = new JTextField();
			sourceField.setToolTipText(Translator.translate(STRINGS[95]));
			sourceField.setDropTarget(dropTarget);
			sourceField.setInputVerifier(inputVerifier);
			sourceField.setFont(new Font(STRINGS[99], Font.PLAIN, 11));
			sourceField.setColumns(10);
			sourceField.setEditable(false);
			inputPanel.add(sourceField, STRINGS[22]);

			sourceField.getDocument().addDocumentListener(new PathFieldListener(this));

			browseButton = createBrowseButton();
			inputPanel.add(browseButton, STRINGS[52]);
		}

		JLabel infoLabel = new JLabel(Translator.translate(STRINGS[69]));
		inputPanel.add(infoLabel, STRINGS[102]);

		infoField = new JTextField(controller.getInfo().toString());
		infoField.setToolTipText(Translator.translate(STRINGS[79]));
		infoField.setEditable(false);
		infoField.setFont(new Font(STRINGS[37], Font.PLAIN, 11));
		infoField.setColumns(10);
		inputPanel.add(infoField, STRINGS[72]);

		JLabel nameLabel = new JLabel(Translator.translate(STRINGS[107]));
		inputPanel.add(nameLabel, STRINGS[89]);

		nameField = new JTextField("");
		inputPanel.add(nameField, STRINGS[70]);
		nameField.setInputVerifier(inputVerifier);
		nameField.setFont(new Font(STRINGS[37], Font.PLAIN, 11));
		nameField.setColumns(10);

		// POI returns early, leaving typeCombo null; refresh, setBusy and validateInputs all cope
		// with the missing size combo or source field.
		if (type == FileTypeInfo.POI) {
			poiCheck = new JCheckBox(Messages.format(STRINGS[0], new Object[0]));
			inputPanel.add(poiCheck, STRINGS[41]);
			poiCheck.setSelected(true);
			return;
		}

		JLabel sizeLabel = new JLabel(STRINGS[103]);
		inputPanel.add(sizeLabel, STRINGS[65]);

		typeCombo = new JComboBox<String>(ImageSize.labels());
		typeCombo.setToolTipText(Translator.translate(STRINGS[18]));
		inputPanel.add(typeCombo, STRINGS[21]);
	}

	/**
	 * Notes and output path collected here are pushed to the controller by applyViewSettings
	 * during submit.
	 */
	private void buildOutputPanel() {
		outputPanel = new JPanel();
		outputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
				Translator.translate(STRINGS[101]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(outputPanel, STRINGS[60]);

		outputPanel.setLayout(new MigLayout("", STRINGS[42], STRINGS[91]));

		notesLabel = new JLabel(Translator.translate(STRINGS[66]));
		outputPanel.add(notesLabel, STRINGS[106]);

		notesArea = new JTextArea();
		outputPanel.add(notesArea, STRINGS[108]);

		pathLabel = new JLabel(Translator.translate(STRINGS[25]));
		outputPanel.add(pathLabel, STRINGS[31]);

		outputPathField = new JTextField();
		outputPanel.add(outputPathField, STRINGS[20]);
		outputPathField.setColumns(10);

		// Despite its name, this button opens the same file chooser with its own mode string, and
		// showFileDialog decides what the choice does.
		clearButton = createClearButton();
		outputPanel.add(clearButton, STRINGS[112]);
	}

	private void buildCoordinateFields() {
		// Uses the default locale's number format but forces '.' as the decimal separator, so text
		// written by Double.toString in refresh parses back.
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());

		// apply format with '.' decimal separator
		DecimalFormat df = (DecimalFormat) nf;
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(symbols);

		// Index 0, 1 and 2 correspond to x, y and z in position.
		for (int i = 0; i < 3; i++) {
			coordFields[i] = new JFormattedTextField(df);
		}

		JPanel coordPanel = new JPanel();
		coordPanel.setLayout(new MigLayout("", STRINGS[100], STRINGS[45]));
		coordPanel.add(new JLabel(Translator.translate(STRINGS[29])), STRINGS[58]);
		coordPanel.add(coordFields[0], STRINGS[92]);
		coordPanel.add(new JLabel(Translator.translate(STRINGS[111])), STRINGS[12]);
		coordPanel.add(coordFields[1], STRINGS[63]);
		coordPanel.add(new JLabel(Translator.translate(STRINGS[73])), STRINGS[65]);
		coordPanel.add(coordFields[2], STRINGS[115]);

		coordPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
				Translator.translate(STRINGS[39]), TitledBorder.LEADING, TitledBorder.TOP, null, null));

		importButton = new JButton(Translator.translate(STRINGS[14]));
		coordPanel.add(importButton, STRINGS[28]);
		// Lets the user load a transform matrix file instead of typing coordinates.
		importButton.addActionListener(event -> chooseFiles());

		coordPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
				Translator.translate(STRINGS[47]), TitledBorder.LEADING, TitledBorder.TOP, null, null));

		contentPanel.add(coordPanel, STRINGS[5]);
	}

	/**
	 * Reads only the first chosen file, builds a transform from it and marks the settings as
	 * changed.
	 */
	private void chooseFiles() {
		List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
		filters.add(new FileChooser.ExtensionFilter(STRINGS[40], STRINGS[84]));

		ChooserResult response = Owner2.showOpenDialog(FileDialogMode.OPEN_MULTIPLE, null, filters);

		// A null or unaccepted response means the chooser was closed without a choice.
		if (response == null || !response.isAccepted()) {
			// chooser was cancelled; do nothing
			return;
		}

		Path filePath = response.getFile().toPath();

		if (PathChecks.isInvalid(filePath)) {
			return;
		}

		// readTransform returns null on a malformed file.
		Matrix4 matrix = readTransform(filePath);
		// The file's matrix is placed between the current location's matrix and its inverse,
		// expressing it relative to that location's frame.
		Matrix4 ss = Location.matrixFor(null, AppRegistry.currentLocation(), true);
		Matrix4 invSs = Euler.invert(ss);

		transform = Euler.multiply(new Matrix4[] { ss, matrix, invSs });
		// A non-reset refresh updates position and fields without replacing the name or the
		// transform just computed.
		refresh(false);

		// Drops a finished run (step 2) back to step 1 so the new transform has to be rendered
		// again.
		onSettingsChanged();
	}

	// reads a 4x4 matrix, one row per line
	public static Matrix4 readTransform(Path filePath) {

		// Fills row i from line i and returns null if a row has fewer than four values or reading
		// fails; extra columns are ignored, and a file with fewer than four lines leaves the
		// remaining rows as constructed. For example, the line "1 0 0 5" fills that row with 1, 0,
		// 0, 5.
		Matrix4 transform = new Matrix4();

		// try-with-resources closes the reader on every path, including the early null return.
		try (BufferedReader br = new BufferedReader(new FileReader(filePath.toFile()));) {
			LOOP: //
			for (int i = 0; i < 4; i++) {
				String line = br.readLine();

				if (line == null) {
					break LOOP;
				}

				// Trimming first stops leading whitespace from producing an empty first field;
				// "\\s+" treats runs of spaces or tabs as one separator.
				String[] fields = line.trim().split("\\s+");

				// too few values in this row
				if (fields.length < 4) {
					Log.logger.error(STRINGS[76] + fields.length);
					return null;
				}

				for (int j = 0; j < 4; j++) {
					try {
						// Unparseable text becomes NaN rather than aborting.
						double val = NumberParser.parseOrDefault(fields[j], Double.NaN).doubleValue();
						transform.setElement(i, j, val);
					}
					catch (Exception error) {
						// Rethrown to the outer catch, which logs the stack trace and returns
						// null.
						throw error;
					}
				}

			}

			return transform;
		}
		catch (Exception error) {
			Log.logger.error(Log.stackTrace(error));
		}

		return null;
	}

	/**
	 * Single-scan mode shows the scale/angle label; multi-scan mode blanks it and enables auto
	 * mode, options and import instead.
	 */
	private void buildSettingsPanel() {
		boolean multiScan = controller.isMultiScan();

		settingsPanel = new JPanel();
		settingsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
				Translator.translate(STRINGS[109]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(settingsPanel, STRINGS[27]);
		settingsPanel.setLayout(new MigLayout("", STRINGS[82], STRINGS[30]));

		String scaleLabelText = multiScan ? "" : Translator.translate(STRINGS[67]);
		JLabel scaleLabel = new JLabel(scaleLabelText);
		scaleLabel.setEnabled(!multiScan);
		settingsPanel.add(scaleLabel, STRINGS[35]);
		valueLabel = new JLabel("");
		valueLabel.setEnabled(!multiScan);
		settingsPanel.add(valueLabel, STRINGS[55]);

		// valueLabel must exist before this call; showScale leaves it empty for VIRTUAL and POI
		// types.
		this.showScale(VectorMath.toDisplayAngle(rotationAngle));

		JLabel pathComboLabel = new JLabel(Translator.translate(STRINGS[54]));
		settingsPanel.add(pathComboLabel, STRINGS[104]);

		autoCheck = new JCheckBox(Translator.translate(STRINGS[74]), true);
		autoCheck.setToolTipText(Translator.translate(STRINGS[6]));
		autoCheck.setEnabled(multiScan);
		autoCheck.addActionListener(event -> onSettingsChanged());
		autoCheck.setSelected(true);
		settingsPanel.add(autoCheck, STRINGS[7]);

		optionsButton = new JButton(Translator.translate(STRINGS[4]));
		optionsButton.addActionListener(event -> {
			// A confirmed options dialog counts as a settings change and invalidates a finished
			// run.
			if (PatchOptionsDialog.showPatchDialog(SwingUtilities.getWindowAncestor(this),
					PatchMode.VIRTUAL, false)) {
				onSettingsChanged();
			}
		});

		importButton.setEnabled(multiScan);
		optionsButton.setEnabled(multiScan);

		settingsPanel.add(optionsButton, STRINGS[62]);

		autoCheck.addActionListener(event -> onSettingsChanged());
		// Creates pathCombo; it must exist before the listener below and before validateInputs
		// reads it.
		setScanList(new ScanListModel(this, controller.getScanPaths()));

		// Keeps selectedIndex in step with user choices; the initial value is set directly by
		// selectScan inside setScanList.
		pathCombo.addActionListener(event -> selectedIndex = ((JComboBox<?>) event.getSource()).getSelectedIndex()

		);
		settingsPanel.add(pathCombo, STRINGS[57]);
	}

	/**
	 * Replaces pathCombo with a new combo on each call; an empty model leaves the selection
	 * untouched.
	 */
	protected void setScanList(ScanListModel model) {
		pathCombo = new JComboBox<Path>();
		pathCombo.setModel(model);
		pathCombo.setInputVerifier(this.inputVerifier);

		if (model.getSize() == 0) {
			return;
		}

		if (original == null) {
			pathCombo.setSelectedIndex(0);
		}

		// With an owner, selects the owner's entry by its index in controller.getScans().
		selectScan(original);
	}

	private void buildButtons() {
		boolean multiScan = controller.isMultiScan();

		JPanel buttonPane = new JPanel();
		contentPanel.add(buttonPane, STRINGS[33]);
		runButton = new JButton();
		runButton.setIcon(IconLoader.loadIcon(STRINGS[61], STRINGS[8], 12));
		updateRunButton();
		// In multi-scan mode, the first press renders at the chosen size and advances to step 2;
		// once step is 2, or in single-scan mode, the press imports.
		runButton.addActionListener(event -> {
			// determine next step in the run/collection process
			if (multiScan && step < 2) {
				startRun(selectedType(), 2);
				return;
			}

			submit(true);
		});

		buttonPane.add(runButton, STRINGS[58]);

		closeButton = new JButton(Messages.format(STRINGS[96], new Object[0]));
		closeButton.setIcon(IconLoader.loadIcon(STRINGS[77], STRINGS[49], 12));
		// Handled by submit(false), which either unblocks a running job or disposes the dialog.
		closeButton.addActionListener(event -> submit(false)); // merely close the dialog
		buttonPane.add(closeButton, STRINGS[12]);

		generateButton = new JButton(Messages.format(STRINGS[56], new Object[0]));
		generateButton.setToolTipText(Messages.format(STRINGS[114], new Object[0]));
		generateButton.setIcon(IconLoader.loadIcon(STRINGS[77], STRINGS[113], 16));
		generateButton.setEnabled(multiScan);
		// Renders at a fixed 2K size and advances only to step 1, so the run button still offers a
		// full run afterwards.
		generateButton.addActionListener(event -> startRun(ImageSize._2K, 1));
		buttonPane.add(generateButton);
	}

	private void onSettingsChanged() {
		// Only a completed full run is invalidated; steps 0 and 1 stay as they are.
		if (step >= 2) {
			step = 1;
		}

		updateRunButton();
	}

	private void updateRunButton() {
		// Single-scan imports always show the compile label; multi-scan shows it only at step 2
		// and the render label at steps 0 and 1. For example, multi-scan at step 1 shows the
		// render label.
		boolean compile = !controller.isMultiScan() //
				|| this.step == 2;

		boolean render = step < 2;

		if (compile) {
			runButton.setText(Translator.translate(STRINGS[26]));
		}
		else if (render) {
			runButton.setText(STRINGS[86]);
		}
		// nothing to be done

		ScanImportController ctrl = controller;

		// Also pushes the auto checkbox state to the controller, so autoCheck must already exist.
		ctrl.setAutoMode(autoCheck.isSelected());
	}

	/**
	 * Sets the dialog box to "busy" state
	 *
	 * @param state: 0 when idle, otherwise busy
	 */
	private void setBusy(int state) {
		// 0 means idle; any other value (1 while generating, 2 while importing) blocks window
		// closing and disables the run controls.
		setDefaultCloseOperation(state == 0 ? JDialog.DISPOSE_ON_CLOSE //
				: JDialog.DO_NOTHING_ON_CLOSE
		);

		runButton.setEnabled(state == 0);

		if (optionsButton != null) {
			optionsButton.setEnabled(state == 0);
		}
		if (this.typeCombo != null) {
			typeCombo.setEnabled(state == 0);
		}

		autoCheck.setEnabled(state == 0);
		generateButton.setEnabled(state == 0);

		// The close button's label switches between its idle and busy texts.
		closeButton.setText(Messages.format(state == 0 ? STRINGS[81] : STRINGS[34], new Object[0]));
	}

	private ImageSize selectedType() {
		// Relies on the combo labels from ImageSize.labels() being in the same order as
		// ImageSize.values().
		return ImageSize.values()[typeCombo.getSelectedIndex()];
	}

	/**
	 * Start a process of generating image files, importing the images and
	 * generating derived data as required
	 *
	 * @param type               : {@link ImageSize} indicating image dimensions
	 * @param actionIfSuccessful : next stage in the workflow
	 */
	private void startRun(ImageSize type, int actionIfSuccessful) {
		// The size and transform must reach the controller before generation starts.
		controller.setImageSize(type);
		controller.setTransform(transform);

		// Chained after prepareAndRun, so onRunDone has already unlocked the dialog and refreshed
		// it before step is advanced here.
		prepareAndRun().thenRunAsync(() -> {
			ScanImportController ctrl = controller;

			OclImageProcessor processor = ctrl.getProcessor();

			if (processor == null) {
				return;
			}

			ctrl = controller;
			processor = ctrl.getProcessor();

			// The step advances only when the processor reports completion; otherwise the button
			// keeps its previous stage.
			if (processor.isComplete()) {
				step = actionIfSuccessful;
			}

			updateRunButton();
		}, SwingUtilities::invokeLater

		);
	}

	private CompletableFuture<Void> prepareAndRun() {
		// Locks the UI before starting the asynchronous generation; onRunDone releases it on the
		// event thread.
		setBusy(1);
		return controller.generateImages() //
				.thenRunAsync(this::onRunDone, SwingUtilities::invokeLater);
	}

	/*
	 * asynchronous callback to unlock the gui once image generation is complete
	 */
	private void onRunDone() {
		setBusy(0);

		refresh(false);
	}

	/**
	 * Splits the current transform matrix into a vector, converted to display form when taitBryan
	 * is set; transform must have been set by refresh or chooseFiles.
	 */
	public Vector32 currentTransform(boolean taitBryan) {
		Vector32 transform = new Vector32();
		Euler.decompose(transform, this.transform);

		if (taitBryan) {
			transform = Location.toDisplay(transform, (Location) null, (ReferenceFrame) null);
		}

		return transform;
	}

	private void refresh(boolean reset) {
		boolean multiScan = controller.isMultiScan();
		boolean readOnly = this.getScanType() == FileTypeInfo.POI;

		// In reset mode, the controller's default name seeds both the name field and the suggested
		// output file.
		String startName = controller.getDefaultName();

		if (reset) {
			// Failure shows a message but does not stop the reset.
			saveSettings(false, startName);

			// Builds the suggested path from the output directory and the name followed by the
			// processor's output extension.
			Path suggestedPath = controller.getOutputDirectory() //
					.resolve(startName + "" + OclImageProcessor.outputFormat.getExtension());

			nameField.setText(startName);

			if (typeCombo != null) {
				if (multiScan) {
					typeCombo.setSelectedItem(controller.getImageSize().getLabel());
					// Added only on reset, which happens once, so the listener is registered a
					// single time.
					typeCombo.addActionListener(event -> onSettingsChanged());
				}
				else { // default size
					typeCombo.setSelectedIndex(0);
					typeCombo.setEnabled(false);
				}
			}

			if (sourceField != null) {
				sourceField.setText(multiScan //
						? suggestedPath.toString()
						: "");
			}
		}

		if (browseButton != null) {
			browseButton.setEnabled(!multiScan);
		}

		// Without a processor, position keeps its previous values and no image is shown.
		OclImageProcessor processor = controller.getProcessor();

		if (processor != null) {
			if (reset) {
				transform = processor.getTransform();
			}

			Vector32 position = new Vector32();

			// Transforms the zero vector, giving the point where the processor's transform places
			// the origin, then converts it to display coordinates.
			processor.getTransform() //
					.transform(position);

			Vector32 displayPosition = Location.toDisplay(position, (Location) null, (ReferenceFrame) null);
			this.position[0] = (float) displayPosition.x;
			this.position[1] = (float) displayPosition.y;
			this.position[2] = (float) displayPosition.z;

			if (processor.getOutput() != null) {
				BufferedImage image2 = processor.getOutput().toBufferedImage();
				setImage(image2, null, false);
			}

			// With no owner, moves the combo to the scan nearest this position.
			selectScanFor(position);
		}

		for (int i = 0; i < 3; i++) {
			coordFields[i].setText(Double.toString(this.position[i]));
			coordFields[i].setInputVerifier(inputVerifier);
			// Coordinates are editable only for single-scan, non-POI imports; otherwise they just
			// display the derived position.
			coordFields[i].setEnabled(!multiScan && !readOnly);
		}

		validateInputs();
		this.pack();
	}

	public boolean selectScanFor(Vector32 position) {
		Metadata nearby = ScanLocator.findNearest(position);

		// Returns true only when there is no owner and a nearby scan exists.
		if (original == null && nearby != null) {
			this.pathCombo.setSelectedItem(nearby.getPath(false));
			return true;
		}

		return false;
	}

	/**
	 * Fits the height to the layout's minimum plus 35 pixels while keeping the current width.
	 */
	final void fitWindow() {

		LayoutManager layout = contentPanel.getLayout();

		Dimension dim = layout.minimumLayoutSize(contentPanel);
		dim.width = getSize().width; // keep the current width
		dim.height += 35;

		// set size once pending events are processed
		SwingUtilities.invokeLater(() -> setSize(dim));
	}

	/**
	 * Parses the coordinate fields into position, then enables the run button only if every check
	 * passes.
	 */
	final void validateInputs() {
		boolean valid = true;

		for (int i = 0; i < 3; i++) {
			String text = coordFields[i].getText();

			// An empty field stops parsing, so later entries in position keep their old values.
			if (text.isEmpty()) {
				valid = false;
				break;
			}

			double val = NumberParser.parse(text) //
					.doubleValue();

			position[i] = val;
		}

		String name = nameField.getText();
		// POI dialogs have no source field, so a table entry stands in as the path to check.
		Path filePath = Paths.get(this.sourceField == null ? STRINGS[85] : sourceField.getText());
		// The name reaches the controller even when validation fails.
		controller.setName(name);

		boolean patchData = this.getScanType() == FileTypeInfo.VIRTUAL || this.getScanType() == FileTypeInfo.POI;

		// && binds tighter than ||, so an empty scale label only matters for types other than
		// VIRTUAL and POI. For example, a PANO import named "a" with an empty scale label is
		// invalid.
		if (name.isEmpty() || !patchData && valueLabel.getText().isEmpty() || filePath.toString().isEmpty()
				|| PathChecks.isInvalid((Path) pathCombo.getSelectedItem())) {
			valid = false;
		}

		this.runButton.setEnabled(valid);
	}

	// buttons

	private JButton createBrowseButton() {
		// Its mode string routes the chosen file to acceptImage.
		JButton button = new JButton(STRINGS[105]);
		button.setToolTipText(Translator.translate(STRINGS[98]));
		button.addActionListener(event -> showFileDialog(event, //
				Translator.translate(STRINGS[50]), lastDirectory, STRINGS[36]));
		return button;
	}

	private JButton createClearButton() {
		JButton button = new JButton(STRINGS[11]);
		button.setToolTipText(Translator.translate(STRINGS[19]));
		button.addActionListener(event -> showFileDialog(event, //
				Translator.translate(STRINGS[93]), lastDirectory, STRINGS[83]));
		return button;
	}

	/**
	 * Returns false only when a chosen image is rejected; cancelling returns true. Only
	 * getSelectedFile is used even though multi-selection is enabled.
	 */
	private boolean showFileDialog(ActionEvent e, String title, File defaultDirectory, String value) {
		AppFileChooser chooser = new AppFileChooser(defaultDirectory);
		chooser.setDialogTitle(title);
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		if (value.equals(STRINGS[80])) {
			chooser.addChoosableFileFilter(imageFilter);
		}

		chooser.setAcceptAllFileFilterUsed(true);

		int State = chooser.showDialog(this, Translator.translate(STRINGS[46]));

		if (State == AppFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();

			// The mode string decides the outcome: the image mode loads the file, another mode
			// copies its absolute path into the output path field.
			if (value.equals(STRINGS[36])) {
				if (!acceptImage(file.toPath())) {
					return false;
				}
			}
			else if (value.equals(STRINGS[2])) {
				String absolutePath = file.getAbsolutePath();
				this.outputPathField.setText(absolutePath);
			}

			// Remembered as the default location for the next chooser.
			lastDirectory = file;
		}

		return true;
	}

	// methods to handle scan display and dispose on "Run" or "Exit"

	@Override
	public void setVisible(boolean visible) {
		// Keeps DialogRegistry in step with visibility, so showing registers the dialog and hiding
		// unregisters it.
		DialogRegistry cardIdLookup = this.getSettings();

		if (visible) {
			cardIdLookup.register(this);
		}
		else {
			cardIdLookup.unregister(this);
		}

		super.setVisible(visible);
	}

	/*
	 * Loads the image, sets the scan type from its width and shows it via
	 * setImage()
	 */

	final boolean acceptImage(Path filePath) {
		// Returns false for an invalid path, an image that is too wide without the override, or an
		// image setImage rejects.
		if (PathChecks.isInvalid(filePath)) {
			return false;
		}

		BufferedImage image2 = CacheManager.defaultStore //
				.load(filePath) //
				.toBufferedImage();

		// The comparison is >=, so an image exactly as wide as the limit counts as too wide.
		if (image2.getWidth() >= SettingsData.getMaxImageWidth()) {
			// check for override
			boolean over = getSettings().allowsLargeImages();

			if (!over) {
				JOptionPane.showMessageDialog(this, STRINGS[32],
						STRINGS[88],
						JOptionPane.INFORMATION_MESSAGE);
				return false;
			}

			// Wide images are imported as UHD only when the large-image override is on.
			controller.setType(FileTypeInfo.UHD);
		}
		else { // PANO
			controller.setType(FileTypeInfo.PANO);
		}

		return setImage(image2, filePath, true);
	}

	FileTypeInfo getScanType() {
		return controller.getType();
	}

	/**
	 * Stores the image, attaches the viewer on first use, sets up or clears the selection marker
	 * and, in single-scan mode, fills the name, size and source from the file.
	 */
	private boolean setImage(@Nullable BufferedImage image2, @Nullable Path imagePath, boolean showInViewer) {
		if (image2 == null) {
			return false;
		}

		if (imagePath != null) {
			imageFile = imagePath.toFile();
		}

		// Stored before the validity check, so a rejected image still replaces image.
		this.image = image2;

		if (!ScanImportController.isValidImage(image2)) {
			JOptionPane.showMessageDialog(this, STRINGS[38],
					STRINGS[87],
					JOptionPane.INFORMATION_MESSAGE);

			return false;
		}

		if (!viewerAttached) {
			viewer.setSize(viewerWidth, this.getHeight());

			// The minimum width grows to form plus viewer, 400 + 800 = 1200 with the defaults.
			setMinimumSize(new Dimension(viewerWidth + panelWidth, panelHeight));
			getContentPane().add(viewer, STRINGS[1]);
			viewerAttached = true;
		}

		viewer.setImage(ImageUtils.convert(image2));

		// image selection
		if (showInViewer) {
			if (imageModel != null) {
				viewer.clearPoints();
			}

			imageModel = new ScreenPoint(image2);
			// The marker starts at the image centre using integer division; a 4000x2000 image
			// gives (2000, 1000).
			imageModel.setPosition(new Point2(image2.getWidth() / 2, image2.getHeight() / 2));

			viewer.addPoint(0, imageModel, true);

			if (mouseHandler != null) {
				viewer.removeMouseListener(mouseHandler);
			}

			mouseHandler = new ImageClickHandler(this, image2);
		}
		else {
			imageModel = null;
			viewer.clearPoints();
			mouseHandler = null;
		}

		// When mouseHandler is null, AWT's addMouseListener does nothing.
		viewer.addMouseListener(mouseHandler);

		if (!controller.isMultiScan()) {
			// The scan name defaults to the file name without its extension.
			String sourcePath = FilenameUtils.getBaseName(imagePath.getFileName().toString());
			nameField.setText(sourcePath);

			// FileVariant ordinals are offset by one from the combo's indices.
			typeCombo.setSelectedIndex(FileVariant.forHeight(image2.getHeight()).ordinal() - 1);
			sourceField.setText(imagePath.toString());
		}

		validateInputs();

		this.setLocationRelativeTo(this.getParent());
		this.revalidate();
		this.pack();

		return true;
	}

	/**
	 * Writes the angle with exactly two decimals and the separator always shown, in the default
	 * locale, for example 3.14159 becomes "3.14" followed by the suffix.
	 */
	private void showScale(double angle) {
		// VIRTUAL and POI types leave the label empty, which validateInputs accepts for those
		// types.
		if (this.getScanType() == FileTypeInfo.VIRTUAL || this.getScanType() == FileTypeInfo.POI) {
			return;
		}

		DecimalFormat df2 = new DecimalFormat();
		df2.setMaximumFractionDigits(2);
		df2.setMinimumFractionDigits(2);
		df2.setDecimalSeparatorAlwaysShown(true);

		String radsString = df2.format(angle);

		if (valueLabel != null) {
			valueLabel.setText(radsString + STRINGS[15]);
		}
	}

	/**
	 * Handles "OK"/"Cancel" button events
	 *
	 * @param doTask: {@link Boolean} whether to run or simply dispose the dialog
	 */
	private CompletableFuture<Void> submit(boolean doTask) {
		// Counts the controller's running jobs to decide whether a close request only releases the
		// busy state.
		boolean jobRunning = controller.getRunningJobs() != 0;

		if (!doTask) {
			// While jobs run, close only unlocks the controls and the dialog stays open.
			if (jobRunning) {
				setBusy(0);
				return CompletableFuture.completedFuture(null);
			}

			if (viewer != null && mouseHandler != null) {
				viewer.removeMouseListener(mouseHandler);
			}

			this.dispose();
			return CompletableFuture.completedFuture(null);
		}

		// A progress handle passed to the import and deactivated in onComplete.
		Progress2 progress = ProgressFactory.create(STRINGS[71]);

		Metadata selectedScan = this.getSelectedScan();

		CompletableFuture<Void> task = controller.importScan(image, imageFile, selectedScan, doTask,
				progress);

		setBusy(2);

		// Pushes notes, output path and, in single-scan mode, the transform from the entered
		// position and angle.
		applyViewSettings();

		// A null task means nothing asynchronous was started, so completion is handled at once and
		// null is returned.
		if (task == null) {
			this.onComplete(progress);
			return task;
		}

		// onComplete runs on the event thread after the task completes normally.
		task.thenRunAsync(() -> onComplete(progress), SwingUtilities::invokeLater);
		return task;
	}

	/**
	 * Always copies notes and output path; only single-scan imports rebuild the transform here,
	 * because multi-scan keeps the one set in startRun.
	 */
	private void applyViewSettings() {
		controller.setNotes(notesArea.getText()) //
				.setOutputPath(outputPathField.getText());

		boolean multiImage = controller.isMultiScan();

		if (multiImage) { // else uses transform
			return;
		}

		Matrix4 uvw = Euler.identity();
		// Rotation about Z comes from rotationAngle, converted by VectorMath before use.
		uvw.rotZ(VectorMath.toRotationAngle(rotationAngle));
		uvw = CoordinateConverter.convert(uvw);

		// update original translations
		Vector32 position = Location.fromDisplay(getPosition(), (ReferenceFrame) null, (Location) null);
		uvw.setTranslation(new Vector3(position));

		controller.setTransform(uvw);
	}

	protected void selectScan(Metadata owner) {
		// indexOf gives -1 for a null owner or one not in the list, and setSelectedIndex(-1)
		// clears the combo selection.
		selectedIndex = controller.getScans() //
				.indexOf(owner);

		pathCombo.setSelectedIndex(selectedIndex);
	}

	protected Metadata getSelectedScan() {
		List<Metadata> scanData = controller.getScans();

		// Returns null for -1 and for indexes past the end of the controller's current scan list.
		if (selectedIndex >= scanData.size() || selectedIndex == -1) {
			return null;
		}

		return scanData.get(selectedIndex);
	}

	private void onComplete(@NotNull Progress2 progress) {
		// Unlocks the UI whatever the outcome; only SUCCESS closes the dialog, so a failed import
		// can be retried.
		boolean success = controller.getOutcome() == Outcome.SUCCESS;

		setBusy(0);
		progress.setActive(false);

		if (!success) {
			return;
		}

		if (viewer != null && mouseHandler != null) {
			viewer.removeMouseListener(mouseHandler);
		}

		this.dispose();

		// Afterwards the dialog's scan, if any, is added as a marker when the POI checkbox is
		// ticked, or opened otherwise.
		ScanImportDialog.handleScan(scan, poiCheck != null && poiCheck.isSelected());
	}

	private static boolean handleScan(ScanItem scan0, boolean addAsPOIMarker) {
		// Only the ScanItem constructor sets scan, so the other constructors do nothing here.
		if (scan0 == null) {
			return true;
		}

		DialogRegistry scanFrame = DialogRegistry.getInstance();

		// A marker is added only when requested and the registry exists; otherwise the scan is
		// opened.
		if (addAsPOIMarker && scanFrame != null) {
			scanFrame.addMarker(scan0);
		}
		else { // open the scan
			scan0.open(false, true);
		}

		return true;
	}

	private boolean saveSettings(boolean doSave, String suggestedLabel) {
		// The controller applies the settings, saving only when doSave is set; refusal shows a
		// message with no parent window and returns false.
		if (controller.applySettings(doSave, suggestedLabel)) {
			return true;
		}

		JOptionPane.showMessageDialog(null,
				STRINGS[53]);

		return false;
	}

}

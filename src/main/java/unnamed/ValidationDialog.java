/*
 * A modal Swing dialog that gathers a name, revision, notes and a pending-or-validated choice for
 * a cache entry, and then exports it, discards the session, or records a refusal. Both public
 * constructors first run the private one, which sets modality, the Escape binding, mode and store.
 * They then set the entry and call initComponents, which builds the layout and ends in
 * refreshFields to fill the fields. Callers use showAndGetResult, which blocks until one of save,
 * cancel, discard or Apply hides the dialog, and then returns the result field. The fields entry,
 * pending, validating and baseName decide which branches save, checkValidation and buildStatus
 * take.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable2;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Dialog for saving an entry together with its validation state.
 */

public class ValidationDialog extends JDialog implements KeyHandler {
	

	private static final long serialVersionUID = 1L;
	
	/**
	 * Supplies the base directory, version, author and settings read by refreshFields and save.
	 */
	private AppContext context;

	/** The listener for 'Escape'-key handling */
	ActionListener escapeAction = e -> cancel();
	/**
	 * When true, cancel asks for confirmation before closing; refreshFields resets it to false.
	 */
	private boolean modified = false;

	/**
	 * Must not be null; it supplies the owner frame and the format name written into new entries.
	 */
	@NotNull private AppContext3 document;

	private JButton saveButton;

	private JTextField pathField;
	private JTextField nameField;

	/**
	 * Set only by the session constructor, so it stays null when the dialog is built from a
	 * CacheEntry.
	 */
	private AppSession source;
	private JTextField revisionField;
	private JTextField dateField;
	/**
	 * Value handed back by showAndGetResult; written by onResult on success, by cancel, and by a
	 * confirmed discard.
	 */
	private String result = "";
	private JTextArea notesArea;
	/**
	 * Filled only when the session has a file path; checkValidation skips every check while it is
	 * empty.
	 */
	private String baseName = "";
	private JButton discardButton;
	private JButton applyButton;
	/**
	 * Keeps the pending and validated radio buttons mutually exclusive.
	 */
	private final ButtonGroup modeGroup = new ButtonGroup();
	/**
	 * Replaced in the constructor by the exporter's mode; initComponents uses it to enable or lock
	 * the radio buttons.
	 */
	private DialogMode mode = DialogMode.DEFAULT;
	private Exporter preferences;
	private EntryStore store;
	/**
	 * True while the pending radio is chosen; it picks the status text, sets the export's
	 * validation flag and disables the discard button.
	 */
	private boolean pending;
	
	/**
	 * True for the validation variant, which hides the radios, changes the save button and shows
	 * Apply instead of Discard.
	 */
	private boolean validating = false;

	/**
	 * The entry being edited; save replaces it with a lookup result or a new entry before
	 * exporting.
	 */
	@Nullable2
	private CacheEntry entry;

	/**
	 * <p>Constructor for ValidationDialog.</p>
	 *
	 * @param newFrame a {@link java.awt.Frame} object.
	 * @param context a {@link unnamed.AppContext} object.
	 * @param newDocument a {@link unnamed.AppContext3} object.
	 * @param session a {@link unnamed.AppSession} object.
	 */
	public ValidationDialog(Frame newFrame, AppContext context,
			AppContext3 newDocument, AppSession session) {
		// Delegates first so the frame, mode and store are ready; source must be assigned before
		// loadEntry and initComponents, because both read it.
		this(context, newDocument, false);

		this.source = session;
		this.entry = loadEntry(source);

		initComponents(newFrame);
	}

	/**
	 * <p>Constructor for ValidationDialog.</p>
	 *
	 * @param newFrame a {@link java.awt.Frame} object.
	 * @param context a {@link unnamed.AppContext} object.
	 * @param longDocument a {@link unnamed.AppContext3} object.
	 * @param newSelected a {@link unnamed.CacheEntry} object.
	 * @param newMode a boolean.
	 */
	public ValidationDialog(Frame newFrame, AppContext context,
			AppContext3 longDocument, CacheEntry newSelected, boolean newMode) {
		// Here newMode becomes the validating flag; source is not set on this path.
		this(context, longDocument, newMode);

		this.entry = newSelected;

		initComponents(newFrame);
	}

	/**
	 * <p>Constructor for ValidationDialog.</p>
	 *
	 * @param context a {@link unnamed.AppContext} object.
	 * @param newDocument a {@link unnamed.AppContext3} object.
	 * @param newValidating a boolean.
	 */
	private ValidationDialog(AppContext context, AppContext3 newDocument, boolean newValidating) {
		// Application modality makes setVisible(true) block until the dialog is hidden; the owner
		// frame comes from the document.
		super(newDocument.getFrame(), ModalityType.APPLICATION_MODAL);

		final Class<?> thisClass = ValidationDialog.class;

		setIconImage(Toolkit.getDefaultToolkit().getImage(thisClass.getResource(strings[62])));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// The super call has already dereferenced newDocument, so a null document fails there
		// first.
		this.document = Objects.requireNonNull(newDocument);
		this.context = context;
		this.preferences = AppContext3.getExporter();
		this.mode = preferences.getMode();
		this.store = preferences.getStore();
		this.validating = newValidating;

		// Escape anywhere in the focused window runs cancel, the same as the Cancel button.
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeAction, stroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		setTitle(Messages2.translate(strings[43]));
		
		addWindowListener(new WindowCloser(this));
		addComponentListener(new ComponentTracker(this));
	}

	/**
	 * <p>loadEntry.</p>
	 *
	 * @param aSource a {@link unnamed.AppSession} object.
	 * @return a {@link unnamed.CacheEntry} object.
	 */
	protected static CacheEntry loadEntry(AppSession aSource) {
		// A null session gives a null entry, so refreshFields then builds its fields from the
		// session data.
		if (aSource == null) {
			return null;
		}

		// The attribute may be any object; non-String values are turned into text with toString,
		// and a missing attribute leaves the result null.
		Object basePath = aSource.getAttribute(strings[23]);
		CacheEntry sessionEntry = null;

		if (basePath != null) {
			String validationPath = (basePath instanceof String ? (String) basePath
					: basePath.toString());
			// The text is treated as a path and looked up in the shared EntryCache, which may
			// return null when nothing matches.
			sessionEntry = EntryCache.getInstance().findEntryByPath(
					Paths.get(validationPath));
		}

		return sessionEntry;
	}
	
	/**
	 * <p>initComponents.</p>
	 *
	 * @param newFrame a {@link java.awt.Frame} object.
	 */
	public final void initComponents(Frame newFrame) {
		// Every failure during layout is caught below and only logged, so the dialog can still
		// appear with only part of its layout built.
		try
		{
			addWindowFocusListener(new NoOpFocusListener(this));

			// These bounds are fixed; the position is recentred on the frame by
			// setLocationRelativeTo further down.
			setBounds(100, 100, 548, 401);
			getContentPane().setLayout(new MigLayout("", strings[82], strings[40]));
			{
				JPanel panel_2 = new JPanel();
				panel_2.setFocusTraversalKeysEnabled(false);
				panel_2.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				getContentPane().add(panel_2, strings[0]);
				panel_2.setLayout(new MigLayout("", strings[55], strings[48]));

				JLabel filePathLabel = new JLabel(Messages2.translate(strings[3]));
				panel_2.add(filePathLabel, strings[16]);
				
				JRadioButton pendingRadio = new JRadioButton(Messages2.translate(strings[64]));
				JRadioButton validatedRadio = new JRadioButton(Messages2.translate(strings[92]));

				// Created before the listener because the lambda captures it; it stays read-only
				// and only shows the base directory.
				pathField = new JTextField();
				pathField.setEnabled(false);
				pathField.setEditable(false);

				// Each radio click sets pending to match the chosen button; in both cases the path
				// field stays disabled.
				ActionListener pathListener = e -> {
					if (pendingRadio.isSelected()) {
						pending = true;
						pathField.setEnabled(false);
					}
					if (validatedRadio.isSelected()) {
						pending = false;
						pathField.setEnabled(false);
					}
				};
				
				try
				{
					this.modeGroup.add(pendingRadio);
					{
						panel_2.add(pendingRadio, strings[60]);
						pendingRadio.addActionListener(pathListener);
					}

					// Validated is the starting choice; the mode switch below may override it.
					validatedRadio.setSelected(true);
					{
						this.modeGroup.add(validatedRadio);
						panel_2.add(validatedRadio, strings[25]);
						validatedRadio.addActionListener(pathListener);
					}

					// setSelected fires no ActionListener, so the cases assign pending themselves,
					// while doClick goes through pathListener and sets pending that way.
					switch (this.mode) {
						// Forces pending and locks the validated button, so the user cannot leave
						// the pending state.
						case MANDATORYVALIDATION:					
							if (!pendingRadio.isSelected()){
								pendingRadio.setSelected(true);
							}							
							validatedRadio.setEnabled(false);
							pending = true;
							break;
						case VALIDATION:
							validatedRadio.setEnabled(true);
							pendingRadio.setEnabled(true);
							pending = false;							
							// Session types matched by needsValidation force pending: doClick
							// fires pathListener, which sets pending to true.
							if (this.source != null && needsValidation(this.source)) {
								validatedRadio.setEnabled(false);
								validatedRadio.setSelected(false);
								pendingRadio.doClick();
							}							
							break;
						// Forces validated and locks the pending button.
						case DEFAULT:
							if (!validatedRadio.isSelected()){
								validatedRadio.setSelected(true);
							}
							validatedRadio.setEnabled(true);
							pendingRadio.setEnabled(false);
							pending = false;
							break;
						default:
							if (Log.logger != null) {
								Log.logger.error(strings[31]);
							}
							break;
					}
				}
				catch(Exception e)
				{
					// Rethrows to the outer handler, which logs the message and stack trace.
					throw e;
				}
				
				// The validation variant clicks pending (so pending becomes true) and then hides
				// both radios so the choice cannot change.
				if (this.validating) {
					pendingRadio.doClick();
					pendingRadio.setVisible(false);
					validatedRadio.setVisible(false);

					filePathLabel.setText(strings[58]);
				}
			}

			{
				JPanel panel = new JPanel();
				getContentPane().add(panel, strings[87]);
				panel.setLayout(new MigLayout("", strings[57], strings[81]));
				{
					JLabel label = new JLabel("");
					label.setIcon(IconLoader.loadIcon(strings[94],
							strings[77], 18));
					panel.add(label, strings[85]);
				}

				// The path field built in the first panel is placed here, beside the icon label.
				panel.add(pathField, strings[99]);
			}

			{
				JPanel panel_2 = new JPanel();
				getContentPane().add(panel_2, strings[13]);
				panel_2.setLayout(new MigLayout("", strings[68], strings[50]));
				{
					JLabel displayNameLabel = new JLabel(Messages2.translate(strings[102]));
					panel_2.add(displayNameLabel, strings[88]);
				}

				nameField = new JTextField();
				nameField.setFont(new Font(strings[52], Font.BOLD, 12));
				panel_2.add(nameField, strings[26]);
				nameField.setColumns(10);
				
				{
					JLabel label = new JLabel(Messages2.translate(strings[101]));
					panel_2.add(label, strings[32]);
				}
				
				{
					JLabel label = new JLabel(Messages2.translate(strings[83]));
					panel_2.add(label, strings[4]);
				}

				dateField = new JTextField();
				dateField.setEditable(false);
				dateField.setHorizontalAlignment(SwingConstants.CENTER);
				dateField.setFont(new Font(strings[103], Font.BOLD, 11));
				panel_2.add(dateField, strings[69]);
				dateField.setColumns(10);
				
				revisionField = new JTextField();
				revisionField.setHorizontalAlignment(SwingConstants.CENTER);
				revisionField.setFont(new Font(strings[103], Font.BOLD, 11));
				panel_2.add(revisionField, strings[47]);
				revisionField.setColumns(10);
			}

			JPanel panel = new JPanel();
			getContentPane().add(panel, strings[79]);

			JPanel notePanel = new JPanel();
			notePanel.setBorder(new TitledBorder(null, Messages2.translate(strings[35]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
			getContentPane().add(notePanel, strings[72]);
			notePanel.setLayout(new MigLayout(Messages2.translate(strings[44]), strings[5], strings[5]));

			notesArea = new JTextArea();
			notesArea.setFont(new Font(strings[15], Font.PLAIN, 14));
			// Only an existing entry gets a notes change listener, so the Apply button follows the
			// notes text only in that case.
			if (this.entry != null) {

				notesArea.setText("");
				ChangeListener notesChange = new ChangeListener() {
					public void stateChanged(ChangeEvent event) {
						updateApplyButton();
					}
				};
				ChangeBinder.bind(notesArea, notesChange);
			}
			notePanel.add(notesArea, strings[99]);
			
			{
				JPanel actionPanel = new JPanel();
				getContentPane().add(actionPanel, strings[89]);
				actionPanel.setLayout(new MigLayout("", strings[36], strings[56]));

				// Always disabled; it is shown but never read.
				JCheckBox exportCheckBox = new JCheckBox(Messages2.translate(strings[78]));
				exportCheckBox.setEnabled(false);
				actionPanel.add(exportCheckBox, strings[88]);
			}
			
			JPanel bottomPanel = new JPanel();
			getContentPane().add(bottomPanel, strings[42]);
			bottomPanel.setLayout(new MigLayout(strings[7], strings[24], strings[5]));
			// The save button's label and icon depend on whether this is the validation variant.
			if (!this.validating) {
				
				saveButton = new JButton(Messages2.translate(strings[27]));
				saveButton.setIcon(IconLoader.loadIcon(strings[12],
						strings[28], 16));
			}
			else{
				
				saveButton = new JButton(Messages2.translate(strings[37]));
				saveButton.setIcon(IconLoader.loadIcon(strings[97],
						strings[65], 16));
			}
			
			saveButton.setActionCommand(strings[8]);
			saveButton.setFont(new Font(strings[103], Font.BOLD, 11));
			saveButton.setEnabled(true);
			// An empty name shows an error dialog and saves nothing; otherwise save runs.
			saveButton.addActionListener(e -> {
				if (!nameField.getText().isEmpty()){
					save();
				}
				else{
					JOptionPane.showMessageDialog(this, strings[20], strings[19], JOptionPane.ERROR_MESSAGE);
				}

			});
			bottomPanel.add(saveButton, strings[67]);

			JButton cancelButton = new JButton(Messages2.translate(strings[38]));
			cancelButton.setIcon(IconLoader.loadIcon(strings[12], strings[80],
					16));
			cancelButton.setActionCommand(strings[96]);
			cancelButton.addActionListener(e -> cancel());
			bottomPanel.add(cancelButton, strings[99]);
			
			// Exactly one of discardButton and applyButton is created, so the other stays null and
			// later null checks pick the variant.
			if (!this.validating) {
				discardButton = new JButton(Messages2.translate(strings[17]));
				discardButton.setIcon(IconLoader.loadIcon(strings[12],
						strings[18], 24));
				discardButton.setRolloverIcon(IconLoader.loadIcon(
						strings[12], strings[1], 24));
				discardButton.setActionCommand(strings[84]);
				discardButton.addActionListener(e -> discard());
				bottomPanel.add(discardButton, strings[75]);
			}
			else {
				this.applyButton = new JButton(Messages2.translate(strings[90]));
				// Notes are empty here and refreshFields clears them again, so Apply starts
				// disabled until updateApplyButton sees text.
				this.applyButton.setEnabled(!"".equals(notesArea.getText()));
				this.applyButton.setIcon(IconLoader.loadIcon(strings[22],
						strings[41], 24));
				this.applyButton.setRolloverIcon(IconLoader.loadIcon(
						strings[22], strings[54], 24));
				this.applyButton.setActionCommand(strings[70]);
				// Writes the notes into the entry, passes it to the store as a refusal, notifies
				// cache listeners and hides the dialog; with no entry it only logs.
				this.applyButton.addActionListener(e -> {
						if (entry != null) {
							entry.setNotes(notesArea.getText());

							store.processRefusal(entry);
							EntryCache.getInstance().notifyListeners(entry);
							
							setVisible(false);
						} else {
							if (Log.logger != null) {
								Log.logger.error(strings[49]);
							}
						}
				});
				bottomPanel.add(applyButton, strings[98]);
			}

			// A pending state, for example from mandatory validation, disables Discard.
			if ((discardButton != null) && pending) {
				discardButton.setEnabled(false);
			}

			setLocationRelativeTo(newFrame);

			// Runs last because it writes into every field created above.
			refreshFields();
		}
		catch(Exception e)
		{
			Log.logger.error(new StringBuilder(strings[100])
				.append(e.getMessage()).toString());
			Log.logger.error(Log.stackTraceOf(e));
		}
	}

	/**
	 * Apply exists only in the validation variant, hence the null check; it is enabled exactly
	 * when the notes are non-empty.
	 */
	private void updateApplyButton() {
		if (this.applyButton != null) {
			this.applyButton.setEnabled(!"".equals(notesArea.getText()));
		}
	}
	
	private void refreshFields() {
		try {
			// Clears the modified flag so the first cancel closes without asking.
			this.modified = false;

			setTitle(Messages2.translate(strings[46]));

			// Discard is hidden first and shown again below only for an entry whose session allows
			// saving, or for a session with a file path.
			if (this.discardButton != null) {
				this.discardButton.setVisible(false);
			}

			Path basePath = this.context.getBaseDirectory();

			String revisionText;
			String nameText;
			String dateText;

			// For an existing entry the name is its file name with the strings[6] text removed,
			// and the date field shows the entry's date.
			if (this.entry != null) {
				revisionText = this.entry.getRevision();
				nameText = new File(this.entry.getFilePath()).getName();
				nameText = nameText.replace(strings[6], "");
				dateText = this.entry.getDate().toString();

				if ((this.discardButton != null) && this.source.isSaveEnabled()) {
					this.discardButton.setVisible(true);
				}
			} else {
				// Without an entry the date field shows the session base title and the revision
				// comes from the context version.
				dateText = this.source.getBaseTitle();
				revisionText = this.context.getVersion();

				String author = this.context.getAuthor();
				String postfixText = strings[76] + revisionText;
				// The author is appended only when it differs from the revision; when the two are
				// equal, the name is title plus strings[76] plus revision.
				if (!revisionText.equals(author)) {
					postfixText += (strings[74] + author + "");
				}

				nameText = this.source.getBaseTitle() + postfixText;

				// A session file path overrides the built name with the path's base name, so
				// a/b/plan.xml gives plan; this also fills baseName, which turns on
				// checkValidation.
				String fileName = this.source.getValue(PropertyKey.FILE_PATH);
				if (!PathChecks.isEmpty(fileName)) {
					nameText = FilenameUtils.getBaseName(fileName);
					baseName = nameText;

					// Only the non-validation variant takes its revision from the session's
					// property.
					if (!this.validating) {
						revisionText = this.source.getValue(PropertyKey.REVISION);
					}

					if (this.discardButton != null) {
						this.discardButton.setVisible(true);
					}
					
					setTitle(Messages2.translate(strings[93]));		
					this.saveButton.setText(Messages2.translate(strings[30]));
				}
			}

			this.dateField.setText(dateText);
			this.revisionField.setText(revisionText);
			this.nameField.setText(nameText);
			// Notes always start empty, which is why Apply starts disabled.
			this.notesArea.setText("");
			// Both text and tooltip show the full base directory, since the field may be too
			// narrow for it.
			this.pathField.setText(basePath.toString());
			this.pathField.setToolTipText(basePath.toString());
		}
		catch (Exception e) {
			Log.logger.error(new StringBuilder(strings[51])
				.append(Log.stackTraceOf(e)).toString());
		}
	}

	/**
	 * Looks up the entry by the sanitized name resolved against the base directory, creates one if
	 * none exists, stamps it, and exports only if checkValidation passes.
	 */
	public void save() {
		Path basePath = this.context.getBaseDirectory();
		String nameText = nameField.getText();
		Date date = new Date();
		this.entry = EntryCache.getInstance().findEntryByPath(
				basePath.resolve(ExportUtils.sanitizer.sanitize(nameText, true)));

		if (this.entry == null) {
			createEntry(basePath, nameText, date);
		}
		// Runs before checkValidation, so the version, notes, date and state changes stay on the
		// entry even when the check refuses the save.
		updateEntry(date);

		if(checkValidation()) {

			String statusText = buildStatus();
			String revisionText = revisionField.getText();
			String properties = "";
			String comment = notesArea.getText();
			// The export is flagged as a validation when the pending radio is chosen or the dialog
			// is the validation variant.
			boolean isValidation = this.pending || this.validating;

			// The exporter's result string goes to onResult, which registers the entry on success
			// or shows an error; the dialog is hidden either way.
			onResult(ReportExporter.exportToFile(this, this.source, this.context.getSettings(), this.document, nameText,
					basePath, revisionText, properties, comment, this.entry, isValidation, statusText));

			setVisible(false);	
		}	
	}

	/**
	 * Builds the entry at the raw name plus the strings[59] suffix; it reads source and document,
	 * so both must be set.
	 */
	public void createEntry(Path basePath, String nameText, Date date) {
		this.entry = new CacheEntry(basePath.resolve(nameText + strings[59]));
		
		// Only entries created by the validation variant start in the PENDING state.
		if(this.validating)
			this.entry.setState(EntryState.PENDING);
		
		this.entry.setName(nameText);
		this.entry.setCreated(date);
		this.entry.setRevision(this.source.getRevision());
		this.entry.setUpdated(date);
		// Creator and owner are both the current application author.
		this.entry.setCreator(App.current().getAuthor());
		this.entry.setOwner(App.current().getAuthor());
		this.entry.setFormat(this.document.getConfig().getSettings().getFormat().getName());
		this.entry.setTimestamp(Clock.now());
	}

	/**
	 * Copies the session revision and the current notes into the entry, sets the save date and
	 * marks it up to date.
	 */
	private void updateEntry(Date date) {
		this.entry.setVersion(this.source.getRevision());
		this.entry.setNotes(this.notesArea.getText());
		this.entry.setDate(date);
		this.entry.setState(DisplayState.UP_TO_DATE);
	}
	
	/**
	 * Returns true without checks when no session file path was seen; when the store is null it
	 * calls checkDiscardable, ignores the answer and continues.
	 */
	private boolean checkValidation() {
		
		if (this.baseName.isEmpty()) {
			return true;
		}

		if (this.store == null){
			this.source.checkDiscardable();
			return true;
		}

		// A pending save whose session process kind equals the validation process code disables
		// Save, shows an error and returns false.
		if (this.pending){
			if (this.source.getProcess().getKind() == Element3.ValidationProcess.code()) {

				this.saveButton.setEnabled(false);
				
				JOptionPane.showMessageDialog(this, strings[39], strings[86], JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * The validation variant has already set pending through doClick, so both branches run and the
	 * validated text, ending with the entry version, replaces the pending text.
	 */
	private String buildStatus() {

		String statusText = "";

		if (this.pending) {
			statusText = strings[11]
		            + StatusKind.Pending;
		}

		if (this.validating) {

			statusText = strings[45] + StatusKind.Validated
					+ strings[61] + strings[63]
							+ this.entry.getVersion();

			// Notifies cache listeners as a side effect, so this must run after the entry exists;
			// save guarantees that.
			EntryCache.getInstance().notifyListeners(this.entry);
		}

		return statusText;
	}
	
	/**
	 * A result starting with strings[2] counts as success: it is kept, the entry is added to the
	 * cache, and the validation variant also copies the entry's file through the store.
	 */
	private void onResult(String result) {
		if (result.startsWith(strings[2])) {
			this.result = result;
			
			EntryCache.getInstance().addEntry(entry);

			if(this.validating) {
				
				this.store.copyFile(this.entry);
							
			}			
		} else {		
			// On failure the result field keeps its previous value and only an error dialog is
			// shown.
			JOptionPane.showMessageDialog(this, Messages2.translate(strings[66]), Messages2.translate(strings[14]), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The option defaults to OK, so without modifications the dialog closes at once with the
	 * cancel result.
	 */
	final void cancel() {
		int option = JOptionPane.OK_OPTION;

		if (modified) {
			option = JOptionPane.showConfirmDialog(this, Messages2.translate(strings[9]), Messages2.translate(""), JOptionPane.OK_CANCEL_OPTION);
		}

		if (option == JOptionPane.OK_OPTION) {
			this.result = strings[29];
			setVisible(false);
		}	
	}
		
	/**
	 * Closes only after the user confirms and checkDiscardable returns true; otherwise the dialog
	 * stays open and the result is unchanged.
	 */
	private void discard() {		

		boolean reset;
		
		int option = JOptionPane.showConfirmDialog(this, Messages2.translate(strings[95]), Messages2.translate(strings[10]), JOptionPane.OK_CANCEL_OPTION);

		if (option != JOptionPane.OK_OPTION){
			return;
		}

		reset = (this.source.checkDiscardable() == Boolean.TRUE);

		if (reset) {
			this.result = strings[33];
			setVisible(false);
		}
	}

	/**
	 * A null type name never needs validation; otherwise the upper-cased name is tested for any of
	 * six table entries, with the same casing rule for each.
	 */
	private static boolean needsValidation(AppSession source) {
		if (source.getTypeName() == null) {
			return false;
		}

		if (source.getTypeName().toUpperCase().contains(strings[34])
				|| source.getTypeName().toUpperCase().contains(strings[91])
				|| source.getTypeName().toUpperCase().contains(strings[71])
				|| source.getTypeName().toUpperCase().contains(strings[73])
				|| source.getTypeName().toUpperCase().contains(strings[53])
				|| source.getTypeName().toUpperCase().contains(strings[21])) {
			return true;
		}

		return false;
	}
	
	/**
	 * <p>showAndGetResult.</p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String showAndGetResult() {
		// Blocks here because the dialog is application-modal, and returns whatever result was set
		// when it was hidden.
		setVisible(true);

		return this.result;
	}
	
	/** {@inheritDoc} */
    @Override
	public void setVisible(boolean b) {
		// The dialog is listed in the shared DialogRegistry while shown; registering comes before
		// the super call, since a modal show blocks until the dialog is hidden.
		if (b) {
			DialogRegistry.registry().add(this);
		}
		else {
			DialogRegistry.registry().remove(this);
		}
	
		super.setVisible(b);
	}

	/** {@inheritDoc} */
	@Override
	public boolean handleKey(KeyEvent ev) {
		// Reports every key as handled without looking at the event.
		return true;
	}

	/**
	 * Filled once by the static initializer below and indexed by number throughout the class.
	 */
	private static final String[] strings;
	// decodes the packed string table
	static
	{
		// Each chunk fills one slot, so the chunks in both literals together must not exceed the
		// 104 slots.
		String[] tempStrings = new String[104];
		int stringsIndex = 0;
		// The first literal is read in chunks; chunkLength gives the first chunk's size, and each
		// later size is the character just before that chunk.
		String tempString = "\0256Cr\002=0F\177HlMz\012\0270[wMcO\0056C\007%2Y{F70\004;<K{\010\0256Cr\002=0G\006-4]qUP\004X)Fn\010\037=\\{V~0C\004\0052Y{\0252:\\}C\177tV*@kP-s\0362AyG~/\0072:\\}C\177t\006\005'NjG0\005\0370@pQ\015\0256Cr\002=0D\177HlMz\007&&MrK~x\0062:NrMj\010\0256Cr\002=0F\0172:\\}C\177tV0G\177Lju\005\006\0270[wMc\0078<\017pC`u\0343=[{P-qV=NsG-v\031!\017jJh0\0006]mKb~\0050\032a_n\005\0370@pQ\014\005=NnQe\177\002\003NjJ\006-\016tCyP\010\0256Cr\002?0F\016\0256Cr\002<0F\177HlMzh\007&&MrK~x\004\0052Y{\011\0252A}Ga|\0237\025&&MrK~xV2\017pGz0\0006]mKb~\027#=DpMz~V%NrKiq\002:@p\002`\177\0226\010\0256Cr\002?0F\011\022:\\}C\177t\0237\0032\022l\0058<[{Q\002-\016\010 2CwFld\023\00652A}Ga:\";J>Thb\005:@p\002dcV:A>Tl|\0377NjKb~LsFj\002nq\030=@j\002ouV#Z|Ndc\0366K>Cjq\037=\022-\016tCyPK+\010HlMzM-\016tC\006\0270[wMc\016\0256Cr\002=0@\177HlMzh\021&&MrK~xV2\017hG\177c\037<A\004\020:Cr\006\005'NjG0\021&&MrK~xV2\017hG\177c\037<A\016\0256Cr\002>0F\177HlMzh\002-\016\0228<\017{Lyb\017s[q\002\177u\020&\\{\004-\016tC";
		int tempStringLength = "\0256Cr\002=0F\177HlMz\012\0270[wMcO\0056C\007%2Y{F70\004;<K{\010\0256Cr\002=0G\006-4]qUP\004X)Fn\010\037=\\{V~0C\004\0052Y{\0252:\\}C\177tV*@kP-s\0362AyG~/\0072:\\}C\177t\006\005'NjG0\005\0370@pQ\015\0256Cr\002=0D\177HlMz\007&&MrK~x\0062:NrMj\010\0256Cr\002=0F\0172:\\}C\177tV0G\177Lju\005\006\0270[wMc\0078<\017pC`u\0343=[{P-qV=NsG-v\031!\017jJh0\0006]mKb~\0050\032a_n\005\0370@pQ\014\005=NnQe\177\002\003NjJ\006-\016tCyP\010\0256Cr\002?0F\016\0256Cr\002<0F\177HlMzh\007&&MrK~x\004\0052Y{\011\0252A}Ga|\0237\025&&MrK~xV2\017pGz0\0006]mKb~\027#=DpMz~V%NrKiq\002:@p\002`\177\0226\010\0256Cr\002?0F\011\022:\\}C\177t\0237\0032\022l\0058<[{Q\002-\016\010 2CwFld\023\00652A}Ga:\";J>Thb\005:@p\002dcV:A>Tl|\0377NjKb~LsFj\002nq\030=@j\002ouV#Z|Ndc\0366K>Cjq\037=\022-\016tCyPK+\010HlMzM-\016tC\006\0270[wMc\016\0256Cr\002=0@\177HlMzh\021&&MrK~xV2\017hG\177c\037<A\004\020:Cr\006\005'NjG0\021&&MrK~xV2\017hG\177c\037<A\016\0256Cr\002>0F\177HlMzh\002-\016\0228<\017{Lyb\017s[q\002\177u\020&\\{\004-\016tC".length();
		char chunkLength = '\r';
		// Starts at -1 because the loop increments before reading, so the first chunk begins at
		// index 0.
		int tempStringIndex = -1;
		int key = 92;
		boolean secondPart = false;
		while (true) {
			tempStringIndex++;
			char[] tempCharArray1 = tempString.substring(tempStringIndex, tempStringIndex + chunkLength).toCharArray();
			int charIndex = 0;
			// the first character is decoded before the length is checked
			do {
				int mask;
				// The mask repeats every seven characters within a chunk and is combined with the
				// current key before each character is XORed.
				switch (charIndex % 7) {
					case 0:
						mask = 42;
						break;
					case 1:
						mask = 15;
						break;
					case 2:
						mask = 115;
						break;
					case 3:
						mask = 66;
						break;
					case 4:
						mask = 126;
						break;
					case 5:
						mask = 81;
						break;
					default:
						mask = 76;
						break;
				}
				tempCharArray1[charIndex] = (char) (tempCharArray1[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < tempCharArray1.length);
			// Interned so that equal table entries share one String instance.
			tempStrings[stringsIndex++] = new String(tempCharArray1).intern();
			// The index moves to the character after the chunk; when that position is inside the
			// literal, it holds the next chunk's length, and the loop's increment steps past it.
			if ((tempStringIndex += chunkLength) < tempStringLength) {
				chunkLength = tempString.charAt(tempStringIndex);
				continue;
			}
			// The loop ends once the second literal is used up.
			if (secondPart) {
				break;
			}
			// Switches to the second literal with its own key and starting chunk length, then
			// resets the index so decoding begins at its start.
			tempString = "\021\026eTi]\0244\036gV&]\\7W{OdE]!\037+^oHX=\0201\032\006\026\036jViN\007\0002G\177Gzq\0123\024\177SiGk!\022g\006\011*Pg]t\002\011*\010\011*P]tFC\017\031\004\026gSbH@;\030e\032iO\024&\037n\032pLF!\036dT\004|\015bJ\0101\022gV&\030\024b\001i\036}\024dW)DM!\002yLcP\033 \0018^)YX3\031e_t\007D<\020\010$\022yIoFZo\026\005\026bNoGSr\021dH&_U>\036o[r@[<\0039\022r\"\006\037n\032pLF!\036dT&J['\033o\032hF@r\025n\032v\\V>\036xRcM\0101\022gV&\031\024b\020\011*P]tFC\017,Vaa[[%*\0161\022gV&\030\024c[lHi^L\006 \022mOuL\010\0218EnThw\006\0151\022gV&\031\024f[lHi^\010\0262GsPlf\013\004r\025r\032\0101\022gV&\033\024b\007rZ+Hc_\024\0039\022r\026\027\017{Ut]\024&\037n\032v[[8\022hN&][=\0101\022gV&\031\024a\0063\024\177SiG\002\011*\006\011\020yUqt\004\026\026\177_\0076\036xYg[P\0101\022gV&\031\024b\012\004\026gSbH@;\030e\0151\022gV&\031\024c[lHi^\0101\022gV&\031\024b\0101\022gV&\031\024g\014\001\022e^&[Q4\002x[j\012\0046GsBh`\0338E\011\004\026gSbH@7\023!\002\002iVoZ\\r\026+Tc^\024$\022yIoFZr\030m\032rAQr\021bVc\005;\024dTu#\026\036xYg[Pr\003c_&J\\3\031l_u\011[4W\177Rc\011G7\004xSiG\013\0061\026eYcE\005;\024dTu\0101\022gV&\033\024b\0151\022gV&\030\024b[lHi^\031\021\026eTi]\0240\002bVb\011@:\022+^oHX=\0201\032\010\000\022}Su@[<\004\034\026f_\006\026\036jViN";
			tempStringLength = "\021\026eTi]\0244\036gV&]\\7W{OdE]!\037+^oHX=\0201\032\006\026\036jViN\007\0002G\177Gzq\0123\024\177SiGk!\022g\006\011*Pg]t\002\011*\010\011*P]tFC\017\031\004\026gSbH@;\030e\032iO\024&\037n\032pLF!\036dT\004|\015bJ\0101\022gV&\030\024b\001i\036}\024dW)DM!\002yLcP\033 \0018^)YX3\031e_t\007D<\020\010$\022yIoFZo\026\005\026bNoGSr\021dH&_U>\036o[r@[<\0039\022r\"\006\037n\032pLF!\036dT&J['\033o\032hF@r\025n\032v\\V>\036xRcM\0101\022gV&\031\024b\020\011*P]tFC\017,Vaa[[%*\0161\022gV&\030\024c[lHi^L\006 \022mOuL\010\0218EnThw\006\0151\022gV&\031\024f[lHi^\010\0262GsPlf\013\004r\025r\032\0101\022gV&\033\024b\007rZ+Hc_\024\0039\022r\026\027\017{Ut]\024&\037n\032v[[8\022hN&][=\0101\022gV&\031\024a\0063\024\177SiG\002\011*\006\011\020yUqt\004\026\026\177_\0076\036xYg[P\0101\022gV&\031\024b\012\004\026gSbH@;\030e\0151\022gV&\031\024c[lHi^\0101\022gV&\031\024b\0101\022gV&\031\024g\014\001\022e^&[Q4\002x[j\012\0046GsBh`\0338E\011\004\026gSbH@7\023!\002\002iVoZ\\r\026+Tc^\024$\022yIoFZr\030m\032rAQr\021bVc\005;\024dTu#\026\036xYg[Pr\003c_&J\\3\031l_u\011[4W\177Rc\011G7\004xSiG\013\0061\026eYcE\005;\024dTu\0101\022gV&\033\024b\0151\022gV&\030\024b[lHi^\031\021\026eTi]\0240\002bVb\011@:\022+^oHX=\0201\032\010\000\022}Su@[<\004\034\026f_\006\026\036jViN".length();
			chunkLength = ' ';
			tempStringIndex = -1;
			key = 120;
			secondPart = true;
		}
		strings = tempStrings;
	}
}

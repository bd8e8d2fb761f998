/*
 * A Swing dialog that lets the user pick a capture source from the registry and an output path,
 * then drives a ScreenRecorder with record, pause and stop buttons. The constructor builds the
 * nested MigLayout panels, fills the selector from the registry's Flags, creates a default output
 * folder and shows itself. Button handlers call startRecorder or finishRecording and then
 * updateForState, which maps the stored RecorderState to the enabled and selected flags of the
 * controls. The recorder's progress callback feeds the progress bar and, at 100, sends the dialog
 * through REINITIALIZING back to READY. All labels, icons and layout constraints are read by index
 * from a string table built once when the class loads.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class RecordingDialog extends JDialog {
    /**
     * Used as filler when building file names and to detect a path that has no extension at all.
     */
    private static final String emptyString = "";
    /**
     * These three are assigned at the end of the static initializer, from the table, after it is
     * fully built.
     */
    protected static final String defaultTitle;
    protected static final String defaultExtension;
    protected static final String extensionSuffix;
    private final JPanel contentPanel = new JPanel();
    private PathSelectionPanel outputField;
    private JComboBox<String> deviceSelector;
    /**
     * Null whenever no recording is active: startRecorder creates it only when it is null, and
     * finishRecording clears it after a successful stop.
     */
    private ScreenRecorder recorder;
    /**
     * Grouping the three buttons means at most one of them shows as selected; clearSelection
     * undoes a record press that did not start.
     */
    private final ButtonGroup modeGroup = new ButtonGroup();
    private AbstractButton stopButton = new JButton();
    private AbstractButton pauseButton = new JToggleButton();
    private AbstractButton recordButton = new JToggleButton();
    /**
     * Last state applied by updateForState; it starts as READY.
     */
    private RecorderState state = RecorderState.READY;
    /**
     * Keyed by each Flags' getKey, so a later device with the same key replaces an earlier one;
     * the selector lists keys in HashMap iteration order, not registry order.
     */
    private Map<String, Flags> devicesByName = new HashMap<>();
    private AppState progressBar = new AppState();
    /**
     * Reached only through setStringTable and getStringTable; it is independent of the final
     * strings table that the dialog itself reads.
     */
    private static String[] sharedStrings;
    private static final String[] strings;

    public RecordingDialog(Window owner) {
        super(owner);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Closing from the title bar goes through the same path as the close button, so a running
        // recorder is stopped before the dialog is hidden and then disposed.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                onCloseRequested();
            }
        });
        setSize(new Dimension(650, 530));
        if (owner != null) {
            setLocationRelativeTo(owner);
        }
        getContentPane().setLayout(new MigLayout("", strings[20], strings[42]));
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, strings[8]);
        contentPanel.setLayout(new MigLayout("", strings[21], strings[38]));
        addWindowFocusListener(new DialogFocusListener(this));
        {
            JPanel targetPanel = new JPanel();
            targetPanel.setBorder(new TitledBorder(null, strings[34], TitledBorder.LEADING, TitledBorder.TOP, null, null));
            contentPanel.add(targetPanel, strings[0]);
            targetPanel.setLayout(new MigLayout("", strings[43], strings[41]));
            {
                JLabel label = new JLabel(strings[17]);
                targetPanel.add(label, strings[2]);
            }
            // Converting to an array first gives a snapshot of the registry's devices before the
            // map is filled.
            for (Flags device : AppContext3.getRegistry().getFlags().toArray(new Flags[0])) {
                devicesByName.put(device.getKey(), device);
            }

            DefaultComboBoxModel<String> gameModel =
                    new DefaultComboBoxModel<>(devicesByName.keySet().toArray(new String[0]));
            deviceSelector = new JComboBox<>(gameModel);
            // Each selection change looks the Flags up by its key and hands it to setDevice, which
            // only acts while a recorder exists.
            deviceSelector.addActionListener(e -> {
                setDevice(devicesByName.get(deviceSelector.getSelectedItem()));
            });
            targetPanel.add(deviceSelector, strings[29]);

            // The default output root is the per-location default path with a fixed subfolder
            // resolved onto it.
            Location curContext = AppEnvironment.getContext().getLocation();
            String defaultRoot = Defaults.getInstance().getPathFor(curContext).resolve(strings[33]).toString();
            // the proposed folder is made, so that the video is written into it
            new File(defaultRoot).mkdirs();
            // The panel starts filled with the default root, a directory, so the first record
            // press takes the numbered-file branch of startRecorder.
            outputField = new PathSelectionPanel(this, null, null, strings[31], defaultRoot, strings[39], false, false, true);
            outputField.setTitle(strings[46]);
            outputField.setPathText(defaultRoot);
            contentPanel.add(outputField, strings[28]);
            JPanel progressPanel = new JPanel();
            progressPanel.setLayout(new MigLayout("", strings[48], strings[12]));
            // The bar starts determinate at zero; FINALIZING later switches it to busy.
            progressBar.setLabel(strings[11]);
            progressBar.setIndeterminate(false);
            progressBar.setValue(0);
            progressPanel.add(progressBar, strings[0]);
            contentPanel.add(progressPanel, strings[30]);
        }
        {
            JPanel buttonPreviewPanel = new JPanel();
            // Zero gaps keep the titled button panel flush inside its wrapper.
            FlowLayout flowLayout = (FlowLayout) buttonPreviewPanel.getLayout();
            flowLayout.setVgap(0);
            flowLayout.setHgap(0);
            contentPanel.add(buttonPreviewPanel, strings[14]);
            JPanel buttonPanel = new JPanel();
            buttonPanel.setBorder(new TitledBorder(null, strings[7], TitledBorder.LEADING, TitledBorder.TOP, null, null));
            buttonPreviewPanel.add(buttonPanel);
            modeGroup.add(recordButton);
            // These bounds are overridden once FlowLayout lays the panel out; the 100 by 100
            // preferred size is what sets the button size.
            recordButton.setBounds(new Rectangle(2, 2, 2, 2));
            buttonPanel.add(recordButton);
            recordButton.setPreferredSize(new Dimension(100, 100));
            recordButton.setToolTipText(strings[45]);
            recordButton.setIcon(IconLoader.loadIcon(strings[40], strings[37], 100));
            // The selected icon is what marks the record toggle as active while recording.
            recordButton.setSelectedIcon(IconLoader.loadIcon(strings[32], strings[44], 100));
            recordButton.addActionListener(e -> {
                onRecordPressed();
            });
            modeGroup.add(pauseButton);
            pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
            buttonPanel.add(pauseButton);
            pauseButton.setPreferredSize(new Dimension(100, 100));
            pauseButton.setToolTipText(strings[24]);
            pauseButton.setIcon(IconLoader.loadIcon(strings[32], strings[18], 100));
            pauseButton.setSelectedIcon(IconLoader.loadIcon(strings[32], strings[1], 100));
            pauseButton.addActionListener(e -> {
                onPausePressed();
            });
            modeGroup.add(stopButton);
            stopButton.setBounds(new Rectangle(2, 2, 2, 2));
            buttonPanel.add(stopButton);
            stopButton.setPreferredSize(new Dimension(100, 100));
            stopButton.setToolTipText(strings[16]);
            stopButton.setIcon(IconLoader.loadIcon(strings[32], strings[25], 100));
            // The stop button is a plain JButton, so it gets a pressed icon instead of a selected
            // one.
            stopButton.setPressedIcon(IconLoader.loadIcon(strings[32], strings[26], 100));
            stopButton.addActionListener(e -> {
                onStopPressed();
            });
        }
        {
            JPanel buttonPane = new JPanel();
            getContentPane().add(buttonPane, strings[27]);
            buttonPane.setLayout(new MigLayout("", strings[15], strings[22]));
            JButton closeButton = new JButton(strings[6]);
            closeButton.setActionCommand(strings[23]);
            closeButton.addActionListener(e -> {
                onCloseRequested();
            });
            buttonPane.add(closeButton, strings[19]);
        }
        // Passing null re-applies the current READY state without changing it, setting the initial
        // enabled flags.
        updateForState(null);
        // The dialog shows itself, so callers only need to construct it.
        setVisible(true);
    }

    /**
     * A switch is pushed to the live recorder only when the new Flags differs by equals; with no
     * recorder, startRecorder reads the selector directly.
     */
    private void setDevice(Flags newGame) {
        if (recorder != null && !recorder.getGame().equals(newGame)) {
            recorder.setGame(newGame);
        }
    }

    /**
     * A null argument keeps the stored state and just refreshes the controls; the pause button is
     * hidden in every state.
     */
    private void updateForState(RecorderState state) {
        if (state != null) {
            this.state = state;
        }
        pauseButton.setVisible(false);
        switch (this.state) {
            case READY:
                deviceSelector.setEnabled(true);
                outputField.setEnabled(true);
                recordButton.setEnabled(true);
                pauseButton.setEnabled(false);
                stopButton.setEnabled(false);
                recordButton.setSelected(false);
                pauseButton.setSelected(false);
                stopButton.setSelected(false);
                break;
            case RECORDING:
                recordButton.setEnabled(true);
                // While recording, the disabled look matches the selected look; FINALIZING puts
                // the plain icon back.
                recordButton.setDisabledIcon(recordButton.getSelectedIcon());
                pauseButton.setEnabled(true);
                stopButton.setEnabled(true);
                recordButton.setSelected(true);
                pauseButton.setSelected(false);
                stopButton.setSelected(false);
                outputField.setEnabled(false);
                break;
            case PAUSED:
                recordButton.setEnabled(true);
                pauseButton.setEnabled(false);
                stopButton.setEnabled(true);
                recordButton.setSelected(false);
                pauseButton.setSelected(true);
                stopButton.setSelected(false);
                break;
            case FINALIZING:
                // Finalizing shows a busy bar and disables the three mode buttons and the selector
                // until the progress callback reports 100.
                progressBar.setVisible(true);
                progressBar.setBusy(true);
                setControlsEnabled(false);
                recordButton.setDisabledIcon(recordButton.getIcon());
                recordButton.setSelected(false);
                pauseButton.setSelected(false);
                stopButton.setSelected(false);
                break;
            // After resetting the bar, this recurses with READY, so READY is the stored state once
            // the call returns and the controls are enabled again.
            case REINITIALIZING:
                progressBar.setValue(0);
                progressBar.setIndeterminate(false);
                recordButton.setEnabled(false);
                pauseButton.setEnabled(false);
                stopButton.setEnabled(false);
                recordButton.setSelected(false);
                pauseButton.setSelected(false);
                stopButton.setSelected(false);
                updateForState(RecorderState.READY);
                break;
            default:
                // Any other state only logs an error and leaves the controls unchanged.
                Log.logger.error(strings[10]);
        }
        revalidate();
        repaint();
    }

    /**
     * On failure the selection is cleared so the record toggle does not stay looking pressed.
     */
    private void onRecordPressed() {
        if (startRecorder()) {
            updateForState(RecorderState.RECORDING);
        } else {
            modeGroup.clearSelection();
        }
    }

    /**
     * Works out the final output path in one of three ways, then starts a new recorder. For a
     * directory, it tries a fixed file name from the table plus the lower-cased extension, then
     * the same name with 1, 2 and so on: if the plain name and the name with 1 both exist, the one
     * with 2 is used. For an existing file, the same numbering runs on its base name in its own
     * folder. For a new path, the extension is checked.
     */
    private boolean startRecorder() {
        Path outPath = outputField.getPath();
        if (outPath.toFile().isDirectory()) {
            String suffixNumber = emptyString;
            int suffixCounter = 0;
            File outFile;
            do {
                outFile = new File(outPath.toString() + emptyString + strings[36] + suffixNumber + emptyString + strings[5].toLowerCase());
                suffixCounter++;
                suffixNumber = suffixCounter + emptyString;
            } while (outFile.exists());
            outPath = Paths.get(outFile.toString());
        } else if (outPath.toFile().exists()) {
            String suffixNumber = emptyString;
            int suffixCounter = 0;
            File outFile;
            do {
                outFile = new File(FilenameUtils.getFullPath(outPath.toString())
                        + emptyString + FilenameUtils.getBaseName(outPath.toString()) + suffixNumber + strings[4]);
                suffixCounter++;
                suffixNumber = suffixCounter + emptyString;
            } while (outFile.exists());
            outPath = Paths.get(outFile.toString());
        } else if (!FilenameUtils.getExtension(outPath.toString()).equalsIgnoreCase(defaultExtension)) {
            if (emptyString.equals(FilenameUtils.getExtension(outPath.toString()))) {
                JOptionPane.showMessageDialog(this, strings[47], strings[13], JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Any other extension is replaced: the folder and base name are kept and
            // extensionSuffix is appended.
            outPath = Paths.get(FilenameUtils.getFullPath(outPath.toString())
                    + FilenameUtils.getBaseName(outPath.toString()) + extensionSuffix);
        }
        // The recorder reports progress through this callback; reaching 100 or more returns the
        // dialog to READY by way of REINITIALIZING.
        Consumer<Float> listener =
                f -> {
                    progressBar.setProgress(f);
                    if (f >= 100) {
                        updateForState(RecorderState.REINITIALIZING);
                    }
                };
        // Only one recorder may exist at a time; if one is already set, the press fails and
        // onRecordPressed clears the selection.
        if (recorder == null) {
            recorder = new ScreenRecorder(devicesByName.get(deviceSelector.getSelectedItem().toString()), listener);
        } else {
            return false;
        }
        // A failed start drops the recorder, so the next press can create a fresh one.
        if (!recorder.startRecording(outPath)) {
            recorder = null;
            return false;
        }
        return true;
    }

    /**
     * The selection is cleared first; the state moves to FINALIZING only when the stop succeeds,
     * and the progress callback later ends it.
     */
    private void onStopPressed() {
        modeGroup.clearSelection();
        if (finishRecording()) {
            updateForState(RecorderState.FINALIZING);
        }
    }

    /**
     * The recorder is released only after a successful stop, so a failed stop leaves it in place
     * for another attempt.
     */
    private boolean finishRecording() {
        if (!recorder.stopRecording()) {
            return false;
        }
        recorder = null;
        return true;
    }

    private void onPausePressed() {
        updateForState(RecorderState.PAUSED);
        canPause();
    }

    private boolean canPause() {
        return false;
    }

    /**
     * The recorder is told to stop whatever the result, and the dialog is hidden; the stored state
     * goes back to READY without refreshing the controls.
     */
    private void onCloseRequested() {
        state = RecorderState.READY;
        if (recorder != null) {
            recorder.stopRecording();
        }
        setVisible(false);
    }

    /**
     * Only the grouped mode buttons and the selector are affected; the output field keeps its own
     * enabled flag.
     */
    private void setControlsEnabled(boolean enabled) {
        for (Enumeration<AbstractButton> buttonEnumeration = modeGroup.getElements(); buttonEnumeration.hasMoreElements(); ) {
            buttonEnumeration.nextElement().setEnabled(enabled);
        }
        deviceSelector.setEnabled(enabled);
    }

    // Decodes the packed string table: two blocks of length-prefixed chunks, each XORed with its block key.
    static {
        // Sized for the 49 entries the dialog indexes; count is the next free slot.
        String[] stringTable = new String[49];
        int count = 0;
        String packed = "\032\035%\003Q2}IT.\035\036u\010\011\031<\034\024]2\027\010\032\035%\003Q2}I\004W\0259[\004W\0259[\004W5\031[\005:\024&\034\024\011+\035*\000\003f4\027\037\015\032\035%\003Q2}IT.\035\036u\003\024\010}\026,\026\"\001\036u3Y\012,\014\036p9\034\012i\034\005c)\034\010)\012&\010\003g.\012\002\"%\011+\035*\000\003f4\027\037\026\032\035%\003Q2}KT(\003\030e3\001X*\012\037v8\013\010\"\037;\000\006_\006$\016*\014&\037Qp8\032\027;\013\030l:\005/\021,\030K\005\011\031<\034\024\010\032\035%\003Q3}I\006\"\037;\000\006_\006\"\037;\000\006_\002\"%\005:\024&\034\024\005)\031<\034\024\004\012\014&\037\014\012\014&\037.r/\034\013:\012\025\016\032\035%\003Q2}HT.\035\036u%\016\032\035%\003Q2}HT.\035\036u%\016\032\035%\003Q3}IT.\035\036u%\016\032\035%\003Q2}JT.\035\036u%\012/\021-\012\036\";\020\024,\017\020\033&\001\002-/\034\033&\035\025k3\036\006\017\021-\012\036q\016/\021,\030Qv2Y\012,\014\036p9\015+\035*\000\003f}\030X?\006\024u\012V\012,\014\036p9\020\026.\006\013\035*\000\003f\010\"%\0222*_\006$.-\020,O\007k9\034\027i\011\030n8UX&\035Qv5\034X/\000\035f8\013X \033Qk.Y\017;\006\005v8\027X=\000\017\020\033&\001\002-/\034\033&\035\025k3\036\002\"%\010\"\037;\000\006_\006$\010\"%\022\010\003m*$\011\013\035*\000\003f\002\026\026\017*\014(\035\005\"/\034\033&\035\025k3\036\0066\015=\037\004v";
        int packedLength = packed.length();
        // Loading the class resets the shared table to null.
        setStringTable(null);
        // This is the length of the first chunk; each later chunk's length is read from the
        // character just after the previous chunk.
        char chunkLength = '\r';
        // It starts at -1 because the loop increments the position before it reads each chunk.
        int position = -1;
        int key = 49;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                // The mask cycles through seven values by character index and is combined with the
                // block key; XOR with the same value undoes itself.
                switch (charIndex % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            stringTable[count++] = new String(chars).intern();
            // After a chunk the position points at the next length character; once it runs past
            // the end, the block is finished.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // A second block with its own key and first chunk length follows; lastBlock makes the
            // loop stop after it.
            packed = "\0150\014o'K\031<7I)8N\030y0\010<qL\022y=\021;4L\01607\007uqE\024/=I&%\002\0111=I*)V\0307+\000 ?\002S4(]o>P]:0\006 \"G]8x\017 =F\030+v\006\002?\033 &\177";
            packedLength = packed.length();
            chunkLength = 'O';
            position = -1;
            key = 17;
            lastBlock = true;
        }
        // The table is published only after both blocks are decoded, so the constants below can
        // index it.
        strings = stringTable;
        defaultExtension = strings[9];
        defaultTitle = strings[35];
        extensionSuffix = strings[3];
    }

    /**
     * Replaces only the shared table; the dialog keeps reading its own final table.
     */
    public static void setStringTable(String[] newStringTable) {
        sharedStrings = newStringTable;
    }

    public static String[] getStringTable() {
        return sharedStrings;
    }
}

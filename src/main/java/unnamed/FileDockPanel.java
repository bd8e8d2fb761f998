/*
 * Builds a dockable panel whose toolbar carries open, save, new, toggle and status buttons, and
 * whose central area is rebuilt from panels assembled by a panel manager. The open and save
 * dialogs share a static last directory, so every panel starts its file choosers where the
 * previous choice ended. The title text appends the current location's directory and shows a
 * one-time information box when that directory does not exist. rebuildPanels swaps the content
 * panel's component at index 1 for the manager's freshly laid-out component. A static block fills
 * a 34-entry string table from two data blocks and then clears the last directory.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

import app.opencl.ClPlatform;

import Registry2.NotNull;
import Registry2.Nullable2;

import java.awt.Component;
import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Dockable panel with a toolbar for opening and saving files.
 */
public class FileDockPanel extends BaseDockable {

    // ---------------------------------------------------------------------
    // Constants / Fields
    // ---------------------------------------------------------------------

    @Nullable2
    public static File lastDirectory;

    // the missing directory the title warned of last: the title is asked often, the warning shows once
    @Nullable2
    private java.nio.file.Path warnedDirectory;

    // ---------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------

    public FileDockPanel(@NotNull AppContext4 context, @NotNull Path owner, @NotNull PropertyBag df) {
        super(context, owner, df);
        // Runs only after the base constructor finishes; since initialize is final, subclasses
        // cannot change the order of its steps.
        initialize(df);
    }

    // ---------------------------------------------------------------------
    // Initialization
    // ---------------------------------------------------------------------

    /**
     * Builds the toolbar, the panel manager and the dock actions.
     */
    protected final void initialize(PropertyBag df) {
        // Dock and content are set up first; the toolbar and panel manager built next are stored
        // in inherited fields before initLayout runs.
        initDock();
        initContent();

        this.toolBar      = createToolBar();
        // The manager receives the same PropertyBag the constructor was given.
        this.panelManager = createPanelManager(df);

        initLayout();

        // The same source object is set as the action offers and also handed to addActions.
        DefaultDockActionSource offers = createActionSource();
        setActionOffers(offers);
        addActions(offers);
    }

    // ---------------------------------------------------------------------
    // Identity / Labels
    // ---------------------------------------------------------------------

    @Override
    protected java.nio.file.Path getDefaultPath() {
        // A fixed path from the string table, identical for every instance.
        return Paths.get(stringTable[14]);
    }

    @Override
    public String getLabel() {
        return Messages.get(stringTable[27]);
    }

    /** Dockable title text (includes the location's directory when one is set). */
    @Override
    public final String getTitleText() {
        // Only a Frame2 location contributes a directory; any other location yields the plain
        // label.
        Location loc = AppEnvironment.getInstance().getLocation();
        String label = Messages.get(stringTable[30]);

        if (loc instanceof Frame2) {
            java.nio.file.Path dir = ((Frame2) loc).getDirectory();
            if (!CollectionUtils.isEmpty(dir)) {
                label += stringTable[21] + dir.toString() + "";

                boolean exists = dir.toFile().exists();
                // With missing directories A, then B, then A again, the warning shows three times,
                // because only the most recent directory is remembered.
                if (!exists && !dir.equals(warnedDirectory)) {
                    warnedDirectory = dir;
                    // The message box is parented to the active registered dialog when there is
                    // one, otherwise it gets a null parent.
                    JDialog dlg = (JDialog) DialogRegistry.active().map(DialogRegistry::getDialog).orElse(null);
                    String warn =
                            Messages.get(
                                            stringTable[23],
                                            stringTable[3],
                                            stringTable[16],
                                            dir.toString());
                    // showMessageDialog is modal, so this getter returns only after the user
                    // closes the box.
                    JOptionPane.showMessageDialog(dlg, warn, stringTable[29], JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }

        return label;
    }

    // ---------------------------------------------------------------------
    // Toolbar / Actions
    // ---------------------------------------------------------------------

    @Override
    protected final JToolBar createToolBar() {
        JToolBar tb = super.createToolBar();
        // After this separator the buttons follow in a fixed order: open, save, new, toggle,
        // extras, status; the new button adds its own separator before the toggle.
        tb.add(new JToolBar.Separator());

        addOpenButton(tb);
        addSaveButton(tb);
        addNewButton(tb);
        addToggleButton(tb);
        addExtras(tb);
        addStatusItem(tb);

        return tb;
    }

    public void addOpenButton(JToolBar tb) {
        OpenAction openAction = new OpenAction(this, null);
        Messages label = new Messages(stringTable[33], new Messages(stringTable[31]));
        List descriptors =
                ButtonFactory.iconNames(
                        stringTable[25],
                        stringTable[20]);

        // Every button is built the same way: empty text, icon names, a table entry, a null
        // argument, its action, a Messages label and the number 32.
        tb.add(ButtonFactory.createButton(
                Messages.EMPTY,
                descriptors,
                stringTable[5],
                null,
                openAction,
                label,
                32));
    }

    public void addSaveButton(JToolBar tb) {
        SaveAction saveAction = new SaveAction(this, null);
        List descriptors =
                ButtonFactory.iconNames(
                        stringTable[13],
                        stringTable[6]
                );
        Messages label = new Messages(stringTable[2]);

        tb.add(ButtonFactory.createButton(
                Messages.EMPTY,
                descriptors,
                stringTable[5],
                null,
                saveAction,
                label,
                32));
    }

    public void addNewButton(JToolBar tb) {
        NewAction newAction = new NewAction(this, null);
        List descriptors =
                ButtonFactory.iconNames(
                        stringTable[18],
                        stringTable[0]
                );
        Messages label = new Messages(stringTable[32]);

        tb.add(ButtonFactory.createButton(
                Messages.EMPTY,
                descriptors,
                stringTable[11],
                null,
                newAction,
                label,
                32));
        tb.add(new JToolBar.Separator());
    }

    public void addToggleButton(JToolBar tb) {
        ToggleAction toggleAction = new ToggleAction(this, null);
        List descriptors =
                ButtonFactory.iconNames(
                        stringTable[10],
                        stringTable[22]
                );
        Messages label = new Messages(stringTable[9]);

        JToggleButton toggle = ButtonFactory.createToggleButton(
                Messages.EMPTY,
                descriptors,
                stringTable[5],
                null,
                toggleAction,
                label,
                32);

        tb.add(toggle);
        // The initial selection copies ClPlatform.settings at build time; nothing in this class
        // updates it afterwards.
        toggle.setSelected(ClPlatform.settings.isEnabled());
    }

    /**
     * createToolBar calls this between the toggle and the status item, so an override can insert
     * buttons in that slot.
     */
    public void addExtras(JToolBar tb) {
        // no-op
    }

    public void addStatusItem(JToolBar tb) {
        List descriptors =
                ButtonFactory.iconNames(stringTable[4]);

        Messages label = new Messages(stringTable[17]);
        StatusAction statusAction = new StatusAction(this, null);

        // Unlike the other buttons, this one is added with a constraint string from the table
        // through Container.add(Component, Object).
        tb.add(ButtonFactory.createButton(
                Messages.EMPTY,
                descriptors,
                stringTable[26],
                null,
                statusAction,
                label,
                32), stringTable[7]);
    }

    private Messages getToggleLabel() {
        boolean showLabels = AppConfig.getInstance().isEnabled();
        // Picks one of two table entries according to AppConfig's enabled flag.
        return new Messages(showLabels ? stringTable[28] : stringTable[1]);
    }

    // ---------------------------------------------------------------------
    // File IO
    // ---------------------------------------------------------------------

    final void openFiles() {
        // One filter is offered and several files may be chosen; all chosen files go to openAll
        // together.
        List filters = new ArrayList<>();
        filters.add(AppConfig.filterFactory.create(new Messages(stringTable[15])));

        Messages title = new Messages(stringTable[12]);
        ChooserResult result = Owner2.showChooser(
                FileDialogMode.OPEN_MULTIPLE,
                lastDirectory,
                null,
                filters,
                null,
                title
        );

        // A cancelled dialog leaves lastDirectory and the open files untouched.
        if (!result.isApproved()) return;

        List<File> files = result.getFiles();
        // lastDirectory follows result.getFile(), the single file the result reports, not each
        // file of the selection.
        lastDirectory = result.getFile().getParentFile();
        AppConfig.getInstance().openAll((Collection<File>) files);
    }

    final void saveFile() {
        List filters = new ArrayList<>();
        filters.add(AppConfig.filterFactory.create(new Messages(stringTable[19])));

        Messages title = new Messages(stringTable[8]);
        ChooserResult result = Owner2.showChooser(
                FileDialogMode.SAVE_ONE,
                lastDirectory,
                null,
                filters,
                null,
                title
        );

        // A cancelled dialog writes nothing and keeps lastDirectory.
        if (!result.isApproved()) return;

        File target = result.getFile();
        // lastDirectory is updated before saving, so it moves even when saveTo fails.
        lastDirectory = target.getParentFile();
        AppConfig.getInstance().saveTo(target);
    }

    // ---------------------------------------------------------------------
    // Central component rebuild
    // ---------------------------------------------------------------------

    public void rebuildPanels() {
        // ClBuffer is reset before any panel is rebuilt.
        ClBuffer.reset();

        // Content left over at this point is only logged; the rebuild continues.
        if (this.panelManager.getContent() != null) {
            Log.logger.error(stringTable[24]);
        }

        // Index 0 is kept; the old central component at index 1 is removed so the new one can take
        // its place.
        if (getContentPanel().getComponentCount() > 1) {
            getContentPanel().remove(1);
        }

        {
            // Panels are added in a fixed order: main, outcome, then the resolution panel only
            // when debug mode is active, each paired with a config built on the same model.
            MainPanel s = new MainPanel();
            ServerSettings config = new ServerSettings(s, this.model);
            panelManager.addPanel(s, this.model, config);
        }

        {
            Outcome conv = AppConfig.getInstance().getOutcome();
            OutcomeConfig config = new OutcomeConfig(conv, this.model);
            panelManager.addPanel(conv, this.model, config);
        }

        if (Debug.isActive(Debug.DebugMode)) {
            ResolutionPanel dbg = new ResolutionPanel(AppConfig.getInstance());
            ResolutionConfig config = new ResolutionConfig(dbg, this.model);
            panelManager.addPanel(dbg, this.model, config);
        }

        // Layout runs after all addPanel calls so it sees the full set of panels.
        panelManager.layoutPanels();

        Component comp = panelManager.getComponent();
        // Inserting at index 1 keeps the new component in the slot the old one was removed from.
        getContentPanel().add(comp, 1);

        if (Logger2.current() != null) {
            // ClBuffer.show receives a fresh array of three null entries.
            ClBuffer.show(new Logger2[3]);
        }
    }

    // ---------------------------------------------------------------------
    // Encoded string table
    // ---------------------------------------------------------------------

    private static final String[] stringTable;

    static {
        // Fills the table from two data blocks in turn. Chunks of the first block use salt 119 and
        // mode -1; when that block runs out, the data switches to the second block, the cursor
        // restarts at -1 with a first length of 20, and every later chunk uses salt 20 and mode 0.
        // Only after the last chunk of the second block are stringTable and lastDirectory
        // assigned.
        String[] table = new String[34];
        int count = 0;
        String data = "F\032W\000_|IMRHD^}IA\030HY\020{\027OZ\031aMM_PLMvMM\014\026{\036VH\031aMM_CBWsLO\012RLM|JF\022|\027E\015IgJB\032CY\031sJD\033E_\006[\013AYLf\007\\\020OA[tW\016[\036VH\024}LO\027LD^}Q\005Z\026GEM\031{\036VH\031aMM_CBWsLO\012RLM|JF_A^\023k\020M]La@\010\010IYQ5jX\032Nnu\006G\017ECZy\007\\\020OA[tW\030g\017EC\031vJF\031IJLgD\\\026OC\031sLD\032S\004[\036VH\005N\026LHJ\023k\020NKPrPZ\036TDV{\005N\026LHJ\020K\036NCVa\005J\032\000KV`KLQ";
        int dataLength = "F\032W\000_|IMRHD^}IA\030HY\020{\027OZ\031aMM_PLMvMM\014\026{\036VH\031aMM_CBWsLO\012RLM|JF\022|\027E\015IgJB\032CY\031sJD\033E_\006[\013AYLf\007\\\020OA[tW\016[\036VH\024}LO\027LD^}Q\005Z\026GEM\031{\036VH\031aMM_CBWsLO\012RLM|JF_A^\023k\020M]La@\010\010IYQ5jX\032Nnu\006G\017ECZy\007\\\020OA[tW\030g\017EC\031vJF\031IJLgD\\\026OC\031sLD\032S\004[\036VH\005N\026LHJ\023k\020NKPrPZ\036TDV{\005N\026LHJ\020K\036NCVa\005J\032\000KV`KLQ".length();
        // A first length of 18 makes the first chunk span indexes 0 to 17; the char at 18 gives
        // the next length and the next chunk starts at 19.
        char chunkLength = '\u0012';
        int cursor = -1;

        decode:
        while (true) {
            int salt = 119;
            cursor++;
            String chunk = data.substring(cursor, cursor + chunkLength);
            // Mode -1 marks the first block; mode 0, set once the second block starts, makes
            // running out of data the final step.
            int mode = -1;

            while (true) {
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int index = 0;
                boolean checkEnd = length > 1;

                transform:
                while (true) {
                    if (checkEnd) {
                        if (length <= index) {
                            String decoded = new String(chars).intern();
                            switch (mode) {
                                case 0:
                                    table[count++] = decoded;
                                    if ((cursor += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(cursor);
                                        break;
                                    }
                                    stringTable = table;
                                    lastDirectory = null;
                                    break decode;
                                default:
                                    table[count++] = decoded;
                                    if ((cursor += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(cursor);
                                        // Restarting decode resets salt to 119 and mode to -1 for
                                        // the next chunk of the first block.
                                        continue decode;
                                    }
                                    // switch to the second data block
                                    data = "\030h\":/\005f$zc:2\023f=u&9?\004\010%y4c<\037*.\022\010s-(3\02139}7'5\030f-u/+\016$l& w\036/,t/'=\0362\003k1c\020$l& 9\032k#u$&6\037!#h\0130,>n!D;kgr33\037t&n<\037*.<3/4\023*8<\"<?V$>u/:z\027!*u-n5\000#9<7&?V5#s4 z\031(.o\004$l& \007?s,\"8\0274\005\015u/+)\020\003u'+z\002..<3/.\025..o\020\015s/*?\004f%s7n<\0313%x\005\015u/+)\023(s-(3\02139}7'5\030f-u/+)\021\005y4n9\031(-u$;(\0272\"s-\010\004l& z\015v6";
                                    dataLength = "\030h\":/\005f$zc:2\023f=u&9?\004\010%y4c<\037*.\022\010s-(3\02139}7'5\030f-u/+\016$l& w\036/,t/'=\0362\003k1c\020$l& 9\032k#u$&6\037!#h\0130,>n!D;kgr33\037t&n<\037*.<3/4\023*8<\"<?V$>u/:z\027!*u-n5\000#9<7&?V5#s4 z\031(.o\004$l& \007?s,\"8\0274\005\015u/+)\020\003u'+z\002..<3/.\025..o\020\015s/*?\004f%s7n<\0313%x\005\015u/+)\023(s-(3\02139}7'5\030f-u/+)\021\005y4n9\031(-u$;(\0272\"s-\010\004l& z\015v6".length();
                                    chunkLength = '\u0014';
                                    cursor = -1;
                                    break;
                            }
                            // From here on the second block is read, with salt 20 for each of its
                            // chunks.
                            salt = 20;
                            cursor++;
                            chunk = data.substring(cursor, cursor + chunkLength);
                            mode = 0;
                            break transform;
                        }
                        checkEnd = false;
                        continue;
                    }

                    // per-char transform
                    int xorKey = salt;
                    int position = index;
                    while (true) {
                        int mask;
                        // Each char is XORed with salt XOR one of seven masks chosen by its index
                        // modulo 7.
                        switch (index % 7) {
                            case 0:
                                mask = 95;
                                break;
                            case 1:
                                mask = 8;
                                break;
                            case 2:
                                mask = 87;
                                break;
                            case 3:
                                mask = 90;
                                break;
                            case 4:
                                mask = 78;
                                break;
                            case 5:
                                mask = 98;
                                break;
                            default:
                                mask = 82;
                                break;
                        }
                        chars[position] = (char) (chars[position] ^ (xorKey ^ mask));
                        index++;
                        // salt is 119 or 20, never zero, so exactly one char changes per pass
                        // before the end test runs again.
                        if (salt != 0) {
                            checkEnd = true;
                            break;
                        }
                        xorKey = salt;
                        position = salt;
                    }
                }
            }
        }
    }
}

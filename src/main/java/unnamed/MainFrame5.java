/*
 * Builds the application's main Swing window: a toolbar, then a tabbed pane holding an overview
 * tab, a report tab and one filtered tree-table tab for each data source the controller exposes,
 * with a further source and tab added when the extended debug flag is on. The constructor may run
 * only once, and a static instance guards this. It creates the Project3 controller and registers
 * the frame as its listener, wires each table to its source and filter panel, then starts a
 * scheduled clock whose listeners include the overview and report panels. Labels, file-filter
 * descriptions and property keys all come from the STRINGS table, which the static initializer
 * fills before any other member runs. Time events from the controller copy the controller's time
 * into the overview panel's calendar and resize that panel to its computed height.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Serves as the controller's FrameListener, but only the two time-update callbacks do any work;
 * every other callback in the class has an empty body.
 */
public class MainFrame5 extends JFrame implements FrameListener {

    /**
     * Mutable and static, set to 30 in the static initializer, and used as the vertical unit
     * increment of both the overview and report scroll panes; the time callbacks apply it again on
     * every update.
     */
    public static int scrollUnit; // pixels per scroll click
    /**
     * Each file filter is built once in the static initializer from STRINGS entries: a description
     * followed by one or more extensions.
     */
    public static final FileFilter logFileFilter;
    public static final FileFilter configFileFilter;
    public static final FileFilter dataFileFilter;
    public static final FileFilter imageFileFilter;
    public static final FileFilter scriptFileFilter;
    public static final FileFilter archiveFileFilter;
    /**
     * Fallback column list for the first table tab's filter panel, used when the loaded config has
     * no override for that tab.
     */
    protected static final String[] defaultColumns;
    /**
     * Fallback column list shared by every other table tab's filter panel, used under the same
     * no-override rule.
     */
    protected static final String[] defaultTreeColumns;
    /**
     * 204 slots filled in chunk order by the static initializer; every label and key in the class
     * is read by index, so changing the order of chunks shifts all lookups.
     */
    private static final String[] STRINGS;

    static {
        // Decodes the string table from two encoded blobs of length-prefixed chunks
        String[] decoded = new String[204];
        // Next free slot in the decoded array; each decoded chunk fills exactly one slot and then
        // advances it.
        int count = 0;
        String blob = "\0162`\027Z|U\0145 \015\021bs\025>\027Z$&\034\037h\177\0246\"\020\\\177cZ3\"\026Ln0\023$\023)5/\013\\c0\0168+YLhx\0374;\025Z\010;3:\020Ijd\037\010\025&+\013Ibu\015\010\0225\"\011\021{~\035\005)?;\015W\003\026?)\037)$/\012W+d\0225n\011Mdz\0373:YVe0\033>n\030Mhx\023&+';3:\020Ibd\0235=YHbd\022p:\021ZbbZ +\013Vdt\011p/\027[+c\0161:\034\024Z6!\014Qo0\030)n\015Wn0\0115/\013\\c\021Z$!YYb~\036p/\027\037nf\037>:\022\016\"+\034\021h\177\026</\011Lnt33!\027\010459YHnu\021\0239? \037Vle\0101:\020Pe0\0349\"\034L->?9\027Sdq\036p:\021Z+c\0318+\035JguZ6<\026R+d\0225n\011Mdz\0373:YLnb\0145<\022\016\"+\034\021h\177\026</\011Lnt33!\027\007)%#\024^yi\004F2<G\00695 \015Zy\022.)>\034\037b~Z$&\034\037my\026$+\013).8+YOgq\024>+\013\030x0\0271'\027\037|y\0244!\016\037bcZ?>\034Q+q\026\"+\030[r\022.)>\034\037b~Z$&\034\037my\026$+\013\017\0162`\027Z|D\033#%WVh\177\024\0045 +\027\002N4\011/>:\020\\`0\023$\0105&+\013Ibu\015\024.8+YOy\177\0205-\015\030x0\027?*\034Sx\00334=\023.8+YOy\177\0205-\015\030x0\0155+\022L 15+\011\037\177x\037p9\020Qo\177\015p/\033P}uZ$&\034\037dd\0225<\012\016\0162`\020R{\177\010$`\020\\d~\025.8+YOy\177\0205-\015\030x0\027?*\014Snc\024.8+YOy\177\0205-\015\030x0\037&+\027Kx\0057?*\034S\0067?*\034Sx!\030)n\015Wn0\011$/\015Z+\177\034p:\021ZbbZ1-\015V}y\0169+\012\037#Z1<\034\037ly\0145 YVe0\0168+YPyt\037\"n\026Y+s\0105/\015Vd~\017\011%#\024^yiT6'\025Knb\011\014\0162`\012^}uT9-\026Q\011(5=\026Jys\037#,459YKjc\021pf\030\\\177y\0149:\000\037dvZ$&\034\037xu\0265-\015Zo0\030%=\020Qnc\011y\0077?*\014Snc\023Z$!YYb~\036p/YMnc\025%<\032Z .8+YMn`\025\":Y^\1770\0168+YOgq\024>+\013\030x0\0169#\034\023\0162`\027Z|B\037#!\014MhuT9-\026Q\020\0162`\027Z|U\0145 \015\021bs\025>\0109? \037Sbs\016\0116?)YYb|\037#\0128%=\020Qnc\0115=\00695 \015Zy\010!7<\026HVK'\0343=>\026M\1770\033p=\032Wnt\017<+YPy0\033p=\015^xx\020\0162`\035P|~\026?/\035\021bs\025>\010\0315\"\025\037;0K\017\027?*\014SncT6'\025Knb\011\021Z''\015W+d\0225'\013\037xd\033$+%.8+YMn`\025\":YYd|\026?9\012\037\177x\037p>\025^e~\037\"i\012\037\177y\0275\007\0129 WOew\025\033$n\015Wn0\012</\027Qnb]#n\015Vfu\014.8+YMntZ<'\027Z\024@p=\021P|0\0168+Y\\d~\034<'\032Kx\024;3:\020Ibd\003p'\027\037h\177\0246\"\020\\\177\012\012\"!\011Zyd\0235=\017\0162`\027Z|D\033#%WVh\177\024\017\0229=\015PyiT6'\025Knb\011\015\0162`\012Kjc\022~'\032Pe\0265 +\027\037\177x\037p-\021Pxu\024p#\026[n|\011\014\012</\027QnbW$'\024Z\015\0318/\013K%v\023<:\034Mx\027.8+YOy\177\0205-\015\030x0\0105=\026Jys\037#\"F2<G\003b..8+Y\000+r\017$:\026Q10\0168'\012\037cu\026 rVV5\020*\"!\023ZhdZ1<\032Wbf\037#\015\0155+\022L%v\023<:\034Mx\006(5>\026M\177\00598/\013K\004(?9\012\031Z#&\026Hx0\0168+YOgq\024>+\013\030x0\0169#\034\022\0333:\020Ibd\0235=WYb|\0165<\012\003F9p\012459YRdt\017<+\013\012</\027QnbT  \036\006!7<\026HV\012N\024n)Sj~\0245<#Z''\015W+d\0225n\030\\\177y\0149:\020Zx0\0269 \022Zo0\016?n\015Wn}\020\0162`\035P|~\026?/\035\021bs\025>$.8+Y]~c\023>+\012LncZ''\015W+d\0225'\013\037js\01698\020Kbu\011\003N4>\003\012>)\0119? \037Sbs\016#\006!7<\026HV\017.?:\030Sx0\030)n\012Kjd\037\014\0162`\012^}uT9-\026Q\004(?9\012\022.)>\034\037b~Z$&\034\037my\026$+\013\0207?;\012Z+\177\0145<Y^+r\033\"(.8+YOy\177\0205-\015\030x0\0333:\020Ibd\0235=Y^etZ$&\034Vy0\0269 \022L\025.8+YOy\177\0205-\015\030x0\027?*\014Snc\015\0129 &Wdf\037\"`\011Ql\006\037&+\027Kx\026@p'\015L+`\037\"'\026[+q\0244n\012Kjd\037\004Z1 \035\027Ap/\035[+\177\0245n\016V\177xZ\036+\016\037|u\037;\003\0009>\017\0162`\027Z|G\0375%WVh\177\024\005\0318/\013K";
        // The length of whichever blob is current, recomputed when the second blob replaces the
        // first.
        int blobLength = blob.length();
        // Only the first chunk of each blob has a fixed length (16 here, 14 for the second blob);
        // every later chunk's length is stored as the single char just before it.
        int chunkLength = 16;
        // Starts at -1 because the loop increments before reading. Trace: pos becomes 0 and chars
        // 0 to 15 are read, then pos becomes 16 and the char there gives the next length, and the
        // next pass begins reading at 17, so the length char is skipped.
        int pos = -1;
        // Per-blob key that is combined with the position mask; the first blob uses 71 and the
        // second uses 48.
        int key = 71;
        boolean secondBlob = false;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over a char's position within its chunk, so
                // positions 0 and 7 of the first blob both apply 71 ^ 61, and the cycle restarts
                // with each new chunk.
                switch (index % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                // XOR is its own inverse, so applying the same key ^ mask value to each stored
                // char recovers the original char.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // intern() makes each result the pooled canonical instance, so equal decoded strings
            // share one object.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // While chars remain in the current blob, the char at pos is the next chunk's length,
            // and continue moves past it on the next increment.
            if (pos < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            // The first time a blob runs out, the loop switches to the second blob; the second
            // time, it ends.
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            // The second blob follows the same length-prefixed layout but with its own first-chunk
            // length and key, set just below.
            blob = "^DQk,\011\013h\007_g$\031\024\005zB\\e;\010LDMg>\035\023h\020-HW.)\022GhC^k,\\\005lU\0071\010Qz%\020Y\0306\007Xj,\\\010cB\031y!\010\017-i\\yh\031\021hIM\017}NWQ8\016\002~T\\jf\014\011j\023YO\\.8\016\010gBZzo\017GzB\\e;\023BW\\`h\035G`H]k$[\024-J\\`=\"-SV.$\025\011f\007Mf-\\\006nSPx!\010\036-SV.<\024\002-JVj-\020\0027\007\010V@Ka?!<P\010LDMg>\025\023t\011_BJa=\016\004hT5yNMb-A%xTP`-\017\0246APk$\030ZbPWk:G\010}BKo<\023\0250DV`<\035\016cT\002g,A\010zI\\|\016yE\027{8\020\010lC\027g+\023\011\027DS\031b!\017\023~\007Mf-\\\006nSPx!\010\016hT\014CBN.:\031\024bRKm-\007ENJz'\016\036\0061OMc$B\021^FOkh\010\017h\007Jm \031\003xK\\\021-SV.;\031\002-FUbh\023\001-NM\025^OVy!\022\000-SQkh\037\010cAUg+\010\024\023!\007Za$\023\022\177B].*\005G~SXz-\017-TV|<\031\003-E@.&\035\012h\001\"\037YO\\.+\024\006c@\\}h\021\006iB\031z'\\\023eB\031~:\023\015hDM\016yE\027k0\014\010\177S\027g+\023\011\0311E\007E-\005\024-FWjh\021\010xT\\2g\036Y1EK0\027YO\\.8\016\010gBZzo\017G\177BJa=\016\004hT\024YO\\.8\016\010gBZzo\017GhQ\\`<\017\020-TV|<\031\003-E@.;\010\006\177S\015}KX`&\031\025 DUa+\027\006`H]k$\017\012lDMg>\025\023dBJ\012LDMg>\025\023dBJ\015dDV`;S\023bHUl)\016\021yE\027`-\013*bCLb-R\016nHW\021yU\\kf\031\037}FWj-\030.nHW\015yE\027}<\035\024e\011Pm'\022\0316\007Xj,\\\010cB\031y!\010\017-i\\yh\021\010iRUk\017yE\027`-\0130hBR !\037\010c\007~RTc)\016\036\020-TV|<\031\003-E@.;\010\006\177S\016yE\027k0\014\010\177S\027g+\023\011\023yE\027`-\0135hTV{:\037\002#NZa&\005CHKz \0147\007Mf-\\\025hDV|,\007`H]{$\031\024\015nBUbhLG=\013^|'\013\015HC^k,\\\016c\007[b=\031\014IHLl$\031GnKPm#\021\177BJa=\016\004hT\027h!\020\023hUJ\023nHUa=\016\024-SQkh\021\010iBU}h\033-FWjh\037\017bHJkh0\016cL\031o+\010\016{NMg-\017\015-SV.=\022\013dIR.!\010\037-SV.;\024\010z\007V`$\005GyO\\.%\035\023nOP`/\\\025bPJ\012IBXm<\025\021lS\\\014WNI.)\016\004eNOk;/yNMb-A)lJ\\5.\025\002aC\004`)\021\0026HIk:\035\023bU\004m'\022\023lNW}s\025\0030IXc-\020}NWQ;\031\013hDMk,R\027c@\006DJXi-\017\016hQ\\`<\017IkNUz-\016\024\013YNZeh0\016cL\\j\032-FKkh\020\016~S\\jh\013\016yO\031z \031\016\177\007Pj;\004_HN}\010LDMg>\035\023h\015nBUbhLG=\013^|'\013\006HQ\\`<\017\023nBUbhMG=\013Xb!\033\011t\007Ma8\016`H]k$\017IkNUz-\016\024\006\177BIa:\010 LDMg>\025\023dBJ.?\025\023e\007Ik:\025\010i\007X`,\\\024yFMk)XWUa)\030GyO\\.;\037\017hCLb-\\\023b\007Mf-\\\027\177HSk+\010G~BKx-\016\026ENJz'\016\036-H_.<\024\002-WKa\"\031\004y\015dDV`;S\023bHUl)\016\021yE\027`-\013*bCLb-R\016nHW\0336\007Xj,\\\010cB\031y!\010\017-i\\yh\016\002~HL|+\031\001\"\026-PPz \\\023eBP|h\035\004yNOg<\025\002~\011CBN.-\012\002cS\016yE\027g%\014\010\177S\027g+\023\011\001#\0101\010P0t\036\0253/yNMb-A)lJ\\5.\025\002aC\004`)\021\0026HIk:\035\023bU\004m'\022\023lNW}s\025\0030IXc-\006^DKa$\020\016yE\027{8\020\010lC\027g+\023\011\032H_Ia:\010GyO\\.8\016\010gBZzo\017GdS\\c;7YO\\.)\037\023dQPz!\031\024-HOk:\\\023dJ\\5h\035\004yNOo<\031GyH\031m'\020\010xU\031z \031G`H]k$\017\005ZB\\e;\011nHWh$\025\004yT\0129c\031^$\035\011cBK\013BSQk:\\\012bC\\b1YO\\.8\016\010gBZzo\017G`H]k$\017GzNMfh\010\017hNK.$\025\011fB].)\037\023dQPz!\031\024\011\177BJa=\016\004hT\007eNJz'\016\036\021yU\\kf\031\037}FWj-\030.nHW";
            blobLength = blob.length();
            chunkLength = 14;
            // Reset to -1 for the same reason as the first blob: the loop increments before it
            // reads.
            pos = -1;
            key = 48;
        }
        // Assigned only after both blobs are consumed, so the filter and column fields below can
        // index it safely within this initializer.
        STRINGS = decoded;
        // Thirty pixels per scroll click for the overview and report panes.
        scrollUnit = 30;
        // Each FileNameExtensionFilter takes its description first and then its extensions; the
        // config filter takes two extensions, and the archive filter reuses the second one (index
        // 104).
        logFileFilter = new FileNameExtensionFilter(STRINGS[49], STRINGS[7]);
        configFileFilter = new FileNameExtensionFilter(STRINGS[14], STRINGS[104], STRINGS[64]);
        dataFileFilter = new FileNameExtensionFilter(STRINGS[73], STRINGS[88]);
        imageFileFilter = new FileNameExtensionFilter(STRINGS[168], STRINGS[89]);
        scriptFileFilter = new FileNameExtensionFilter(STRINGS[107], STRINGS[25]);
        archiveFileFilter = new FileNameExtensionFilter(STRINGS[165], STRINGS[104]);
        // Two default column names for the first table tab.
        defaultColumns = new String[] { STRINGS[191], STRINGS[121] };
        // A single default column name shared by the remaining table tabs.
        defaultTreeColumns = new String[] { STRINGS[166] };
    }

    /**
     * Null until the constructor builds it after all tables exist; applyFilter checks for null so
     * it can run before that point.
     */
    OverviewPanel overviewPanel = null;
    /**
     * The AppContext3 passed to the constructor, which is also handed the new controller through
     * setProject.
     */
    private AppContext3 appBase = null;
    /**
     * Created in the constructor from appBase; every table, the apply button and the time
     * callbacks work through it.
     */
    Project3 controller = null;
    /**
     * Created by createToolBar and initialised to the frame's current always-on-top state.
     */
    JRadioButton alwaysOnTopToggle = null;
    /**
     * The default bag is replaced by the constructor's settings before createToolBar runs, and the
     * toolbar's icon paths and commands are read from those settings.
     */
    private PropertyBag properties = new PropertyBag();
    /**
     * Wraps the overview panel; its vertical unit increment is applied again on each time update.
     */
    private JScrollPane mainScroll;
    boolean ready = false;
    private JTabbedPane tabs;
    /**
     * Maps tab keys to tab positions in insertion order; buildTabSummary compares the selected
     * index against these values, so each value must match the order in which the tab was added.
     */
    private HashMap<String, Integer> tabIndexByName = new HashMap<>();
    /**
     * The tree table for the fourth source, which the constructor attaches to that source instead
     * of to the controller.
     */
    private TreeOwner eventsTable;

    private OrdersTable ordersTable;
    private TradesTable tradesTable;
    private PositionsTable positionsTable;
    private AccountsTable accountsTable;

    /**
     * The preview panel shown in the second tab; getTree returns this same object.
     */
    PreviewPanel reportPanel = null;
    /**
     * Ticked on a scheduler thread at the period derived from refreshPeriodNanos; the overview
     * panel, the report panel and, when present, Defaults listen to it.
     */
    private TreeModel2 clock;
    /**
     * Built after the clock has been scheduled, from the clock, this frame and a STRINGS label.
     */
    MainFrame4 timerTask;
    /**
     * Reassigned during construction: it first holds the second source's model, then the third
     * source's, and keeps the third.
     */
    private TreeModel treeModel;
    private LinesTable linesTable;
    private ChartTable chartTable;
    private ExtendedTable extendedTable;
    JButton actionButton;
    /**
     * 1e9 / 60 ns, or 60 Hz. The constructor lowers it to 30 Hz before the clock is created.
     */
    private long refreshPeriodNanos = 16666667L; // ~16.67ms

    public OverviewPanel getOverviewPanel() {
        return this.overviewPanel;
    }

    public AppContext3 getSettings() {
        return this.appBase;
    }

    public Project3 getController() {
        return this.controller;
    }

    public PropertyBag getProperties() {
        return this.properties;
    }

    public JScrollPane getMainScroll() {
        return this.mainScroll;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers change what buildTabSummary
     * matches against.
     */
    public HashMap<String, Integer> getTabIndexes() {
        return this.tabIndexByName;
    }

    public TreeOwner getEventsTable() {
        return this.eventsTable;
    }

    public OrdersTable getOrdersTable() {
        return this.ordersTable;
    }

    public TradesTable getTradesTable() {
        return this.tradesTable;
    }

    public PositionsTable getPositionsTable() {
        return this.positionsTable;
    }

    public AccountsTable getAccountsTable() {
        return this.accountsTable;
    }

    public PreviewPanel getReportPanel() {
        return this.reportPanel;
    }

    /** The timeline of the project's scenes: the report panel, where their tracks are drawn. */
    public PreviewPanel getTree() {
        return this.reportPanel;
    }

    public TreeModel2 getClock() {
        return this.clock;
    }

    public LinesTable getLinesTable() {
        return this.linesTable;
    }

    public ChartTable getChartTable() {
        return this.chartTable;
    }

    public ExtendedTable getExtendedTable() {
        return this.extendedTable;
    }

    public JTabbedPane getTabs() {
        return this.tabs;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * The rate in Hz passes through CollectionUtils.clamp with bounds 0.1 and 60 and is then
     * inverted to nanoseconds; 30 Hz gives about 33.3 million ns. The clock period is taken from
     * this field only once in the constructor, so later calls do not change the running scheduler.
     */
    public void setRefreshRate(float refreshRate) {
        float clamped = CollectionUtils.clamp(refreshRate, 0.1f, 60.f);
        refreshPeriodNanos = (long) (1.0f / clamped * 1_000_000_000);
    }

    /**
     * The key must map to a String in properties. The value is split with STRINGS[132] as a regex
     * and the last piece is returned, so a value with three separated pieces yields the third.
     * Java's split drops trailing empty pieces, so a value that ends with the separator returns
     * the piece before it.
     */
    public String getLastToken(String s) {
        String raw = (String) this.properties.get(s);

        String sanitized = raw.replace("", "");

        String[] parts = sanitized.split(STRINGS[132]);

        String last = parts[parts.length - 1];
        return last;
    }

    /**
     * Splits the property value with STRINGS[185] as a regex and concatenates pieces 0 through n-2
     * in order, dropping the last one; three pieces keep pieces 0 and 1. With a single piece and
     * ids null, the loop does not run and that piece is returned.
     */
    public String dropLastToken(String s) {
        int[] ids = Project3.getIds();
        String result = "";
        String raw = (String) this.properties.get(s);
        String sanitized = raw.replace("", "");
        String[] parts = sanitized.split(STRINGS[185]);
        String merged = parts[0];

        // when ids is set, the first part is appended without checking the bound
        for (int i = 1; i < parts.length - 1 || (i == 1 && ids != null); i++) {
            merged = merged + "" + parts[i];
        }

        result = merged + "";
        return result;
    }

    /**
     * Set once by the constructor; getInstance returns null until a frame has been constructed.
     */
    private static MainFrame5 instance;

    public static MainFrame5 getInstance() {
        return instance;
    }

    public MainFrame5(AppContext3 base, PropertyBag settings) {
        int[] ids = Project3.getIds();
        // Locking on the class makes the null check and the assignment atomic, so a second
        // construction, even a concurrent one, throws IllegalStateException instead of replacing
        // the first frame.
        synchronized (MainFrame5.class) {
            if (instance != null) {
                throw new IllegalStateException(STRINGS[21]);
            }
            instance = this;
        }
        // Must happen before createToolBar, which reads the icon and command values from these
        // settings.
        this.properties = settings;
        this.appBase = base;
        // The controller is built from the context and then given back to it, so the context and
        // the frame share one Project3.
        controller = new Project3(this.appBase);
        this.appBase.setProject(controller);

        AppEnvironment.getCurrent().register(controller);
        // Registers this frame so that the controller's time updates reach onTimeUpdate and
        // onTimeUpdateDefault.
        controller.addListener(this);

        // Fixes the frame at 1000 by 1000 before the panels are sized, because the preferred sizes
        // computed below read getWidth and getHeight.
        this.setBounds(0, 0, 1000, 1000);

        this.setTitle(STRINGS[198]);
        URL imgURL = IconResources.getPrefixedUrl(STRINGS[82]);

        this.setIconImage(Toolkit.getDefaultToolkit().getImage(imgURL));
        // Closing this window disposes the frame rather than exiting the JVM.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // 30 Hz here yields the 33 ms clock period computed later in the constructor.
        this.setRefreshRate(30.0f);

        // Each source block follows the same steps: read its ExportBuffer and config values, build
        // a TreeModel and table, install the icon renderer when there is an icon column, attach
        // the views, set icons and a row sorter, choose filter columns, and wrap the filter panel
        // and the scrolling table in one panel.
        TableSourceA tableSourceA = this.controller.getSourceA();
        ExportBuffer tableA = tableSourceA.getElement();
        String[] namesA = ConfigStore.getPrimaryValues();
        boolean activeA = ConfigStore.isPrimaryActive();
        int countA = ConfigStore.getPrimaryLimit();
        ConfigStore.getPrimaryName();
        // The config value names are parsed twice, once into comparison values and once into
        // comparison limits, and both bags are passed to the table.
        PropertyBag compareValuesA = Parser.parseValues(namesA);
        PropertyBag compareLimitsA = Parser.parseLimits(namesA);
        ArrayList sortListA = ConfigStore.getPrimaryList();
        PropertyBag configA = ConfigStore.getPrimaryConfig();

        TreeModel modelA = new TreeModel(tableA, namesA);
        modelA.addTreeModelListener(new TreeModelListener());

        // The first table is not kept in a field; after the constructor it can be reached only
        // through the first data tab's panel.
        SummaryTable tableA1 = new SummaryTable(tableSourceA, modelA, namesA, ConfigStore.loadedConfig, activeA, countA, compareValuesA, compareLimitsA, sortListA, configA);

        // getIconColumn returns -1 when there is no icon column. Only otherwise is the renderer
        // installed, and a failure to look up the column is logged at debug level while the table
        // is still added.
        int colA = tableA1.getIconColumn();
        if (!((colA == -1))) {
            CellRenderer2 rendererA = new CellRenderer2(tableA1);
            try {
                tableA1.getColumnModel().getColumn(colA).setCellRenderer(rendererA);
            } catch (Exception e) {
                Log.logger.debug(Log.describe(e));
            }
        }

        // The first three tables are attached directly to the controller; the later sources are
        // themselves attached to the controller, and each later table is attached to its own
        // source.
        this.controller.attachView(tableA1);

        // The first table reads its expanded and collapsed icons from its own property keys, while
        // every later table shares keys 145 and 16. Icons are created at size 20.
        tableA1.setExpandedIcon(IconFactory.createIcon(IconResources.getPrefixedUrl((String) this.appBase.getPropertyBag().get(STRINGS[203])), 20));
        tableA1.setCollapsedIcon(IconFactory.createIcon(IconResources.getPrefixedUrl((String) this.appBase.getPropertyBag().get(STRINGS[12])), 20));

        tableA1.setAutoCreateRowSorter(true);

        String[] fieldsA = defaultColumns;
        // When the loaded config has a column list for this tab, it is split and used in place of
        // defaultColumns.
        String customA = (String) ConfigStore.loadedConfig.get(STRINGS[39]);
        if (!((customA == null)))
            fieldsA = customA.split("");

        FilterPanel panelA = new FilterPanel(this.appBase, fieldsA);
        // Binding connects the filter panel to the table it filters; each tab gets its own panel.
        panelA.bindTable(tableA1);

        JPanel mergedA = new JPanel(new BorderLayout());

        // Every tab panel uses the same two BorderLayout constraint strings, one for the filter
        // panel and one for the scrolling table.
        mergedA.add(panelA, STRINGS[153]);
        mergedA.add(new JScrollPane(tableA1), STRINGS[51]);
        TableSourceB tableSourceB = this.controller.getSourceB();
        ExportBuffer tableB = tableSourceB.getElement();
        String[] namesB = ConfigStore.getSecondaryValues();
        boolean activeB = ConfigStore.isSecondaryActive();
        int countB = ConfigStore.getSecondaryLimit();
        ConfigStore.getSecondaryName();
        PropertyBag compareValuesB = Parser.parseValues(namesB);
        PropertyBag compareLimitsB = Parser.parseLimits(namesB);
        ConfigStore.getSecondaryList();
        ConfigStore.getPrimaryConfig();

        this.treeModel = new TreeModel(tableB, namesB);
        this.treeModel.addTreeModelListener(new TreeModelListener());

        // The second and third tables receive null for both the sort list and the config bag,
        // unlike the first table.
        this.tradesTable = new TradesTable(tableSourceB, this.treeModel, namesB, ConfigStore.loadedConfig, activeB, countB, compareValuesB, compareLimitsB, null, null);

        int colB = this.tradesTable.getIconColumn();
        if (!((colB == -1))) {
            CellRenderer2 rendererB = new CellRenderer2(this.tradesTable);
            try {
                this.tradesTable.getColumnModel().getColumn(colB).setCellRenderer(rendererB);
            } catch (Exception e) {

                Log.logger.debug(Log.describe(e));
            }
        }

        this.controller.attachView(this.tradesTable);

        this.tradesTable.setExpandedIcon(IconFactory.createIcon(IconResources.getPrefixedUrl((String) this.appBase.getPropertyBag().get(STRINGS[145])), 20));
        this.tradesTable.setCollapsedIcon(IconFactory.createIcon(IconResources.getPrefixedUrl((String) this.appBase.getPropertyBag().get(STRINGS[16])), 20));

        this.tradesTable.setAutoCreateRowSorter(true);

        String[] fieldsB = defaultTreeColumns;
        String customB = (String) ConfigStore.loadedConfig.get(STRINGS[74]);
        if (!((customB == null)))
            fieldsB = customB.split("");

        FilterPanel panelB = new FilterPanel(this.appBase, fieldsB);
        panelB.bindTable(this.tradesTable);

        JPanel mergedB = new JPanel(new BorderLayout());
        mergedB.add(panelB, STRINGS[153]);
        mergedB.add(new JScrollPane(this.tradesTable), STRINGS[51]);
        TableSourceC tableSourceC = this.controller.getSourceC();

        ExportBuffer tableC = tableSourceC.getElement();
        String[] namesC = ConfigStore.getTertiaryValues();
        boolean activeC = ConfigStore.isTertiaryActive();
        int countC = ConfigStore.getTertiaryLimit();
        ConfigStore.getTertiaryName();
        PropertyBag compareValuesC = Parser.parseValues(namesC);
        PropertyBag compareLimitsC = Parser.parseLimits(namesC);
        ConfigStore.getSecondaryList();
        ConfigStore.getPrimaryConfig();

        // Overwrites the field set for the second source, so after construction treeModel refers
        // to the third source's model.
        this.treeModel = new TreeModel(tableC, namesC);
        this.treeModel.addTreeModelListener(new TreeModelListener());

        this.ordersTable = new OrdersTable(tableSourceC, this.treeModel, namesC, ConfigStore.loadedConfig, activeC, countC, compareValuesC, compareLimitsC, null, null);

        int colC = this.ordersTable.getIconColumn();
        if (!((colC == -1))) {
            CellRenderer2 rendererC = new CellRenderer2(this.ordersTable);
            try {
                this.ordersTable.getColumnModel().getColumn(colC).setCellRenderer(rendererC);
            } catch (Exception e) {

                Log.logger.debug(Log.describe(e));
            }
        }
        this.controller.attachView(this.ordersTable);

        this.ordersTable.setExpandedIcon(IconFactory.createIcon(IconResources.getPrefixedUrl((String) this.appBase.getPropertyBag().get(STRINGS[145])), 20));
        this.ordersTable.setCollapsedIcon(IconFactory.createIcon(IconResources.getPrefixedUrl((String) this.appBase.getPropertyBag().get(STRINGS[16])), 20));

        this.ordersTable.setAutoCreateRowSorter(true);

        String[] fieldsC = defaultTreeColumns;
        String customC = (String) ConfigStore.loadedConfig.get(STRINGS[56]);
        if (!((customC == null)))
            fieldsC = customC.split("");

        FilterPanel panelC = new FilterPanel(this.appBase, fieldsC);
        panelC.bindTable(this.ordersTable);

        JPanel mergedC = new JPanel(new BorderLayout());

        mergedC.add(panelC, STRINGS[153]);
        mergedC.add(new JScrollPane(this.ordersTable), STRINGS[51]);
        TableSourceD tableSourceD = this.controller.getSourceD();
        // From this source onward, the source is attached to the controller before its
        // ExportBuffer is read and its table is built.
        this.controller.attachView(tableSourceD);
        ExportBuffer tableD = tableSourceD.getElement();
        String[] namesD = ConfigStore.getQuaternaryValues();
        boolean activeD = ConfigStore.isQuaternaryActive();
        int countD = ConfigStore.getQuaternaryLimit();
        ConfigStore.getQuaternaryName();
        PropertyBag compareValuesD = Parser.parseValues(namesD);
        PropertyBag compareLimitsD = Parser.parseLimits(namesD);
        ArrayList sortListD = ConfigStore.getQuaternaryList();
        ConfigStore.getPrimaryConfig();

        TreeModel treeModelD = new TreeModel(tableD, namesD);
        treeModelD.addTreeModelListener(new TreeModelListener());

        this.eventsTable = new TreeOwner(tableSourceD, treeModelD, namesD, ConfigStore.loadedConfig, activeD, countD, compareValuesD, compareLimitsD, sortListD, null);

        int colD = this.eventsTable.getIconColumn();
        if (!((colD == -1))) {
            CellRenderer2 rendererD = new CellRenderer2(this.eventsTable);
            try {
                this.eventsTable.getColumnModel().getColumn(colD).setCellRenderer(rendererD);
            } catch (Exception e) {

                Log.logger.debug(Log.describe(e));
            }
        }

        // The table is attached to its source rather than to the controller; the same pattern
        // repeats for the remaining sources.
        tableSourceD.attachView(this.eventsTable);

        this.eventsTable.setExpandedIcon(IconFactory.createIcon(IconResources.getPrefixedUrl((String) this.appBase.getPropertyBag().get(STRINGS[145])), 20));
        this.eventsTable.setCollapsedIcon(IconFactory.createIcon(IconResources.getPrefixedUrl((String) this.appBase.getPropertyBag().get(STRINGS[16])), 20));

        this.eventsTable.setAutoCreateRowSorter(true);

        String[] fieldsD = defaultTreeColumns;
        String customD = (String) ConfigStore.loadedConfig.get(STRINGS[79]);
        if (!((customD == null)))
            fieldsD = customD.split("");

        FilterPanel panelD = new FilterPanel(this.appBase, fieldsD);
        panelD.bindTable(this.eventsTable);

        JPanel mergedD = new JPanel(new BorderLayout());

        mergedD.add(panelD, STRINGS[153]);
        mergedD.add(new JScrollPane(this.eventsTable), STRINGS[51]);
        TableSourceE tableSourceE = this.controller.getSourceE();
        this.controller.attachView(tableSourceE);
        ExportBuffer tableE = tableSourceE.getElement();
        String[] namesE = ConfigStore.getFifthValues();
        boolean activeE = ConfigStore.isFifthActive();
        int countE = ConfigStore.getFifthLimit();
        ConfigStore.getFifthName();
        PropertyBag compareValuesE = Parser.parseValues(namesE);
        PropertyBag compareLimitsE = Parser.parseLimits(namesE);
        ArrayList sortListE = ConfigStore.getFifthList();
        PropertyBag configE = ConfigStore.getFifthConfig();

        TreeModel treeModelE = new TreeModel(tableE, namesE);
        treeModelE.addTreeModelListener(new TreeModelListener());

        this.positionsTable = new PositionsTable(tableSourceE, treeModelE, namesE, ConfigStore.loadedConfig, activeE, countE, compareValuesE, compareLimitsE, sortListE, configE);

        int colE = this.positionsTable.getIconColumn();
        if (!((colE == -1))) {
            CellRenderer2 rendererE = new CellRenderer2(this.positionsTable);
            try {
                this.positionsTable.getColumnModel().getColumn(colE).setCellRenderer(rendererE);
            } catch (Exception e) {

                Log.logger.debug(Log.describe(e));
            }
        }

        tableSourceE.attachView(this.positionsTable);

        this.positionsTable.setExpandedIcon(IconFactory.createIcon(IconResources.getPrefixedUrl((String) this.appBase.getPropertyBag().get(STRINGS[145])), 20));
        this.positionsTable.setCollapsedIcon(IconFactory.createIcon(IconResources.getPrefixedUrl((String) this.appBase.getPropertyBag().get(STRINGS[16])), 20));

        this.positionsTable.setAutoCreateRowSorter(true);

        String[] fieldsE = defaultTreeColumns;
        String customE = (String) ConfigStore.loadedConfig.get(STRINGS[159]);
        if (!((customE == null)))
            fieldsE = customE.split("");

        FilterPanel panelE = new FilterPanel(this.appBase, fieldsE);
        panelE.bindTable(this.positionsTable);

        JPanel mergedE = new JPanel(new BorderLayout());

        mergedE.add(panelE, STRINGS[153]);
        mergedE.add(new JScrollPane(this.positionsTable), STRINGS[51]);

        TableSourceF tableSourceF = this.controller.getSourceF();
        this.controller.attachView(tableSourceF);
        ExportBuffer tableF = tableSourceF.getElement();
        String[] namesF = ConfigStore.getSixthValues();
        boolean activeF = ConfigStore.isSixthActive();
        int countF = ConfigStore.getSixthLimit();
        ConfigStore.getSixthName();
        PropertyBag compareValuesF = Parser.parseValues(namesF);
        PropertyBag compareLimitsF = Parser.parseLimits(namesF);
        ArrayList sortListF = ConfigStore.getSixthList();
        ConfigStore.getPrimaryConfig();

        TreeModel treeModelF = new TreeModel(tableF, namesF);
        treeModelF.addTreeModelListener(new TreeModelListener());

        // The accounts table gets the sixth source's sort list but a null config bag.
        this.accountsTable = new AccountsTable(tableSourceF, treeModelF, namesF, ConfigStore.loadedConfig, activeF, countF, compareValuesF, compareLimitsF, sortListF, null);

        int colF = this.accountsTable.getIconColumn();
        if (!((colF == -1))) {
            CellRenderer2 rendererF = new CellRenderer2(this.accountsTable);
            try {
                this.accountsTable.getColumnModel().getColumn(colF).setCellRenderer(rendererF);
            } catch (Exception e) {

                Log.logger.debug(Log.describe(e));
            }
        }

        tableSourceF.attachView(this.accountsTable);

        this.accountsTable.setExpandedIcon(IconFactory.createIcon(IconResources.getPrefixedUrl((String) this.appBase.getPropertyBag().get(STRINGS[145])), 20));
        this.accountsTable.setCollapsedIcon(IconFactory.createIcon(IconResources.getPrefixedUrl((String) this.appBase.getPropertyBag().get(STRINGS[16])), 20));

        this.accountsTable.setAutoCreateRowSorter(true);

        String[] fieldsF = defaultTreeColumns;
        String customF = (String) ConfigStore.loadedConfig.get(STRINGS[169]);
        if (!((customF == null)))
            fieldsF = customF.split("");

        FilterPanel panelF = new FilterPanel(this.appBase, fieldsF);
        panelF.bindTable(this.accountsTable);

        JPanel mergedF = new JPanel(new BorderLayout());

        mergedF.add(panelF, STRINGS[153]);
        mergedF.add(new JScrollPane(this.accountsTable), STRINGS[51]);
        TableSourceG tableSourceG = this.controller.getSourceG();

        this.controller.attachView(tableSourceG);
        ExportBuffer tableG = tableSourceG.getElement();
        String[] namesG = ConfigStore.getSeventhValues();
        boolean activeG = ConfigStore.isSeventhActive();
        int countG = ConfigStore.getSeventhLimit();
        ConfigStore.getSeventhName();
        PropertyBag compareValuesG = Parser.parseValues(namesG);
        PropertyBag compareLimitsG = Parser.parseLimits(namesG);
        ArrayList sortListG = ConfigStore.getSeventhList();
        ConfigStore.getPrimaryConfig();

        TreeModel treeModelG = new TreeModel(tableG, namesG);
        treeModelG.addTreeModelListener(new TreeModelListener());

        this.linesTable = new LinesTable(tableSourceG, treeModelG, namesG, ConfigStore.loadedConfig, activeG, countG, compareValuesG, compareLimitsG, sortListG, null);

        int colG = this.linesTable.getIconColumn();
        if (!((colG == -1))) {
            CellRenderer2 rendererG = new CellRenderer2(this.linesTable);
            try {
                this.linesTable.getColumnModel().getColumn(colG).setCellRenderer(rendererG);
            } catch (Exception e) {

                Log.logger.debug(Log.describe(e));
            }
        }

        tableSourceG.attachView(this.linesTable);

        this.linesTable.setExpandedIcon(IconFactory.createIcon(IconResources.getPrefixedUrl((String) this.appBase.getPropertyBag().get(STRINGS[145])), 20));
        this.linesTable.setCollapsedIcon(IconFactory.createIcon(IconResources.getPrefixedUrl((String) this.appBase.getPropertyBag().get(STRINGS[16])), 20));
        this.linesTable.setAutoCreateRowSorter(true);

        String[] fieldsG = defaultTreeColumns;
        String customG = (String) ConfigStore.loadedConfig.get(STRINGS[177]);
        if (!((customG == null)))
            fieldsG = customG.split("");

        FilterPanel panelG = new FilterPanel(this.appBase, fieldsG);
        panelG.bindTable(this.linesTable);

        JPanel mergedG = new JPanel(new BorderLayout());

        mergedG.add(panelG, STRINGS[153]);
        mergedG.add(new JScrollPane(this.linesTable), STRINGS[51]);

        TableSourceH tableSourceH = this.controller.getSourceH();
        this.controller.attachView(tableSourceH);
        ExportBuffer tableH = tableSourceH.getElement();
        String[] namesH = ConfigStore.getEighthValues();
        ConfigStore.isEighthActive();
        int countH = ConfigStore.getEighthLimit();
        ConfigStore.getEighthName();
        PropertyBag compareValuesH = Parser.parseValues(namesH);
        PropertyBag compareLimitsH = Parser.parseLimits(namesH);
        ArrayList sortListH = ConfigStore.getEighthList();
        PropertyBag configH = ConfigStore.getEighthConfig();

        TreeModel treeModelH = new TreeModel(tableH, namesH);
        treeModelH.addTreeModelListener(new TreeModelListener());

        this.chartTable = new ChartTable(tableSourceH, treeModelH, namesH, ConfigStore.loadedConfig, activeG, countH, compareValuesH, compareLimitsH, sortListH, configH);

        int colH = this.chartTable.getIconColumn();
        if (!((colH == -1))) {
            CellRenderer2 rendererH = new CellRenderer2(this.chartTable);
            try {
                this.chartTable.getColumnModel().getColumn(colH).setCellRenderer(rendererH);
            } catch (Exception e) {

                Log.logger.debug(Log.describe(e));
            }
        }

        tableSourceH.attachView(this.chartTable);

        this.chartTable.setExpandedIcon(IconFactory.createIcon(IconResources.getPrefixedUrl((String) this.appBase.getPropertyBag().get(STRINGS[145])), 20));
        this.chartTable.setCollapsedIcon(IconFactory.createIcon(IconResources.getPrefixedUrl((String) this.appBase.getPropertyBag().get(STRINGS[16])), 20));
        this.chartTable.setAutoCreateRowSorter(true);
        // Only the chart table enables horizontal scrolling.
        this.chartTable.setHorizontalScrollEnabled(true);

        String[] fieldsH = defaultTreeColumns;
        String customH = (String) ConfigStore.loadedConfig.get(STRINGS[70]);
        if (!((customH == null)))
            fieldsH = customH.split("");

        FilterPanel panelH = new FilterPanel(this.appBase, fieldsH);
        panelH.bindTable(this.chartTable);

        JPanel mergedH = new JPanel(new BorderLayout());

        mergedH.add(panelH, STRINGS[153]);
        mergedH.add(new JScrollPane(this.chartTable), STRINGS[51]);

        JPanel optionalMerged = null;

        // Everything in this block depends on the extended debug flag. When the flag is off,
        // extendedTable and optionalMerged stay null, and the matching tab is added only under the
        // same flag.
        if (Debug.MY4D_EXTENDED.isEnabled()) {

            TableSourceI tableSourceI = this.controller.getSourceI();
            this.controller.attachView(tableSourceI);
            ExportBuffer tableI = tableSourceI.getElement();
            String[] namesI = ConfigStore.getNinthValues();
            ConfigStore.isNinthActive();
            int countI = ConfigStore.getNinthLimit();
            ConfigStore.getNinthName();
            PropertyBag compareValuesI = Parser.parseValues(namesI);
            PropertyBag compareLimitsI = Parser.parseLimits(namesI);
            ArrayList sortListI = ConfigStore.getEighthList();
            PropertyBag configI = ConfigStore.getNinthConfig();

            TreeModel treeModelI = new TreeModel(tableI, namesI);
            treeModelI.addTreeModelListener(new TreeModelListener());

            this.extendedTable = new ExtendedTable(tableSourceI, treeModelI, namesI, ConfigStore.loadedConfig, activeG, countI, compareValuesI, compareLimitsI, sortListI, configI);

            int colI = this.extendedTable.getIconColumn();
            if (!((colI == -1))) {
                CellRenderer2 rendererI = new CellRenderer2(this.extendedTable);
                try {
                    this.extendedTable.getColumnModel().getColumn(colI).setCellRenderer(rendererI);
                } catch (Exception e) {

                    Log.logger.debug(Log.describe(e));
                }
            }

            tableSourceI.attachView(this.extendedTable);

            this.extendedTable.setExpandedIcon(IconFactory.createIcon(IconResources.getPrefixedUrl((String) this.appBase.getPropertyBag().get(STRINGS[145])), 20));
            this.extendedTable.setCollapsedIcon(IconFactory.createIcon(IconResources.getPrefixedUrl((String) this.appBase.getPropertyBag().get(STRINGS[16])), 20));
            this.extendedTable.setAutoCreateRowSorter(true);

            String[] fieldsI = defaultTreeColumns;
            String customI = (String) ConfigStore.loadedConfig.get(STRINGS[66]);
            if (!((customI == null)))
                fieldsI = customI.split("");

            FilterPanel panelI = new FilterPanel(this.appBase, fieldsI);
            panelI.bindTable(this.extendedTable);

            // optionalMerged is assigned only inside this flag-guarded block.
            optionalMerged = new JPanel(new BorderLayout());

            optionalMerged.add(panelI, STRINGS[153]);
            optionalMerged.add(new JScrollPane(this.extendedTable), STRINGS[51]);

        }

        // Built after every table, because the overview panel receives this frame and reads from
        // it.
        this.overviewPanel = new OverviewPanel(this);
        JPanel overviewTab = new JPanel();
        overviewTab.setLayout(new MigLayout("",

                STRINGS[83],

                STRINGS[118]));

        // The scroll pane never shows a horizontal bar, so the overview panel's width follows the
        // frame, and it always shows a vertical bar.
        this.mainScroll = new JScrollPane(this.overviewPanel);

        // Scrollbar config
        this.mainScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.mainScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // The panel is given its scroll pane before any size is computed from it.
        this.overviewPanel.setScrollPane(this.mainScroll);

        this.overviewPanel.computeHeight();

        // At this point the frame is still 1000 by 1000 from setBounds, so this is the overview's
        // initial size.
        Dimension overviewTabDimension = new Dimension(this.getWidth(), this.getHeight());

        this.mainScroll.getVerticalScrollBar().setUnitIncrement(scrollUnit);
        this.mainScroll.setSize(overviewTabDimension);

        overviewTab.add(this.mainScroll, STRINGS[174]);

        JToolBar mainToolBar = new JToolBar();
        mainToolBar.setFloatable(false);

        JButton applyButton = new JButton(STRINGS[3]);

        // Toggles the controller's active state and relabels the button: an active controller is
        // deactivated, an inactive one is activated. Either way, the overview filters are then
        // applied again and the panel is resized.
        applyButton.addActionListener(e -> {

            int[] ids2 = Project3.getIds();

            // With ids2 null, the labelled block exits right after deactivating; otherwise control
            // falls through and activates again.
            toggle: {
                if (getController().isActive()) {
                    getController().setActive(false);
                    applyButton.setText(STRINGS[173]);
                    if (ids2 == null)
                        break toggle;
                }

                getController().setActive(true);
                applyButton.setText(STRINGS[164]);
            }

            // Passes the six static OverviewPanel filters, the same set that applyFilter uses.
            controller.apply(OverviewPanel.filterA, OverviewPanel.filterB, OverviewPanel.filterC, OverviewPanel.filterD, OverviewPanel.filterE, OverviewPanel.filterF);

            // The new height together with the frame's current width becomes the overview's
            // preferred size, so the scroll range tracks the content.
            int newHeight = this.overviewPanel.computeHeight();

            Dimension newDim = new Dimension(this.getWidth(), newHeight);

            this.overviewPanel.setPreferredSize(newDim);

            this.repaint();
        });

        mainToolBar.add(applyButton);
        overviewTab.add(mainToolBar, STRINGS[55]);
        this.overviewPanel.setPreferredSize(overviewTabDimension);

        // The field is cleared and the controller's selection set to null before the new
        // PreviewPanel is constructed with this frame.
        this.reportPanel = null;
        this.controller.setSelection((TreeNode) null);
        this.reportPanel = new PreviewPanel(this, null);

        JScrollPane scrollPane = new JScrollPane(this.reportPanel);

        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        this.reportPanel.setScrollPane(scrollPane);

        // The report panel's computed height, combined with the frame width, sets its initial
        // preferred size, as the overview does.
        int reportHeight = this.reportPanel.computeHeight();

        Dimension reportDim = new Dimension(this.getWidth(), reportHeight);

        scrollPane.getVerticalScrollBar().setUnitIncrement(scrollUnit);
        this.reportPanel.setPreferredSize(reportDim);

        // Built after properties has been replaced, because each button's icon and command come
        // from those settings.
        JToolBar toolBar = createToolBar();

        // The FlowLayout is replaced by MigLayout on the next line.
        JPanel rootTabbedContainer = new JPanel(new FlowLayout(FlowLayout.CENTER));

        rootTabbedContainer.setLayout(new MigLayout("", STRINGS[52], STRINGS[91]));
        this.tabs = new JTabbedPane();
        // Tab indexes follow insertion order: overview 0, report 1, then the table tabs. The sixth
        // source's tab is added at 6, before the fifth source's tab at 7, and the map values match
        // that order.
        this.tabs.addTab(STRINGS[27], null, overviewTab, STRINGS[195]);
        this.tabIndexByName.put(STRINGS[4], Integer.valueOf(0));
        this.tabs.addTab(STRINGS[75], null, scrollPane, STRINGS[45]);

        this.tabIndexByName.put(STRINGS[178], Integer.valueOf(1));
        this.tabs.addTab(STRINGS[17], null, mergedA, STRINGS[87]);
        this.tabIndexByName.put(STRINGS[149], Integer.valueOf(2));
        this.tabs.addTab(STRINGS[196], null, mergedB, STRINGS[30]);
        this.tabIndexByName.put(STRINGS[108], Integer.valueOf(3));
        this.tabs.addTab(STRINGS[43], null, mergedC, STRINGS[33]);
        this.tabIndexByName.put(STRINGS[155], Integer.valueOf(4));
        this.tabs.addTab(STRINGS[142], null, mergedD, STRINGS[97]);
        this.tabIndexByName.put(STRINGS[141], Integer.valueOf(5));
        this.tabs.addTab(STRINGS[175], null, mergedF, STRINGS[34]);
        this.tabIndexByName.put(STRINGS[100], Integer.valueOf(6));
        this.tabs.addTab(STRINGS[120], null, mergedE, STRINGS[71]);
        this.tabIndexByName.put(STRINGS[201], Integer.valueOf(7));
        this.tabs.addTab(STRINGS[36], null, mergedG, STRINGS[200]);
        this.tabIndexByName.put(STRINGS[140], Integer.valueOf(8));
        this.tabs.addTab(STRINGS[76], null, mergedH, STRINGS[9]);
        this.tabIndexByName.put(STRINGS[106], Integer.valueOf(9));

        if (Debug.MY4D_EXTENDED.isEnabled()) {
            // The extended tab takes index 10, and buildTabSummary has no branch for it.
            this.tabs.addTab(STRINGS[125], null, optionalMerged, STRINGS[133]);
            this.tabIndexByName.put(STRINGS[202], Integer.valueOf(10));
        }

        // TabChangeListener receives this frame so it can react to tab switches.
        this.tabs.addChangeListener(new TabChangeListener(this));

        rootTabbedContainer.add(this.tabs, STRINGS[156]);

        int maxSupportedZoom = 32;
        String actionIcon = STRINGS[5];
        String actionCommand = STRINGS[182];

        // The tooltip Messages is built from buildTabSummary now, while the first tab is selected,
        // because JTabbedPane selects the first tab added. This must run after tabs and the index
        // map exist.
        this.actionButton = ButtonFactory.create(null, actionIcon, actionIcon, actionIcon, actionIcon, actionCommand, null, new ToolAction0(this, ""), new Messages(null, buildTabSummary()), maxSupportedZoom);
        this.actionButton.setSelected(false);

        rootTabbedContainer.add(this.actionButton, STRINGS[176]);

        // Integer division of the nanosecond period: 33,333,333 ns at 30 Hz gives 33 ms.
        long clockPeriodMillis = this.refreshPeriodNanos / 1_000_000;
        this.clock = new TreeModel2(clockPeriodMillis);

        // Needs both the clock and the controller, so it runs after the clock is created.
        syncTimeWindow();

        // A single-thread scheduler whose thread gets a STRINGS name, so the clock ticks off the
        // event dispatch thread.
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r);
            thread.setName(STRINGS[139]);
            return thread;
        });
        // Fixed-rate ticks begin immediately, with no initial delay, at the millisecond period.
        scheduler.scheduleAtFixedRate(this.clock, 0L, clockPeriodMillis, TimeUnit.MILLISECONDS);

        this.timerTask = new MainFrame4(this.clock, this, STRINGS[69]);

        this.clock.addListener(getOverviewPanel());
        this.clock.addListener(getReportPanel());
        // Defaults joins the clock listeners only when the registry context has a default.
        if (!((AppRegistry.getContext().getDefault() == null))) {
            Defaults defaults = Defaults.getInstance();
            this.clock.addListener(defaults);
        }

        JPanel mainContent = new JPanel();
        mainContent.setLayout(new BorderLayout());
        // The toolbar and the tab container use the same two constraint strings as the table tab
        // panels.
        mainContent.add(STRINGS[153], toolBar);
        mainContent.add(STRINGS[51], rootTabbedContainer);
        this.setContentPane(mainContent);
        int activeTabIndex = this.tabs.getSelectedIndex();
        // The preferred height of 4000 is independent of the 1000-pixel height set by setBounds.
        Dimension dimension = new Dimension(this.getWidth(), 4000);

        this.setPreferredSize(dimension);
        this.setFocusable(true);
        this.requestFocusInWindow();
        if (!((ids == null)))

            Logger2.log("");
    }

    /**
     * Builds the help text: a header, a display segment when STRINGS[84] is non-null, lines for
     * the selected tab each ending with STRINGS[18], and then two closing strings.
     */
    public String buildTabSummary() {
        int[] ids = Project3.getIds();
        String display = STRINGS[84];
        String prefix = STRINGS[126];
        String label = prefix + STRINGS[135];

        if (!((display == null))) {
            label = label + STRINGS[80] + display + STRINGS[190];
        }

        int selectedIndex = this.tabs.getSelectedIndex();
        // without ids the tab checks form an else-if chain
        summary: {
            // Each branch looks up its tab's index by key, so adding a tab needs both a put in the
            // constructor and a branch here; tabs with no branch, such as the extended one, get
            // only the header and the closing strings.
            if (selectedIndex == this.tabIndexByName.get(STRINGS[4]).intValue()) {
                label = label + STRINGS[109] + STRINGS[117] + STRINGS[160] + STRINGS[37] + STRINGS[60] + STRINGS[189] + STRINGS[18];
                label = label + STRINGS[61] + STRINGS[78] + STRINGS[189] + STRINGS[18];
                label = label + STRINGS[158] + STRINGS[110] + STRINGS[62] + STRINGS[18];
                label = label + STRINGS[96] + STRINGS[101] + STRINGS[18];
                label = label + STRINGS[157] + STRINGS[154] + STRINGS[10] + STRINGS[18];
                if (ids == null)
                    break summary;
            }

            if (this.tabs.getSelectedIndex() == this.tabIndexByName.get(STRINGS[178]).intValue()) {
                label = label + STRINGS[58] + STRINGS[189] + STRINGS[18];
                label = label + STRINGS[123] + STRINGS[57] + STRINGS[189] + STRINGS[18];
                label = label + STRINGS[92] + STRINGS[102] + STRINGS[1] + STRINGS[18];
                label = label + STRINGS[192] + STRINGS[128] + STRINGS[18];
                if (ids == null)
                    break summary;
            }

            if (this.tabs.getSelectedIndex() == this.tabIndexByName.get(STRINGS[149]).intValue()) {
                label = label + STRINGS[50] + STRINGS[186] + STRINGS[18];
                label = label + STRINGS[95] + STRINGS[163] + STRINGS[18];
                if (ids == null)
                    break summary;
            }

            if (this.tabs.getSelectedIndex() == this.tabIndexByName.get(STRINGS[108]).intValue()) {
                label = label + STRINGS[114] + STRINGS[103] + STRINGS[18];
                label = label + STRINGS[77] + STRINGS[138] + STRINGS[18];
                if (ids == null)
                    break summary;
            }

            if (this.tabs.getSelectedIndex() == this.tabIndexByName.get(STRINGS[155]).intValue()) {
                label = label + STRINGS[98] + STRINGS[147] + STRINGS[18];
                if (ids == null)
                    break summary;
            }

            if (this.tabs.getSelectedIndex() == this.tabIndexByName.get(STRINGS[141]).intValue()) {
                label = label + STRINGS[115] + STRINGS[161] + STRINGS[18];
                label = label + STRINGS[170] + STRINGS[116] + STRINGS[18];
                label = label + STRINGS[26] + STRINGS[162] + STRINGS[18];
                if (ids == null)
                    break summary;
            }

            if (this.tabs.getSelectedIndex() == this.tabIndexByName.get(STRINGS[100]).intValue()) {
                label = label + STRINGS[137] + STRINGS[112] + STRINGS[18];
                label = label + STRINGS[94] + STRINGS[150] + STRINGS[18];
                label = label + STRINGS[20] + STRINGS[11] + STRINGS[18];
                if (ids == null)
                    break summary;
            }

            if (this.tabs.getSelectedIndex() == this.tabIndexByName.get(STRINGS[201]).intValue()) {
                label = label + STRINGS[136] + STRINGS[184] + STRINGS[18];
                label = label + STRINGS[41] + STRINGS[171] + STRINGS[18];
                label = label + STRINGS[172] + STRINGS[131] + STRINGS[18];
                label = label + STRINGS[22] + STRINGS[44] + STRINGS[18];
                label = label + STRINGS[29] + STRINGS[38] + STRINGS[18];
                if (ids == null)
                    break summary;
            }

            if (this.tabs.getSelectedIndex() == this.tabIndexByName.get(STRINGS[140]).intValue()) {
                label = label + STRINGS[28] + STRINGS[85] + STRINGS[18];
                if (ids == null)
                    break summary;
            }

            // The last branch, for the chart tab at index 9, needs no break because the block ends
            // after it.
            if (this.tabs.getSelectedIndex() == this.tabIndexByName.get(STRINGS[106]).intValue()) {
                label = label + STRINGS[179] + STRINGS[130] + STRINGS[18];
            }
        }

        // The closing strings are appended whichever tab is selected.
        label = label + STRINGS[72];
        label = label + STRINGS[111];
        return label;
    }

    /**
     * Buttons appear left to right in the order they are added; the extended-only buttons sit
     * between the stash button and the download button.
     */
    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);

        // The toggle's initial selection mirrors isAlwaysOnTop, so it starts in step with the
        // window.
        this.alwaysOnTopToggle = ButtonFactory.createToggle(null, STRINGS[59], STRINGS[99], STRINGS[113], STRINGS[167], STRINGS[143], null,
                new ToolAction1(this, "", this), new Messages(STRINGS[31]), 32);
        this.alwaysOnTopToggle.setSelected(this.isAlwaysOnTop());
        toolBar.add(this.alwaysOnTopToggle);

        // A disabled button with empty labels, placed after the toggle to separate it from the
        // action buttons.
        JButton spacerButton = ButtonFactory.create(Messages.TOOLBAR, "", "", "", "", "", "", null, null, 32);
        spacerButton.setEnabled(false);
        toolBar.add(spacerButton);

        // For each action button, the icon path is the last piece of one property and the command
        // is another property without its last piece; the same icon serves all four button states.
        String imagePathNewWeek = getLastToken(STRINGS[148]);
        String commandNewWeek = dropLastToken(STRINGS[105]);

        toolBar.add(ButtonFactory.create(Messages.TOOLBAR, imagePathNewWeek, imagePathNewWeek, imagePathNewWeek, imagePathNewWeek, commandNewWeek,
                null, new ToolAction2(this, "", this), new Messages(STRINGS[13]), 32));

        String imagePathNewEvent = getLastToken(STRINGS[47]);
        String commandNewEvent = dropLastToken(STRINGS[0]);

        toolBar.add(ButtonFactory.create(Messages.TOOLBAR, imagePathNewEvent, imagePathNewEvent, imagePathNewEvent, imagePathNewEvent, commandNewEvent,
                null, new ToolAction3(this, "", this), new Messages(STRINGS[187]), 32));

        String imagePathNewModule = getLastToken(STRINGS[144]);
        String commandNewModule = dropLastToken(STRINGS[183]);

        toolBar.add(ButtonFactory.create(Messages.TOOLBAR, imagePathNewModule, imagePathNewModule, imagePathNewModule, imagePathNewModule, commandNewModule,
                null, new ToolAction4(this, "", this), new Messages(STRINGS[81]), 32));

        String imagePathNewResource = getLastToken(STRINGS[152]);
        String commandNewResource = dropLastToken(STRINGS[46]);

        toolBar.add(ButtonFactory.create(Messages.TOOLBAR, imagePathNewResource, imagePathNewResource, imagePathNewResource, imagePathNewResource, commandNewResource,
                null, new ToolAction5(this, "", this), new Messages(STRINGS[124]), 32));

        String imagePathNewTask = getLastToken(STRINGS[65]);
        String commandNewTask = dropLastToken(STRINGS[23]);

        toolBar.add(ButtonFactory.create(Messages.TOOLBAR, imagePathNewTask, imagePathNewTask, imagePathNewTask, imagePathNewTask, commandNewTask, null,
                new ToolAction6(this, "", this), new Messages(STRINGS[42]), 32));

        String imagePathSave = getLastToken(STRINGS[93]);
        String commandSave = dropLastToken(STRINGS[40]);

        toolBar.add(ButtonFactory.create(Messages.TOOLBAR, imagePathSave, imagePathSave, imagePathSave, imagePathSave, commandSave, null,
                new SaveDataAction(this, "", this), new Messages(STRINGS[127]), 32));

        String imagePathStash = getLastToken(STRINGS[146]);
        String commandStash = dropLastToken(STRINGS[67]);

        toolBar.add(ButtonFactory.create(Messages.TOOLBAR, imagePathStash, imagePathStash, imagePathStash, imagePathStash, commandStash, null,
                new ExportArchiveAction(this, "", this), new Messages(STRINGS[8]), 32));

        if (Debug.MY4D_EXTENDED.isEnabled()) {
            // Both extended buttons read key 67 for their icon and command, the same key the stash
            // button uses for its command.
            String imagePathHistory = getLastToken(STRINGS[67]);
            String commandHistory = dropLastToken(STRINGS[67]);

            toolBar.add(ButtonFactory.create(Messages.TOOLBAR, imagePathHistory, imagePathHistory, imagePathHistory, imagePathHistory, commandHistory,
                    null, new ToolAction9(this, "", this), new Messages(STRINGS[181]), 32));

            String imagePathSearch = getLastToken(STRINGS[67]);
            String commandSearch = dropLastToken(STRINGS[67]);

            toolBar.add(ButtonFactory.create(Messages.TOOLBAR, imagePathSearch, imagePathSearch, imagePathSearch, imagePathSearch, commandSearch,
                    null, new ToolAction10(this, "", this), new Messages(STRINGS[2]), 32));
        }

        String imagePathDownload = getLastToken(STRINGS[54]);
        String commandDownload = dropLastToken(STRINGS[86]);

        toolBar.add(ButtonFactory.create(Messages.TOOLBAR, imagePathDownload, imagePathDownload, imagePathDownload, imagePathDownload, commandDownload,
                null, new ToolAction11(this, ""), new Messages(STRINGS[15]), 32));

        String imagePathExport = getLastToken(STRINGS[134]);
        String commandExport = dropLastToken(STRINGS[151]);

        toolBar.add(ButtonFactory.create(Messages.TOOLBAR, imagePathExport, imagePathExport, imagePathExport, imagePathExport, commandExport,
                null, new ExportDataAction(this, "", this), new Messages(STRINGS[194]), 32));

        String imagePathUpload = getLastToken(STRINGS[193]);
        String commandUpload = dropLastToken(STRINGS[122]);

        toolBar.add(ButtonFactory.create(Messages.TOOLBAR, imagePathUpload, imagePathUpload, imagePathUpload, imagePathUpload, commandUpload,
                null, new ToolAction13(this, ""), new Messages(STRINGS[180]), 32));

        String imagePathImport = getLastToken(STRINGS[32]);
        String commandImport = dropLastToken(STRINGS[188]);

        toolBar.add(ButtonFactory.create(Messages.TOOLBAR, imagePathImport, imagePathImport, imagePathImport, imagePathImport, commandImport,
                null, new ToolAction14(this, ""), new Messages(STRINGS[53]), 32));

        // These four plain buttons use translated text and tooltips from Messages.format rather
        // than ButtonFactory icons.
        toolBar.add(createButton(Messages.format("Records"), Messages.format("Open the records browser"),
                e -> openRecordsBrowser()));
        toolBar.add(createButton(Messages.format("Object check"), Messages.format("Open the object-check editor"),
                e -> openObjectCheck()));
        // The tag-tree tool is started with the same application context as this frame.
        toolBar.add(createButton(Messages.format("Tag tree"), Messages.format("Open the tag-tree tool"),
                e -> MainController.start(this.appBase)));
        toolBar.add(createButton(Messages.format("Go to date"), Messages.format("Show the overview and the report at a date"),
                new RepaintAction(this, "")));

        return toolBar;
    }

    /** Opens the records browser over the project's models; the planner's settings give its columns. */
    void openRecordsBrowser() {
        ConfigSettings.apply(ConfigStore.loadedConfig);
        AppSettings.load(ConfigStore.loadedConfig); // the part types: the records' kinds
        // A new MainFrame3 is constructed on every call, so each click opens a separate records
        // window.
        new MainFrame3(this.appBase, ConfigStore.loadedConfig, "records", new PropertyBag()).showWindow(true);
    }

    /** Opens the object-check editor (one window: shown again when open) with the planner's settings. */
    void openObjectCheck() {
        MainFrame editor = MainFrame.getInstance();
        AppSettings.load(ConfigStore.loadedConfig);
        // An existing editor is reused only while it is displayable; a disposed one is replaced by
        // a new MainFrame.
        if (editor == null || !editor.isDisplayable())
            editor = new MainFrame(this.appBase, ConfigStore.loadedConfig, "objectcheck", new PropertyBag());
        editor.setPanelsVisible(true);
    }

    private static JButton createButton(String text, String tooltip, ActionListener listener) {
        JButton button = new JButton(text);
        button.setToolTipText(tooltip);
        button.addActionListener(listener);
        return button;
    }

    public void syncTimeWindow() {
        // With no items, both the start and the end of the clock window take the clock's default
        // time; otherwise they take the controller's start and end times.
        ArrayList localArrayList = getController().getItems();

        this.clock.setCurrentTime((localArrayList.size() == 0) ? this.clock.getDefaultTime()
                : getController().getStartTime());

        this.clock.setRange((localArrayList.size() == 0) ? this.clock.getDefaultTime()
                : getController().getEndTime());

        // The millisecond bounds are copied from the dates just set, so they must follow the two
        // setters.
        this.clock.setStartMillis(this.clock.getCurrentTime().getTime());
        this.clock.setEndMillis(this.clock.getRange().getTime());

        repaint();
    }

    /**
     * Returns the controller's select result unchanged; the overview filters are applied again
     * only once the overview panel exists.
     */
    public boolean applyFilter(String s) {
        boolean result = this.controller.select(s);
        if (!((this.overviewPanel == null))) {
            this.controller.apply(OverviewPanel.filterA, OverviewPanel.filterB, OverviewPanel.filterC, OverviewPanel.filterD, OverviewPanel.filterE, OverviewPanel.filterF);
        }

        return result;
    }

    /**
     * obj must be a PropertyBag whose STRINGS[197] entry is a list of ActivityGroup. Each group
     * needs at least two activities and one project node.
     */
    public void showDetailsDialog(Object obj) {
        int[] ids = Project3.getIds();
        System.out.println(STRINGS[129]);
        PropertyBag data = (PropertyBag) obj;
        ArrayList<ActivityGroup> groups = (ArrayList<ActivityGroup>) data.get(STRINGS[197]);

        String[] columns = { STRINGS[48], STRINGS[119], STRINGS[63], STRINGS[35], STRINGS[199], STRINGS[24] };
        // Six columns; the last one holds a Boolean that starts false for each row and marks the
        // row as chosen.
        final DefaultTableModel model = new DefaultTableModel(null, columns);

        // A separate frame, disposed on close, so closing it leaves the main window open.
        final JFrame frame = new JFrame(STRINGS[90]);
        final JTable table = new ModelTable(this, model);
        table.setPreferredScrollableViewportSize(table.getPreferredSize());

        JScrollPane scrollPane = new JScrollPane(table);
        JButton openButton = new JButton(STRINGS[68]);

        // Row i maps to groups.get(i) because rows are added in list order. For each checked row,
        // the first node's model is opened and the dialog is disposed; the loop continues, so
        // several checked rows each open their attachment.
        openButton.addActionListener(e -> {
            int[] ids2 = Project3.getIds();

            // when ids2 is set, the first row is visited without checking the bound
            for (int i = 0; i < model.getRowCount() || (i == 0 && ids2 != null); i++) {

                if ((boolean) model.getValueAt(i, 5)) {
                    ActivityGroup group = groups.get(i);

                    Attachment sourceItem = ((ProjectNode) group.getProjectNodes().get(0)).getModel();

                    appBase.openAttachment(sourceItem, null, false, Settings2.MODE_DEFAULT);

                    frame.dispose();
                }
            }
        });

        JPanel container = new JPanel();
        container.setLayout(new BorderLayout());
        container.add(STRINGS[19], scrollPane);
        container.add(STRINGS[6], openButton);
        // pack() follows this preferred size, so the dialog opens at 1000 by 1000.
        container.setPreferredSize(new Dimension(1000, 1000));

        // when ids is set, the first group is visited without checking the bound
        for (int index = 0; index < groups.size() || (index == 0 && ids != null); index++) {
            ActivityGroup group = groups.get(index);

            Activity a1 = (Activity) group.getActivityList().get(0);
            Activity a2 = (Activity) group.getActivityList().get(1);

            // Owner names are prefixed with a space when present. The fifth column falls back to
            // the first node's display name, so a group with one node shows the same name in
            // columns four and five.
            Object[] row = {
                    group.getName(),
                    (a1.getOwner() == null ? "" : a1.getOwner().getName() + " ") + a1.getName(),
                    (a2.getOwner() == null ? "" : a2.getOwner().getName() + " ") + a2.getName(),
                    ((ProjectNode) group.getProjectNodes().get(0)).getModel().getDisplayName(),
                    (group.getProjectNodes().size() >= 2) ? ((ProjectNode) group.getProjectNodes().get(1)).getModel()
                            .getDisplayName()
                            : ((ProjectNode) group.getProjectNodes().get(0)).getModel().getDisplayName(),
                    Boolean.valueOf(false)
            };

            model.addRow(row);
        }

        frame.add(container);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setLocation(150, 150);
        frame.setVisible(true);
    }

    @Override
    public void onTimeUpdate(FrameEvent event) {
        Calendar time = this.controller.getTime();

        // Calendar fields 11, 12, 13, 1, 2 and 5 are HOUR_OF_DAY, MINUTE, SECOND, YEAR, MONTH and
        // DAY_OF_MONTH; MONTH is zero-based both here and in set, so it passes through unchanged.
        int currentHour = time.get(11);
        int currentMinute = time.get(12);
        int currentSecond = time.get(13);
        int year = time.get(1);
        int month = time.get(2);
        int day = time.get(5);

        // set leaves the calendar's milliseconds as they were; only fields from year down to
        // second are copied.
        this.overviewPanel.getCalendar().set(year, month, day, currentHour, currentMinute, currentSecond);

        int newHeight = this.overviewPanel.computeHeight();
        Dimension newDim = new Dimension(this.getWidth(), newHeight);

        this.mainScroll.getVerticalScrollBar().setUnitIncrement(scrollUnit);

        this.overviewPanel.setPreferredSize(newDim);
        // revalidate makes the enclosing scroll pane lay out again with the new preferred height.
        this.overviewPanel.revalidate();
    }

    /**
     * This and the callbacks that follow do nothing; only the two time updates change the frame.
     */
    @Override
    public void onStart(FrameEvent e) {
    }

    @Override
    public void onStop(FrameEvent e) {
    }

    @Override
    public void onPause(FrameEvent e) {
    }

    @Override
    public void onResume(FrameEvent e) {
    }

    @Override
    public void onReset(FrameEvent e) {
    }

    @Override
    public void onLoad(FrameEvent e) {
    }

    @Override
    public void onSave(FrameEvent e) {
    }

    @Override
    public void onTimeUpdateDefault(FrameEvent e) {
        Calendar time = this.controller.getTime();
        if (time == null)
            time = Calendar.getInstance();
        int hour = time.get(11);
        int minute = time.get(12);
        int second = time.get(13);
        int year = time.get(1);
        int month = time.get(2);
        int day = time.get(5);

        this.overviewPanel.getCalendar().set(year, month, day, hour, minute, second);

        int newHeight = this.overviewPanel.computeHeight();
        Dimension newDim = new Dimension(this.getWidth(), newHeight);

        this.mainScroll.getVerticalScrollBar().setUnitIncrement(scrollUnit);

        this.overviewPanel.setPreferredSize(newDim);

        this.overviewPanel.revalidate();
    }

    @Override
    public void onOpen(FrameEvent e) {
    }

    @Override
    public void onClose(FrameEvent e) {
    }

    @Override
    public void onDispose(FrameEvent e) {
    }

    @Override
    public void onSelect(FrameEvent e) {
    }

    @Override
    public void onChange(FrameEvent e) {
    }

    @Override
    public void onEvent(FrameEvent e) {
    }

    @Override
    public void onUpdate(FrameEvent e) {
    }

    @Override
    public void onFocus(FrameEvent e) {
    }

    @Override
    public void onBlur(FrameEvent e) {
    }

    @Override
    public void onShow(FrameEvent e) {
    }

    @Override
    public void onHide(FrameEvent e) {
    }

    @Override
    public void onSize(FrameEvent e) {
    }

    @Override
    public void onMove(FrameEvent e) {
    }

    @Override
    public void onEnable(FrameEvent e) {
    }
}

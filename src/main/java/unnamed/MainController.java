/*
 * Builds and runs a single tool window: a tree-table view of the current frame's item table with a
 * filter panel above it, plus a toolbar that drives import, export and result reporting. The
 * static initializer fills a 112-entry string table once per class load, and the labels, layout
 * constraints and messages below read from it by index. start creates the one instance lazily and
 * shows it, and the constructor wires the view, filter panel and toolbar into the frame. Export
 * runs on a background thread through the report controller and finishes on the Swing event
 * thread, while import runs synchronously inside its button action. Static fields (export
 * directory, always-on-top flag, window size, debug flag) are shared by every instance and outlive
 * window disposal.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MainController implements KeyHandler, Supplier<JFrame>
{
	/**
	 * Input counts as enabled exactly when inputLocked is clear; handleKey uses the same flag to
	 * decide whether to swallow navigation keys.
	 */
	@Override
	public boolean isInputEnabled()
	{
		return ! inputLocked;
	}
	public DialogRegistry getHost() { return host; }
	/**
	 * Dialog registry passed to start; supplies the main frame, the selection model and the panel
	 * builder used by the export progress dialog.
	 */
	private DialogRegistry host = null;
	/**
	 * Package-visible lock flag; while it is set, isInputEnabled reports false and handleKey
	 * consumes navigation keys.
	 */
	boolean inputLocked = false;
/**
 * Always-on-top toggle; each toolbar rebuild replaces it with a new button, and its initial
 * selection comes from alwaysOnTop.
 */
JRadioButton toggleButton = null;

/**
 * Decoded string table filled by the static initializer; every index used in this class must stay
 * below its 112 entries.
 */
private static final String[] strings;
/**
 * Single instance created by start and reused by later calls.
 */
private static MainController instance;
/**
 * The window itself, a WindowGuard built around this controller; exposed through get().
 */
JFrame frame;
private ReportController controller;
private JToolBar toolBar;
/**
 * Mirror of the toolbar checkbox, passed to exportFiles when an export runs; reset to false
 * whenever the toolbar is rebuilt.
 */
private boolean checkboxSelected;
/**
 * Last directory chosen for export, used as the starting location of both file choosers; null
 * until the first export choice.
 */
private static File exportDir;
private static boolean debugMode;
/**
 * Applied to the frame at construction and used as the toggle's initial state.
 */
static boolean alwaysOnTop;
/**
 * Frame size applied after pack, so it overrides the packed preferred size; 1000 by 800 unless
 * changed.
 */
static Dimension windowSize;

/**
 * One-element label set given to the filter panel when no custom labels are configured.
 */
private static final String[] defaultLabels;
    static
    {
      // Decode the string table: chunks of the first block use key 7, those of the second key 54
      String[] decoded = new String[112];
      // Number of entries written so far, which is also the next free slot in decoded.
      int count = 0;
      String packed = "4<2pRK\016|ax(\030\005\0374g\"*DMk6{\036\003\033(d4}\030\022R(v'w\004WUitfq\000\022Lm}24\030\030\001|{#4\017\037N{v(4\012\030Mlv44\015\004\001i32q\024\003\001nz*qB\014Dr$q\000WRkr*qV*(Q)`\004WRkr*q\037W@xc*mL\003N(g.qLDe(e/q\033W@|3)z\017\022\017\004~z#c\0164qx@\003\030Mjr4(C\025\037\004-=vr\003xz(\021A~6{\036\003\001i32u\013WMa`2\005{p'x\011\035Mk6{\036\003Hftf`\004\022\001|r!4\011\033Dev(`\037Y\017&\030K{){\037\022\001|{#4\011\017Qga24\012\030Mlv4\027(g/y\011\004\001|{#4\002\030Ser*4\037\036[m=\026A}0u\000\036E(~'f\007\022S(`%u\000\022\033(\007zv5a\000\003R\017mk6{\036\003\014{v*q\017\003Dl\0124z+sL\004Sk.d/[p'x\011\004\001guf`\004\022\001er4\177\011\005R(r(pL\033@jv*gL\036O(g.qLDe(e/q\033\027(g/y\011\004\001|{#4\002\030Ser*4\037\036[m=\017(;({\030W@(}3y\016\022S!\003|k2\0124<2pRK\016|ax\024Dr$q\000\004\001ia#4\010\005@\177}fu\030W\0234{2y\000I\035j|\"mRKUiq*qR#(g'sL\022Mm~#z\030\004\001k|3x\010WOggfv\011WHec)f\030\022E\0044q4*\025A}0u\000\036E(\177'v\011\033\001{p'x\011M\001\"[{)cL\003Im34q\034\030S|3)rL\003Im3*u\037\003\001mk6{\036\003\0114<2pRKUl-\013xz(9\034\005D{`#p\"\\{#4\012\036Mm3=$\021WIg\177\"gL\031N(g'sL\022Mm~#z\030\004\031A~6{\036\003\001i32u\013WMa`24D\023Djf!=\006Kv(`\011\005\0244g4*P\003E(p)x\037\007@f.d&NI\013Cv#dL\030O(g)d)Cv#d\037WU`vfc\005\031Egdfu\016\030Wm32|\011WN|{#fL\000Hfw)c\037Y,G}*mL\003Im34{\033\004\001|{'`L\032@|p.4\015\033M(g.qL\000Nzw54\037\003@q=\007|r!`\036\022D\006Nz*`\011\005\007zv5a\000\003R+(V'w\004WSgdf}\037W@(g'sL\022Mm~#z\030WVag.4\005\003R(e'x\031\022R3\030(g/y\011\004\001|{#4\002\030Ser*4\037\036[m:h'\\j6qL\000Nzw54\005\031\001|{#4\012\036Ddwfu\016\030Wm32|\011WUzv#.\003k`0!K\177)g\011WU`vfc\005\031Egdf`\003WDfwf`\004\022\001||)xB\004`v*d\005F|4`\004\016F|24\005\032Qga2q\010M\0019\\{#4\030\030Nd35|\003\000R(g.qL\003@o3#x\011\032Dfg54\003\021\001|{#4\034\005Nbv%`L\026R(rf`\036\022D&\026@v*dVWR`|1gL\003Ia`f`\011\017U&\0244g4*P\003E(p)x\037\007@f.d&NI\0364<2pRK\016|ax(\030\005\0374g\"4\017\030M{c'zQU\023*-\025Er4\177\011\005R(r4qL\023Sid(4\015\003\001\014xz(9\037\022Mmp2q\010\005|r$x\011 4<2pRK\016|ax(C\003@j\177#*PXCgw?*PXI|~**\031*31}\010\003I51w\"NWImz!|\030J\0039%d*\010\\r!4\030\005Dm\016zv6{\036\003\014xa#g\037\022E\015Er4\177\011\005\001{p'x\011M\006Kv(`\011\005\010{f$`\005\003Mm\006mk6{\036\003\021ap)z\037XUit2f\011\022\017{e!3(`#x\011\024U(rff\003\000\001||fg\011\033Dkgf`\004\022\001m\177#y\011\031U(z(4\030\037D(c4{\006\022B|=\006Mk6{\036\003";
      int packedLength = "4<2pRK\016|ax(\030\005\0374g\"*DMk6{\036\003\033(d4}\030\022R(v'w\004WUitfq\000\022Lm}24\030\030\001|{#4\017\037N{v(4\012\030Mlv44\015\004\001i32q\024\003\001nz*qB\014Dr$q\000WRkr*qV*(Q)`\004WRkr*q\037W@xc*mL\003N(g.qLDe(e/q\033W@|3)z\017\022\017\004~z#c\0164qx@\003\030Mjr4(C\025\037\004-=vr\003xz(\021A~6{\036\003\001i32u\013WMa`2\005{p'x\011\035Mk6{\036\003Hftf`\004\022\001|r!4\011\033Dev(`\037Y\017&\030K{){\037\022\001|{#4\011\017Qga24\012\030Mlv4\027(g/y\011\004\001|{#4\002\030Ser*4\037\036[m=\026A}0u\000\036E(~'f\007\022S(`%u\000\022\033(\007zv5a\000\003R\017mk6{\036\003\014{v*q\017\003Dl\0124z+sL\004Sk.d/[p'x\011\004\001guf`\004\022\001er4\177\011\005R(r(pL\033@jv*gL\036O(g.qLDe(e/q\033\027(g/y\011\004\001|{#4\002\030Ser*4\037\036[m=\017(;({\030W@(}3y\016\022S!\003|k2\0124<2pRK\016|ax\024Dr$q\000\004\001ia#4\010\005@\177}fu\030W\0234{2y\000I\035j|\"mRKUiq*qR#(g'sL\022Mm~#z\030\004\001k|3x\010WOggfv\011WHec)f\030\022E\0044q4*\025A}0u\000\036E(\177'v\011\033\001{p'x\011M\001\"[{)cL\003Im34q\034\030S|3)rL\003Im3*u\037\003\001mk6{\036\003\0114<2pRKUl-\013xz(9\034\005D{`#p\"\\{#4\012\036Mm3=$\021WIg\177\"gL\031N(g'sL\022Mm~#z\030\004\031A~6{\036\003\001i32u\013WMa`24D\023Djf!=\006Kv(`\011\005\0244g4*P\003E(p)x\037\007@f.d&NI\013Cv#dL\030O(g)d)Cv#d\037WU`vfc\005\031Egdfu\016\030Wm32|\011WN|{#fL\000Hfw)c\037Y,G}*mL\003Im34{\033\004\001|{'`L\032@|p.4\015\033M(g.qL\000Nzw54\037\003@q=\007|r!`\036\022D\006Nz*`\011\005\007zv5a\000\003R+(V'w\004WSgdf}\037W@(g'sL\022Mm~#z\030WVag.4\005\003R(e'x\031\022R3\030(g/y\011\004\001|{#4\002\030Ser*4\037\036[m:h'\\j6qL\000Nzw54\005\031\001|{#4\012\036Ddwfu\016\030Wm32|\011WUzv#.\003k`0!K\177)g\011WU`vfc\005\031Egdf`\003WDfwf`\004\022\001||)xB\004`v*d\005F|4`\004\016F|24\005\032Qga2q\010M\0019\\{#4\030\030Nd35|\003\000R(g.qL\003@o3#x\011\032Dfg54\003\021\001|{#4\034\005Nbv%`L\026R(rf`\036\022D&\026@v*dVWR`|1gL\003Ia`f`\011\017U&\0244g4*P\003E(p)x\037\007@f.d&NI\0364<2pRK\016|ax(\030\005\0374g\"4\017\030M{c'zQU\023*-\025Er4\177\011\005R(r4qL\023Sid(4\015\003\001\014xz(9\037\022Mmp2q\010\005|r$x\011 4<2pRK\016|ax(C\003@j\177#*PXCgw?*PXI|~**\031*31}\010\003I51w\"NWImz!|\030J\0039%d*\010\\r!4\030\005Dm\016zv6{\036\003\014xa#g\037\022E\015Er4\177\011\005\001{p'x\011M\006Kv(`\011\005\010{f$`\005\003Mm\006mk6{\036\003\021ap)z\037XUit2f\011\022\017{e!3(`#x\011\024U(rff\003\000\001||fg\011\033Dkgf`\004\022\001m\177#y\011\031U(z(4\030\037D(c4{\006\022B|=\006Mk6{\036\003".length();
      // Length of the first chunk only; each later chunk's length is the character stored right
      // after the preceding chunk.
      char chunkLength = '\u0012';
      setDebugMode(false);
      // Starts at -1 because the substring call pre-increments it: the first chunk is packed[0,
      // 18), and after a chunk ending at n the length character at n is skipped by the next
      // ++offset.
      int offset = -1;
      int key = 7;
      boolean secondPart = false;
      while (true)
      {
        // Java evaluates ++offset before offset + chunkLength, so the end bound is computed from
        // the already incremented start.
        String chunk = packed.substring(++offset, offset + chunkLength);
        char[] chars = chunk.toCharArray();
        int index = 0;
        do
        {
          int mask;
          // The mask cycles with period 7 over the position inside the chunk, restarting for each
          // chunk, and is combined with the block key; with key 7, position 0 is XORed with 7 ^ 15
          // = 8 and position 1 with 7 ^ 20 = 19.
          switch (index % 7)
          {
            case 0:
              mask = 15;
              break;
            case 1:
              mask = 20;
              break;
            case 2:
              mask = 65;
              break;
            case 3:
              mask = 19;
              break;
            case 4:
              mask = 107;
              break;
            case 5:
              mask = 112;
              break;
            default:
              mask = 38;
              break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
        }
        while (index < chars.length);
        // Interned so that equal entries share one String instance.
        decoded[count++] = new String(chars).intern();
        // Advance past the chunk; if text remains, the character at the new offset gives the next
        // chunk's length and the loop continues.
        if ((offset += chunkLength) < packedLength)
        {
          chunkLength = packed.charAt(offset);
          continue;
        }
        // At the end of a block: the first time, switch to the second packed block with key 54 and
        // a starting chunk length of 9; the second time, stop.
        if (secondPart)
          break;
        packed = "kG\004P12c\003\002\012\005K\032B}5bZ\037U\010uC\025@15*\031\026pO\007J/2u]\002\003M8fdXEWI45d\031\010mC\020\005)4u\\\006KG\007J/2\005MK\003I8\020B\022\012\005<(t\031YFX}+\177KG\006|Z\007J/2\004\005\015\025\033\016\\Z\007J/2=IP\022V.#t\030vT\022W*4yMGW@%/cMK\031B} yUG\004'\031N\036K850VDWQ5#0_K\033@}'b\\\002\031J)fdXEW@1#}\\L\003V\003\031\017W\006KG\007J/2\017\031\012\031J)fq\031L\002H?#b\020\006pO\007J/2\031\033\002\000L92x\004\000F\023\177fx\\K\020M){2\010\024U\033#|Z\007J/20MJ\022\005)'w\031G\033@0#~MQWQ2fq\031D\030I9#b\002\025\002\004\034\014GC\005IC\031@1\004QG\033U\010mC\020\005)4u\\\037mJ\022\005)'w\031G\033@0#~MQWJ;fdQGWU/)z\\A\003\017KG\007J/2=JG\033@>2u]\026\031V\036H850XL\023\0050'bRG\005V}'d\031\006\\Z\007J/2\005wM\005Q5\004QG\033U\003\005@I\004\005\015\025\033\030mC\020\0051/cMQW\015whsJT[\005whdAV^\004WC\032@\014IK\031\010/)|UM\001@/\017KG\007J/2=KM\033I20uK\017|Z\007J/20_K\031L..u]\003\034\020G\017\\Z\007J/2=KM\033I20uK\014wMWL>)~\031D\030W}\027\005V\005\033a2t\031A\030I.6qW\037U\027\177x,[\034$rG\022U}2x\\\002\000L3\"\177N\002\030K}2\177I\002\030C}2x\\\002\030Q5#bJ\001\031\004\005@\005\033\003IK\0310\031v\037@}2b\\GWI45dJ\002\003M8fdXEW@1#}\\L\003V})v\031V\037@}6bVH\022F)h";
        packedLength = "kG\004P12c\003\002\012\005K\032B}5bZ\037U\010uC\025@15*\031\026pO\007J/2u]\002\003M8fdXEWI45d\031\010mC\020\005)4u\\\006KG\007J/2\005MK\003I8\020B\022\012\005<(t\031YFX}+\177KG\006|Z\007J/2\004\005\015\025\033\016\\Z\007J/2=IP\022V.#t\030vT\022W*4yMGW@%/cMK\031B} yUG\004'\031N\036K850VDWQ5#0_K\033@}'b\\\002\031J)fdXEW@1#}\\L\003V\003\031\017W\006KG\007J/2\017\031\012\031J)fq\031L\002H?#b\020\006pO\007J/2\031\033\002\000L92x\004\000F\023\177fx\\K\020M){2\010\024U\033#|Z\007J/20MJ\022\005)'w\031G\033@0#~MQWQ2fq\031D\030I9#b\002\025\002\004\034\014GC\005IC\031@1\004QG\033U\010mC\020\005)4u\\\037mJ\022\005)'w\031G\033@0#~MQWJ;fdQGWU/)z\\A\003\017KG\007J/2=JG\033@>2u]\026\031V\036H850XL\023\0050'bRG\005V}'d\031\006\\Z\007J/2\005wM\005Q5\004QG\033U\003\005@I\004\005\015\025\033\030mC\020\0051/cMQW\015whsJT[\005whdAV^\004WC\032@\014IK\031\010/)|UM\001@/\017KG\007J/2=KM\033I20uK\017|Z\007J/20_K\031L..u]\003\034\020G\017\\Z\007J/2=KM\033I20uK\014wMWL>)~\031D\030W}\027\005V\005\033a2t\031A\030I.6qW\037U\027\177x,[\034$rG\022U}2x\\\002\000L3\"\177N\002\030K}2\177I\002\030C}2x\\\002\030Q5#bJ\001\031\004\005@\005\033\003IK\0310\031v\037@}2b\\GWI45dJ\002\003M8fdXEW@1#}\\L\003V})v\031V\037@}6bVH\022F)h".length();
        chunkLength = '\t';
        offset = -1;
        key = 54;
        secondPart = true;
      }
      // Published only after both blocks are decoded; the assignments below read from it.
      strings = decoded;
      exportDir = null;
      alwaysOnTop = false;
      windowSize = new Dimension(1000, 800);
      defaultLabels = new String[]{strings[99]};
    }

	/**
	 * Creates the window on first use and shows it.
	 */
	public static void start(final DialogRegistry host)
	{
		// Lazy creation: later calls reuse the existing window and ignore their host argument.
		if (instance == null)
			instance = new MainController(host);
		instance.show();
	}

	/**
	 * Builds the window once: reads the current frame's item table, creates the tree-table view
	 * and filter panel, records them in ViewSettings.savedState and lays out toolbar and view.
	 */
	private MainController(final DialogRegistry host)
	{
		final Frame2 appFrame = AppRegistry.currentFrame();
		ItemEditor editor = appFrame.getItemEditor();
		appFrame.lock();
		appFrame.unlock();

		JFrame parent = host.getMainFrame();
		this.frame = new WindowGuard(this);
		this.host = host;
		this.frame.addWindowFocusListener(new FrameFocusListener(this));
		// The report controller owns the export session; its getSession() decides below whether
		// result-related controls start disabled.
		controller = new ReportController(this.host, appFrame);

		// Set the icons
		URL imgURL = IconResources.getPrefixedUrl(strings[63]);
		// Six renderings of one image, 10 to 20 pixels in steps of 2, so the platform can pick the
		// closest size for each place it shows the icon.
		ArrayList<Image> icons = new ArrayList<>();
		icons.add(SvgImages.renderUrlSquare(imgURL, 10));
		icons.add(SvgImages.renderUrlSquare(imgURL, 12));
		icons.add(SvgImages.renderUrlSquare(imgURL, 14));
		icons.add(SvgImages.renderUrlSquare(imgURL, 16));
		icons.add(SvgImages.renderUrlSquare(imgURL, 18));
		icons.add(SvgImages.renderUrlSquare(imgURL, 20));
		this.frame.setIconImages(icons);

		String subtitle = Messages.format(strings[90]);
		String title = strings[70];
		PartGroup table = editor.getTable();
		table.setExpanded(true);
		ExportBuffer root = table.getRoot();

		// These three settings are read before reload(), so the view is built from the values held
		// before reloading.
		String[] columns = ViewSettings.getColumns();
		boolean hideDefaults = ViewSettings.isHideEmpty();
		int auto = ViewSettings.getDepth();
		ViewSettings.reload();

		PropertyBag masterProps = Parser.loadPrimary(columns);
		PropertyBag defaultProps = Parser.loadSecondary(columns);
		ArrayList<PropertyBag> collapsible = ViewSettings.getFavorites();
		PropertyBag map = ViewSettings.getDefaults();
		// Tree model over the table root with the chosen columns; the view also receives the sort
		// order map from ViewSettings and the property bags loaded above.
		TreeModel model = new TreeModel(root, columns);
		model.addTreeModelListener(new TreeModelListener());
		TreeTableSelectionViewAlt view = new TreeTableSelectionViewAlt(table, model,
				ViewSettings.sortOrder,
				hideDefaults, auto,
				masterProps, defaultProps, collapsible, map);
		// Registered with both the app registry and the environment so either can reach the view.
		AppRegistry.instance().register(view);
		AppEnvironment.current().register(view);

		// Ties the view's selection to the host's selection model.
		view.bindSelection(this.host.getSelectionModel());
		view.setAutoCreateRowSorter(true);
		view.setHorizontalScrollEnabled(true);

		view.expandAll();
		String[] labels = defaultLabels;
		String customText = ViewSettings.getCustomLabels();
		// A configured label text is split into single characters, each becoming one label, so
		// "ab" gives two labels; otherwise the one default label is used.
		if (customText != null)
		{
			labels = customText.split("");
		}
		FilterPanel panel = new FilterPanel(this.host, labels);
		// The view listens to the panel, so filter changes reach it directly.
		panel.addFilterListener(view);
		JPanel holder = new JPanel(new BorderLayout());
		holder.add(panel, strings[46]);
		holder.add(new JScrollPane(view), strings[32]);
		// Shared state bag holding the table, view, holder panel, subtitle and title under table
		// keys, published through the static ViewSettings.savedState.
		PropertyBag save = new PropertyBag();
		save.put(strings[54], table);
		save.put(strings[4], view);
		save.put(strings[87], holder);
		save.put((Object) strings[61], (Object) subtitle);
		save.put((Object) strings[72], (Object) title);
		ViewSettings.savedState = save;
		// Get rid of the listener
		table.setListener(null);

		JToolBar bar = toolBar = createToolBar();
		// Without a session there are no results yet, so toolbar components whose name is
		// strings[14] start disabled.
		if (controller.getSession() == null)
		{
			for (Component comp : bar.getComponents())
			{
				if (comp.getName() == strings[14])
					comp.setEnabled(false);
			}
		}
		// The constraint string places the toolbar in the content pane; refreshToolBar uses the
		// same constraint so a new toolbar takes the old one's place.
		this.frame.getContentPane().add(strings[94], bar);
		this.frame.getContentPane().add(strings[60], holder);

		this.frame.setTitle(Messages.format(strings[57]));
		this.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// pack realizes the layout first; setSize then replaces the packed size with windowSize
		// before the frame is centred over the host frame.
		this.frame.pack();
		this.frame.setSize(windowSize);
		this.frame.setLocationRelativeTo(parent);
		this.frame.setAlwaysOnTop(alwaysOnTop);
		this.frame.toFront();

	}

	/**
	 * Rebuilds the toolbar from scratch, which also creates a fresh toggle button and resets the
	 * export checkbox to unchecked.
	 */
	final void refreshToolBar()
	{
		if (toolBar != null)
			frame.getContentPane().remove(toolBar);
		toolBar = createToolBar();
		frame.getContentPane().add(strings[94], toolBar);
	}
	
	
	
	/**
	 * Revalidate and repaint after making the frame visible so a reused window shows its current
	 * components, including a rebuilt toolbar.
	 */
	public void show()
	{
		frame.setVisible(true);
		frame.revalidate();
		frame.repaint();
	}

	/**
	 * Builds the toolbar left to right: always-on-top toggle, export directory button, optional
	 * debug import button, results button, export checkbox, then glue that pushes the two scale
	 * spinners and a final icon button to the right edge.
	 */
	private JToolBar createToolBar()
	{
		JToolBar bar = new JToolBar(SwingConstants.HORIZONTAL);
		bar.setFloatable(false);

		String category = strings[37];
		int size = App.getIconSize();
		// A non-positive configured icon size falls back to 32 pixels.
		if (size <= 0)
			size = 32;
		toggleButton
				= ButtonFactory.createToggle(
				Messages.iconGroup,
				strings[110],
				strings[100],
				strings[29],
				strings[53],
		category,
				null,
				new ToggleAction(this, ""),
				new Messages(strings[107]),
					size
			);
		toggleButton.setSelected(alwaysOnTop);
		bar.add(toggleButton);
		bar.add(createSeparator());
		bar.add(
				ButtonFactory.createButton(
						null,
						strings[62],
						strings[104],
						strings[76],
						strings[15],
						category,
						null,
						ButtonFactory.createAction(this::chooseDirectory),
						new Messages(strings[84]),
							size
				)
		);
		// The import-from-file button exists only while debug flags are enabled.
		if (DebugFlags.isEnabled())
		{
			bar.add(
					ButtonFactory.createButton(
							null,
							strings[62],
							strings[104],
							strings[76],
							strings[15],
							category,
							null,
							ButtonFactory.createAction(this::openFileDialog),
							new Messages(strings[31]),
								size
					)
			);
		}
		bar.add(createSeparator());
		// Each press opens a new report window on the current controller.
		JButton resultsButton = ButtonFactory.createButton(
					null,
					strings[71],
					strings[101],
					strings[58],
					strings[91],
					category,
					null,
					ButtonFactory.createAction(() ->
					{
						new ReportFrame(frame, controller).show();

					}),
					new Messages(strings[27]),
						size
		);

		// Named so the export completion stage can find this button and enable it again.
		resultsButton.setName(strings[39]);
		if (controller.getSession() == null)
			resultsButton.setEnabled(false);

		bar.add(resultsButton);

		// Checkbox
		checkboxSelected = false;
		JCheckBox export = new JCheckBox(strings[77]);
		// Copies the checkbox state into checkboxSelected on every click; that field is what the
		// export receives.
		export.addActionListener(e -> checkboxSelected = export.isSelected());
		bar.add(export);

		bar.add(Box.createHorizontalGlue());

		// Spinners
		double def = Identifiable.getSecondScaleDefault();
		// Double-valued model from 1 to 10 in steps of 1; a default outside that range makes the
		// constructor throw IllegalArgumentException.
		SpinnerNumberModel model1 = new SpinnerNumberModel(def, 1, 10, 1);
		// The value is a Double, so its text reads like 3.0, which setSecondScale parses back to
		// 3.0.
		model1.addChangeListener(x -> setSecondScale(model1.getValue().toString()));
		bar.add(new JLabel(strings[59]));
		JSpinner spinner1 = new JSpinner(model1);
		spinner1.setMaximumSize(new Dimension(150, 25));
		bar.add(spinner1);

		def = Identifiable.getFirstScaleDefault();
		// Same pattern for the first scale, with a range of 1 to 20.
		SpinnerNumberModel model2 = new SpinnerNumberModel(def, 1, 20, 1);
		model2.addChangeListener(x -> setFirstScale(model2.getValue().toString()));
		bar.add(new JLabel(strings[2]));
		JSpinner spinner2 = new JSpinner(model2);
		spinner2.setMaximumSize(new Dimension(150, 25));
		bar.add(spinner2);

		bar.add(
				ButtonFactory.createButton(
						Messages.iconGroup,
						strings[95],
						strings[88],
						strings[88],
						strings[88],
						category,
						null,
						null,
						new Messages(strings[17]),
							size
				)
		);


		return bar;
	}

	/**
	 * Parses the spinner text and forwards the number; unparsable text is logged together with the
	 * offending value and no scale is set.
	 */
	private void setFirstScale(String value)
	{
		try
		{
			double scale = Double.parseDouble(value);
			Identifiable.setFirstScale(scale);
		}
		catch (NumberFormatException ex)
		{
			Log.logger.error(strings[26] + value + strings[19]);
		}
	}

	/**
	 * Same handling as setFirstScale, applied to the second scale.
	 */
	private void setSecondScale(String value)
	{
		try
		{
			double scale = Double.parseDouble(value);
			Identifiable.setSecondScale(scale);
		}
		catch (NumberFormatException ex)
		{
			Log.logger.error(strings[13] + value + strings[81]);
		}
	}

	private JToolBar.Separator createSeparator()
	{
		// Fixed 30 by 10 gap between toolbar groups.
		return new JToolBar.Separator(new Dimension(30, 10));
	}

	/**
	 * Returns true to consume the event. While input is unlocked nothing is consumed; while
	 * locked, only Home, End and the four arrow keys are consumed and every other key passes
	 * through.
	 */
	@Override
	public boolean handleKey(KeyEvent e)
	{
		if (! inputLocked)
			return false;
		// Consume navigation keys while input is locked
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_END:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_UP:
				return true;
		}
		return false;
	}

	/**
	 * Supplier view of this controller: hands out the window.
	 */
	@Override
	public JFrame get()
	{
		return frame;
	}	
	
	/**
	 * Debug import: picks one file, reads its items, hands each to the controller, then writes the
	 * collected items per category into the tag collection and announces a structure change.
	 */
	private void openFileDialog()
	{
		AppFileChooser fileChooser = new AppFileChooser(exportDir);

		fileChooser.setDialogTitle(strings[8]);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(false);

		// Add a FileNameExtensionFilter to only show files with specific extensions
		FileNameExtensionFilter filter = new FileNameExtensionFilter(strings[98], strings[43], strings[20]);
		fileChooser.addChoosableFileFilter(filter);

		// Show the dialog and get the user's selection

		int result = fileChooser.showDialog(frame, strings[82]);
		if (result == JFileChooser.APPROVE_OPTION)
		{
			Frame2 fileFrame = AppRegistry.currentFrame();
			File selectedFile = fileChooser.getSelectedFile();

			// Only an existing regular file is read; anything else ends the import without a
			// message.
			if (selectedFile == null || ! selectedFile.isFile())
				return;

			if (! selectedFile.exists())
				return;

			List<ImportItem> data = ImportItem.read(selectedFile.toPath());
			// If data is empty, then report an error and quit
			if (PathChecks.isEmpty(data))
			{
				Log.logger.error(PathChecks.format(strings[30], selectedFile));
				return;
			}

			// Filled by processItem with the items it accepts, grouped by category.
			Map<Category, List<ImportItem>> map = new HashMap<>();
			Container2 resultConfig = openTagCollection(fileFrame);
			List<String> failed = new ArrayList<>();

			int errors = 0;
			// Null items are counted as errors and, outside debug mode, skipped; an item that
			// processItem rejects has its name collected for the summary.
			for (ImportItem datum : data)
			{
				if (datum == null)
				{
					errors++;
					if (! isDebugMode())
						continue;
				}
				if (controller.processItem(datum, fileFrame, map))
					continue;
				failed.add(datum.getName());
			}

			// Every category is processed, including ones that received no items; for those,
			// map.get returns null and that null is what processCategory gets.
			for (Category category : Category.values())
			{
				List<ImportItem> collection = map.get(category);
				controller.processCategory(category, resultConfig, collection);
			}

			if (errors > 0)
			{
				Log.logger.warn(errors + strings[78]);
			}

			// Failure summary: the count first, then at most five names. With 8 failures it warns
			// about 8, then formats the five names with 3 more, and the plain name line appears
			// only in debug mode; with 3 failures the count and the name line are both logged.
			int size = failed.size();
			if (size > 0)
			{
				Log.logger.warn(size + strings[24]);

				String full = failed.stream().limit(5)
						.collect(Collectors.joining(strings[85]));
				if (size > 5)
					Log.logger.warn(PathChecks.format(strings[73], full, size - 5));
				if (size <= 5 || isDebugMode())
					Log.logger.warn(strings[47] + full + "");
			}


			Log.logger.info(strings[69] + selectedFile.toString());
			Notifier notifier = resultConfig.getNotifier();
			// Tells listeners of the tag collection that its structure changed, after all
			// categories are written.
			notifier.fire(ChangeType.STRUCTURE_MODIFIED, resultConfig, false, null);
			if (isDebugMode())
				Log.logger.error(PathChecks.format(strings[30], selectedFile));
		}
	}

	/**
	 * Picks an export directory, remembers it for both choosers, exports into it on a background
	 * thread and opens the report when the export is done.
	 */
	private void chooseDirectory()
	{
		AppFileChooser fileChooser = new AppFileChooser(exportDir);

		fileChooser.setDialogTitle(strings[11]);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(false);

		// Show the dialog and get the user's selection
		int result = fileChooser.showDialog(frame, strings[74]);
		if (result == JFileChooser.APPROVE_OPTION)
		{
			File selectedDirectory = fileChooser.getSelectedFile();

			if (selectedDirectory == null || ! selectedDirectory.isDirectory())
				return;

			Frame2 mainFrame = AppRegistry.currentFrame();
			mainFrame.lock();
			mainFrame.unlock();

			// Stored before the export starts, so the next chooser opens here whatever the
			// export's outcome.
			exportDir = selectedDirectory;
			Container2 tagCollection = openTagCollection(mainFrame);
			PanelBuilder builder = (PanelBuilder)host.getPanelBuilder();
			ProgressDialog progressDialog = new ProgressDialog(builder);
			progressDialog.setTitle(Messages.format(strings[65]));
			
			// Progress callbacks arrive on the export thread; each one is posted to the Swing
			// event thread before the dialog is touched.
			Consumer<Float> reporter = progress -> SwingUtilities.invokeLater(() ->
			{
				progressDialog.setValue(progress);
				progressDialog.setMessage(Messages.format(strings[10]));
			});

			if (controller != null)
			{
				
				// Registered with the builder while the export runs and unregistered at the end of
				// the completion stage.
				builder.register(progressDialog);
				progressDialog.show();

				// runAsync runs the export on the common fork-join pool, off the event thread, so
				// the window stays responsive during long exports.
				CompletableFuture.runAsync(()->
				{
					controller.exportFiles(selectedDirectory, tagCollection, checkboxSelected, reporter);
				}).thenApplyAsync(x -> {
					ReportFrame dialog = new ReportFrame(frame, controller);
					dialog.show();
					// Closes the session with the controller's current options, filters and target
					// after the report window is shown.
					controller.getSession().finish(
							controller.getOptions(),
							controller.getFilters(),
							controller.getTarget());

					// Re-enable the results button
					for (Component comp : toolBar.getComponents())
					{
						// Matches by equals on the name set in createToolBar and searches the
						// current toolBar, so a toolbar rebuilt during the export is covered too.
						if (strings[39].equals(comp.getName()))
							if (! comp.isEnabled())
								comp.setEnabled(true);
					}
					progressDialog.setMessage(Messages.format(strings[102]));
					builder.unregister(progressDialog);
					return true;
				}, SwingUtilities::invokeLater);
			}
		}
	}

	/**
	 * Opens the tag-elements entry of the given frame's item editor with parameters from
	 * Clock.paramsFor and returns the resulting container; both import and export write into it.
	 */
	private Container2 openTagCollection(Frame2 aFrame)
	{
		Element3 tagElements = Element3.TagElements;
		PropertyBag result = Clock.paramsFor(tagElements);

		return aFrame
				.getItemEditor()
				.open(tagElements.getKey(), tagElements.getValue(),
						0L, result)
				.getResult();
	}
    /**
     * Assembles a long descriptive text by concatenating table entries in a fixed order, inserting
     * the two configured scale values and five icon descriptions.
     */
    public String describe()
    {
		String cr = strings[109];
		String nr = strings[0];
		// tab is the nr entry followed by strings[28] and separates the sections below.
		String tab = nr + strings[28];
        String about = strings[23];
        about += strings[106];

		about += strings[89];
		about += strings[75];
		about += strings[79];
		about += strings[111];
		about += strings[40];
		about += strings[64];

        about += strings[50] + cr
				+ strings[48];
        about += strings[21];
        about += strings[33];
        about += strings[5];
        about += tab;
		about += strings[34];
		// Both scales are formatted once here and each is used twice in the text.
		String firstScale = String.format(strings[86],
        	ViewSettings.getFirstScale());
        String secondScale = String.format(strings[6],
        	ViewSettings.getSecondScale());
		String icon = getIconDescription(strings[7]);
		about += strings[16] + icon + strings[83] + nr;
		about += strings[35];
        about += strings[52] + secondScale + strings[12];
		about += tab;
		icon = getIconDescription(strings[9]);
		about += strings[67] + icon + strings[56] + nr;
		about += strings[22] + firstScale + strings[92]
        	+ secondScale + strings[41];
        about += strings[3];
        about += tab;
		icon = getIconDescription(strings[93]);
		about += strings[67] + icon + strings[56] + nr;
		about += strings[68] + firstScale + strings[18];
        about += tab;
		about += strings[51];
		about += strings[25];
		about += strings[96];
		about += strings[38];
        about += strings[97];
        about += tab;
		about += strings[66];
		icon = getIconDescription(strings[80]);
		about += strings[67] + icon + strings[56] + nr;
		about += strings[1];
		about += tab;
		icon = getIconDescription(strings[45]);
		about += strings[67] + icon + strings[56] + nr;
		about += strings[49];
		about += tab;
		about += strings[25];
		about += strings[25];
		about += strings[96];
		about += strings[38];
        about += strings[42];
		about += strings[25];
		about += strings[36];
		about += tab;
		about += strings[44];
        about += strings[55];
		if (isDebugMode())
			Marker.mark("");
        return about;
    }

	/**
	 * Looks up the icon resource for key in ViewSettings.sortOrder, loads it at 32 pixels and
	 * returns its description with one substring replaced. An empty string is returned, with an
	 * error logged, when the icon has no description or when debug mode is on.
	 */
	private String getIconDescription(String key)
	{
		String resource = (String) ViewSettings.sortOrder.get(key);
		ImageIcon icon = IconLoader.loadIcon("", resource, 32);
		String description;
		if ((description = icon.getDescription()) != null)
		{
			String replaced = description.replace(strings[108], strings[103]);
			if (! isDebugMode())
				return replaced;
		}

		Log.logger.error(strings[105] + key);
		return "";
	}

    /**
     * Static flag, set to false during class initialization; read by import, describe,
     * getIconDescription and isRelease.
     */
    public static void setDebugMode(boolean aValue)
    {
        debugMode = aValue;
    }

    public static boolean isDebugMode()
    {
        return debugMode;
    }
	/**
	 * Always the opposite of isDebugMode.
	 */
	public static boolean isRelease()
	{
		return ! isDebugMode();
	}
}

/*
 * Main window that pairs a filterable tree table with an optional 3D preview of the selected
 * record. The constructor wires a TreeTableSource controller between the host DialogRegistry, the
 * item editor and the selection view, builds the model from ConfigSettings lines, and lays out the
 * toolbar, the filter panel and, in strict mode, a split pane holding the preview. Selection
 * events pass through onSelectionEvent to setSelection and refreshSelection, which push the chosen
 * attachments to the viewer, filtered by the toolbar toggles. Progress events become Swing tasks
 * queued on the event thread. The instance and flag are static and shared by every frame.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class MainFrame3 extends JFrame implements ProgressListener, KeyHandler, ActionSource, TreeTableListener {
	public static final double HALF_RATIO = .5;
	public static final String FRAME_KEY;
	public static final int DEFAULT_MODE = 0;
	private static MainFrame3 instance;
	private static boolean flag;
	private static final String[] strings;

	// Decodes the packed string table
	static {
		// Fills 27 entries from two packed strings. Each part is decoded with a seed, and the char
		// right after a part gives the length of the next part, so only the first length (41, then
		// 17) is written out. The parts must end exactly at the end of the packed string,
		// otherwise substring throws while the class loads.
		String[] table = new String[27];
		int count = 0;
		String packed = "cl\036%\022A_\021k\017%\027VIC3]8\005FCCm\016j\001KH\021}\025/\011W\014\\f\031/\014V ea\030j\015JHTe]%\006\005XYl]9\005IIR}\030.@WIRf\017.\024Xj\022$\023\012MAyR<\011@[T{S:\016B\016Cl\036%\022A_s{\022=\023@^\012@|\030?\005iIGl\021\016Pj\011#\017KsBl\021d\020KK\012Pj\011#\017K\002Ag\032\006rl\023>\005W\005\177f\017>\010\010A{\022-\022@_B\012Pj\011#\017K\002Ag\032\006B}\034>\025V\005Xg\031/\030\012Pj\011#\017K\002Ag\032\012Pj\011#\017K\002Ag\032\033~y\030$\011KK\021}\025/@WIRf\017.\023\005NCf\0129\005W\015Ba\022=\016u^^n\017/\023V\007a{\030<\011@[\006Xj\022$\023\012\005\177f\017>\010\016Pj\011#\017KsBl\021d\020KK";
		int packedLength = packed.length();
		int partLength = 41;
		int pos = -1;
		// Release mode is the default: isRelease stays true until setFlag(true) is called.
		setFlag(false);
		while (true) {
			// Skips the length char; starting pos at -1 makes the first part begin at index 0.
			pos++;
			table[count++] = decode(packed.substring(pos, pos + partLength), 52);
			pos += partLength;
			if (pos >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		packed = "-\017gSt$<j\017mSp3--\023f\031\026\031kPg4*d\036zPb#<6\\kPy%4*\01725\014'\011zMp>-\025\011mJp\006\007\031fKp\"\016%\037|Vz>\0067\031d\021e>>\016%\037|Vz>\0067\031d\021e>>";
		packedLength = packed.length();
		partLength = 17;
		pos = -1;
		while (true) {
			pos++;
			table[count++] = decode(packed.substring(pos, pos + partLength), 65);
			pos += partLength;
			if (pos >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		strings = table;
		// FRAME_KEY can only be set once the table exists.
		FRAME_KEY = strings[3];
	}

	DialogRegistry host = null;
	Details helper = new Details();
	private String name = "";
	AppState notifier = new AppState();
	boolean navigationKeysEnabled = false;
	long timestamp;
	private PropertyBag options = new PropertyBag();
	private JRadioButton primaryRadio = null;
	private JRadioButton secondaryRadio = null;
	private JRadioButton tertiaryRadio = null;
	private boolean selectionEnabled = true;
	private boolean hoverEnabled = true;
	private boolean parentEnabled = true;
	private WalkView3D viewer;
	private Attachment selection;
	private Attachment secondarySelection;
	public TreeTableSource controller;
	
	/**
	 * Each char is XORed with seed ^ key, where key cycles with the index mod 7; with seed 52 the
	 * first char's mask is 52 ^ 5 = 49. The do-while touches index 0 before it checks the length,
	 * so an empty part would throw.
	 */
	private static String decode(String part, int seed) {
		char[] chars = part.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
				case 0:
					key = 5;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 126;
					break;
				case 4:
					key = 84;
					break;
				case 5:
					key = 17;
					break;
				default:
					key = 24;
					break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	public static MainFrame3 getInstance() {
		return instance;
	}
	public Attachment getSelection() {
		return selection;
	}
	public Attachment getSecondarySelection() {
		return secondarySelection;
	}
	public DialogRegistry getHost() {
		return host;
	}
	public String getFrameName() {
		return name;
	}
	public boolean isSelectionEnabled() {
		return selectionEnabled;
	}
	public boolean isHoverEnabled() {
		return hoverEnabled;
	}
	public boolean isParentEnabled() {
		return parentEnabled;
	}
	public void setSelectionEnabled(boolean selectionEnabled) {
		this.selectionEnabled = selectionEnabled;
	}
	public void setHoverEnabled(boolean hoverEnabled) {
		this.hoverEnabled = hoverEnabled;
	}
	public void setParentEnabled(boolean parentEnabled) {
		this.parentEnabled = parentEnabled;
	}
	public MainFrame3(DialogRegistry host,PropertyBag df,
		String name, PropertyBag options) {
		ItemEditor editor = AppRegistry.getFrame().getItemEditor();
		Log.logger.info(strings[15]);
		// Publishes this frame through getInstance before the rest is built, so each new frame
		// replaces the previous one there.
		instance = this;//set static instance
		setAlwaysOnTop(false);
		this.host = host;
		this.name = name;
		this.options = options;
		this.addWindowFocusListener(new MainFrameFocusHandler(this));
		URL url = IconResources.getPrefixedUrl(strings[2]);
		boolean release = isRelease();
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(url));
		//implementation of TreeTable functionality
		controller = new TreeTableSource(this.host,this);
		// The controller is registered with the host and, as a ViewListener, with the app context.
		// It is then given this frame and the editor before any view is built.
		this.host.register(controller);
		AppEnvironment.getContext().register((ViewListener) controller);
		controller.attachFrame(this);
		controller.attachEditor(editor);
		ExportBuffer buffer = controller.getBuffer();
		String[] lines = ConfigSettings.getStringArray();
		String s = "";
		// With no config lines the logged block is empty; otherwise each line is followed by a
		// newline.
		if (lines != null) {
			if (!release) {
				Trace.print("");
			}
			for (String line : lines) {
				s += line + "\n";
			}//for
		}//if
		Log.logger.info(strings[22] + s);
		boolean enabled = ConfigSettings.isEnabled();
		int countLimit = ConfigSettings.getCountLimit();
		// The same raw lines feed both parsers and the tree model.
		PropertyBag df1 = Parser.parseMap(lines);
		PropertyBag df2 = Parser.parseSet(lines);
		ArrayList list = ConfigSettings.getItemList();
		PropertyBag df3 = ConfigSettings.getSubSettings();
		TreeModel model = new TreeModel(buffer,lines);
		model.addTreeModelListener(new TreeModelListener());
		TreeTableSelectionView selectionView = new TreeTableSelectionView(controller,model,options,enabled,countLimit,
			df1,df2,list,df3);
		controller.attachView(selectionView);
		AppRegistry.getRegistry().register(selectionView);
		selectionView.setRootSource(this.host.getRootSource());
		selectionView.setAutoCreateRowSorter(true);
		// Column names come from the host unless ConfigSettings.getVersion returns a value. That
		// value is split on commas, so "a,b" gives two columns.
		String names[] = this.host.getColumnNames();
		String key = ConfigSettings.getVersion();
		if (key != null) {
			names = key.split(",");
		}
		FilterPanel filterPanel = new FilterPanel(this.host,names);
		// The selection view listens to the filter panel, so filter changes reach the table.
		filterPanel.addFilterListener(selectionView);
		JPanel jPanel = new JPanel(new BorderLayout());
		jPanel.add(filterPanel, strings[8]);
		jPanel.add(new JScrollPane(selectionView),strings[24]);
		JToolBar toolBar = createToolBar();
		getContentPane().add(strings[19], toolBar);
		// The preview is built only in strict mode; otherwise viewer stays null and forwardEvent,
		// showWindow, refreshSelection and dispose skip it.
		if (ConfigSettings.strict) {
			initDetailPanel();
			JSplitPane splitPaneLatitude = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				jPanel, viewer);
			splitPaneLatitude.setOneTouchExpandable(true);
			// The divider starts at 60% of the width, and the left side takes 25% of any extra
			// space on resize.
			splitPaneLatitude.setDividerLocation(.6);
			splitPaneLatitude.setResizeWeight(.25);
			getContentPane().add(strings[7], splitPaneLatitude);
			if (!release) {
				getContentPane().add(strings[7], jPanel);
			}
		} else {
			getContentPane().add(strings[7], jPanel);
		}	
		setTitle(Messages.format(strings[0], new Object[0]));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		// The fixed size set after pack replaces the packed size, and the window is then centred
		// on the host's owner.
		setSize(1300, 800);
		this.setLocationRelativeTo(host.getOwner());
	}
	private void initDetailPanel(){
		// Builds the preview with fog, grid and highlight off and wireframe on. It is then
		// registered with the host as a RegisteredView and again as itself, together with its
		// controller's state; dispose removes it again.
		viewer = new ManualIsolateBodyTool(this, host,ToolMode.MANUAL,true,null);
		viewer.enableSetting(strings[21]);
		viewer.setSetting(false);
		viewer.applyResolution(Resolution.SCAN,false, true);
		viewer.applyResolution(Resolution.UHD,false, true);
		viewer.applyResolution(Resolution.SCANUHD,false, true);
		viewer.setFogEnabled(false);
		viewer.setGridVisible(false);
		viewer.setWireframe(true);
		viewer.setHighlight(false);
		viewer.setMinimumSize(new Dimension(20,20));
		viewer.setCaption(strings[17]);
		viewer.setTooltip(strings[1]);
		viewer.setCollisionsEnabled(true);
		host.register((RegisteredView) viewer);
		viewer.getController().setMode(ControllerMode.ESON);
		viewer.getController().setPaused(false);
		host.register(viewer.getController().getState());
		host.register(viewer);
	}
	public void forwardEvent(DataFiles e) {
		if (viewer != null) {
			viewer.handleEvent(e);
		}
	}
	public void showWindow(boolean visible) {
		Frame2 frame = AppRegistry.getFrame();
		// The viewer is activated and given the application frame only when showing, and before
		// the frame becomes visible.
		if (visible && viewer != null) {
			viewer.setActive(visible);
			viewer.attachFrame(frame);
		}
		setVisible(visible);
	}
	/**
	 * The three radio buttons start in the state of the selection, hover and parent flags, and
	 * each carries its own action bound to this frame. A separate group holds one refresh button.
	 */
	private JToolBar createToolBar() {
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		String groupings = strings[18];
		// radio button header
		JToolBar radioTools = new JToolBar();
		radioTools.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(),
			new EmptyBorder(0, 1, 0, 1)));
		JRadioButton primaryButton = ButtonFactory.createRadioButton(Messages.DEFAULT_GROUP,
				strings[10],strings[25],strings[25],
				strings[25],groupings,null,new PrimaryAction(this, ""),null,
				26);
		radioTools.add(primaryButton);
		this.primaryRadio = primaryButton;
		this.primaryRadio.setSelected(isSelectionEnabled());
		JRadioButton secondaryButton = ButtonFactory.createRadioButton(Messages.DEFAULT_GROUP,
				strings[13],strings[13],strings[13],
				strings[13],groupings,null,new SecondaryAction(this, ""),null,
				26);
		radioTools.add(secondaryButton);
		this.secondaryRadio = secondaryButton;
		this.secondaryRadio.setSelected(isHoverEnabled());
		JRadioButton tertiaryButton = ButtonFactory.createRadioButton(Messages.DEFAULT_GROUP,
				strings[14],strings[5],strings[26],
				strings[20],groupings,null,new TertiaryAction(this, ""),null,
				26);
		radioTools.add(tertiaryButton);
		this.tertiaryRadio = tertiaryButton;
		this.tertiaryRadio.setSelected(isParentEnabled());
		toolBar.add(radioTools);
		toolBar.addSeparator();
		JToolBar toolsBar = new JToolBar();
		toolsBar.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(),
			new EmptyBorder(0, 1, 0, 1)));
		RefreshAction action = new RefreshAction(this, "");
		toolsBar.add(ButtonFactory.createButton(null, ButtonFactory
			.createLabels(new String[] { strings[6] }),
			groupings, null, action,null,26));
		toolBar.add(toolsBar);
		toolBar.addSeparator();
		toolBar.invalidate();
		return toolBar;
	}
	@Override
	public void onProgress(EventInfo e){
		PropertyBag df = e.getData();
		TaskQueue task = (TaskQueue)df.get(strings[23]);
		boolean ignore = getFlag();
		int amount = (Integer)df.get(strings[4]);
		int size = (Integer)df.get(strings[11]);
		int index = (Integer)df.get(strings[12]);
		double progress = (Double)df.get(strings[9]);
		if (notifier != null) {
			// A size of 3 queues a reset; if the flag is off, it stores progress and returns, and
			// otherwise it carries on into the default branch. The default branch queues start and
			// then update, with progress scaled to a whole percent, so 0.456 gives 45. invokeLater
			// runs these tasks on the event thread in the order they were queued.
			switch (size) {
				case 3:
					SwingUtilities.invokeLater(new ResetProgressTask(this));
					if (!ignore) {
						df.put(strings[16], progress);
						return;
					}
				default:
					SwingUtilities.invokeLater(new StartProgressTask(this));
					SwingUtilities.invokeLater(new UpdateProgressTask(this,
						(int)(progress * 100)));
			}//switch
		}//if
		// Progress is written back into the same data under another key, whether or not notifier
		// is set.
		df.put(strings[16], progress);
	}
	@Override
	public void setVisible(boolean visible) {
		boolean debug = isRelease();
		if (visible) {
			DialogRegistry.getDialogs().addDialog(this);
			if (!debug) {
				DialogRegistry.getDialogs().removeDialog(this);
			}
		} else {
			// Hiding takes the frame off the dialog list before Swing hides it.
			DialogRegistry.getDialogs().removeDialog(this);
		}
		super.setVisible(visible);
	}
	/** Closing only disposes the window: it and its preview leave the lists they were put in, so they are let go. */
	@Override
	public void dispose() {
		DialogRegistry.getDialogs().removeDialog(this);
		if (viewer != null) {
			// registered twice, as a view and as a walk view
			host.removeView(viewer);
			host.removeView(viewer);
			host.unregister((KeyHandler) viewer);
		}
		super.dispose();
	}
	@Override
	public boolean handleKey(KeyEvent e) {
		// Returns true only for the arrow, Home and End keys, and only while navigation keys are
		// enabled.
		boolean x = false;
		if (navigationKeysEnabled) {
			switch (e.getKeyCode()) {
				case KeyEvent.VK_LEFT:
				case KeyEvent.VK_RIGHT:
				case KeyEvent.VK_UP:
				case KeyEvent.VK_DOWN:
				case KeyEvent.VK_HOME:
				case KeyEvent.VK_END:
					x = true;
			}
		}
		return x;
	}
	public void setSelection(Attachment f) {
		// An invalid attachment is treated as null, and the secondary selection is always derived
		// from the primary, so the two cannot disagree.
		this.selection = (f != null && f.isValid() ? f : null);
		this.secondarySelection = (selection != null ? selection
			.getSecondary() : null);
		refreshSelection(true);
	}
	public void refreshSelection(boolean update) {
		if (viewer == null) {
			return;
		}
		// Using a set means a secondary equal to the selection is sent only once. Hover is not
		// consulted here, only the selection and parent toggles.
		Set<Attachment> list = new HashSet<>();
		if (selection != null) {
			if (selectionEnabled) {
				list.add(selection);
			}
			if (parentEnabled && secondarySelection != null) {
				list.add(secondarySelection);
			}
		}
		// Uses the attachment's own frame when it is a Frame2, otherwise the application frame.
		Frame2 frame = (selection != null && selection.getFrame() instanceof Frame2 placed ? placed : AppRegistry.getFrame());
		viewer.updateSelection(list, frame, false);
		// update is true when called from setSelection.
		if (update) {
			viewer.getController().setDragging(true);
		}
	}
	@Override
	public void onSelectionEvent(NodeChangeEvent e) {
		TreeChangeType type = e.getChangeType();
		switch (type) {
			// Only selection changes are acted on; other change types are ignored.
			case SELECTION_CHANGED:
				this.setSelection(CollectionUtils.toAttachment(e.getNode()));
				break;
			default:
				break;
		}
	}
	@Override
	public void onOpened(TreeEvent e) {}
	@Override
	public void onClosed(TreeEvent e) {}
	@Override
	public void onUpdated(TreeEvent e) {}
	@Override
	public void onRemoved(TreeEvent e) {}
	@Override
	public void onAdded(TreeEvent e) {}
	/** Selects the record's model, as a selection in the records tree does. */
	public void select(Attachment attachment) {
		onSelectionEvent(new NodeChangeEvent(this, TreeChangeType.SELECTION_CHANGED, attachment));
	}
	public void clearSelection() {
		// Clearing goes through the same event path as a tree selection, with a null node.
		select(null);
	}
	/**
	 * The flag is static, so it affects every frame; it also decides isRelease and the size-3
	 * branch of onProgress.
	 */
	public static void setFlag(boolean b) {
		flag = b;
	}
	public static boolean getFlag() {
		return flag;
	}
	public static boolean isRelease() {
		// Release is the inverse of the flag.
		boolean d = (getFlag() == false);
		return d;
	}
}//class

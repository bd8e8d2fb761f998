/*
 * Builds the main editor window: five filtered part trees in tabs on the left, and on the right an
 * inspection area (a 3D view tool and an object info panel) above a 3D outliner, with a toolbar of
 * actions on top. All visible text and setting keys come from a table of strings decoded once when
 * the class loads, and the code refers to them by index. A selection flows from select into
 * outliner3d and keyOutliner, then refreshSelection pushes it to both 3D views. Processing runs
 * collectTargets, then applyStates, then a TaskQueue whose progress returns through onProgress,
 * while exports gather objects from the shared AppSettings.parts list through forEachPanelObject.
 * The constructor needs AppRegistry to already hold a frame with an item editor, and it makes the
 * new frame the one getInstance returns.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Logger;

public class MainFrame extends JFrame 
implements ProgressListener, KeyHandler
{
	/**
	 * Table of every text and key this class uses, filled by the static block below. Indexes
	 * follow decoding order, so each constant such as strings[0x67] depends on the exact block
	 * contents and on the order of the blocks.
	 */
	private static final String[] strings;
	/**
	 * Each block is read as a chain of segments in which each segment's text is followed by one
	 * char holding the length of the next segment. Every char of a segment is XORed with the
	 * block's key combined with a mask chosen by the char's position in its segment, and each
	 * result is interned.
	 */
	static
	{
		// two encoded blocks of length-prefixed segments, the first segment of each block is 17 chars long
		String[] blocks={"k\030 V\005C\005k\030/Q=P\022m\0303\003T\010/\021o\0201J\002EMt\0301J\002ENr\0055\012v\017.U\025C\024o\0302\013i\037+@\023E\023(\0362S\036N\024&M\034X\007n\011aQ\030T@u\030-@\023E\005b].G\032T\003r\016\005u\011 Q\025\004h\0225@\013I\037+@\023E@p\024$R\003~\020-\003v\024/\003v\023&\011R\025$\005\026X\014c]\035O\0201J\002E@r\025$\005\024C\017v\015$APi-J]1D\027T\0239\003~\020-\006a\017.P\000B\004b\022/@\004j\0247@\021I\037+@\023E\023&\0153J\023T\023u\030%\022C\0051J\002E@h\0225\005\007C\011r\011$K\032R\025$\005\025I\020i\0175\005\007P\023&\0123L\004E\005h]5JP\004c\031(Q\007v\017.F\025B\023\032T\0302@\004\021\024n\030aV\025]\005e\011$AP^\002l\030\"Q\003\012V3\006\005\031\\\001a\0302\004r\0342N(U\011 Q\005B@g\023%\005\023Y\005e\0262\005\037W@r\025$\005\003T\014c\0365@\024\021\017d\027$F\004\017U\030-@\023E\005b].G\032T\003r\011n\024&M\034X\007n\011\006C\0051J\002E\007v\017(H\021C\031\006j\022\"N\025U\031E\034/K\037E@e\017$D\004T@r\025$\005\026^\014b\0303\005\004j\030 C\005H\0223Q\030\022K8\000v%c%K8\017q/vTE/\013j\035o\031|Q\011A\005=\011(Q\034T]r\0041@KW\011c\021%\030\004H\020c,o\031|Q\031\\\005u\011 H\000\012\024o\011-@ME\011k\0302Q\021\\\020=\033(@\034U]r\024,@\003E\001k\015\017&\034/APE\022\177] B\021X\016(\015+\020$D\003D\022c\020$K\004B\014H\0225@P^\002l\030\"Q\003\016V\034&@\003\021\011k\015.W\004T\004\014v\024/z\003T\014c\0365@\024\03659aS\031T\027&\022'\005\004Y\005&\016$I\025R\024c\031aJ\022[\005e\011\031E\034/K\037E@e\017$D\004T@r\025$\005\026^\014b\0303\005 o\031|V\004P\024cF5L\004]\005;\0165D\004T[`\024$I\024\014\023r\0345@\004i\015$K\016E\021.V\025U@u\021$@\006T\023\027}M<\005\037S\012c\0365VPF\005t\030aW\025B\005rS\036C\0051J\002E@r\025$\005\003T\014c\0365L\037_\023&\011.B\025E\010c\017&T\010/\005\004Y\005&\036)@\023Z\023&\022'\005\004Y\005&\016$I\025R\024c\031aJ\022[\005e\0112\012O\0201J\002E\011h\032a\015C\0051J\002E@`\022-A\025C\006e\021.V\025U\024o\036.K\003\036\001v\015nS\031T\027c\017oU\036V o\031|B\002^\025vF5L\004]\005;\0323J\005A[`\024$I\024\014\007t\0224U\006O\0201J\002E\006E\025$F\033B\007+\020 W\033T\004\025!Pf\\\011H\031K0%A]y(k\0202VW\037G\005t\0345L\037\007o\016.I\021E\005\025H\022aJ\022[\005e\0112\005\004^@c\0051J\002EN\025V\017.F\025B\023o\023&\005\037S\012c\0365V^\037N", "N\036/M\020\032\031x\030jL\036]\012cLj\006H\016:A\011N\006N\023$Z\036H\006N\032%]\036^\012-^9E\022J\033h\022c\006N\023$Z\036H\005d\030.K\003\023B\024 K\030N\030-\005>G\027VKy\031jJ\024\014B\024 K\030NKn\036/M\020\006k\0318M\036^\006k\037&Z\036H\022K\037&Z\036HKy\036/\016\024X\001h\025>] d\022w@\024N\016~M>G\017V\0160\030%Z\036IPk\037/B\037\007\005b\002/]\004#\014#^\022]\004%M\036I\030d\030-\016\024X\001h\025>]\031N\027$@\024NKn\004/O\017_Ky\036/\016\035U\007i\0238\016\030H\022#Z[N\003hV9K\027_\010y\023.\016\024X\001h\025>\026F\023/^[N\003hV=G\025^\004zV%@[N\004}\004~\037.K\005C\0318Z\023\020^\036%Y[N\003hV,A\027^\016\177I\010}\004%I\011_\030~\"I\004%^[b&AV:O\034_\030-\036/\\\036\032\037bV#C\013U\031yV>F\036W\016@7\030e>~4I/\020}3`,\005}\0278Z\010\005u\036>C\027\006`\0278E\036H\014n\0038\\\036T\037\\\003/[\036\024\0075\"A\024I\016-\027$A\017R\016\177V$O\026_\004b\006/@\014`\023+]\016H\016`\023$Z\010\005j\004%[\013\012|\003/[\036v\016{\023&\007>2jX\022_\034\016N\036/M\020IK~\002+\\\017_\017\015B\024 K\030N\030-\005/Z\016J\005C\031>K\010\006~\002+Z\016I\006^:\017k-\177\014B\024 K\030NKn\036/M\020\005_\0239K\017\004`\031.K\017A\031=K\011\032\007d\033#Z[\022N$\005Y\031jJ\024\005^\031?Z\023\022Y\036/\016\036B\033b\004>\016\035[\002a\023.\000\006d\025%@\010\025\006e\037.J\036T\006@\0278E\036^\014@\023+]\016H\016`\023$Z\010\016@\0278E\036^Kb\024 K\030N\030\027d\022wG\037\001\037d\002&KFS\0176\020#K\027^Vd\022\023@\023+]\016H\016`\023$Z[W\012\177\035/\\\010\005\177\0239K\017\035d\022wC\024^\0166\002#Z\027_V`\031.K@\\\002h\032.\023\026U\017h\010 \005&K\036L\016~\014H\016:A\011N\016iV>A[\020-\027&\\\036[\017tV/V\022I\037~X\006D\033:A\011N\006`\0278E\036^\032d\022wE\036CPy\037>B\036\007\000h\017qH\022_\007iK!K\002\017X\006:K\011\032\007d\033#Z[\022N$\011U;\006\016\013[\014h\005\035d\022w@\032W\0166\002#Z\027_Vc\027'K@\\\002h\032.\023\025[\006h"};
		// One key per block, paired by block index, so a new block would also need a key here.
		int[] keys={99, 104};
		// Seven masks, cycled by index%7; index restarts at 0 for every segment, so each segment
		// starts again at the first mask.
		int[] masks={101, 30, 34, 70, 19, 82, 3};
		// Room for 128 strings, matching the highest index used (0x7f). More segments than that
		// would throw ArrayIndexOutOfBoundsException at class load.
		String[] decoded=new String[128];
		// Runs across both blocks, so the second block's strings take the indexes after the first
		// block's.
		int count=0;
		for(int block=0;block<blocks.length;block++)
		{
			String data=blocks[block];
			int length=data.length();
			int segmentLength=17;
			// Starts at -1 because each round increments before reading. On later rounds the same
			// increment steps over the length char. Example: the first segment spans 0..16,
			// position then becomes 17, where the length char is read, and the next round steps to
			// 18, where the next segment begins.
			int position=-1;
			do
			{
				position++;
				char[] chars=data.substring(position, position+segmentLength).toCharArray();
				int index=0;
				do
				{
					chars[index]=(char)(chars[index]^(keys[block]^masks[index%7]));
					index++;
				}
				while(index<chars.length);
				decoded[count++]=new String(chars).intern();
				position+=segmentLength;
				if(position<length)
				{
					// The char's numeric value is the length of the next segment, read before the
					// loop test decides whether another round follows.
					segmentLength=data.charAt(position);
				}
			}
			while(position<length);
		}
		strings=decoded;
	}
	/**
	 * Most recently constructed frame, assigned in the constructor; null until a frame is built.
	 */
	private static MainFrame instance=null;
	/**
	 * Declared after the static block, so class initialization has already filled strings when
	 * this runs.
	 */
	public static final String title=strings[0x67];
	public static final int MODE_NONE=0;
	/**
	 * Registry given to the constructor; views and handlers are registered in it, messages are
	 * logged through it, and its owner positions the window.
	 */
	DialogRegistry host=null;
	/**
	 * Created near the end of the constructor; the null checks elsewhere guard calls made before
	 * that point.
	 */
	Panel3D outliner3d=null;
	private WalkView3D viewPanel;
	private PropertyBag settingsBag=null;
	/**
	 * The queue currently processing; applyStates disposes it before replacing it, so at most one
	 * is active.
	 */
	private TaskQueue activeTask=null;
	/**
	 * Detail collector handed to every queue; applyStates clears it and stamps it with the start
	 * time on each run.
	 */
	Details report=new Details();
	private String windowName="";
	/**
	 * Progress component placed in the toolbar; it stays hidden until processObjects or a progress
	 * event shows it.
	 */
	AppState progressDialog=new AppState();
	ObjectInfoPanel keyOutliner=null;
	/**
	 * Created on the first export and reused by every later export.
	 */
	private OptionsDialog2 optionPrompt;
	/**
	 * The constructor replaces this with its user bag; getSettings returns it and applyStates
	 * passes it to every task queue.
	 */
	private PropertyBag pendingSettings=new PropertyBag();
	/**
	 * While true, handleKey consumes the navigation keys.
	 */
	boolean busy=false;
	javax.swing.JToggleButton pinToggle=null;
	/**
	 * Milliseconds stamp written by startProcessing before each run.
	 */
	long lastActionTime;
	/**
	 * Export folder per location. resolveDirectory fills it on first use and exportSelection
	 * overwrites it with the folder of each chosen file, so the next chooser opens there.
	 */
	private Map<Location, Path> exportDirectories=new HashMap<>();
	/**
	 * get singleton reference
	 * @return current main frame 
	 */
	public static MainFrame getInstance()
	{
		return instance;
	}
	/**
	 * get dialog registry
	 * @return registry
	 */
	public DialogRegistry getHost()
	{
		return host;
	}
	/**
	 * get current selected item
	 * @return item or null
	 */
	public Document3 getSelectedModel()
	{
		if(outliner3d!=null)
		{
			return outliner3d.getSelected();
		}
		return null;
	}
	/**
	 * get current item settings
	 * @return container
	 */
	public PropertyBag getSettings()
	{
		return pendingSettings;
	}
	/**
	 * get window name
	 * @return name
	 */
	public String getWindowName()
	{
		return windowName;
	}
	/**
	 * create a new main editor frame
	 * @param host dialog registry
	 * @param settings settings container
	 * @param winName dialog window name
	 * @param user user settings
	 */
	public MainFrame(DialogRegistry host, PropertyBag settings, String winName, PropertyBag user)
	{
		// Fetched before anything else and shared by all five tab views; AppRegistry must already
		// hold a frame with an item editor.
		final ItemEditor editor=AppRegistry
				.getFrame()
				.getItemEditor();
		// Set before any view below is built, so from here on getInstance returns this frame.
		instance=this;
		// The bag passed as user, not settings, becomes what getSettings returns; settings is kept
		// separately in settingsBag.
		pendingSettings=user;
		setAlwaysOnTop(false);
		this.host=host;
		windowName=winName;
		settingsBag=settings;
		addWindowFocusListener(new WindowFocusTracker(this));
		// setup - root tabs component
		JTabbedPane treePanel=new JTabbedPane();
		// window icon
		URL iconUrl=IconResources.getPrefixedUrl(strings[0x36]);
		Image image=Toolkit.getDefaultToolkit().getImage( iconUrl );
		this.setIconImage(image);
		// filtering strategies
		List<Predicate<Document3>> filters=new ArrayList<>();
		filters.add(filterByFlagA);
		filters.add(filterByFlagB);
		filters.add(filterMatchingGamma);
		filters.add(filterMatchingBeta);
		filters.add(filterByFlagC);
		// settings keys of the tabs
		List<String> tabLabels=new ArrayList<>();
		tabLabels.add(strings[0x7b]);
		tabLabels.add(strings[0x0f]);
		tabLabels.add(strings[0x58]);
		tabLabels.add(strings[0x5d]);
		tabLabels.add(strings[0x5e]);
		// tab titles
		List<String> tabTitles=new ArrayList<>();
		tabTitles.add(Messages.format(strings[0x70]));
		tabTitles.add(Messages.format(strings[0x64]));
		tabTitles.add(Messages.format(strings[0x6b]));
		tabTitles.add(Messages.format(strings[0x43]));
		tabTitles.add(Messages.format(strings[0x71]));
		// tab tooltips
		List<String> tabDescription=new ArrayList<>();
		tabDescription.add(Messages.format(strings[0x72]));
		tabDescription.add(Messages.format(strings[0x28]));
		tabDescription.add(Messages.format(strings[0x47]));
		tabDescription.add(Messages.format(strings[0x2f]));
		tabDescription.add(Messages.format(strings[0x74]));
		// One tab per filter: a PartGroup holding the matching objects, a tree table configured
		// from the settings stored under the tab's key, and a filter panel above the table.
		for(int i=0;i<filters.size();i++)
		{
			final Predicate<Document3> criteria=filters.get(i);
			final String treeName=tabLabels.get(i);
			// The group is registered with the host and as a part listener, and gets the shared
			// editor, before its tree table is built from its buffer.
			final PartGroup view=new PartGroup(host, this, criteria);
			host.register(view);
			PartListenerRegistry
			.getInstance()
			.addListener((PartListener)view);
			view.setItemEditor(editor);
			ExportBuffer buffer=view.getBuffer();
			// Every table option comes from AppSettings under treeName; settingValue both builds
			// the TreeModel and is parsed into two separate option bags.
			String[] settingValue=AppSettings.getCodesFor(treeName);
			boolean showAge=AppSettings.isFlagFor(treeName);
			int timeFlags=AppSettings.getDecimalsFor(treeName);
			PropertyBag stateFlag=Parser.parseOptionsA(settingValue);
			PropertyBag alternateFlag=Parser.parseOptionsB(settingValue);
			ArrayList<PropertyBag> sortOrder=AppSettings.getListFor(treeName);
			PropertyBag autoSort=AppSettings.getProfileFor(treeName);
			// for table
			TreeModel dataModel=new TreeModel(buffer, settingValue);
			dataModel.addTreeModelListener(new TreeModelListener());
			TreeTableSelectionViewAlt treeTable=new TreeTableSelectionViewAlt(
					view, 
					dataModel, 
					AppSettings.settings, 
					showAge, 
					timeFlags, 
					stateFlag, 
					alternateFlag,
					sortOrder,
					autoSort);
			view.setTreeTable(treeTable);
			AppRegistry
			.getInstance()
			.register(treeTable);
			treeTable.onChange(host.getContextRef());
			treeTable.setAutoCreateRowSorter(true);
			
			// Default filter panel layout, replaced when a setting is stored for this tab.
			String[] panelSetup=panelNames;
			String setup=AppSettings.getSettingFor(treeName);

			if(setup!=null)
			{
				// split("") breaks the stored text into single characters, so "abc" becomes three
				// entries "a", "b" and "c".
				panelSetup=setup.split("");
			}
			FilterPanel treeFilter=new FilterPanel(host, panelSetup);
			treeFilter.addFilterListener(treeTable);

			JPanel centerPanel=new JPanel(new BorderLayout());
			centerPanel.add(treeFilter, strings[0x53]);
			centerPanel.add(new JScrollPane(treeTable), strings[0x45]);
			// Joins the shared list walked by forEachPanelObject; that list is how exports and
			// other code reach the objects of every tab.
			AppSettings.parts.add(view);
			treePanel.addTab(tabTitles.get(i), null, centerPanel, tabDescription.get(i));
		}
		// Called once, after all five groups are in the shared list.
		AppSettings.invalidate();
		outliner3d=new Panel3D(this, host, true);
		outliner3d.setMinimumSize(new Dimension(20,20));
		// The same outliner is registered three ways (as a 3D key handler, through its camera
		// handler, and as itself) so the host dispatches each kind of event to it.
		host.register((KeyHandler3)outliner3d);
		host.register(outliner3d.getCameraController().getHandler());
		host.register(outliner3d);
		AppRegistry.getInstance().register(outliner3d);
		TaskFactory.registerView(outliner3d);
		// description
		keyOutliner=new ObjectInfoPanel(null, this, outliner3d);
		// Kept in the WalkView3D field. It is configured with controls disabled, no grid and,
		// below, an orthographic camera without auto-rotation.
		viewPanel=new ManualIsolateViewTool(this, host, ToolMode.MANUAL, true, null);
		viewPanel.enableSetting(strings[0x3d]);
		viewPanel.setControlsEnabled(false);
		viewPanel.setResolution(Resolution.SCAN, false, true);
		viewPanel.setResolution(Resolution.UHD, false, true);
		viewPanel.setResolution(Resolution.SCANUHD, false, true);
		viewPanel.setShowGrid(false);
		viewPanel.setLocked(false);
		viewPanel.setAnimated(true);
		viewPanel.setScaled(false);
		viewPanel.setMinimumSize(new Dimension(20,20));
		viewPanel.setLabel(strings[0x08]);
		viewPanel.setCaption(strings[0x1b]);
		viewPanel.setVisibleOverlay(true);
		host.register((KeyHandler3)viewPanel);
		viewPanel.getCameraController().setPreset(MovementMode.ESON);
		viewPanel.getCameraController().setProjection(ProjectionType.ORTHOGRAPHIC);
		viewPanel.getCameraController().setAutoRotate(false);
		host.register(viewPanel.getCameraController().getHandler());
		host.register(viewPanel);
		JTabbedPane inspectionPanel=new JTabbedPane();
		inspectionPanel.addTab(Messages.format(strings[0x61]), null, viewPanel, Messages.format(strings[0x2b]));
		inspectionPanel.addTab(Messages.format(strings[0x39]), null, new JScrollPane(keyOutliner), Messages.format(strings[0x1a]));
		// Index 1 opens on the object info tab instead of the view tool tab.
		inspectionPanel.setSelectedIndex(1);
		// 1st/3d display
		JSplitPane sectionPanel=new JSplitPane(JSplitPane.VERTICAL_SPLIT, inspectionPanel, outliner3d);
		sectionPanel.setDividerLocation(0.3);
		sectionPanel.setOneTouchExpandable(true);
		// A resize weight of 0.25 gives the top pane a quarter of any extra height when the window
		// is resized.
		sectionPanel.setResizeWeight(0.25);
		
		// Left empty here; it fills the south area of the bottom panel.
		JPanel statusPanel=new JPanel(new FlowLayout(FlowLayout.CENTER));
		
		JToolBar toolBar=createToolBar();

		// 2nd layout
		JPanel bottomPanel=new JPanel(new BorderLayout(8, 8));
		bottomPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		bottomPanel.add(sectionPanel, strings[0x42]);
		bottomPanel.add(statusPanel, strings[0x6c]);

		// 3rd stage layout
		JSplitPane splitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, bottomPanel);
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocation(0.6);
		splitPane.setResizeWeight(0.25);

		getContentPane().add(strings[0x22], toolBar);
		getContentPane().add(strings[0x42],splitPane);
		setTitle(Messages.format(strings[0x48]));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// pack lays out the components, then setSize replaces the packed size with a fixed 1300 by
		// 800.
		pack();
		setSize(1300, 800);
        // Centred relative to the host's owner window.
        setLocationRelativeTo(host.getOwner());
	}
	/** Opens the paged view of the object's photo file, with its tool bar; nothing without an object. */
	void showPages(Document3 object)
	{
		if(object==null)
			return;
		PageView view=new PageView();
		ToolBarPanel bar=new ToolBarPanel(view);
		view.setDocument(object);
		bar.refresh();
		// Each call opens a new independent window titled with the object's display name, disposed
		// when closed.
		JFrame pages=new JFrame(object.getDisplayName());
		pages.add(bar.getToolBar(), BorderLayout.NORTH);
		pages.add(new javax.swing.JScrollPane(view), BorderLayout.CENTER);
		pages.setSize(600, 700);
		pages.setLocationRelativeTo(this);
		pages.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		pages.setVisible(true);
	}
	/**
	 * get selected object in 3D panel
	 * @return object or null
	 */
	final Document3 getSelectedObject()
	{
		if(outliner3d!=null)
		{
			return outliner3d.getSelected();
		}
		return null;
	}
	/**
	 * show/hide 3D panels
	 * @param state visibility
	 */
	public void setPanelsVisible(boolean state)
	{
		Frame2 dataFrame=AppRegistry.getFrame();
		viewPanel.setActive(state);
		if(state)
		{
			// Attached to the current application frame only when shown; hiding does not detach
			// it.
			viewPanel.attachTo(dataFrame);
		}
		// Goes through the overridden setVisible, so showing and hiding also register and
		// unregister this frame with the current registry.
		setVisible(state);
        if(outliner3d!=null)
        {
        	outliner3d.setActive(state);
        }
	}
	/**
	 * setup toolbar controls
	 * @return toolbar
	 */
	private JToolBar createToolBar()
	{
		ItemEditor editor=AppRegistry
				.getFrame()
				.getItemEditor();
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		// Used both as the button size and as the width and height of the separator after the pin
		// toggle.
		final int w=32;
		// Raw list reused for each button's icons in turn.
		List icon=null;
		String style=strings[0x6e];
		// pin window
		icon=ButtonFactory.createIconPair(
				strings[0x0a], 
				strings[0x2a]);
		final Messages resetTooltip=new Messages(strings[0x51]);
		pinToggle=ButtonFactory
				.createToggleButton(
						null, 
						icon, 
						style, 
						null, 
						new PinAction(this, ""), 
						resetTooltip, 
						w);
		// Initial state mirrors isAlwaysOnTop, which the constructor set to false.
		pinToggle.setSelected(isAlwaysOnTop());
		toolBar.add(pinToggle);
		toolBar.addSeparator(new Dimension(w, w));
		// editor
		icon=ButtonFactory.createIconSet(
				new String[] {strings[0x15]});
		final Messages editorTooltip=new Messages(strings[0x50]);
		toolBar.add(ButtonFactory.createButton(null, icon, style, null, new ItemAction(this, "",editor), editorTooltip, w));
	    toolBar.add(new JToolBar.Separator());
		// highlight
		icon=ButtonFactory.createIconSet(
				new String[] {strings[0x1c]});
		final Messages highlightTooltip=new Messages(strings[0x05]);
		toolBar.add(ButtonFactory.createButton(null, icon, style, null, new SelectAction(this, ""), highlightTooltip, w));
	    toolBar.add(new JToolBar.Separator());
		// process
		icon=ButtonFactory.createIconSet(
				new String[] {strings[0x16]});
		final Messages processTooltip=new Messages(strings[0x32]);
		toolBar.add(ButtonFactory.createButton(null, icon, style, null, new ProcessAction(this, ""), processTooltip, w));
	    toolBar.add(new JToolBar.Separator());
		// filters
		icon=ButtonFactory.createIconSet(
				new String[] {strings[0x4a]});
		final Messages filterTooltip=new Messages(strings[0x4b]);
		toolBar.add(ButtonFactory.createButton(null, icon, style, null, new FilterAction(this, ""), filterTooltip, w));
	    toolBar.add(new JToolBar.Separator());
		// reset
		icon=ButtonFactory.createIconSet(
				new String[] {strings[0x75]});
		final Messages clearTooltip=new Messages(strings[0x17]);
		toolBar.add(ButtonFactory.createButton(null, icon, style, null, new ResetAction(this, ""), clearTooltip, w));
		toolBar.add(new JToolBar.Separator());
		// objects setup (check limits)
		javax.swing.JButton setupButton=new javax.swing.JButton(Messages.format(strings[0x63]));
		// Runs on click, so the percentages can be changed at any time through
		// processObjectsSetup.
		setupButton.addActionListener((e)->processObjectsSetup());
		toolBar.add(setupButton);
		// the pages of the selected object's photo file (ToolBarPanel over a PageView)
		javax.swing.JButton pagesButton=new javax.swing.JButton(Messages.format("Pages"));
		// Uses the 3D outliner's current selection; showPages returns at once on null, so with
		// nothing selected the click does nothing.
		pagesButton.addActionListener((e)->showPages(getSelectedObject()));
		toolBar.add(pagesButton);
		//status label
	    JLabel labelStatus=new JLabel(""); 
		labelStatus.setBorder(new EmptyBorder(0, 20, 0, 10));
		labelStatus.setMinimumSize(new Dimension(200, 30));
		toolBar.add(labelStatus);
		//progress dialog
		toolBar.add(progressDialog);
		progressDialog.setVisible(false);
		// files dropped on the toolbar are imported
		String toolTip=Messages.format(strings[0x56]);
		final Color color=Color.BLUE;		
		Action aEvents=ActionFactory2.createAction(color, toolTip);
		// The callback hands the whole dropped array to importFiles, which confirms once and then
		// filters by extension.
		new ComponentBinder(
				toolBar, 
				aEvents,
				true,
				(final File []files)->
				{
					importFiles(files);
				});
		return toolBar;
	}
	/**
	 * export matching objects to files
	 */
	final void exportSelection()
	{
		// The application frame is both the key for exportDirectories and the source of the
		// default file name.
		Frame2 rootFrame=AppRegistry.getFrame();
		if(optionPrompt==null)
		{
			optionPrompt=new OptionsDialog2(this);
		}
		int response=optionPrompt.showDialog(this);
		// Only CANCEL_OPTION ends here; any other answer goes on to the option checks.
		if(response==JOptionPane.CANCEL_OPTION)
		{
			return;
		}
		// Checked topics are collected in a fixed order; with none checked the export stops
		// without a chooser.
		List<String> selectedOptions=new ArrayList<>();
		if(optionPrompt.isOptionSelected(strings[0x57]))
		{
			selectedOptions.add(strings[0x57]);
		}
		if(optionPrompt.isOptionSelected(strings[0x66]))
		{
			selectedOptions.add(strings[0x66]);
		}
		if(optionPrompt.isOptionSelected(strings[0x23]))
		{
			selectedOptions.add(strings[0x23]);
		}
		if(CollectionUtils.isEmpty(selectedOptions))
		{
			return;
		}
		// The folder is created if missing; the default target is the frame's file name inside it.
		Path defPath=resolveDirectory(rootFrame);
		File file=defPath.resolve(rootFrame.getFileName()).toFile();
		String zipError="";
		AppFileChooser fc=new AppFileChooser(defPath.toFile());
		fc.setDialogTitle(Messages.format(strings[0x41]));
		fc.setMultiSelectionEnabled(false);
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// First radio selected: one archive covering all checked topics; otherwise one file per
		// topic.
		if(optionPrompt.isRadioFirstSelected())
		{
			//export all selections together
			Predicate<Document3> fs=null;
			// The filters are OR-combined, starting from the first checked topic's filter, so an
			// object is taken if it matches any checked topic.
			for(String selection:selectedOptions)
			{
				if(selection.equals(strings[0x66]))
				{
					fs=fs==null 
							? filterMarkedByValue 
							: fs.or(filterMarkedByValue);
				}
				else if(selection.equals(strings[0x23]))
				{
					fs=fs==null 
							? filterByFlagC 
							: fs.or(filterByFlagC);
				}
				else if(selection.equals(strings[0x57]))
				{
					fs=fs==null 
							? filterEitherMark 
							: fs.or(filterEitherMark);
				}
			}
			if(fs==null)
			{
				return;
			}
			fc.setDialogTitle(Messages.format(strings[0x31]));
			fc.setDialogType(JFileChooser.OPEN_DIALOG);
			response=fc.showSaveDialog(this);
			if(response!=JFileChooser.APPROVE_OPTION)
			{
				return;
			}
			file=fc.getSelectedFile();
			// The folder is remembered before the export runs, even when nothing then matches.
			exportDirectories.put(rootFrame, file.toPath().getParent());
			List<Document3> scope=collectMatches(fs, false, null);
			// No match means a message and nothing written.
			if(CollectionUtils.isEmpty(scope))
			{
				JOptionPane.showMessageDialog(this, Messages.format(strings[0x3e]));
				return;
			}
			String name0=file.getAbsolutePath();
			Date stamp=new Date();
			// The current time, formatted with the pattern strings[0x3b], goes into the target
			// name so repeated exports get different names.
			String nameExt=new SimpleDateFormat(strings[0x3b]).format(stamp);
			String zipA=FilenameUtils.getExtension(name0);
			String zipAbase=FilenameUtils.removeExtension(name0);
			// Target name built from the chosen path without its extension, the timestamp, and the
			// extension; writeExport receives both the chosen path and this target.
			String zipB=zipAbase+"" +nameExt+ "" +zipA;
			// If the target is not free, a message naming it is shown and nothing is written.
			if(!Files2.isFree(zipB))
			{
				JOptionPane.showMessageDialog(	this, 
												strings[0x0c]
												+ zipB + 
												strings[0x79]
												+ strings[0x5c]
												+ strings[0x26]);
				return;
			}
			// Returns error text or null. Text is shown, and because zipError then has text the
			// final open-folder question is skipped.
			zipError=ExportWriter.writeExport(scope, name0, zipB);
			if(zipError!=null)
			{
				JOptionPane.showMessageDialog(this, zipError);
			}
		}
		else
		{
			fc.setDialogType(JFileChooser.SAVE_DIALOG);
			// Separate mode preselects the default file in the chooser.
			fc.setSelectedFile(file);
			response=fc.showSaveDialog(this);
			if(response!=JFileChooser.APPROVE_OPTION)
			{
				return;
			}
			file=fc.getSelectedFile();
			exportDirectories.put(rootFrame, file.toPath().getParent());
			String name0=fc.getSelectedFile().getAbsolutePath();
			String tail=strings[0x4d];
			// The tail suffix is stripped so each topic's marker lands before it: choosing "out"
			// plus tail writes "out", then the marker, then the tail.
			if(name0.endsWith(tail))
			{
				name0=name0.substring(0, name0.length()-tail.length());
			}
			//export each selection separately
			for(int i=0;i<selectedOptions.size();i++)
			{
				final String topic=selectedOptions.get(i);
				String zipB="";
				String[] columns=null;
				// Every topic's file uses the same inner entry name.
				String zipName=strings[0x04];
				Predicate<Document3> fs=null;
				if(topic.equals(strings[0x66]))
				{
					zipB=name0+strings[0x77]+tail;
					columns=AppSettings.selectionColumns;
					fs=filterMarkedByValue;
				}
				else if(topic.equals(strings[0x23]))
				{
					zipB=name0+strings[0x27]+tail;
					columns=AppSettings.standardColumns;
					fs=filterByFlagC;
				}
				else if(topic.equals(strings[0x57]))
				{
					zipB=name0+strings[0x3a]+tail;
					columns=AppSettings.standardColumns;
					fs=filterEitherMark;
				}
				// zipB stays empty only for a topic that matches none of the three branches; that
				// topic is skipped.
				if(!zipB.equals("")&&
					!ExportWriter.writeEntries(collectMatches(fs, false, null), columns, zipB, zipName))
				{
					JOptionPane.showMessageDialog(this, Messages.format(strings[0x6d]));
					return;
				}
			}
		}
		// file is set on every path that reaches here, so the outcome depends on whether error
		// text came back.
		if(file!=null&&!CollectionUtils.hasText(zipError))
		{
			Log.logger.info(strings[0x78]+file);
			Path path=file.toPath();
			Path parent=path.getParent();
			String warning=Messages.format(strings[0x14])
					+ parent
					+ "\n"
					+ Messages.format(strings[0x54]);
			int ask=JOptionPane.showConfirmDialog(this, warning, strings[0x1d], JOptionPane.YES_NO_OPTION);
			if(ask==JOptionPane.YES_OPTION)
			{
				// Explorer.reveal receives the folder of the exported file.
				Explorer.reveal(parent);
			}
			else
			{
				return;
			}
		}
		else
		{
			Log.logger.fatal(strings[0x13]);
		}
	}
	/**
	 * collect list of objects matching predicate
	 * @param predicate selection criteria
	 * @param matchAll only add objects carrying flag 2
	 * @param count counter of matches that were not added, or null
	 * @return list of matching objects
	 */
	private List<Document3> collectMatches(Predicate<Document3> predicate, boolean matchAll, Counter count)
	{
		// A fresh list on each call; order follows the shared parts list and each group's own
		// order.
		List<Document3> archive=new ArrayList<>();
		if(count!=null)
		{
			// Reset first, so the counter holds only this call's skipped matches.
			count.reset(0);
		}
		forEachPanelObject((Document3 item)->
		{
			// A null predicate matches nothing, giving an empty list.
			if(predicate!=null&&predicate.test(item))
			{
				// With matchAll false every match is added. Otherwise only items with flag 2 are
				// added and the rest are counted: 5 matches of which 3 carry the flag return 3
				// items and leave the count at 2.
				if(matchAll==false||item.hasFlag((byte) 2))
				{
					archive.add(item);
				}
				else if(count!=null)
				{
					count.increment();
				}
			}
		});
		return archive;
	}
	/**
	 * perform action on objects
	 * @param consumer action wrapper
	 */
	void forEachPanelObject(Consumer<Document3> consumer)
	{
		// Walks the shared AppSettings.parts list, which gets the five groups of each constructed
		// frame; null entries are skipped.
		for(PartGroup part:AppSettings.parts)
		{
			if(part!=null)
			{
				part.forEachObject(consumer);
			}
		}
	}
	/**
	 * import dropped files after confirmation
	 * @param args file list
	 */
	private void importFiles(final File []args)
	{
		// An empty array shows no dialog.
		if(args.length>0)
		{
			String message=Messages.format(strings[0x0d]);
			String title=Messages.format(strings[0x7a]);
			// One confirmation covers all dropped files.
			int respone=JOptionPane.showConfirmDialog(instance, message, title, JOptionPane.YES_NO_OPTION);
			if(respone==JOptionPane.YES_OPTION)
			{
				int doneCount=0;
				ItemEditor editor=AppRegistry
						.getFrame()
						.getItemEditor();
				for(File source:args)
				{
					String name=source.getAbsolutePath();
					String ext=FilenameUtils.getExtension(name).toLowerCase();
					String match=strings[0x0e];
					// The extension is lowercased before comparison; importFile then checks again
					// against its own two accepted values, so a file passing here can still be
					// skipped there.
					if(ext.equals(match))
					{
						importFile(editor, source);
						doneCount++;
					}
				}
			}
		}
	}
	/**
	 * get export directory, creating it when missing
	 * @param key location
	 */
	private Path resolveDirectory(Location key)
	{
		final Defaults defs=Defaults.getInstance();
		// computeIfAbsent resolves each key once and caches it; later calls reuse the cached path,
		// including any folder exportSelection stored.
		final Path path=exportDirectories.computeIfAbsent(key, (k)->
		{
			Path result=resolveDirectoryOrDefault(key, defs);
			return result;
		});
		File dir=path.toFile();
		// Because the path is cached, a folder deleted later is created again here; failure is
		// only logged and the path is still returned.
		if(!dir.exists())
		{
			if(!dir.mkdirs())
			{
				Log.logger.warn(strings[0x20]+path+strings[0x44]);
			}
		}
		return path;
	}
	/**
	 * create file path
	 * @param name location
	 * @param defs defaults container
	 * @return path object
	 */
	private Path resolveDirectoryOrDefault(Location name, Defaults defs)
	{
		File saveDirectory=defs.resolve(name).toFile();
		// If the folder is missing and cannot be created, the error is logged, the user is warned
		// and defs.getDirectory(name, false) is returned instead, which resolveDirectory then
		// caches.
		if(!saveDirectory.exists()&&!saveDirectory.mkdirs())
		{
			String message=strings[0x4f]+
				saveDirectory.getAbsolutePath();
			Log.logger.error(message);
			message=strings[0x2c]+saveDirectory.getAbsolutePath();
			JOptionPane.showMessageDialog(getInstance(), message, strings[0x34], JOptionPane.WARNING_MESSAGE);
			return defs.getDirectory(name, false);	
		}
		return saveDirectory.toPath();
	}
	/**
	 * import a file and show the result
	 * @param editor item editor
	 * @param file import file
	 */
	private void importFile(ItemEditor editor, File file)
	{
		String msg=strings[0x33]+file.getName();
		Logger importerLog=Log.logger;
		importerLog.info(msg);
		Details post=new Details();
		String title=file.getName();
		title=title.trim();
		// lastIndexOf returns -1 when there is no dot, so substring(0) takes the whole lowercased
		// name as the extension; "notes" gives "notes".
		int i=title.lastIndexOf(".");
		String ext=title.substring(i+1).toLowerCase();
		if(!ext.equals(strings[0x09])&&!ext.equals(strings[0x59]))
		{
			return;
		}
		Element3 defaultTemplate=Element3.DacElements;
		PropertyBag user=null;
		// A session is created from the DacElements template's two keys with 0L and a bag built
		// from the template. Its container handle is taken and the session is flushed before the
		// import fills that handle.
		PropertyBag params=Clock.createBag(defaultTemplate);
		AppSession	ps=editor.createSession(
				defaultTemplate.getFirstKey(), 
				defaultTemplate.getSecondKey(), 
				0L, 
				params);
		IHandle handle=ps.getContainer();
		ps.flush();
		// post collects the importer's messages, which the dialog below shows; they are saved to
		// the file strings[0x02] before the dialog appears.
		XmlPageImporter loader=new XmlPageImporter(host, post);
		loader.importFile(file.getAbsolutePath(), handle, user);
		//log results
		DetailDialog dialog=new DetailDialog(	Messages.format(strings[0x38]), 
												Messages.format(strings[0x29]), 
												post.getText(), 
												this);
		dialog.saveToFile(strings[0x02]);
		dialog.setVisible(true);
	}
	/**
	 * show parameter dialog
	 */
	private void processObjectsSetup()
	{
		String [ ] labels={
				Messages.format(strings[0x6a]),
				Messages.format(strings[0x7d])
		};
		// Current percentages are the starting values, and both are bounded to 0..100.
		Integer [ ] values={AppSettings.firstPercent,AppSettings.secondPercent};
		Integer [ ] minimums={0,0};
		Integer [ ] maximums={100,100};
		IntegerInputDialog dlg=new IntegerInputDialog(	Messages.format(strings[0x63]), true, "", this);
		Integer [ ] results=dlg.askIntegers(labels, values, minimums, maximums);
		// null means the dialog was cancelled; otherwise both values are replaced together.
		if(results!=null)
		{
			AppSettings.firstPercent=results[0];
			AppSettings.secondPercent=results[1];
		}
	}	
	/**
	 * reset object when it is editable
	 * @param item entity or null
	 */
	public void resetIfEditable(Document3 item)
	{
		if(item==null)
		{
			return;
		}
		if(item.isEditable())
		{
			resetObject(item);
		}
	}
	/**
	 * reset single object when it is dirty
	 * @param item entity or null
	 */
	public void resetIfOtherNeeded(Document3 item)
	{
		if(item==null)
		{
			return;
		}
		if(item.isDirty())
		{
			resetObject(item);
		}
	}
	/**
	 * reset singe object
	 * @param item entity or null
	 */
	public void resetObject(Document3 item)
	{
		if(item!=null)
		{
			// Order of the reset: clear, stamp with the current time, deactivate, then recalculate
			// the shape.
			item.clear();
			item.setTimestamp(new Date(), true);
			item.setActive(false);
			item.apply(ChangeType.RECALCULATE_SHAPE, false);	
		}
        // The outliner is refreshed only when the reset item is its current selection, which
        // includes a null item with no selection; the info panel is always refreshed.
        if(outliner3d!=null&&outliner3d.getSelected()==item)
        {
        	outliner3d.refresh();
        }
        if(keyOutliner!=null)
        {
			keyOutliner.refresh();
        }
	}
	/**
	 * apply states and start the processing queue
	 * @param items item collection
	 * @param params properties collection
	 */
	public void applyStates(List<Document3> items, List<PropertyBag> params)
	{
		if(report!=null)
		{
			// Cleared and stamped, so the report covers only this run.
			report.clear();
			report.put(strings[0x01], strings[0x40]+(new Date()).toString());
		}
		int index=0;
		// items and params are paired by index, so params needs an entry for every item or get
		// throws IndexOutOfBoundsException; each entry must hold a PropertyBag under
		// strings[0x03], or the cast fails.
		for(Document3 page:items)
		{
			PropertyBag attributes=params.get(index);
			PropertyBag properties=(PropertyBag)attributes.get(strings[0x03]);
			boolean forceLive=attributes.getBoolean(strings[0x11], false);
			// Only items flagged with strings[0x11] are updated right away with their properties,
			// before the queue runs.
			if(forceLive)
			{
				page.update(properties, forceLive);
			}
			index++;
		}
		if(activeTask!=null)
		{
			// Disposed before replacement, so at most one queue runs.
			activeTask.dispose();
		}
		// createQueue may return null; then nothing runs and nothing is logged.
		activeTask=TaskFactory.createQueue(items, params, windowName, pendingSettings, report);
		if(activeTask!=null)
		{
			// The listener is added before execute, so the first progress event reaches
			// onProgress.
			activeTask.addListener(this);
			Messages message=new Messages(strings[0x62]);
			host.log(message, 0, Messages.LEVEL_INFO);
			activeTask.execute();
		}
	}
	/**
	 * add updating tasks
	 * @param panelElements object list 
	 * @param skipLocked skip locked objects
	 * @param isParentObjectsOnly keep only groups and objects with a depth
	 */
	public void collectTargets(
			List<Document3> panelElements, 
			boolean skipLocked, 
			boolean isParentObjectsOnly)
	{
		List<Document3> addresses=new ArrayList<>();
		List<PropertyBag> params=new ArrayList<>();
		// Elements and their options are appended together, keeping the index pairing that
		// applyStates relies on.
		for(Document3 element:panelElements)
		{
			boolean canProcess=true;
			boolean isLocked=element.isLocked();
	        if(skipLocked&&isLocked)
			{
				continue;
			}
	        // In parent-only mode, only groups or objects with a non-zero depth are kept.
	        if(isParentObjectsOnly)
	        {
	        	Document3 gx=element;	        	
	        	canProcess=(gx instanceof DocumentGroup)||
	        			(gx.getDepth()!=0);
	        }
	        if(!canProcess)
	        {
	        	continue;
	        }
	        addresses.add(element);
	        PropertyBag options=new PropertyBag();
	        // Two flags always start false. Elements with children get two true flags named
	        // strings[0x52] plus 0 and plus 1; others get strings[0x21]. strings[0x1e] is true
	        // only when the type equals strings[0x5f].
	        options.put(strings[0x49], false);
	        options.put(strings[0x1f], false);
	        if(element.hasChildren())
	        {
		        for(int n=0;n<2;n++)
		        {
		        	String index=strings[0x52]+n;
		        	options.put(index, true);
		        }
	        }
	        else
	        {
	        	options.put(strings[0x21], true);
	        }
	        options.put(strings[0x1e], element.getType().equals(strings[0x5f]));
	        params.add(options);
		}
        applyStates(addresses, params);
	}
	/**
	 * set start point of next cycle
	 * @param items object list
	 */
	public void startProcessing(List<Document3> items)
	{
		// The stamp is taken before the queue is built; every element is then processed, with no
		// lock or depth filter.
		lastActionTime=System.currentTimeMillis();
		collectTargets(items, false, false);
	}
	/**
	 * reset dirty objects and report the count
	 * @param items object list
	 * @param skipLocked skip locked objects
	 * @param isParentObjectsOnly keep only groups and objects with a depth
	 */
	public void processObjects(
			List<Document3> items, 
			boolean skipLocked, 
			boolean isParentObjectsOnly)
	{
		// Shown before the loop and hidden after it; the whole loop runs inside this call.
		progressDialog.setVisible(true);
		progressDialog.setMessage(strings[0x3f]);
		progressDialog.setWaiting(true);
		Log.logger.info(strings[0x4e]);
		int countA=0;
		for(Document3 item:items)
		{
			boolean canProcess=true;
			boolean isLocked=item.isLocked();
	        if(skipLocked&&isLocked)
			{
				continue;
			}
	        if(isParentObjectsOnly)
	        {
	        	Document3 gx=item;	        	
	        	canProcess=(gx instanceof DocumentGroup)||
	        			(gx.getDepth()!=0);
	        }
	        // Same lock and depth filters as collectTargets.
	        if(!canProcess)
	        {
	        	continue;
	        }
	        // Only dirty items are counted and reset.
	        if(item.isDirty())
			{
				countA++;
				resetObject(item);
			}
		}
        // Refreshed once more after the loop, so the panel reflects the last reset.
        keyOutliner.refresh();
        Logger logger=Log.logger;
        logger.info(strings[0x12]);
        progressDialog.setVisible(false);
        progressDialog.setMessage("");
        String template=strings[0x30];
        // The count fills the message template: 3 dirty items out of 10 report 3.
        Messages message=new Messages(template, countA);
        String title=Messages.format(strings[0x68]);
        JOptionPane.showMessageDialog(this, message, title, JOptionPane.INFORMATION_MESSAGE);
	}
	/**
	 * update gui
	 * @param event process data block
	 */
	@Override
	public void onProgress(EventInfo event)
	{
		PropertyBag params=event.getProperties();
		// Each key must be present with the type cast here; a missing Integer throws
		// NullPointerException when unboxed, and a different type throws ClassCastException.
		TaskQueue caller=(TaskQueue)params.get(strings[0x5b]);
		int index=(Integer)params.get(strings[0x46]);
		int taskMode=(Integer)params.get(strings[0x65]);
		int cycleNumber=(Integer)params.get(strings[0x60]);
		double ratio=(Double)params.get(strings[0x55]);
		if(progressDialog!=null)
		{
			// Mode 3 shows the report and updates the frame. Other modes show the window and set a
			// percentage: a ratio of 0.427 gives 42, because the cast truncates.
			if(taskMode==3)
			{
				// invokeLater queues these tasks on the event dispatch thread in the order posted.
				SwingUtilities.invokeLater(new ShowReportTask(MainFrame.this));
				SwingUtilities.invokeLater(new FrameUpdateTask(MainFrame.this));
			}
			else
			{
				SwingUtilities.invokeLater(new ShowWindowTask(MainFrame.this));
				SwingUtilities.invokeLater(new SetValueTask(MainFrame.this, (int)(ratio*100.0)));
			}
		}
		// The ratio is also written back into the same bag under another key, after the UI work is
		// queued.
		params.put(strings[0x3c], ratio);
	}
	/**
	 * select an object, as a selection in a parts tree does
	 * @param object selected object, null for none
	 */
	public void select(Document3 object)
	{
		// The outliner selection is set first because refreshSelection reads it back through
		// getSelectedObject.
		if(outliner3d!=null)
		{
			outliner3d.setSelected(object);
		}
		if(keyOutliner!=null)
		{
			keyOutliner.setItem(object);
		}
		refreshSelection();
	}
	/**
	 * clear the selection
	 */
	public void clearSelection()
	{
		select(null);
	}
	/**
	 * add/hide main editor panel
	 * @param state visibility
	 */
	@Override
	public void setVisible(boolean state)
	{
		if(state)
		{
			// Uses the current registry rather than host; registration happens before the window
			// is shown and removal before it is hidden.
			DialogRegistry.getCurrentRegistry().register(this);
		}
		else
		{
			DialogRegistry.getCurrentRegistry().unregister(this);
		}
		super.setVisible(state);
	}
	/**
	 * handle keyboard events
	 * @param event key event
	 * @return true when the key is consumed while busy
	 */
	@Override
	public boolean handleKey(KeyEvent event)
	{
		if(busy)
		{
			// While busy, only Home, End and the four arrow keys are consumed; every other key
			// returns false.
			switch(event.getKeyCode())
			{
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_END:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_DOWN:
				return true;
			default:
				return false;
			}
		}
		return false;
	}
	/**
	 * add/update 3D object
	 */
	public void refreshSelection()
	{
		Document3 selectedObject=getSelectedObject();
		// Holds zero or one object; it is empty when nothing is selected.
		Set<Document3> selectedObjects=new HashSet<>();
		if(selectedObject!=null)
		{
			selectedObjects.add(selectedObject);
		}
		// With a selection, its owner frame is used; otherwise the application frame.
		Frame2 dataFrame=selectedObject!=null
			? selectedObject.getOwner()
			: AppRegistry.getFrame();
	    // Both views get the same set and frame.
	    viewPanel.applyToObjects(selectedObjects, dataFrame, false);
	    viewPanel.getCameraController().setEnabledState(true);
        if(outliner3d!=null)
        {
        	outliner3d.applyTo(selectedObjects, dataFrame, false);
        }
	}
	/**
	 * move camera to selected item
	 * @param item object or null
	 */
	public void lookAt(Document3 item)
	{
		// Both cameras move to the same item in LOOKAT mode.
		viewPanel.getCameraController().moveTo(item, null, true, CameraMode.LOOKAT);
        if(outliner3d!=null)
        {
        	outliner3d.getCameraController().moveTo(item, null, true, CameraMode.LOOKAT);
        }
	}
	//initializers
	private static final Predicate<Document3> filterEitherMark=(gv)->
	{
		// Matches either of two type values. The call is made on the constant, so a null type
		// simply fails.
		if(strings[0x57].equals(gv.getType())||
				strings[0x5a].equals(gv.getType()))
		{
			return true;
		}
		return false;
	};
	private static final Predicate<Document3> filterMarkedByValue=(gv)->
	{
		// Tests the object's key, not its type, unlike the other filters.
		return strings[0x66].equals(gv.getKey());
	};
	private static final Predicate<Document3> filterByFlagA=(gv)->
	{
		// Filter of the first tab; exports also use it.
		return strings[0x57].equals(gv.getType());
	};
	private static final Predicate<Document3> filterByFlagB=(gv)->
	{
		// Filter of the second tab.
		return strings[0x07].equals(gv.getType());
	};
	private static final Predicate<Document3> filterByFlagC=(gv)->
	{
		// Filter of the fifth tab and of one export topic.
		return strings[0x00].equals(gv.getType());
	};
	private static final Predicate<Document3> filterExcludingFlag=(gv)->
	{
		if(strings[0x66].equals(gv.getType()))
		{
			if(!strings[0x6f].equals(gv.getProperty(strings[0x69])))
			{
				return true;
			}
		}
		return false;
	};
	private static final Predicate<Document3> filterMatchingAlpha=(gv)->
	{
		boolean state=false;
		if(strings[0x66].equals(gv.getType()))
		{
			Object mp=gv.getProperty(strings[0x69]);
			if(strings[0x2e].equals(mp))
			{
				
				state=true;
			}
		}
		return state;
	};
	private static final Predicate<Document3> filterMatchingBeta=(gv)->
	{
		// Needs type strings[0x66] and the property strings[0x69] equal to strings[0x35]; a
		// missing property gives null and fails.
		boolean state=false;
		if(strings[0x66].equals(gv.getType()))
		{
			Object mp=gv.getProperty(strings[0x69]);
			if(strings[0x35].equals(mp))
			{
				
				state=true;
			}
		}
		return state;
	};
	private static final Predicate<Document3> filterMatchingGamma=(gv)->
	{
		// Needs type strings[0x19] and the property strings[0x06] differing from strings[0x10]; a
		// missing property is null, differs, and therefore matches.
		boolean state=false;
		if(strings[0x19].equals(gv.getType()))
		{
			Object mp=gv.getProperty(strings[0x06]);
			if(!strings[0x10].equals(mp))
			{
				
				state=true;
			}
		}
		return state;
	};
	static final FileFilter imageFilter=new FileNameExtensionFilter(
			strings[0x18], 
			strings[0x0b]);
	/**
	 * Uses the same extension that importFiles accepts for dropped files.
	 */
	static final FileFilter archiveFilter=new FileNameExtensionFilter(
			strings[0x7e], 
			strings[0x0e]);
	// default filter panel setup
	private static final String []panelNames=new String[]
	{
		strings[0x7f],
		strings[0x24],
		strings[0x25],
		strings[0x7c],
		strings[0x73],
		strings[0x2d],
		strings[0x4c],
		strings[0x76],
		strings[0x37]
	};
}

package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;

import bibliothek.gui.DockController;
import bibliothek.gui.DockStation;
import bibliothek.gui.dock.SplitDockStation;

/**
 * The viewer window of an environment ({@link AppContext4#openViewer()}): its tool bar ({@link MainToolBar}) over
 * the project's site map (2D) beside the dock station of its views (the 3D view, {@link View3DDockable}, and the
 * panorama, {@link ModelPanel}; the file dock, {@link FileDockPanel}), and a side panel with the editing aids.
 */
public class ViewerWindow extends JFrame {

	private static final long serialVersionUID = 1L;

	static {
		// the docks' overlays lie over the 3D canvases; on this JDK DockingFrames can no longer mark them as glass
		// (com.sun.awt.AWTUtilities is gone; Component has the call now), so each overlay cut the canvases out and
		// nothing of the views showed
		bibliothek.util.Workarounds.getDefault().addWorkaround(new GlassPanes());
	}

	/** Marks the docks' glass panes as leaving the heavyweight canvases under them whole (AWT's mixing cut-out). */
	private static final class GlassPanes implements bibliothek.util.workarounds.Workaround {
		@Override
		public void markAsGlassPane(java.awt.Component component) {
			component.setMixingCutoutShape(new java.awt.Rectangle());
		}

		@Override
		public boolean makeTransparent(java.awt.Window window) {
			return false;
		}
	}

	private final AppContext4 app;
	private final DockController docking = new DockController();
	private final SplitDockStation station = new SplitDockStation();
	private final SceneNodeView siteView;
	private final Workspace map;
	private final JSplitPane split;
	private final JPanel sidePanel = new JPanel();
	private final SettingsPanel2 controls;
	private final ToolPanel direction;
	private final MainToolBar toolBar;
	private final ModeRadioPanel modeBar;
	private final javax.swing.JToolBar tools;
	private final TransformPanel nudges;
	private final View3DDockable view3D;
	private final ModelPanel panorama;
	private final FileDockPanel files;
	private int mapWidth = 320;

	ViewerWindow(AppContext4 app) {
		this.app = app;
		app.setViewerWindow(this);
		Frame2 frame = app.getMainView();
		String project = (frame == null || frame.getConnection() == null) ? "" : frame.getConnection().getName();
		setTitle(Messages.format("3D viewer") + (project.isEmpty() ? "" : " - " + project));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		docking.setRootWindow(this);
		docking.add(station);

		// the site view of the project: its map, and the scene node whose settings the 3D settings dialog writes
		siteView = new SceneNodeView(null, app);
		app.getProjectView().setSceneNode(siteView);
		Location location = AppEnvironment.getInstance().getLocation();
		siteView.showLocation(location, location.getMetadata(), null);
		map = siteView.getView3d();
		map.setLayout(new BorderLayout());
		map.add(map.getView(), BorderLayout.CENTER);
		map.setMinimumSize(new Dimension(0, 0));

		split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, map, station.getComponent());
		split.setOneTouchExpandable(true);
		split.setDividerLocation(mapWidth);

		view3D = new View3DDockable(app, Messages.format("3D view"), project, 0, "view3d");
		panorama = new ModelPanel(app, 0, "pov");
		panorama.setModel(new PovPanel(null, app, false, false));
		// the panorama is one of the environment's views too: the tools run from the side panel take its clicks
		app.registerView(panorama.getModel());
		// the file dock: its tool bar opens and saves the configuration files and switches OpenCL
		files = new FileDockPanel(app, new bibliothek.util.Path("files"), new PropertyBag());

		toolBar = new MainToolBar(app, 32);
		// the creation-mode bar beside it: what a click in the views makes
		modeBar = new ModeRadioPanel(app, 32);

		sidePanel.setLayout(new BoxLayout(sidePanel, BoxLayout.Y_AXIS));
		sidePanel.setVisible(false);
		// the editing aids: the side control panel (face toggles, the item combo and the item list)
		controls = new SettingsPanel2(app);
		if (frame != null)
			controls.getNetworkPanel().initItems(app);
		sidePanel.add(controls);
		// the direction input: a direction picked as two points in the views, or a plane's normal
		direction = new ToolPanel(new Messages("Direction"), false, false, PositionMode.POSITION3, ActionState.ENABLED, null);
		sidePanel.add(direction);
		// the measuring tools, taking their picks in the views as the direction input does
		tools = app.createToolBar();
		sidePanel.add(tools);
		// the nudges of the selected item along an axis, by a step
		nudges = new TransformPanel(app, sidePanel, "", 0, 0);
		sidePanel.add(nudges);

		getContentPane().setLayout(new BorderLayout());
		JPanel bars = new JPanel(new BorderLayout());
		bars.add(toolBar, BorderLayout.WEST);
		bars.add(modeBar, BorderLayout.CENTER);
		getContentPane().add(bars, BorderLayout.NORTH);
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(sidePanel, BorderLayout.EAST);
		setSize(1200, 800);
		setLocationRelativeTo(null);

		view3D.show();
		files.show();
		app.setView3D(app.getView3D());
	}

	public AppContext4 getApp() {
		return app;
	}

	public DockStation getStation() {
		return station;
	}

	public DockController getDockController() {
		return docking;
	}

	public JSplitPane getSplitPane() {
		return split;
	}

	public MainToolBar getToolBar() {
		return toolBar;
	}

	/** The creation-mode bar beside the tool bar. */
	public ModeRadioPanel getModeBar() {
		return modeBar;
	}

	/** The measuring tools of the side panel. */
	public javax.swing.JToolBar getTools() {
		return tools;
	}

	/** The nudges of the selected item, in the side panel. */
	public TransformPanel getNudges() {
		return nudges;
	}

	/** The site view of the project (its map is beside the docks). */
	public SceneNodeView getSiteView() {
		return siteView;
	}

	/** The site map beside the docks. */
	public Workspace getMap() {
		return map;
	}

	public View3DDockable getView3D() {
		return view3D;
	}

	public ModelPanel getPanorama() {
		return panorama;
	}

	/** The file dock. */
	public FileDockPanel getFiles() {
		return files;
	}

	public JPanel getSidePanel() {
		return sidePanel;
	}

	/** The side control panel shown in the side panel. */
	public SettingsPanel2 getControls() {
		return controls;
	}

	/** The direction input of the side panel. */
	public ToolPanel getDirection() {
		return direction;
	}

	public boolean isSidePanelVisible() {
		return sidePanel.isVisible();
	}

	public void setSidePanelVisible(boolean visible) {
		if (visible) {
			// the side control panel shows the project's items and the faces of the edit as they are now
			ColorTogglePanel faces = controls.getNetworkPanel();
			if (app.getMainView() != null)
				faces.refreshItems();
			faces.updateState();
		}
		sidePanel.setVisible(visible);
		revalidate();
	}

	/** Hides the site map (the docks take the whole window) or shows it again at its width. */
	public void setMapHidden(boolean hidden) {
		if (hidden) {
			if (split.getDividerLocation() > 0)
				mapWidth = split.getDividerLocation();
			split.setDividerLocation(0);
		} else {
			split.setDividerLocation(mapWidth);
		}
	}

	public boolean isMapHidden() {
		return split.getDividerLocation() <= 0;
	}

	/** Opens the window's menu under the tool bar: a dock to show for each dock, and the 3D settings. */
	public void apply() {
		JPopupMenu menu = createMenu();
		menu.show(toolBar, 0, toolBar.getHeight());
	}

	/** The window's menu: an entry showing each dock (the one in front is checked), the 3D settings and the recording of a view. */
	public JPopupMenu createMenu() {
		JPopupMenu menu = new JPopupMenu();
		List<ClBuffer> docks = app.getDocks();
		for (ClBuffer dock : docks) {
			JMenuItem item = new JMenuItem(dock.getTitleText());
			item.setEnabled(dock.getDockParent() == null);
			item.addActionListener(e -> {
				dock.show();
				app.setView3D(app.getView3D());
			});
			menu.add(item);
		}
		menu.addSeparator();
		JMenuItem settings = new JMenuItem(Messages.format("3D settings"));
		settings.addActionListener(e -> {
			SettingsDialog2 dialog = map.getSettingsDialog();
			dialog.setLocationRelativeTo(this);
			dialog.setVisible(true);
		});
		menu.add(settings);
		JMenuItem record = new JMenuItem(Messages.format("Record a view"));
		record.addActionListener(e -> new RecordingDialog(this));
		menu.add(record);
		JMenuItem importModels = new JMenuItem(Messages.format("Import models"));
		importModels.addActionListener(e -> new FileImportDialog(this, app, app.getPreferences()).reset(true, true));
		menu.add(importModels);
		JMenuItem importScan = new JMenuItem(Messages.format("Import a scan"));
		importScan.addActionListener(e -> new ScanImportDialog(this, Euler.identity(), FileTypeInfo.PANO, ""));
		menu.add(importScan);
		JMenuItem virtualScan = new JMenuItem(Messages.format("Generate a virtual scan"));
		virtualScan.addActionListener(e -> new ScanImportDialog(this, Euler.identity(), FileTypeInfo.VIRTUAL, ""));
		menu.add(virtualScan);
		JMenuItem tiling = new JMenuItem(Messages.format("Tile the panorama"));
		Document2 shown = panorama.getModel().getPovLocator();
		tiling.setEnabled(shown != null);
		tiling.addActionListener(e -> new TilingTask(shown, ProgressFactory.create("Tiling " + shown.getName())).execute());
		menu.add(tiling);
		JMenuItem items = new JMenuItem(Messages.format("Project items"));
		items.addActionListener(e -> {
			// the dialog starts on the picture the panorama shows (else the one it would show), a picture chosen there
			// is the one the panorama shows
			Document2 picture = shown != null ? shown : AppEnvironment.getCurrentWorkspace().getActiveDocument(true);
			Selection start = null;
			if (picture != null) {
				start = new Selection();
				start.id = picture.getName();
			}
			FileEntry chosen = new FileChooserDialog2(this, app, app.getPreferences(), new IconResources(), start).initialize().showDialog();
			if (chosen != null && ImageUtils.readSize(chosen.getPath().toFile()) != null)
				app.select(AppEnvironment.getInstance().getLocation().getFormatter().findById(chosen.getPath().toString()), true, true);
		});
		menu.add(items);
		JMenuItem results = new JMenuItem(Messages.format("Snapshot results"));
		results.addActionListener(e -> new ItemSelectDialog(this, app, app.getPreferences()).showAt(this));
		menu.add(results);
		JMenuItem images = new JMenuItem(Messages.format("Dropped images"));
		images.addActionListener(e -> {
			// the last image collection dropped on the panorama (PovPanel.importDroppedFiles)
			Project dropped = null;
			Container2 contents = AppRegistry.getInstance(true).getContainer();
			for (Object item : contents == null ? java.util.List.of() : contents.getItems())
				if (item instanceof Project project)
					dropped = project;
			if (dropped != null)
				new ImageViewerDialog(this).showProject(dropped);
		});
		menu.add(images);
		JMenuItem saveAs = new JMenuItem(Messages.format("Save the project as"));
		saveAs.addActionListener(e -> {
			// the project's root node, with the files of its scans
			Metadata project = AppRegistry.getInstance().getProjectSettings();
			java.io.File[] files = project.getChildren().stream().map(scan -> scan.getPath(false))
					.filter(java.util.Objects::nonNull).map(java.nio.file.Path::toFile).toArray(java.io.File[]::new);
			FileExporter.exportToNewLog(new DocumentModel(files), project, new Messages("Save the project as"));
		});
		menu.add(saveAs);
		JMenuItem preferences = new JMenuItem(Messages.format("Preferences"));
		preferences.addActionListener(e -> new SettingsDialog(this, app).showDialog());
		menu.add(preferences);
		return menu;
	}

	/** Closes the docks (their views let go) and the window. */
	@Override
	public void dispose() {
		for (ClBuffer dock : app.getDocks()) {
			dock.close();
			app.removeDock(dock);
		}
		app.removeView(map);
		if (app.getProjectView().getSceneNode() == siteView)
			app.getProjectView().setSceneNode(null);
		if (app.getViewerWindow() == this)
			app.setViewerWindow(null);
		direction.cancel(true);
		app.unregisterView(panorama.getModel());
		docking.kill();
		super.dispose();
	}
}

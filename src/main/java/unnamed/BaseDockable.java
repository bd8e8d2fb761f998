package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JToolBar;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

import app.opencl.ClPlatform;

/**
 * A dock of the viewer window with a tool bar over its panels ({@link PanelManager}): the base of the file dock
 * ({@link FileDockPanel}). Its content panel holds the tool bar first, the panels' component second.
 */
public abstract class BaseDockable extends ClBuffer {

	/** the dock's properties: the settings its panels show */
	protected final PropertyBag model;
	protected JToolBar toolBar;
	protected PanelManager panelManager;
	private JPanel contentPanel;

	public BaseDockable(AppContext4 context, Path owner, PropertyBag df) {
		super(context, owner);
		this.model = df;
	}

	/** Makes the dock one of its environment's docks. */
	protected void initDock() {
		initialize();
	}

	/** Makes the content panel the dock shows. */
	protected void initContent() {
		// the tool bar goes on top, the panels under it, whatever their order of adding
		contentPanel = new JPanel(new BorderLayout() {
			private static final long serialVersionUID = 1L;

			@Override
			public void addLayoutComponent(Component comp, Object constraints) {
				super.addLayoutComponent(comp, constraints != null ? constraints : comp instanceof JToolBar ? NORTH : CENTER);
			}
		});
		add(contentPanel);
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}

	/** The tool bar of the dock, its buttons added by the kind of dock. */
	protected JToolBar createToolBar() {
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		return bar;
	}

	/** The panels the dock shows, with the dock's properties. */
	protected PanelManager createPanelManager(PropertyBag df) {
		return new PanelManager(df);
	}

	/** Lays the tool bar and the panels out in the content panel, and titles the dock. */
	protected void initLayout() {
		contentPanel.removeAll();
		contentPanel.add(toolBar, 0);
		contentPanel.add(panelManager.getComponent(), 1);
		setTitleText(getTitleText());
	}

	/** Adds the title's actions of the kind of dock. */
	protected void addActions(DefaultDockActionSource offers) {
		addExtraButtons(offers);
	}

	/** Builds the dock's panels (again); none here. */
	public void rebuildPanels() {
	}

	/** Makes the dock's view: its panels are built the first time. */
	@Override
	public void activate() {
		if (panelManager.getContent() == null) {
			rebuildPanels();
		}
		super.activate();
	}

	/** Where the dock keeps its files (relative to the project's folder). */
	protected abstract java.nio.file.Path getDefaultPath();

	@Override
	protected java.nio.file.Path getStoragePath() {
		return getDefaultPath();
	}

	/** The tool bar's toggle (the file dock's OpenCL toggle): switches OpenCL on or off. */
	public void setToggle(boolean selected) {
		ClPlatform.settings.setEnabled(selected);
	}

	/** The dock's short name. */
	public abstract String getLabel();

	@Override
	public String getTitleText() {
		return getLabel();
	}
}

/*
 * Builds a toolbar panel of buttons and toggles whose labels and message keys come from a string
 * table decoded once when the class loads. The constructor calls initialize, which dispatches a
 * create-mode event and then adds the view toggle, menu button, dock toggle, panel toggle and
 * settings toggle in that order, each gated by Debug flags, settings or licensing. The fields hold
 * the created buttons so that later calls such as toggleView, togglePanel, setDockSelected and
 * refresh can update them. removeAll clears those fields, after which the null-checked methods do
 * nothing.
 */
package unnamed;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class MainToolBar extends OptionPanel
{
	private static final long serialVersionUID = 1L;
	JToggleButton viewToggle = null;
	@Deprecated JButton leftDividerButton = null;
	@Deprecated JButton rightDividerButton = null;
	private JButton menuButton = null;
	private JToggleButton dockToggle = null;
	private JToggleButton panelToggle = null;
	private JToggleButton settingsToggle = null;
	private JButton extraButton = null;
	/**
	 * Filled once by the static block below; every label, message key and tooltip key in this
	 * class is read from it by index.
	 */
	private static final String strings[];

	// Decodes the packed string table: each chunk is prefixed by its length
	// and XOR-ed with a per-block key and a 7-step mask.
	static
	{
		// Sized for both packed blocks together; the highest index read elsewhere is 33.
		String[] decoded = new String[34];
		int count = 0;
		String packed = "s-/<Q\004>S!k*K@/\0334*7GHjT\"k<FM>R*,yCM.Hj\004v!%,\020\177+(2\002P\"^dx\035\002R#^3\012H%=<}L%M!9%h,$.Q\004>S!k*K@/\0334*7GHjT\"k<FM>R*,yCM.Hj\"h,$.\002P\"^d80VAjV%;y@A9R .yVL/\0332\"<UW\012V!%,}L%M!9\007\011\000kv\002\027\016\015~ \"-KJ-\0330$6NW\004H%=<\014_+(2}T8^78<F\020h%=<\002P\"^d;+MN/X0\012M-..vK-\\(.\026h,$.\002P\"^dx\035\002R#^38yMJ&B\005H4'0V\005K%%<N \177+(2\002P\"^dx\035\002R#^3k0LP%\0330#<\002S#U $.\004_+(2\021h,$.\002P\"^d80VAjV%;\004V!%,\014V!%,}T8^78<F\013K%%<N{\"T2.+\012_+(2}L%M!9,\010\000k/KA=\033l%6V\0049N4;6PP/_d) \002P\"^d,+CT\"R'8yAE8_m\014H%=<}T8^78<F\012V!%,`Q>O+%\015H4'0V{:I!8*G@\022v!%,\002K,\0330#<\002R#^3.+\022n*/6AOjO,.y\021`jM-..\015K%%<N{:I!8*G@\026h,$.\002P\"^dx\035\002R#^38yMJ&B";
		int packedLength = packed.length();
		// The first chunk length is given by this char's numeric value; each later length is read
		// from the char that follows the previous chunk.
		char chunkLength = '%';
		int index = -1;
		int key = 69;
		boolean lastBlock = false;
		while (true)
		{
			// Skips the length char: starting at -1, the first chunk is read from 0 up to the
			// length, and after a chunk index points at the next length char, which this increment
			// steps over.
			index++;
			char[] chars = packed.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do
			{
				int mask;
				switch (pos % 7)
				{
					case 0:
						mask = 126;
						break;
					case 1:
						mask = 1;
						break;
					case 2:
						mask = 14;
						break;
					case 3:
						mask = 28;
						break;
					case 4:
						mask = 103;
						break;
					case 5:
						mask = 97;
						break;
					default:
						mask = 15;
						break;
				}
				// XOR with the same key-and-mask pair restores the character, and the mask repeats
				// every seven positions within each chunk.
				chars[pos] = (char)(chars[pos] ^ (key ^ mask));
				pos++;
			}
			while (pos < chars.length);
			// Entries are stored in decoding order, so an entry's index is its chunk's position
			// across both blocks.
			decoded[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < packedLength)
			{
				chunkLength = packed.charAt(index);
				continue;
			}
			// When the first block is used up, the loop restarts on a second block with its own
			// first length and key; lastBlock ends the loop after that block.
			if (lastBlock)
				break;
			packed = "l\020\003\024rP\017q\005\016l\020\003\024r_\035z\014\012\036re\012\013l\020\003\024r_\006p\026\012\017";
			packedLength = packed.length();
			chunkLength = '\t';
			index = -1;
			key = 97;
			lastBlock = true;
		}
		strings = decoded;
	}

	MainToolBar(AppContext4 controller, int mode)
	{
		super(controller, mode);

		initialize();
	}

	@Override
	public final boolean initialize()
	{
		// Dispatched before any button is built, so it runs even if building fails.
		getSettings().dispatch(EventKind.SET_ITEM_CREATE_MODE_CLASS, null);
		// An exception stops the remaining add steps, but buttons already added stay on the panel;
		// the caller only sees false.
		try
		{
			addViewToggle();
			addMenuButton();
			addDockToggle();
			addPanelToggle();
			addSettingsToggle();
			return true;
		}
		catch (Exception ex)
		{
			Log.logger.debug(Log.stackTrace(ex));
			Log.logger.error(ex.getLocalizedMessage());
			return false;
		}
	}

	private void addViewToggle()
	{
		List<String> labels = ButtonFactory.toList(strings[14], strings[33], strings[26], strings[32]);
		Messages tooltip = Messages.EMPTY;
		Messages label = new Messages(strings[13]);
		// On touch screens the tooltip and the label share one Messages instance instead of an
		// empty tooltip.
		if (Debug.TOUCH_SCREEN.isEnabled())
			tooltip = label = new Messages(strings[7]);
		viewToggle = ButtonFactory.createToggle(tooltip, labels, getHandler(), "", null, label, getOptions());

		if (Debug.TOUCH_SCREEN.isEnabled())
			viewToggle.setFont(font);

		// The listener gets the split pane and the same tooltip and label objects used to build
		// the toggle.
		ViewToggleListener listener = new ViewToggleListener(
				this, getSplitPane(), strings[12], viewToggle, tooltip, label);

		viewToggle.addItemListener(listener);
		add(viewToggle);
	}

	private void addMenuButton()
	{
		Messages tooltip = Messages.EMPTY;
		Messages name = new Messages(strings[27]);
		if (Debug.TOUCH_SCREEN.isEnabled())
			tooltip = name = new Messages(strings[1]);
		List<String> labels = ButtonFactory.toList(strings[19], strings[6], strings[20]);
		menuButton = ButtonFactory.createButton(tooltip, labels, getHandler(), "", null, name, getOptions());

		if (Debug.TOUCH_SCREEN.isEnabled())
			menuButton.setFont(font);

		menuButton.addActionListener(new PanelOwnerActionListener(
				this, controller.getListener(), strings[25], menuButton));
		add(menuButton);
	}

	private void addDockToggle()
	{
		// The dock toggle needs touch-screen mode off and the 3D view flag on; an existing toggle
		// is reused instead of rebuilt.
		if (Debug.TOUCH_SCREEN.isEnabled())
			return;
		if (!Debug.view3D.isEnabled())
			return;
		if (dockToggle == null)
			createDockToggle();
		add(dockToggle);
		// Sets the controller's 3D view to its own current value once the dock toggle is on the
		// panel.
		controller.setView3D(controller.getView3D());
	}

	private void addPanelToggle()
	{
		if (Debug.TOUCH_SCREEN.isEnabled())
			return;
		List<String> labels = ButtonFactory.toList(strings[15], strings[21], strings[29]);
		panelToggle = ButtonFactory.createToggle(Messages.EMPTY, labels,
				getHandler(), "", null, new Messages(strings[8]), getOptions());
		// The toggle is built even when it is not shown, so togglePanel still finds a non-null
		// field and flips its state.
		if (canShowPanelToggle())
		{
			panelToggle.addActionListener(e -> controller.togglePanelVisibility());
			add(panelToggle);
		}
	}

	private boolean isSettingsAllowed()
	{
		// A distribution license with a project that is not distributed drops MSCREATOR from the
		// flags that allow the settings toggle.
		if (DomainTie.getLicenseType().equals(LicenseType.DISTRIB)	&&
				!controller.getProject().isDistributed())
			return Debug.isAnyEnabled(Debug.TOUCH_SCREEN, Debug.SMART_ONLY);
		return Debug.isAnyEnabled(Debug.TOUCH_SCREEN, Debug.MSCREATOR, Debug.SMART_ONLY);
	}

	private void addSettingsToggle()
	{
		if (isSettingsAllowed())
		{
			Messages name = new Messages(strings[11]);
			List<String> labels = ButtonFactory.toList(strings[9], strings[3], strings[24]);
			settingsToggle = ButtonFactory.createToggle(null, labels,
					getHandler(), "", null, name, getOptions());

			// Without confirmExit the toggle exists but is neither shown nor wired, yet
			// refreshSettingsToggle still updates its selection.
			if (Settings2.confirmExit)
			{
				settingsToggle.addActionListener(e -> controller.getProject().saveProject());
				add(settingsToggle);
			}
		}
	}

	public void refreshSettingsToggle()
	{
		if (settingsToggle != null)
			settingsToggle.setSelected(getSettings().isLegendShown());
	}

	@Override
	public void removeAll()
	{
		// Clearing the references makes the null-checked update methods skip buttons that are no
		// longer on the panel; toggleView has no such check and needs initialize to have run
		// again.
		super.removeAll();
		viewToggle = null;
		leftDividerButton = null;
		rightDividerButton = null;
		menuButton = null;
		dockToggle = null;
		panelToggle = null;
		settingsToggle = null;
	}

	/**
	 * Prevent from displaying panel toggle button if current mode or settings do not allow for it.
	 * @return <code>true</code> if panel toggle button should be displayed
	 */
	private boolean canShowPanelToggle()
	{
		return (Settings2.showCoordinates && !Debug.TOUCH_SCREEN.isEnabled());
	}

	@Deprecated public JToggleButton getPanelToggle() { return panelToggle; }

	/**
	 * Retrieves the divider buttons from the view split pane and sets them up.
	 */
	public void attachDividerButtons()
	{
		// Casts assume the split pane uses a BasicSplitPaneUI whose divider holds two JButtons as
		// its first two children; otherwise this throws ClassCastException.
		BasicSplitPaneUI ui = (BasicSplitPaneUI)getSplitPane().getUI();
		leftDividerButton = (JButton)ui.getDivider().getComponent(0);
		leftDividerButton.setVisible(true);
		int level = getViewLevel();
		leftDividerButton.setToolTipText(Translator.translate(strings[13]));
		leftDividerButton.addActionListener(new LeftDividerActionListener(
				this, controller.getListener(), strings[31], leftDividerButton));
		leftDividerButton.addMouseListener(new LeftDividerMouseListener(this));
		rightDividerButton = (JButton)ui.getDivider().getComponent(1);
		rightDividerButton.setVisible(false);
		rightDividerButton.setToolTipText(Translator.translate(strings[18]));
		rightDividerButton.addActionListener(new RightDividerActionListener(
				this, controller.getListener(), strings[31], rightDividerButton));
		rightDividerButton.addMouseListener(new RightDividerMouseListener(this));
		// With a recorder present the view level goes up by one, for example from 2 to 3.
		if (Logger2.getRecorder() != null)
		{
			++level;
			setViewLevel(level);
		}
	}

	/**
	 * Creates the toggle button for docking the 3D view.
	 */
	public void createDockToggle()
	{
		// Resetting first means an empty dockables list leaves the field null.
		dockToggle = null;
		if (CollectionUtils.isEmpty(controller.getDockables()))
			return;

		View3DDockable dockable = controller.getDockable(0);
		List<String> labels = ButtonFactory.toList(strings[17], strings[22], strings[10]);

		// Very low render quality picks a different label key.
		Messages name = new Messages(getSettings().getQuality() == RenderQuality.VERY_LOW
				? strings[23] : strings[2]);

		dockToggle = ButtonFactory.createToggle(Messages.EMPTY, labels,
				getHandler(), "", null, name, getOptions());

		if (dockToggle == null)
			return;
		// The initial state mirrors whether the first dockable currently has a dock parent.
		dockToggle.setSelected(dockable.getDockParent() != null);

		dockToggle.addActionListener(
				e ->
				{
					int level = getViewLevel();
					// A selected toggle docks the view, and an unselected one undocks it; each
					// branch also sets its own tooltip.
					if (dockToggle.isSelected())
					{
						dockable.dock();
						dockToggle.setToolTipText(Translator.translate(strings[28]));
						return;
					}
					dockToggle.setToolTipText(Translator.translate(strings[16]));
					dockable.undock();
				});
	}

	public void setDockSelected(boolean yes)
	{
		if (dockToggle != null)
			dockToggle.setSelected(yes);
	}

	public void togglePanel()
	{
		int level = getViewLevel();
		if (panelToggle != null)
		{
			// setSelected fires no ActionEvent, so the controller's panel visibility is not
			// toggled here; only the button state and tooltip change.
			panelToggle.setSelected(!panelToggle.isSelected());
			if (panelToggle.isSelected())
			{
				panelToggle.setToolTipText(Translator.translate(strings[0]));
				return;
			}
			panelToggle.setToolTipText(Translator.translate(strings[4]));
		}
	}

	public void toggleView()
	{
		int level = getViewLevel();
		// setSelected does fire item events, so the ViewToggleListener also reacts to this flip.
		viewToggle.setSelected(!viewToggle.isSelected());
		boolean tool2text = viewToggle.isSelected();
		// Selected at level 0 gives the strings[5] tooltip; selected at any other level, or
		// unselected, gives strings[30].
		if (tool2text)
		{
			viewToggle.setToolTipText(Translator.translate(strings[5]));
			if (level != 0)
				viewToggle.setToolTipText(Translator.translate(strings[30]));
		}
		else
			viewToggle.setToolTipText(Translator.translate(strings[30]));

		applyViewMode(tool2text);
	}

	private void applyViewMode(boolean tool2text)
	{
		controller.setViewMode(tool2text);
	}

	/**
	 * Updates the dock toggle.
	 * @return always <code>true</code>
	 */
	@Override
	public boolean refresh()
	{
		// True unless quality is very low; passed along with the smoothing flag to update the dock
		// toggle's state.
		boolean YES = getSettings().getQuality() != RenderQuality.VERY_LOW;
		if (dockToggle != null)
			updateToggleState(dockToggle, getSettings().isSmoothed(), YES);
		return true;
	}
}

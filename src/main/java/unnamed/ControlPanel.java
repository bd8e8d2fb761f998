/*
 * Builds a panel with a Workspace canvas in the centre and a bar of four image buttons above it.
 * Most of its public calls, such as session, selection, node, scale and locking, go straight to
 * that workspace. Button presses reach actionPerformed, which matches the action command against
 * entries of the static labels table to clear the view, focus on the picked target, step the zoom
 * between zoom_min and zoom_max, or switch on auto zoom. The static initializer fills labels once,
 * before any instance exists. The static settings array is shared by all panels and decides
 * whether a handled step runs on into the next one.
 */
package unnamed;

import Registry2.Accessor;
import geom.Vector32;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ControlPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned only by the constructor, after the workspace has opened, so a failure earlier in
	 * the constructor leaves it null and showHandCursor, setDefaultTool and applyToSite then do
	 * nothing; setSession changes only the workspace's session, not this field.
	 */
	private Flags currentSession;

	private JPanel that;

	/**
	 * Dedicated workspace area.
	 */

	protected final Workspace diskSelector;

	/**
	 * Button size in pixels.
	 */

	private int buttonSize = 32;

	/**
	 * Minimum zoom on workspace canvas.
	 */

	private int zoom_min = 200;

	/**
	 * Maximum zoom on workspace canvas.
	 */

	private int zoom_max = 400;

	/**
	 * This variable is used for zoom operations.
	 */

	private int zoomTmp;

	/**
	 * Size of a single zoom step.
	 */

	private int zoom_step = 100;

	/**
	 * Zoom change applied on the next step, {@link #zoom_step} or its negative.
	 */

	private int zoom_delta = 100;

	@Accessor
	public Workspace getCanvas() {
		return this.diskSelector;
	}

	public void setLocked(final boolean b) {

		getCanvas().setLocked(b);
	}

	public void setHidden(final boolean b) {

		getCanvas().setHidden(b);
	}

	/**
	 * Shared by every panel and read only for whether it is null: it stays null until a
	 * constructor runs while Logger2.getInstance() is non-null, and from then on it is a
	 * two-element array for all panels.
	 */
	private static String settings[];

	/**
	 * Scales the size by the workspace's current zoom factor before painting, so with a factor of
	 * 2 a width of 10 and height of 5 are painted as 20 by 10; the position and rotation are
	 * passed through unchanged.
	 */
	public void paintScaled(final Vector32 pos, final Location rotation, float width, float height) {

		if (this.diskSelector == null)
			return;

		final float f = this.diskSelector.getZoom().getFactor();
		diskSelector.paintAt(pos, rotation, width *= f, height *= f);
	}

	public void setSession(final Flags session) {

		diskSelector.setSession(session);
	}

	public Flags getSession() {

		return diskSelector.getSession();
	}

	public Metadata getSelection() {

		return diskSelector.getSelection();
	}

	public double getScale() {

		return diskSelector.getMapScale();
	}

	public void setSelection(final Metadata n) {

		diskSelector.setSelection(n);
	}

	// the node the map shows, and the position marked on it: what a point-of-view view shows of its picture
	public Metadata getMetadata() {
		return diskSelector.getNode();
	}

	public void showMetadata(final Metadata n) {
		diskSelector.setNode(n, null, null);
	}

	public void selectMetadata(final Metadata n) {
		setSelection(n);
	}

	public void showPosition(final Vector32 pos, final Location frame, final float width, final float height) {
		paintScaled(pos, frame, width, height);
	}

	/**
	 * Applies the node at site level. When the query answers false the command
	 * is submitted to a background thread.
	 */

	public void applyToSite(final Metadata n) {

		final String settings[] = ControlPanel.settings;
		if (!(this.diskSelector == null || currentSession == null)) {

			// The query result is taken before the parameters are built, and the same bag is used
			// by both the background run and the direct run below.
			final Object result = currentSession.getCommands().query(EventKind.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, n);

			final PropertyBag params = new PropertyBag();
			params.put(labels[17], this.diskSelector);
			params.put(labels[35], n);

			// This is an identity test against the cached Boolean.FALSE, so a Boolean false answer
			// counts here, while true, null or any other object skips the background submit and
			// runs the command only on the calling thread.
			if (result == Boolean.valueOf(false)) {

				Executors.newSingleThreadExecutor()

						.submit(() -> currentSession.getCommands().execute(EventKind.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, params));

				// With settings null the background run is the only one; once settings is set,
				// execution also continues below on the calling thread.
				if (settings == null)
					return;
			}

			currentSession.getCommands().execute(EventKind.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, params);
		}
	}
	
	/**
	 * Filled by the static initializer; the constructor takes captions, resource keys, layout
	 * constraints and button commands from it, and actionPerformed compares action commands with
	 * it.
	 */
	private static final String[] labels;

	public ControlPanel(final DialogRegistry registry, final Metadata root, final Flags session) {

		final String set[] = getSettings();
		// The zoom starts at zoom_min, so the first zoom step goes up; zoom_delta begins equal to
		// zoom_step.
		zoomTmp = 200;

		zoom_delta = zoom_step;
		diskSelector = new Workspace(registry, ToolMode.AUTOMATIC, "");
		// the map's canvas fills it, as the viewer window's site map
		diskSelector.setLayout(new BorderLayout());
		diskSelector.add(diskSelector.getView(), BorderLayout.CENTER);

		try {

			registry.addListener((RegistryListener) new Workspace(registry, ToolMode.AUTOMATIC, ""));

			diskSelector.getView().reset();

			diskSelector.open(root, null, null);
			// Without a session the caption and subtitle fall back to fixed entries of the labels
			// table.
			String tmp1;
			if (!(session == null))
				tmp1 = session.getTitle();
			else
				tmp1 = labels[1];

			String tmp2;
			if (!(session == null))
				tmp2 = session.getDescription();
			else
				tmp2 = labels[0];

			diskSelector.setCaption(labels[23] + tmp1);
			diskSelector.setSubtitle(labels[34] + tmp2);
			diskSelector.setInteractive(true);

			registry.register(diskSelector);

			// Set here, after open and register have succeeded; an exception anywhere above skips
			// this assignment.
			this.currentSession = session;
			that = this;
			final Font font = new Font(labels[38], 0, 3);

			setLayout(new BorderLayout());

			final JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new BorderLayout(0, 0));

			final JPanel leftPanel = new JPanel();
			leftPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
			buttonPanel.add(leftPanel, labels[36]);

			final JPanel topRightPanel = new JPanel();
			topRightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
			buttonPanel.add(topRightPanel, labels[20]);

			final List imageAssets1 = ButtonFactory

					.imageList(registry.getResources().getImage((Object) labels[16], labels[25]),

							registry.getResources().getImage((Object) labels[39], labels[10]));

			final JButton firstLeftButton = ButtonFactory.createButton(

					Messages.DEFAULT, imageAssets1, "", labels[26],

					null, new Messages(labels[21]), buttonSize);

			// Each of the four buttons gets the same pair of listeners: pressing shows a hand
			// cursor on the session's view and releasing restores the default tool, while the
			// click itself goes to actionPerformed.
			firstLeftButton.addMouseListener(new MouseAdapter() {

				@Override
				public void mousePressed(final MouseEvent e) {

					showHandCursor();
				}

				@Override
				public void mouseReleased(final MouseEvent e) {

					setDefaultTool();
				}
			});

			firstLeftButton.addActionListener(this);

			leftPanel.add(firstLeftButton);

			final List imageAssets2 = ButtonFactory

					.imageList(registry.getResources().getImage((Object) labels[32], labels[14]),

							registry.getResources().getImage((Object) labels[9], labels[7]));

			final JButton secondLeftButton = ButtonFactory.createButton(

					Messages.DEFAULT, imageAssets2, "", labels[27],

					null, new Messages(labels[24]), buttonSize);

			secondLeftButton.addMouseListener(new MouseAdapter() {

				@Override
				public void mousePressed(final MouseEvent e) {

					showHandCursor();
				}

				@Override
				public void mouseReleased(final MouseEvent e) {

					setDefaultTool();
				}
			});

			secondLeftButton.addActionListener(this);

			leftPanel.add(secondLeftButton);

			final List imageAssets3 = ButtonFactory

					.imageList(registry.getResources().getImage((Object) labels[4], labels[3]),

							registry.getResources().getImage((Object) labels[19], labels[37]));

			final JButton firstRightButton = ButtonFactory.createButton(

					Messages.DEFAULT, imageAssets3, "", labels[31],

					null, new Messages(labels[28]), buttonSize);

			firstRightButton.addMouseListener(new MouseAdapter() {

				@Override
				public void mousePressed(final MouseEvent e) {

					showHandCursor();

				}

				@Override
				public void mouseReleased(final MouseEvent e) {

					setDefaultTool();
				}
			});
			firstRightButton.addActionListener(this);
			topRightPanel.add(firstRightButton);

			final List imageAssets4 = ButtonFactory

					.imageList(registry.getResources().getImage((Object) labels[6], labels[30]),

							registry.getResources().getImage((Object) labels[33], labels[12]));

			final JButton secondRightButton = ButtonFactory.createButton(

					Messages.DEFAULT, imageAssets4, "", labels[11],

					null, new Messages(labels[29]), buttonSize);

			secondRightButton.addMouseListener(new MouseAdapter() {

				@Override
				public void mousePressed(final MouseEvent e) {

					showHandCursor();
				}

				@Override
				public void mouseReleased(final MouseEvent e) {

					setDefaultTool();
				}
			});
			secondRightButton.addActionListener(this);
			topRightPanel.add(secondRightButton);

			add(buttonPanel, labels[8]);
			add(diskSelector, labels[5]);

		} catch (final Exception e) {

			Log.logger.error(labels[22]);
			Log.logger.debug(Log.stackTraceOf(e));
		}

		// Runs even when building failed, and from then on affects every panel, since settings is
		// static.
		if ((Logger2.getInstance() != null))
			ControlPanel.setSettings(new String[2]);
	}

	final void showHandCursor() {

		if (!(currentSession == null))
			currentSession.getView().setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	final void setDefaultTool() {

		if (!(currentSession == null))
			currentSession.setTool(Tool.DEFAULT);
	}

	/**
	 * Chooses a starting step from the action command and falls through later steps only while
	 * settings is non-null; a command that matches none of the checked entries does nothing.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {

		final String settings[] = getSettings();
		final Flags userData = this.diskSelector.getSession();

		final String str = e.getActionCommand();

		// Each step runs on into the next one only while settings is set.
		Outer: {

			Zoom: {

				// This command skips clearing and focusing and goes straight to the zoom step,
				// which needs a session.
				if (str.equals(labels[13]))
					break Zoom;

				// This command skips both the focus and zoom steps and only logs, enables auto
				// zoom and revalidates.
				if (str.equals(labels[18]))
					break Outer;

				if (str.equals(labels[2])) {

					diskSelector.clearView();
					if (settings == null)
						return;

					Logger2.println("Control panel: view cleared");

				} else if (!str.equals(labels[15]))
					return;

				if (userData == null)
					return;

				// Focusing needs a picked target on the session's view; a missing pick path or
				// target, or focusOn answering false, ends handling here.
				final PickPath subUserData = userData.getView().getPickPath();
				if (subUserData == null || subUserData.getTarget() == null
						|| !this.diskSelector.focusOn(subUserData.getTarget().getPosition(),
								subUserData.getTarget().getOrientation(), this.diskSelector.getMapScale()))
					return;

				revalidate();
				diskSelector.refreshView();
				if (settings == null)
					return;
			}

			if (userData == null)
				return;

			// Reverses direction at the limits: starting from 200 with a step of 100 the zoom goes
			// 300, 400, then turns down to 300, 200, then turns up to 300 again.
			Step: {

				if (!(zoomTmp < zoom_max)) {

					zoom_delta = -zoom_step;
					// When settings is null the lower-limit check is skipped; this does no harm
					// because zoomTmp is at least zoom_max here and so above zoom_min.
					if (settings == null)
						break Step;

				}

				if (!(zoomTmp > zoom_min))
					zoom_delta = zoom_step;
			}

			zoomTmp += zoom_delta;
			// The same value is passed for both arguments of setZoom.
			userData.setZoom(zoomTmp, zoomTmp);

			revalidate();
			if (settings == null)
				return;
		}

		// Reached directly for one command, or after the other steps when settings is non-null.
		Log.logger.debug(str);
		if (!(userData == null))
			userData.setAutoZoom(true);
		revalidate();
	}

	public static void setSettings(final String settings[]) {
		ControlPanel.settings = settings;
	}

	public static String[] getSettings() {
		return settings;
	}

	static {
		// Room for 40 labels; the two encoded strings below fill them in order.
		final String[] sarray = new String[40];
		int index_of_sarray = 0;

		setSettings(null);
		String data = "+T\036l\0046R\004l\005\027^\003l<\010\037T\037df\177\\\002\004\037T\037d\006&^\036}-}\010\004N\004f2`]\010\017\003T\023|;PZ\012M\025{f\177\\\002";
		int data_length = data.length();
		int segment_length = 4;
		int counter = -1;
		int key = 113;
		boolean second_part = false;

		// Each encoded segment is followed by the length of the next one.
		for (;;) {
			counter++;
			final char[] ca = data.substring(counter, counter + segment_length).toCharArray();
			int i = 0;
			do {
				final int salt;
				switch (i % 7) {
				case 0:
					salt = 20;
					break;
				case 1:
					salt = 74;
					break;
				case 2:
					salt = 1;
					break;
				case 3:
					salt = 120;
					break;
				case 4:
					salt = 57;
					break;
				case 5:
					salt = 126;
					break;
				default:
					salt = 67;
					break;
				}
				ca[i] = (char) (ca[i] ^ (key ^ salt));
				i++;
			} while (i < ca.length);

			sarray[index_of_sarray++] = new String(ca).intern();

			// The counter then sits on that length character; the increment at the top of the loop
			// steps past it to the next segment.
			if ((counter += segment_length) < data_length) {
				segment_length = data.charAt(counter);
				continue;
			}

			// After the second string is used up the loop stops; the first string's end switches
			// decoding to the second string, with its own key and first segment length.
			if (second_part)
				break;

			second_part = true;
			data = "\001~(W\012\013)~9V\021zp g?Q\017=t)F\026zp g?QLUv(\010.d.L8Jw\"\022.d.L\030Jw\"N2L\024@jaa4D\0045~5N\011)~9V\021\013h!v\005)~9V\021\005=t)F\026\011,~7S\015K}!e\010.d.L8Jw\"\0125~5N=Mw9t(\004\012p)W\016\035t)F\026\005l'tzU\013@o\036\014p4M\015Q8-d3O\006\005l'tz@\015Kl=~6\003\022Dv*}\006\034x.FX\005\026\011~9V\021\005w!1.K\007\005k*}?@\026Lw!\011=t)F\026\013h!v\005=t)F\026\005)~9V\021\017\025~5NBLvop4GBJm;\016\016d.L\017Dl&rzY\015Ju\014.d.L\030Jw\"?*M\005\0045~5N\005)~9V\021\016.d.L\030Jw\"N2L\024@j\006\031x?TX\005\004!~>F\004\030t)W\0165~5N=Mw9t(\015\022K\177\006\013x;O\015B\013=t)F\026zp g?Q";
			data_length = data.length();
			segment_length = 5;
			counter = -1;
			key = 91;
		}

		labels = sarray;
	}
}

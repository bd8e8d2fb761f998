package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.Transform3D;

import geom.Matrix4;
import geom.Vector32;

/**
 * Dockable hosting a 3D canvas; the view state is kept across re-activation.
 */
public class View3DDockable extends ClBuffer {
	//Store view for re-activation
	private Matrix4 viewRotation = null;
	private Vector32 viewCenter = null;
	private double viewScale = 20.0;
	private Boolean smoothing = true;
	WalkView3D canvas = null;

	private boolean running = false;
	
	SimpleSelectableAction toggleAction = null;

	private static final String[] STRINGS;

	// Decodes the string table
	static {
		String[] decoded = new String[26];
		int count = 0;
		String data = "VH\035<E\012\006U@\0340X\016+rE\026\177\037\"EPD\026(\014\010\000CI\000\177N\003\021RH\001\177K\024\004VE\032<_F\015G_\027(M\024\000\010\005ON\0341_\010UH\007+E\010\002U\011U@\0340X\016:IC\003\006\000S\005TH\000:X\004oC\0250\012tH\000:XF\023OH\004\005ON\0341_\013\025iS,I\022\021OC\024,\002\012\015!rE\026\177\037\"EPD\026(\014\005\012SA\027\177B\011\021\006O\026\177^\003\010I[\026;\002\012PD\026(\037\002K^@\037\007\025iS)E\003\022\010HBS,O\003\013C\010u@\0340X\016\000B\026jB\022;E\010\002\006VCsB\023\010DH\001s\017\033E\003\014hB\007\177_\013\012IY\033:H\011u@\0340X\016\014HJ\037rE\026\177\\\024\012LH\020+\014\035U[\015\033>_F\013I\015@\033\014\002\004RL]\004OC\0250\010gC\0350X\007\021C";
		int dataLength = "VH\035<E\012\006U@\0340X\016+rE\026\177\037\"EPD\026(\014\010\000CI\000\177N\003\021RH\001\177K\024\004VE\032<_F\015G_\027(M\024\000\010\005ON\0341_\010UH\007+E\010\002U\011U@\0340X\016:IC\003\006\000S\005TH\000:X\004oC\0250\012tH\000:XF\023OH\004\005ON\0341_\013\025iS,I\022\021OC\024,\002\012\015!rE\026\177\037\"EPD\026(\014\005\012SA\027\177B\011\021\006O\026\177^\003\010I[\026;\002\012PD\026(\037\002K^@\037\007\025iS)E\003\022\010HBS,O\003\013C\010u@\0340X\016\000B\026jB\022;E\010\002\006VCsB\023\010DH\001s\017\033E\003\014hB\007\177_\013\012IY\033:H\011u@\0340X\016\014HJ\037rE\026\177\\\024\012LH\020+\014\035U[\015\033>_F\013I\015@\033\014\002\004RL]\004OC\0250\010gC\0350X\007\021C"
				.length();
		char chunkLength = '\u0006';
		int pos = -1;
		outer: while (true) {
			int key = 50;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				int previousMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int chunkKey = key;
				int pending;
				if (charCount <= 1) {
					pending = 0;
				} else {
					pending = 1;
				}
				while (true) {
					if (pending != 0) {
						int remaining = limit;
						char[] target = buffer;
						int keyCopy = chunkKey;
						limit = remaining;
						if (remaining <= index) {
							String value = new String(buffer).intern();
							int finalLimit = limit;
							switch (currentMode) {
								case 0:
									decoded[count++] = value;
									if ((pos += chunkLength) < dataLength) {
										chunkLength = data.charAt(pos);
										break;
									}
									STRINGS = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((pos += chunkLength) < dataLength) {
										chunkLength = data.charAt(pos);
										continue outer;
									}
									data = "gP\003j\0127PEQ\003=\031\027\031W\030\010%MS\005]T\011+]]\005EQ\003=J";
									dataLength = "gP\003j\0127PEQ\003=\031\027\031W\030\010%MS\005]T\011+]]\005EQ\003=J"
											.length();
									chunkLength = '\u001b';
									pos = -1;
									break;
							}
							key = 39;
							pos++;
							chunk = data.substring(pos, pos + chunkLength);
							mode = 0;
							break;
						}
						pending = 0;
						continue;
					}
					int mixKey = chunkKey;
					char[] target = buffer;
					int position = index;
					while (true) {
						char[] out = target;
						int outIndex = position;
						int outKey = mixKey;
						char current = target[position];
						int salt;
						switch (index % 7) {
							case 0:
								salt = 20;
								break;
							case 1:
								salt = 31;
								break;
							case 2:
								salt = 65;
								break;
							case 3:
								salt = 109;
								break;
							case 4:
								salt = 30;
								break;
							case 5:
								salt = 84;
								break;
							default:
								salt = 87;
								break;
						}
						out[outIndex] = (char) (current ^ (outKey ^ salt));
						index++;
						if (chunkKey != 0) {
							pending = 1;
							break;
						}
						mixKey = chunkKey;
						target = buffer;
						position = chunkKey;
					}
				}
			}
		}
	}

	protected @Override final DefaultDockActionSource createActionSource(){
		return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.RIGHT_OF_ALL), new DockAction[0]);
	}

	public WalkView3D getCanvas() {
		return canvas;
	}

	public WalkView3D getCanvasView() {
		return getCanvas();
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public View3DDockable(AppContext4 ctx, String title, String subtitle, int nrFrames, String treeLoc) {
		super(ctx, new Path( treeLoc ));
		initialize();
		DefaultDockActionSource actions = createActionSource();
		setActionOffers(actions);		
		this.setLayout(new BorderLayout());
		this.createCanvas(title, subtitle, nrFrames);
		populateActions(actions);
	}

	private void populateActions(DefaultDockActionSource actions) {
		addFirstButton(actions);
		addToggleAction(actions);
		addDialogButton(actions);
		ActionFactory.addButton(actions, STRINGS[9], STRINGS[7], 18, e -> {
			canvas.reset();
		});
		addWindowButton(actions);
		addExtraButtons(actions);		
	}

	private void addFirstButton(DefaultDockActionSource actions) {
		final SimpleButtonAction first = new SimpleButtonAction();
        first.setText( Translator.get(STRINGS[8]) );
        first.setIcon(IconLoader.loadIcon("", STRINGS[22], 18));
        first.addActionListener((ActionListener)e->{
        	this.getAppContext().showInfo();
        });
        actions.add(first);
	}

	private void addToggleAction(DefaultDockActionSource actions) {
		toggleAction = new SimpleSelectableAction.Check();
		toggleAction.setText(Translator.get(STRINGS[20]));
		
		toggleAction.setIcon(IconLoader.loadIcon("", iconKey, 18) );
		toggleAction.setSelectedIcon(IconLoader.loadIcon("", selectedIconKey, 18));
		// the toggle shows the smoothing the view starts with (set on it as it is shown)
		toggleAction.setSelected(smoothing);
		
		toggleAction.addSelectableListener(new ToggleListener(this));
		actions.add(toggleAction);
	}

	private String selectedIconKey = STRINGS[5];
final void updateToggleText(){
	toggleAction.setText( toggleAction.isSelected() ? Translator.get(STRINGS[17]) : Translator.get(STRINGS[19]) ); 
}
	private String iconKey = STRINGS[1];
	private void addWindowButton(DefaultDockActionSource actions) {
		SimpleButtonAction first = new SimpleButtonAction();
		first.setText( Translator.get(STRINGS[11]) );
		first.setIcon(IconLoader.loadIcon(STRINGS[3], STRINGS[4], 18));
		first.addActionListener(e->{
			SettingsDialog2 dg = this.getWorkspace().getSettingsDialog();
			dg.selectTab(2);
			dg.setLocationRelativeTo(this.getController().findRootWindow());
			dg.setVisible(!dg.isVisible());
		});
		actions.add(first);
	}

	private void addDialogButton(DefaultDockActionSource actions) {
		SimpleButtonAction second = new SimpleButtonAction();
		second.setText(Translator.get(STRINGS[23]));
		second.setIcon(IconLoader.loadIcon(STRINGS[10], STRINGS[0], 18));
		second.addActionListener((ActionListener) e -> {
			new ImageAnnotationDialog(this.getAppContext().getMainWindow(), canvas, this.getAppContext()).setVisible(true);
		});
		actions.add(second);
	}

	@Override
	public synchronized void loadInBackground() {
		// Safe-guard to refuse multiple load call in background
		if(this.isRunning())
			return;
		this.setRunning(true);
		
			// Combining remove super and create view
			SwingUtilities.invokeLater(()->{
				// docked again before this ran (the presses came together): the view stays
				if (getDockParent() != null) {
					this.setRunning(false);
					return;
				}

				try{
					super.loadInBackground();
				}
				catch(Exception x) {
					Log.logger.error(STRINGS[24]);
					this.setRunning(false);
					return;
				}

				if(canvas!=null && canvas.isReady()) {
					// Disable old view 
					canvas.setActive(false);
					// Store view state by setting the model value
					captureState();
					canvas.release();
					this.disposeCanvas();
				}

				getWorkspace().setDockableShown(this, false);

				this.setRunning(false);
			});

	}

	public void captureState() {
		this.smoothing = this.canvas.getSmoothing();
		Transform3D rT = this.canvas.getNavigator().getRotation();
		viewRotation = new Matrix4();
		rT.get(viewRotation);
		this.viewCenter = this.canvas.getNavigator().getCenter((SceneNode) null);
		this.viewScale = this.canvas.getNavigator().getScale();
	}

	@Override
	public void activate() {
		if(this.isRunning() || !this.getAppContext().hasData())
			return;
		this.setRunning(true);
		super.activate();
		this.reapplyState();
		canvas.setActive(true);
		Frame2 frame = AppRegistry.getFrame();
		canvas.setFrame(frame);
		this.refresh();
		
		getWorkspace().setDockableShown(this, true);
		this.getAppContext().fireEvent(EventKind.UPDATE_3DVIEW, null);
		this.setRunning(false);

	}

	public boolean isReady() {
		return this.canvas.isReady();
	}

	@Override
	public String getSubtitle() {
		return buildTitle(null);
	}

	@Override
	public String getTitleText() {
		SceneLoader loader = SceneRegistry.getInstance().getNodes().stream().map(v->v.getLoader()).filter(pos->pos!=null).findAny().orElse(null);

		WalkView3D cn = getCanvas();
		List<String> layers = null;

		// While the scene is still loading, show its progress instead of the layers
		if(loader!=null && !loader.isLoaded())
		{
			layers = new ArrayList<>();
			layers.add(MessageFormat.format(Translator.get(STRINGS[18]), loader.getProgress()*100));
		}
		else
			layers = cn.getLayerNames();
		

		// Without a scene loader the last two entries are replaced
		if(loader==null) {
			layers.remove(layers.size()-1);
			layers.remove(layers.size()-1);
						
			layers.add(STRINGS[16]);
		}

		return buildTitle(layers);
	}

	public String buildTitle(List<String> layers) {
		String prefix = getCanvas().getSubtitle()!=null?getCanvas().getSubtitle():Messages.format(STRINGS[15]);
		if(!CollectionUtils.isEmpty(layers))
			prefix+=STRINGS[6]+String.join(STRINGS[12], layers);
		return prefix;
	}

	@Override
	protected boolean canActivate() {
		if(!super.canActivate())
			return false;
		
		boolean capableHW = getAppContext().getRenderQuality()!=RenderQuality.VERY_LOW;
		boolean hasData = getAppContext().hasData();
		
		return capableHW && hasData;
	}

	@Override
	protected boolean isAvailable() {
		boolean hasData = getAppContext().hasData();
		boolean instanceCreated = DomainTie.isCreated();
		if(!hasData && instanceCreated)
			return false;
		return true;
	}

	@Override
	protected java.nio.file.Path getStoragePath() {
		return Paths.get(STRINGS[25], STRINGS[14]);
	}

	@Override
	protected String getDisabledReason() {

		if(!(getAppContext().getRenderQuality()!=RenderQuality.VERY_LOW))
			return Messages.format(STRINGS[2]);

		if(!getAppContext().hasData() && !DomainTie.isCreated())
			return Messages.format(STRINGS[21], App.getInstance().getProject().getSource().getName());

		return super.getDisabledReason();
	}


	private synchronized WalkView3D createCanvas(String title, String subtitle, int nrFrames) {
		disposeCanvas();

		canvas = new WalkView3D(getAppContext(), CanvasType.AUTOMATIC, true, null);
		canvas.setInteractive(true);
		canvas.setNavigable(true);
		canvas.setResolutionEnabled(Resolution.SCAN, true, true);
		canvas.setResolutionEnabled(Resolution.UHD, true, true);
		canvas.setResolutionEnabled(Resolution.SCANUHD, true, true);
		canvas.setStatusBarVisible(false);
		canvas.setLegendVisible(false);
		canvas.setMinimumSize(new Dimension(20, 20));

		canvas.setTitle(title);
		canvas.setSubtitle(subtitle);
		canvas.setFrameCount(nrFrames);
		canvas.initialize();
		this.getAppContext().registerView(canvas);
		this.getAppContext().registerKeyHandler((KeyHandler3)canvas);
		canvas.getNavigator().attachListeners();
		this.add(canvas);

		return canvas;
	}

	public void reapplyState() {
		// When activateed after deactivate
		if(this.canvas!=null) {
			if(viewRotation==null)
				viewRotation = new Matrix4();
			Transform3D rT = this.canvas.getNavigator().getRotation();
			rT.get(viewRotation);
			this.viewCenter = this.canvas.getNavigator().getCenter((SceneNode) null);
			this.viewScale = this.canvas.getNavigator().getScale();
		}
		this.createCanvas(this.canvas!=null?this.canvas.getTitle():null, this.canvas!=null?this.canvas.getSubtitle():null ,this.canvas!=null?this.canvas.getFrameCount():-1 );

		if(viewRotation!=null)
			this.canvas.getNavigator().setRotation(viewRotation, null, false);
		if(viewCenter!=null)
			this.canvas.getNavigator().setCenter(viewCenter, null);
		this.canvas.getNavigator().setScale((float) viewScale );

		if(smoothing!=null)
			//try to reapply it
			this.canvas.getNavigator().invokeAfterUpdate(true, ()->this.canvas.setSmoothing(smoothing));
	}

	private synchronized void disposeCanvas() {
		if(canvas==null)
			return;
		this.getAppContext().unregisterView(canvas);
		this.getAppContext().unregisterKeyHandler((KeyHandler3)canvas);
		canvas.getNavigator().detachListeners();

		try {
			this.getContentPane().removeAll();
		}catch(Exception e) {
			Log.logger.error(STRINGS[13]);
		}

	}

	@Override
	public Component getComponent() {
		return this.getCanvasView();
	}

}

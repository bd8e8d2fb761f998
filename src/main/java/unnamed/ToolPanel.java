/*
 * A vector-input panel that adds up to four action buttons and runs interactive tools that set a
 * direction vector on the DIR3 axis. onAttach starts a PointTool registered with start, and
 * startVectorTool starts a VectorTool registered without one. Each registers its tool with the
 * Registry singleton along with a handler that turns the tool's result into a normalized direction
 * and then deactivates. While a tool is active the panel reports itself locked, commitClick
 * forwards clicks to the tool, and handlePick turns a picked position into a live direction from
 * the tool's first point. detach clears the tool state and tells the ToolListener.
 */
package unnamed;

import geom.Vector3;
import geom.Vector32;
import geom.Vector3f;

import Registry2.NotNull;
import Registry2.Nullable;

import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ToolPanel extends VectorInputPanel
{
    /**
     * Each button stays null when its state is HIDDEN, so every use checks for null first.
     */
    private AbstractButton firstButton;
    private AbstractButton secondButton;
    private AbstractButton thirdButton;
    private AbstractButton fourthButton;

    /**
     * Non-null exactly while a tool runs; isLocked, commitClick and handlePick all depend on it.
     */
    @Nullable protected Tool activeTool;
    /**
     * Passed to register2 together with the PointTool and set to null by detach.
     */
    protected Vector32 start;
    protected Target2 target;
    protected ToolListener listener;
    private static final String[] strings;

    // Decodes the string table used by this class
    static
    {
    	// Fills this class's 19-entry table with the same segment-by-segment XOR scheme, using its
    	// own keys and masks.
    	String[] decoded = new String[19];
    	int count = 0;
    	String data = "\033!U\023\034\015K\004?Y\034\025|U\005*\011\017$F\030\032&L\004#%>#Q\005\0117F\037(P]\0137V\036!@]\0264\005\037%Q]\011=L\0059\024\011\026=IQm\0020\020&>#Q\005\0117F\037(P]\0137V\036!@]\0264\005\037%Q]\0177F\037\"F]\015=J\007w\024\037/$F\030\032&L\004#\024\033\013=HK,\024\015\0253K\016jG]\027=W\006,X\004\0058X\021\0130hPX\\~C\002!X \031/$F\030\032&L\004#\024\033\013=HK9C\022Y\"J\002#@\016\012\005(S\034\0157\013\033#S\0259(B\030\013!@K9\\\030Y6L\031(W\011\020=K";
    	int dataLength = "\033!U\023\034\015K\004?Y\034\025|U\005*\011\017$F\030\032&L\004#%>#Q\005\0117F\037(P]\0137V\036!@]\0264\005\037%Q]\011=L\0059\024\011\026=IQm\0020\020&>#Q\005\0117F\037(P]\0137V\036!@]\0264\005\037%Q]\0177F\037\"F]\015=J\007w\024\037/$F\030\032&L\004#\024\033\013=HK,\024\015\0253K\016jG]\027=W\006,X\004\0058X\021\0130hPX\\~C\002!X \031/$F\030\032&L\004#\024\033\013=HK9C\022Y\"J\002#@\016\012\005(S\034\0157\013\033#S\0259(B\030\013!@K9\\\030Y6L\031(W\011\020=K".length();
    	int partLength = 16;
    	int offset = -1;
    	int key = 75;
    	boolean lastBlock = false;
    	while(true)
    	{
    		offset++;
    		char[] chars = data.substring(offset, offset + partLength).toCharArray();
    		int pos = 0;
    		do
    		{
    			int mask;
    			switch(pos % 7)
    			{
    				case 0:
    					mask = 32;
    					break;
    				case 1:
    					mask = 6;
    					break;
    				case 2:
    					mask = 127;
    					break;
    				case 3:
    					mask = 54;
    					break;
    				case 4:
    					mask = 50;
    					break;
    				case 5:
    					mask = 25;
    					break;
    				default:
    					mask = 110;
    					break;
    			}
    			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
    			pos++;
    		}
    		while(pos < chars.length);
    		decoded[count++] = new String(chars).intern();
    		offset += partLength;
    		if(offset < dataLength)
    		{
    			partLength = data.charAt(offset);
    			continue;
    		}
    		if(lastBlock)
    			break;
    		data = "\022\015~?p\014e6\014r!$[m,D|7$\022z'Di;?\027\034\001\010t7;[{+\020u;%\017,#\012=53\017e4\001= ?\024`\0102\015~?~\013b%\034\022\015~?p\017d'Dy=\"\036o6\015r:p\022bb\005=\"9\036{\0166\023r\013 \024e,\020nz \025k\0202\015~?\017\013~'\027n14U|,\003\010+\012n1$\010,r\0212\015~?\017\011c.\010r\"5\011\"2\012z";
    		dataLength = "\022\015~?p\014e6\014r!$[m,D|7$\022z'Di;?\027\034\001\010t7;[{+\020u;%\017,#\012=53\017e4\001= ?\024`\0102\015~?~\013b%\034\022\015~?p\017d'Dy=\"\036o6\015r:p\022bb\005=\"9\036{\0166\023r\013 \024e,\020nz \025k\0202\015~?\017\013~'\027n14U|,\003\010+\012n1$\010,r\0212\015~?\017\011c.\010r\"5\011\"2\012z".length();
    		partLength = 27;
    		offset = -1;
    		key = 98;
    		lastBlock = true;
    	}
    	strings = decoded;
    }
    
    /**
     * Holds a single listener; a new call replaces the old one, and null stops the callbacks.
     */
    public void setListener(ToolListener listener)
    {
    	this.listener = listener;
    }
    
    @Override
    public boolean isLocked()
    {
    	return (activeTool != null);
    }

    /**
     * The second argument to super is derived: it is true only when positionState is ENABLED.
     */
    public ToolPanel(@NotNull Messages name,    
    		boolean enableAlign,
    		boolean enableAxisButtons,
    		PositionMode positionMode,
    		ActionState positionState,
    	    JPanel buttonPanel)
    {
    	super(name, positionState == ActionState.ENABLED, positionMode, positionState, buttonPanel);
    }
    
    /**
     * Builds one "[grow,fill]" column per dimension; for a dimension of 3 the column spec is
     * "[grow,fill][grow,fill][grow,fill]". When the first column is appended before the loop, i
     * starts at 1, so the count is still equal to dimension.
     */
    @Override
    protected void buildLayout()
	{
    	Logger2[] array = RuntimeChecks.getLoggers();
    	StringBuilder vFlags = new StringBuilder();
    	// the coordinates share the width (a width as a part of the panel's made the panel ask for more at each show)
    	final String tool = "[grow,fill]";
    	int i = 0;
    	if(array == null)
    	{
    		vFlags.append(tool);
    		i++;
    	}
		for(; i < dimension; i++)
			vFlags.append(tool);
		layout =
				new LayoutBuilder(strings[17], vFlags.toString(), strings[3]);
		setLayout(layout.build());
	}
    
    /**
     * The four buttons are created after the base toggle button, so they follow it in the same
     * panel.
     */
    @Override
    protected void createToggleButton()
    {
    	super.createToggleButton();
    	
    	createButtons(panel,	ActionState.ENABLED, ActionState.ENABLED,
    							ActionState.ENABLED, ActionState.ENABLED);
    }
    
    /**
     * The buttons are enabled only when state is ENABLED; any other state disables all four.
     */
    @Override
    public void updateEnabled()
    {
    	super.updateEnabled();
    	boolean enabled = (state == ActionState.ENABLED);
    	if(firstButton != null)
    		firstButton.setEnabled(enabled);
    	if(secondButton != null)
    		secondButton.setEnabled(enabled);
    	if(thirdButton != null)
    		thirdButton.setEnabled(enabled);
    	if(fourthButton != null)
    		fourthButton.setEnabled(enabled);
    }
    
    /**
     * A null panel falls back to this panel. Each button is skipped when its state is HIDDEN. The
     * first uses a ClickAction; the others call onAttach, startVectorTool and onDirectionNegated
     * in that order. All four get the same name.
     */
    private void createButtons(JPanel panel, ActionState firstEnabled,
    										 ActionState secondEnabled,
    										 ActionState thirdEnabled,
    										 ActionState fourthEnabled)
    {
    	if(panel == null)
    		panel = this;
    	String buttonOrder = strings[1];
    	
		if(firstEnabled != ActionState.HIDDEN)
		{
			List<String> iconNames = ButtonFactory.listOf(strings[13], strings[18], strings[16]);
			ClickAction action = new ClickAction(this, ""); 
			this.firstButton = ((ButtonFactory) new ButtonFactory(Messages.defaultGroup, new Messages(strings[14]), iconNames, 16, firstEnabled, true, JButton.class).setName(buttonOrder).setAction(action)).build();
	    	panel.add(firstButton);
		}
		
		if(secondEnabled != ActionState.HIDDEN)
		{
			final List<String> iconNames = ButtonFactory.listOf(strings[15]);
			final Action action = ButtonFactory.action(this::onAttach);
			this.secondButton = ((ButtonFactory) new ButtonFactory(Messages.defaultGroup, new Messages(strings[8]), iconNames, 16, secondEnabled, true, JButton.class).setName(buttonOrder).setAction(action)).build();
	    	panel.add(secondButton);
		}
		
		if(thirdEnabled != ActionState.HIDDEN)
		{
			final List<String> iconNames = ButtonFactory.listOf(strings[0]);
			final Action action = ButtonFactory.action(this::startVectorTool);
			this.thirdButton = ((ButtonFactory) new ButtonFactory(Messages.defaultGroup, new Messages(strings[5]), iconNames, 16, thirdEnabled, true, JButton.class).setName(buttonOrder).setAction(action)).build();
	    	panel.add(thirdButton);
		}
		
		if(fourthEnabled != ActionState.HIDDEN)
		{
			final List<String> iconNames = ButtonFactory.listOf(strings[9]);
			final Action action = ButtonFactory.action(this::onDirectionNegated);
			this.fourthButton = ((ButtonFactory) new ButtonFactory(Messages.defaultGroup, new Messages(strings[10]), iconNames, 16, fourthEnabled, true, JButton.class).setName(buttonOrder).setAction(action)).build();
	    	panel.add(fourthButton);
		}
    }
    
    /**
     * Cancels any running tool, passing resetSelection through, and sets the registry active
     * before a new tool is started.
     */
    protected void resetTool(boolean resetSelection)
    {
    	Logger2[] array = RuntimeChecks.getLoggers();
    	Registry registry = Registry.getInstance();
        if(activeTool != null)
        {
        	cancel(resetSelection);
        	registry.setActive(true);
        	if(array != null)
        		return;
        }
        
        if(registry.getActive() != null)
        {
        	registry.setActive(true);
        }
    }
    
    
    /**
     * resetTool runs first so a running tool is cancelled before activeTool is replaced.
     */
    @Override 
    protected void onAttach()
    {
    	resetTool(false);
    	super.onAttach();
    	
		Tool t = new PointTool();
		activeTool = t;
		
		// Accepts only a Vector3 result. Anything else is logged with its simple class name, or a
		// fixed text for null, and reported as FAILED. The tool is deactivated on both paths.
		Function<Object, HandlerResult> handler = new Function<Object, HandlerResult>()
		{
			@Override
			public HandlerResult apply(Object obj)
			{
				Logger2[] array = RuntimeChecks.getLoggers();
				HandlerResult res;
				if(obj instanceof Vector3)
				{
					applyDirectionVector((Vector3)obj);
					res = HandlerResult.SUCCESS;
					if(array != null) 
					{
						deactivate();
						return res;
					}
				}

				Log.logger.error(strings[2] + (obj==null ? strings[6] : obj.getClass().getSimpleName()));
				res = HandlerResult.FAILED;
				deactivate();
				return res;
			}
		};
		
		Registry registry = Registry.getInstance();
		// start may still be null here if it was never set.
		registry.register2(t, start, handler);
    }
    
    /**
     * Shares the instance lock with commitClick. The listener is told last, so it already sees
     * start and activeTool cleared.
     */
    @Override
    protected synchronized void detach(boolean resetSelection)
    {
    	super.detach(resetSelection);
    	start = null;
    	Registry.getInstance().setActive(resetSelection);
    	activeTool = null;
    	if(listener != null)
    		listener.onDetach();
    }
    
    /**
     * Builds a Vector32 from position, negates it and sets it on DIR3; (1, 0, -2) becomes (-1, 0,
     * 2).
     */
    protected void onDirectionNegated()
    {
    	Vector32 v = new Vector32(position);
    	v.negate();
    	setAxisVector(Axis.DIR3, v, true);
    }
    
    /**
     * A zero-length input returns early, which keeps normalize from dividing by zero. Coordinate
     * conversion runs before normalizing, so the unit length holds in the converted space.
     */
    protected void applyDirectionVector(Vector3 dir)
    {
    	if(dir.lengthSquared() == 0) return;
    	
    	Vector3 direction = new Vector3(dir);

    	CoordinateConverter.convertCoordinates(direction);
    	direction.normalize();
    	
    	setAxisVector(Axis.DIR3, direction, true);
    }
    
    
    /**
     * Logs an error when no tool is active. Returns false for a missing node or settings.
     * Otherwise it wraps the node's position in a MOUSE_CLICK event for the tool.
     */
    @Override
    protected synchronized boolean commitClick(@Nullable TransformNode n)
    {
    	Logger2[] array = RuntimeChecks.getLoggers();
    	
    	if(activeTool == null)
    	{
    		Log.logger.error(strings[12]);
    		if(array != null) 
    			return false;
    	}
    	
    	if(n == null || n.getSettings() == null) 
    		return false;
    	
    	Component2 e;

    	// we delegate everything to the active Tool
		Vector32 pos = n.getSettings().getPosition();
		e = new ClickEvent(pos, EventType.MOUSE_CLICK);
		activeTool.handleEvent(e);
		
		// check if the Tool is finished with the work
		if(activeTool.isComplete()) 
		{
			deactivate();
			if(array != null)
				return true;
		}
		
		// Exactly one stored point means the first click; the listener then gets the target first
		// and the clicked point second.
		if(activeTool.getPointCount() == 1 && listener != null)
		{
			listener.onTargetSet(target);
			listener.onPointSet(pos);
		}
    	
    	return true;
    }
    
    /**
     * Acts only while the tool holds exactly one point. The listener sees the picked position
     * before the direction from the first point to that position is applied.
     */
    @Override
    protected boolean handlePick(@Nullable TransformNode n)
    {
    	if(this.activeTool == null)
    	{
    		Log.logger.error(strings[11]);
    		return false;
    	}
    	
    	if(activeTool.getPointCount() == 1)
    	{
    		if(n == null || n.getSettings() == null)
    			return false;
    		Vector32 orig = ((PointTool)activeTool).getPoint(0);
        	Vector32 next = n.getSettings().getPosition();
        	
        	if(listener != null)
        		listener.onPointChanged(next);
        	
        	Vector3 dir2 = VectorMath.difference(orig, next);

        	applyDirectionVector(dir2);
        	return true;
    	}
    	
    	return false;
    }
    
    /**
     * Unlike onAttach, this does not call super.onAttach, and it registers with a null start. The
     * handler accepts a Vector3f and converts it to a Vector3.
     */
    protected void startVectorTool()
    {
    	resetTool(false);
		
		Tool t = new VectorTool();
		activeTool = t;
		
		Function<Object, HandlerResult> handler = new Function<Object, HandlerResult>()
		{
			@Override
			public HandlerResult apply(Object obj)
			{
				Logger2[] array = RuntimeChecks.getLoggers();
				HandlerResult res;
				if(obj instanceof Vector3f)
				{
					applyDirectionVector(new Vector3((Vector3f) obj));
					res= HandlerResult.SUCCESS;
					if(array != null)
					{
						deactivate();
						return res;
					}
				}
				Log.logger.error(strings[4] + (obj == null ? strings[6] : obj.getClass().getSimpleName()));
				res = HandlerResult.FAILED;
				deactivate();
				return res;
			}
		};
		
		Registry registry = Registry.getInstance();
		registry.register2(t, null, handler);
    }
    
    /**
     * Reported to the listener by commitClick after the first point is set; it may be null.
     */
    public Target2 getTarget()
	{
		return target;
	}

	public void setTarget(Target2 target)
	{
		this.target = target;
	}
}

/*
 * A Swing panel with three float spinners, one per vector component, that reads and writes a
 * Vector32 and sends the current vector to registered consumers whenever any spinner changes. Each
 * spinner gets its own unbounded number model, and every model calls notifyListeners, which
 * rebuilds the vector from all three spinners through getValue. Border title, layout constraints,
 * tooltip and icon names come from the strings table filled once in the static initializer, which
 * the class loader runs before any instance exists. An optional toggle button with normal,
 * selected and rollover icons is added only when requested. setValue writes each component into
 * its spinner in turn.
 */
package unnamed;

import geom.Vector32;

import java.awt.Insets;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class SpinnerVectorPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Static and not final, so the step is shared by every panel and is read only when a model is
	 * built; changing it later leaves existing spinners unaffected.
	 */
	private static float stepSize = 0.5f;
	/**
	 * Each call returns a fresh model with its own listener registration, so the three spinners
	 * share no state. The Float start value makes the model hold Floats, and null minimum and
	 * maximum leave the range unbounded.
	 */
	private SpinnerNumberModel createSpinnerModel()
	{
		SpinnerNumberModel m = new SpinnerNumberModel(0f, null, null, stepSize);
		m.addChangeListener(this::notifyListeners);
		return m;
	}

	private String title = "";
	private EmptyBorder labelBorder = new EmptyBorder(0, 5, 0, 0);
	/**
	 * Reused by setTitle, which retitles and reinstalls this one instance instead of creating a
	 * new border.
	 */
	private TitledBorder titledBorder = new TitledBorder(null, strings[8], TitledBorder.LEADING, TitledBorder.TOP, null, null);
	private JSpinner xSpinner;
	private JSpinner ySpinner;
	private JSpinner zSpinner;
	private JToggleButton toggleButton;
	private JPanel spinnerPanel;

	/**
	 * Copy-on-write lets a consumer add or remove listeners while being notified; the running
	 * iteration keeps its snapshot and does not throw ConcurrentModificationException.
	 */
	private final List<Consumer<Vector32>> listeners = new CopyOnWriteArrayList<>();
	private static final String[] strings;

	// Decodes the string table used by this class
	static
	{
		// Fills the 19-entry table by XOR-ing consecutive segments of two packed constants. After
		// each segment, the next character gives the length of the following one; the first
		// segment length of each constant is set directly.
		String[] decoded = new String[19];
		int count = 0;
		String data = "_^b\021F,6g\016cTh\033Hix0\035c\005\007+ ";
		int dataLength = "_^b\021F,6g\016cTh\033Hix0\035c\005\007+ ".length();
		int partLength = 8;
		int offset = -1;
		int key = 38;
		boolean lastBlock = false;
		while(true)
		{
			offset++;
			// offset is advanced past the length character before the segment is cut, which is why
			// it starts at -1.
			char[] chars = data.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do
			{
				int mask;
				switch(pos % 7)
				{
					case 0:
						mask = 38;
						break;
					case 1:
						mask = 23;
						break;
					case 2:
						mask = 34;
						break;
					case 3:
						mask = 81;
						break;
					case 4:
						mask = 78;
						break;
					case 5:
						mask = 122;
						break;
					default:
						mask = 126;
						break;
				}
				// Each character is XOR-ed with the block key combined with a mask that cycles
				// through seven values by position.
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
			// When the first constant is used up, the loop switches once to the second constant
			// with its own key; lastBlock ends the loop after that.
			if(lastBlock)
				break;
			data = "MA{\031V6)>Hh\000\022xfl@o\007\022b2vJ:\037\027.3{\\:\035\031b!lF~I\0056#n\\\010wAi\014\0021f.\015}Jv\005Vrf.\003}\033\0315\006EHh\006\001\037\011A@l\014\004l6pH\002Er\006HJy\035\0310\007A@tG\006,!\010}Jv\005Vrf.\010}Jv\005Vtf.\010wAi\014\0021f.\016}Jv\005Vsf.\003}\033\0315>\010}Jv\005Vpf.\004mA{\031\010}Jv\005Vvf.\032ErA\016\004-1CtG2\0210)irA4-%4qXG2+\016}Jv\005Vqf.\003}\033\0315>";
			dataLength = "MA{\031V6)>Hh\000\022xfl@o\007\022b2vJ:\037\027.3{\\:\035\031b!lF~I\0056#n\\\010wAi\014\0021f.\015}Jv\005Vrf.\003}\033\0315\006EHh\006\001\037\011A@l\014\004l6pH\002Er\006HJy\035\0310\007A@tG\006,!\010}Jv\005Vrf.\010}Jv\005Vtf.\010wAi\014\0021f.\016}Jv\005Vsf.\003}\033\0315>\010}Jv\005Vpf.\004mA{\031\010}Jv\005Vvf.\032ErA\016\004-1CtG2\0210)irA4-%4qXG2+\016}Jv\005Vqf.\003}\033\0315>".length();
			partLength = ',';
			offset = -1;
			key = 56;
			lastBlock = true;
		}
		strings = decoded;
	}

	/**
	 * setTitle runs first so the border is in place before layout. Labels and spinners are added
	 * in x, y, z order, each label just before its spinner.
	 */
	public SpinnerVectorPanel(String title, boolean showSnapButton)
	{
		setTitle(title);
		setLayout(new MigLayout(strings[3], strings[5], ""));
		Logger2[] array = RuntimeChecks.getLoggers();

		spinnerPanel = new JPanel();
		spinnerPanel.setLayout(new MigLayout(strings[12], strings[17], strings[7]));
		add(spinnerPanel, strings[4]);

		JLabel xLabel = new JLabel("");
		spinnerPanel.add(xLabel, strings[10]);
		// Wraps whatever border the label already has with 5 pixels of left padding.
		xLabel.setBorder(new CompoundBorder(xLabel.getBorder(), labelBorder));

		xSpinner = new JSpinner();
		spinnerPanel.add(xSpinner, strings[13]);
		xSpinner.setModel(createSpinnerModel());

		JLabel yLabel = new JLabel("");
		yLabel.setBorder(new CompoundBorder(yLabel.getBorder(), labelBorder));
		spinnerPanel.add(yLabel, strings[14]);

		ySpinner = new JSpinner();
		spinnerPanel.add(ySpinner, strings[18]);
		ySpinner.setModel(createSpinnerModel());

		JLabel zLabel = new JLabel("");
		zLabel.setBorder(new CompoundBorder(zLabel.getBorder(), labelBorder));
		spinnerPanel.add(zLabel, strings[16]);

		zSpinner = new JSpinner();
		spinnerPanel.add(zSpinner, strings[1]);
		zSpinner.setModel(createSpinnerModel());

		// The button is always created, but it only gets icons and a place in the panel when
		// showSnapButton is true.
		toggleButton = new JToggleButton("");
		if(showSnapButton)
		{
			toggleButton.setToolTipText(strings[2]);
			int size = 16;
			// Each of the three icons is looked up as this base name plus a suffix, all at 16
			// pixels.
			String buttonName = strings[15];
			
			URL iconLocation = IconResources.getPrefixedUrl(buttonName + strings[0]);
			toggleButton.setIcon(IconFactory.createIcon(iconLocation, size));
			iconLocation = IconResources.getPrefixedUrl(buttonName + strings[9]);
			toggleButton.setSelectedIcon(IconFactory.createIcon(iconLocation, size));
			iconLocation = IconResources.getPrefixedUrl(buttonName + strings[6]);
			toggleButton.setRolloverIcon(IconFactory.createIcon(iconLocation, size));
			// Negative top and bottom margins cut 2 pixels from each side of the button's vertical
			// space.
			toggleButton.setMargin(new Insets(-2, 0, -2, 0));

			spinnerPanel.add(toggleButton, strings[11]);
		}
		if(array == null)
			Logger2.log("");
	}

	/**
	 * CopyOnWriteArrayList.add always returns true and keeps duplicates, so a consumer added twice
	 * is called twice per change.
	 */
	public boolean addListener(Consumer<Vector32> listener)
	{
		return listeners.add(listener);
	}

	/**
	 * Removes only the first matching entry and returns false when the consumer is not registered.
	 */
	public boolean removeListener(Consumer<Vector32> listener)
	{
		return listeners.remove(listener);
	}

	/**
	 * The event is ignored. getValue is called once per listener, so each consumer receives its
	 * own Vector32 built from the spinners at that moment.
	 */
	private void notifyListeners(ChangeEvent c)
	{
		Logger2[] array = RuntimeChecks.getLoggers();
		
		Iterator<Consumer<Vector32>> it = listeners.iterator();
		if(array == null)
			it.next().accept(getValue());
		while(it.hasNext())
			it.next().accept(getValue());
	}

	/**
	 * Shows the snap button by default.
	 */
	public SpinnerVectorPanel(String name)
	{
		this(name, true);
	}

	/**
	 * null is treated as an empty title. An empty title removes the border. Any other title is
	 * written into the shared titledBorder, which is then set again. revalidate is needed because
	 * the border changes the panel's insets.
	 */
	private void setTitle(String value)
	{
		Logger2[] array = RuntimeChecks.getLoggers();
		
		title = (value == null ? "" : value);
		if(title.equals("")) 
		{
			title = "";
			setBorder(null);
			if(array == null) 
			{
				titledBorder.setTitle(title);
				setBorder(titledBorder);
			}
		}
		else
		{
			titledBorder.setTitle(title);
			setBorder(titledBorder);
		}
		revalidate();
	}

	/**
	 * The null check lets getValue run before all three spinners exist, reporting a missing one as
	 * 0.
	 */
	private float readSpinner(JSpinner spinner)
	{
		if(spinner == null)
			return 0;
		return ((Number)spinner.getValue()).floatValue();
	}

	/**
	 * Reads the three spinners when called; spinners showing 1.5, -0.5 and 0 give Vector32(1.5,
	 * -0.5, 0).
	 */
	public Vector32 getValue()
	{
		float x = readSpinner(xSpinner);
		float y = readSpinner(ySpinner);
		float z = readSpinner(zSpinner);

		return new Vector32(x, y, z);
	}

	/**
	 * null resets to the origin. Components are written x, then y, then z, and each spinner whose
	 * value changes fires listeners, so a consumer can see a vector where x is new while y and z
	 * are still old.
	 */
	public void setValue(Vector32 v)
	{
		if(v == null)
			v = new Vector32(0.0, 0.0, 0.0);
		xSpinner.setValue(v.getX());
		ySpinner.setValue(v.getY());
		zSpinner.setValue(v.getZ());
	}
}

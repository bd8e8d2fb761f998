/*
 * A settings object with one shared instance that writes its values as child elements under a DOM
 * node and reads them back, rescaling some out-of-range values as it reads. Every setter and a
 * completed load clear the defaults flag, and save writes nothing while that flag is still set.
 * Element names come from a static table that is decoded when the class is initialised. The static
 * block fills that table before it builds the shared instance, because the prefix field
 * initializer reads from the table.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlSettings
{
	// Range limits in centimeters; the scale is kept between the width limits.
	public static final int MIN_WIDTH_CM = 20;
	public static final int MAX_WIDTH_CM = 250;
	public static final int MIN_HEIGHT_CM = 20;
	public static final int MAX_HEIGHT_CM = 250;
	public static final int MIN_PADDING = 10;

	public static final int MAX_SCALE_PERCENT = 300;

	public static final int DEFAULT_GAP = 30;
	
	// single shared settings object, created once the keys are decoded
	private static final XmlSettings INSTANCE;

	/**
	 * Returns the instance built at the end of the static block, so it is non-null once the class
	 * has finished initialising.
	 */
	public static XmlSettings getInstance ()
	{
		return XmlSettings.INSTANCE;
	}

	// if we haven't loaded any settings, we want to use defaults where appropriate
	protected boolean defaults = true;

	// grid visibility
	protected boolean showGrid = true;
	public boolean isShowGrid ()
	{
		return this.showGrid;
	}

	// label visibility
	protected boolean showLabels = false;
	public boolean isShowLabels ()
	{
		return this.showLabels;
	}


	// snap to grid enabled
	protected boolean snapToGrid = true;
	public boolean isSnapToGrid ()
	{
		return this.snapToGrid;
	}


	// scale in metres
	protected float scale = 1.0f;
	public float getScale ()
	{
		return this.scale;
	}


	/**
	 * When load reads a value between 0 and 1, it keeps it as is; any other value is divided by
	 * 100 and clamped, so 15 becomes 0.15.
	 */
	protected float tolerance = 0.1f;
	public float getTolerance ()
	{
		return this.tolerance;
	}


	protected float limit = 10;
	public float getLimit ()
	{
		return this.limit;
	}


	// stored as a percentage, returned as a fraction
	protected float margin = 2;
	/**
	 * The field holds a percentage and save writes that raw number, so the default 2 is saved as
	 * 2.0 but returned here as 0.02.
	 */
	public float getMargin ()
	{
		return this.margin * 0.01f;
	}


	protected float spacing = 2.0f;
	public float getSpacing ()
	{
		return this.spacing;
	}


	protected String label = null;
	public String getLabel ()
	{
		return this.label;
	}


	/**
	 * Stays at -1 until a value is set or loaded; save writes the -1 as well.
	 */
	protected int count = -1;
	public int getCount ()
	{
		return this.count;
	}


	/**
	 * When load reads a value from 1 to 30, it keeps it; any other value is read as a percentage
	 * of that span, so 50 becomes 1 + 29 * 0.5 = 15.5.
	 */
	protected float ratio = 5.0f;
	public float getRatio ()
	{
		return this.ratio;
	}


	protected float fontSize = 18.0f;
	public float getFontSize ()
	{
		return this.fontSize;
	}


	protected float gain = 1.0f;
	public float getGain ()
	{
		return this.gain;
	}


	/**
	 * When load reads a value from about 0.2 to 2.5, it keeps it; any other value is read as a
	 * percentage of that span, so 10 becomes about 0.2 + 2.3 * 0.1 = 0.43.
	 */
	protected float thickness = 1.0f;
	public float getThickness ()
	{
		return this.thickness;
	}


	protected float offset = 8.0f;
	public float getOffset ()
	{
		return this.offset;
	}


	/**
	 * Reads the decoded name table, so an instance can only be built after the static block has
	 * assigned keys.
	 */
	protected String prefix = keys[32];
	public String getPrefix ()
	{
		return this.prefix;
	}

	protected int code = -1;
	public int getCode ()
	{
		return this.code;
	}

	protected float weight = 1.0f;
	public float getWeight ()
	{
		return this.weight;
	}

	protected int mode = 0;
	public int getMode ()
	{
		return this.mode;
	}

	
	/**
	 * Each setter clears the defaults flag, so one call is enough to make save write every setting
	 * and not just the one changed.
	 */
	public void setShowGrid (boolean showGrid)
	{
		this.showGrid = showGrid;
		this.defaults = false;
	}
	public void setShowLabels (boolean showLabels)
	{
		this.showLabels = showLabels;
		this.defaults = false;
	}
	public void setSnapToGrid (boolean snapToGrid)
	{
		this.snapToGrid = snapToGrid;
		this.defaults = false;
	}
	public void setScale (float scale)
	{
		this.scale = scale;
		this.defaults = false;
	}
	public void setTolerance (float tolerance)
	{
		this.tolerance = tolerance;
		this.defaults = false;
	}
	public void setLimit (float limit)
	{
		this.limit = limit;
		this.defaults = false;
	}
	public void setMargin (float margin)
	{
		this.margin = margin;
		this.defaults = false;
	}
	public void setSpacing (float spacing)
	{
		this.spacing = spacing;
		this.defaults = false;
	}
	public void setLabel (String label)
	{
		this.label = label;
		this.defaults = false;
	}
	public void setCount (int count)
	{
		this.count = count;
		this.defaults = false;
	}
	public void setRatio (float ratio)
	{
		this.ratio = ratio;
		this.defaults = false;
	}
	public void setFontSize (float fontSize)
	{
		this.fontSize = fontSize;
		this.defaults = false;
	}
	public void setGain (float gain)
	{
		this.gain = gain;
		this.defaults = false;
	}
	public void setThickness (float thickness)
	{
		this.thickness = thickness;
		this.defaults = false;
	}
	public void setOffset (float offset)
	{
		this.offset = offset;
		this.defaults = false;
	}
	public void setPrefix (String prefix)
	{
		this.prefix = prefix;
		this.defaults = false;
	}
	public void setCode (int code)
	{
		this.code = code;
		this.defaults = false;
	}
	public void setWeight (float weight)
	{
		this.weight = weight;
		this.defaults = false;
	}
	public void setMode (int mode)
	{
		this.mode = mode;
		this.defaults = false;
	}
	
	
	/**
	 * Every field keeps its initializer value, and the object counts as unchanged until a setter
	 * or load runs.
	 */
	public XmlSettings ()
	{
	    this.defaults = true;
	}
	/**
	 * Adds one element named by key under elementsNode, then adds one child per setting. Booleans
	 * are written as empty text for true and "0" for false, which is the form load expects. The
	 * label and prefix children are left out when those fields are null.
	 */
	public void save (Element elementsNode, String key)
	{
		// New nodes are created from the owner document of elementsNode, because DOM rejects
		// appending a node that belongs to another document.
		Document doc = elementsNode.getOwnerDocument();

		// Use defaults, exit and do not write anything!
		if (this.defaults)
			return;
		
		// xmlsettings object
		Element settingsNode = doc.createElement(key);
		// The settings element is attached first and then filled, so it is in the tree even while
		// its children are still being added.
		elementsNode.appendChild(settingsNode);
		
		// grid
		Element gridNode = doc.createElement(keys[8]);
		gridNode.appendChild(doc.createTextNode(showGrid ? "" : "0"));
		settingsNode.appendChild(gridNode);
		
		// labels
		Element labelsNode = doc.createElement(keys[33]);
		labelsNode.appendChild(doc.createTextNode(showLabels ? "" : "0"));
		settingsNode.appendChild(labelsNode);
		
		// snap to grid
		Element snapNode = doc.createElement(keys[15]);
		snapNode.appendChild(doc.createTextNode(snapToGrid ? "" : "0"));
		settingsNode.appendChild(snapNode);
		
		Element scaleNode = doc.createElement(keys[36]);
		scaleNode.appendChild(doc.createTextNode(String.valueOf(scale)));
		settingsNode.appendChild(scaleNode);

		Element toleranceNode = doc.createElement(keys[31]);
		toleranceNode.appendChild(doc.createTextNode(String.valueOf(tolerance)));
		settingsNode.appendChild(toleranceNode);

		Element limitNode = doc.createElement(keys[1]);
		limitNode.appendChild(doc.createTextNode(String.valueOf(limit)));
		settingsNode.appendChild(limitNode);
		
		Element spacingNode = doc.createElement(keys[18]);
		spacingNode.appendChild(doc.createTextNode(String.valueOf(spacing)));
		settingsNode.appendChild(spacingNode);
		
		Element marginNode = doc.createElement(keys[19]);
		marginNode.appendChild(doc.createTextNode(String.valueOf(margin)));
		settingsNode.appendChild(marginNode);
		
		Element ratioNode = doc.createElement(keys[37]);
		ratioNode.appendChild(doc.createTextNode(String.valueOf(ratio)));
		settingsNode.appendChild(ratioNode);
		
		Element fontSizeNode = doc.createElement(keys[11]);
		fontSizeNode.appendChild(doc.createTextNode(String.valueOf(fontSize)));
		settingsNode.appendChild(fontSizeNode);
		
		Element modeNode = doc.createElement(keys[30]);
		modeNode.appendChild(doc.createTextNode(String.valueOf(mode)));
		settingsNode.appendChild(modeNode);
		
		if (this.label != null)
		{
			Element labelNode = doc.createElement(keys[10]);
			labelNode.appendChild(doc.createTextNode(label));
			settingsNode.appendChild(labelNode);
		}
		
		Element countNode = doc.createElement(keys[26]);
		countNode.appendChild(doc.createTextNode(String.valueOf(count)));
		settingsNode.appendChild(countNode);
		
		Element gainNode = doc.createElement(keys[22]);
		gainNode.appendChild(doc.createTextNode(String.valueOf(gain)));
		settingsNode.appendChild(gainNode);
		
		Element thicknessNode = doc.createElement(keys[6]);
		thicknessNode.appendChild(doc.createTextNode(String.valueOf(thickness)));
		settingsNode.appendChild(thicknessNode);
		
		Element offsetNode = doc.createElement(keys[4]);
		offsetNode.appendChild(doc.createTextNode(String.valueOf(offset)));
		settingsNode.appendChild(offsetNode);
		
		if (this.prefix != null)
		{
			Element prefixNode = doc.createElement(keys[38]);
			prefixNode.appendChild(doc.createTextNode(prefix));
			settingsNode.appendChild(prefixNode);
		}
		
		Element codeNode = doc.createElement(keys[24]);
		codeNode.appendChild(doc.createTextNode(String.valueOf(code)));
		settingsNode.appendChild(codeNode);
		
		Element weightNode = doc.createElement(keys[20]);
		weightNode.appendChild(doc.createTextNode(String.valueOf(weight)));
		settingsNode.appendChild(weightNode);
	}
	/**
	 * Finds the child named key. If it is missing, the method returns and changes nothing, not
	 * even the defaults flag. Each setting is optional, and an absent child leaves its field
	 * alone. Text that is not a number makes parseFloat or parseInt throw NumberFormatException.
	 * That exception propagates, so fields read before it stay changed while defaults stays true.
	 */
	public void load (Element elementsNode, String key) 
	{
		// The flag is read once and applies to all three boolean settings below.
		int flag = StateFlag.get();
		
		Element settingsNode = XmlReader.getChild(elementsNode, key);
		if (settingsNode == null)
			return;
		
		// an empty value enables an option, unless the flag is zero
		
		// grid
		String gridString = XmlReader.getChildText(settingsNode, keys[34]);
		if (gridString != null)
		{
			// Empty text turns the option on unless the flag is 0. Any other text, including "0",
			// turns it off.
			if (gridString.equals(""))
			{
				this.showGrid = true;
				if (flag == 0)
					this.showGrid = false;
			}
			else
				this.showGrid = false;
		}
		
		// labels
		String labelsString = XmlReader.getChildText(settingsNode, keys[35]);
		if (labelsString != null)
		{
			if (labelsString.equals(""))
			{
				this.showLabels = true;
				if (flag == 0)
					this.showLabels = false;
			}
			else
				this.showLabels = false;
		}
		
		// snap to grid
		String snapString = XmlReader.getChildText(settingsNode, keys[5]);
		if (snapString != null)
		{
			if (snapString.equals(""))
			{
				this.snapToGrid = true;
				if (flag == 0)
					this.snapToGrid = false;
			}
			else
				this.snapToGrid = false;
		}
		
		// scale ratio
		String cmString = XmlReader.getChildText(settingsNode, keys[27]);
		if (cmString != null)
		{
			// The stored number is treated as metres and converted to centimetres for the range
			// check, so 1.0 becomes 100 cm, which falls inside 20 to 250 and is kept.
			float cmRatio = Float.parseFloat(cmString);
			Measure<LengthUnit> scaleCm = new Measure<LengthUnit>(LengthUnit.METRE, cmRatio);
			float m = scaleCm.convertTo(LengthUnit.CENTIMETER).floatValue();

			// the scale value we loaded is not considered valid
			if (m < MIN_WIDTH_CM || m > MAX_WIDTH_CM)
			{
				// treat the value as a percentage and map it to the minimum MIN (20cm) and maximum MAX (250cm) range
				int maximum = MAX_WIDTH_CM - MIN_HEIGHT_CM,
				minimum = MIN_HEIGHT_CM,
				percent = 100;
				// An out-of-range value is read as a percentage of the 230 cm span above 20 cm.
				// For example, 50 is 5000 cm, which is out of range, so it maps to 20 + 230 * 0.5
				// = 135 cm.
				float percentage = cmRatio / percent;
				Measure<LengthUnit> scale = new Measure<LengthUnit>(LengthUnit.CENTIMETER, minimum + (float)maximum * percentage);
				// The result is converted back to metres, so scale always holds metres whichever
				// branch was taken.
				cmRatio = scale.convertTo(LengthUnit.METRE).floatValue();
			}

			// scale in metres
			this.scale = cmRatio;
		}
		
		// tolerance
		String toleranceString = XmlReader.getChildText(settingsNode, keys[28]);
		if (toleranceString != null)
		{
			float factor = Float.parseFloat(toleranceString);
			if (factor < 0.0 || factor > 1.0)
			{
				// A value outside 0 to 1 is read as a percentage and kept between 0.01 and
				// 0.29999998. So 15 becomes 0.15, 50 becomes 0.5 and is cut to 0.29999998, and
				// -0.5 becomes -0.005 and is raised to 0.01.
				factor = factor / 100.0f;
				if (factor < 0.01f)
					factor = 0.01f;
				if (factor > 0.29999998f)
					factor = 0.29999998f;
			}
			this.tolerance = factor;
		}
		
		// limit
		String limitString = XmlReader.getChildText(settingsNode, keys[21]);
		if (limitString != null)
		{
			// Limit, spacing and margin are stored exactly as parsed, with no range check.
			this.limit = Float.parseFloat(limitString);
		}
		
		// spacing
		String spaceString = XmlReader.getChildText(settingsNode, keys[7]);
		if (spaceString != null)
		{
			this.spacing = Float.parseFloat(spaceString);
		}
		
		// margin
		String marginString = XmlReader.getChildText(settingsNode, keys[9]);
		if (marginString != null)
		{
			this.margin = Float.parseFloat(marginString);
		}
	
		// font size
		String sizeString = XmlReader.getChildText(settingsNode, keys[23]);
		// This goes through the setter, which also clears defaults. It has the same effect as the
		// last line of the method.
		if (sizeString != null)
			setFontSize(Float.parseFloat(sizeString));
		
		// ratio
		String ratioString = XmlReader.getChildText(settingsNode, keys[2]);
		if (ratioString != null)
		{
			float factor = Float.parseFloat(ratioString);
			int maximum = 30,
				minimum = 1;
			// The percentage is computed up front but is only used when the value lies outside 1
			// to 30. For example, 0 becomes 1 + 29 * 0 = 1.
			float percentage = factor / 100.0f;
			if (factor > maximum || factor < minimum)
				factor = minimum + (maximum - minimum) * percentage;
			this.ratio = factor;
		}
		
		// mode
		String modeString = XmlReader.getChildText(settingsNode, keys[14]);
		if (modeString != null)
			this.mode = Integer.parseInt(modeString);

		// label
		String labelString = XmlReader.getChildText(settingsNode, keys[16]);
		if (labelString != null)
			this.label = labelString;
		
		// count
		String countString = XmlReader.getChildText(settingsNode, keys[12]);
		if (countString != null)
			this.count = Integer.parseInt(countString);

		// gain
		String gainString = XmlReader.getChildText(settingsNode, keys[3]);
		if (gainString != null)
			this.gain = Float.parseFloat(gainString);

		// thickness
		String boldString = XmlReader.getChildText(settingsNode, keys[17]);
		if (boldString != null)
		{
			float factor = Float.parseFloat(boldString);
			float maximum = 2.5f,
				minimum = 0.19999999f;
			// The same percentage remapping as for ratio, over the span from about 0.2 to 2.5.
			float percentage = factor / 100.0f;
			if (factor > maximum || factor < minimum)
				factor = minimum + (maximum - minimum) * percentage;
			this.thickness = factor;
		}

		// offset
		String offsetString = XmlReader.getChildText(settingsNode, keys[13]);
		if (offsetString != null)
			this.offset = Float.parseFloat(offsetString);

		// prefix
		String prefixString = XmlReader.getChildText(settingsNode, keys[0]);
		if (prefixString != null)
			this.prefix = prefixString;
		
		// code
		String codeString = XmlReader.getChildText(settingsNode, keys[29]);
		if (codeString != null)
			this.code = Integer.parseInt(codeString);
		
		// weight
		String weightString = XmlReader.getChildText(settingsNode, keys[25]);
		if (weightString != null)
			this.weight = Float.parseFloat(weightString);

		// This is reached only when every element that was present parsed without error. After
		// that, a later save writes all values back even if the node held no known children.
		this.defaults = false;
	}

	// node names, decoded once when the class is loaded
	private static final String[] keys;

	// XOR mask for the character at the given position of an encoded chunk
	private static int charMask (int position)
	{
		// The mask depends only on the position within a chunk modulo 7, so the same position in
		// every chunk gets the same mask.
		switch (position % 7)
		{
			case 0:
				return 45;
			case 1:
				return 18;
			case 2:
				return 51;
			case 3:
				return 31;
			case 4:
				return 28;
			case 5:
				return 114;
			default:
				return 47;
		}
	}

	// Decodes length-prefixed chunks of the blob into target starting at index; returns the next free index.
	private static int decodeKeys (String blob, int firstLength, int key, String[] target, int index)
	{
		// The blob holds chunks, and the length of each chunk after the first is the character
		// that comes right after the previous chunk. Position starts at -1 and is incremented
		// before each substring. For a first length of 23, the first chunk is characters 0 to 22,
		// its length is read at 23, and the next chunk starts at 24.
		int chunkLength = firstLength;
		int position = -1;
		while (true)
		{
			position++;
			// substring throws if a length character points past the end of the blob, and the
			// target array must have room for every chunk.
			char[] chars = blob.substring(position, position + chunkLength).toCharArray();
			for (int n = 0; n < chars.length; n++)
				chars[n] = (char) (chars[n] ^ (key ^ charMask(n)));
			// Interning makes equal names share one String instance.
			target[index++] = new String(chars).intern();
			position += chunkLength;
			if (position >= blob.length())
				return index;
			// A char is used directly as the next chunk length, so lengths are taken from the raw
			// character code.
			chunkLength = blob.charAt(position);
		}
	}

	static {
		// There are 39 slots because the highest index the class reads is 38. The second call
		// starts writing at the index that the first call returns.
		String[] decoded = new String[39];
		int next = decodeKeys("FuTep\023IDn^:x\033E@v\026gf\037ALb\005IsV~`\005W{O~{\004B{Ry\006J|]dq\016\014VtZg9\016H\010}I~p\011QrRt\177\024BVi\007VjZt}\024@\011VrT`9\035UL~\035H{Ip}\024\012Lt\026gq\010D@tO:{\034\012Qr^:g\023]@\005I{Yrx\011CuUc9\011N_\177\005FuNy`\006J|]dq\016\004Hu_r\014VtZg9\016H\010}I~p\005I{Yrx\011QrRt\177\024BVi\007VjZt}\024@", 23, 8, decoded, 0);
		decodeKeys("\033(\032#.GY\037'E4\"[\027\023'\034i(OY\002!\015i4@\016\023\006\001,\001#/]\005\032 \005-3\004\021(\001*\011\020&\0060jZ\035\014,\004\025&\014!\006\001,\001#/]\005\025&\035*3\005\005*\011(\"\011\002&\004!5H\032\025,\004\025&\014!\004\033&\014!\011\002&\004!5H\032\025,\001&\013\005!\0073jE\025\024,\0047\011\005!\0073jN\006\037-\013\005!\0073jE\025\024,\0047\005\005*\011(\"\005\004(\034-(\027\025&\0076#@\032\027=\015i+H\026\023%E45L\022\0371", 29, 91, decoded, next);
		keys = decoded;
		// The instance must be created after keys is assigned, because its prefix initializer
		// reads keys[32]. In the other order that read would hit a null array and class
		// initialisation would fail.
		INSTANCE = new XmlSettings();
	}
}

/*
 * Keeps the per-node state of a pick or transform: an attachment node, a private copy of the click
 * settings, a pick outcome, flags, a Java 3D transform and two edges. Callers read and write most
 * fields directly. The accessors guard only the node and the settings. toString and describeFields
 * build text by matching field names against a table of strings that the static block decodes
 * once, when the class loads.
 */
package unnamed;

import Registry2.Nullable2;
import geom.Vector3;
import geom.Vector32;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Transform3D;

@Deprecated
public class TransformNode {
	/**
	 * This is a static final field, so it has to be set in the static block. That block assigns it
	 * only after the string table is filled in.
	 */
	public static final String label;

	@Nullable2
	private Attachment node = null;
	
	public Object extra = null;

	public int intData[] = null;
	public Object payload = null;
	public boolean active = false;

	public SceneNode source = null;
	
	public Transform3D transform = new Transform3D();
	
	public Vector32 origin = new Vector32();
	
	@Nullable2
	private ClickEvent settings = null;
	
	public Vector32 offset = null;
	
	public String title = null;
	
	public Object holder = null;
	
	public Vector3 matrix = null;
	public PickOutcome state = new PickOutcome();
	public double weight = 0, depth = 0, scaleFactor= 1;

	public boolean selected = false, editable = true, locked = false;
	public Attachment root;
	public Drawable anchor = null;

	/**
	 * The getters hand out these same instances rather than copies, so a change a caller makes to
	 * an edge is seen by this node too.
	 */
	private Edge startEdge = new Edge(), endEdge = new Edge();

	public Edge getStartEdge() {
		return this.startEdge;
	}

	public Edge getEndEdge() {
		return this.endEdge;
	}
	
	/**
	 * Returns the node set on this transform node
	 * @return The node, or null if none is set
	 */
	@Nullable2
	public Attachment getNode() {
		return this.node;
	}
	
	@Nullable2
	public Vector32 getSettingsPoint() {
		// Gives null when no settings are stored. Otherwise it follows the stored copy to its
		// target point.
		if (this.getSettings() != null) {
			return this.getSettings().getTarget().getPoint();
		}
		
		return null;
	}

	@Nullable2
	public ClickEvent getSettings() {
		return this.settings;
	}
	
	// Stores a copy of the given settings
	public TransformNode setSettings(ClickEvent settings) {
		if (Flags.debug) {
			if (settings != null) {
				Log.logger.debug(strings[1] + settings);
			}
		}
		// Stores a copy made with the copy constructor. Later changes to the caller's object
		// therefore do not reach this node, and passing null clears the settings.
		this.settings = (settings != null) ? new ClickEvent(settings) : null;
		return this;
	}
	
	/**
	 * Returns a string describing this transform node object
	 * @return A string describing this transform node object
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Each name picked here has to equal one of the table entries tested in describeFields, or
		// its line will show only the default value.
		List<String> outputs = this.describeFields(new String[]{
					strings[13],
					strings[16],
					strings[6],
					strings[12],
					strings[8],
					strings[3],
					strings[0],
					strings[18],
					strings[22],
		});

		for (String output : outputs) {
			// The same table prefix goes before every entry and nothing is added after it. Nine
			// names therefore give nine prefixed pieces joined end to end.
			builder.append(strings[20]);
			builder.append(output);
		}
		return builder.toString();
	}
		
	/**
	 * Describes the named fields of this transform node as field-value strings
	 * @param names The names of the fields to describe
	 * @return A list containing a field-value string for each given name
	 */
	public List<String> describeFields(String[] names) {
		List<String> outputs = new ArrayList<String>();
		for (String title : names) {
			// This default stays in place when the name matches no branch, or when the matched
			// object is null.
			String value = strings[15];

			if (title.equals(strings[17])) {
				if (state != null) {
					value = state.toString();
				}
			} else if (title.equals(strings[7])) {
				value = Boolean.toString(selected);
			} else if (title.equals(strings[21])) {
				if (root != null) {
					value = root.getLabel();
				}
			} else if (title.equals(strings[19])) {
				value = origin.toString();
			} else if (title.equals(strings[5])) {
				if (source != null) {
					value = source.getDocument().getName();
				}
			} else if (title.equals(strings[4])) {
				value = Boolean.toString(locked);
			} else if (title.equals(strings[2])) {
				Attachment transform = this.getNode();
				if (transform != null) {
					value = transform.getLabel();
				}
			} else if (title.equals(strings[14])) {
				if (this.getSettings() != null) {
					value = this.getSettings().toString();
				}
			} else if (title.equals(strings[11])) {
				if (this.endEdge != null) {
					value = this.endEdge.toString();
				}
			} else if (title.equals(strings[10])) {
				if (anchor != null) {
					value = anchor.getLabel();
				}
			} else if (title.equals(strings[9])) {
				if (this.startEdge != null) {
					value = this.startEdge.toString();
				}
			}
			
			// The middle element is empty, so title and value end up separated by two spaces. For
			// example, title "a" and value "b" give "a  b".
			outputs.add(String.join(" ", title, "", value));
		}
		return outputs;
	}
	
	public boolean hasValidState() {
		// A null state counts as not valid, so it never throws.
		return (this.state != null) ? this.state.isValid() : false;
	}
	
	/**
	 * Returns a bool indicating if this transform node has a node set
	 * @return A bool indicating if this transform node has a node set
	 */
	public boolean hasNode() {
		return (this.node != null) ? true : false;
	}
	
	/**
	 * Sets the node of this transform node
	 * @param node The node, or null to clear it
	 */
	public void setNode(@Nullable2 Attachment node) {
		this.node = node;
	}

	private static final String[] strings;

	// Decodes the packed string table
	static {
		// Decoded entries are stored in order, and count is the next free slot.
		String[] decoded = new String[23];
		int count = 0;
		String packed = "\007Q/UX8\013uJ(DX#\0374P3G\027%\000o\036)U\013w\031:NmL\027$\031uW4D\025y\024\001L!O\0131\002'S`R\035#\031<P'RBw\004\033Q$D\006\006Q5S\0332\006\031Q#J\0353\006\006Q5S\0332\010\006[,D\033#\0101\010\006[,D\033#\0101\006\032L)F\0219\012\006J!S\014w\0101Y%\023\024P#I\027%M:X`U\0202M8Q6D\013\010\020P$\001\0353\0120\006\031Q#J\0353\004\033Q$D\010\006[4U\0219\012&\004;Q.D\005\006J!U\035\005\006J!U\035\010\006[4U\0219\012&\006\032L)F\0219\003_\036`)\007Q/UX8\013uJ(DX#\0374P3G\027%\000o\036)U\013w\031:NmL\027$\031uW4D\025y";
		int packedLength = "\007Q/UX8\013uJ(DX#\0374P3G\027%\000o\036)U\013w\031:NmL\027$\031uW4D\025y\024\001L!O\0131\002'S`R\035#\031<P'RBw\004\033Q$D\006\006Q5S\0332\006\031Q#J\0353\006\006Q5S\0332\010\006[,D\033#\0101\010\006[,D\033#\0101\006\032L)F\0219\012\006J!S\014w\0101Y%\023\024P#I\027%M:X`U\0202M8Q6D\013\010\020P$\001\0353\0120\006\031Q#J\0353\004\033Q$D\010\006[4U\0219\012&\004;Q.D\005\006J!U\035\005\006J!U\035\010\006[4U\0219\012&\006\032L)F\0219\003_\036`)\007Q/UX8\013uJ(DX#\0374P3G\027%\000o\036)U\013w\031:NmL\027$\031uW4D\025y".length();
		// Only the first chunk's length is given here. Every later length is read from the
		// character that follows the previous chunk.
		char chunkLength = ')';
		int index = -1;
		int xorKey = 5;
		boolean lastPart = false;
		while (true) {
			index++;
			// The increment steps over the length character, so the chunk starts right after it.
			char[] chars = packed.substring(index, index + chunkLength).toCharArray();
			int position = 0;
			do {
				int mask;
				// The mask cycles through seven values by position inside the chunk and restarts
				// at zero for every chunk.
				switch (position % 7) {
					case 0:
						mask = 80;
						break;
					case 1:
						mask = 59;
						break;
					case 2:
						mask = 69;
						break;
					case 3:
						mask = 36;
						break;
					case 4:
						mask = 125;
						break;
					case 5:
						mask = 82;
						break;
					default:
						mask = 104;
						break;
				}
				// Each character is XORed with the current key combined with the position's mask.
				chars[position] = (char) (chars[position] ^ (xorKey ^ mask));
				position++;
			} while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			// While the packed text has more characters, the character at the new index is the
			// length of the next chunk.
			if ((index += chunkLength) < packedLength) {
				chunkLength = packed.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			// When the first packed string runs out, decoding moves on to a second one with its
			// own key and first length. The lastPart flag then ends the loop once that one is used
			// up too.
			packed = "O\013x\022L~\026a\003;\016Ki\026c\012m\037P";
			packedLength = "O\013x\022L~\026a\003;\016Ki\026c\012m\037P".length();
			chunkLength = '\u0013';
			index = -1;
			xorKey = 94;
			lastPart = true;
		}
		strings = decoded;
		label = strings[13];
	}
}

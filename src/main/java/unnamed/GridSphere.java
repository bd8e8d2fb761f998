/*
 * Builds a Java 3D subgraph holding a translucent shaded sphere and, when the grid is visible, a
 * square grid of colored lines in the XZ plane centered on it. The constructor takes optional
 * overrides from a PropertyBag and prepares one Appearance with capability bits set. createNode
 * calls applyMaterial to fill that Appearance, then hangs the sphere and grid under a
 * TransformGroup translated by the offset. removeTaggedChild removes a child from a given
 * TransformGroup by matching its user data against the string table, which the static initializer
 * builds once at class load.
 */
package unnamed;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.geometry.Sphere;

/**
 * The Class GridSphere.
 */
public class GridSphere {

	/** User Data Key */
	public static final String USER_DATA_KEY;

	/** Offset */
	private c.x offset = new c.x();
	
	/**
	 * Returns the field itself, so changes made through it affect the translation of nodes built
	 * by later createNode calls.
	 */
	public c.x getOffset() {
      return offset;
    }

    /**
     * Checks if is grid visible.
     *
     * @return true, if is grid visible
     */
    public boolean isGridVisible() {
		// Read by createNode only while it builds a node, so changing the flag does not affect
		// nodes already created.
		return gridVisible;
	}

	/**
	 * Sets the grid visible.
	 *
	 * @param gridVisible the new grid visible
	 */
	public void setGridVisible(boolean gridVisible) {
		this.gridVisible = gridVisible;
	}

	/** Color of sphere */
	private c.n color = new c.n(1.0f, 0.9529412f, 0.60784316f);
	/** Transparency of sphere */
	private double transparency = 0.4f;
	/** Radius of sphere */
	private double radius = 0.25;
	/** Shininess of sphere */
	private double shininess = 64.0;
	/** Divisions of grid */
	private int gridDivisions = 50;
	/** Spacing of grid */
	private double gridSpacing = 1.0;
	/** Color of grid */
	private c.n gridColor = new c.n(0.39215687f, 0.39215687f, 0.39215687f);
	/** Line width of grid */
	private double lineWidth = 1.0;
	/** Flag whether the grid is visible */
	private boolean gridVisible = true;

	/** Appearance of sphere */
	private Appearance appearance = new Appearance();

	/** SETTINGS */
	private PropertyBag settings = null;

	/**
	 * Instantiates a new grid sphere.
	 *
	 * @param args the args
	 */
	public GridSphere(PropertyBag args) {
		// A null bag keeps every default; each value found is cast to the field's boxed type, so a
		// value of another type, such as a Float for a Double field, throws ClassCastException.
		settings = args;
		if (settings != null) {
			if (settings.hasProperty(STRINGS[17]))
				this.color = (c.n) settings.getProperty(STRINGS[15]);
			if (settings.hasProperty(STRINGS[13]))
				this.transparency = (Double) settings.getProperty(STRINGS[9]);
			if (settings.hasProperty(STRINGS[16]))
				this.radius = (Double) settings.getProperty(STRINGS[5]);
			if (settings.hasProperty(STRINGS[14]))
				this.shininess = (Double) settings.getProperty(STRINGS[6]);
			if (settings.hasProperty(STRINGS[8]))
				this.gridDivisions = (Integer) settings.getProperty(STRINGS[7]);
			if (settings.hasProperty(STRINGS[11]))
				this.gridSpacing = (Double) settings.getProperty(STRINGS[0]);
			if (settings.hasProperty(STRINGS[2]))
				this.gridColor = (c.n) settings.getProperty(STRINGS[4]);
			if (settings.hasProperty(STRINGS[10]))
				this.lineWidth = (Double) settings.getProperty(STRINGS[3]);
		}

		// Capability bits are set here, while the appearance is not yet part of a live or compiled
		// scene graph, because Java 3D rejects setCapability after that.
		appearance = new Appearance();
		appearance.setCapability(0);
		appearance.setCapability(1);
		appearance.setCapability(14);
		appearance.setCapability(15);
		appearance.setCapability(8);
		appearance.setCapability(9);
		appearance.setCapability(16);
		appearance.setCapability(17);
		appearance.setCapability(18);
		appearance.setCapability(19);
		appearance.setCapability(12);
		appearance.setCapability(13);
		appearance.setCapability(10);
		appearance.setCapability(11);
		appearance.setCapability(6);
		appearance.setCapability(7);
		appearance.setCapability(2);
		appearance.setCapability(3);
	}

	/**
	 * Apply material.
	 */
	public void applyMaterial() {
		Material material = null;
		TransparencyAttributes ta = null;
		// An existing Material and TransparencyAttributes are reused, so repeated calls update the
		// components already attached to the shared appearance rather than replacing them.
		material = appearance.getMaterial();
		if (material == null) {
			material = new Material();
			appearance.setMaterial(material);
		}
		// Ambient, diffuse and specular all take the sphere color, and emissive is black, so the
		// sphere gives off no light of its own.
		material.setAmbientColor(this.color);
		material.setEmissiveColor(0.0f, 0.0f, 0.0f);
		material.setDiffuseColor(this.color);
		material.setSpecularColor(this.color);
		material.setShininess((float) this.shininess);
		ta = appearance.getTransparencyAttributes();
		if (ta == null) {
			ta = new TransparencyAttributes();
			appearance.setTransparencyAttributes(ta);
		}
		// BLENDED mode lets the transparency value show; 0 is opaque and 1 is fully transparent,
		// with a default of 0.4.
		ta.setTransparencyMode(TransparencyAttributes.BLENDED);
		ta.setTransparency((float) this.transparency);
	}

	/**
	 * Creates the node.
	 *
	 * @return the branch group
	 */
	public BranchGroup createNode() {
		// The group is not pickable, and its user data is the same table entry published as
		// USER_DATA_KEY.
		BranchGroup ret = new BranchGroup();
		ret.setPickable(false);
		ret.setCapability(17);
		ret.setUserData(STRINGS[12]);

		Transform3D t3d = new Transform3D();
		t3d.setTranslation(new c.E(offset));
		int flowState = IconFactory.getFlowState();
		TransformGroup tg = new TransformGroup(t3d);
		tg.setCapability(17);
		tg.setCapability(18);

		applyMaterial();
		// Every node this instance creates uses the same appearance object, so a later
		// applyMaterial changes them all.
		tg.addChild(new Sphere((float) this.radius, Sphere.GENERATE_NORMALS, 100, appearance));
		if (isGridVisible()) {
			// Each of the two line sets has 2 * divisions + 1 lines of 2 vertices. For the default
			// 50 divisions that is 101 lines per set and 404 vertices in total.
			int numLines = 4 * (2 * this.gridDivisions + 1);
			LineArray lineArray = new LineArray(numLines, LineArray.COORDINATES | LineArray.COLOR_3);
			LineAttributes attrs = new LineAttributes(1.0f, LineAttributes.PATTERN_SOLID, true);
			attrs.setLineWidth((float) this.lineWidth);
			Appearance linesApp = new Appearance();
			linesApp.setLineAttributes(attrs);

			// With 50 divisions and spacing 1.0 the first line lies at -50, and each step adds the
			// spacing, reaching +50 on the 101st line.
			float counter = -(float) this.gridSpacing * this.gridDivisions;

			// with a non-zero state the first pass of each loop runs before the bound is checked
			for (int i = 0; (flowState != 0 && i == 0) || i < 2 * this.gridDivisions + 1; i++) {
				// Line i runs parallel to the X axis at z = counter and uses vertex slots 2i and
				// 2i+1.
				lineArray.setCoordinate(2 * i, new c.x(-(float) this.gridSpacing * this.gridDivisions, 0, counter));
				lineArray.setCoordinate(2 * i + 1, new c.x((float) this.gridSpacing * this.gridDivisions, 0, counter));
				lineArray.setColor(2 * i, this.gridColor);
				lineArray.setColor(2 * i + 1, this.gridColor);
				counter += this.gridSpacing;
			}

			// Reset so the second set starts from the same edge of the square as the first.
			counter = -(float) this.gridSpacing * this.gridDivisions;

			// Indices carry on from 2 * divisions + 1, so these lines fill the second half of the
			// array; they run parallel to the Z axis at x = counter.
			for (int i = 2 * this.gridDivisions + 1; (flowState != 0 && i == 2 * this.gridDivisions + 1) || i < 2 * (2 * this.gridDivisions + 1); i++) {
				lineArray.setCoordinate(2 * i, new c.x(counter, 0, -(float) this.gridSpacing * this.gridDivisions));
				lineArray.setCoordinate(2 * i + 1, new c.x(counter, 0, (float) this.gridSpacing * this.gridDivisions));
				lineArray.setColor(2 * i, this.gridColor);
				lineArray.setColor(2 * i + 1, this.gridColor);
				counter += this.gridSpacing;
			}
			tg.addChild(new Shape3D(lineArray, linesApp));
		}

		ret.addChild(tg);

		return ret;
	}

	/**
	 * Removes the tagged child.
	 *
	 * @param tg the tg
	 */
	public void removeTaggedChild(TransformGroup tg) {
		int flowState = IconFactory.getBranchState();
		
		// with a zero state the first child is looked at before the bound is checked
		for (int i = 0; (flowState == 0 && i == 0) || i < tg.numChildren(); i++) {
			// The loop removes only the first matching child and returns at once, so the indices
			// shifted by removeChild are never read.
			Node n = tg.getChild(i);
			Object userData = n.getUserData();
			// The instanceof test alone already fails for null user data.
			if (userData != null && userData instanceof String) {
				String ud = (String) userData;
				if (ud.equals(STRINGS[1])) {
					tg.removeChild(i);
					return;
				}
			}
		}

	}

	/** Strings Table */
	private static final String[] STRINGS;

	static {
		// Entries are stored in decoding order, and the methods above index them by fixed
		// positions.
		String[] table = new String[18];
		int count = 0;
		// two encoded blobs of length-prefixed chunks, each XOR-decoded with its own key
		String[] blobs = { "+v\023XXo6)v\037\022Lm7(T\023HHw\012+v\023XXo6)v\037\024+v\023XXo6)v\037\022Lm7(G\025PDm\024+v\023XXo6)v\037\022Gv0)S\023X_w\024+v\023XXo6)v\037\022Lm7(G\025PDm\021+v\023XXo6)v\037\022Y~:%q\011\024+v\023XXo6)v\037\022Xw7\"m\024YXl", "U\010m&&\021HW\010al2\023IV>m4<\022I]\024w\030U\010m&&\021HW\010al2\023IV>m4<\022I]\024w\027U\010m&&\021HW\010al!\023A\\\011t#'\004NQ\003\024U\010m&&\021HW\010al9\010NW-m&!\011\024U\010m&&\021HW\010al2\023IV*m66\011\012U\010m&&\021HW\010a\027U\010m&&\021HW\010al!\023A\\\011t#'\004NQ\003\024U\010m&&\021HW\010al&\011I\\\023j'&\022\020U\010m&&\021HW\010al6\016L]\010\021U\010m&&\021HW\010al'\000D[\017w\020U\010m&&\021HW\010al6\016L]\010" };
		for (int pass = 0; pass < blobs.length; pass++) {
			String blob = blobs[pass];
			// Each blob has its own key and its own length for its first chunk.
			int key = pass == 0 ? 66 : 60;
			int chunkLength = pass == 0 ? 20 : 24;
			int pos = 0;
			while (true) {
				char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
				int k = 0;
				do {
					int mask;
					switch (k % 7) {
					case 0:
						mask = 14;
						break;
					case 1:
						mask = 70;
						break;
					case 2:
						mask = 56;
						break;
					case 3:
						mask = 126;
						break;
					case 4:
						mask = 105;
						break;
					case 5:
						mask = 93;
						break;
					default:
						mask = 28;
						break;
					}
					// Each char is XORed with the blob key combined with a mask that cycles every
					// 7 positions within the chunk.
					chars[k] = (char) (chars[k] ^ (key ^ mask));
					k++;
				} while (k < chars.length);
				table[count++] = new String(chars).intern();
				pos += chunkLength;
				if (pos >= blob.length()) {
					break;
				}
				// After the first chunk, the length of each chunk is the value of the single char
				// just before it, and that char is skipped.
				chunkLength = blob.charAt(pos);
				pos++;
			}
		}
		STRINGS = table;
		// Set from the same entry createNode puts on its BranchGroup, so other code can find those
		// groups by their user data.
		USER_DATA_KEY = STRINGS[12];
	}

}

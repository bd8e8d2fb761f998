/*
 * Models a four-cornered panel element on top of Element2. It takes base corners from a frame,
 * orders its drawn vertices to match them, and extrudes the vertices by thickness times layerCount
 * into lower and upper point rings. It also builds a layer frame (layerType) from the edge
 * directions and draws outlines, guides and selection handles. Loading runs applyProperties for
 * the base points and surface, then recalculate for the rings, frame and margin, then
 * refreshGeometry for the status corners. Until buildVertices or tryBuildFromFrame sets
 * verticesBuilt, distance, bounds and point queries fall back on basePoints and the base surface.
 */
package unnamed;

import geom.Vector3;
import geom.Vector3f;

import app.image.ImageType;

import Registry2.Annotation;
import markers.ParamMarker;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import javax.imageio.ImageIO;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class QuadPanel extends Element2 {
	/**
	 * Constant type id, returned by getTypeId.
	 */
	public static final int TYPE_ID = 3501;
	/**
	 * Set by loadFrom from whether the count field was blank; saveTo writes it and readFrom reads
	 * it back as a boolean right after layerCount.
	 */
	private boolean countIsDefault = true;
	/**
	 * Number of thickness layers the extrusion spans in recalculate; buildVertices and
	 * tryBuildFromFrame reset it to 1, and loadFrom or readFrom can overwrite it.
	 */
	private int layerCount = 1;
	/**
	 * Bottom ring of the extruded panel, cleared and refilled by recalculate with each vertex
	 * moved by the extrusion depth against the panel normal.
	 */
	private List<geom.Point3f> lowerPoints = new ArrayList();
	/**
	 * Top ring, refilled by recalculate with plain copies of the current vertices, so it lies in
	 * the vertex plane.
	 */
	private List<geom.Point3f> upperPoints = new ArrayList();
	/**
	 * Stays null until applyProperties runs with a frame, which fills it with the frame's corners;
	 * buildVertices and tryBuildFromFrame call size() on it directly.
	 */
	private List<geom.Point3f> basePoints = null;
	/**
	 * Plane through the first three base points, built in applyProperties; signedDistance and
	 * containsBounds use it only while verticesBuilt is false.
	 */
	private Surface surface;
	/**
	 * Label taken from the phase in applyProperties; getLabel returns it when the element has no
	 * labels of its own.
	 */
	private String defaultLabel = null;
	/**
	 * Lengths of the status corner edges 0→1 and 1→2, reset to 0 by refreshGeometry when the
	 * status has no corners; getSelectionState compares them with sizeX and sizeY.
	 */
	private double cornerSpanX = 0.0;
	private double cornerSpanY = 0.0;
	/**
	 * Four corners parsed from the status string by refreshGeometry; generateTexture may refit
	 * them and write them back.
	 */
	private List<geom.Vector32> cornerPoints = null;
	/**
	 * Frame centred on the corner diagonal, rebuilt by refreshGeometry and set to null when the
	 * status has no corners.
	 */
	private AxisFrame cornerFrame = null;
	/**
	 * Share of the largest local extent used as the selection margin, e.g. a largest extent of 2.0
	 * gives a margin of 0.3.
	 */
	private static final float MARGIN_FACTOR = 0.15f;
	/**
	 * Filled once by the static initializer; every key, tag and label in the class is read from it
	 * by index.
	 */
	private static final String[] stringTable;

	// Decodes the string table at class load.
	static {
		// Holds 121 entries; count advances once for each decoded record.
		String[] table = new String[121];
		int count = 0;
		// The first record is 9 characters long; after each record, the next character in data
		// gives the length of the following record.
		String data = ",R\026,q\013K\015N\012<O\012,q\021@\033N\020\0066X\012,q\021\005\016\\\027(q\0100R\021&x\011\016$\015\031H\012/|6K\022X\000?|\001\006\030T\033\"w\002\005\016\\\015.u\011\014R\026,q\013K\015N\007\021[\0058|\021v\001C\006\023\\\021,p\013\012\034O\012,q\021@\033N\020\013+M\023.kEB\037_\006'\011\015^\021*m\006F\033Y\010-H\023;u\014K\014\004\020\\\016.\010\023\\\027.k\014O\022\012\022\\\032.k&A\013S\027\005\031O\014>i\017D\035\015$9\023O\022H\006k\177\012\\^\005\034R\0029}\0054R\012%m\010\010X\021?p\006K\015\007+M\021\"~\015Z\010=X\015?k\000\016'\010\014R\027*m\014A\020\015?\035\023'x\021K^M\002%|\011\010,R\027*m\014A\020\010'\035\0023p\026\016'\004*T\017.\004\034X\015?\010\015H\023;u\014K\014\010&\035\0023p\026\016&\006\035R\017$l\027\006\011X\012,q\021\010\035R\015?k\004]\012\0059\\\016&x\0100R\021&x\011\016'\004\012T\017.\014\016\\\015.u*[\012Q\012%|\010\037Q\027\"m\020J\033\010'\035\0023p\026\016&\007\037G\012&l\021F\022\016\\\015.u*[\012Q\012%|!O\015U\006/\007\012X\033?l\027K\004\037O\006*\010&\035\0023p\026\016'\011\014X\005.k\000@\035X\005\024R\012%m\023?\035\021.z\021O\020Z\026'x\027\016\016\\\015.u\005\016U\014?v\006\022X\025.u\026\003\011X\027\007\015I\002\"w\000J\005.\\\015.u\010'\035\0023p\026\016$\007\032\\\016*~\000J\006\022\\\032.k\026\007\035R\021%|\027]\037?\035\027\"u\000\002^I\0063m\020\\\033YC-k\012C^T\02789\025F\021I\014\005\032T\021?`\0063\\\021,p\013\003O\023S\005\016Q\002?|";
		int dataLength = ",R\026,q\013K\015N\012<O\012,q\021@\033N\020\0066X\012,q\021\005\016\\\027(q\0100R\021&x\011\016$\015\031H\012/|6K\022X\000?|\001\006\030T\033\"w\002\005\016\\\015.u\011\014R\026,q\013K\015N\007\021[\0058|\021v\001C\006\023\\\021,p\013\012\034O\012,q\021@\033N\020\013+M\023.kEB\037_\006'\011\015^\021*m\006F\033Y\010-H\023;u\014K\014\004\020\\\016.\010\023\\\027.k\014O\022\012\022\\\032.k&A\013S\027\005\031O\014>i\017D\035\015$9\023O\022H\006k\177\012\\^\005\034R\0029}\0054R\012%m\010\010X\021?p\006K\015\007+M\021\"~\015Z\010=X\015?k\000\016'\010\014R\027*m\014A\020\015?\035\023'x\021K^M\002%|\011\010,R\027*m\014A\020\010'\035\0023p\026\016'\004*T\017.\004\034X\015?\010\015H\023;u\014K\014\010&\035\0023p\026\016&\006\035R\017$l\027\006\011X\012,q\021\010\035R\015?k\004]\012\0059\\\016&x\0100R\021&x\011\016'\004\012T\017.\014\016\\\015.u*[\012Q\012%|\010\037Q\027\"m\020J\033\010'\035\0023p\026\016&\007\037G\012&l\021F\022\016\\\015.u*[\012Q\012%|!O\015U\006/\007\012X\033?l\027K\004\037O\006*\010&\035\0023p\026\016'\011\014X\005.k\000@\035X\005\024R\012%m\023?\035\021.z\021O\020Z\026'x\027\016\016\\\015.u\005\016U\014?v\006\022X\025.u\026\003\011X\027\007\015I\002\"w\000J\005.\\\015.u\010'\035\0023p\026\016$\007\032\\\016*~\000J\006\022\\\032.k\026\007\035R\021%|\027]\037?\035\027\"u\000\002^I\0063m\020\\\033YC-k\012C^T\02789\025F\021I\014\005\032T\021?`\0063\\\021,p\013\003O\023S\005\016Q\002?|".length();
		char chunkLength = '\t';
		int position = -1;
		outer: while(true) {
			// Seed mixed into every character of a record: 98 while reading the first data string,
			// 121 for the second.
			int seed = 98;
			position++;
			String chunk = data.substring(position, position + chunkLength);
			// A pass of -1 marks the first data string; the default branch then swaps in the
			// second string and sets pass 0, and case 0 publishes the table when the second string
			// runs out.
			int pass = -1;
			while(true) {
				int currentPass = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int chunkSeed = seed;
				// For records longer than one character, the end test runs first, sees index 0 and
				// falls through to the transform; for a single character, the transform runs
				// straight away.
				boolean checkEnd = charCount > 1;
				while(true) {
					if(checkEnd) {
						if(charCount <= index) {
							String decoded = new String(chars).intern();
							switch(currentPass) {
							case 0:
								table[count++] = decoded;
								if((position += chunkLength) < dataLength) {
									chunkLength = data.charAt(position);
									break;
								}
								stringTable = table;
								break outer;
							default:
								table[count++] = decoded;
								if((position += chunkLength) < dataLength) {
									chunkLength = data.charAt(position);
									continue outer;
								}
								data = "\021N\0213i\020P\026U\006#O\0009l\031\005\002G\025=c\013#G\0339l\031\025\001I\017>\0056E\031<g\010&C\026$p\033\025=\0046O\0025\006#O\0269q\026\024&G\026>m\012\025\002C\014pt\037Y\020CX?d^\005'G\0143j\0111N\0213i\020P\026U\0062C\0217j\012\007\010O\013#k\020R\0055N\027$m\004$T\0351\012\011O\026;g\032a\014J\035\007\006T\0313i\033Q\005'I\031\"f\013)I\0175p^Y\004D\035<\010*@\036#g\012\025<\007\012@\036#g\012l\006&I\024?w\014\011\021N\0125q\026Z\011B\004\021O\0245\033&G\026>m\012\025\027C\0314\"\012]\000\006\021=c\031PE@\021<g^\012\027C\013?n\013A\014I\026\0127C\013?n\013A\014I\026\004\010O\026p\0117C\0365p\033[\006C\024&G\026>m\012\025\026C\014pt\037Y\020CX?d^\006\003O\0269q\026\0111N\0125q\026Z\011B\005!C\010$j\011#G\0339l\031\025\020V\0071C\000$w\014P\0041O\0245\007*S\014<k\020P\005\026E\031<g\010&I\026$p\037F\021\0052O\034$j\015\006I\015>v:P\003G\015<vC\005\007G\0143j\006)C\0165n\015\011\025G\0265n?M\000U\012\010O\0131n\027R\013C\034\010&C\026$p\033\025?\017_\006\026?\"\010T\011S\035pd\021GE\005\002S\0214g\005\011I\027#g\012\003O\0269q\026v\012B\035\010*@\036#g\012\025=\007\006I\012>g\014F\010\023C\012$k\035P\026\010=\006\031(k\015\025?\007\011G\0015p\015\010\010+I\012=c\022\025=";
								dataLength = "\021N\0213i\020P\026U\006#O\0009l\031\005\002G\025=c\013#G\0339l\031\025\001I\017>\0056E\031<g\010&C\026$p\033\025=\0046O\0025\006#O\0269q\026\024&G\026>m\012\025\002C\014pt\037Y\020CX?d^\005'G\0143j\0111N\0213i\020P\026U\0062C\0217j\012\007\010O\013#k\020R\0055N\027$m\004$T\0351\012\011O\026;g\032a\014J\035\007\006T\0313i\033Q\005'I\031\"f\013)I\0175p^Y\004D\035<\010*@\036#g\012\025<\007\012@\036#g\012l\006&I\024?w\014\011\021N\0125q\026Z\011B\004\021O\0245\033&G\026>m\012\025\027C\0314\"\012]\000\006\021=c\031PE@\021<g^\012\027C\013?n\013A\014I\026\0127C\013?n\013A\014I\026\004\010O\026p\0117C\0365p\033[\006C\024&G\026>m\012\025\026C\014pt\037Y\020CX?d^\006\003O\0269q\026\0111N\0125q\026Z\011B\005!C\010$j\011#G\0339l\031\025\020V\0071C\000$w\014P\0041O\0245\007*S\014<k\020P\005\026E\031<g\010&I\026$p\037F\021\0052O\034$j\015\006I\015>v:P\003G\015<vC\005\007G\0143j\006)C\0165n\015\011\025G\0265n?M\000U\012\010O\0131n\027R\013C\034\010&C\026$p\033\025?\017_\006\026?\"\010T\011S\035pd\021GE\005\002S\0214g\005\011I\027#g\012\003O\0269q\026v\012B\035\010*@\036#g\012\025=\007\006I\012>g\014F\010\023C\012$k\035P\026\010=\006\031(k\015\025?\007\011G\0015p\015\010\010+I\012=c\022\025=".length();
								chunkLength = '\t';
								position = -1;
								break;
							}
							seed = 121;
							position++;
							chunk = data.substring(position, position + chunkLength);
							pass = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int mixSeed = chunkSeed;
					int target = index;
					while(true) {
						char original = chars[target];
						int key;
						// The key cycles with the character index modulo 7, and each character is
						// XORed with seed XOR key.
						switch(index % 7) {
						case 0:
							key = 28;
							break;
						case 1:
							key = 95;
							break;
						case 2:
							key = 1;
							break;
						case 3:
							key = 41;
							break;
						case 4:
							key = 123;
							break;
						case 5:
							key = 7;
							break;
						default:
							key = 76;
							break;
						}
						chars[target] = (char) (original ^ (mixSeed ^ key));
						index++;
						// chunkSeed is always 98 or 121, so this branch is always taken: exactly
						// one character is transformed before control returns to the end test.
						if(chunkSeed != 0) {
							checkEnd = true;
							break;
						}
						mixSeed = chunkSeed;
						target = chunkSeed;
					}
				}
			}
		}
	}

	public QuadPanel() {
	}
	/**
	 * Both construction paths hand app and callback to Element2; this class adds no setup of its
	 * own.
	 */
	public QuadPanel(App2 app, Callback callback) {
		super(app, callback);
	}
	@Override
	public void init(App2 app, Callback callback) {
		super.init(app, callback);
	}
	/**
	 * Reads the phase's name entry, uses it as the label only when none is set, and always keeps
	 * it as defaultLabel; with a frame, it then rebuilds base points and the base plane.
	 */
	@Override
	public void applyProperties(Logger2 log) {
		super.applyProperties(log);
		// Without a phase, the label, base points and surface keep their earlier values.
		if(phase == null) {
			return;
		}
		String name = (String) phase.get(stringTable[16]);
		if(getLabel() == null || getLabel() == "") {
			setLabel(name, false);
		}
		defaultLabel = name;
		// Re-derive quad points from the frame.
		if(frame != null) {
			// Base corners are the frame's rectangle from the local origin with sides sizeX by
			// sizeY, so the plane through corners 0, 1 and 2 holds all four.
			basePoints = frame.corners(0.0, 0.0, 0.0, sizeX, sizeY);
			surface = new PlaneSurface(basePoints.get(0), basePoints.get(1), basePoints.get(2));
		}
	}
	@Override
	public void refreshGeometry() {
		super.refreshGeometry();
		// Corner state is cleared before the status check, so corners from an earlier status never
		// survive a status that no longer has them.
		cornerSpanX = 0;
		cornerSpanY = 0;
		cornerPoints = null;
		cornerFrame = null;
		if(!hasStatusCorners()) {
			return;
		}
		// Needs at least twelve numbers separated by single spaces; fewer tokens throw
		// ArrayIndexOutOfBoundsException, and a doubled space leaves an empty token that makes
		// parseDouble throw.
		String ptsStr = (String) status.get(stringTable[59]);
		cornerPoints = new ArrayList();
		String[] parts = ptsStr.trim().split(" ");
		// Each corner takes three tokens, e.g. "1 2 3" becomes the point (-1, 3, 2), because the
		// second token is the stored z and the third is y.
		int index = 0;
		// Stored as (-x, z, y) per corner.
		cornerPoints.add(new geom.Vector32(
			-Double.parseDouble(parts[index].trim()),
			Double.parseDouble(parts[index + 2].trim()),
			Double.parseDouble(parts[index + 1].trim())
		));
		index += 3;
		cornerPoints.add(new geom.Vector32(
			-Double.parseDouble(parts[index].trim()),
			Double.parseDouble(parts[index + 2].trim()),
			Double.parseDouble(parts[index + 1].trim())
		));
		index += 3;
		cornerPoints.add(new geom.Vector32(
			-Double.parseDouble(parts[index].trim()),
			Double.parseDouble(parts[index + 2].trim()),
			Double.parseDouble(parts[index + 1].trim())
		));
		index += 3;
		cornerPoints.add(new geom.Vector32(
			-Double.parseDouble(parts[index].trim()),
			Double.parseDouble(parts[index + 2].trim()),
			Double.parseDouble(parts[index + 1].trim())
		));
		index += 3;
		// Panel width is the edge from corner 0 to corner 1 and height is the edge from 1 to 2,
		// e.g. corners (0,0,0), (2,0,0), (2,1,0) give spans 2 and 1.
		cornerSpanX = VectorMath.distance(cornerPoints.get(0), cornerPoints.get(1));
		cornerSpanY = VectorMath.distance(cornerPoints.get(1), cornerPoints.get(2));
		// u runs along edge 0→1 and right along 1→2. Their cross product v is the plane normal,
		// and v×u lies in the plane at right angles to u. That vector and u become the frame axes,
		// with the origin at the midpoint of diagonal 0–2.
		cornerFrame = new AxisFrame();
		Vector3 u = new Vector3(
			cornerPoints.get(1).x - cornerPoints.get(0).x,
			cornerPoints.get(1).y - cornerPoints.get(0).y,
			cornerPoints.get(1).z - cornerPoints.get(0).z
		);
		u.normalize();
		Vector3 right = new Vector3(
				cornerPoints.get(2).x - cornerPoints.get(1).x,
				cornerPoints.get(2).y - cornerPoints.get(1).y,
				cornerPoints.get(2).z - cornerPoints.get(1).z
		);
		right.normalize();
		Vector3 v = VectorMath.cross(u, right);
		Vector3 normal = VectorMath.cross(v, u);
		cornerFrame.setAxes(u, normal, false, false);
		cornerFrame.setOrigin(
			(Tuple3d) VectorMath.midpoint(
				new geom.Vector32(cornerPoints.get(0)),
				new geom.Vector32(cornerPoints.get(2))
			)
		);
	}
	/**
	 * Starts from the shared display group for this type, frame and size. When a layer frame
	 * exists, it adds the frame angles of the X and Y edges. For the stringTable[39] type with a
	 * linked panel of that same type, it also merges the pair info built from both panels.
	 */
	@Override
	public PropertySet createDisplayGroup() {
		PropertySet display = new PropertySet();
		fillDisplayGroup(display, -1, getTypeKey(), frame, sizeX, sizeY, layerType, getCoordinateSystem());
		if(layerType != null) {
			layerType.getAxisX();
			layerType.getAxisY();
			// Edge vectors are scaled by the panel size before the frame measures their direction
			// angles, so only their direction matters to directionAngle.
			geom.Vector3 normalizedDirX = layerType.toWorldVector(sizeX, 0.0, 0.0);
			geom.Vector3 normalizedDirY = layerType.toWorldVector(0.0, sizeY, 0.0);
			double azimuth = frame.directionAngle(
				normalizedDirX.x,
				normalizedDirX.y,
				normalizedDirX.z
			);
			double altitude = frame.directionAngle(
				normalizedDirY.x,
				normalizedDirY.y,
				normalizedDirY.z
			);
			display.put(KeyBuilder.key(stringTable[43], -1, -1, false, false, false, false, false), Double.valueOf(azimuth));
			display.put(KeyBuilder.key(stringTable[41], -1, -1, false, false, false, false, false), Double.valueOf(altitude));
		}
		// Only a linked element that is itself a QuadPanel of the same type contributes the extra
		// group; PanelPairInfo may return null, and nothing is merged then.
		if(stringTable[39].equals(getTypeKey())) {
			Element2 copyFrom = Defaults.findLinked(this);
			if(
				copyFrom != null
				&& copyFrom instanceof QuadPanel &&
				stringTable[39].equals(copyFrom.getTypeKey())
			) {
				QuadPanel panel = (QuadPanel) copyFrom;
				PropertySet textureDisplayGroup = PanelPairInfo.build(
                        frame, panel.getBaseFrame(), layerType, panel.getLayerFrame(1),
						sizeX, sizeY, panel.getLengthX(), panel.getLengthY(),
						getCoordinateSystem()
				);
				if(textureDisplayGroup != null) {
					display.merge(textureDisplayGroup);
				}
			}
		}
		return display;
	}
	/**
	 * Before the element is ready, a zero count yields 1 and any other count -1. After that, a
	 * size that differs from the status corner spans beyond the default tolerance yields 0.
	 */
	@Override
	public int getSelectionState() {
		if(!isReady()) {
			return getCount() == 0 ? 1 : -1;
		}
		if(!SizeCheck.matches(
			sizeX, sizeY, cornerSpanX, cornerSpanY, Defaults.sizeTolerance, null
		)) {
			return 0;
		}
		return 1;
	}
	/**
	 * Reorders the given frame's corner rectangle so it lines up with the base corners; the u and
	 * v arguments are not read. A rectangle only matches itself after a half turn, so offsets 0
	 * and 2 are tried; a square also tries quarter turns. The rotation with the smallest sum of
	 * squared corner distances wins.
	 */
	@Override
	public void buildVertices(AxisFrame frame, double u, double v) {
		// Anything other than four base points leaves the vertices untouched; basePoints must
		// already be set by applyProperties.
		if(basePoints.size() != 4) {
			return;
		}
		double length0 = getLengthX();
		double length1 = getLengthY();
		List<geom.Point3f> sorted = frame.corners(
			0.0, 0.0, 0.0, length0, length1
		);
		int minIndex = 0;
		// Compared with exact double equality, so sides that differ by rounding are treated as a
		// rectangle and only half turns are tried.
		if(length0 != length1) {
			double[] dist = new double[2];
			for(int offset = 0; offset < 2; ++offset) {
				dist[offset] = 0.0;
				for(int i = 0; i < 4; ++i) {
					double d = VectorMath.distanceF(
						sorted.get(
							(i + 2 * offset) % 4
						),
						basePoints.get(i)
					);
					dist[offset] += d * d;
				}
			}
			// Example: sums of 5.0 and 0.2 give minIndex 2, so the vertices become sorted[2],
			// sorted[3], sorted[0], sorted[1].
			minIndex = dist[1] < dist[0] ? 2 : 0;
		} else {
			// For a square, all four rotations are scored; the strict less-than keeps the lowest
			// offset on ties.
			double[] dist = new double[4];
			for(int offset = 0; offset < 4; ++offset) {
				dist[offset] = 0.0;
				for(int i = 0; i < 4; ++i) {
					double d = VectorMath.distanceF(
						sorted.get(
							(i + offset) % 4
						),
						basePoints.get(i)
					);
					dist[offset] += d * d;
				}
			}
			minIndex = 0;
			double min = dist[minIndex];
			for(int i = 1; i < 4; ++i) {
				if(dist[i] < min) {
					min = dist[minIndex = i];
				}
			}
		}
		// A new list replaces the vertices; layerCount returns to 1 before recalculate, so the
		// rebuilt rings use a single layer.
		vertices = new ArrayList();
		for(int i = 0; i < 4; ++i) {
			vertices.add(sorted.get((i + minIndex) % 4));
		}
		layerCount = 1;
		recalculate();
		currentMode = idleMode;
		verticesBuilt = true;
		setModified(true);
	}
	@Override
	public List<geom.Point3f> getBaseVertices() {
		return basePoints;
	}
	@Override
	public List<geom.Point3f> getVertices() {
		return vertices;
	}
	/**
	 * Only the lock state decides; the handle and constraint are not consulted.
	 */
	@Override
	public boolean canEdit(TransformHandle w, Constraint constraint) {
		if(isLocked()) {
			return false;
		}
		return true;
	}
	/**
	 * Moves a handle target between two screen points. Operation mode 2 never snaps; other modes
	 * snap when the handle options ask for it. A change triggers notify, invalidate and
	 * recalculate, in that order.
	 */
	@Override
	public boolean moveVertex(TransformHandle w, Constraint constraint, Event2 event, int startX, int startY, geom.Vector32 position, boolean basePosition, PickResult pick) {
		boolean modified = false;
		OperationInfo operationInfo = new OperationInfo(constraint);
		int task = operationInfo.mode;
		// The active operation's frame is used while an operation runs; otherwise the panel's own
		// layer frame is used.
		AxisFrame frameTmp = operationInfo.isActive() ?
			operationInfo.frameFor(this) : layerType;
		MotionInfo motion = new MotionInfo(constraint, new geom.DoublePoint(startX, startY), new geom.DoublePoint(event.x, event.y), getCoordinateSystem());
		geom.Vector32 startPos = motion.getStart();
		geom.Vector32 endPos = motion.getEnd();
		// A missing handle or handle target returns false before any frame work or move.
		if((w != null ? w.getTarget() : null) == null) {
			return modified;
		}
		geom.Vector32 p0 = frameTmp.toLocalPoint(startPos);
		geom.Vector32 p1 = frameTmp.toLocalPoint(endPos);
		frameTmp.toWorldVector(p1.x - p0.x, p1.y - p0.y, 0.0);
		switch(task) {
		case 2: {
			modified = applyMove(w, frameTmp, startPos, endPos, false);
			break;
		}
		default: {
			modified = applyMove(w, frameTmp, startPos, endPos, w.options != null && w.options.snap);
		}
		}
		if(modified) {
			notifyChanged();
			invalidate();
			recalculate();
		}
		return modified;
	}
	/**
	 * Rebuilds the rings, layer frame and selection margin from the vertices. Fewer than four
	 * vertices return after clearing, with layerType left null. Example: thickness 0.02 with
	 * layerCount 3 gives depth 0.06, so vertex (1,0,0) with normal (0,0,1) gets a lower point of
	 * (1,0,-0.06).
	 */
	@Override
	public void recalculate() {
		super.recalculate();
		lowerPoints.clear();
		upperPoints.clear();
		layerType = null;
		double height = getThickness();
		if((vertices == null) || (vertices.size() <= 3)) {
			return;
		}
		List<geom.Point3f> axes = new ArrayList();
		axes.add(getVertex(0));
		axes.add(getVertex(1));
		axes.add(getVertex(2));
		// The normal comes from the first three vertices only, so the fourth is assumed to lie in
		// their plane.
		geom.Vector3 avgVec = PlaneFit.normal(axes);
		Vector3f dir = (avgVec != null) ? (new Vector3f(avgVec)) : null;
		// The normal is turned to agree with the frame's Z axis, so the lower ring always lies on
		// the side away from frame Z.
		if(VectorMath.dot(dir, frame.getAxisZ()) < 0) {
			dir.negate();
		}
		Vector3f p0 = VectorMath.direction(getVertex(0),
				getVertex(1));
		Vector3f p2 = VectorMath.direction(getVertex(1),
				getVertex(2));
		double depth = height * layerCount;
		for(int i = 0; i < 4; ++i) {
			lowerPoints.add(
				new geom.Point3f(
					(float)(getVertex(i).x
					- depth * dir.x),
					(float)(getVertex(i).y
					- depth * dir.y),
					(float)(getVertex(i).z
					- depth * dir.z)
				)
			);
		}
		for(int i = 0; i < 4; ++i) {
			upperPoints.add(
				new geom.Point3f(
					getVertex(i).x,
					getVertex(i).y,
					getVertex(i).z
				)
			);
		}
		layerType = null;
		// The two edge directions become the layer axes; both are negated together when either
		// points against frame X or Y, so the pair keeps its handedness.
		if((p0 != null) && (p2 != null)) {
			Vector3f normal = frame.getAxisX();
			Vector3f up = frame.getAxisY();
			if(VectorMath.dot(p0, normal) < 0 ||
				VectorMath.dot(p2, up) < 0) {
				p0.negate();
				p2.negate();
			}
			layerType = new AxisFrame();
			layerType.setDirections(p0, p2, false, false);
			layerType.setCenter((Tuple3f) VectorMath.midpointF(getVertex(0), getVertex(2)));
		}
		// Extents are measured in layer-frame coordinates, e.g. local spans of 2, 1 and 0.06 give
		// a largest extent of 2 and a margin of 0.3.
		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double minZ = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		double maxZ = Double.NEGATIVE_INFINITY;
		for(geom.Point3f p : vertices) {
			geom.Point3f frameP = layerType.toLocal(p);
			if(frameP.x < minX) {
				minX = frameP.x;
			}
			if(frameP.y < minY) {
				minY = frameP.y;
			}
			if(frameP.z < minZ) {
				minZ = frameP.z;
			}
			if(frameP.x > maxX) {
				maxX = frameP.x;
			}
			if(frameP.y > maxY) {
				maxY = frameP.y;
			}
			if(frameP.z > maxZ) {
				maxZ = frameP.z;
			}
		}
		selectionMargin = MARGIN_FACTOR * (float) Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
		updateBounds();
	}
	/**
	 * Draws the body with both rings and appearance, adds guide overlays only when
	 * Defaults.showGuides is set, and then adds labels.
	 */
	@Override
	public void addToScene(BranchGroup group, Constraint constraint, SceneOptions options) {
		addGeometry(group, constraint, Defaults.showGuides, true, true, true, false, false, true);
		addLabels(group, constraint);
	}
	/**
	 * With ignoreTransform, highlight and selection accents are off. A null constraint or
	 * ignoreColor gives an empty colour string. The frame sizes are passed twice, as both the
	 * frame and the layer dimensions.
	 */
	private boolean addGeometry(BranchGroup group, Constraint constraint, boolean overlays, boolean body, boolean upper, boolean lower, boolean ignoreTransform, boolean ignoreColor, boolean appearance) {
		boolean overlayAccent = ignoreTransform ? false : isHighlighted();
		boolean overlaySelected = ignoreTransform ? false : isSelected();
		String color = !ignoreColor && constraint != null ? resolveColor(constraint.getViewKey()) : "";
		return buildGeometry(
			group, frame, layerType, sizeX, sizeY, sizeZ,
			sizeX, sizeY, sizeZ, constraint,
			overlays, body, upper, lower, getColorKey(), color,
			appearance, overlayAccent, overlaySelected, getDisplayMode(true), getStyleId(), getActiveVertex(),
			getTypeKey(), layerCount
		);
	}
	/**
	 * Adds overlays on top of super's: the vertex outline, whose type code changes in display mode
	 * 1. When base points exist and guides are on, it also adds the base outline and direction
	 * arrows. A null constraint stops after super.
	 */
	@Override
	public void addOverlay(BranchGroup group, Constraint constraint, int levelHint, int yOffset) {
		super.addOverlay(group, constraint, levelHint, yOffset);
		if(constraint == null) {
			return;
		}
		String typeCode = stringTable[40];
		if(getDisplayMode(true) == 1) {
			typeCode = stringTable[44];
		}
		boolean overlayAccent = isHighlighted();
		boolean overlaySelected = isSelected();
		String color = resolveColor(constraint.getViewKey());
		ResultParser.addOutline(
			group, vertices, getStyleId(), typeCode, true, false, 0.0f, false, constraint, overlayAccent, overlaySelected, color
		);
		// Highlight or selection swaps the arrow colour key and draws the base outline with double
		// arrows.
		if(basePoints != null && Defaults.showGuides) {
			String arrowColorKey = stringTable[112];
			boolean doubleArrow = false;
			if(overlayAccent || overlaySelected) {
				arrowColorKey = stringTable[5];
				doubleArrow = true;
			}
			ResultParser.addOutline(
				group, basePoints, getStyleId(), arrowColorKey, true, false, 0.0f,
				doubleArrow, constraint, overlayAccent, overlaySelected, color
			);
			// Arrow size is 0.3 of the shorter side, e.g. a 2 by 1 panel gives 0.3.
			double typeSizeTemp = 0.3 * Math.min(getLengthX(), getLengthY());
			addDirectionArrows(
				group, constraint, frame, typeSizeTemp, layerCount,
				stringTable[108], getStyleId(), overlayAccent, overlaySelected, resolveColor(constraint.getViewKey())
			);
		}
		addLabels(group, constraint);
	}
	/**
	 * Returns the corners of a sizeX by sizeY rectangle centred on the layer origin, in the order
	 * (-,-), (+,-), (+,+), (-,+). The result is null without a layer frame or for an index outside
	 * 0 to 3.
	 */
	private geom.Vector32 cornerPoint(int i) {
		if(layerType == null) {
			return null;
		}
		if(i == 0) {
			return layerType.toWorldPoint(-0.5 * sizeX, -0.5 * sizeY, 0);
		} else if(i == 1) {
			return layerType.toWorldPoint(0.5 * sizeX, -0.5 * sizeY, 0);
		} else if(i == 2) {
			return layerType.toWorldPoint(0.5 * sizeX, 0.5 * sizeY, 0);
		} else if(i == 3) {
			return layerType.toWorldPoint(-0.5 * sizeX, 0.5 * sizeY, 0);
		}
		return null;
	}
	/**
	 * Paints 2D selection feedback. Empty world vertices or a missing frame paint only labels.
	 * During an active operation, it draws handles plus mode-specific edges and guides. Otherwise
	 * handles and edges appear only when highlighted with more than one selected. Labels are
	 * painted last on every path.
	 */
	@Override
	public void paintSelection(Constraint constraint, Graphics2D display) {
		ViewRuntime runtime = ViewRuntime.get();
		Color selectionColor = Constraint.colorFor(SelectionState.SELECTED_VERTEX, "", getStyleId(), null, constraint);
		TransformHandle context = TransformHandle.current();
		List<geom.Vector32> boundsVertices = toWorldPoints(vertices);
		if(
			CollectionUtils.isEmpty(boundsVertices)
			|| frame == null
		) {
			paintLabels(constraint, display);
			return;
		}
		OperationInfo operation = new OperationInfo(constraint);
		int task = operation.mode;
		int state = operation.state;
		int opSequence = operation.sequence;
		boolean holdingControlPoint = operation.isActive();
		// The active vertex handle is drawn at size 12 with the active composite, and the others
		// at size 6.
		if(holdingControlPoint) {
			for(int i = 0; i < boundsVertices.size(); ++i) {
				Composite vertexComposite = i != getActiveVertex() ?
					AppearanceStyles.normalComposite : AppearanceStyles.activeComposite;
				int vertexSize =
					i != getActiveVertex() ? 6 : 12;
				DrawUtils.drawVertex(
					boundsVertices.get(i), vertexSize, constraint,
					display, getStyleId(), selectionColor, true, true,
					vertexComposite
				);
			}
			// Mode 1 draws edges, hover and corner guides; mode 2 draws vertical extent guides;
			// other modes draw only the handles.
			switch(task) {
			case 1: {
				if(!context.previewMode) {
					if(
						stringTable[39].equals(getTypeKey())
					) {
						DrawUtils.drawLine(
							boundsVertices.get(0), boundsVertices.get(1), 0.01, Color.white,
							constraint, display
						);
					} else {
						// Draws each edge from i to i+1 and adds the closing edge only with
						// exactly four points, e.g. three points give edges 0-1 and 1-2, while
						// four also give 3-0.
						for(int i = 0; i < boundsVertices.size(); ++i) {
							if(
								(i < boundsVertices.size() - 1)
								|| boundsVertices.size() == 4
							) {
								DrawUtils.drawLine(
									boundsVertices.get(i), boundsVertices.get((i + 1) % vertices.size()), 0.01, Color.white,
									constraint, display
								);
							}
						}
					}
					// A hover index of -1 means no vertex is hovered, so no hover marker is drawn.
					if(getHoverIndex() != -1) {
						DrawUtils.drawLine(
							getVertexPosition(getHoverIndex()), null,
							runtime.getHandleSize(),
							getStateColor(SelectionState.SELECTED),
							constraint, display
						);
					}
					// Each guide runs from the layer-frame corner, flattened onto the frame plane
					// at z 0, to the matching base point. The stringTable[39] type guides only
					// corners 0 and 1, and the centre guide joins the flattened vertex diagonal
					// midpoint to the base diagonal midpoint.
					if(this.frame != null && Defaults.showGuides) {
						for(int iPoint = 0; iPoint < vertices.size(); ++iPoint) {
							boolean isEdgeFront =
								stringTable[39]
								.equals(getTypeKey())
								&& iPoint != 0 && iPoint != 1;
							if(isEdgeFront) {
								continue;
							}
							geom.Vector32 handlePoint = cornerPoint(iPoint);
							geom.Point3f referencePoint = basePoints.get(iPoint);
							handlePoint = frame
								.toLocalPoint(
									handlePoint);
							handlePoint = frame
								.toWorldPoint(
									handlePoint.x, handlePoint.y, 0.0);
							drawGuideLine(new geom.Point3f(handlePoint), referencePoint, frame,
								constraint, display, Color.cyan
							);
						}
						if(
							basePoints != null && verticesBuilt
							&& vertices.size() > 2 && !stringTable[39]
								.equals(getTypeKey())
						) {
							geom.Point3f v1 = VectorMath.midpointF(vertices.get(0), vertices.get(2));
							geom.Point3f v2 = VectorMath.midpointF(basePoints.get(0), basePoints.get(2));
							geom.Vector32 local = frame
								.toLocalPoint(
									new geom.Vector32(v1));
							geom.Vector32 projected = frame
								.toWorldPoint(
									local.x, local.y, 0.0);
							drawGuideLine(
								new geom.Point3f(projected), v2, frame, constraint,
								display, Color.cyan
							);
						}
					}
				}
				break;
			}
			// Draws vertical lines from the minimum to the maximum height of the layer bounds: at
			// all four bound corners for most types, and at two opposite corners for
			// stringTable[39].
			case 2: {
				if(!context.previewMode && frame != null &&
					Defaults.showGuides) {
					Ground bounds =
						Ground.of(
							layerType, frame, sizeX, sizeY
						);
					if(Ground.isValid(bounds)) {
						double xMin = bounds.getMin().x;
						double yMin = bounds.getMin().y;
						double zMin = bounds.getMin().z;
						double xMax = bounds.getMax().x;
						double yMax = bounds.getMax().y;
						double zMax = bounds.getMax().z;
						if(
							!stringTable[39]
							.equals(getTypeKey())
						) {
							geom.Vector32 start = frame
								.toWorldPoint(
									xMin, yMin, zMin);
							geom.Vector32 end = frame
								.toWorldPoint(
									xMin, yMin, zMax);
							drawGuideLine(
								new geom.Point3f(start), new geom.Point3f(end), frame,
								constraint, display, Color.cyan
							);
							start = frame
								.toWorldPoint(
									xMin, yMax, zMin);
							end = frame
								.toWorldPoint(
									xMin, yMax, zMax);
							drawGuideLine(
								new geom.Point3f(start), new geom.Point3f(end), frame,
								constraint, display, Color.cyan
							);
							start = frame
								.toWorldPoint(
									xMax, yMax, zMin);
							end = frame
								.toWorldPoint(
									xMax, yMax, zMax);
							drawGuideLine(
								new geom.Point3f(start), new geom.Point3f(end), frame,
								constraint, display, Color.cyan
							);
							start = frame
								.toWorldPoint(
									xMax, yMin, zMin);
							end = frame
								.toWorldPoint(
									xMax, yMin, zMax);
							drawGuideLine(
								new geom.Point3f(start), new geom.Point3f(end), frame,
								constraint, display, Color.cyan
							);
						} else {
							geom.Vector32 start = frame
								.toWorldPoint(
									xMin, yMin, zMin);
							geom.Vector32 end = frame
								.toWorldPoint(
									xMin, yMin, zMax);
							drawGuideLine(
								new geom.Point3f(start), new geom.Point3f(end), frame,
								constraint, display, Color.cyan
							);
							start = frame
								.toWorldPoint(
									xMax, yMax, zMin);
							end = frame
								.toWorldPoint(
									xMax, yMax, zMax);
							drawGuideLine(
								new geom.Point3f(start), new geom.Point3f(end), frame,
								constraint, display, Color.cyan
							);
						}
					}
				}
				break;
			}
			}
			paintLabels(constraint, display);
			return;
		}
		// Outside an operation, handles and edges appear only for a highlighted element within a
		// multiple selection; preview mode suppresses the edges and hover marker.
		if(
			isHighlighted()
			&& getSelectedCount() > 1
		) {
			for(int i = 0; i < boundsVertices.size(); ++i) {
				Composite vertexComposite = i != getActiveVertex() ?
					AppearanceStyles.normalComposite : AppearanceStyles.activeComposite;
				int vertexSize =
					i != getActiveVertex() ? 6 : 12;
				DrawUtils.drawVertex(
					boundsVertices.get(i), vertexSize, constraint, display, getStyleId(), selectionColor, true, true,
					vertexComposite
				);
				if(context.previewMode) {
					continue;
				}
				if(
					(i < boundsVertices.size() - 1)
					|| boundsVertices.size() == 4
				) {
					DrawUtils.drawLine(
						boundsVertices.get(i), boundsVertices.get((i + 1) % vertices.size()), 0.01, Color.white,
						constraint, display
					);
				}
			}
			if(!context.previewMode && getHoverIndex() != -1) {
				DrawUtils.drawLine(
					getVertexPosition(getHoverIndex()), null, runtime.getHandleSize(),
					getStateColor(SelectionState.SELECTED), constraint, display
				);
			}
		}
		paintLabels(constraint, display);
	}
	/**
	 * Kept as an override that paints nothing.
	 */
	@Deprecated
	@Override
	public void paintSelectionLegacy(Constraint constraint, Graphics2D display, int i3, int i4) {
	}
	/**
	 * Appends the layer count line and the count flag line after super's info lines.
	 */
	@Override
	public List<String> getInfoLines() {
		List<String> lines = super.getInfoLines();
		lines.add(
			new StringBuilder(stringTable[119])
			.append(layerCount).toString()
		);
		lines.add(
			new StringBuilder(stringTable[105])
			.append(this.countIsDefault ? "":"").toString()
		);
		return lines;
	}
	/**
	 * Reads the layer count from either of two tags; the second tag also records whether its value
	 * was blank. The rebuild then runs in order: base points and surface, then the rings and layer
	 * frame, then the status corners.
	 */
	@Override
	public void loadFrom(List<String> lines, Context2 context) {
		super.loadFrom(lines, context);
		countIsDefault = true;
		for(String line : lines) {
			// A line without the separator, or with more than one, leaves the value empty; only a
			// two-part split carries data.
			String[] parts = line.split(stringTable[10]);
			String tag = parts[0], elementdata = "";
			if(parts.length == 2) {
				elementdata = parts[1];
			}
			// A blank value still reaches Integer.parseInt, which throws NumberFormatException for
			// an empty string.
			if(tag.equals(stringTable[58])) {
				layerCount = Integer.parseInt(elementdata.trim());
			} else if(tag.equals(stringTable[18])) {
				if(elementdata.trim().equals("")) {
					countIsDefault = true;
				} else {
					countIsDefault = false;
				}
				layerCount = Integer.parseInt(elementdata.trim());
			}
		}
		applyProperties(null);
		recalculate();
		refreshGeometry();
	}
	@Override
	public int getTypeId() {
		return TYPE_ID;
	}
	/**
	 * Once the vertices are built, Element2's distance applies. Before that, the distance is
	 * measured to the base plane, and a missing or invalid plane gives positive infinity.
	 */
	@Override
	public double signedDistance(double x, double y, double z) {
		if(verticesBuilt) {
			return super.signedDistance(x, y, z);
		}
		if(surface == null || !surface.isValid()) {
			return Double.POSITIVE_INFINITY;
		}
		return surface.distanceTo(x, y, z);
	}
	/**
	 * Bounds come from the built vertices when there are any, otherwise from the base points.
	 */
	@Override
	public Ground getBounds() {
		if(verticesBuilt &&
			!CollectionUtils.isEmpty(vertices)) {
			return ListSearch.boundsOf(vertices);
		}
		return ListSearch.boundsOf(basePoints);
	}
	/**
	 * Before the vertices are built, returns a new Vector32 copy of each base point, so callers
	 * can change the list without touching basePoints.
	 */
	@Override
	public List<geom.Vector32> getPoints(geom.Vector32 v) {
		if(verticesBuilt) {
			return super.getPoints(v);
		}
		List<geom.Vector32> points = new ArrayList();
		for(geom.Point3f p : basePoints) {
			points.add(
				new geom.Vector32(p)
			);
		}
		return points;
	}
	/**
	 * Before the vertices are built, containment is tested against the base plane; a missing or
	 * invalid plane contains nothing.
	 */
	@Override
	public boolean containsBounds(Ground bounds) {
		if(verticesBuilt) {
			return super.containsBounds(bounds);
		}
		if(surface == null || !surface.isValid()) {
			return false;
		}
		return surface.contains(bounds);
	}
	/**
	 * The first explicit label wins, then defaultLabel, then an empty string.
	 */
	@Override
	public String getLabel() {
		if(CollectionUtils.isEmpty(labels)) {
			return this.defaultLabel != null ? this.defaultLabel
				: "";
		}
		return labels.get(0);
	}
	/**
	 * Tries ten lookup keys in a fixed order and returns the first category other than 1; 1 serves
	 * both as the no-match value and as the final result.
	 */
	@Override
	public int resolveCategory() {
		int category = 1;
		category = categoryOf(KeyBuilder.lookup(stringTable[57]));
		if(category != 1) {
			return category;
		}
		category = categoryOf(KeyBuilder.lookup(stringTable[77]));
		if(category != 1) {
			return category;
		}
		category = categoryOf(KeyBuilder.lookup(stringTable[113]));
		if(category != 1) {
			return category;
		}
		category = categoryOf(KeyBuilder.lookup(stringTable[81]));
		if(category != 1) {
			return category;
		}
		category = categoryOf(KeyBuilder.lookup(stringTable[61]));
		if(category != 1) {
			return category;
		}
		category = categoryOf(KeyBuilder.lookup(stringTable[53]));
		if(category != 1) {
			return category;
		}
		category = categoryOf(KeyBuilder.lookup(stringTable[54]));
		if(category != 1) {
			return category;
		}
		category = categoryOf(KeyBuilder.lookup(stringTable[14]));
		if(category != 1) {
			return category;
		}
		category = categoryOf(KeyBuilder.lookup(stringTable[31]));
		if(category != 1) {
			return category;
		}
		category = categoryOf(KeyBuilder.lookup(stringTable[109]));
		if(category != 1) {
			return category;
		}
		return 1;
	}
	/**
	 * Two type keys get their own names; any other key falls back to super's name.
	 */
	@Annotation
	@Override
	public String getTypeName() {
		String typeKey = getTypeKey();
		if(typeKey.equals(stringTable[39])) {
			return stringTable[30];
		}
		if(typeKey.equals(stringTable[7])) {
			return stringTable[55];
		}
		return super.getTypeName();
	}
	/**
	 * Looks up a message for one of two type keys, or a general message for any other key.
	 */
	@Annotation
	@Override
	public String getDescription() {
		String typeKey = getTypeKey();
		if(typeKey.equals(stringTable[39])) {
			return Messages
				.get(stringTable[60], new Object[0]);
		}
		if(typeKey.equals(stringTable[64])) {
			return Messages
				.get(stringTable[27], new Object[0]);
		}
		return Messages.get(stringTable[50], new Object[0]);
	}
	/**
	 * Fills the TerrainPatch stored under stringTable[3], which must be present, with scale,
	 * offset and strategy defaults. The stringTable[39] type gets tile defaults, a fixed surface,
	 * strategy 2 and balancing. Other types get panel defaults, an optional group-fit scale,
	 * strategy 3, flipping and a base offset of 0.
	 */
	@Override
	public PropertySet getProperties(String key, PropertySet properties) {
		properties = super.getProperties(key, properties);
		TerrainPatch editInfo = (TerrainPatch)
			properties.get(stringTable[3]);
		if(this.getTypeKey().equals(stringTable[39])) {
			editInfo.setScaleX(Defaults.tileScaleX);
			editInfo.setScaleY(Defaults.tileScaleY);
			editInfo.setOffsetX(Defaults.tileOffsetX);
			editInfo.setOffsetY(Defaults.tileOffsetY);
			editInfo.fixedSurface = true;
			editInfo.flipped = false;
			editInfo.strategy = 2;
			editInfo.projectionMode = ImageType.STANDARD;
			editInfo.balanced = true;
			// The default flag is on only when defaults are enabled for this element and the tile
			// setting is true.
			editInfo.defaultFlag = isDefaultEnabled()
				? Defaults.tileFlag
				: false;
			editInfo.defaultLevels = Defaults.tileLevels;
			editInfo.defaultThreshold = Defaults.tileThreshold;
			editInfo.defaultCount = Defaults.tileCount;
			return properties;
		}
		editInfo.setOffsetX(Defaults.panelOffsetX);
		editInfo.setOffsetY(Defaults.panelOffsetY);
		editInfo
			.setScaleX(Defaults.panelScaleX);
		editInfo
			.setScaleY(Defaults.panelScaleY);
		/*
		 * Match size to the surrounding / existing geometry
		 */
		String surroundingKey = (String) getAttribute(stringTable[19]);
		// Group fitting applies only when every member of the named group is a QuadPanel and every
		// other member's base frame is aligned with this frame; one failing member cancels the
		// fit.
		if(surroundingKey != null) {
			List<Element2> surroundings = Defaults.findGroup(surroundingKey);
			if(surroundings != null) {
				boolean fitSurroundings = true;
				// Bounds are collected in this panel's frame, so half sizes are measured along its
				// own axes.
				Ground bounds = new Ground(
                        this.frame);
				for(Element2
					element : surroundings) {
					if(
						!(element instanceof QuadPanel)
					) {
						fitSurroundings = false;
						break;
					}
					if(
						element != this &&
							!((QuadPanel)element).getBaseFrame()
							.isAligned(
								this.frame, Defaults.alignTolerance, 0.05
							)
					) {
						fitSurroundings = false;
						break;
					}
					bounds
						.add(
							((QuadPanel)element).getBaseVertices());
				}
				// The scale is the group span over the panel's own size, never below the default,
				// e.g. a half size of 1.5 gives 3.0, and 3.0 over sizeX 1.0 with a default of 1.2
				// gives 3.0.
				if(fitSurroundings && bounds.hasExtent()) {
					double sizeX = 2.0
						* bounds.getHalfSizeX();
					double sizeY = 2.0
						* bounds.getHalfSizeY();
					editInfo
						.setScaleX(Math.max(sizeX / this.sizeX,
							Defaults.panelScaleX));
					editInfo
						.setScaleY(Math.max(sizeY / this.sizeY,
							Defaults.panelScaleY));
				}
			}
		}
		editInfo.baseOffset = 0.0;
		editInfo.fixedSurface = false;
		editInfo.flipped = true;
		editInfo.strategy = 3;
		editInfo.projectionMode = ImageType.STANDARD;
		editInfo.defaultFlag = isDefaultEnabled()
			? Defaults.panelFlag
			: false;
		editInfo.defaultLevels = Defaults.panelLevels;
		editInfo.defaultThreshold = Defaults.panelThreshold;
		editInfo.defaultCount = Defaults.panelCount;
		return properties;
	}
	/**
	 * Does the same corner matching as buildVertices, but against the target frame. It returns
	 * false without four base points or a target frame. verticesBuilt is set before recalculate
	 * here.
	 */
	@Override
	public boolean tryBuildFromFrame() {
		if(basePoints.size() != 4) {
			return false;
		}
		AxisFrame frame = getTargetFrame();
		if(frame == null) {
			return false;
		}
		double length0 = getLengthX();
		double length1 = getLengthY();
		List<geom.Point3f> sorted = frame
			.corners(
				0.0, 0.0, 0.0,
				getLengthX(), getLengthY()
			);
		// A rectangle tries only half turns and a square all four quarter turns; the rotation with
		// the least squared corner distance decides the vertex order.
		int minIndex = 0;
		if(length0 != length1) {
			double[] dist = new double[2];
			for(int offset = 0; offset < 2; ++offset) {
				dist[offset] = 0.0;
				for(int i = 0; i < 4; ++i) {
					double d = VectorMath.distanceF(
						sorted.get(
							(i + 2 * offset) % 4),
						basePoints.get(i)
					);
					dist[offset] += d * d;
				}
			}
			minIndex = dist[1] < dist[0] ? 2 : 0;
		} else {
			double[] dist = new double[4];
			for(int offset = 0; offset < 4; ++offset) {
				dist[offset] = 0.0;
				for(int i = 0; i < 4; ++i) {
					double d = VectorMath.distanceF(
						sorted.get(
							(i + offset) % 4),
						basePoints.get(i)
					);
					dist[offset] += d * d;
				}
			}
			minIndex = 0;
			double min = dist[minIndex];
			for(int i = 1; i < 4; ++i) {
				if(dist[i] < min) {
					min = dist[minIndex = i];
				}
			}
		}
		vertices = new ArrayList();
		for(int i = 0; i < 4; ++i) {
			vertices.add(sorted.get((i + minIndex) % 4));
		}
		layerCount = 1;
		verticesBuilt = true;
		recalculate();
		currentMode = idleMode;
		setModified(true);
		return true;
	}
	/**
	 * No vertices gives -1; otherwise the pick is done on the world points of the vertices.
	 */
	@Override
	public int pickVertex(int dx, int dy, Constraint constraint, geom.Vector32 tmp, double maxDist) {
		if(CollectionUtils.isEmpty(vertices)) {
			return -1;
		}
		return VertexPicker.pickVertex(
			dx, dy, toWorldPoints(vertices), null,
			true, constraint, maxDist
		);
	}
	/**
	 * Uses the same empty check and world-point conversion as pickVertex, but picks an edge.
	 */
	@Override
	public int pickEdge(int dx, int dy, Constraint constraint, geom.Vector32 tmp, double maxDist) {
		if(CollectionUtils.isEmpty(vertices)) {
			return -1;
		}
		return VertexPicker.pickEdge(
			dx, dy, toWorldPoints(vertices), null, constraint, maxDist
		);
	}
	/**
	 * Adds a new copy of each vertex under stringTable[117]; with null vertices, only super's
	 * state is returned.
	 */
	@Override
	public PropertySet exportState() {
		PropertySet meshData = super.exportState();
		if(vertices == null) {
			return meshData;
		}
		List<geom.Point3f> points = new ArrayList();
		for(int i = 0; i < vertices.size(); ++i) {
			points
				.add(new geom.Point3f(getVertex(i)));
		}
		meshData.put(stringTable[117], points);
		return meshData;
	}
	/**
	 * Transforms copies of stored points read from the mapping, not the current vertices, so
	 * repeated calls with the same mapping do not compound. Results are written into the existing
	 * vertex objects in place.
	 */
	@Override
	public void transformBy(StateMap mapping, geom.Matrix4 transform) {
		if(transform == null || mapping == null) {
			return;
		}
		Object rawData = mapping
			.get(stringTable[23]);
		if(rawData == null) {
			return;
		}
		// The stored list must hold at least as many points as there are vertices, or get(i)
		// throws.
		List<geom.Point3f> applyPoints = (List<geom.Point3f>)rawData;
		for(int i = 0; i < vertices.size(); ++i) {
			geom.Point3f applyTo = applyPoints.get(i);
			geom.Point3f result = new geom.Point3f(applyTo);
			transform.transform(result);
			vertices.get(i).set(result);
		}
		invalidate();
		recalculate();
		notifyChanged();
	}
	/**
	 * True exactly when a frame is set.
	 */
	@Override
	public boolean hasFrame() {
		if(frame != null) {
			return true;
		}
		return false;
	}
	@Override
	public AxisFrame getFrame() {
		return frame;
	}
	/**
	 * Writes layerCount and then countIsDefault after super's data; readFrom must read them back
	 * in that order. Write errors are logged and not passed on.
	 */
	@Override
	public void saveTo(@ParamMarker OutputContext context) {
		super.saveTo(context);
		try {
			context.getOutput()
				.writeInt(layerCount);
			context.getOutput()
				.writeBoolean(countIsDefault);
		} catch(Exception e) {
			Log.logger.error(Log.describe(e));
		}
	}
	/**
	 * Reads the two fields in the order saveTo wrote them, then rebuilds as loadFrom does. Any
	 * exception, including a short stream, is logged at debug level and returns false.
	 */
	@Override
	public boolean readFrom(DataInputStream in, String encoding, String version) {
		super.readFrom(in, encoding, version);
		String vString = encoding != null ? encoding : stringTable[63];
		vString.trim().toLowerCase();
		try {
			layerCount = in.readInt();
			countIsDefault = in.readBoolean();
			applyProperties(null);
			recalculate();
			refreshGeometry();
			return true;
		} catch(Exception e) {
			Log.logger.debug(Log.describe(e));
			return false;
		}
	}
	/**
	 * Adds fifteen option-to-label entries for the centre, the three axis vectors, and width,
	 * depth and height.
	 */
	@Override
	public Map<OptionKey, String> getNumericProps() {
		Map<OptionKey, String> map = super.getNumericProps();
		map.put(ComponentHandler.CENTER_X, stringTable[70]);
		map.put(ComponentHandler.CENTER_Y, stringTable[25]);
		map.put(ComponentHandler.CENTER_Z, stringTable[110]);
		map.put(ExportDefaults.DIR_X_X, stringTable[33]);
		map.put(ExportDefaults.DIR_X_Y, stringTable[47]);
		map.put(ExportDefaults.DIR_X_Z, stringTable[118]);
		map.put(ExportDefaults.DIR_Y_X, stringTable[42]);
		map.put(ExportDefaults.DIR_Y_Y, stringTable[29]);
		map.put(ExportDefaults.DIR_Y_Z, stringTable[56]);
		map.put(ExportDefaults.DIR_Z_X, stringTable[120]);
		map.put(ExportDefaults.DIR_Z_Y, stringTable[38]);
		map.put(ExportDefaults.DIR_Z_Z, stringTable[4]);
		map.put(ExportDefaults.WIDTH, stringTable[104]);
		map.put(ExportDefaults.DEPTH, stringTable[97]);
		map.put(ExportDefaults.HEIGHT, stringTable[2]);
		return map;
	}
	/**
	 * Exports layer frame 1 in display coordinates: the origin as the centre and the X, Y and Z
	 * axes as the direction vectors. Width is sizeX, height is sizeY and depth is lengthW. Nothing
	 * is added without that frame.
	 */
	@Override
	public Map<OptionKey, String> getComputedProps() {
		Map<OptionKey, String> map = super.getComputedProps();
		AxisFrame layerFrame = getLayerFrame(1);
		if(layerFrame != null) {
			geom.Point3f origin = layerFrame
				.getOrigin();
			geom.Vector32 position = getCoordinateSystem()
				.toDisplayPoint(origin, true);
			Vector3f dirX = layerFrame.getAxisX();
			Vector3f dirY = layerFrame.getAxisY();
			Vector3f dirZ = layerFrame.getAxisZ();
			Vector3 rightVector = getCoordinateSystem()
				.toDisplayVector(dirX, true);
			Vector3 upVector = getCoordinateSystem()
				.toDisplayVector(dirY, true);
			Vector3 normal = getCoordinateSystem()
				.toDisplayVector(dirZ, true);
			ExportUtils.put(ComponentHandler.CENTER_X,
				position.x, map);
			ExportUtils.put(ComponentHandler.CENTER_Y,
				position.y, map);
			ExportUtils.put(ComponentHandler.CENTER_Z,
				position.z, map);
			ExportUtils.put(
				ExportDefaults.DIR_X_X,
				rightVector.x, map
			);
			ExportUtils.put(
				ExportDefaults.DIR_X_Y,
				rightVector.y, map
			);
			ExportUtils.put(
				ExportDefaults.DIR_X_Z,
				rightVector.z, map
			);
			ExportUtils.put(
				ExportDefaults.DIR_Y_X,
				upVector.x, map
			);
			ExportUtils.put(
				ExportDefaults.DIR_Y_Y,
				upVector.y, map
			);
			ExportUtils.put(
				ExportDefaults.DIR_Y_Z,
				upVector.z, map
			);
			ExportUtils.put(
				ExportDefaults.DIR_Z_X,
				normal.x, map
			);
			ExportUtils.put(
				ExportDefaults.DIR_Z_Y,
				normal.y, map
			);
			ExportUtils.put(
				ExportDefaults.DIR_Z_Z,
				normal.z, map
			);
			ExportUtils.put(
				ExportDefaults.WIDTH,
				sizeX, map
			);
			ExportUtils.put(
				ExportDefaults.HEIGHT,
				sizeY, map
			);
			ExportUtils.put(
				ExportDefaults.DEPTH,
				lengthW, map
			);
		}
		return map;
	}
	/**
	 * Only two type keys can get a texture, and each needs a texture flag, a layer frame, image
	 * info and a readable image file. After the image is applied, a single-count panel with status
	 * corners has its corners refitted and written back to the status, then reparsed.
	 */
	@Override
	public boolean generateTexture() {
		String typeKey = getTypeKey();
		if(!stringTable[7].equals(typeKey) && !stringTable[39].equals(typeKey)) {
			return false;
		}
		boolean resultOk = false;
		if(!hasTexture()) {
			return false;
		}
		if(layerType == null) {
			return false;
		}
		AxisFrame facingFrame = layerType;
		// Check for imagedata
		ImageInfo r1 = getImageInfo();
		if(r1 == null) {
			// no image info
			return false;
		}
		AxisFrame layerFrame =
			getTargetFrame();
		BufferedImage bufferedImage = null;
		String filePath = r1.path;
		if(filePath != null) {
			try {
				bufferedImage = ImageIO
					.read(
						new File(filePath));
			} catch(IOException e) {
				Log.logger.error(
					new StringBuilder(stringTable[89])
					.append(filePath).toString()
				);
			}
		}
		// ImageIO.read also returns null for a file in a format it cannot decode, which ends here
		// too.
		if(bufferedImage == null) {
			return false;
		}
		// Physical width per pixel spans the full image width, e.g. a width of 2.0 over 1000
		// pixels gives 0.002.
		int remapStart = 0;
		int remapEnd = bufferedImage.getWidth();
		// Stretch the texture
		double textureLevelWidth0 =
			r1.physicalWidth
			/ (remapEnd - remapStart);
		resultOk = applyImage(
			bufferedImage, textureLevelWidth0,
			facingFrame, layerFrame, vertices, sizeX, sizeY,
			typeKey
		);
		if(!resultOk) {
			return resultOk;
		}
		// Corners are refitted only when the status already has corners and the count is exactly
		// 1.
		if(
			cornerPoints != null && status != null
			&& getCount() == 1
		) {
			geom.Vector32 conDirX = facingFrame.getPosition();
			geom.Vector3 frameDirX = facingFrame.getDirection();
			geom.Vector3 conDirXOriginal = layerFrame.getDirection();
			List<geom.Point3f> realVerts = new ArrayList();
			for(geom.Vector32 v : cornerPoints) {
				geom.Point3f p = new geom.Point3f(v);
				realVerts.add(p);
			}
			TerrainPatch
				.fitCorners(frameDirX, conDirX, conDirXOriginal,
					realVerts, cornerSpanX, cornerSpanY);
			cornerPoints.clear();
			for(geom.Point3f p : realVerts) {
				geom.Vector32 d = new geom.Vector32(p);
				cornerPoints.add(d);
			}
			// Coordinates are rounded to three decimals and written as (-x, z, y), the order
			// refreshGeometry parses. For example, x of 1.23456 becomes 1235 after Math.round, so
			// 1.235 is written as -1.235.
			double precision = 1000;
			String displayCorners = "";
			for(geom.Vector32 p : cornerPoints) {
				double x = Math.round(p.x
					* precision) / precision;
				double y = Math.round(p.y
					* precision) / precision;
				double z = Math.round(p.z
					* precision) / precision;
				// Stored as (-x, z, y)
				String displayInfo = "" + (-x) + " "
					+ z + " " + y;
				if(displayCorners.equals("")) {
					displayCorners = displayInfo;
				} else {
					displayCorners = displayCorners
						+ " " + displayInfo;
				}
			}
			status.put(stringTable[116],
				displayCorners);
			refreshGeometry();
		}
		invalidate();
		recalculate();
		return true;
	}
	/**
	 * Returns false if any input is null. The stringTable[88] type gets an image box of half size
	 * plus margin and border, anchored at half size plus margin. Other types need each side to be
	 * at least twice the inset, e.g. sizeX 1.0 with inset 0.1 gives a half extent of 0.4.
	 */
	private static boolean applyImage(
		BufferedImage bufferedImage, double textureLevelWidth, AxisFrame facingFrame, AxisFrame layerFrame,
		List<geom.Point3f> points, double sizeX, double sizeY,
		String typeKey
	) {
		if(
			layerFrame == null || facingFrame == null
			|| points == null || bufferedImage == null
		) {
			return false;
		}
		if(stringTable[88].equals(typeKey)) {
			geom.DoublePoint imageSize = new geom.DoublePoint(
				0.5 * sizeX + Defaults.textureMargin
				+ Defaults.textureBorder,
				0.5 * sizeY + Defaults.textureMargin + Defaults.textureBorder
			);
			geom.DoublePoint imageAnchor = new geom.DoublePoint(
				0.5 * sizeX + Defaults.textureMargin,
				0.5 * sizeY + Defaults.textureMargin
			);
			return TerrainPatch
				.applyTexture(
					bufferedImage,
					textureLevelWidth, facingFrame,
					Defaults.textureResolution, layerFrame,
					points, sizeX, sizeY,
					imageSize, imageAnchor
				);
		}
		if(sizeX < 2.0 * Defaults.textureInset) {
			return false;
		}
		if(sizeY < 2.0 * Defaults.textureInset) {
			return false;
		}
		geom.DoublePoint imageSize = new geom.DoublePoint(0.5 * sizeX
			- Defaults.textureInset, 0.5 * sizeY - Defaults.textureInset);
		return TerrainPatch.applyTexture(
			bufferedImage, textureLevelWidth, facingFrame,
			Defaults.textureResolution, layerFrame,
			points, sizeX, sizeY, imageSize, null
		);
	}
	/**
	 * The stringTable[39] type resolves to stringTable[80] while a linked element exists; any
	 * other key is returned unchanged.
	 */
	@Override
	@Deprecated
	public String getResolvedTypeKey() {
		String baseKey = getTypeKey();
		if(stringTable[39].equals(baseKey) &&
			Defaults.findLinked(this) != null) {
			baseKey = stringTable[80];
		}
		return baseKey;
	}
	/**
	 * Sizes are shown in thousandths as whole numbers. A square stringTable[7] panel of 0.5 shows
	 * "500", while a 0.5 by 1.25 panel shows the prefix followed by the shorter side, 500.
	 */
	@Override
	public String getSizeLabel() {
		String typeKey = getResolvedTypeKey();
		if(typeKey.equals(stringTable[39])) {
			return stringTable[100];
		}
		if(typeKey.equals(stringTable[7])) {
			String text;
			if(sizeX == sizeY) {
				int s = (int) Math
					.max(
						sizeX * 1000, sizeY * 1000
					);
				text = "" + s;
			} else {
				int s = (int) Math
					.min(
						sizeX * 1000, sizeY * 1000
					);
				text = stringTable[92] + s;
			}
			return text;
		}
		if(typeKey.equals(stringTable[21])) {
			return stringTable[82];
		}
		return "";
	}
	/**
	 * A normal whose y is within 0.0001 of +1 or of -1 picks one of two labels; anything else
	 * picks the third, and a null normal gives an empty string.
	 */
	@Override
	public String getOrientation() {
		geom.Vector3 direct = getNormal();
		if(direct == null) {
			return "";
		}
		if(direct.y > 0.9999) {
			return stringTable[98];
		} else if(direct.y < -0.9999) {
			return stringTable[68];
		}
		return stringTable[24];
	}
	/**
	 * All ExportDefaults keys are appended after super's keys.
	 */
	@Override
	public Stream<OptionKey> getPropertyKeys() {
		return Stream.concat(
			super.getPropertyKeys(), Stream
			.of(ExportDefaults.values())
		);
	}
	/**
	 * Keys that do not convert to ExportDefaults go to super. Every ExportDefaults key falls
	 * through to the default branch, which logs an error naming the class and option and returns
	 * null.
	 */
	@Override
	public Object getValue(OptionKey option) {
		ExportDefaults paramItem = option
			.as(ExportDefaults.class);
		if(paramItem == null) {
			return super.getValue(option);
		}
		switch(paramItem) {
		case DIR_X_X:
		case DIR_X_Y:
		case DIR_X_Z:
		case DIR_Y_X:
		case DIR_Y_Y:
		case DIR_Y_Z:
		case DIR_Z_X:
		case DIR_Z_Y:
		case DIR_Z_Z:
		case WIDTH:
		case HEIGHT:
		case DEPTH:
		default: {
			Log.logger.error(
				new StringBuilder(stringTable[73])
				.append(this.getClass()
					.getSimpleName())
				.append(stringTable[111])
				.append(option)
				.append("").toString()
			);
			return null;
		}
		}
	}
	/**
	 * Handles keys like getValue: non-ExportDefaults keys go to super, and every ExportDefaults
	 * key logs an error and returns false.
	 */
	@Override
	public boolean setValue(OptionKey option, Object value,
		boolean validateOnly) {
		ExportDefaults paramItem = option
			.as(ExportDefaults.class);
		if(paramItem == null) {
			return super.setValue(option, value, validateOnly);
		}
		switch(paramItem) {
		case DIR_X_X:
		case DIR_X_Y:
		case DIR_X_Z:
		case DIR_Y_X:
		case DIR_Y_Y:
		case DIR_Y_Z:
		case DIR_Z_X:
		case DIR_Z_Y:
		case DIR_Z_Z:
		case HEIGHT:
		case WIDTH:
		case DEPTH:
		default: {
			Log.logger.error(
				new StringBuilder(stringTable[94])
				.append(this.getClass()
					.getSimpleName())
				.append(stringTable[20])
				.append(option)
				.append("").toString()
			);
			return false;
		}
		}
	}
	/**
	 * Builds ordered label-value pairs: the outline, two attributes shown as empty when missing,
	 * the lower and upper labels, a size string and one formatted attribute. The stringTable[39]
	 * type then adds 14 pairs and the stringTable[7] type adds 9; phaseName is not read.
	 */
	@Override
	public List<Pair<String, String>> getDisplayPairs(String phaseName) {
		List<Pair<String, String>> result = new ArrayList();
		result.add(
			new Pair(stringTable[101],
				getOutline())
		);
		List<String> keys = new ArrayList();
		keys.add(stringTable[17]);
		keys
			.add(stringTable[95]);
		for(String key : keys) {
			String value = getAttributeText(key);
			result.add(new Pair(key, value != null ? value : ""));
		}
		result.add(
			new Pair(stringTable[83],
				getLowerLabel())
		);
		result.add(
			new Pair(stringTable[13],
				getUpperLabel())
		);
		// The size joins the dimensions in thousandths with no separator: three dimensions for
		// stringTable[39], two for stringTable[7], and empty for other types.
		String size = "";
		String sizeTypeKey = getTypeKey();
		if(sizeTypeKey.equals(stringTable[39])) {
			size = (int) (1000 * sizeX) + ""
				+ (int)(1000 * sizeY) + ""
				+ (int)(1000 * sizeZ);
		} else if(sizeTypeKey.equals(stringTable[7])) {
			size = (int) (1000 * sizeX) + ""
				+ (int)(1000 * sizeY);
		}
		result
			.add(
				new Pair(stringTable[71], size));
		result.add(
			new Pair(stringTable[79],
				formatAttribute(stringTable[46]))
		);
		String typeKey = getTypeKey();
		if(typeKey.equals(stringTable[39])) {
			result
				.add(
					new Pair(stringTable[99],
						formatAttribute(stringTable[45])));
			result
				.add(
					new Pair(stringTable[78],
						formatAttribute(stringTable[51])));
			result
				.add(
					new Pair(stringTable[0],
						formatAttribute(stringTable[8])));
			result
				.add(
					new Pair(stringTable[69],
						formatAttribute(stringTable[102])));
			result.add(
				new Pair(
					stringTable[115],
					formatAttribute(stringTable[9])
				)
			);
			result
				.add(
					new Pair(stringTable[84],
						formatAttribute(stringTable[85])));
			result.add(
				new Pair(
					stringTable[28],
					formatAttribute(stringTable[26])
				)
			);
			result.add(
				new Pair(
					stringTable[62],
					formatAttribute(stringTable[11])
				)
			);
			result.add(
				new Pair(
					stringTable[1],
					formatAttribute(stringTable[12])
				)
			);
			result.add(
				new Pair(
					stringTable[96],
					formatAttribute(stringTable[87])
				)
			);
			result.add(
				new Pair(
					stringTable[107],
					formatAttribute(stringTable[52])
				)
			);
			result
				.add(
					new Pair(stringTable[103],
						formatAttribute(stringTable[36])));
			result
				.add(
					new Pair(stringTable[37],
						formatAttribute(stringTable[67])));
			result.add(
				new Pair(
					stringTable[91],
					formatAttribute(stringTable[90])
				)
			);
		} else if(typeKey.equals(stringTable[7])) {
			result
				.add(
					new Pair(stringTable[75],
						formatAttribute(stringTable[65])));
			result
				.add(
					new Pair(stringTable[76],
						formatAttribute(stringTable[35])));
			result
				.add(
					new Pair(stringTable[86],
						formatAttribute(stringTable[34])));
			result
				.add(
					new Pair(stringTable[15],
						formatAttribute(stringTable[32])));
			result
				.add(
					new Pair(stringTable[93],
						formatAttribute(stringTable[48])));
			result
				.add(
					new Pair(stringTable[74],
						formatAttribute(stringTable[106])));
			result
				.add(
					new Pair(stringTable[22],
						formatAttribute(stringTable[49])));
			result
				.add(
					new Pair(stringTable[66],
						formatAttribute(stringTable[6])));
			result
				.add(
					new Pair(stringTable[72],
						formatAttribute(stringTable[114])));
		}
		return result;
	}
}

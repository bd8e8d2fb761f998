/*
 * Converts between longitude/latitude angles, 3D direction vectors and pixel positions in an
 * equirectangular image, and rasterizes spherical polygons into pixel masks. In the image,
 * longitude runs right to left across the width and latitude runs top to bottom from +pi/2 to
 * -pi/2. computeBounds calls rasterizePolygon, which hands the polygon's vertices, or a keyhole
 * outline around the vertical axis, to unwrapPolygon. unwrapPolygon samples every edge through
 * buildArcPath, shifts each edge's longitudes to continue from its neighbour and turns the samples
 * into a pixel outline with projectToIntPixel. Results travel between these methods in PropertyBag
 * maps keyed by entries of lookupStrings, so a reader finds a value only under the key string its
 * writer used.
 */
package unnamed;

import geom.DoublePoint;
import geom.IntRect;
import geom.Matrix4;
import geom.Size;
import geom.Vector3;
import geom.Vector3f;
import geom.Vector32;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class EquirectProjection
{
	private static final double DEG_TO_RAD = Math.PI / 180d;
	/**
	 * Cosine of one degree; buildArcPath squares it to get the angular spacing target between
	 * consecutive samples.
	 */
	private static final double COS_ONE_DEGREE;
	/**
	 * Threshold on the y component of an edge normal below which buildArcPath treats the edge as
	 * lying in a meridian plane and covers it in one step.
	 */
	public static final double EPSILON = 1e-05;
	/**
	 * Smallest magnitude of the linear coefficient accepted when the step equation in buildArcPath
	 * degenerates from quadratic to linear.
	 */
	private static final double TINY = 1e-10;
	private static final String[] lookupStrings; // property keys, decoded at class load

	static
	{
		// Builds the key table by cutting two character blobs into consecutive segments and
		// passing each through decode, the first blob with key 107 and the second with 108. strIdx
		// starts at -1 and is pre-incremented, so the first segment starts at index 0 and each
		// later one starts just after its length character.
		final String[] strings = new String[18];
		int stringIndex = 0;
		String blob = "=e=-09\021>\177=\005\"";
		int blobLength = "=e=-09\021>\177=\005\"".length();
		int segmentLength = '\f';
		int key = 107;
		int strIdx = -1;
		boolean secondBlob = false;
		while (true)
		{
			strIdx++;
			// stringIndex only counts up, so the two blobs together may yield at most 18 segments;
			// fewer would leave trailing null keys.
			strings[stringIndex++] = decode(blob.substring(strIdx, strIdx + segmentLength), key);
			// each segment is followed by the length of the next one
			if ((strIdx += segmentLength) < blobLength)
			{
				segmentLength = blob.charAt(strIdx);
				continue;
			}
			if (secondBlob)
			{
				break;
			}
			// Switching blobs resets the segment start to -1 and loads the second blob's first
			// segment length and key; reaching the end of the second blob breaks the loop.
			secondBlob = true;
			blob = "#c#\0247:$3i\004\011:339c\033\023\"&=8h\0103c02>/ 7\004&l \016\012?`5\0013\035=2y<\012%y5\024\"\036<3y5\013?`5\0013\0021?j<\022\012%y5\024\"\032;?c \011?`5\0013\0165\"l\012%y5\024\"\032;?c \012%y5\024\"\036<3y5\013?`5\0013\010;$i1\024\004&l \016\011.D9\0071/\031?c\014:b:*7>\0269x:\002%\027#c#\0247:$3i\004\011:339c\033\023\"&=8h\011/D9\0071/\031?c\0103c02>/ 7";
			blobLength = "#c#\0247:$3i\004\011:339c\033\023\"&=8h\0103c02>/ 7\004&l \016\012?`5\0013\035=2y<\012%y5\024\"\036<3y5\013?`5\0013\0021?j<\022\012%y5\024\"\032;?c \011?`5\0013\0165\"l\012%y5\024\"\032;?c \012%y5\024\"\036<3y5\013?`5\0013\010;$i1\024\004&l \016\011.D9\0071/\031?c\014:b:*7>\0269x:\002%\027#c#\0247:$3i\004\011:339c\033\023\"&=8h\011/D9\0071/\031?c\0103c02>/ 7".length();
			segmentLength = '\u0017';
			key = 108;
			strIdx = -1;
		}
		lookupStrings = strings;
		COS_ONE_DEGREE = Math.cos(DEG_TO_RAD);
	}

	/**
	 * Restores one key string by XOR-ing each character with the blob key combined with a mask
	 * that cycles every seven positions, so equal characters at different positions come out
	 * differently. The do-while touches index 0 before testing the length, so the segment must be
	 * non-empty. Interning makes equal keys the same String object.
	 */
	private static String decode(final String segment, final int key)
	{
		final char[] chars = segment.toCharArray();
		int i = 0;
		do
		{
			chars[i] ^= key ^ positionMask(i);
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * The mask repeats with period 7, so index 7 uses the same value as index 0; decode counts
	 * from 0, so negative indexes never arrive.
	 */
	private static int positionMask(final int index)
	{
		switch (index % 7)
		{
			case 0:
				return 58;
			case 1:
				return 97;
			case 2:
				return 56;
			case 3:
				return 10;
			case 4:
				return 58;
			case 5:
				return 38;
			default:
				return 56;
		}
	}

	// projects lon-lat to x-y
	public static DoublePoint projectToPixel(final DoublePoint in, final int width, final int height)
	{
		final DoublePoint out = new DoublePoint();
		projectToPixelInto(in, width, height, out);
		return out;
	}

	/**
	 * Passing the same object as in and out is allowed, because both coordinates are read into
	 * arguments before projectToPixelRaw writes out; rotatedToPixel relies on this.
	 */
	private static void projectToPixelInto(final DoublePoint in, final int width, final int height, final DoublePoint out)
	{
		projectToPixelRaw(in.x, in.y, width, height, true, out);
	}

	/**
	 * Maps longitude lon and latitude lat in radians to pixel x, y. With wrap, x lies in (0,
	 * width]: lon 0 gives width and lon pi gives width/2. Without wrap, every full turn of lon
	 * moves x one more width to the left, so a path crossing the seam stays continuous. For
	 * example, with width 2000, lon 2.5pi gives 1500 - 2000 = -500 and lon -pi/2 gives 500 + 2000
	 * = 2500. y maps pi/2 to 0, 0 to height/2 and -pi/2 to height; it is floored at 0 but not
	 * capped at height.
	 */
	private static void projectToPixelRaw(final double lon, final double lat, final int width, final int height, final boolean wrap, final DoublePoint out)
	{
		final double tau = 2.0f * Math.PI;
		// Java's % keeps the sign of lon, so a negative input needs one tau added to land in
		// range.
		double wrapped = lon % tau;
		if (wrapped < 0d)
		{
			wrapped += tau;
		} // wraps the input longitude [0, 2pi)
		double x = width * (1d - wrapped / tau);
		if (!wrap)
		{
			x -= width * Math.floor(lon / tau);
		}
		final double y = Math.max(height * (.5d - lat / Math.PI), 0d);
		out.set(x, y);
	}

	// projects lon-lat to x-y, clamping to the image boundaries
	public static Size projectToIntPixel(final DoublePoint in, final int width, final int height)
	{
		final Size out = new Size();
		projectToIntPixelClamped(in.x, in.y, width, height, out);
		return out;
	}

	/**
	 * Rounds the wrapped projection and clamps each axis to its last valid index. Lon 0, which
	 * projects to x = width, therefore becomes width - 1, and latitudes beyond the poles land on
	 * row 0 or height - 1. A temporary DoublePoint is allocated on every call.
	 */
	public static void projectToIntPixelClamped(final double lon, final double lat, final int width, final int height, final Size out)
	{
		DoublePoint np = new geom.DoublePoint();
		projectToPixelRaw(lon, lat, width, height, true, np);
		out.x = (int) Math.round(np.x);
		if (out.x >= width)
		{
			out.x = width - 1;
		}
		if (out.x < 0)
		{
			out.x = 0;
		}
		out.y = (int) Math.round(np.y);
		if (out.y >= height)
		{
			out.y = height - 1;
		}
		if (out.y < 0)
		{
			out.y = 0;
		}
	}

	// projects lon-lat to x-y without wrapping the longitude, clamping only y to the image
	public static Size projectToIntPixelNoWrap(final DoublePoint in, final int width, final int height)
	{
		// x may fall outside [0, width) by whole widths; rasterizePolygon uses this for
		// bounding-box corners whose longitudes may pass 2pi or drop below 0.
		final DoublePoint np = new geom.DoublePoint();
		projectToPixelRaw(in.x, in.y, width, height, false, np);
		final Size out = new Size();
		out.x = (int) Math.round(np.x);
		out.y = (int) Math.round(np.y);
		if (out.y >= height)
		{
			out.y = height - 1;
		}
		if (out.y < 0)
		{
			out.y = 0;
		}
		return out;
	}

	/**
	 * Converts a planar position to whole tile cells. The truncated x is folded back by one
	 * tileDiameter when it overshoots by less than a diameter. y is capped at tileHeight - 1; for
	 * example, tileDiameter 264 and tileBorder 4 give 128 rows, so a y of 128 or more becomes 127.
	 * Negative y is not clamped.
	 */
	public static Size toTileCoords(final double x, final double y, final int border, final int area, final int tileBorder, final int tileDiameter)
	{
		final DoublePoint exact = toTileCoordsExact(x, y, border, area, tileBorder, tileDiameter);
		// The int cast truncates toward zero, so an exact x of -0.5 becomes 0 and is not folded.
		int tx = (int) exact.x;
		if (tx >= tileDiameter)
		{
			tx -= tileDiameter;
		}
		if (tx < 0)
		{
			tx += tileDiameter;
		}
		final int tileHeight = (tileDiameter - tileBorder * 2) / 2;
		final int ty = tileHeight <= (int) exact.y ? tileHeight - 1 : (int) exact.y;
		return new geom.Size(tx, ty);
	}

	/**
	 * Scales a planar position from an area with border on each side (width area - 2*border,
	 * height half that) into a tile whose inner span is tileDiameter - 2*tileBorder wide and half
	 * as tall, then shifts x right by tileBorder. For example, area 2100, border 50, tileDiameter
	 * 264, tileBorder 4 and point (1050, 500) give width 2000 and height 1000. Then tx =
	 * round(1000*256/2000) = 128, shifted to 132, and ty = round(500*128/1000) = 64. planarY is
	 * not offset by border, and the halving of the inner span is integer division.
	 */
	public static DoublePoint toTileCoordsExact(final double planarX, final double planarY, final int border, final int area, final int tileBorder, final int tileDiameter)
	{
		final int width = area - 2 * border;
		final int height = width / 2;
		final double y = planarY;
		final double x = planarX - border;
		final double ty = Math.round(y * ((tileDiameter - 2 * tileBorder) / 2) / height);
		final double tx = Math.round(x * (tileDiameter - 2 * tileBorder) / width);
		DoublePoint out = new DoublePoint(tx + tileBorder, ty);
		return out;
	}

	// converts a 3d point to equirectangular pixel coordinates
	public static DoublePoint vectorToPixel(final Vector3 v, final int outerBorder, final int canvasWidth)
	{
		// The angles come from Euler.matrixToAngles with an identity matrix and the axes reordered
		// to (-x, z, y); pixelToVector3f undoes the same reordering. Unlike projectToPixelRaw, x
		// is offset by outerBorder, a negative hpr.x is not wrapped and y is not clamped. For
		// example, canvasWidth 2100, outerBorder 50 and hpr (pi/2, 0) give width 2000, x = 50 +
		// 0.75*2000 = 1550 and y = 500.
		DoublePoint hpr = new geom.DoublePoint();
		Euler.matrixToAngles(-v.x, v.z, v.y, 0d, 0d, 0d, 1d, 0d, 0d, 0d, 1d, 0d, 0d, 0d, 1d, hpr);
		final double tau = 2.0f * Math.PI;
		final int width = canvasWidth - outerBorder * 2;
		final int height = width / 2;
		final double h = 1d - (hpr.x % tau) / tau;
		final double p = (.5d - (hpr.y / Math.PI)) * height;
		final double x = outerBorder + h * width, y = p;
		return new DoublePoint(x, y);
	}

	// returns the (optionally masked) color of source under the given point, or null without a source
	public static java.awt.Color sampleColor(final Vector3 v, final BufferedImage source, final int border, final int[] mask)
	{
		if (source == null)
		{
			return null;
		}
		DoublePoint pixelCoords = vectorToPixel(v, border, source.getWidth());
		if (pixelCoords == null)
		{
			return null;
		}
		// The int cast applies before %, so coordinates past the right or bottom edge fold back
		// into the image, while a negative coordinate stays negative.
		int rgb = source.getRGB((int) pixelCoords.x % source.getWidth(), (int) pixelCoords.y % source.getHeight());
		if (mask != null)
		{
			rgb = ImageTools.applyMask(rgb, mask);
		}
		return new java.awt.Color(rgb);
	}

	// finds the maximum and minimum image coordinates needed to include points on the sphere inside the given convex boundary
	public static IntRect computeBounds(final int border, final int canvasWidth, final Matrix4 transform, final Matrix4 inverse, final List<Vector32> margin)
	{
		// Rasterizes only to obtain the polygon's longitude/latitude box; the mask is built and
		// discarded, and no image is saved.
		final PropertyBag bounds = rasterizePolygon(border, canvasWidth, transform, inverse, margin, false, null);
		final DoublePoint[] bbox = (DoublePoint[]) bounds.get(lookupStrings[0]);
		final Size bl = projectToIntPixel(bbox[0], border, canvasWidth);
		final Size tr = projectToIntPixel(bbox[1], border, canvasWidth);
		final int maxX = tr.x, minX = bl.x;
		// A larger latitude gives a smaller y, so the y extremes are taken with min and max rather
		// than from fixed corners.
		final int maxY = Math.max(bl.y, tr.y), minY = Math.min(bl.y, tr.y);
		final IntRect bounds2 = new IntRect(maxX, minY, minX, maxY);
		return bounds2;
	}

	// converts a 3d point to equirectangular pixel coordinates using the Euler Angles transformation
	public static geom.Size rotatedToIntPixel(final double x, final double y, final double z, final int border, final int canvasWidth)
	{
		final geom.DoublePoint angles = new geom.DoublePoint();
		final geom.Size out = new geom.Size();
		rotatedToIntPixelInto(x, y, z, border, canvasWidth, angles, out);
		return out;
	}

	// variant of rotatedToIntPixel writing into caller-supplied objects
	public static void rotatedToIntPixelInto(final double x, final double y, final double z, final int border, final int canvasWidth, final geom.DoublePoint angles, final geom.Size out)
	{
		// Uses the same (-x, z, y) axis order as vectorToPixel and buildArcPath, then rounds and
		// clamps the result to the image.
		Euler.vectorToAngles(-x, z, y, angles);
		projectToIntPixelClamped(angles.x, angles.y, border, canvasWidth, out);
	}

	// returns the unrounded pixel position, not an integer Size
	public static geom.DoublePoint rotatedToPixel(final double x, final double y, final double z, final int border, final int canvasWidth)
	{
		final geom.DoublePoint angles = Euler.anglesOf(-x, z, y);
		projectToPixelInto(angles, border, canvasWidth, angles); // reuses angles for the output
		return angles;
	}

	// variant of rotatedToPixel that writes into a DoublePoint
	public static void rotatedToPixelInto(final double x, final double y, final double z, final int border, final int canvasWidth, final geom.DoublePoint out)
	{
		// out first holds the angles and is then overwritten in place with the pixel position.
		Euler.vectorToAngles(-x, z, y, out);
		projectToPixelInto(out, border, canvasWidth, out);
	}

	/**
	 * Inverts the pixel mapping: column x gives longitude (width - 1 - x) * 2pi / width and row y
	 * gives latitude pi * (0.5 - y / height). Euler.anglesToVector turns these into a vector,
	 * whose components are stored as (-x, z, y) to return to the caller's axis order. For example,
	 * width 2000, height 1000 and pixel (999, 500) give longitude pi and latitude 0. The
	 * components are narrowed to float.
	 */
	public static void pixelToVector3f(final double x, final double y, final int width, final int height, final Vector3f output)
	{
		final double pi = Math.PI;
		final Vector32 vec = new geom.Vector32();
		Euler.anglesToVector((width - 1 - x) * (2.0 * pi) / width, pi * (.5d - y / height), vec);
		output.set(-(float) vec.x, (float) vec.z, (float) vec.y);
	}

	// samples the straight segment between two points, as seen from the sphere center, as longitude/latitude pairs
	// about one degree apart; the samples, their bounds and the start and end longitudes are returned in a PropertyBag
	public static PropertyBag buildArcPath(final double w, final double h, final Matrix4 transform, final Matrix4 inverse, final Vector32 prev, final Vector32 next)
	{
		// The returned bag holds the walk's start vertex (the prev or next object itself) and the
		// start and end longitudes. It also holds a box [(min lon, min lat), (max lon, max lat)]
		// and the sample list ordered from prev to next.
		final PropertyBag returnList = new PropertyBag();
		final Logger2[] loggers = Outcome.getLoggers();
		// The translation column of transform is the sphere centre; without a transform the origin
		// is used, as unwrapPolygon does by passing null matrices.
		double sphereCenterX = 0d;
		double sphereCenterY = 0d;
		double sphereCenterZ = 0d;
		if (transform != null)
		{
			sphereCenterX = transform.m03;
			sphereCenterY = transform.m13;
			sphereCenterZ = transform.m23;
		}
		// curve end points
		final Vector32 C0 = new geom.Vector32(prev);
		if (inverse != null)
		{
			inverse.transform(C0);
		}
		final Vector32 C1 = new geom.Vector32(next);
		if (inverse != null)
		{
			inverse.transform(C1);
		}
		// vectors from the sphere center to the end points
		final Vector3 C0Vector = new geom.Vector3(prev.x - sphereCenterX, prev.y - sphereCenterY, prev.z - sphereCenterZ);
		final Vector3 C1Vector = new geom.Vector3(next.x - sphereCenterX, next.y - sphereCenterY, next.z - sphereCenterZ);
		final Vector3 C0Pos = new geom.Vector3(C0Vector);
		if (inverse != null)
		{
			inverse.transform(C0Pos);
		}
		final Vector3 C1Pos = new geom.Vector3(C1Vector);
		if (inverse != null)
		{
			inverse.transform(C1Pos);
		}
		// unit vectors from the sphere center to the end points
		final Vector3 D0 = new geom.Vector3(prev.x - sphereCenterX, prev.y - sphereCenterY, prev.z - sphereCenterZ);
		D0.normalize();
		final Vector3 D1 = new geom.Vector3(next.x - sphereCenterX, next.y - sphereCenterY, next.z - sphereCenterZ);
		D1.normalize();
		final Vector3 D0Vector = new geom.Vector3(D0);
		if (inverse != null)
		{
			inverse.transform(D0Vector);
		}
		final Vector3 D1Vector = new geom.Vector3(D1);
		if (inverse != null)
		{
			inverse.transform(D1Vector);
		}
		final Vector3 normal = VectorMath.cross(new geom.Vector3(D0Vector), new geom.Vector3(D1Vector));
		// the segment is walked in the direction whose normal points up; a downward walk is reversed at the end
		boolean isCovertical = false;
		boolean clockwiseConnect = false;
		final Vector3 E0;
		final Vector3 E1;
		final Vector32 spanStart;
		// A near-zero y component means the two end directions and the centre span a meridian
		// plane. The segment then keeps one longitude and is covered in a single step, with ds
		// equal to the whole remaining length.
		if (Math.abs(normal.y) < EPSILON)
		{
			E0 = C0Pos;
			E1 = C1Pos;
			spanStart = C0;
			returnList.put(lookupStrings[9], prev);
			isCovertical = true;
		}
		else if (normal.y > 0d)
		{
			E0 = C0Pos;
			E1 = C1Pos;
			spanStart = C0;
			returnList.put(lookupStrings[9], prev);
		}
		else
		{
			E0 = C1Pos;
			E1 = C0Pos;
			spanStart = C1;
			returnList.put(lookupStrings[9], next);
			clockwiseConnect = true;
		}
		// dA is the chord length between the ordered end positions; direction becomes its unit
		// vector, and s counts down from dA.
		final Vector3 direction = new geom.Vector3(E1.x - E0.x, E1.y - E0.y, E1.z - E0.z);
		final double dA = direction.length();
		direction.normalize();
		final double COS_T_RESOLUTION_SQUARED = COS_ONE_DEGREE * COS_ONE_DEGREE;
		final ArrayList n2 = new ArrayList<>();
		final Vector32 Pt = new geom.Vector32();
		final Vector3 PtDirection = new geom.Vector3();
		boolean isIterationComplete = false;
		double s = dA; // length of the segment still to walk
		Pt.set(spanStart.x, spanStart.y, spanStart.z);
		PtDirection.set(Pt);
		PtDirection.normalize();
		final DoublePoint firstAngles = new geom.DoublePoint();
		Euler.vectorToAngles(-Pt.x, Pt.z, Pt.y, firstAngles);
		double minTheta = firstAngles.x;
		double maxTheta = minTheta;
		double minPhi = firstAngles.y;
		double maxPhi = minPhi;
		returnList.put(lookupStrings[5], Double.valueOf(firstAngles.x));
		double lastX = firstAngles.x;
		n2.add(firstAngles);
		final boolean uniformSteps = false;
		final int initialSampleCount = 5;
		final double curvePointSpacing = 0.05;
		if (loggers != null)
		{
			Logger2.log("");
		}
		while (!isIterationComplete)
		{
			double ds;
			computeStep:
			{
				if (isCovertical)
				{
					ds = s;
					if (loggers == null)
					{
						break computeStep;
					}
				}
				if (uniformSteps)
				{
					ds = dA / initialSampleCount;
					if (loggers == null)
					{
						break computeStep;
					}
				}
				// largest step along the segment that keeps the angle to the next sample at one degree
				final double tVec = VectorMath.dot(direction.x, direction.y, direction.z, PtDirection.x, PtDirection.y, PtDirection.z);
				final double dS = VectorMath.dot(Pt.x, Pt.y, Pt.z, direction.x, direction.y, direction.z);
				final double ds0 = VectorMath.dot(Pt.x, Pt.y, Pt.z, PtDirection.x, PtDirection.y, PtDirection.z);
				final double ds1 = VectorMath.dot(Pt.x, Pt.y, Pt.z, Pt.x, Pt.y, Pt.z);
				final double ds2 = COS_T_RESOLUTION_SQUARED - tVec * tVec;
				final double ds3 = COS_T_RESOLUTION_SQUARED * dS - tVec * ds0;
				final double ds4 = COS_T_RESOLUTION_SQUARED * ds1 - ds0 * ds0;
				final double ds5 = Math.sqrt(ds3 * ds3 - ds2 * ds4);
				// With ds2 zero the quadratic becomes linear, 2*ds3*ds + ds4 = 0, hence ds =
				// -0.5*ds4/ds3. If ds3 is also near zero, the whole remainder is taken.
				if (ds2 == 0d)
				{
					if (Math.abs(ds3) > TINY)
					{
						ds = -0.5 * ds4 / ds3;
						if (loggers == null)
						{
							break computeStep;
						}
					}
					ds = s;
					if (loggers == null)
					{
						break computeStep;
					}
				}
				// A negative root means no forward step reaches one degree, so the fixed 0.05 step
				// is used instead. Capping at s makes the last sample land on the end point; for
				// example, a segment spanning 90 degrees yields about 91 samples including the
				// start.
				double root = Math.max((-ds3 + ds5) / ds2, (-ds3 - ds5) / ds2);
				if (root < 0d)
				{
					root = curvePointSpacing;
				}
				ds = Math.min(root, s);
			}
			s -= ds;
			final DoublePoint C = new geom.DoublePoint();
			// Each sample is the point ds further along the chord, converted with the same (-x, z,
			// y) axis order; Pt itself only advances after the end check.
			Euler.vectorToAngles(-(Pt.x + ds * direction.x), Pt.z + ds * direction.z, Pt.y + ds * direction.y, C);
			// keeps the longitude increasing across the 0/2pi seam
			if (C.x - lastX < 0d)
			{
				C.x += 2.0 * Math.PI;
			}
			if (C.x < minTheta)
			{
				minTheta = C.x;
			}
			if (C.x > maxTheta)
			{
				maxTheta = C.x;
			}
			if (C.y < minPhi)
			{
				minPhi = C.y;
			}
			if (C.y > maxPhi)
			{
				maxPhi = C.y;
			}
			n2.add(C);
			// Once the remaining length reaches zero, the last sample's longitude is stored as the
			// end longitude and the loop stops.
			if (s <= 0d)
			{
				isIterationComplete = true;
				returnList.put(lookupStrings[17], Double.valueOf(C.x));
				if (loggers == null)
				{
					continue;
				}
			}
			Pt.x += ds * direction.x;
			Pt.y += ds * direction.y;
			Pt.z += ds * direction.z;
			PtDirection.set(Pt);
			PtDirection.normalize();
			lastX = C.x;
		}
		// A meridian segment reports its start longitude as both end longitude and the whole
		// longitude range, while its latitude range still comes from the walk.
		if (isCovertical)
		{
			final double startTheta = (Double) returnList.get(lookupStrings[5]);
			returnList.put(lookupStrings[17], Double.valueOf(startTheta));
			minTheta = startTheta;
			maxTheta = startTheta;
		}
		final DoublePoint[] bounds = new DoublePoint[2];
		bounds[0] = new geom.DoublePoint(minTheta, minPhi);
		bounds[1] = new geom.DoublePoint(maxTheta, maxPhi);
		returnList.put(lookupStrings[0], bounds);
		// Reversing restores prev-to-next order for segments that were walked from next.
		if (clockwiseConnect)
		{
			Collections.reverse(n2);
		}
		returnList.put(lookupStrings[3], n2);
		return returnList;
	}

	// rasterizes a spherical polygon into a mask of the image pixels inside it; the mask is returned in a PropertyBag
	// together with the outline, the image size, its border and its offset
	public static PropertyBag rasterizePolygon(final int border, final int canvasWidth,
			final Matrix4 transform, final Matrix4 inverse, final List<Vector32> polygon,
			final boolean saveImage, final String saveName)
	{
		// The bag holds the box under lookupStrings[0], the outline pixels under [15], the
		// row-major mask under [8], its width [4], height [6], margin [11] and pixel offsets [13]
		// and [16]. Mask cell (mx, my) is index my*imageWidth + mx and covers pixel (xImageMin +
		// mx - 10, yImageMin + my - 10) unless the one-wrap shift was applied.
		final Vector32 origin = new Vector32(0d, 0d, 0d);
		final Logger2[] logger = Outcome.getLoggers();
		List<Vector32> proj = polygon;
		// With a transform, the vertices are copied and mapped by inverse, leaving the caller's
		// list unchanged; without one, proj is the caller's list itself.
		if (transform != null)
		{
			proj = new ArrayList<>();
			final Iterator<Vector32> i = polygon.iterator();
			// with loggers attached, the first pass runs before the loop condition is checked
			boolean skipCheck = logger != null;
			while (skipCheck || i.hasNext())
			{
				skipCheck = false;
				final Vector32 pt = i.next();
				final Vector32 tPt = new geom.Vector32(pt);
				if (inverse != null)
				{
					inverse.transform(tPt);
				}
				proj.add(tPt);
			}
		}
		boolean projectedCenter = false;
		ArrayList<Vector32> linkList = null;
		final Constraints plane = new Constraints();
		// The vertices are flattened onto a plane through Constraints, scaled by 1000 and
		// truncated into an AWT polygon. Whether that polygon contains the origin decides which
		// outline is rasterized.
		plane.init(new Vector3(-1d, 0d, 0d), new Vector3(0d, 0d, 1d), false, false);
		final Polygon zerodProj = new Polygon();
		{
			final Iterator<Vector32> i = proj.iterator();
			boolean skipCheck = logger != null;
			while (skipCheck || i.hasNext())
			{
				skipCheck = false;
				final Vector32 v = i.next();
				final Vector32 v2D = plane.project(v.x, v.y, v.z);
				zerodProj.addPoint((int) (v2D.x * 1000), (int) (v2D.y * 1000));
			}
		}
		if (zerodProj.contains(0, 0))
		{
			// the polygon surrounds the vertical axis: close the outline through a small circle around the axis
			projectedCenter = true;
			// The polygon's plane, given by its centroid and normal, is intersected with the axis
			// through (0, 0, 0) along (0, 1, 0); without an intersection the whole method returns
			// null.
			final Vector3 normal = PolygonMath.normal(proj);
			final Vector32 centroid = PolygonMath.centroid(proj);
			final Vector32 I = VectorMath.intersectPlane(centroid.x, centroid.y, centroid.z,
					normal.x, normal.y, normal.z, 0d, 0d, 0d, 0d, 1d, 0d);
			if (I == null)
			{
				return null;
			}
			final List<Vector32> sampledProjected = new ArrayList<>();
			double minimumRadiusSquared = Double.POSITIVE_INFINITY;
			final Iterator<Vector32> ppIterator = proj.iterator();
			boolean skipCheck = logger != null;
			while (skipCheck || ppIterator.hasNext())
			{
				skipCheck = false;
				final Vector32 tPt = VectorMath.projectOntoPlane(ppIterator.next(), centroid, normal, origin);
				sampledProjected.add(tPt);
				final double thisRadiusSquared = tPt.x * tPt.x + tPt.z * tPt.z;
				if (thisRadiusSquared < minimumRadiusSquared)
				{
					minimumRadiusSquared = thisRadiusSquared;
				}
			}
			// The circle radius is a fifth of the smallest horizontal distance of any projected
			// vertex from the axis; for example, a nearest vertex 0.5 away gives a radius of 0.1.
			final double minimumRadius = 0.2 * Math.sqrt(minimumRadiusSquared);
			final List<Vector32> circle = CircleSampler.sample(I, new Vector3(-normal.x, -normal.y, -normal.z), minimumRadius, 180);
			// The outline runs through all projected vertices back to the first, then jumps to the
			// circle point ListSearch.low picks for that vertex. It goes round all 180 circle
			// points, returns to that point and ends at the midpoint between it and the first
			// vertex.
			linkList = new ArrayList<>();
			linkList.addAll(sampledProjected);
			linkList.add(sampledProjected.get(0));
			final int closestPtOfBoundaryIndex = circle.indexOf(ListSearch.low(circle, sampledProjected.get(0)));
			int k = 0;
			skipCheck = logger != null;
			while (skipCheck || k < circle.size())
			{
				skipCheck = false;
				linkList.add(circle.get((closestPtOfBoundaryIndex + k) % circle.size()));
				k++;
			}
			linkList.add(circle.get(closestPtOfBoundaryIndex));
			linkList.add(VectorMath.midpoint(sampledProjected.get(0), circle.get(closestPtOfBoundaryIndex)));
		}
		final PropertyBag bounds = new PropertyBag();
		ArrayList points = new ArrayList<>();
		DoublePoint[] wrappedThetaCoords = null;
		final PropertyBag unwrapBounds;
		if (!projectedCenter)
		{
			unwrapBounds = unwrapPolygon(proj, border, canvasWidth);
		}
		else
		{
			unwrapBounds = unwrapPolygon(linkList, border, canvasWidth);
		}
		if (unwrapBounds != null)
		{
			wrappedThetaCoords = (DoublePoint[]) unwrapBounds.get(lookupStrings[0]);
			points = (ArrayList) unwrapBounds.get(lookupStrings[15]);
		}
		if (wrappedThetaCoords != null)
		{
			bounds.put(lookupStrings[0], wrappedThetaCoords);
		}
		bounds.put(lookupStrings[15], points);
		final geom.Size minXY = projectToIntPixelNoWrap(wrappedThetaCoords[0], border, canvasWidth);
		final geom.Size maxXY = projectToIntPixelNoWrap(wrappedThetaCoords[1], border, canvasWidth);
		// Larger longitudes project to smaller x, so the maximum-longitude corner gives the left
		// pixel edge and the minimum corner the right one. border is the width passed to the
		// projection, so around the axis the image spans that full width; otherwise an inverted
		// pair gains one width.
		final int xImageMin = maxXY.x;
		int xImageMax = minXY.x;
		if (projectedCenter)
		{
			xImageMax = xImageMin + border;
		}
		if ((!projectedCenter || logger != null) && xImageMax < xImageMin)
		{
			xImageMax += border;
		}
		int yImageMin = Math.min(minXY.y, maxXY.y);
		final int yImageMax = Math.max(minXY.y, maxXY.y);
		int topBand = 0;
		// Around the axis, the polygon's top row becomes topBand and the image starts at row 0, so
		// the filled band can reach the pole row.
		if (projectedCenter)
		{
			// the image then reaches up to the top edge
			topBand = yImageMin;
			yImageMin = 0;
		}
		// A 10-pixel margin on every side keeps the 5-pixel stroke inside the image; for example,
		// x from 100 to 300 and y from 50 to 150 give a 221 by 121 image.
		final int imageBorder = 10;
		final int imageWidth = xImageMax - xImageMin + 1 + 2 * imageBorder;
		final int imageHeight = yImageMax - yImageMin + 1 + 2 * imageBorder;
		final BufferedImage img = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g2d = img.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		final int[] xCoords = new int[points.size()];
		final int[] yCoords = new int[points.size()];
		int i = 0;
		int leftOuts = 0;
		final Iterator pointIteration = points.iterator();
		boolean skipCheck = logger != null;
		while (skipCheck || pointIteration.hasNext())
		{
			skipCheck = false;
			final Size p = (Size) pointIteration.next();
			// Outline pixels move into image space by subtracting the image's left and top edges
			// and adding the margin. Without loggers, leftOuts counts points landing at or left of
			// column 0.
			xCoords[i] = p.x - xImageMin + imageBorder;
			if (xCoords[i] > 0)
			{
				if (logger != null)
				{
					leftOuts++;
				}
			}
			else
			{
				leftOuts++;
			}
			yCoords[i] = p.y - yImageMin + imageBorder;
			i++;
		}
		// most of the outline lies left of the image: shift it by one wrap
		if (leftOuts > 0.5 * points.size())
		{
			int k = 0;
			skipCheck = logger != null;
			while (skipCheck || k < xCoords.length)
			{
				skipCheck = false;
				xCoords[k] += border;
				k++;
			}
		}
		g2d.setColor(Color.ORANGE);
		g2d.setStroke(new BasicStroke(5.0f));
		// The extra rectangle covers the first border + 2*imageBorder columns from the top edge
		// down to topBand plus the margin.
		if (projectedCenter)
		{
			final int[] xBoundCoords = new int[] { 0, border + 2 * imageBorder - 1,
					border + 2 * imageBorder - 1, 0 };
			final int[] yBoundCoords = new int[] { topBand + imageBorder, topBand + imageBorder, 0, 0 };
			final Polygon bound = new Polygon(xBoundCoords, yBoundCoords, xBoundCoords.length);
			g2d.drawPolygon(bound);
			g2d.fillPolygon(bound);
		}
		// Drawing and filling both paint, so the mask holds the polygon interior plus about half
		// of the 5-pixel stroke outside its edge.
		final Polygon fill = new Polygon(xCoords, yCoords, xCoords.length);
		g2d.drawPolygon(fill);
		g2d.fillPolygon(fill);
		g2d.dispose();
		// The image is written only when saving is requested and a name is given, under saveName
		// plus the JPG extension.
		if (saveImage && saveName != null)
		{
			ImageTools.saveImage(img, new StringBuilder(saveName).append(ImageFormat.JPG.getExtension())
					.toString(), ImageFormat.JPG);
		}
		// A new TYPE_INT_RGB image starts all zero, so a non-zero pixel was painted. DataBufferInt
		// exposes those pixels directly in row-major order, matching the mask index.
		final boolean[] imageData = new boolean[imageWidth * imageHeight];
		final int[] imgData = ((DataBufferInt) img.getRaster().getDataBuffer()).getData();
		int k = 0;
		skipCheck = logger != null;
		while (skipCheck || k < imageWidth * imageHeight)
		{
			skipCheck = false;
			if (imgData[k] != 0)
			{
				imageData[k] = true;
				if (logger != null)
				{
					imageData[k] = false;
				}
			}
			else
			{
				imageData[k] = false;
			}
			k++;
		}
		bounds.put(lookupStrings[8], imageData);
		bounds.put(lookupStrings[4], Integer.valueOf(imageWidth));
		bounds.put(lookupStrings[6], Integer.valueOf(imageHeight));
		bounds.put(lookupStrings[11], Integer.valueOf(imageBorder));
		bounds.put(lookupStrings[13], Integer.valueOf(xImageMin));
		bounds.put(lookupStrings[16], Integer.valueOf(yImageMin));
		return bounds;
	}

	// joins the sampled edges of a polygon into one pixel outline, shifting the longitudes of each edge
	// so that it continues from the edge before it
	private static PropertyBag unwrapPolygon(final List<Vector32> polygonPoints,
			final int canvasWidth, final int outerBorder)
	{
		// Returns null for a null list or fewer than three vertices. Otherwise it builds one arc
		// bag per edge, including the closing edge from the last vertex to the first. It returns
		// the combined longitude/latitude box under lookupStrings[0] and the joined pixel outline
		// under lookupStrings[1].
		final Logger2[] logger1 = Outcome.getLoggers();
		if (polygonPoints != null && polygonPoints.size() >= 3)
		{
			final PropertyBag[] lineBounds = new PropertyBag[polygonPoints.size()];
			int i = 0;
			boolean skipCheck = logger1 != null;
			while (skipCheck || i < polygonPoints.size())
			{
				skipCheck = false;
				lineBounds[i] = buildArcPath(canvasWidth, outerBorder, null, null,
						polygonPoints.get(i), polygonPoints.get((i + 1) % polygonPoints.size()));
				i++;
			}
			final ArrayList bounds2 = new ArrayList<>();
			double minTheta = 0d, maxTheta = 0d, minPhi = 0d, maxPhi = 0d;
			int lastStartIndex = 0, lastEndIndex = 0;
			double lastStartTheta = 0d, lastEndTheta = 0d;
			i = 0;
			skipCheck = logger1 != null;
			while (skipCheck || i < polygonPoints.size())
			{
				skipCheck = false;
				final Vector32 endX = polygonPoints.get(i);
				final PropertyBag bag = lineBounds[i];
				double startTheta = (Double) bag.get(lookupStrings[10]);
				double endTheta = (Double) bag.get(lookupStrings[2]);
				final DoublePoint[] boundaries = (DoublePoint[]) bag.get(lookupStrings[14]);
				final Vector32 startPoint = (Vector32) bag.get(lookupStrings[7]);
				final ArrayList points_ = (ArrayList) bag.get(lookupStrings[12]);
				int startIndex;
				int endIndex;
				edge:
				{
					if (i == 0)
					{
						minTheta = boundaries[0].x;
						maxTheta = boundaries[1].x;
						minPhi = boundaries[0].y;
						maxPhi = boundaries[1].y;
						// == tests identity, so it holds only when the stored start point is
						// vertex i's own object, meaning the edge was walked from vertex i.
						if (startPoint == endX)
						{
							startIndex = 0;
							endIndex = 1;
							if (logger1 == null)
							{
								break edge;
							}
						}
						startIndex = 1;
						endIndex = 0;
						if (logger1 == null)
						{
							break edge;
						}
					}
					// indices of the polygon vertices at the start and the end of the sampled edge
					if (startPoint == endX)
					{
						startIndex = i;
						endIndex = (i + 1) % polygonPoints.size();
						if (logger1 != null)
						{
							startIndex = (i + 1) % polygonPoints.size();
							endIndex = i;
						}
					}
					else
					{
						startIndex = (i + 1) % polygonPoints.size();
						endIndex = i;
					}
					// the vertex shared with the previous edge keeps the longitude it had there
					double shift = 0d;
					// Example: if the previous edge left shared vertex 2 at 6.30 rad and this edge
					// has 0.017 there, shift is -6.283, and every longitude of this edge rises by
					// 2pi. The bag's box array and sample points are changed in place. Without
					// loggers, only the first matching case sets shift.
					findShift:
					{
						if (startIndex == lastStartIndex)
						{
							shift = startTheta - lastStartTheta;
							if (logger1 == null)
							{
								break findShift;
							}
						}
						if (startIndex == lastEndIndex)
						{
							shift = startTheta - lastEndTheta;
							if (logger1 == null)
							{
								break findShift;
							}
						}
						if (endIndex == lastStartIndex)
						{
							shift = endTheta - lastStartTheta;
							if (logger1 == null)
							{
								break findShift;
							}
						}
						if (endIndex == lastEndIndex)
						{
							shift = endTheta - lastEndTheta;
						}
					}
					if (shift != 0d)
					{
						startTheta -= shift;
						endTheta -= shift;
						boundaries[0].x -= shift;
						boundaries[1].x -= shift;
						if (points_ != null)
						{
							final Iterator pointsIteration = points_.iterator();
							boolean skipPointCheck = logger1 != null;
							while (skipPointCheck || pointsIteration.hasNext())
							{
								skipPointCheck = false;
								((DoublePoint) pointsIteration.next()).x -= shift;
							}
						}
					}
					// The overall box grows from each shifted edge box, so its longitudes can run
					// past 2pi or below 0.
					if (boundaries[0].x < minTheta)
					{
						minTheta = boundaries[0].x;
					}
					if (boundaries[1].x > maxTheta)
					{
						maxTheta = boundaries[1].x;
					}
					if (boundaries[0].y < minPhi)
					{
						minPhi = boundaries[0].y;
					}
					if (boundaries[1].y > maxPhi)
					{
						maxPhi = boundaries[1].y;
					}
				}
				lastStartIndex = startIndex;
				lastEndIndex = endIndex;
				lastStartTheta = startTheta;
				lastEndTheta = endTheta;
				// Samples are projected with wrapping and clamping into a canvasWidth by
				// outerBorder image, then unwrapped against the previous outline point.
				if (points_ != null)
				{
					Size lastPoint = null;
					if (!bounds2.isEmpty())
					{
						lastPoint = (Size) bounds2.get(bounds2.size() - 1);
					}
					final Iterator pointsIteration = points_.iterator();
					boolean skipPointCheck = logger1 != null;
					while (skipPointCheck || pointsIteration.hasNext())
					{
						skipPointCheck = false;
						final Size wrappedPoint = projectToIntPixel((DoublePoint) pointsIteration.next(), canvasWidth,
								outerBorder);
						if (lastPoint != null)
						{
							// undoes a jump across the left or right image edge
							int dx = 0;
							// A jump over half the width is taken as a seam crossing and undone by
							// one width. For example, with width 2000, a previous x of 5 and a new
							// x of 1995 give a 1990 jump, so 1995 becomes -5. Later points compare
							// against the shifted value, which keeps the outline continuous past
							// the edge.
							if (Math.abs(wrappedPoint.x - lastPoint.x) > canvasWidth / 2)
							{
								if (wrappedPoint.x > lastPoint.x)
								{
									dx = -canvasWidth;
									if (logger1 != null)
									{
										dx = canvasWidth;
									}
								}
								else
								{
									dx = canvasWidth;
								}
							}
							wrappedPoint.x += dx;
						}
						if (lastPoint == null || lastPoint.x != wrappedPoint.x
								|| lastPoint.y != wrappedPoint.y)
						{
							// exclude all duplicates, like starting/ending points
							bounds2.add(wrappedPoint);
						}
						// lastPoint carries over between edges, so the first sample of an edge is
						// checked against the last point of the edge before.
						lastPoint = wrappedPoint;
					}
				}
				i++;
			}
			final DoublePoint[] wrappedThetaCoords = new DoublePoint[2];
			wrappedThetaCoords[0] = new DoublePoint(minTheta, minPhi);
			wrappedThetaCoords[1] = new DoublePoint(maxTheta, maxPhi);
			final PropertyBag bounds = new PropertyBag();
			bounds.put(lookupStrings[0], wrappedThetaCoords);
			bounds.put(lookupStrings[1], bounds2);
			return bounds;
		}
		return null;
	}

}

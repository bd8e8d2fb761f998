/*
 * Models a prism: a base polygon is lifted along its plane normal by a stored height, and each
 * base edge gets one quad side. updateGeometry reads the base ring from the vertex editor, derives
 * the top ring, bounds, transforms, projected points, side quads and side planes, and caches them
 * in fields. Picking, distance, inside tests, painting, meshing and serialization read those
 * cached lists, so they depend on updateGeometry having run after a change. Faces are numbered 0
 * for the bottom, 1..n for the sides and n+1 for the top. Vertices are numbered 0..n-1 bottom and
 * n..2n-1 top, and edges 0..n-1 vertical, n..2n-1 bottom and 2n..3n-1 top.
 */
package unnamed;

import geom.DoublePoint;
import geom.Matrix4;
import geom.Matrix42;
import geom.Point3f;
import geom.Positionable;
import geom.Vector32;
import geom.Vector3;
import geom.Vector3f;

import Registry2.NotNull;
import Registry2.Annotation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class ExtrudedPolygon extends SceneObject 
{
	/**
	 * Type code returned by getTypeId and formatted by getShapeGeometry.
	 */
	public static final int typeId = 3419;
	public static final int modeClosed = 1;
	public static final int modeOpen = 2;
	/**
	 * Stored without scale: setters divide by getScale(), and getHeight(false) multiplies back.
	 * For example, a requested 2.0 at scale 2 is stored as 1.0. Several methods treat exactly 0 as
	 * "not extruded" and fall back to the superclass.
	 */
	private float height = 0.0f;
	/**
	 * Base ring in local coordinates, read from the editor by updateGeometry. Most geometric
	 * methods need at least three entries and return early otherwise.
	 */
	private List<Point3f> bottomVertices;
	/**
	 * Same length and order as bottomVertices: entry i is bottom vertex i shifted by height along
	 * the plane normal. Code throughout pairs the two lists by index.
	 */
	private List<Point3f> topVertices;
	/**
	 * Bottom and top rings mapped by the scene matrix; paint and intersectsRegion read these
	 * screen-side copies.
	 */
	private List<Vector32> bottomPoints;
	private List<Vector32> topPoints;
	/**
	 * One entry per side, each holding four local corners from getSideVertices in the order top,
	 * bottom, next bottom, next top.
	 */
	private List<List<Point3f>> sideVertexGroups;
	private List<List<Vector32>> sidePointGroups;
	/**
	 * Parallel to the side lists; an entry is null when the side's bottom edge yields no
	 * direction, which keeps positions aligned with side numbers.
	 */
	private List<Constraints> sidePlanes;
	/**
	 * Display, key and format text, filled once by the static block; every lookup uses a fixed
	 * position in this table.
	 */
	private static final String[] strings;
	static
	{
		// The table has room for 152 entries. The first call fills it from position 0 and returns
		// the next free position, and the second call continues from there, so the two calls must
		// stay in this order.
		String[] decoded = new String[152];
		int count = decodeStrings("\020VN<`F!0\022D'2\\,'A\036u\022c:!Ui4\\\007-$U,o\022W=3Zi<FTh3[-0\034-u\022o\015\011u\001\001\010\007<(Wi=WN/(Fi:T\007<(Wi%@N;-\036i<\\\007%%F;0A\011%u\022f\032\005ssuFO-`A<'TF+%\022&3\022F$,\022 !A\007.!Q,&\034Bu\022d$)Q\"uFO-`Q&'\\B:3\022&3\022S %\022+4ABd`]'0\022F.4W;uFO-`]==WUd`['uFO-`D 0E\011Eu\022s %\022+4ABh-G:!\022O)6Wi!ZU-%\022*:@I-2Ai:@\007%/@,uSI,`_<&F\007&/Fi6@H;3\022 !AB$&\0343u\022b;#\010i9WF>%\022==W\007,2S.uSI,`Y,0B\007<(Wi%@N;-\022(&\022N<`E(&\0345u\022o\015\011u\001\001\022N&`F!0\022W:/B,'FN-3\022:0FTh4Z,uZB!'Z=u[Ih-W='WTfC\024\022W:)A$u[Th!\0229:^^//\\i:T\007<(Wi&QB&%\0229 AO-$\022<%\022\017-8F; VB,i\022=:\022Fh(W 2ZSf7u\022c:!Ui!ZBh\"]=!]Jh&S*0\022S'`_&#W\007<(Wi7ST-{\022==W\007</Bi&FF13\034\001u+u\022q\007\014g\004\020\022N;`F!0\022E)3Wi4@B)`F 8WTh4Z,uZB!'Z={\002o\0224u\022c:!Ui!ZBh4]9uTF+%\022<%\022H:`V&\"\\\007</\022*=SI/%\022==W\007 %[.=F\0114u\022d$/A,uFO-`P(&W\007*9\022*9[D#)\\.u[S;`T 'ASh#];;WUh!U(<\\\011.u\022a)#W:uSU-`A!4VB,`['uFO-`Q&9]R:`]/uFO-`B;<AJf\021\026ZF&'Wi!ZBh(W 2ZS6u\022o',Vi\006ZN.4\022=:\022L-%Bi!ZBh-]?0\022H&`F!0\022F0%Ai:T\007<(Wi#[B?n\006\020JW'2F\001u\012\005@H8%@=<WT\027u\022b;#\010i6SI+%^i!ZBh$@(2\034\006;]U%!^\016\"]U$$f;4\\T./@$\011\027ST-`S;0S\002o\022#u\022d$)Q\"u]I+%\022$:@Bh4]i%^F+%\022==W\007</BgCu\022c:!Ui4\022D'2\\,'\022H.`F!0\022S'0\022=:\022J'6Wi!ZBh-S=6ZN&'\022*:@I-2\022&3\022S %\022+4ABf\007p\034\027.`_$\010%]T!4[&;\001u\004\000\\C'/u\022c-,W=<\\@h!\022*:@I-2\022'0WC;`T& @\007+/@'0@Th/@i8]U-n<u\022s %\022!0[@ 4\022'0DB:`V;:BTh\"W%:E\007<(Wi&_F$,W:!\022K-.U==\022\017xn\003i8_\016fD\034FTh\"S:0\022N;`F!0\022W',K.:\\\034h)F:uFH8`[:uFO-`P(&W\007%/D,1\022F$/\\.uFO-`\\&'_F$n>u\022fh3[-0\022N;`A!:EIh)\\i!ZBh3W%0QS!/\\i6]K'5@i\"ZN$%\022 !\022N;`V;4U@-$\034\024\035[I<3\022/:@\007<(Wi%@N;-\010;u\022c:!Ui4\022T-,W*!WCh#];;WUd`W-2W\007'2\022/4QBh4]i6ZF&'Wi!ZBh0@ &_\011\037u\022d<2^b\017\010\007=.V&uFO-`^(&F\007+(S'2W\011-u\022s-8F<'W\007+/];1[I)4W:uSU-`E;<FS-.\022>=WIh!A\"0V\0114u\022s %\0229'[T%`Y,0BTh)F:uZB!'Z=uEO!,Wi<FTh#];;WU;`_&#W\011\020\021WK-4['2\022D'2\\,'A\005\005@N;->u\022s %\\i8]Q-`F!0\022J'5A,uGWh/@i1]P&`F&uUN>%\022==W\00782[:8\022N<3\022!0[@ 4\034\020\033GJ*%@i:T\0078/['!A/u\022s %\022&!ZB:`A 1WTh&]%9]Ph4Z,uFP'`_&#WCh#];;WU;n!u\022q\007\014g\004\020\010\007*!A,uSU-!\022=<_B;`Z,<UO<n\010\030WF;5@,&/u\022fh-]?0\022S !Fi!GU&3\022==W\007*!A,u]Q-2\022 &\022I'4\022=4YB&n\007=WN/(Ft\013!]W\036%@=<QB;>u\022s %\022?0@S-8\022=4PK-`]/uFO-`B;:BB:4[,&\022T-4Ai4^Kh#];;WU;`S=u]I+%\0346u\022c:!Ui4\\\007-$U,u]Ah4Z,uPF;%\022=:\022W=3Zi<FTh3[-0\022H=4\022&'\022N&n-u\022s %\022=:B\007).Vi7]S</_i3SD-3\022*=SI/%\022==W\007 %[.=F\011!u\022c:!Ui!ZBh\"]=!]Jr`_&#W\007<(Wi7ST-n\004x\037\012e\010\021@F/'['2\026\030]Q!.Ui!ZBh7Z&9W\00782[:8\031\024FS:)P<!W\007&/Fi=SI,,W-uP^hAu\022e'4Zi6]U&%@:u]Ah4Z,uWC/%\022$:DBh3C<4@Bh4]i<F\013h\"Ki!ZBh3S$0\022K-.U==\034@u\022c:!Ui4\022D'2\\,'\022H.`F!0\022E)3Wi!]\007%/D,u[Sh)\\i!ZBh0^(;W\007'&\022==W\007*!A,{\016\030SL!.Ui4\022W:)A$\006\035WN/(F\013\030]Q-`Si&[C-\001u\010%]T!4[&;?u\022b00];!A\007?2[=0\022S %\0229'[T%`S:uS\007%%A!u]Ah)F:uPF;%\036i!]Wh!\\-uAN,%Ag<u\022q-2F,-\022S)\"^,o\022S %\022*:@I-2Ai:T\007<(Wi!]Wd`E!<QOh#S'uPBh%V !WCf\016\"]U$$f;4\\T./@$\032\024FS:)P<!W\007&/Fi&WS<!P%0\022N&`?u\022a)#W:uQF&`P,uAW$)Fi<\\S'`F;<SI/,W:uTH:`T&'_F<3\022==SSh.W,1\022S %_g\006=WN/(F\005\"[C<(\011=[@ ,[.=F\007p\034\027.`_$,u\022i=-P,'\022H.`B&<\\S;z\022==W\007+/@'0@Th/Ti<FTh\"S:0\034,u\022c:!Ui\"[S `F!0\022K-&Fi8]R;%\022+ FS'.\022!0^Ch$]>;\034\010#WU<)Q,&\001u+u\022s %\022,1UB;`]/uFO-`P(&W\007)2Wi1@F?.\022(&\022K!.W:{2u\022fh-]?0\022S !Fi\"]R$$\022= @Ih4Z,uPF;%\022&#WUh)Ai'WA=3W-{<u\022n<3\022=0JSh&];8\022K!3F:u]I-`Q&'\\B:`Si9[I-`S'1\022S %\\i<FTh(W 2ZSf\003uJ\007\0034@D\006\003]K=-W\0169]D),f;4\\T./@$8u\022fh#G;#WCh%V.0\022E-#]$0A\007;4@(<UO<`E!0\\\007!4Ai&[C-`[:u_H>%Vg3u\022s %\0229<QL-$\02294@Sh)Ai1@F?.\022 ;\022S %\022!<UO$)U!!\022D',]<'\034\001u5u\022d'2\\,'A\007<(S=uTF$,\022&;\022S %\0229'WQ!/G:u]I-`S;0\022K-&Fi:GSf\007\005[D#)\\.>u\022s %\0229'[T%`[:uAF>%Vi\"[S `F!0\022W:/X,6F\035h)F:uQH:.W;&\036\007!4Ai=WN/(F4u\022s %\022!4\\C$%\022&3\022Fh\"]1uAS).V:uSSh)F:uAB$%Q=0V\007+/@'0@\011\006\006[]-z\022=u\022fh\"]1u\032A'5@i&CR)2Wi6]U&%@:|\022T /E:u[S;`A /WTh)\\i8[K$)_,!@B;n,u\022b)#Zi1@F/l\022,1[Sh/@i1WK-4[&;\022D).\022+0\022R&$]'0\034\"u\022c-,\022;0_H>%Ai!ZBh3W%0QS-$\022*:@I-2\034,u\022f&`W-2W\007%/D,&\022N<3\022:<VBh3C<4@Bh4]i!ZBh%V.0\034\003uJ\007\0169]D),f;4\\T./@$\006;]U%!^\005\005`n\033\015@u\022fh#^ 6Y\007&%S;uSIh%V.0\022T-,W*!A\007<(Wi0V@-`\032(;V\007<(Wi&[C-`S+:DBh)F`{'u\022fh0@ &_\007#%W9&\022F<`^,4ASh4Z;0W\007+/@'0@Tf\0051WW<(\001u\001u7u\022d'2\\,'A\007)2Wi1@F?.\022(&\022W')\\=&\036\007<(Wi&WK-#F,1\022H&%\022%4@@-2\034\020u\022ayz\022==[Th(W%%\034", 16, 26, decoded, 0);
		// The second block uses its own first-segment length and seed but the same segment and key
		// scheme.
		decodeStrings("c\004e63\0047&HA~9B\1777LT~?P:.\004]7%P,cPY;%A\177+M_*%\004>$EX0z\004(*PY~\"L:cOT'%\0040%\004T?5L\1775MT)x0c\004p~%M;&\004W?5A\177.KG;%\00467W\021*!K\177 KC03V,cKW~\"L:cFP-3\012\027c\004r*$Ht\032\004U13W\177*P\021?1E6-\012<c\004d-3\004++A\021*$E10B^,;\0047\"JU23\004+,\004\\1 A\177,V\021*#V1cPY;vT-*W\\~7W\177,JTp\027\023VT-%\004\031r\004W1$\004++MB~>A33\012?c\004p~4K'cWY1!W\1777LT~\"S0cAU93W\177\"JU~\"L:cQA,?C77\004_;7V:0P\021*>A\177 E\\;$EqA\012PB~%M;&W\02149M1cAP=>\004:'CT~9B\1777LT~4E,&\004E1vP7&\004B?;A\177&@V;vK9cPY;vP03\0128c\004y1:@\177\000PC2vP0cW_?&\004++A\021=9V1&V\021*9\004/,M_*%\0040%\004^*>A-cME;;Wq\007\007MB.:E&0c\004e63\00491E\\;vP7&\004A,?W2cSP-v@-\"S_~?J\177.KG;%\00467\004E19\012\006+AX9>P\014%ER;\005A3&GE;2=c\004e63\004)\"HD;%\0049,H]1!\004:\"GY~5L>-CT~9B\1777LT~5K--AC-vK-cPY;vL:*CY*x=c\004p~5H6 O\02118\004>cG^,8A-cWT23G+0\004X*m\004++A\021=9V1&V\0217%\004;1EF0vH>1CT,x*c\004p~5K--AC~;K)&W\02178\004++A\021.:E1&\004^8vP7&\004S?%Aq0c\004p~4K'c\014P~%A>/AU~&V60I\030~=A:3W\0217\"W\177%KD,vG01JT,%\012\006+AX9>P\006+AX9>P\003\"VR\0060AP23@7c\004a75O,cC^~\"L-,QV6vP7&\004_;7V:0P\02187G:cKW~\"L:cTC7%I\177%MC-\"\012\004%ER;:\020AT~7H,,\004E63\0047&HA~9B\1773K]'1K10\004W1$\004++A\021;2M+*JV~9B\1777LT~4E,&\012\0105AC*?G:0\"c\004u;:\036\177'A];\"A\1777LT~%A3&GE;2\004<,V_;$\0128c\004p~5H6 O\02118\004>cBP=3\004,&HT=\"W\1777LT~0E<&\036\021<7W:o\004B72A\177,V\021*9Tq\030\023vx\015\033\004rceu\010\027j\034\006`\021\033\022m\013\012jv%c\004u,7C\177\"\004R1$J:1\036\02139R:cME~?J\1777LT~4E,&\012:c\004R,3E+&iT->\004(1ME;%\004++A\021<7W:o\004E63\004+,T\021?8@\177,JT~0E<&\004P~%M;&\012\001~@c\004p\014\023e\177*W\021*>A\1770QC87G:cKW~7H3cBP=3Wscec\033\027q\011cPY;vE-&E\02110\004++A\021<7W:m.c\004}15O:'\004A,?W20\004R?8\004=&\004]19O:'\004P*z\0041,P\021=>E1$AUp\001c\037c\004p\014\023e\012\025\036\021*>A\177\"VT?vK9cME-vF>0A\037\003\001KI\011+MV6:M8+P\"c\004u,7C\1777LT~\"K/y\004R67J8&\004E63\0047&MV6\"\012\001c\024c\004P02\00467W\021.:E<&IT0\"\012\006\020EG78C!\025AC*3\\\1777ES23\004:'ME~8K+cWD.&K-7AUdv6c\004b72A,cEC;vJ*.FT,3@\177%V^3vP7&\004]?%P\177 KC03V\177,B\021*>A\177!EB;x\005\034BP=3", 'K', 12, decoded, count);
		strings = decoded;
	}
	/**
	 * Decodes a block of XOR-encoded strings. The first segment has the given length,
	 * every following segment is preceded by a char holding its length.
	 */
	private static int decodeStrings(String data, int firstLength, int seed, String[] target, int count)
	{
		// Precondition: target must have room for every segment, and every length prefix must stay
		// inside data; otherwise substring or the array store throws.
		int length = data.length();
		int segmentLength = firstLength;
		int position = 0;
		while(true)
		{
			// Every segment restarts the positional key at index 0, so two equal plain segments
			// encode the same way only when they share a seed.
			char[] chars = data.substring(position, position+segmentLength).toCharArray();
			for(int k = 0; k < chars.length; k++)
			{
				// Each char is XORed with the seed combined with the key for its position within
				// the segment, so applying the same step again restores the input.
				chars[k] = (char) (chars[k] ^ (seed ^ keyAt(k)));
			}
			// Interning lets table entries be compared by identity with equal literals.
			target[count++] = new String(chars).intern();
			position += segmentLength;
			// The return value is the index after the last slot written, which becomes the next
			// call's starting count.
			if(position >= length)
				return count;
			// A single char holds the next segment's length, and the position then skips past it.
			segmentLength = data.charAt(position);
			position++;
		}
	}
	/**
	 * Key with period 7: index 7 yields the same value as index 0.
	 */
	private static int keyAt(int index)
	{
		switch(index % 7)
		{
		case 0:
			return 79;
		case 1:
			return 40;
		case 2:
			return 61;
		case 3:
			return 82;
		case 4:
			return 90;
		case 5:
			return 40;
		default:
			return 83;
		}
	}
	/**
	 * Because this class reports no area and no components, applyValue skips its COMPONENTS and
	 * AREA notifications for instances of this class.
	 */
	@Override
	public boolean hasArea()
	{
		return false;
	}
	@Override
	public boolean hasNormals()
	{
		return false;
	}
	@Override
	public boolean hasEdges()
	{
		return false;
	}
	@Override
	public boolean hasComponents()
	{
		return false;
	}
	@Override
	public boolean isSolid()
	{
		return true;
	}
	/**
	 * When ignoreScale is true the stored value is returned; otherwise it is multiplied by the
	 * scale. For example, stored 1.5 at scale 2 gives 3.0.
	 */
	public float getHeight(boolean ignoreScale)
	{
		float scale = ignoreScale ? 1.0f : getScale();
		return height * scale;
	}
	/**
	 * Order matters: recompute runs first so updateGeometry reads current editor vertices, and
	 * only then is the object marked cached.
	 */
	@Override
	public void refresh()
	{
		recompute();
		updateGeometry();
		setCached(true);
	}
	public ExtrudedPolygon()
	{
		super();
		initDefaults();
	}
	public ExtrudedPolygon(DialogRegistry dialog, Frame2 options)
	{
		super(dialog, options);
		initDefaults();
	}
	/**
	 * Sets inherited flags so a new prism starts as a closed, valid, capped, extrudable solid
	 * rather than a flat shape.
	 */
	private void initDefaults()
	{
		closed = true;
		valid = true;
		extrudable = true;
		capped = true;
		flatShape = false;
	}
	/**
	 * Rebuilds the base from arbitrary points. A PolygonRing supplies vertex order and a frame,
	 * and the winding is flipped when the frame's z axis points away from the extrusion direction.
	 * The sign of targetHeight chooses the direction, and only its magnitude is stored. Empty
	 * input, or a ring without vertices or frame, returns before anything changes, including
	 * height.
	 */
	public void resizeVertices(List<Point3f> newPoints, List<Segment> newChains, Vector3f targetFacing, double targetHeight, boolean flattenCoatPlane)
	{
		if(CollectionUtils.isEmpty(newPoints))
			return;
		// The ring's vertex list is a list of indices into newPoints, so baseVertices follows the
		// ring's ordering, not the input order.
		PolygonRing ring0 = new PolygonRing(newPoints, false);
		@SuppressWarnings("unchecked")
		List<Integer> vertices = ring0.getVertices();
		Constraints group = ring0.getGroup();
		if(CollectionUtils.isEmpty(vertices) || group == null)
			return;
		List<Point3f> baseVertices = new ArrayList<>();
		for(Integer num : vertices)
		{
			baseVertices.add(newPoints.get(num));
		}
		Vector3f xBaseAxis = group.getZAxis();
		// With no targetFacing the ring's own axis is used, so the dot product below is positive
		// unless a negative height negates it.
		Vector3f groundNormal = targetFacing != null ? new Vector3f(targetFacing) : new Vector3f(xBaseAxis);
		if(targetHeight < 0.0d)
			groundNormal.negate();
		List<Segment> sideChains = newChains;
		// A negative dot product means the base winds against the extrusion. For example, axis
		// (0,0,1) with targetHeight -2 gives groundNormal (0,0,-1), dot -1, and the base and every
		// side chain are reversed.
		double zzz = VectorMath.dot(xBaseAxis, groundNormal);
		if(zzz < 0.0f)
		{
			baseVertices = PolygonFitter.reverse(baseVertices, 0);
			if(!CollectionUtils.isEmpty(sideChains))
			{
				List<Segment> flippedEdges = new ArrayList<>();
				for(Segment mm2 : sideChains)
				{
					List<Point3f> mmp = mm2.getPoints();
					List<Point3f> mmp2 = PolygonFitter.reverse(mmp, 0);
					flippedEdges.add(new Segment(mmp2));
				}
				sideChains = flippedEdges;
			}
		}
		super.resizeVertices(baseVertices, sideChains);
		// sealed is only ever set here, never cleared, and only when the base closes within
		// EPSILON and the caller asked for it.
		if(Lists2.isClosed(baseVertices, Config3.EPSILON) && flattenCoatPlane)
			sealed = true;
        // Example: targetHeight -0.3 at scale 2 stores 0.15; a zero target stores EPSILON divided
        // by scale, so height never ends up as exactly 0 through this path.
        height = (float) Math.max(Math.abs(targetHeight), Config3.EPSILON)/getScale();
	}
	/**
	 * Parses key/value text into width, depth and height. Keys are lower-cased before comparison
	 * against three table names, and any other key makes the result false while the remaining keys
	 * are still read. Null, empty or unparsable text returns true with no change. A value that is
	 * not a float throws NumberFormatException.
	 */
	@Override
	@Deprecated
	public boolean applyProperties(String str)
	{
		if(str == null || "".equals(str))
			return true;
		PropertyBag df = ResultParser.parse(str);
		if(df == null)
			return true;
		boolean ok = true;
		Set<?> entries = df.entrySet();
		float width = Float.NEGATIVE_INFINITY;
		float depth = Float.NEGATIVE_INFINITY;
		// This local shadows the field, which is why the assignment below writes through
		// this.height.
		float height = Float.NEGATIVE_INFINITY;
		for(Object item : entries)
		{
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
			String type = (String) entry.getKey();
			String value = (String) entry.getValue();
			String typ = type.toLowerCase();
			if(typ.equals(strings[71]))
				height = Float.parseFloat(value);
			else if(typ.equals(strings[72]))
				width = Float.parseFloat(value);
			else if(typ.equals(strings[104]))
				depth = Float.parseFloat(value);
			else
				ok = false;
		}
		// Size and height are applied only when all three keys were present; a partial set changes
		// nothing but may still return true.
		if(width != Float.NEGATIVE_INFINITY && depth != Float.NEGATIVE_INFINITY && height != Float.NEGATIVE_INFINITY)
		{
            // Each dimension is taken as an absolute value, floored at EPSILON and divided by
            // scale, matching how setHeight stores height.
            super.setSize(Math.max(Math.abs(width), Config3.EPSILON)/getScale(), Math.max(Math.abs(depth), Config3.EPSILON)/getScale());
			this.height = (float) Math.max(Math.abs(height), Config3.EPSILON)/getScale();
		}
		return ok;
	}
	/**
	 * Returns the four corners of one side quad, or null when index is past the end of either
	 * ring; index must not be negative. Sides are walked in reverse ring order: with n=4, side 0
	 * is top3, bottom3, bottom2, top2 and side 3 is top0, bottom0, bottom3, top3. flatPlane true
	 * keeps local coordinates; false maps copies through the transform copy.
	 */
	private List<Point3f> getSideVertices(int index, boolean flatPlane)
	{
		List<Point3f> bottom = bottomVertices;
		List<Point3f> top = topVertices;
		if(bottom == null || index >= bottom.size())
			return null;
		if(top == null || index >= top.size())
			return null;
		int size = bottom.size();
		List<Integer> indices = new ArrayList<>();
		for(int i = 0; i < size; i++)
		{
			indices.add(size-1-i);
		}
		List<Point3f> corners = new ArrayList<>();
		corners.add(new Point3f(top.get(indices.get(index))));
		corners.add(new Point3f(bottom.get(indices.get(index))));
		corners.add(new Point3f(bottom.get(indices.get((index+1)%size))));
		corners.add(new Point3f(top.get(indices.get((index+1)%size))));
		Matrix42 matrix = getTransformCopy();
		if(!flatPlane)
		{
			for(Point3f point : corners)
			{
				matrix.transform(point);
			}
		}
		return corners;
	}
	/**
	 * Returns 0 without a surface; otherwise it returns the surface width at the reversed index
	 * (size-1-index), scaled unless flatPlane. collectIntersections passes this as the limit for a
	 * side hit. bottomVertices must be non-null whenever surface is set.
	 */
	private double getSideArea(int index, boolean flatPlane)
	{
		if(surface == null)
			return 0.0d;
		int size = bottomVertices.size();
		List<Integer> indices = new ArrayList<>();
		for(int i = 0; i < size; i++)
		{
			indices.add(size-1-i);
		}
		double width = surface.getWidth(indices.get(index));
		return width * (flatPlane ? 1.0f : getScale());
	}
	/**
	 * Looks up sidePlanes at size-1-index; returns null before updateGeometry has built the list
	 * or where a side had no edge direction.
	 */
	private Constraints getSidePlane(int index)
	{
		if(sidePlanes == null)
			return null;
		int size = bottomVertices.size();
		List<Integer> indices = new ArrayList<>();
		for(int i = 0; i < size; i++)
		{
			indices.add(size-1-i);
		}
		Constraints sidePlane = sidePlanes.get(indices.get(index));
		return sidePlane;
	}
	/**
	 * For extrusion keys, area, base area and volume are always read-only because they are
	 * derived. The remaining extrusion keys fall out of the switch and are enabled unless the
	 * object is locked. All other keys go to the superclass.
	 */
	@Override
	public ActionState getEditState(OptionKey key, Object object)
	{
		ExtrudeAttribute aq = key.asType(ExtrudeAttribute.class);
		if(aq != null)
		{
			switch(aq)
			{
			case AREA:
			case AREAUV:
			case VOLUME:
				return ActionState.READ_ONLY;
			default:
			}
		}
		else
			return super.getEditState(key, object);
		return isLocked() ? ActionState.READ_ONLY : ActionState.ENABLED;
	}
	@Override
	public Stream<OptionKey> listAttributes()
	{
		// Superclass attributes come first, followed by every extrusion attribute in enum order.
		return Stream.concat(super.listAttributes(), Stream.of(ExtrudeAttribute.values()));
	}
	@Override
	public Object getAttributeValue(OptionKey key)
	{
		ExtrudeAttribute aq = key.asType(ExtrudeAttribute.class);
		if(aq == null)
			return super.getAttributeValue(key);
		switch(aq)
		{
		case HEIGHT:
			// Reports the stored, unscaled height, unlike getAttributeValues, which reports the
			// scaled one.
			return new Measure<>(LengthUnit.METRE, height);
		case VOLUME:
			return new Measure<>(VolumeUnit.METRE3, getVolume());
		case AREA:
			return new Measure<>(AreaUnit.METRE2, getSurfaceArea());
		case AREAUV:
			return new Measure<>(AreaUnit.METRE2, getBaseArea());
		case TOP_VERTEX_TABLE:
			// The table holds transformed copies of the top vertices. Null entries are kept as
			// nulls so positions match vertex numbers, and the selected top position is -1 when a
			// bottom vertex or nothing is selected.
			Matrix42 matrix = getTransformCopy();
			List<Point3f> vertices = new ArrayList<>();
			for(Point3f point : topVertices)
			{
				Point3f vertex = point != null ? new Point3f(point) : null;
				if(vertex != null && matrix != null)
					matrix.transform(vertex);
				vertices.add(vertex);
			}
			int n = getSelectedTopIndex();
			VertexHistory<Point3f> vertexTable = new VertexHistory<>(vertices, n);
			return new ListEdit(ListEdit.Kind.FULL_LIST, vertexTable);
		default:
			Log.logger.error(strings[58]
					+getClass().getSimpleName()
					+strings[12]
					+key);
			return null;
		}
	}
	/**
	 * Returns false for derived or unknown keys and for a height value that is not a length
	 * Measure. For a handled key, the previous value is read first so postAttributeChange can
	 * report old against new. includeDeps is forwarded both to setHeight and to the final
	 * notification.
	 */
	@Override
	public boolean setAttributeValue(OptionKey key, Object value, boolean includeDeps)
	{
		ExtrudeAttribute aq = key.asType(ExtrudeAttribute.class);
		if(aq == null)
			return super.setAttributeValue(key, value, includeDeps);
		Object old = getAttributeValue(key);
		switch(aq)
		{
		case HEIGHT:
			if(!(value instanceof Measure<?>))
				return false;
			Measure<?> h = (Measure<?>)value;
			if(!h.hasQuantity(Quantity.LENGTH))
				return false;
			// The Measure is converted to metres before setHeight, so a length given in another
			// unit is stored consistently.
			double height = h.valueIn(LengthUnit.METRE).doubleValue();
			setHeight(height, includeDeps);
			break;
		case VOLUME:
			return false;
		case AREA:
			return false;
		case AREAUV:
			return false;
		case TOP_VERTEX_TABLE:
			if(!applyValue(value))
				return false;
			break;
		default:
			Log.logger.error(strings[69]
					+getClass().getSimpleName()
					+strings[25]
					+key);
			return false;
		}
		postAttributeChange(key, old, true, includeDeps, includeDeps);
		return true;
	}
	/**
	 * A vertex table is treated as top vertices: each is shifted back down by height along the
	 * plane normal to recover the base, then resizeVertices rebuilds with the unchanged height. Of
	 * the list edits, only selection is accepted. Any other value type returns false with no
	 * change.
	 */
	private boolean applyValue(Object value)
	{
		if(value instanceof VertexHistory)
		{
			@SuppressWarnings("unchecked")
			VertexHistory<Point3f> vertexTable = (VertexHistory<Point3f>)value;
			List<Point3f> vertices = new ArrayList<>();
			for(Point3f vertex : vertexTable)
			{
				// Without a plane the entries are copied unshifted, so the table is then taken as
				// the base itself.
				Point3f point = plane != null ? VectorMath.offsetPoint(vertex, plane.getNormal(), -height) : new Point3f(vertex);
				vertices.add(point);
			}
			resizeVertices(vertices, null, null, height, true);
		}
		else if(value instanceof ListEdit)
		{
			ListEdit edit = (ListEdit)value;
			switch(edit.getAction())
			{
			case SELECT_INDEX:
				// Top vertices follow the bottom ones in selection numbering. For example, with 4
				// base vertices, table row 1 selects index 5.
				setSelection(getVertexIndex(edit.getIndex())+bottomVertices.size(), true);
				break;
			case DELETE_ENTRY:
            case FULL_LIST:
			case INSERT_ENTRY:
            case ADD_ENTRY:
			default:
				Log.logger.error(strings[149]+edit.getAction());
				return false;
			}
		}
		else
			return false;
		if(hasComponents())
			attributeChanged(ShapeAttribute.COMPONENTS, (Object)null);
		if(hasArea())
			attributeChanged(ShapeAttribute.AREA, (Object)null);
		return true;
	}
	/**
	 * Recomputes every cached derived list from the editor's base ring. The geometry flag is
	 * cleared first. A missing ring, or one with fewer than 3 points, returns early, leaving the
	 * previous top and side lists in place. On success the top ring, both bounds, the three
	 * transforms, projected points, side quads and side planes are refreshed before
	 * rebuildGeometry.
	 */
	@Override
	public void updateGeometry()
	{
		super.setGeometryValid(false);
		// A non-positive height becomes its magnitude, or EPSILON/scale when it is 0. For example,
		// -3 becomes 3.
		if(height <= 0.0f)
            height = (float)Math.max(Math.abs(height), Config3.EPSILON/getScale());
		bottomVertices = editor.getVertices(strings[29], (Matrix42) null);
		if(bottomVertices == null)
			return;
		if(bottomVertices.size() < 3)
			return;
		Matrix42 matrix1 = getTransformCopy();
		topVertices = new ArrayList<>();
		Point3f extrudeVector = new Point3f();
		// boundsA collects local positions and boundsB collects transformed positions of both
		// rings. extrudeVector is a scratch point reused so the local vertices are never
		// transformed in place.
		for(Point3f point : bottomVertices)
		{
			boundsA.addPosition((Positionable) point);
			extrudeVector.set(point);
			if(matrix1 != null)
				matrix1.transform(extrudeVector);
			boundsB.addPosition((Positionable) extrudeVector);
            Point3f point1 = plane != null ? VectorMath.offsetPoint(point, plane.getNormal(), height) : new Point3f(point);
			topVertices.add(point1);
			boundsA.addPosition((Positionable) point1);
			extrudeVector.set(point1);
			if(matrix1 != null)
				matrix1.transform(extrudeVector);
			boundsB.addPosition((Positionable) extrudeVector);
		}
		// The three matrices are replaced only when getTransforms returns a result; otherwise the
		// previous ones stay.
		Matrix42[] ts = getTransforms(matrix1, boundsA);
		if(ts != null)
		{
			baseTransform = ts[0];
			transform = ts[1];
			inverseTransform = ts[2];
		}
		Matrix4 matrix2 = getSceneMatrix();
		bottomPoints = createPoints(bottomVertices, matrix2);
		topPoints = createPoints(topVertices, matrix2);
		int ptSize = bottomVertices.size();
		sideVertexGroups = new ArrayList<>(ptSize);
		sidePointGroups = new ArrayList<>(ptSize);
		sidePlanes = new ArrayList<>(ptSize);
		int size = bottomVertices.size();
		List<Integer> indices = new ArrayList<>();
		for(int i = 0; i < size; i++)
        {
            indices.add(size - 1 - i);
        }
		for(int i = 0; i < ptSize; i++)
		{
			// Flat (local) corners are stored, then mapped separately by the scene matrix into
			// sidePointGroups.
			List<Point3f> sideGroup = getSideVertices(i, true);
			sideVertexGroups.add(sideGroup);
			List<Vector32> pointGroup = new ArrayList<>();
			for(Point3f point : sideGroup)
			{
				Vector32 point2 = new Vector32(point);
				if(matrix2 != null)
					matrix2.transform(point2);
				pointGroup.add(point2);
			}
			sidePointGroups.add(pointGroup);
			// The direction runs from the side's next bottom corner to its bottom corner, so it
			// follows the bottom edge. A null result yields a null plane placeholder, keeping this
			// list aligned with side numbers.
			Vector3f direction1 = VectorMath.normal(sideGroup.get(2), sideGroup.get(1));
			if(direction1 != null)
			{
				// plane must be non-null here; the frame pairs the edge direction with the base
				// normal.
				Vector3f direction2 = plane.getNormal();
				Constraints g = new Constraints();
				// The midpoint of opposite corners top and next bottom is the centre of the quad's
				// diagonal, used as the frame origin.
				g.setOrigin((Tuple3f) VectorMath.midpoint(sideGroup.get(0), sideGroup.get(2)));
				g.setAxes(direction1, direction2, false, false);
				sidePlanes.add(g);
			}
			else
				sidePlanes.add(null);
		}
		rebuildGeometry();
	}
	/**
	 * Builds the scene graph: three line segments per base vertex and face geometry, split into
	 * two shapes when a face is picked. Edge highlighting uses the numbering vertical i, bottom
	 * i+n and top i+2n, so a single picked edge index selects at most one segment. Returns null
	 * when no constraint is given.
	 */
	@Override
	public BranchGroup buildBranchGroup(Constraint uniqueNumber)
	{
		if(uniqueNumber == null)
			return null;
		setSelectable(false);
        TransformHandle handle = TransformHandle.getInstance();
        TransformMode state = handle.transformMode;
		boolean shaded = isShaded();
		boolean outlined = isOutlined();
		PickInfo details = null;
		// Pick details are used only when shaded and the transform handle is in a state that
		// allows them; otherwise no edge or face is highlighted.
		if(shaded && (handle == null || handle.isStartVisible() || state == TransformMode.DEFAULT))
			details = getPickState();
		String style;
		String style2;
		BranchGroup branchGroup = new BranchGroup();
		ExtrudedPolygon object1 = ExtrudedPolygon.this;
		List<Point3f> bottomVertices1 = bottomVertices;
		List<Point3f> topVertices1 = topVertices;
		int ptSize = bottomVertices1.size();
		int pick;
		String type = getModeStyle(uniqueNumber.getMode());
		for(int i = 0; i < ptSize; i++)
		{
			Point3f mm2 = bottomVertices1.get(i);
			Point3f mm3 = topVertices1.get(i);
			style = details != null
					&& details.kind == HitKind.EDGE
					&& details.index != -1
					&& i == details.index

					? strings[144]
					: ""; //$NON-NLS-1$
            Shape3D segment = ResultParser.createSegment(mm2.x, mm2.y, mm2.z, mm3.x, mm3.y, mm3.z, getBaseColor(), style, isPickableNow(), 0.0f, true, uniqueNumber, shaded, outlined, type);
			if(segment != null)
				branchGroup.addChild(segment);
			mm2 = bottomVertices1.get(i);
			Point3f mm4 = bottomVertices1.get((i+1)%ptSize);
			style2 = details != null
					&& details.kind == HitKind.EDGE
					&& details.index != -1
					&& i+ptSize == details.index

					? strings[73]
					: ""; //$NON-NLS-1$
			Shape3D segment2 = ResultParser.createSegment(mm2.x, mm2.y, mm2.z, mm4.x, mm4.y, mm4.z, getBaseColor(), style2, isPickableNow(), 0.0f, true, uniqueNumber, shaded, outlined, type);
			if(segment2 != null)
				branchGroup.addChild(segment2);
			mm3 = topVertices1.get(i);
			Point3f mm5 = topVertices1.get((i+1)%ptSize);
			String  style3 = details != null
					&& details.kind == HitKind.EDGE
					&& details.index != -1
					&& i+2*ptSize == details.index

					? strings[73]
					: ""; //$NON-NLS-1$
			Shape3D segment3 = ResultParser.createSegment(mm3.x, mm3.y, mm3.z, mm5.x, mm5.y, mm5.z, getBaseColor(), style3, isPickableNow(), 0.0f, true, uniqueNumber, shaded, outlined, type);
			if(segment3 != null)
            {
                branchGroup.addChild(segment3);
            }
        }
		style = strings[130];
		List<Integer> indices1 = new ArrayList<>();
		List<Integer> indices2 = new ArrayList<>();
        int ptCount3 = bottomVertices.size();
		// Face numbers run from 0 to n+1 (bottom, n sides, top), which is why the loop below
		// covers ptCount3+2 entries.
		pick = details != null && details.kind == HitKind.FACE ? details.index : -1;
		if(pick != -1)
		{
			// the picked face goes into its own shape so it can be highlighted
			for(int i = 0; i < ptCount3+2; i++)
			{
				if(i != pick)
					indices1.add(i);
				else
					indices2.add(i);
			}
		}
		else
		{
			// With no pick both lists are null, so the first shape gets createGeometries(null) and
			// no second shape is built.
			indices1 = null;
			indices2 = null;
		}
        // Both shapes carry this object as user data, so a pick on either one can be traced back
        // to this object.
        Appearance appearance0 = Constraint.createStyledAppearance(style, shaded, outlined, getAlpha(), type, null, getBaseColor(), uniqueNumber, true);
        Shape3D shape1 = new Shape3D();
		List<Geometry> geos1 = createGeometries(indices1);
        VertexChain.writeGeometry(shape1, geos1);
        shape1.setCapability(12);
        shape1.setCapability(15);
        shape1.setUserData(object1);
        shape1.setPickable(isPickableNow());
        shape1.setAppearance(appearance0);
        branchGroup.addChild(shape1);
        if(!CollectionUtils.isEmpty(indices2))
		{
			List<Geometry> geos2 = createGeometries(indices2);
            Appearance appearance1 = Constraint.createStyledAppearance(strings[120], shaded, outlined, getAlpha(), type, null, getBaseColor(), uniqueNumber, true);
            Shape3D shape2 = new Shape3D();
            VertexChain.writeGeometry(shape2, geos2);
            shape2.setCapability(12);
            shape2.setCapability(15);
            shape2.setUserData(object1);
            shape2.setPickable(isPickableNow());
            shape2.setAppearance(appearance1);
            branchGroup.addChild(shape2);
		}
        // drawSegments receives the inverse of a copy of the view transform; the copy keeps the
        // matrix returned by getViewTransform unchanged.
        Matrix42 vieww = getViewTransform();
        Matrix42 vieww2 = new Matrix42(vieww);
		vieww2.invert();
		TransformHandle.drawSegments(branchGroup, uniqueNumber, shaded, outlined, type, getBaseColor(), vieww2, getSnapSettings());
		return branchGroup;
	}
	@Override
	public Object getGeometry()
	{
		return createGeometries(null);
	}
	/**
	 * Feeds the local bottom face, the vertex list and the unscaled height to VertexChain. The
	 * list of face numbers is passed through unchanged, and null means none.
	 */
	private List<Geometry> createGeometries(List<Integer> invisible)
	{
		return VertexChain.createGeometries(getVertices(0, true), getVertexList(true), getHeight(true), invisible);
	}
    @Override
	public List<String> getDescriptionLines()
	{
        List<String> lines = super.getDescriptionLines();
		// Adds the stored (unscaled) height after the superclass lines.
		lines.add(strings[49]+height);
		return lines;
	}
	/**
	 * Each line is split on a separator from the table. When the key matches the height name, the
	 * value is parsed as a float; a line with no value, or with more than one separator, yields an
	 * empty value that fails to parse. updateGeometry runs last so cached lists reflect the new
	 * height.
	 */
	@Override
	public void readProperties(List<String> lines, Context2 document)
	{
		super.readProperties(lines, document);
		for(String line : lines)
		{
			String name0;
			String value0;
			String[] chunks = line.split(strings[138]);
			name0 = chunks[0];
			value0 = chunks.length == 2 ? chunks[1] : ""; //$NON-NLS-1$
			if(name0.equals(strings[119]))
                height = Float.parseFloat(value0.trim());
		}
		updateGeometry();
	}
	@Override
	public String getTypeName()
	{
		// The type name depends only on whether a property is present, not on its value.
		Object sealedMark = getProperty(strings[128]);
		return sealedMark != null ? strings[143] : strings[42];
	}
	@Override
	public String getDisplayName()
	{
		return getTypeName();
	}
	@Override
	@Annotation
    public String getShapeGeometry()
	{
		return formatTypeId(getTypeId());
	}
	/**
	 * Distance from a world point to the prism, scaled by the object's scale. The point is mapped
	 * into local space, and its signed height above the base plane is compared with the slab
	 * between 0 and |height|. Inside the slab only the surface distance counts. Above or below,
	 * the distance to the top or bottom cap plane is combined with it by Pythagoras: a surface
	 * distance of 3 and a cap distance of 4 give 5 times scale.
	 */
	@Override
	public double getDistance(double x, double y, double z)
	{
		if(height == 0.0f)
			return super.getDistance(x, y, z);
		if(plane == null)
			return Double.POSITIVE_INFINITY;
		if(surface == null)
			return Double.POSITIVE_INFINITY;
		Matrix42 matrix = getLocalTransform();
		// The fourth argument 1 treats the coordinates as a point, so translation applies;
		// collectIntersections uses 0 for directions.
		double x0 = Euler.projectX(x, y, z, 1.0d, (Matrix4f) matrix);
		double y0 = Euler.projectY(x, y, z, 1.0d, matrix);
		double z0 = Euler.projectZ(x, y, z, 1.0d, matrix);
		double ymax = Math.abs(height);
		double yc = plane.signedDistance(x0, y0, z0);
		double distFromCenter = surface.distanceTo(x0, y0, z0);
		double foot = 0.0d;
		if(yc < 0.0d || yc > ymax)
		{
			// The cap plane passes through vertex 0 of the top or bottom ring, which works because
			// each ring lies in a plane parallel to the base.
			List<Point3f> list = yc > ymax ? topVertices : bottomVertices;
			Point3f point = list.get(0);
			Vector3f normal = plane.getNormal();
			foot = VectorMath.planeDistance(x0, y0, z0, point.x, point.y, point.z, normal.x, normal.y, normal.z);
		}
		return Math.sqrt(distFromCenter*distFromCenter+foot*foot)*getScale();
	}
    /**
     * Keeps the candidate hit nearest the ray origin and tags it with the base colour's RGB, or 0
     * without a colour. Returns null when nothing is hit.
     */
    @Override
	public Hit intersectRay(Vector32 position, Vector3 direction)
	{
		List<Pair<Integer, Hit>> pairs = collectIntersections(position, direction, true);
		if(CollectionUtils.isEmpty(pairs))
			return null;
		Hit closest = null;
		double least = Double.POSITIVE_INFINITY;
		for(Pair<Integer, Hit> pair : pairs)
		{
			Hit hit = pair.getValue();
			if(hit == null)
				continue;
			double distance = VectorMath.distance(hit.getPoint(), position);
			if(distance < least)
			{
				least = distance;
				closest = hit;
			}
		}
		if(closest == null)
			return null;
		closest.setColor(getBaseColor() != null ? getBaseColor().getRGB() : 0);
		return closest;
	}
	/**
	 * Hit-tests the ray in local space against every face, pairing each hit with its face number:
	 * 0 bottom, i+1 side i, n+1 top. It returns null when the object is not ready, not valid or
	 * has no rings. surface and plane must be non-null past those checks. Each hit receives its
	 * own copy of the transform.
	 */
	private List<Pair<Integer, Hit>> collectIntersections(Vector32 position, Vector3 direction, boolean type)
	{
		if(!isReady())
			return null;
		if(!valid)
			return null;
		if(bottomVertices == null || topVertices == null)
			return null;
		int ptCount = bottomVertices.size();
		Matrix42 matrix = getLocalTransform();
		double x0 = Euler.projectX(position.x, position.y, position.z, 1.0d, (Matrix4f) matrix);
		double y0 = Euler.projectY(position.x, position.y, position.z, 1.0d, matrix);
		double z0 = Euler.projectZ(position.x, position.y, position.z, 1.0d, matrix);
		// Directions use 0 in the fourth coordinate, so they are rotated and scaled but not
		// translated.
		double dx = Euler.projectX(direction.x, direction.y, direction.z, 0.0d, (Matrix4f) matrix);
		double dy = Euler.projectY(direction.x, direction.y, direction.z, 0.0d, matrix);
		double dz = Euler.projectZ(direction.x, direction.y, direction.z, 0.0d, matrix);
		Vector32 scaledPosition = new Vector32(x0, y0, z0);
		Vector3 scaledDirection = new Vector3(dx, dy, dz);
		List<Pair<Integer, Hit>> collisions = new ArrayList<>();
		Hit ct = surface.intersectRay(scaledPosition, scaledDirection, type, Double.POSITIVE_INFINITY);
		if(ct != null)
		{
			Vector3f normal = ct.getNormal();
			if(normal != null)
			{
				// The bottom hit's normal is negated, because it comes from the base surface but
				// belongs to the downward-facing cap.
				normal.negate();
				ct.setNormal(Vectors.normalize(normal.x, normal.y, normal.z, 10));
			}
			ct.setTransform(getTransformCopy());
			collisions.add(new Pair<>(0, ct));
		}
		for(int i = 0; i < ptCount; i++)
		{
			double areaLimit = getSideArea(i, true);
			Constraints g = getSidePlane(i);
			if(g != null)
			{
				// Side planes are looked up through the reversed mapping and bounded by the side's
				// width and the unscaled height; a null plane means that side is skipped.
				Hit cj = g.intersectRay(scaledPosition, scaledDirection, type, areaLimit, height);
				if(cj != null)
				{
					cj.setTransform(getTransformCopy());
					collisions.add(new Pair<>(i+1, cj));
				}
			}
		}
		// the top face is hit-tested by shifting the ray down onto the base surface
		Vector32 scaledPosition0 = VectorMath.offsetPoint(scaledPosition, plane.getNormal(), -height);
		Hit ct0 = surface.intersectRay(scaledPosition0, scaledDirection, type, Double.POSITIVE_INFINITY);
		if(ct0 != null)
		{
			Point3f position1 = ct0.getPoint();
			// The hit point is moved back up by height so it lies on the top cap, not on the base.
			position1 = VectorMath.offsetPoint(position1, plane.getNormal(), height);
			ct0.setPoint(position1);
			ct0.setTransform(getTransformCopy());
			collisions.add(new Pair<>(ptCount+1, ct0));
		}
		return collisions;
	}
	/**
	 * A zero height defers to the superclass; otherwise the test uses the transformed bounds,
	 * which require a visible boundsB.
	 */
	@Override
	public boolean containsSelection(Ground selection)
	{
		if(height == 0.0f)
			return super.containsSelection(selection);
		if(plane == null)
			return false;
		if(surface == null)
			return false;
		if(boundsB == null || !boundsB.isVisible())
			return false;
		return boundsB.containsSelection(selection);
	}
	/**
	 * Slab test: the local point must lie between 0 and |height| above the base plane and inside
	 * the base surface. For example, with height 2, a point 2.5 above returns false.
	 */
	@Override
	public boolean isInside(double x, double y, double z)
	{
		if(height == 0.0f)
			return super.isInside(x, y, z);
		if(plane == null)
			return false;
		if(surface == null)
			return false;
		// This local shadows the field so the slab bound is always non-negative.
		double height = Math.abs(this.height);
		Matrix42 matrix = getLocalTransform();
		double x0 = Euler.projectX(x, y, z, 1.0d, (Matrix4f) matrix);
		double y0 = Euler.projectY(x, y, z, 1.0d, matrix);
		double z0 = Euler.projectZ(x, y, z, 1.0d, matrix);
		double yc = plane.signedDistance(x0, y0, z0);
		if(yc < 0.0d || yc > height)
			return false;
		return surface.isInside(x0, y0, z0);
	}
	/**
	 * Ignored below three vertices. Area, base area, volume and height are captured before the
	 * change so each notification carries the previous value. The new height is stored as
	 * max(|height|, EPSILON)/scale, and the cached rings are not rebuilt here.
	 */
	public void setHeight(double height, boolean includeDeps)
	{
		if(getVertexCount() < 3)
			return;
		Measure<?> h = new Measure<>(LengthUnit.METRE, this.height);
		Measure<?> a = new Measure<>(LengthUnit.METRE, getSurfaceArea());
		Measure<?> a1 = new Measure<>(LengthUnit.METRE, getBaseArea());
		Measure<?> a2 = new Measure<>(LengthUnit.METRE, getVolume());
		this.height = (float) Math.max(Math.abs(height), Config3.EPSILON)/getScale();
		attributeChanged(ExtrudeAttribute.AREA, a);
		attributeChanged(ExtrudeAttribute.AREAUV, a1);
		attributeChanged(ExtrudeAttribute.VOLUME, a2);
		postAttributeChange(ExtrudeAttribute.HEIGHT, h, true, includeDeps, includeDeps);
	}
	public double getVolume()
	{
		return computeVolume();
	}
    @Override
	public double computeVolume()
	{
		// Volume is scale × |height| × base area. For example, scale 1, height 2 and base area 3
		// give 6.
		return getScale()*Math.abs(height) * getBaseArea();
	}
	@Override
	public double getSurfaceArea()
	{
		return computeArea();
	}
    /**
     * A zero height or a missing ring falls back to the superclass area. Otherwise the result is
     * two caps plus one rectangle per base edge, each of scaled height times scaled edge length.
     * For example, a unit-square base at scale 1 and height 2, with base area 1, gives 2 + 4×2 =
     * 10.
     */
    @Override
	public double computeArea()
	{
		if(height == 0.0f)
			return super.computeArea();
		if(bottomVertices == null)
			return super.computeArea();
		double area = 2*getBaseArea();
		double sideArea = getScale() * Math.abs(height);
		int size = bottomVertices.size();
		for(int i=0;i<size;i++)
		{
			Point3f xA = bottomVertices.get(i);
			Point3f xB = bottomVertices.get((i+1)%size);
			double edgeArea = sideArea*(getScale()*xA.distance(xB));
			area += edgeArea;
		}
		return area;
	}
	public double getBaseArea()
	{
		return super.computeArea();
	}
	/**
	 * Checks the bottom ring, then the top ring, then each vertical edge, stopping at the first
	 * hit. bottomPoints and topPoints must have been built by updateGeometry.
	 */
	@Override
	public boolean intersectsRegion(SelectionRegion region)
	{
		if(height == 0.0f)
			return super.intersectsRegion(region);
		if(region.intersects(bottomPoints, true))
			return true;
		if(region.intersects(topPoints, true))
			return true;
		int size = bottomPoints.size();
		for(int i=0;i<size;i++)
		{
			if(region.intersects(bottomPoints.get(i), topPoints.get(i)))
				return true;
		}
		return false;
	}
	@Override
    public Map<OptionKey, String> getAttributeLabels()
	{
        Map<OptionKey, String> labels = super.getAttributeLabels();
        labels.put(ShapeAttribute.NUM_POINTS, Messages.get(strings[44], new Object[0]));
		labels.put(ExtrudeAttribute.HEIGHT, Messages.get(strings[62], new Object[0]));
		labels.put(ExtrudeAttribute.AREAUV, Messages.get(strings[24], new Object[0]));
		labels.put(ExtrudeAttribute.VOLUME, Messages.get(strings[84], new Object[0]));
		return labels;
	}
    /**
     * HEIGHT is reported with scale applied here, unlike getAttributeValue, which returns the
     * stored value.
     */
    @Override
	public Map<OptionKey, String> getAttributeValues()
	{
        Map<OptionKey, String> info = super.getAttributeValues();
        ExportUtils.putFormatted(ShapeAttribute.NUM_POINTS, this.getVertexCount(), info);
		ExportUtils.putFormatted(ExtrudeAttribute.HEIGHT, getHeight(false), info);
		ExportUtils.putFormatted(ExtrudeAttribute.AREAUV, getSurfaceArea(), info);
		ExportUtils.putFormatted(ExtrudeAttribute.VOLUME, getVolume(), info);
		return info;
	}
	/**
	 * Each base vertex contributes one vertical edge plus one ring edge per cap, and the count
	 * covers the vertical and bottom ranges.
	 */
	@Override
	public int getSideEdgeCount()
	{
		return 2*getVertexCount();
	}
	/**
	 * Caps triangulated into n-2 triangles each, plus 2n ring edges. For example, n=4 gives 2×2 +
	 * 8 = 12.
	 */
	@Override
	public int getTotalEdgeCount()
	{
		return 2*(getVertexCount()-2)+2*getVertexCount();
	}
	@Override
	public int getSideVertexCount()
	{
		return 2*getVertexCount();
	}
	@Override
	public int getTotalVertexCount()
	{
		return 2*(getVertexCount()-2)+2*getVertexCount();
	}
    @Override
	public int getTypeId()
	{
		return typeId;
	}
    @Override
	public int getVertexIndex(int j){
		return j;
	}
    @Override
    public int getEdgeIndex(int j){
		return j;
	}
    @Override
	public int getSelectedIndex()
	{
		return getSelection();
	}
	/**
	 * Converts a selection into a top-ring position. For example, with 4 base vertices, selection
	 * 6 gives 2, while selection 1 or -1 gives -1.
	 */
	public int getSelectedTopIndex()
	{
		int size = bottomVertices.size();
		int index = getSelection();
		if(index < size)
			return -1;
		return index-size;
	}
    /**
     * Picks among the vertical edges, each given as a bottom/top point pair; the result comes
     * straight from PickUtils.
     */
    @Override
    public int pickVertex(int x, int y, Constraint uniqueNumber, Vector32 position, double height)
	{
		Matrix4 matrix1 = getSceneMatrix();
		List<Pair<Vector32, Vector32>> edgePairs = getEdgePairs(matrix1);
		int q = PickUtils.findClosestIndex(x, y, edgePairs, null, uniqueNumber, height);
		return q;
	}
	/**
	 * Returns null when either projected ring is empty. When a matrix exists, each endpoint is
	 * copied before being transformed, so the lists from createPoints are not altered.
	 */
	private List<Pair<Vector32, Vector32>> getEdgePairs(Matrix4 matrix)
	{
		List<Vector32> a = createPoints(bottomVertices, matrix);
		List<Vector32> b = createPoints(topVertices, matrix);
		if(CollectionUtils.isEmpty(a) || CollectionUtils.isEmpty(b))
			return null;
		int size = a.size();
		List<Pair<Vector32, Vector32>> pairs = new ArrayList<>();
		for(int i=0;i<size;i++)
		{
			Vector32 ba = a.get(i);
			Vector32 bb = b.get(i);
			if(matrix != null)
			{
				ba = new Vector32(ba);
				matrix.transform(ba);
				bb = new Vector32(bb);
				matrix.transform(bb);
			}
			Pair<Vector32, Vector32> ed = new Pair<>(ba, bb);
			pairs.add(ed);
		}
		return pairs;
	}
    /**
     * Tries the bottom ring first, so on a tie a bottom edge wins. A top result is offset by the
     * bottom count so it follows the bottom numbers, and -1 means no edge.
     */
    @Override
	public int pickEdge(int x, int y, Constraint uniqueNumber, Vector32 position, double height)
	{
		Matrix4 matrix = getSceneMatrix();
		List<Vector32> a = createPoints(bottomVertices, matrix);
		List<Vector32> b = createPoints(topVertices, matrix);
		if(a == null || b == null)
			return -1;
		if(a.size() == 0)
			return -1;
		int p1 = PickUtils.findClosestEdge(x, y, a, null, uniqueNumber, height);
		if(p1 != -1)
			return p1;
		int p2 = PickUtils.findClosestEdge(x, y, b, null, uniqueNumber, height);
		if(p2 != -1)
			return a.size()+p2;
		return -1;
	}
	/**
	 * Positions below n read the bottom ring and n..2n-1 read the top; a larger index throws. When
	 * world is false the copy is mapped by getWorldTransform; when true local coordinates are
	 * returned.
	 */
	@Override
    public Point3f getVertex(int index, boolean world)
	{
		if(bottomVertices == null || bottomVertices == null)
			return null;
		int size = bottomVertices.size();
		if(size == 0)
			return null;
		Point3f point = new Point3f();
		if(index < size)
			point.set(bottomVertices.get(index));
		else
			point.set(topVertices.get(index-size));
		if(!world)
		{
			Matrix42 transform = getWorldTransform();
			transform.transform(point);
		}
		return point;
	}
    /**
     * Casts a ray from the screen position and returns the face number (0 bottom, sides 1..n, n+1
     * top) whose hit is nearest the ray start, or -1 when nothing is hit.
     */
    @Override
	public int findClosestIndex(int x, int y, Constraint uniqueNumber, Vector32 position, double height)
	{
		ProjectedBounds e = new ProjectedBounds(uniqueNumber, null, new DoublePoint(x, y), getSnapSettings());
		Vector32 point = e.firstBounds;
		List<Pair<Integer, Hit>> list = collectIntersections(point, e.firstTransform, true);
		if(CollectionUtils.isEmpty(list))
			return -1;
		double minDistance = Double.POSITIVE_INFINITY;
		int minIndex = -1;
		for(Pair<Integer, Hit> pair : list)
		{
			int index = pair.getKey();
			Hit ct = pair.getValue();
			if(ct == null)
				continue;
			double distance = VectorMath.distance((Tuple3d)point, (Tuple3d)ct.getHitPoint());
			if(distance < minDistance)
			{
				minDistance = distance;
				minIndex = index;
			}
		}
		return minIndex;
	}
	/**
	 * Runs only for a vertex pick in scene scope. The vertex history is captured before the edit
	 * so onVerticesChanged can report the prior state. The transform mode is applied before the
	 * snapshot is read so that the snapshot reflects it. The start and current screen positions
	 * become rays for the drag.
	 */
	@Override
	public boolean selectVertex(TransformHandle handle, Constraint uniqueNumber, UiEvent e, int x, int y, Vector32 delta, boolean snap, Document2 options)
	{
		VertexHistory<Point3f> old = getHistory(false);
        PickInfo details = getPickState();
		if(details == null || details.kind != HitKind.VERTEX || details.scope != HitScope.SCENE || details.index == -1)
			return false;
		int index = details.index;
        TransformMode t = handle.transformMode;
		ViewState.current().applyTransformMode(t, null, this, handle.label);
        Snapshot snapshot = ViewState.current().getSnapshot();
		ProjectedBounds bounds = new ProjectedBounds(uniqueNumber, new DoublePoint(x, y), new DoublePoint(e.x, e.y), getSnapSettings());
		boolean ok = moveVertex(index, snapshot, bounds.firstBounds, bounds.firstTransform, bounds.secondTransform);
		if(ok)
			onVerticesChanged(old);
		return ok;
	}
    /**
     * Vertex edits change the derived quantities, so area, base area and volume are flagged after
     * the superclass handling.
     */
    @Override
    protected void onVerticesChanged(VertexHistory<Point3f> old)
    {
        super.onVerticesChanged(old);
        attributeChanged(ExtrudeAttribute.AREA, (Object) null);
        attributeChanged(ExtrudeAttribute.AREAUV, (Object) null);
        attributeChanged(ExtrudeAttribute.VOLUME, (Object) null);
    }
	/**
	 * Same flow as selectVertex, but the edge index goes straight to dragVertex. Indices below the
	 * vertex count move a single vertex, and higher ones shift a whole base edge.
	 */
	@Override
	public boolean selectEdge(TransformHandle handle, Constraint uniqueNumber, UiEvent e, int x, int y, Vector32 delta, boolean snap, Document2 options)
	{
		VertexHistory<Point3f> old = getHistory(false);
        PickInfo details = getPickState();
		if(details == null || details.kind != HitKind.EDGE || details.scope != HitScope.SCENE || details.index == -1)
			return false;
		int index = details.index;
		if(index == -1)
			return false;
        TransformMode t = handle.transformMode;
        ViewState.current().applyTransformMode(t, null, this, handle.label);
		Snapshot snapshot = ViewState.current().getSnapshot();
		ProjectedBounds bounds = new ProjectedBounds(uniqueNumber, new DoublePoint(x, y), new DoublePoint(e.x, e.y), getSnapSettings());
		boolean ok = dragVertex(index, snapshot, bounds.firstBounds, bounds.firstTransform, bounds.secondTransform);
		if(ok)
			onVerticesChanged(old);
		return ok;
	}
	/**
	 * Same flow as the other select methods, but the drag state comes from the view's property
	 * bag, and the picked face number selects cap or side handling in dragFace.
	 */
	@Override
	public boolean selectFace(TransformHandle handle, Constraint uniqueNumber, UiEvent e, int x, int y, Vector32 delta, boolean snap, Document2 options)
	{
		VertexHistory<Point3f> old = getHistory(false);
        PickInfo details = getPickState();
		if(details == null || details.kind != HitKind.FACE || details.scope != HitScope.SCENE || details.index == -1)
			return false;
		int index = details.index;
		if(index == -1)
			return false;
        TransformMode t = handle.transformMode;
        ViewState.current().applyTransformMode(t, null, this, handle.label);
		PropertyBag q = ViewState.current().getProperties();
		ProjectedBounds bounds = new ProjectedBounds(uniqueNumber, new DoublePoint(x, y), new DoublePoint(e.x, e.y), getSnapSettings());
		boolean ok = dragFace(index, q, bounds.firstBounds, bounds.firstTransform, bounds.secondTransform);
		if(ok)
			onVerticesChanged(old);
		return ok;
	}
	/**
	 * Wraps the index into the base ring so a top vertex drags its matching base vertex. For
	 * example, with 4 vertices, index 6 becomes 2. The result always takes the single-vertex
	 * branch of dragVertex.
	 */
	private boolean moveVertex(int index, Snapshot snapshot, Vector32 delta, Vector3 up, Vector3 west)
	{
		if(index == -1)
			return false;
		if(snapshot == null)
			return false;
		if(bottomVertices == null)
			return false;
		int size = bottomVertices.size();
		index %= size;
		return dragVertex(index, snapshot, delta, up, west);
	}
	/**
	 * Refuses sealed, locked or empty shapes, and keeps at least three vertices: a triangle is
	 * never reduced. The index wraps so a top vertex removes its base vertex, and the base is
	 * rebuilt at the current height. The change is posted with the history captured before
	 * removal.
	 */
	@Override
	public void deleteVertex(TransformHandle handle, int index, boolean snap)
	{
		if(sealed || locked || bottomVertices == null)
			return;
		int size = bottomVertices.size();
		if(size <= 3)
			return;
		VertexHistory<Point3f> old = getHistory(false);
		index %= size;
		List<Point3f> vertices = new ArrayList<>();
		vertices.addAll(bottomVertices);
		vertices.remove(index);
		resizeVertices(vertices, getVertexList(true), null, height, true);
		postAttributeChange(ShapeAttribute.VERTEX_TABLE, old, true, false, false);
	}
	/**
	 * Only bottom-ring indices are passed on; top-ring indices are ignored here.
	 */
	@Override
	public void deleteVertexAt(TransformHandle handle, int index, boolean snap)
	{
		if(sealed || locked || bottomVertices == null)
			return;
		int size = bottomVertices.size();
		if(size <= 3)
			return;
		if(index < size)
			deleteVertex(handle, index, snap);
	}
	/**
	 * Moves one base vertex or shifts a base edge, using the ray geometry stored in a snapshot.
	 * The snapshot must supply the base vertices, the plane normal and two matrices: the second
	 * maps the rays into the snapshot's frame and the first maps the result back. Any missing
	 * entry, an invalid shape or fewer than 3 vertices returns false.
	 */
	@SuppressWarnings("unchecked")
	private boolean dragVertex(int index, Snapshot snapshot, Vector32 initialRayPoint, Vector3 direction, Vector3 initialVector)
	{
		if(index == -1)
			return false;
		if(snapshot == null)
			return false;
		if(initialVector == null || direction == null || initialRayPoint == null)
			return false;
		List<Point3f> vertices = (List<Point3f>)snapshot.get(strings[77]);
		if(vertices == null)
			return false;
		int size = vertices.size();
		if(!valid)
			return false;
		if(vertices.size() < 3)
			return false;
		Vector3 coatPlaneNormal = (Vector3)snapshot.get(strings[22]);
		if(coatPlaneNormal == null)
			return false;
		Vector3f portraitPlaneNormal = new Vector3f(coatPlaneNormal);
		Matrix42 matrix1 = (Matrix42)snapshot.get(strings[23]);
		if(matrix1 == null)
			return false;
		Matrix42 matrix2 = (Matrix42)snapshot.get(strings[85]);
		if(matrix2 == null)
			return false;
		Point3f xInitialRayOrigin = new Point3f(initialRayPoint);
		matrix2.transform(xInitialRayOrigin);
		Vector3f xInitialRayVector = new Vector3f(direction);
		matrix2.transform(xInitialRayVector);
		Vector3f xInitialClickVector = new Vector3f(initialVector);
		matrix2.transform(xInitialClickVector);
		if(index < size)
		{
			Point3f xVertex = vertices.get(index);
			Vector3f xPlaneVector = new Vector3f(portraitPlaneNormal);
			// The click ray meets a plane through the vertex whose normal is the base normal. The
			// vertex's new position is the point on the normal line through that hit nearest the
			// current ray.
			Point3f xRayPoint = VectorMath.intersectPlane(xInitialRayOrigin, xInitialClickVector, xVertex, xPlaneVector, false);
			Point3f xNearestPlanePoint = VectorMath.intersectLine(xRayPoint, xPlaneVector, xInitialRayOrigin, xInitialRayVector);
			if(xRayPoint == null || xNearestPlanePoint == null)
				return false;
			// adjustVertex returns a map from vertex index to new point; null points and index -1
			// are skipped when building the trial ring.
			PropertyBag df = VertexEditor.adjustVertex(vertices, index, new Vector32(xNearestPlanePoint), sealed, valid, xPlaneVector, null);
			if(df != null)
			{
				List<Point3f> newVertices = new ArrayList<>();
				newVertices.addAll(vertices);
				for(Object item : df.entrySet())
				{
					Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
					int adjustIndex = (Integer) entry.getKey();
					Point3f point = (Point3f) entry.getValue();
					if(point != null && adjustIndex != -1)
						newVertices.set(adjustIndex, point);
				}
				Vector3 oldNormal = PolygonFitter.fitNormal(vertices);
				Vector3 newNormal = PolygonFitter.fitNormal(newVertices);
				if(oldNormal == null || newNormal == null)
					return false;
				// reject moves that would flip the polygon
				if(VectorMath.dot(oldNormal, newNormal) <= 0.0d)
					return false;
				Point3f x3 = new Point3f(xNearestPlanePoint);
				matrix1.transform(x3);
				Vector32 world0 = new Vector32(x3);
				editor.setVertex(index, world0, getWorldTransform(), getOrientation(), locked, sealed, valid, plane);
			}
			else
				return false;
		}
		else
		{
			int index0 = index%size;
			int index1 = (index0+1)%size;
			Point3f x0 = vertices.get(index0);
			Point3f x1 = vertices.get(index1);
			Vector3f xEdge = VectorMath.normal(x0, x1);
			// The cross product of the base normal and the edge direction gives a direction within
			// the base plane, perpendicular to the edge.
			Vector3f x3 = VectorMath.cross(portraitPlaneNormal, xEdge);
			Point3f x4 = VectorMath.intersectLine(x0, x3, xInitialRayOrigin, xInitialClickVector);
			Point3f x5 = VectorMath.intersectPlane(xInitialRayOrigin, xInitialRayVector, x0, x3, false);
			// The drag amount is the gap between the click-ray and current-ray positions, measured
			// along that perpendicular. Both endpoints move by it, so the edge slides parallel to
			// itself. Unlike the vertex branch, no winding check is made.
			double amount = VectorMath.dot(VectorMath.sub(x4, x5), x3);
            VertexEditor chain = editor;
			chain.setVertexProperty(index0, strings[127], (Point3f) null, (Matrix42) null, (String) null);
            Point3f x6 = VectorMath.offsetPoint(x0, x3, amount);
			editor.setVertexProperty(index0, strings[29], x6, null, null);
			editor.setVertexProperty(index1, strings[127], (Point3f) null, (Matrix42) null, (String) null);
			Point3f x7 = VectorMath.offsetPoint(x1, x3, amount);
			editor.setVertexProperty(index1, strings[29], x7, null, null);
			recompute();
			return true;
		}
		return true;
	}
	/**
	 * Pushes a face along its normal. The bottom cap moves the whole base and shrinks the height
	 * so the top stays put, the top cap only changes the height, and a side moves its two base
	 * corners. Data comes from the property bag; a missing entry, an invalid shape or fewer than 3
	 * vertices returns false.
	 */
	@SuppressWarnings("unchecked")
	private boolean dragFace(int index, PropertyBag q, Vector32 initialRayPoint, Vector3 direction, Vector3 initialVector)
	{
		if(index == -1)
			return false;
		if(q == null)
			return false;
		List<Point3f> vertices = (List<Point3f>) q.get(strings[132]);
		if(vertices == null)
			return false;
		if(!valid)
			return false;
		if(vertices.size() < 3)
			return false;
		Vector3 coatPlaneNormal = (Vector3) q.get(strings[100]);
		if(coatPlaneNormal == null)
			return false;
		Vector3f portraitPlaneNormal = new Vector3f(coatPlaneNormal);
		double originalHeight = q.getDouble(strings[125], 0.0d);
		Matrix42 eyeTransform = (Matrix42)q.get(strings[68]);
		if(eyeTransform == null)
			return false;
		Matrix42 matrix2 = (Matrix42)q.get(strings[99]);
		if(matrix2 == null)
			return false;
		Point3f xInitialRayOrigin = new Point3f(initialRayPoint);
		matrix2.transform(xInitialRayOrigin);
		Vector3f xInitialRayVector = new Vector3f(direction);
		matrix2.transform(xInitialRayVector);
		Vector3f xInitialClickVector = new Vector3f(initialVector);
		matrix2.transform(xInitialClickVector);
		int size = vertices.size();
		Point3f x0 = null;
		Vector3f xEdgeVector = null;
		if(index == 0)
		{
			xEdgeVector = portraitPlaneNormal;
			x0 = vertices.get(0);
		}
		else if(index == size+1)
		{
			xEdgeVector = portraitPlaneNormal;
			// The top cap's reference point is base vertex 0 lifted by the original height.
			x0 = VectorMath.offsetPoint(vertices.get(0), portraitPlaneNormal, originalHeight);
		}
		else
		{
			// A side's normal is fitted to its flat corners from getVertices; a null fit returns
			// false.
			List<Point3f> chain = getVertices(index, true);
			Vector3 fitted = PolygonFitter.fitNormal(chain);
			if(fitted == null)
				return false;
			xEdgeVector = new Vector3f(fitted);
			xEdgeVector.normalize();
			x0 = chain.get(0);
		}
		Vector3f xPlaneVector = xEdgeVector;
		Point3f xNearestPlanePoint = VectorMath.intersectLine(x0, xPlaneVector, xInitialRayOrigin, xInitialClickVector);
		Point3f xRayPointPlanar = VectorMath.intersectPlane(xInitialRayOrigin, xInitialRayVector, x0, xPlaneVector, false);
		if(xNearestPlanePoint == null || xRayPointPlanar == null)
			return false;
		Vector3f xPlaneNormal2 = VectorMath.sub(xNearestPlanePoint, xRayPointPlanar);
		double delta = VectorMath.dot(xPlaneNormal2, xPlaneVector);
		if(index == 0)
		{
			// Example: original height 2, delta 0.5 gives height 1.5 with the base raised 0.5, so
			// the top stays at 2. With delta 3 the height would be -1, so it is clamped to EPSILON
			// and delta is reduced to 2 - EPSILON.
			double newHeight = originalHeight-delta;
			if(newHeight < Config3.EPSILON)
			{
				newHeight = Config3.EPSILON;
				delta = originalHeight-newHeight;
			}
			List<Point3f> list = new ArrayList<>();
			for(int i=0;i<size;i++)
			{
				Point3f point = vertices.get(i);
				point = VectorMath.offsetPoint(point, portraitPlaneNormal, delta);
				list.add(point);
			}
			resizeVertices(list, getVertexList(true), null, newHeight, true);
			return true;
		}
		if(index == size+1)
		{
			// Only the height changes; the base is passed back unchanged and the height is floored
			// at EPSILON.
			double newHeight = originalHeight+delta;
			if(newHeight < Config3.EPSILON)
				newHeight = Config3.EPSILON;
			resizeVertices(vertices, getVertexList(true), null, newHeight, true);
			return true;
		}
		// Sides map to base corners in reversed order, as in getSideVertices. For example, with 4
		// vertices, face 1 moves corners 3 and 2.
		int cornerIndex = index-1;
		int cornerCount = size;
		List<Integer> faces = new ArrayList<>();
		for(int i=0;i<cornerCount;i++)
        {
            faces.add(cornerCount - 1 - i);
        }
		int cornerIndex0 = faces.get(cornerIndex);
		int cornerIndex1 = faces.get((cornerIndex+1)%cornerCount);
		Point3f x3 = vertices.get(cornerIndex0);
		Point3f x4 = vertices.get(cornerIndex1);
		Point3f x5 = VectorMath.offsetPoint(x3, xPlaneVector, delta);
		Point3f x6 = VectorMath.offsetPoint(x4, xPlaneVector, delta);
		List<Point3f> vertices2 = new ArrayList<>();
		vertices2.addAll(vertices);
		vertices2.set(cornerIndex0, x5);
		vertices2.set(cornerIndex1, x6);
		Vector3 oldNormal = PolygonFitter.fitNormal(vertices);
		Vector3 newNormal = PolygonFitter.fitNormal(vertices2);
		if(oldNormal == null || newNormal == null)
			return false;
		// A move that turns the fitted normal against its original direction is rejected before
		// the editor is touched.
		if(VectorMath.dot(oldNormal, newNormal) <= 0.0f)
			return false;
		editor.setVertexProperty(cornerIndex0, strings[83], (Point3f) null, (Matrix42) null, (String) null);
		editor.setVertexProperty(cornerIndex0, strings[65], x5, null, null);
		editor.setVertexProperty(cornerIndex1, strings[127], (Point3f) null, (Matrix42) null, (String) null);
		editor.setVertexProperty(cornerIndex1, strings[29], x6, null, null);
		recompute();
		return true;
	}
	/**
	 * Extends the superclass map with copies of both rings, the base normal and |height|. The base
	 * ring and normal use the same table keys that dragVertex reads from its snapshot. plane must
	 * be non-null whenever both rings are non-empty.
	 */
	@Override
	public PropertyBag getPropertyMap()
	{
		PropertyBag q = super.getPropertyMap();
		List<Point3f> bottomVertices = this.bottomVertices;
		List<Point3f> topVertices = this.topVertices;
		if(CollectionUtils.isEmpty(bottomVertices) || CollectionUtils.isEmpty(topVertices))
			return q;
		Vector3 normal = new Vector3(plane.getNormal());
		int size = bottomVertices.size();
		List<Point3f> baseVertices = new ArrayList<>();
		List<Point3f> topVertices2 = new ArrayList<>();
		for(int i=0;i<size;i++)
		{
			baseVertices.add(new Point3f((Tuple3f) bottomVertices.get(i)));
			topVertices2.add(new Point3f((Tuple3f) topVertices.get(i)));
		}
		q.put(strings[77], baseVertices);
		q.put(strings[50], topVertices2);
		q.put(strings[22], normal);
		q.put(strings[126], Float.valueOf(Math.abs(height)));
		return q;
	}
    /**
     * Returns the endpoints of edge i under the numbering vertical i, bottom i-n, top i-2n. For
     * example, with 4 vertices, 6 gives bottom 2 and 3, and 11 gives top 3 and 0. Indices of 3n or
     * more throw. When local is false both points are mapped to world space.
     */
    @Override
	public Point3f[] getVertexPair(int i, boolean local)
	{
		if(i == -1)
			return null;
		if(bottomVertices == null || topVertices == null)
			return null;
		int vertexCount = bottomVertices.size();
		if(vertexCount == 0)
			return null;
		Point3f[] result = new Point3f[]{new Point3f(), new Point3f()};
		if(i < vertexCount)
		{
			result[0].set(bottomVertices.get(i));
			result[1].set(topVertices.get(i));
		}
		else if(i < 2*vertexCount)
		{
			result[0].set(bottomVertices.get(i-vertexCount));
			result[1].set(bottomVertices.get((i-vertexCount+1)%vertexCount));
		}
		else
		{
			result[0].set(topVertices.get(i-2*vertexCount));
			result[1].set(topVertices.get((i-2*vertexCount+1)%vertexCount));
		}
		if(!local)
		{
			Matrix42 matrix = getWorldTransform();
			matrix.transform(result[0]);
			matrix.transform(result[1]);
		}
		return result;
	}
    /**
     * Returns the corners of face i: copies of the bottom ring for 0, of the top ring for n+1, and
     * a side quad otherwise. Returns null when the shape is invalid, a ring has fewer than 3
     * points, or i is out of range. When local is false the points are mapped by the world
     * transform.
     */
    @Override
	public List<Point3f> getVertices(int i, boolean local)
	{
		if(!valid)
			return null;
		if(bottomVertices == null || bottomVertices.size() < 3)
			return null;
		if(topVertices == null || topVertices.size() < 3)
			return null;
		int bottomCount = bottomVertices.size();
		if(i < 0 || i > bottomCount+1)
			return null;
		Matrix42 matrix = getWorldTransform();
		if(i == 0 || i == bottomCount+1)
		{
			List<Point3f> baseVertices = i == 0 ? bottomVertices : topVertices;
			List<Point3f> vertices = new ArrayList<>();
			for(Point3f vertex : baseVertices)
			{
				Point3f point = new Point3f(vertex);
				if(!local)
					matrix.transform(point);
				vertices.add(point);
			}
			return vertices;
		}
		return getSideVertices(i-1, local);
	}
    /**
     * Draws 2D overlays on top of the 3D view. Without rings the superclass paints instead. Each
     * vertex gets a dot, drawn at double size when selected, and some base edges are drawn.
     * paintOverlay runs last in both cases with geometry.
     */
    @Override
	public void paint(Constraint hints, Graphics2D g)
	{
		if(CollectionUtils.isEmpty(bottomVertices) || CollectionUtils.isEmpty(topVertices))
		{
			super.paint(hints, g);
			return;
		}
        Logger2 prefs = Logger2.getInstance();
		boolean hovered = isSelectedColor(hints.getMode(), false, true);
		Color green = Constraint.getNamedColor(SelectionState.SELECTED_VERTEX, "", getBaseColor(), null, hints);
		Color borderColor = Color.DARK_GRAY;
		Color color = Color.WHITE;
		if(hovered)
		{
			color = getBaseColor();
			borderColor = green;
		}
		int selected = getSelection();
		int ptCount = bottomVertices.size();
		Vector32 point2 = new Vector32();
		Vector32 point3 = new Vector32();
		TransformHandle handle = TransformHandle.getInstance();
		if(isEditable() && getVertexCount() > 1)
		{
			if(!handle.selected)
			{
				// Dots are drawn only while the transform handle is not selected. A top vertex
				// matches the selection at its index plus the bottom count.
				for(int i=0;i<ptCount;i++)
				{
					point2 = bottomPoints.get(i);
					if(i != selected)
					{
						IconFactory.drawPoint(point2, 6, hints, g, color, borderColor, true, true, AppearanceStyles.SELECTED_COMPOSITE);
					}
					else
					{
						IconFactory.drawPoint(point2, 12, hints, g, color, borderColor, true, true, AppearanceStyles.HOVERED_COMPOSITE);
					}
				}
				for(int i=0;i<ptCount;i++)
				{
					point2 = topPoints.get(i);
					if(i+ptCount != selected)
					{
						IconFactory.drawPoint(point2, 6, hints, g, color, borderColor, true, true, AppearanceStyles.SELECTED_COMPOSITE);
					}
					else
					{
						IconFactory.drawPoint(point2, 12, hints, g, color, borderColor, true, true, AppearanceStyles.HOVERED_COMPOSITE);
					}
				}
			}
			double cutoff = 0.01;
			if(sealed)
			{
				// For a sealed four-sided base, only the two bottom edges at the base corner
				// nearest the view origin are drawn, plus the vertical edge at the top corner
				// nearest it. The offsets +1 and +3 mod 4 give that corner's two neighbours.
				if(ptCount == 4)
				{
					Vector32 rayPoint = hints.getOrigin(null);
					int closestIndex = -1;
					double closestDistance = Double.POSITIVE_INFINITY;
					for(int i=0;i<ptCount;i++)
					{
						point2 = bottomPoints.get(i);
						double distance = VectorMath.distance(rayPoint, (Tuple3d)point2);
						if(distance < closestDistance)
						{
							closestDistance = distance;
							closestIndex = i;
						}
					}
					int aIndex = closestIndex;
					point2 = bottomPoints.get(aIndex);
					point3 = bottomPoints.get((aIndex+1)%ptCount);
                    IconFactory.drawSegment(point2, point3, cutoff, Color.white, hints, g);
					point3 = bottomPoints.get((aIndex+3)%ptCount);
                    IconFactory.drawSegment(point2, point3, cutoff, Color.white, hints, g);
					closestIndex = -1;
					closestDistance = Double.POSITIVE_INFINITY;
					for(int i=0;i<ptCount;i++)
					{
						point3 = topPoints.get(i);
						double distance = VectorMath.distance(rayPoint, (Tuple3d)point3);
						if(distance < closestDistance)
						{
							closestDistance = distance;
							closestIndex = i;
						}
					}
					int bIndex = closestIndex;
					if(bIndex != -1)
					{
						int cornerIndex = bIndex;
						point2 = bottomPoints.get(cornerIndex);
						point3 = topPoints.get(cornerIndex);
                        IconFactory.drawSegment(point2, point3, cutoff, Color.cyan, hints, g);
					}
				}
			}
			else
			{
				// Draws the open bottom chain and adds the closing edge only when the shape is
				// closed.
				for(int i=0;i<ptCount-1;i++)
				{
					point2 = bottomPoints.get(i);
					point3 = bottomPoints.get((i+1)%ptCount);
                    IconFactory.drawSegment(point2, point3, cutoff, Color.white, hints, g);
				}
				if(closed)
				{
					point2 = bottomPoints.get(ptCount-1);
					point3 = bottomPoints.get(0);
                    IconFactory.drawSegment(point2, point3, cutoff, Color.white, hints, g);
				}
			}
			if(getSelection() != -1)
			{
				IconFactory.drawMarker(getVertexPoint(getSelection()), null, 12, getSelectedColor(SelectionState.SELECTED), hints, g);
			}
		}
		super.paintOverlay(hints, g);
	}
    /**
     * Returns -1 when invalid and one of two fixed handle types depending on sealed.
     */
    @Override
	public int getHandleType()
	{
		if(!valid)
			return -1;
		return sealed ? 2 : 11;
	}
	/**
	 * A sealed shape gets a frame on the base plane centred at the owner's point, returning null
	 * when there is no point. Otherwise the world transform is used.
	 */
	@Override
	public Matrix42 getHandleTransform()
	{
		if(!valid)
			return null;
		if(sealed)
		{
			Constraints g = new Constraints();
			Vector32 point = getOwner().getPoint();
			if(point == null)
				return null;
			g.setPlane(plane);
			g.setOrigin((Tuple3d) point);
			Matrix42 matrix = g.getMatrix();
			return matrix;
		}
		return getWorldTransform();
	}
	@Override
	public List<String> getHelpLines()
	{
		if(!valid)
			return null;
		List<String> help = new ArrayList<>();
		if(sealed)
		{
			// Values are converted to millimetres; for example, a scaled height of 0.25 gives 250.
			// Locale.US keeps '.' as the decimal separator whatever the default locale.
			double mmX = getOffsetX(false)*1000.0f;
			double mmY = getOffsetY(false)*1000.0f;
			double mmZ = getHeight(false)*1000.0f;
			help.add(strings[93]+String.format(Locale.US, strings[28], mmX)
					+strings[98]+String.format(Locale.US, strings[74], mmY)
					+strings[82]+String.format(Locale.US, strings[74], mmZ));
			return help;
		}
		Item3 gt = getItem();
		if(gt != null)
			help = gt.getDetailLines();
		return help;
	}
	/**
	 * Appends a true marker and the stored height after the superclass data. readData depends on
	 * this order. Write failures are logged, not thrown.
	 */
	@Override
	public void writeData(@NotNull DataSink out)
	{
		super.writeData(out);
		try
		{
			out.getStream().writeBoolean(true);
			out.getStream().writeFloat(height);
		}
		catch(Exception e)
		{
			Log.logger.error(Log.format(e));
		}
	}
	/**
	 * Mirrors writeData: the height is reset to 0, then read only when the marker is true, and
	 * updateGeometry rebuilds the cached lists. Any read failure is logged and yields false; the
	 * superclass result is not checked.
	 */
	@Override
	public boolean readData(DataInputStream in, String line, String chunk0)
	{
		super.readData(in, line, chunk0);
		try
		{
			height = 0.0f;
			boolean format2 = in.readBoolean();
			if(format2)
				height = in.readFloat();
			updateGeometry();
			return true;
		}
		catch(Exception e)
		{
			Log.logger.debug(Log.format(e));
			return false;
		}
	}
	/**
	 * Builds an indexed mesh in local space with the transform stored on the report. Vertices
	 * 0..n-1 are the bottom and n..2n-1 the top. Faces are one quad per side, then the top cap in
	 * ring order, then the bottom cap reversed so the two caps wind oppositely. Returns null
	 * without both rings of at least 3 points or without a plane.
	 */
	@Override
	public Report createMesh(boolean includeUV, boolean tripartite, double creaseAngle, int rounding, double longScale, boolean includeMaterial, boolean skipWorldTransform)
	{
		List<Point3f> bottomVertices = this.bottomVertices;
		List<Point3f> topVertices = this.topVertices;
		if(bottomVertices == null || bottomVertices.size() < 3)
			return null;
		if(topVertices == null || topVertices.size() < 3)
			return null;
		if(plane == null)
			return null;
		String bstrDocName = getDocument() != null ? getDocument().getName() : ""; //$NON-NLS-1$
		List<?> aes = AppEnvironment.getEntries();
		int ptSize = bottomVertices.size();
		Report mesh = new Report(null);
		mesh.vertices = new Vector32[2*ptSize];
		int nn = 0;
		// Texture coordinate slots cover two per ring vertex plus four per side quad.
		if(includeUV)
			mesh.texCoords = new TexCoord2f[2*ptSize+ptSize*4];
		Matrix42 matrix = getTransformCopy();
		mesh.setMatrix(new Matrix4(matrix));
		for(int i=0;i<ptSize;i++)
		{
			Point3f point;
			point = bottomVertices.get(i);
			mesh.vertices[i] = new Vector32((Tuple3f) point);
			point = topVertices.get(i);
			mesh.vertices[ptSize+i] = new Vector32((Tuple3f) point);
		}
		for(int i=0;i<ptSize;i++)
		{
			List<Point3f> f = new ArrayList<>();
			f.add(bottomVertices.get(i));
			f.add(bottomVertices.get((i+1)%ptSize));
			f.add(topVertices.get((i+1)%ptSize));
			f.add(topVertices.get(i));
		}
		mesh.groups = new ArrayList<>();
		FaceGroup d = new FaceGroup(""); //$NON-NLS-1$
		mesh.groups.add(d);
		// Side quads are emitted from the last vertex down. For example, with 3 vertices the first
		// quad is 2, 0, 3, 5.
		for(int i=ptSize-1;i>=0;i--)
		{
			FaceIndices dc = new FaceIndices();
			d.addFace(dc);
			dc.addVertex(i);
			dc.addVertex((i+1)%ptSize);
			dc.addVertex(ptSize+(i+1)%ptSize);
			dc.addVertex(ptSize+i);
		}
		{
			FaceIndices dc = new FaceIndices();
			d.addFace(dc);
			for(int i=0;i<ptSize;i++)
				dc.addVertex(ptSize+i);
		}
		{
			FaceIndices dc = new FaceIndices();
			d.addFace(dc);
			for(int i=0;i<ptSize;i++)
				dc.addVertex(ptSize-1-i);
		}
		// Face entries are added to the report only when tripartite is set, each with its own
		// unique suffix.
		if(tripartite)
		{
			for(FaceIndices dc : d.faces)
			{
				String suffix = strings[151]+String.valueOf(Log.uniqueId());
				nn = mesh.addFaceEntry(dc, getSnapSettings(), bstrDocName, suffix, nn, aes, tripartite, creaseAngle, longScale, rounding, false, null);
			}
		}
		mesh.finish();
		return mesh;
	}
    @Override
	public boolean showOutlineButton()
	{
		return true;
	}
    @Override
	public boolean isPickable()
	{
		return true;
	}
    @Override
	public boolean isTransformable()
	{
		return true;
	}
	/**
	 * Scales linearly with the base vertex count. For example, 4 vertices give 1 + 2×45 + 180 =
	 * 271. Returns 0 for an empty ring.
	 */
	@Override
	public int getDataSize()
	{
		List<Point3f> vertices = this.bottomVertices;
		if(CollectionUtils.isEmpty(vertices))
			return 0;
		int size = vertices.size();
		return 1+2*(17+7*size)+size*45;
	}
	/**
	 * Writes |height|, then the base ring, the top ring and each side quad in local coordinates.
	 * Returns false, writing nothing, when the base does not form a valid ring.
	 */
	@Override
	public boolean writeBuffer(ByteBuffer buffer)
	{
		List<Point3f> vertices = this.bottomVertices;
		boolean succeeded = true;
		int size = vertices.size();
		PolygonRing loop = new PolygonRing(vertices, false);
		if(!loop.isValid())
			return false;
		buffer.putFloat(Math.abs(height));
		PolygonRing.writeVertices(buffer, vertices);
		PolygonRing.writeVertices(buffer, topVertices);
		for(int i=0;i<size;i++)
		{
			List<Point3f> partialVertices = getSideVertices(i, true);
			PolygonRing.writeVertices(buffer, partialVertices);
		}
		return succeeded;
	}
	/**
	 * The basic help lines come first, then this type's extra lines, all joined with newlines.
	 */
	public static String getHelpText()
	{
		List<String> help = new ArrayList<>();
		help.addAll(getBasicHelp());
		help.add(strings[36]);
		help.add(""); //$NON-NLS-1$
		help.add(strings[136]);
		help.add(strings[1]);
		help.add(strings[17]);
		help.add(strings[145]);
		help.add(strings[54]);
		help.add(strings[133]);
		help.add(strings[21]);
		help.add(strings[108]);
		help.add(""); //$NON-NLS-1$
		help.add(""); //$NON-NLS-1$
		help.add(""); //$NON-NLS-1$
		return String.join("\n", help); //$NON-NLS-1$
	}
	public static List<String> getBasicHelp()
	{
		List<String> help = new ArrayList<>();
		help.add(strings[101]);
		help.add(""); //$NON-NLS-1$
		help.add(strings[8]);
		help.add(strings[34]);
		help.add(strings[115]);
		help.add(strings[78]);
		help.add(strings[61]);
		help.add(strings[4]);
		help.add(strings[14]);
		help.add(strings[43]);
		help.add(strings[26]);
		help.add(strings[5]);
		help.add(strings[89]);
		help.add(strings[10]);
		help.add(strings[90]);
		help.add(strings[122]);
		help.add(strings[102]);
		help.add(strings[134]);
		help.add(strings[87]);
		help.add(strings[129]);
		help.add(strings[106]);
		help.add(strings[56]);
		help.add(strings[37]);
		help.add(strings[123]);
		help.add(strings[97]);
		help.add(strings[53]);
		help.add(strings[110]);
		help.add(strings[48]);
		help.add(strings[17]);
		help.add(strings[116]);
		help.add(strings[141]);
		help.add(strings[20]);
		help.add(strings[2]);
		help.add(strings[3]);
		help.add(strings[142]);
		help.add(strings[46]);
		help.add(strings[75]);
		help.add(strings[67]);
		help.add(strings[105]);
		help.add(strings[41]);
		help.add(strings[96]);
		help.add(strings[103]);
		help.add(strings[124]);
		help.add(strings[64]);
		help.add(strings[57]);
		help.add(strings[112]);
		help.add(strings[92]);
		help.add(strings[118]);
		help.add(strings[30]);
		help.add(strings[148]);
		help.add(strings[91]);
		help.add(strings[147]);
		help.add(strings[81]);
		help.add(strings[19]);
		help.add(strings[117]);
		help.add(strings[107]);
		help.add(strings[79]);
		help.add(strings[114]);
		help.add(strings[15]);
		help.add(strings[88]);
		help.add(strings[18]);
		help.add(strings[137]);
		help.add(strings[70]);
		help.add(strings[39]);
		help.add(strings[146]);
		help.add(strings[31]);
		help.add(strings[95]);
		help.add(strings[111]);
		help.add(strings[38]);
		help.add(strings[113]);
		help.add(""); //$NON-NLS-1$
		return help;
	}
	public static List<String> getAdvancedHelp()
	{
		List<String> help = new ArrayList<>();
		help.add(strings[135]);
		help.add(""); //$NON-NLS-1$
		help.add(strings[0]);
		help.add(strings[60]);
		help.add(strings[27]);
		help.add(strings[40]);
		help.add(strings[80]);
		help.add(strings[51]);
		help.add(strings[32]);
		help.add(strings[55]);
		help.add(strings[63]);
        help.add(strings[52]);
		help.add(strings[59]);
		help.add(strings[6]);
		help.add(strings[38]);
		help.add(strings[86]);
		help.add(strings[45]);
        help.add(strings[150]);
		help.add(strings[35]);
		help.add(strings[55]);
		help.add(strings[16]);
		help.add(strings[76]);
		help.add(strings[13]);
		help.add(strings[6]);
		help.add(strings[38]);
        help.add(strings[9]);
        help.add(strings[33]);
        help.add(strings[7]);
        help.add(strings[55]);
        help.add(strings[47]);
        help.add(strings[139]);
        help.add(strings[76]);
        help.add(strings[11]);
        help.add(strings[121]);
        help.add(strings[66]);
        help.add(strings[94]);
        help.add(strings[6]);
        help.add(strings[109]);
        help.add(strings[140]);
        help.add(strings[38]);
        help.add(strings[131]);
        help.add(""); //$NON-NLS-1$
		return help;
	}
    /**
     * Both rings are mapped to world space and reduced to x and z, dropping y, before Outline
     * builds the footprint.
     */
    @Override
    public List<DoublePoint> getFootprint()
    {
        List<DoublePoint> points = new ArrayList<>();
        Matrix42 matrix = getWorldTransform();
        for(Point3f p : bottomVertices)
        {
            Point3f tp = new Point3f(p);
            matrix.transform(tp);
            points.add(new DoublePoint(tp.x, tp.z));
        }
        for(Point3f p : topVertices)
        {
            Point3f tp = new Point3f(p);
            matrix.transform(tp);
            points.add(new DoublePoint(tp.x, tp.z));
        }
        return Outline.of(points);
    }
	/**
	 * Returns the field itself, so changes made by the caller reach this object directly.
	 */
	@Override
	public Matrix42 getTransform()
	{
		return transform;
	}
    /**
     * The new matrix is copied in and the inverse is recomputed from it. The composite of
     * transform then baseTransform is passed to setMatrixBase. All three matrices must exist, as
     * they do after updateGeometry sets them.
     */
    @Override
	public void setTransform(Matrix42 mat)
	{
		transform.set(mat);
		inverseTransform.set(transform);
		inverseTransform.invert();
		Matrix42 m1 = new Matrix42(transform);
		m1.mul(baseTransform);
		setMatrixBase(m1);
	}
	@Override
	public boolean isGroupable()
	{
		return false;
	}
}

/*
 * Draws one tile of a spherical band as a textured triangle-strip mesh in a Java 3D scene graph,
 * and fades in the tile's own texture once it has loaded. create works out a subdivision count and
 * takes the mesh from a static cache keyed by tile position, building it on a miss. It then
 * constructs the sprite, which registers shader uniforms and hangs the shape under its transform
 * group. Visibility changes choose a branch through a lazily built ordinal table: hiding clears
 * the texture, and showing fetches the tile's texture through the application context and texture
 * cache, then applies it at once or when its future completes. After markDirty releases the
 * shader, setVisibility and setTexture do nothing.
 */
package unnamed;

import Registry2.NotNull;

import geom.CoordinatePoint;
import geom.NormalVector;

import app.image.CacheManager;
import app.image.ImageEvent;
import app.image.ImageListener;
import app.image.ImageSource2;
import app.image.TextureNode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TriangleStripArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple2i;

public class RingBand extends FadingSprite implements ImageListener<Texture>
{
	private static final double TWO_PI = Math.PI * 2.0;
	/**
	 * Numerator for the subdivision count in create: divisions = max(3, ceil(50 / center)), so
	 * center 10 gives 5 and center 40 gives ceil(1.25) = 2, raised to 3.
	 */
	private static final int SIZE_LIMIT = 50;
	private static final int MIN_DIVISIONS = 3;
	private static final boolean ENABLED = true;
	private static final boolean DISABLED = false;

	/**
	 * Shader uniforms created in the constructor, started at zero and updated together by
	 * updateGeometry.
	 */
	protected final ShaderParameter tilt;
	protected final ShaderParameter offset;
	protected final ShaderParameter scaleX;
	protected final ShaderParameter origin;
	protected final ShaderParameter pitch;
	protected final ShaderParameter yaw;

	static final int MODE_NONE = 0;
	static final int MODE_ONE = 1;
	static final int MODE_TWO = 2;
	static final int MODE_THREE = 3;
	static final int MODE_FOUR = 4;
	static final int MODE_FIVE = 5;

	/**
	 * Tile indices passed as tileAt(column, row) in getTexture; column holds the mirrored value
	 * computed by create.
	 */
	private int row;
	private int column;

	/**
	 * Shared by all instances, so bands with equal keys reuse one Geometry object; filled by
	 * buildGeometry and read by create.
	 */
	private static final HashMap<BandKey, Geometry> GEOMETRY_CACHE;

	/**
	 * Set on the first getTexture call that finds a context, and kept from then on; this sprite is
	 * registered as its listener.
	 */
	private TextureNode texture;
	private final float scale;
	private final Shape3D shape;
	private LayerType2 mapping;

	/**
	 * Lazily built tables from enum ordinal to switch case; volatile so an array built on one
	 * thread is seen whole by others, and racing threads each build one with the same content.
	 */
	private static volatile int [] stateOrdinals;
	private static volatile int [] indexOrdinals;

	/**
	 * Seventeen entries filled by the static initializer, used as uniform names and as the super
	 * name and error message.
	 */
	private static final String[] STRINGS;

	/**
	 * On a context-less call this returns null and retries on the next call; useDefaultLayer
	 * overrides the instance's mapping with LayerType2.DEFAULT before the tile lookup.
	 */
	public TextureNode getTexture()
	{
		if (texture != null)
		{
			return texture;
		}

		Context3 context3 = Application.getInstance().getContext();

		if (context3 != null)
		{
			LayerType2 layerType = context3.useDefaultLayer() ? LayerType2.DEFAULT : mapping;
			NetworkTexture networkTexture = context3.textureFor(layerType.tileAt(column, row));
			texture = CacheManager.defaultStore.textureForKey(ImageSource2.from(networkTexture)).addListener(this);
		}

		return texture;
	}

	private RingBand(GridScene grid, int row, int column, Geometry geometry, boolean outside,
			float scale, LayerType2 mapping)
	{
		// The uniforms below are created on the superclass's appearance and shader, so they can
		// only follow the super call.
		super(STRINGS[13], grid);
		this.scale = scale;
		this.mapping = mapping;

		this.tilt = shader.createUniform(appearance, STRINGS[5], Float.class);
		this.offset = shader.createUniform(appearance, STRINGS[14], Float.class);
		this.scaleX = shader.createUniform(appearance, STRINGS[3], Float.class);
		this.origin = shader.createUniform(appearance, STRINGS[9], Point2i.class);
		this.pitch = shader.createUniform(appearance, STRINGS[15], Float.class);
		this.yaw = shader.createUniform(appearance, STRINGS[11], Float.class);

		this.tilt.setInitial(0.0f);
		this.offset.setInitial(0.0f);
		this.scaleX.setInitial(0.0f);
		this.origin.setInitial(new Point2i(0, 0));
		this.pitch.setInitial(0.0f);
		this.yaw.setInitial(0.0f);

		this.shape = new Shape3D(geometry);
		this.shape.setAppearance(this.appearance);

		this.transformGroup.addChild(this.shape);

		this.row = row;
		this.column = column;

		Transform3D tempTransform = new Transform3D();

		// rotY overwrites the whole matrix, so the scale must be applied after it or it would be
		// lost.
		tempTransform.rotY(Math.PI / 2.0);

		tempTransform.setScale(scale);
		this.transformGroup.setTransform(tempTransform);
	}

	@Override
	public void updateGeometry(Float offset, Float scaleX, Float yaw, Float pitch, Tuple2i origin, Float tilt)
	{
		// Each value is forwarded to the superclass first and then copied into the matching
		// uniform of this band.
		super.updateGeometry(offset, scaleX, yaw, pitch, origin, tilt);

		this.tilt.setValue(tilt);
		this.offset.setValue(offset);
		this.scaleX.setValue(scaleX);
		this.origin.setValue(origin);
		this.pitch.setValue(pitch);
		this.yaw.setValue(yaw);
	}

	/**
	 * Binds units 0, 1, 3, 4 and 5; unit 2 is kept for the tile's own texture, which setTexture
	 * and markDirty manage.
	 */
	public void bindTextures(Map<TextureIndex, TextureNode> map)
	{
		this.shader.bindTexture(this.appearance, 0, findTexture(map, TextureIndex.TEXT_INDEX_COLOR));
		this.shader.bindTexture(this.appearance, 1, findTexture(map, TextureIndex.TEXT_INDEX_DEPTH));
		this.shader.bindTexture(this.appearance, 3, findTexture(map, TextureIndex.TEXT_INDEX_MASK_Z));
		this.shader.bindTexture(this.appearance, 4, findTexture(map, TextureIndex.TEXT_INDEX_PATCH_COLOR_Z));
		this.shader.bindTexture(this.appearance, 5, findTexture(map, TextureIndex.TEXT_INDEX_PATCH_DEPTH_Z));
	}

	/**
	 * Missing or not-yet-loaded entries fall back to TextureNode.getDefault(), so a unit is never
	 * bound to an unready node from the map.
	 */
	private TextureNode findTexture(Map<TextureIndex, TextureNode> map, TextureIndex textureIndex)
	{
		TextureNode textureNode = map.get(textureIndex);
		return textureNode != null && textureNode.isLoaded()
			? textureNode
			: TextureNode.getDefault();
	}

	@Override
	public void setVisibility(@NotNull Visibility state)
	{
		Marker [] markers = MarkerRegistry.current();
		// A null state throws NullPointerException here, before any field changes.
		Objects.requireNonNull(state);
		if (this.appearance != null && !this.dirty)
		{
			// Repeating the current state returns early, so a second SHOWN does not restart the
			// fade. Through getModeOrdinals, HIDDEN maps to case 1, SHOWN to 2 and DEBUG to 3; any
			// other constant maps to 0 and only updates the field.
			if (state != this.visibility)
			{
				this.visibility = state;
				switch (getModeOrdinals()[state.ordinal()])
				{
					case 1:
						setTexture((TextureNode) null);
						break;
					case 2:
						this.animating = false;
						TextureNode texture = this.getTexture();
						if (texture.isLoaded())
						{
							setTexture(texture);
							if (markers == null)
								break;
						}
						// onTextureReady checks again for SHOWN, because the state may have
						// changed before the load finished.
						texture.getFuture().thenAccept(this::onTextureReady);
						break;
					case 3:
						applyTexture(GridScene.DEBUG_TEXTURE);
				}
			}
		}
	}

	@Override
	public synchronized void markDirty()
	{
		// dirty is set first so that setTexture and setVisibility ignore any later calls; unit 2
		// is then unbound.
		this.dirty = true;
		shader.release(this.appearance);

		if (texture != null)
		{
			texture.removeListener(this);
		}

		this.shader.bindTexture(this.appearance, 2, null);
	}

	/**
	 * center must be positive, since it divides both the subdivision count and the texture ranges
	 * in buildGeometry.
	 */
	public static RingBand create(GridScene grid, int column, int row, int center, float scale, LayerType2 mapping)
	{
		int divisions = Math.max(
			RingBand.MIN_DIVISIONS,
			(int)Math.ceil((double)RingBand.SIZE_LIMIT / (double)center)
		);

		Geometry geometry = null;

		BandKey key = new BandKey(column, row, center, divisions);

		if (RingBand.GEOMETRY_CACHE.containsKey(key))
		{
			geometry = RingBand.GEOMETRY_CACHE.get(key);
		}
		else
		{
			geometry = RingBand.buildGeometry(key);
		}

		// The cache key uses the raw column, but the sprite stores a mirrored one: with center 4,
		// column 1 becomes 6 and column 6 becomes 1.
		return new RingBand(grid, row, ((center * 2) - 1) - column, geometry, column >= center, scale, mapping);
	}

	// Builds one triangle strip per latitude step of the band and caches the result
	private static Geometry buildGeometry(BandKey bandKey)
	{
		int divisions = bandKey.divisions;

		// Each strip zigzags across divisions + 1 columns with two vertices each, and there is one
		// strip per latitude step.
		int vertices = 2 + (divisions * 2);
		int [] stripCounts = new int[divisions];
		Arrays.fill(stripCounts, vertices);
		int format = GeometryArray.COORDINATES |
				GeometryArray.TEXTURE_COORDINATE_2 |
				GeometryArray.NORMALS |
				GeometryArray.COLOR_3;
		Geometry geometry;
		// u covers [0, 1) over 2 * center columns and v runs down from 1 over center rows. For
		// center 4, column 1 and row 2, u spans 0.125 to 0.25 and v spans 0.5 to 0.25.
		double startU = bandKey.column / (2.0 * bandKey.center);
		double startV = 1.0 - (double)bandKey.row / bandKey.center;
		double step = 1.0 / bandKey.center;
		CoordinatePoint point = new CoordinatePoint();
		NormalVector normal = new NormalVector();
		TexCoord2f texCoord = new TexCoord2f();
		TexCoord2f gridCoord = new TexCoord2f();
		// The map {0, 0, 1} feeds texture units 0 and 1 from coordinate set 0 (sphere u/v) and
		// unit 2 from set 1 (local grid).
		TriangleStripArray array = new TriangleStripArray(vertices * divisions, format, 2, new int[] { 0, 0, 1 }, stripCounts);
		double v = startV;
		// Latitude from v: v = 1 gives -pi/2 and v = 0 gives pi/2, and sinTheta becomes the y
		// coordinate on the unit sphere.
		double theta = 1.5707963267948966 - v * Math.PI;
		double sinTheta = Math.sin(theta);
		double cosTheta = Math.cos(theta);
		final Color3f [] colors = new Color3f [] {
				new Color3f(1.0f, 0.0f, 0.5f),
				new Color3f(0.0f, 1.0f, 0.5f),
				new Color3f(0.0f, 0.5f, 1.0f),
				new Color3f(0.5f, 1.0f, 0.0f)
		};
		int index = 0;
		float coordinates [] = new float[divisions + 1];
		float coords0 [] = new float[divisions + 1];

		for (int i = 1; i <= divisions; ++i)
		{
			double lastV = v;
			double lastSinTheta = sinTheta;
			double lastCosTheta = cosTheta;
			v = startV - i * step / divisions;
			theta = 1.5707963267948966 - v * Math.PI;
			sinTheta = Math.sin(theta);
			cosTheta = Math.cos(theta);

			for (int j = 0; j <= divisions; ++j)
			{
				double u = startU + j * 0.5 * step / divisions;
				double phi = TWO_PI * u;
				double sinPhi = Math.sin(phi);
				double cosPhi = Math.cos(phi);
				// Points lie on the unit sphere; normals are the negated position, pointing toward
				// the centre.
				point.set(sinPhi * Math.abs(cosTheta), sinTheta, -cosPhi * Math.abs(cosTheta));
				normal.set((float)-point.x, (float)-point.y, (float)-point.z);
				texCoord.x = (float)u;
				texCoord.y = 1.0f - (float)v;

				if (i == 1)
				{
					coords0[j] = texCoord.x;
				}

				try
				{
					if (i == divisions)
					{
						coordinates[j] = texCoord.x;
					}

				}
				catch (RuntimeException ex)
				{
					throw wrapException(ex);
				}

				// Grid coordinates run 0..1 across each band whatever its place on the sphere.
				gridCoord.x = (float)j / divisions;
				gridCoord.y = (float)i / divisions;
				// Vertex colours cycle through the four entries by the running vertex index.
				Color3f color = colors[(index % colors.length)];

				try
				{
					array.setNormal(index, normal);
					array.setCoordinate(index, point);
					array.setTextureCoordinate(0, index, texCoord);
					array.setTextureCoordinate(1, index, gridCoord);
					array.setColor(index, color);
				}
				catch (Exception ex2)
				{
					// A vertex that fails to set is only logged at debug level and is still
					// counted, so later vertices keep their slots.
					Log.LOGGER.debug(Log.stackTrace(ex2));
				}

				++index;
				// Second vertex of the pair, on the previous latitude row, which gives the strip
				// its zigzag between rows i - 1 and i.
				point.set(sinPhi * Math.abs(lastCosTheta), lastSinTheta, -cosPhi * Math.abs(lastCosTheta));
				normal.set((float)-point.x, (float)-point.y, (float)-point.z);
				texCoord.y = 1.0f - (float)lastV;
				gridCoord.y = (i - 1.0f) / divisions;
				Color3f nextColor = colors[(index % colors.length)];

				try
				{
					array.setNormal(index, normal);
					array.setCoordinate(index, point);
					array.setTextureCoordinate(0, index, texCoord);
					array.setTextureCoordinate(1, index, gridCoord);
					array.setColor(index, nextColor);
				}
				catch (Exception ex2)
				{
					Log.LOGGER.debug(Log.stackTrace(ex2));
				}

				++index;
			}
		}

		geometry = array;
		RingBand.GEOMETRY_CACHE.put(bandKey, geometry);

		return geometry;
	}

	@Override
	public void setShaderParams(float angle, float yaw, float pitch, float x, float y)
	{
		ShaderAppearance shaderAppearance = this.appearance;
		String[] strings = STRINGS;
		// Five uniforms are set by name from the string table, each with the flag false.
		this.shader.setUniform(shaderAppearance, strings[0], angle, false);
		this.shader.setUniform(this.appearance, strings[8], yaw, false);
		this.shader.setUniform(this.appearance, strings[12], pitch, false);
		this.shader.setUniform(this.appearance, strings[4], x, false);
		this.shader.setUniform(this.appearance, strings[6], y, false);
	}

	// shows the node's texture (loaded now if not yet) as the band's picture
	private void applyTexture(TextureNode textureNode)
	{
		textureNode.getTexture();
		setTexture(textureNode);
	}

	public void setTexture(TextureNode textureNode)
	{
		// No effect without an appearance or after markDirty.
		if (appearance == null || dirty)
		{
			return;
		}

		if (textureNode != null && textureNode.isLoaded())
		{
			this.animating = true;
			this.applyTexture(textureNode.getTexture());
			this.shader.bindTexture(this.appearance, 2, textureNode);
			this.startFade();
		}
		else
		{
			this.animating = false;
			this.startTime = 0L;
			this.opacityAnimator.setInitial(0.0f);
			this.shader.bindTexture(this.appearance, 2, TextureNode.getDefault());
		}
	}

	@Override
	public boolean accepts(ImageEvent<? extends Texture> event)
	{
		// Events count only while the band is not HIDDEN, is live in the scene, and the event
		// equals the stored texture.
		return (this.visibility != Visibility.HIDDEN &&
			this.transformGroup.isLive() && event != null && event.equals(this.texture)) ;
	}

	public void setIndexVisible(@NotNull TextureIndex index, boolean visible) {
		Marker[] markers = MarkerRegistry.current();
		float value = visible ? 1.0F : 0.0F;
		// Cases 3 to 5 are the MASK_Z, PATCH_COLOR_Z and PATCH_DEPTH_Z indices; COLOR, DEPTH and
		// unmapped indices reach the default branch.
		switch (getIndexOrdinals()[index.ordinal()]) {
			case 3:
				this.shader.setUniform(this.appearance, STRINGS[2], value, false);
				if (markers == null) {
					break;
				}
			case 4:
				this.shader.setUniform(this.appearance, STRINGS[1], value, false);
				if (markers == null) {
					break;
				}
			case 5:
				this.shader.setUniform(this.appearance, STRINGS[7], value, false);
				if (markers == null) {
					break;
				}
			default:
				Log.LOGGER.error(STRINGS[16]);
		}
	}

	public void setDebug(boolean debug)
	{
		// The debug uniform is written as 1.0 or 0.0.
		this.shader.setUniform(this.appearance, STRINGS[10], debug ? 1.0F : 0.0F, false);
	}

	/**
	 * The argument is ignored; the texture is read again through getTexture.
	 */
	private void onTextureReady(Texture texture)
	{
		if (this.visibility == Visibility.SHOWN)
		{
			setTexture(getTexture());
		}

	}

	static int[] getModeOrdinals()
	{
		try
		{
			int[] ordinals = stateOrdinals;
			if (ordinals != null)
			{
				return ordinals;
			}
		}
		catch (NoSuchFieldError ex)
		{
			throw wrapException(ex);
		}

		// Each slot is set in its own try so that a missing enum constant leaves its slot at 0
		// instead of aborting the table.
		int[] ordinals = new int[Visibility.values().length];

		try
		{
			ordinals[Visibility.DEBUG.ordinal()] = 3;
		}
		catch (NoSuchFieldError ex) {}

		try
		{
			ordinals[Visibility.HIDDEN.ordinal()] = 1;
		}
		catch (NoSuchFieldError ex) {}

		try
		{
			ordinals[Visibility.SHOWN.ordinal()] = 2;
		}
		catch (NoSuchFieldError ex) {}

		stateOrdinals = ordinals;
		return ordinals;
	}

	static int[] getIndexOrdinals()
	{
		try
		{
			int[] ordinals = indexOrdinals;
			if (ordinals != null)
			{
				return ordinals;
			}
		}
		catch (NoSuchFieldError ex)
		{
			throw wrapException(ex);
		}

		int[] ordinals = new int[TextureIndex.values().length];

		try
		{
			ordinals[TextureIndex.TEXT_INDEX_COLOR.ordinal()] = 1;
		}
		catch (NoSuchFieldError ex)
		{
		}

		try
		{
			ordinals[TextureIndex.TEXT_INDEX_DEPTH.ordinal()] = 2;
		}
		catch (NoSuchFieldError ex) {}

		try
		{
			ordinals[TextureIndex.TEXT_INDEX_MASK_Z.ordinal()] = 3;
		}
		catch (NoSuchFieldError ex) {}

		try
		{
			ordinals[TextureIndex.TEXT_INDEX_PATCH_COLOR_Z.ordinal()] = 4;
		}
		catch (NoSuchFieldError ex) {}

		try
		{
			ordinals[TextureIndex.TEXT_INDEX_PATCH_DEPTH_Z.ordinal()] = 5;
		}
		catch (NoSuchFieldError ex) {}

		indexOrdinals = ordinals;
		return ordinals;
	}

	/**
	 * Returns its argument unchanged, so throw wrapException(ex) rethrows the same throwable.
	 */
	private static <T extends Throwable> T wrapException(T throwable) {
		return throwable;
	}

	// Decodes the string table: length-prefixed segments of two blobs, each XOR-ed with its own key
	static
	{
		String[] decoded = new String[17];
		int count = 0;
		String blob = "\022bc,r+&\004[l9Q'xP\017\023cb<`+<\003cN$\\%::\011\023cb<}+;\013Q\006\023hl'U\022\017\022bc,r+&\004[l9Q'xS\004\024ba?\017\022bc,r+&\004[l9Q'xT\017\023cb<`+<\003cI.@> :\017\022bc,r+&\004[l9Q'xQ\006\017yd,Y$\005\004no>W\003\031jz\017\022bc,r+&\004[l9Q'xR\010\022bc,r+&\004\006\017mk8U>\005\020by(X";
		int blobLength = "\022bc,r+&\004[l9Q'xP\017\023cb<`+<\003cN$\\%::\011\023cb<}+;\013Q\006\023hl'U\022\017\022bc,r+&\004[l9Q'xS\004\024ba?\017\022bc,r+&\004[l9Q'xT\017\023cb<`+<\003cI.@> :\017\022bc,r+&\004[l9Q'xQ\006\017yd,Y$\005\004no>W\003\031jz\017\022bc,r+&\004[l9Q'xR\010\022bc,r+&\004\006\017mk8U>\005\020by(X".length();
		int segmentLength = 15;
		// Starting at -1 lets the pre-increment land on 0 for the first fixed 15-character
		// segment.
		int position = -1;
		int key = 16;
		boolean lastBlob = false;

		while (true)
		{
			++position;
			char[] chars = blob.substring(position, position + segmentLength).toCharArray();
			int index = 0;

			do
			{
				int mask;

				switch (index % 7)
				{
					case 0:
						mask = 112;
						break;
					case 1:
						mask = 27;
						break;
					case 2:
						mask = 29;
						break;
					case 3:
						mask = 91;
						break;
					case 4:
						mask = 32;
						break;
					case 5:
						mask = 90;
						break;
					default:
						mask = 88;
						break;
				}

				// Each char is XOR-ed with the blob key combined with one of seven masks, chosen
				// by the char's index within its segment.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				++index;
			}
			while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			position += segmentLength;

			if (position < blobLength)
			{
				// After a segment, the next char gives the next segment's length, and the
				// increment at the loop top skips past it.
				segmentLength = blob.charAt(position);
				continue;
			}

			if (lastBlob)
			{
				break;
			}

			// When the first blob runs out, the loop switches once to the second blob, with its
			// own key and first length, and then stops when that one runs out.
			blob = "m%&$\013`\177[10a";
			blobLength = "m%&$\013`\177[10a".length();
			segmentLength = 11;
			position = -1;
			key = 95;
			lastBlob = true;
		}

		STRINGS = decoded;
		GEOMETRY_CACHE = new HashMap<>();
	}
}

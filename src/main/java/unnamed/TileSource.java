package unnamed;

import java.util.function.BiFunction;

import app.image.TextureNode;
import geom.Vector32;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.QuadArray;
import org.jogamp.vecmath.TexCoord2f;

/**
 * A panorama cut into a grid of tiles on a sphere round the scene's origin (equirectangular: columns split the
 * longitude, rows the latitude): the quads of the tiles, the texture of the whole panorama and those of the tiles.
 */
public class TileSource {

	public final Scene3 scene;
	private final int columns;
	private final int rows;
	private final double radius;
	private final TextureNode texture;
	private final BiFunction<Integer, Integer, TextureNode> tileTextures;

	public TileSource(Scene3 scene, int columns, int rows, double radius, TextureNode texture,
			BiFunction<Integer, Integer, TextureNode> tileTextures) {
		this.scene = scene;
		this.columns = columns;
		this.rows = rows;
		this.radius = radius;
		this.texture = texture;
		this.tileTextures = tileTextures;
	}

	/** The texture of the whole panorama (drawn until a tile's own is loaded). */
	public TextureNode getTexture() {
		return texture;
	}

	public TextureNode getTileTexture(int column, int row) {
		return tileTextures.apply(column, row);
	}

	/**
	 * The quad of the tile, its corners (filled in, in order round the quad from its low longitude and latitude)
	 * with texture coordinates in the whole panorama (set 0) and in the tile (set 1).
	 */
	public QuadArray createQuad(int column, int row, Vector32[] corners) {
		QuadArray quad = new QuadArray(4, GeometryArray.COORDINATES | GeometryArray.TEXTURE_COORDINATE_2, 2,
				new int[] { 0, 1 });
		float u0 = (float) column / columns, u1 = (float) (column + 1) / columns;
		float v0 = (float) row / rows, v1 = (float) (row + 1) / rows;
		float[][] uv = { { u0, v0 }, { u1, v0 }, { u1, v1 }, { u0, v1 } };
		float[][] local = { { 0, 0 }, { 1, 0 }, { 1, 1 }, { 0, 1 } };
		for (int i = 0; i < 4; i++) {
			// longitude grows with u from -pi, latitude with v from -pi/2; y is up
			double lon = uv[i][0] * 2 * Math.PI - Math.PI;
			double lat = uv[i][1] * Math.PI - Math.PI / 2;
			corners[i] = new Vector32(radius * Math.cos(lat) * Math.sin(lon), radius * Math.sin(lat),
					-radius * Math.cos(lat) * Math.cos(lon));
			quad.setCoordinate(i, corners[i]);
			quad.setTextureCoordinate(0, i, new TexCoord2f(uv[i][0], uv[i][1]));
			quad.setTextureCoordinate(1, i, new TexCoord2f(local[i][0], local[i][1]));
		}
		return quad;
	}
}

package unnamed;

import java.io.IOException;
import java.util.function.Consumer;

/**
 * Turns a scan of an E57 file into point arrays: the position of each sample (from its cartesian
 * columns, else from its range and angles) and its colour (from its colour columns, else from its
 * intensity, else grey), read a batch of samples at a time while the progress is reported.
 */
public class SpriteRenderer {

	private final SpriteSheetConfig scan;
	private final int[] position;
	private final int red, green, blue, intensity;
	private final Consumer<Double> progress;
	private final int batchSize;
	private final boolean cartesian, coloured, withIntensity;
	private float[] coordinates = new float[0];
	private float[] colours = new float[0];

	public SpriteRenderer(SpriteSheetConfig scan, int x, int y, int z, int red, int green, int blue, int intensity,
			int row, int column, Consumer<Double> progress, int batchSize, boolean cartesian, boolean coloured,
			boolean withIntensity) {
		this.scan = scan;
		this.position = new int[] { x, y, z };
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.intensity = intensity;
		this.progress = progress;
		this.batchSize = batchSize;
		this.cartesian = cartesian;
		this.coloured = coloured;
		this.withIntensity = withIntensity;
	}

	/** Reads the scan's samples into the arrays. */
	public void render() throws IOException, Exception {
		int total = (int) scan.sampleCount;
		float[] xyz = new float[total * 3];
		float[] rgb = new float[total * 3];
		int[] done = { 0 };
		c.w point = new c.w();
		scan.loader.forEachBatch(scan, table -> {
			for (int r = 0; r < table.cursor && done[0] < total; r++, done[0]++) {
				table.scaleInto(r, position, cartesian, point);
				int i = done[0] * 3;
				xyz[i] = (float) point.x;
				xyz[i + 1] = (float) point.y;
				xyz[i + 2] = (float) point.z;
				if (coloured) {
					rgb[i] = table.getAt(r, red).floatValue() / 255f;
					rgb[i + 1] = table.getAt(r, green).floatValue() / 255f;
					rgb[i + 2] = table.getAt(r, blue).floatValue() / 255f;
				} else {
					float grey = withIntensity ? (table.getAt(r, intensity).floatValue() - scan.scaleY)
							/ Math.max(1e-6f, scan.scaleX - scan.scaleY) : 0.5f;
					rgb[i] = rgb[i + 1] = rgb[i + 2] = grey;
				}
			}
			progress.accept(total == 0 ? 1.0 : done[0] / (double) total);
		}, batchSize, total);
		coordinates = xyz;
		colours = rgb;
	}

	/** The positions read, x, y and z of each sample. */
	public float[] getCoordinates() {
		return coordinates;
	}

	/** The colours read, red, green and blue (0 to 1) of each sample. */
	public float[] getColours() {
		return colours;
	}
}

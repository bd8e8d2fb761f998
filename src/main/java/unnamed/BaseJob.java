package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;

import javax.imageio.ImageIO;

import com.jogamp.opencl.CLMemory.Mem;

import app.image.Buffer2;
import app.image.Grid;
import app.opencl.AccessNames;
import app.opencl.CLTypedBuffer;
import app.opencl.ClDataType;
import app.opencl.ClPlatform;
import geom.Matrix4;

/**
 * An OpenCL render of a scan (a picture with its depth layer, a 16-bit panorama of millimetres) from a camera placed
 * by the job's transform: {@link #prepare} reads the scan into points and builds the kernel, {@link #runTask} draws
 * them into the target grid, nearest first, and {@link #finish} writes the grid into the image.
 */
public abstract class BaseJob {

	/** The kernel that draws the rays, and the scan's pixels per queue (a tile's side). */
	static final String RAY_KERNEL = "traceRays";
	static final int TILE = 64;

	private final Context3 context;
	private Matrix4 transform = Euler.identity();
	private Buffer2 storedImage;
	private Grid grid;
	private Grid output;
	private ClPlatform cl;
	private int scanWidth;
	private int scanHeight;

	protected Outcome lastOutcome = Outcome.UNKNOWN;
	/** The queues the scan is drawn in: its tiles across and down. */
	protected Dimension gridSize = new Dimension();
	/** The type of a queue's record in the ray buffer: the count of rays it drew. */
	protected ClDataType rayData = ClDataType.CL_INT;
	/** The scan's points: x, y, z (metres) and the colour's bits (0: no point). */
	protected CLTypedBuffer<?> kernelInput;
	/** The sum of the rays drawn. */
	protected CLTypedBuffer<?> sumBuffer;

	protected BaseJob(Context3 context) {
		this.context = context;
	}

	/** A grid the job's preview shows instead of its own; null for none. */
	public abstract Grid getPreviewGrid();

	/** Whether the job shows the grid as its preview. */
	protected abstract boolean acceptsGrid(Grid grid);

	/** Where the camera stands and how it is turned; null: at the scan's centre, unturned. */
	public void setTransform(Matrix4 transform) {
		this.transform = transform == null ? Euler.identity() : new Matrix4(transform);
	}

	public Matrix4 getTransform() {
		return transform;
	}

	protected void setStoredImage(Buffer2 image) {
		this.storedImage = image;
	}

	/** The image the render is written into; null before one is made. */
	protected BufferedImage getImage() {
		return storedImage == null ? null : storedImage.getImage();
	}

	protected void setGrid(Grid grid) {
		this.grid = grid;
	}

	/** The grid the render goes into: the job's own, or with copy a copy of it. */
	protected Grid getTarget(boolean copy) {
		return copy && grid != null ? new Grid(grid) : grid;
	}

	/** The job as its preview shows it. */
	public BaseJob getView() {
		return this;
	}

	/** The grid the preview shows: a preview grid the job accepts, else its own. */
	public Grid getDisplayGrid() {
		Grid preview = getPreviewGrid();
		return preview != null && acceptsGrid(preview) ? preview : grid;
	}

	/** Draws the grid into the stored image again. */
	protected void refreshImage() {
		draw(grid, getImage());
	}

	private static void draw(Grid grid, BufferedImage image) {
		if (grid != null && image != null)
			grid.drawInto(image);
	}

	/** The grid of the last finished render; null before one. */
	public Grid getOutput() {
		return output;
	}

	public boolean isComplete() {
		return lastOutcome == Outcome.SUCCESS;
	}

	/** The OpenCL session of the job, made on first use. */
	protected ClPlatform getCl() {
		if (cl == null)
			cl = ClPlatform.create();
		return cl;
	}

	/** The tangent of the angle one pixel of the image spans (its width is all round). */
	protected double getViewAngle() {
		return Math.tan(2 * Math.PI / (grid == null ? app.image.ImageSize.defaultDim.getWidth() : grid.getWidth()));
	}

	/** Reads the scan into points, makes the queues and builds the kernel; the camera is placed by the rotation. */
	protected Outcome prepare(Matrix4 rotation) {
		setTransform(rotation);
		float[] points;
		try {
			BufferedImage picture = ImageIO.read(context.getSource(true).toFile());
			// a picture without a depth layer: its points on the sphere the panorama view draws it on
			Raster depth = context.useDefaultLayer() ? null
					: context.getLayer(Mode2.DEPTH, imaging.LoadHint.PRELOAD).getImage().getRaster();
			scanWidth = picture.getWidth();
			scanHeight = picture.getHeight();
			if (depth != null && (depth.getWidth() != scanWidth || depth.getHeight() != scanHeight))
				throw new IllegalArgumentException("the depth layer is " + depth.getWidth() + "x" + depth.getHeight());
			points = toPoints(picture, depth);
		} catch (Exception e) {
			Log.logger.error("The scan " + context.getSource(false) + " cannot be read: " + e.getMessage());
			return Outcome.NO_DATA;
		}
		gridSize = new Dimension((scanWidth + TILE - 1) / TILE, (scanHeight + TILE - 1) / TILE);

		ClPlatform session = getCl();
		if (!session.isReady())
			return Outcome.OCL_KERNEL_ERROR;
		session.addDefine("TILE", String.valueOf(TILE));
		session.addSource("scanrender.cl");
		if (session.createProgram("scan render") == null)
			return Outcome.OCL_KERNEL_ERROR;
		try {
			kernelInput = session.createBuffer(scanWidth * scanHeight, ClDataType.CL_FLOAT, 4, Mem.READ_ONLY);
			kernelInput.writeFloats(points);
			session.setBlocking(kernelInput, true);
		} catch (Exception e) {
			Log.logger.error("The scan's points cannot be given to OpenCL: " + e.getMessage());
			return Outcome.OCL_KERNEL_ERROR;
		}
		return Outcome.SUCCESS;
	}

	/** The points of the scan's pixels in its panorama's directions (EquirectProjection), at their distance (none: the sphere's). */
	private static float[] toPoints(BufferedImage picture, Raster depth) {
		int w = picture.getWidth(), h = picture.getHeight();
		float[] points = new float[4 * w * h];
		for (int y = 0; y < h; y++) {
			double lat = Math.PI * (0.5 - (y + 0.5) / h);
			for (int x = 0; x < w; x++) {
				int mm = depth == null ? (int) (GridScene.RADIUS * 1000) : depth.getSample(x, y, 0);
				if (mm == 0)
					continue;
				double lon = 2 * Math.PI * (1 - (x + 0.5) / w);
				double r = mm / 1000.0;
				int i = 4 * (y * w + x);
				points[i] = (float) (-r * Math.cos(lat) * Math.cos(lon));
				points[i + 1] = (float) (r * Math.sin(lat));
				points[i + 2] = (float) (r * Math.cos(lat) * Math.sin(lon));
				points[i + 3] = Float.intBitsToFloat(0xFF000000 | picture.getRGB(x, y));
			}
		}
		return points;
	}

	/**
	 * Draws the scan's points seen from the task's camera into its target grid: the ray kernel runs over the queues
	 * (a row of tiles at a time, or the task's one queue), first keeping each pixel's nearest distance, then its colour.
	 */
	protected Outcome runTask(RayTask task, Progress2 progress, long maxDraw) throws Exception {
		ClPlatform session = getCl();
		Grid target = task.target;
		int width = target.getWidth(), height = target.getHeight();
		Matrix4 turn = task.tracer.getOrientation() != null ? task.tracer.getOrientation() : transform;
		float[] params = { (float) task.tracer.getCamera().x, (float) task.tracer.getCamera().y,
				(float) task.tracer.getCamera().z, (float) turn.m00, (float) turn.m01, (float) turn.m02,
				(float) turn.m10, (float) turn.m11, (float) turn.m12, (float) turn.m20, (float) turn.m21, (float) turn.m22 };
		int[] far = new int[width * height];
		java.util.Arrays.fill(far, Integer.MAX_VALUE);

		CLTypedBuffer<?> paramBuffer = session.createBuffer(params.length, ClDataType.CL_FLOAT, 1, Mem.READ_ONLY);
		CLTypedBuffer<?> depth = session.createBuffer(width * height, ClDataType.CL_INT, 1, Mem.READ_WRITE);
		CLTypedBuffer<?> colour = session.createBuffer(width * height, ClDataType.CL_INT, 1, Mem.READ_WRITE);
		try {
			paramBuffer.writeFloats(params);
			depth.writeInts(far);
			for (CLTypedBuffer<?> buffer : new CLTypedBuffer<?>[] { paramBuffer, depth, colour, sumBuffer })
				session.setBlocking(buffer, true);

			AccessNames kernel = session.getKernel(RAY_KERNEL);
			kernel.putArg(sumBuffer).putArg(paramBuffer).putInt(scanWidth).putInt(scanHeight).putInt(width)
					.putInt(height).putArg(depth).putArg(colour).putInt(0);
			int passArg = 11;
			int rows = task.queue >= 0 ? 1 : gridSize.height;
			for (int pass = 0; pass < 2; pass++) {
				kernel.setIntArg(passArg, pass);
				for (int row = 0; row < rows; row++) {
					if (task.queue >= 0)
						kernel.enqueue(task.queue, 1, 0);
					else
						kernel.enqueue(row * gridSize.width, gridSize.width, 0);
					session.finishQueue();
					progress.accept(100f * (pass * rows + row + 1) / (2 * rows), "");
				}
			}
			session.readBuffer(sumBuffer, true);
			session.readBuffer(colour, true);
			java.nio.IntBuffer colours = (java.nio.IntBuffer) colour.getBuffer();
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					target.setValue(x, y, colours.get(y * width + x) & 0xFFFFFF);
		} finally {
			session.free(paramBuffer);
			session.free(depth);
			session.free(colour);
		}
		float drawn = ((java.nio.FloatBuffer) sumBuffer.getBuffer()).get(0);
		Log.logger.debug("Scan render: " + (long) drawn + " rays drawn, at most " + maxDraw + " pixels, " + task.tracer);
		return drawn > 0 ? Outcome.SUCCESS : Outcome.NO_DATA;
	}

	/** Writes the rendered grid into the image; the grid becomes the job's output. */
	protected Outcome finish(BufferedImage image, Grid rendered, Progress2 progress) {
		if (image == null || rendered == null)
			return Outcome.NO_DATA;
		draw(rendered, image);
		output = rendered;
		return Outcome.SUCCESS;
	}

	/** Ends the OpenCL session and releases its buffers. */
	protected void cleanup() {
		if (cl != null) {
			cl.free(kernelInput);
			cl.free(sumBuffer);
			cl.shutdown();
		}
		cl = null;
		kernelInput = null;
		sumBuffer = null;
	}
}

/*
 * Cuts one page image into a grid of square JPEG tiles plus a bordered thumbnail, then records the
 * tiling geometry on a Document2 or writes it through TileWriter. render drives the whole run: it
 * measures the file, loads it whole through readImage or in two halves through readSplit (both
 * built on readRegion), and resizes it to a 2:1 image whose width is an exact multiple of the tile
 * size. It then calls writeTile once per grid cell and writes the thumbnail and metadata. Progress
 * flows through reportProgress into the Task and, when one is set, the FileRecord. The string
 * table, tile constants and the static sharedStrings array are filled in the static initializer
 * and shared by every instance, and a non-null sharedStrings changes both the progress arithmetic
 * and the output in render.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable;

import app.image.Profile;

import geom.Matrix4;
import geom.Vector3;
import geom.Vector32;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;

public class PageTileRenderer
{
	/**
	 * Tile overlap in pixels; the static initializer sets it to 0 and nothing else in the class
	 * assigns it, so the edge branches in writeTile only run if that value changes.
	 */
	private static int margin;
	/**
	 * Border width passed to resizeWithBorder for the thumbnail; 0 as set in the static
	 * initializer.
	 */
	private static int border;
	/**
	 * Tile side including both margins; the usable tile width is tileBaseSize minus two margins
	 * (1024 with the current values).
	 */
	private static int tileBaseSize;
	/**
	 * Per-column thumbnail width; the thumbnail starts at minTileWidth times tileRows before
	 * clamping against minWidth.
	 */
	private static int minTileWidth;
	/**
	 * Number of tile columns; stays -1 until render derives it as twice the row count.
	 */
	public int tileRows = -1;
	public boolean includeEdges = true;
	public boolean saveIntermediate = false;
	/**
	 * Width of the optional intermediate preview; its height is half this value.
	 */
	public int maxSize = 4096;
	private String nameSuffix = stringTable[27];
	private int runCount = 0;
	public String title = "";
	public String author = "";
	public int version = 0;
	public String subject = "";
	public Date date = new Date();
	private int offset = 0;
	private int multiplier = 1;
	private int maxLevel = 255;
	/**
	 * Source widths at or above this value are read in two halves by readSplit instead of a single
	 * read.
	 */
	public int sizeLimit = 35000;
	/**
	 * Passed unchanged to the context or TileWriter as the tiling skew.
	 */
	private double skew = -1.25;
	private Vector32 origin = new Vector32(0.0, 0.0, 0.0);
	/**
	 * The three unit axes together with origin feed Euler.fromAxes to build the transform stored
	 * with the output.
	 */
	private Vector3 axisX = new Vector3(1.0, 0.0, 0.0);
	private Vector3 axisY = new Vector3(0.0, 1.0, 0.0);
	private Vector3 axisZ = new Vector3(0.0, 0.0, 1.0);
	private int pageIndex;
	/**
	 * Lower bound for the thumbnail width; the Document2 constructor lowers it to 4096.
	 */
	public int minWidth = 5000;
	@NotNull
	private File file;
	@NotNull
	private Path basePath;
	@NotNull
	private String name;
	private String prefix;
	public FileTypeInfo settings;
	/**
	 * Holds the task percentage captured before a read or before the tile loop, used as the start
	 * value when render reports tile progress.
	 */
	float progress;
	@Nullable
	private FileRecord record;
	@NotNull
	private Progress2 progressReporter = Reporters.DEFAULT;
	/**
	 * When set, render stores its results on this document and its context instead of calling
	 * TileWriter (unless sharedStrings is non-null).
	 */
	Document2 document;

	protected PageTileRenderer()
	{
	}

	/**
	 * Every required argument is null-checked and fails fast with NullPointerException.
	 */
	public PageTileRenderer(int pageIndex, @NotNull String name, @NotNull FileTypeInfo settings, @NotNull File file, @NotNull Path basePath)
	{
		this.pageIndex = pageIndex;
		this.name = Objects.requireNonNull(name);
		this.file = Objects.requireNonNull(file);
		this.basePath = Objects.requireNonNull(basePath);
		this.settings = Objects.requireNonNull(settings);
		// sharedStrings is static, so installing an array here affects every instance:
		// reportProgress doubles incremental steps, the tile loop runs at least once, and render
		// also calls TileWriter.
		if(Logger2.getActive() != null)
			setSharedStrings(new String[5]);
	}
	
	/**
	 * Pulls page index, name, settings, image file and the parent folder of the document path from
	 * the document, then overrides the tile-related defaults for document runs.
	 */
	public PageTileRenderer(@NotNull Document2 document, @Nullable Progress2 progress)
	{
		this(document.getPageIndex(), document.getName(), document.getSettings(), document.getImagePath().toFile(), document.getDocumentPath().getParent());
		this.document = document;
		this.subject = Document2.getSubject(document);
		this.includeEdges = true;
		this.saveIntermediate = false;
		this.maxSize = 4096;
		this.minWidth = 4096;
		if(progress != null)
			this.progressReporter = progress;
		// Copies the document origin so the transform built in render starts from it.
		this.setOrigin(document.getOrigin());
	}

	/**
	 * Record-driven construction: the image file comes from the record, and settings are taken as
	 * given without a null check.
	 */
	public PageTileRenderer(@NotNull FileRecord fileRecord, @NotNull Path basePath) 
	{
		String[] sharedStrings = getSharedStrings();
		this.nameSuffix = stringTable[47];
		this.record = Objects.requireNonNull(fileRecord);
		this.pageIndex = fileRecord.getPageIndex();
		this.name = fileRecord.getName();
		this.basePath = Objects.requireNonNull(basePath);
		this.settings = fileRecord.getSettings();
		this.prefix = "";
		this.file = this.record.getFile();
		if(sharedStrings != null)
			Logger2.print("");
	}
	 
	/**
	 * Returns the image file name without folder or extension, e.g. "page.tif" gives "page".
	 */
	public String getBaseName()
	{
		return FilenameUtils.getBaseName(this.file.getName());
	}
	
	public String getName()
	{
		return this.name;
	}

	/**
	 * Asks ImageUtils for the pixel size of the file; render treats a null result as an unreadable
	 * image and stops.
	 */
	@Nullable
	protected Dimension getImageSize()
	{
		return ImageUtils.readSize(this.file); 
	}

	/**
	 * With increment true the new value is start + interval, so callers pass an absolute base;
	 * otherwise interval is added to the task's current percentage. Example: task at 20 and
	 * interval 4 gives 24, which is written; interval 0.8 gives 20.8, which truncates to 20 and is
	 * dropped.
	 */
	final void reportProgress(Task task, boolean increment, float start, float interval, String message)		
	{
		String[] sharedStrings = getSharedStrings();
		if(task == null)
			return;
		int progressVal = task.getPercentage();
		Float progressFloat = (float)progressVal;
		if(increment)
		{
			progressFloat = start + interval;
			if(sharedStrings != null)
				progressFloat += interval;
		}
		else
			progressFloat += interval;
		// Only a change in the integer percentage is written, so small steps accumulate nowhere
		// and a sub-1 interval leaves the task untouched.
		if(progressVal != (int)(float) progressFloat)
		{
			progressVal = (int)(float) progressFloat;
			task.setPercentage(progressVal);
			if(this.record != null)
			{
				this.record.setProgress(progressVal);
				if(message != null)
					this.record.setStatus(message);
			}
		}
	}		

	public Vector32 getOrigin()
	{
		return this.origin;
	}

	public void setOrigin(Vector32 origin)
	{
		this.origin = origin;
	}

	private double getSkew() {
		return this.skew;
	}

	/**
	 * Output folder is the base path plus the renderer name; tiles and the thumbnail go into a
	 * subfolder of it.
	 */
	public Path getOutputPath()
	{
		return this.basePath.resolve(this.getName());
	}

	/**
	 * Resolves the document file name for this renderer inside the output folder.
	 */
	public Path getOutputFile()
	{
		return this.getOutputPath().resolve(Document2.FILE_TYPE.fileName(this.getName(), true));
	}
	
	/**
	 * Reads the first image in the file, whole when rect is null or only the given source region
	 * otherwise. The reader is the first one registered for the upper-cased file extension; when
	 * none exists, next() throws and the outer catch returns null.
	 */
	public BufferedImage readRegion(Task task, float range, @Nullable Rectangle rect, boolean relative)
	{
		BufferedImage result = null;

		if(task != null)
			this.progress = task.getPercentage();
		else 
			this.progress = 0;

		try (FileInputStream stream = new FileInputStream(this.file))
		{
			ImageReader imageReader = (javax.imageio.ImageReader) ImageIO.getImageReadersBySuffix(FilenameUtils.getExtension(this.file.toString()).toUpperCase()).next();
			ImageInputStream iis = ImageIO.createImageInputStream(stream);
			imageReader.setInput(iis, false);

			// The listener receives this renderer, the range and the task so progress can be
			// reported while pixels are decoded.
			imageReader.addIIOReadProgressListener(new ReadProgressListener(this, range, task, relative, imageReader));

			if(rect == null)
				result = imageReader.read(0);
			else
			{
				ImageReadParam param = imageReader.getDefaultReadParam();
				param.setSourceRegion(rect);
				try
				{
					// A failed region read is only logged at debug level and leaves result null,
					// which callers treat as a read failure.
					result = imageReader.read(0, param);
				} catch (Exception e) {
					Log.logger.debug(Log.describe(e));
				}
			}
			imageReader.removeAllIIOReadProgressListeners();
			// a failure while closing the reader's input ends the read without an image
			if(imageReader.getInput() != null)
			{
				if(imageReader.getInput() instanceof ImageInputStream)
					((ImageInputStream)imageReader.getInput()).close();
			}
			// Disposing releases the reader's native resources; the try-with-resources then closes
			// the file stream.
			imageReader.dispose();
			return result;

		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
			return null;
		}
	}	
	/**
	 * Seven consecutive percentage bands covering 0 to 100 with no gaps, used as sub-steps of the
	 * current progress segment; the fifth band (30 to 70) carries an extra count of 50.
	 */
	public static ImageContainer[] defaultLevels()
	{
		ImageContainer[] result = new ImageContainer[] {
			new ImageContainer(0.0f, 1.0f),
			new ImageContainer(1.0f, 14.0f),
			new ImageContainer(14.0f, 20.0f),
			new ImageContainer(20.0f, 30.0f),
			new ImageContainer(30.0f, 70.0f, 50),
			new ImageContainer(70.0f, 85.0f),
			new ImageContainer(85.0f, 100.0f)};
		return result;
	}

	/**
	 * Returns false when no context, no image size or no image is available; otherwise returns
	 * true after writing tiles (when includeEdges is set), the thumbnail and the metadata.
	 */
	public boolean render(@NotNull Task task)
	{
		ProgressSegments segments = task.getSegments();
		String[] sharedStrings = getSharedStrings();
		ProgressSegments subsegments = null;
		if(segments != null)
		{
			// Sub-progress is scoped to the parent style of the current segment when it has one,
			// otherwise to the segment itself.
			ImageContainer i = segments.getCurrent();
			if(i != null)
			{
				ImageContainer j = i.getStyle().getParent();
				if(j == null)
					j = i;
				subsegments = new ProgressSegments(j, defaultLevels());
			}
		}
		// Shares of the remaining progress given to each phase; for example, with the task at 20,
		// remain is 80 and the resize step adds 0.05 * 80 = 4.
		float tiler = 0.01f;
		float loadImage = .14f;
		float direction = 0.05f;
		float splitIntoTiles = 0.10f;
		float writeTiles = 0.69f;
		int progress = 0;
		if(task != null)
			progress = task.getPercentage();

		float remain = 100 - progress;
		reportProgress(task, false, 0, tiler * remain, stringTable[16]);
		if(subsegments != null)
			subsegments.report(new StatusMessage(stringTable[21]));
		
		Context3 context = null;
		Dimension divisions = this.getImageSize();
		if(this.document != null)
		{
			context = this.document.getContext();
			// A document without a context cannot hold the tiling results, so the run stops before
			// any file is read.
			if(context == null)
			{
				this.progressReporter.reportError(stringTable[5]);
				return false;
			} else
				context.setImageSize(divisions);
		}
		if(divisions == null)
		{
			String message = stringTable[38] + this.file;
			this.progressReporter.reportError(message);
			this.reportProgress(task, false, 0, -1, message);
			return false;
		}

		BufferedImage image = null;
		// Example: a 36000-pixel-wide source meets the 35000 limit and is read in two halves; a
		// 20000-pixel-wide one is read in a single pass.
		if(divisions.width >= this.sizeLimit) 
			image = this.readSplit(task, loadImage, divisions, image);
		else
			image = this.readImage(task, loadImage, image);
		if(image == null)
			return false;
		if(subsegments != null)
			subsegments.report(new StatusMessage(stringTable[9]));
		Path outputPath = this.getOutputPath();

		AppPaths.ensureFolder(outputPath);
		Path tilesPath = outputPath.resolve(stringTable[25]);
		AppPaths.ensureFolder(tilesPath);
		int width = divisions.width;
		int height = divisions.height;
		Dimension imageSize = new Dimension(divisions);
		if(this.saveIntermediate)
		{
			Path intermediate = tilesPath.resolve(this.name);
			Log.logger.debug(stringTable[49]);
			// The preview is resized to maxSize by maxSize / 2 and named from nameSuffix and the
			// record type extension; the record is assigned only by the FileRecord constructor.
			BufferedImage image2 = ImageUtils.resize(image, this.maxSize, (this.maxSize / 2));
			Log.logger.debug(stringTable[44]);
			boolean wroteFile = ImageUtils.saveImage(image2, intermediate.toString() + this.nameSuffix + this.record.getType().getExtension(), ImageFormat.JPG);
			Log.logger.debug(stringTable[8] + wroteFile);
		}
		reportProgress(task, false, 0, direction * remain, stringTable[20]);
		if(subsegments != null)
			subsegments.report(new StatusMessage(stringTable[23]));
		// Grid sizing: with a 1024 tile and an 8000 x 4000 source, numRows = 4000 / 1024 = 3,
		// tileRows = 6, newWidth = 6144 and newHeight = 3072, so every tile covers exactly 1024 x
		// 1024 pixels.
		int tw = (tileBaseSize - margin * 2);
		int numRows = (int) (height / tw );
		this.tileRows = numRows * 2;
		int newWidth = tw * tileRows;
		int newHeight = newWidth / 2;
		// Resizing happens whenever the width differs, even if only the height needs changing;
		// width, height and imageSize then describe the resized image.
		if(newWidth != width)
		{
			progressReporter.reportStatus(stringTable[45]);
			image = ImageUtils.resize(image, newWidth, newHeight);
			Log.logger.debug(stringTable[30]);
			TimeUtil.mark(true);
			Runtime.getRuntime().freeMemory();
			System.gc();
			Log.logger.debug(stringTable[3]);
			TimeUtil.mark(true);
			width = newWidth;
			height = newHeight;
			imageSize.setSize(width, height);
		}
		reportProgress(task, false, 0, splitIntoTiles * remain, stringTable[48]);
		if(subsegments != null)
			subsegments.report(new StatusMessage(stringTable[0]));
		
		if(includeEdges)
		{
			// one-margin-wide strips from both sides, used to fill the edge tiles
			BufferedImage leftEdge = margin != 0 ? ImageUtils.crop(image, 0, 0, margin, height) : null;
			// The right strip starts one pixel further left than width minus margin, so it ends at
			// the second-to-last column.
			BufferedImage rightEdge = margin != 0 ? ImageUtils.crop(image, width - 1 - margin, 0, margin, height) : null;
			BufferedImage leftImage = leftEdge != null ? ImageUtils.copyImage(leftEdge) : null;
			BufferedImage rightImage = rightEdge != null ? ImageUtils.copyImage(rightEdge) : null;
			Log.logger.debug(stringTable[10]);
			int progress2 = 0;
			if(task != null)
				progress2 = task.getPercentage();
			this.progress = progress2;
			remain = 100 - progress2;
			// One tile per cell: tileRows columns by numRows rows, e.g. 6 x 3 = 18 tiles.
			int tiles = tileRows * numRows;
			ProgressSink tileProgress = null;
			if(subsegments != null)
			{
				ImageContainer i = subsegments.getCurrent();
				tileProgress = i.getStyle();
				i.getStyle().setTotal(tiles);
			}
			for(int processed = 0; processed < tiles || (processed == 0 && sharedStrings != null); processed++)
			{
				writeTile(image, margin, tileRows, numRows, processed, tilesPath, this.prefix, stringTable[32], this.getName(), leftImage, rightImage);
				// The percentage is integer-divided before scaling, e.g. processed 9 of 18 gives
				// 50, then 50 * 0.69 = 34.5, added to the progress captured before the loop.
				float stepProgress = (100 * processed / tiles) * writeTiles;
				this.reportProgress(task, true, this.progress, stepProgress, stringTable[35] + processed + ""); 
				if(tileProgress != null)
					tileProgress.report(new StatusMessage(String.format(stringTable[19], processed + 1, tiles)));
			}
		}
		reportProgress(task, false, 0, remain * splitIntoTiles, stringTable[28]);
		if(subsegments != null)
			subsegments.report(new StatusMessage(stringTable[43]));
		// Example with minWidth 5000: 128 * 6 = 768 is raised to 5000, giving a 5000 x 2500
		// thumbnail; a source 4000 wide starts at 4000 and is also raised to 5000.
		int thumbWidth = minTileWidth * tileRows;
		if(divisions.width <= minWidth)
			thumbWidth = divisions.width;
		if(thumbWidth < minWidth)
			thumbWidth = minWidth;
		int newThumbHeight = thumbWidth / 2;
		TimeUtil.mark(true);
		progressReporter.reportStatus(stringTable[36]);
		image = ImageUtils.resize(image, thumbWidth, newThumbHeight);
		progressReporter.reportStatus(stringTable[18]);
		TimeUtil.mark(true);
		Runtime.getRuntime().freeMemory();
		System.gc();
		Log.logger.debug(stringTable[3]);
		TimeUtil.mark(true);
		image = ImageUtils.resizeWithBorder(image, thumbWidth, newThumbHeight, border);
		// The thumbnail keeps the file type of the source but uses the thumbnail name from
		// Context3, inside the tiles folder.
		File outputFile2 = tilesPath.resolve(FileTypes.forFile(this.file).withExtension(Context3.fileName(Mode2.THUMBNAIL, this.name, true), true)).toFile();
		boolean wrote2 = ImageUtils.writeImage(image, outputFile2, ImageFormat.fromFile(outputFile2));
		progressReporter.reportStatus(stringTable[6] + wrote2);
		int documentRotation = 0;
		String format = "";
		// Builds the transform from the three axes and the origin; it is stored on the document or
		// converted for TileWriter.
		Matrix4 transform = Euler.fromAxes(this.axisX, this.axisY, this.axisZ, this.origin);
		if(this.document != null)
		{
			this.document.setResolution(Resolution.UHD);
			this.document.setTransform(transform);
			// The context receives both the source size and the resized tiling size so the two can
			// be mapped onto each other.
			context.setOriginalSize(divisions);
			context.setImageSize(imageSize);
			context.setTileRows(tileRows);
			context.setMargin(margin);
			context.setSkew(this.getSkew());
			context.setRotation(documentRotation);
			this.document.setTiled(true);
			context.setType(stringTable[24]);
			this.document.setOffset(this.offset);
			this.document.setMultiplier(multiplier);
			this.document.setMaxLevel(maxLevel);
			this.document.setAuthor(this.author);
			this.document.setTitle(new Explorer(title, Path.class));
			this.document.setDate(this.date);
			this.document.setBaseName(getBaseName());

			this.document.getProperties().setProperty(stringTable[37], (Object) stringTable[4]);
			this.document.setModified(false);
		}
		// Without a document, the geometry and metadata go to a standalone file written by
		// TileWriter next to the tiles folder.
		if(this.document == null || sharedStrings != null)
		{
			Matrix4 clean = CoordinateConverter.convert(transform);
			TileWriter.write(pageIndex, Resolution.UHD, outputPath.resolve(Document2.FILE_TYPE.fileName(this.getName(), false)), this.getName(), clean, divisions, imageSize, tileRows, margin, skew, documentRotation, 
					true, format, stringTable[26], offset, multiplier, maxLevel, author, this.title, version, subject, date, null, this.settings, this.getBaseName(), Profile.UNDEFINED, null);
		}
		
		// An absolute jump: the progress captured before the tile loop plus 100, which rounds to a
		// value at or above completion.
		reportProgress(task, true, this.progress, 100, stringTable[17]);
		if(subsegments != null)
			subsegments.report(new StatusMessage(stringTable[41]));

		return true;
	}

	/**
	 * Wraps a whole-image readRegion call; any failure or null result is reported as an error and
	 * returns null. The image argument is not read.
	 */
	public BufferedImage readImage(Task task, float start, BufferedImage image) 
	{
		try{
			BufferedImage image2 = this.readRegion(task, start, null, false);
			if(image2 != null)
			{
				progressReporter.reportStatus(stringTable[29] + this.getBaseName());
				return image2;
			}
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
		progressReporter.reportError(stringTable[22] + this.getBaseName());
		return null;
	}

	/**
	 * Builds the full image from a left and a right region read separately, e.g. width 35001
	 * splits into 17500 and 17501 columns. It returns null as soon as either half fails.
	 */
	@Deprecated
	public BufferedImage readSplit(Task task, float start, Dimension divisions, BufferedImage image)
	{
		try{
			int width = divisions.width;
			int height = divisions.height;

			int leftWidth = (int)(0.5 * width);
			Rectangle sourceClip = null;
			BufferedImage leftImage = null;
			BufferedImage rightImage = null;
			sourceClip = new Rectangle(0, 0, leftWidth, height);
			Log.logger.info(stringTable[11]);
			leftImage = readRegion(task, start, sourceClip, false);
			if(leftImage == null)
			{
				progressReporter.reportError(stringTable[34]);
				return null;
			}
			TimeUtil.mark(true);

			Rectangle sourceClip3 = new Rectangle(leftWidth, 0, width - leftWidth, height);
			Log.logger.debug(stringTable[40]);
			rightImage = readRegion(task, start, sourceClip3, false);
			if(rightImage == null)
			{
				progressReporter.reportError(stringTable[7]);
				return null;
			}
			TimeUtil.mark(true);

			Log.logger.debug(stringTable[42]);
			// The combined canvas is opaque RGB, so any alpha in the source halves is dropped.
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			TimeUtil.mark(true);
			Graphics2D g = (Graphics2D) image.createGraphics();
			// SRC compositing copies pixels without blending; the halves are drawn at their native
			// size, so interpolation does not change them.
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 1.0f));
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			Log.logger.debug(stringTable[46]);
			g.drawImage(leftImage, 0, 0, leftWidth, height, null);
			TimeUtil.mark(true);
			Log.logger.debug(stringTable[12]);
			g.drawImage(rightImage, leftWidth, 0, width - leftWidth, height, null);
			TimeUtil.mark(true);
			g.dispose();
			Log.logger.debug(stringTable[13]);
			TimeUtil.mark(true);
			Runtime.getRuntime().freeMemory();
			System.gc();
			Log.logger.debug(stringTable[15]);
			TimeUtil.mark(true);
		}
		catch(Exception e)
		{
			progressReporter.reportError(stringTable[1] + this.getBaseName());
			return null;
		}
		return image;
	}

	/**
	 * Tiles are numbered row by row, with columns taken right to left and rows bottom to top.
	 * Example: width 6144 with numCols 6 gives 1024-pixel cells; processed 7 gives row 1, col 1
	 * and sourceX = (6 - 1 - 1) * 1024 = 4096.
	 */
	public void writeTile(BufferedImage image, int EdgeOffset, int numCols, int numRows, int processed, Path tilesPath, String prefix, String post, String Name, BufferedImage leftImage, BufferedImage rightImage)
	{
		int type = image.getType();
		int targetX1 = image.getWidth() / numCols;
		int row = processed / numCols;
		int col = processed - numCols * row;
		int sourceX = (numCols - 1 - col) * targetX1;
		int sourceY = (numRows - 1 - row) * targetX1;
		int margin = EdgeOffset;
		// Each output tile covers one cell plus a margin on each side.
		int fullSize = targetX1 + 2 * margin;
		Rectangle clip;
		boolean hasFineEdge = false, hasFreeEdge;
		String where = "";
		// For cells on the image boundary the clip is shortened by one margin on the side where no
		// neighbouring pixels exist: the outer column side, the top for the last row and the
		// bottom for row 0.
		if(margin != 0)
		{
			if(col == numCols - 1)
			{
				hasFreeEdge = true;
				where = stringTable[2];
				if(row == numRows - 1)
					clip = new Rectangle(sourceX, sourceY, fullSize - margin, fullSize);
				else if(row != 0)
					clip = new Rectangle(sourceX, sourceY - margin, fullSize - margin, fullSize);
				else
				{
					clip = new Rectangle(sourceX, sourceY - margin, fullSize - margin, fullSize - margin);
					hasFineEdge = true;
				}
			}
			else if(col == 0)
			{
				hasFreeEdge = true;
				where = stringTable[39];
				if(row == numRows - 1)
					clip = new Rectangle(sourceX - margin, sourceY, fullSize - margin, fullSize);
				else if(row != 0)
					clip = new Rectangle(sourceX - margin, sourceY - margin, fullSize - margin, fullSize);
				else
				{
					clip = new Rectangle(sourceX - margin, sourceY - margin, fullSize - margin, fullSize - margin);
					hasFineEdge = true;
				}
			}
			else
			{
				hasFreeEdge = false;
				if(row == numRows - 1)
					clip = new Rectangle(sourceX - margin, sourceY, fullSize, fullSize);
				else if(row != 0)
					clip = new Rectangle(sourceX - margin, sourceY - margin, fullSize, fullSize);
				else
				{
					clip = new Rectangle(sourceX - margin, sourceY - margin, fullSize, fullSize - margin);
					hasFineEdge = true;
				}
			}
		}
		else
		{
			// Without a margin every clip is exactly one cell and lies fully inside the resized
			// image.
			clip = new Rectangle(sourceX, sourceY, fullSize, fullSize);
			hasFreeEdge = false;
		}
		BufferedImage tile = ImageUtils.copyImage(ImageUtils.crop(image, clip.x, clip.y, clip.width, clip.height));
		BufferedImage finalImage;
		// Interior tiles with full neighbours are written as cropped; boundary tiles are rebuilt
		// on a full-size canvas.
		if(!hasFreeEdge && !hasFineEdge)
			finalImage = tile;
		else
		{
			// place the clipped tile on a full-size canvas and fill the missing side from the edge strips
			Object pixels = ImageUtils.getPixels(tile);
			finalImage = new BufferedImage(fullSize, fullSize, type);
			int x = 0;
			if(where.equals(stringTable[31]))
				x = margin;
			finalImage.getRaster().setDataElements(x, 0, tile.getWidth(), tile.getHeight(), pixels);
			// The strip is taken at the same vertical span as the tile clip: from sourceY for the
			// last row, otherwise one margin higher.
			int sourceY2 = sourceY - margin;
			if(row == numRows - 1)
				sourceY2 = sourceY;
			int targetHeight = fullSize;
			if(row == 0)
				targetHeight = fullSize - margin;
			int edgeX = 0;
			BufferedImage sub = null;
			if(where.equals(stringTable[31]))
			{
				// Pixels from one side of the image fill the missing margin on the other side, so
				// edge tiles continue across the left and right seam.
				sub = ImageUtils.crop(rightImage, 0, sourceY2, margin, targetHeight);
				edgeX = 0;
			}
			else if(where.equals(stringTable[14]))
			{
				sub = ImageUtils.crop(leftImage, 0, sourceY2, margin, targetHeight);
				edgeX = fullSize - margin;
			}
			if(sub != null)
			{
				pixels = ImageUtils.getPixels(sub);
				finalImage.getRaster().setDataElements(edgeX, 0, margin, targetHeight, pixels);
			}
		}
		// Tiles are always written as JPG, named from the row, column, prefix, post text and name.
		File outputFile = Context3.tilePath(row, col, tilesPath, prefix, post, Name, Mode2.TILE).toFile();
		ImageUtils.writeImage(finalImage, outputFile, ImageFormat.JPG);
	}	
	
	/**
	 * Counter used only for logging.
	 */
	public void incrementRunCount()
	{
		this.runCount++;
		Log.logger.info(stringTable[33] + runCount);
	}
	/**
	 * Static and shared by all instances; non-null turns on the extra behaviour checked in
	 * reportProgress and render.
	 */
	private static String[] sharedStrings;
	
	public static void setSharedStrings(String[] result)
	{
		PageTileRenderer.sharedStrings = result;
	}
	
	public static String[] getSharedStrings()
	{
		return PageTileRenderer.sharedStrings;
	}
	/**
	 * Filled once by the static initializer; indexes into it pick status, log and file-name texts.
	 */
	private static final String[] stringTable;
	// decodes the string table from two length-prefixed, xor-masked sections
	static
	{
		// Each section is a sequence of chunks: the first chunk's length is set in advance (12,
		// then 17), and the character after each chunk gives the next chunk's length. The i++ at
		// the top of the loop skips that length character.
		String[] result = new String[50];
		int resultIndex = 0;
		String s = "C\026q|\015:T~\022|r\006\036T\036s{\014)Te\032|qC)\034r_ib\014}\034v\023kp\020}\033q_\004{\032{a\014Z\032pz\021$Tq\015xp\007\020G\036zp74\030r-x{\0078\006r\015!C\027x5\0072\027b\022x{\027}\034v\014={\014}\035z\036zpC>\033y\013xm\027\023C\027hx\0013\025~\023=b\0214\000c\032s/C'T\036s{\014)Te\032|qC)\034r_o|\0045\0007\027|y\005}\033q_i}\006}\035z\036zp\034^\021ip\0210\021s\026|a\006}\035z\036zpC*\006~\013ip\015gT\012^\022|r\006}\006r\036y\022R\033zpC.\000e\026mfC>\033g\026xq\"E\032|q\0123\0237\013upC1\021q\013=}\0021\0227\020{5\0275\0217\026pt\0048\026S\015|b\0123\0237\013upC/\035p\027i5\013<\030q\015_\036qc\006.T}\020t{\0069\005e\026z}\027%Z\032pz\021$Tq\015xp\007}\025q\013xgC7\033~\021t{\004}\000\177\032=}\0021\002r\014\023D\013|g\0274\032p_i}\006}\000~\023t{\004\013C\026q|\015:Ts\020sp\021C\027hx\0013\025~\023=g\006.\035m\032y\015C\026qpCx\0207\020{5F9\025D\032ia\0123\0237\013upC9\035e\032~a\0122\032";
		int n = "C\026q|\015:T~\022|r\006\036T\036s{\014)Te\032|qC)\034r_ib\014}\034v\023kp\020}\033q_\004{\032{a\014Z\032pz\021$Tq\015xp\007\020G\036zp74\030r-x{\0078\006r\015!C\027x5\0072\027b\022x{\027}\034v\014={\014}\035z\036zpC>\033y\013xm\027\023C\027hx\0013\025~\023=b\0214\000c\032s/C'T\036s{\014)Te\032|qC)\034r_o|\0045\0007\027|y\005}\033q_i}\006}\035z\036zp\034^\021ip\0210\021s\026|a\006}\035z\036zpC*\006~\013ip\015gT\012^\022|r\006}\006r\036y\022R\033zpC.\000e\026mfC>\033g\026xq\"E\032|q\0123\0237\013upC1\021q\013=}\0021\0227\020{5\0275\0217\026pt\0048\026S\015|b\0123\0237\013upC/\035p\027i5\013<\030q\015_\036qc\006.T}\020t{\0069\005e\026z}\027%Z\032pz\021$Tq\015xp\007}\025q\013xgC7\033~\021t{\004}\000\177\032=}\0021\002r\014\023D\013|g\0274\032p_i}\006}\000~\023t{\004\013C\026q|\015:Ts\020sp\021C\027hx\0013\025~\023=g\006.\035m\032y\015C\026qpCx\0207\020{5F9\025D\032ia\0123\0237\013upC9\035e\032~a\0122\032".length();
		int m = 12;
		// Clears the shared array during class initialization, before any constructor can set it.
		setSharedStrings(null);
		int i = -1;
		int x = 64;
		boolean secondPart = false;
		while(true)
		{
			i++;
			char[] y = s.substring(i, i + m).toCharArray();
			int k = 0;
			do
			{
				int key;
				switch(k % 7)
				{
					case 0:
						key = 87;
						break;
					case 1:
						key = 63;
						break;
					case 2:
						key = 93;
						break;
					case 3:
						key = 85;
						break;
					case 4:
						key = 35;
						break;
					case 5:
						key = 29;
						break;
					default:
						key = 52;
						break;
				}
				// Each character is XORed with the section key x combined with one of seven values
				// chosen by position modulo 7.
				y[k] = (char) (y[k] ^ (x ^ key));
				k++;
			} while(k < y.length);
			result[resultIndex++] = new String(y).intern();
			// If more characters remain, read the next chunk length; otherwise move on to the
			// second section, or stop after it.
			if((i += m) < n)
			{
				m = s.charAt(i);
				continue;
			}
			if(secondPart)
				break;
			secondPart = true;
			s = "N\021wz\0018\030<\000~{H?\022}\023s\026_\025xp\007\"_n\021wzH\"\027yT\177s\0111\032<\027N\021ew\022?\021{TbqH!\027s\030s>\034?\023y\007\017y\005cw\0323\034h\025xy\035:\036n\005h\035z{\033\017y\005cw\0323\034h\025xy\035:\036n\010C\004d{\036?\032k\015H\035z{\033v\010n\035bj\0158\014U\031wy\015v\015y\025r$H\034U\031wy\015v\015y\007\177d\0152_h\0336i\0009\023yTbw\0043\014\004p\021pj\0042\036fy\013H\035zw\0061_n\001x>&_\025xp\007\"_n\021wzH\"\027yTz{\016\"_t\025zxH9\031<\000~{H?\022}\023s\016H\035z{H!\015u\000b{\006l_\026N\021ew\022?\021{Tbv\015v\013t\001{|\0067\026p\011{\021x{\0327\013s\006\030_\025xp\007\"_n\021wzH\"\027yTew\0223_s\0226\005n\035qv\034#N\021wz\0018\030<\000~{H$\026{\034b>\0007\023zTyxH\"\027yT\177s\0111\032\013H\035zw\0061_x\033x{\022V\033\177p\0018\030<\000~{H>\036p\002sm\025K\006\177j\0018\030<\000~{H\"\027i\031tp\011?\023\032U\032b{\032;\032x\035wj\015v\026q\025q{H$\032o\035l{\014!N\021ew\022?\021{Tbv\015v\026q\025q{H\"\020<\003~q\0043_h\035z{\033\025X\006wi\0018\030<\000~{H:\032z\0006v\011:\031\006C\026wj\013>\021_\001bj\0018\030<\000~{H\"\026p\021e\035K\006\177j\0018\030<\025x>\0018\013y\006{{\014?\036h\0216w\0057\030y";
			n = "N\021wz\0018\030<\000~{H?\022}\023s\026_\025xp\007\"_n\021wzH\"\027yT\177s\0111\032<\027N\021ew\022?\021{TbqH!\027s\030s>\034?\023y\007\017y\005cw\0323\034h\025xy\035:\036n\005h\035z{\033\017y\005cw\0323\034h\025xy\035:\036n\010C\004d{\036?\032k\015H\035z{\033v\010n\035bj\0158\014U\031wy\015v\015y\025r$H\034U\031wy\015v\015y\007\177d\0152_h\0336i\0009\023yTbw\0043\014\004p\021pj\0042\036fy\013H\035zw\0061_n\001x>&_\025xp\007\"_n\021wzH\"\027yTz{\016\"_t\025zxH9\031<\000~{H?\022}\023s\016H\035z{H!\015u\000b{\006l_\026N\021ew\022?\021{Tbv\015v\013t\001{|\0067\026p\011{\021x{\0327\013s\006\030_\025xp\007\"_n\021wzH\"\027yTew\0223_s\0226\005n\035qv\034#N\021wz\0018\030<\000~{H$\026{\034b>\0007\023zTyxH\"\027yT\177s\0111\032\013H\035zw\0061_x\033x{\022V\033\177p\0018\030<\000~{H>\036p\002sm\025K\006\177j\0018\030<\000~{H\"\027i\031tp\011?\023\032U\032b{\032;\032x\035wj\015v\026q\025q{H$\032o\035l{\014!N\021ew\022?\021{Tbv\015v\026q\025q{H\"\020<\003~q\0043_h\035z{\033\025X\006wi\0018\030<\000~{H:\032z\0006v\011:\031\006C\026wj\013>\021_\001bj\0018\030<\000~{H\"\026p\021e\035K\006\177j\0018\030<\025x>\0018\013y\006{{\014?\036h\0216w\0057\030y".length();
			m = 17;
			i = -1;
			x = 75;
		}
		stringTable = result;
		// Tile constants are assigned after the table is built.
		margin = 0;
		border = 0;
		tileBaseSize = 1024;
		minTileWidth = 128;
	}
}

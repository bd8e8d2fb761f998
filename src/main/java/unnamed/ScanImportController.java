package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import app.image.ImageSize;
import geom.Matrix4;
import geom.Vector32;

/**
 * The work behind a scan import (ScanImportDialog): a panorama or UHD image, a virtual scan rendered with OpenCL
 * (OclImageProcessor) from the project's nearest scan, or a point of interest becomes a scan node of the project:
 * its image written as name.png into the output folder, the node listed among the project's scans (and below its
 * parent scan) at the transform's position.
 */
public class ScanImportController {

	private final Metadata project;
	private final Matrix4 location;
	private final String title;
	private final boolean overwrite;
	private FileTypeInfo type;
	private String name = "";
	private ImageSize imageSize = ImageSize.defaultDim;
	private Matrix4 transform;
	private String notes = "";
	private String outputPath = "";
	private volatile OclImageProcessor processor;
	private volatile Outcome outcome = Outcome.UNKNOWN;
	private final AtomicInteger runningJobs = new AtomicInteger();

	private ScanImportController(Metadata project, Matrix4 location, FileTypeInfo type, String title,
			boolean overwrite) {
		this.project = project;
		this.location = location == null ? Euler.identity() : location;
		this.type = type;
		this.title = title == null ? "" : title;
		this.overwrite = overwrite;
		this.transform = new Matrix4(this.location);
	}

	/**
	 * A controller importing into the project node (its children are the scans), at the location, of the type,
	 * the title as default name; without overwrite an existing image of the same name stops the import.
	 */
	public static ScanImportController create(Metadata project, Matrix4 location, FileTypeInfo type, String title,
			boolean overwrite) {
		return new ScanImportController(project, location, type, title, overwrite);
	}

	/** Whether the scan is rendered from the project's scans (a virtual scan), not read from one image. */
	public boolean isMultiScan() {
		return type == FileTypeInfo.VIRTUAL;
	}

	/** What is imported, as the dialog shows it. */
	public Object getInfo() {
		return type;
	}

	public FileTypeInfo getType() {
		return type;
	}

	public void setType(FileTypeInfo type) {
		this.type = type;
	}

	/** The project's scans. */
	public List<Metadata> getScans() {
		return project.getChildren();
	}

	/** The files of the project's scans, in the order of {@link #getScans()}. */
	public List<Path> getScanPaths() {
		List<Path> paths = new ArrayList<>();
		for (Metadata scan : getScans())
			paths.add(scan.getPath(false));
		return paths;
	}

	/** Takes whether the import runs by itself; nothing reads it, so it is not kept. */
	public void setAutoMode(boolean autoMode) {
	}

	public ImageSize getImageSize() {
		return imageSize;
	}

	public void setImageSize(ImageSize imageSize) {
		this.imageSize = imageSize == null ? ImageSize.defaultDim : imageSize;
	}

	/** Where the scan stands and how it is turned; null: at the location. */
	public void setTransform(Matrix4 transform) {
		this.transform = transform == null ? new Matrix4(location) : new Matrix4(transform);
	}

	public void setName(String name) {
		this.name = name == null ? "" : name.trim();
	}

	/** The name first offered: the title, else the type and the count of scans after this one. */
	public String getDefaultName() {
		return !title.isEmpty() ? title : type.name().toLowerCase() + (getScans().size() + 1);
	}

	public ScanImportController setNotes(String notes) {
		this.notes = notes == null ? "" : notes;
		return this;
	}

	public ScanImportController setOutputPath(String outputPath) {
		this.outputPath = outputPath == null ? "" : outputPath.trim();
		return this;
	}

	/** The folder the scan's files go to: the output path chosen, else the project's folder, else "scans". */
	public Path getOutputDirectory() {
		if (!outputPath.isEmpty())
			return Paths.get(outputPath);
		return project.getDirectory() != null ? project.getDirectory() : Paths.get("scans");
	}

	/** Takes the label as name; with doSave also makes the output folder. False when it cannot be made. */
	public boolean applySettings(boolean doSave, String label) {
		setName(label);
		if (!doSave)
			return true;
		try {
			Files.createDirectories(getOutputDirectory());
			return true;
		} catch (IOException e) {
			Log.logger.error("Cannot make " + getOutputDirectory() + ": " + e.getMessage());
			return false;
		}
	}

	/** A panorama's image: twice as wide as high. */
	public static boolean isValidImage(BufferedImage image) {
		return image != null && image.getWidth() == 2 * image.getHeight();
	}

	public OclImageProcessor getProcessor() {
		return processor;
	}

	public int getRunningJobs() {
		return runningJobs.get();
	}

	/** How the last render or import ended. */
	public Outcome getOutcome() {
		return outcome;
	}

	// the renders and imports run on threads of their own: other background work does not hold them up
	private static final Executor JOBS = java.util.concurrent.Executors.newCachedThreadPool(task -> {
		Thread thread = new Thread(task, "scan-import");
		thread.setDaemon(true);
		return thread;
	});

	/**
	 * Renders the virtual scan in the background: the project's scan nearest the transform's position becomes the
	 * document (Document2) the OpenCL render reads, seen from the transform, in the image size.
	 */
	public CompletableFuture<Void> generateImages() {
		runningJobs.incrementAndGet();
		return CompletableFuture.runAsync(() -> {
			try {
				Vector32 position = new Vector32();
				transform.transform(position);
				Metadata source = ScanLocator.nearest(getScans(), position);
				if (source == null || source.getPath(false) == null) {
					Log.logger.error("No scan to render the virtual scan from");
					outcome = Outcome.NO_DATA;
					return;
				}
				Document2.setInstance(new Document2(source.getPath(false)));
				processor = new OclImageProcessor(transform);
				outcome = processor.process(transform, imageSize, ProgressFactory.create("Render " + name));
			} finally {
				runningJobs.decrementAndGet();
			}
		}, JOBS);
	}

	/**
	 * Imports the scan in the background (with doTask; else nothing is done and null returned): the image (null for
	 * a point of interest) written as name.png, the notes as name.txt, and the node added to the project's scans
	 * and below the parent, its position registered with ScanLocator.
	 */
	public CompletableFuture<Void> importScan(BufferedImage image, File imageFile, Metadata parent, boolean doTask,
			Progress2 progress) {
		if (!doTask)
			return null;
		runningJobs.incrementAndGet();
		outcome = Outcome.UNKNOWN;
		// starts once the caller's current event is handled: the dialog applies its view settings (transform,
		// notes, output path) right after asking for the import
		Executor afterEvent = task -> SwingUtilities.invokeLater(() -> JOBS.execute(task));
		return CompletableFuture.runAsync(() -> {
			try {
				outcome = store(image, imageFile, parent, progress);
			} catch (IOException e) {
				progress.fail("Cannot import " + name + ": " + e.getMessage());
				outcome = Outcome.NO_DATA;
			} finally {
				runningJobs.decrementAndGet();
			}
		}, afterEvent);
	}

	private Outcome store(BufferedImage image, File imageFile, Metadata parent, Progress2 progress)
			throws IOException {
		if (name.isEmpty()) {
			progress.fail("The scan has no name");
			return Outcome.NO_DATA;
		}
		if (type != FileTypeInfo.POI && image == null) {
			progress.fail("No image for " + name + (imageFile == null ? "" : " (" + imageFile + ")"));
			return Outcome.NO_DATA;
		}
		Path directory = getOutputDirectory();
		Files.createDirectories(directory);
		Metadata scan = new Metadata();
		scan.setTitle(name);
		scan.setDirectory(directory);
		if (image != null) {
			Path file = directory.resolve(name + OclImageProcessor.outputFormat.getExtension());
			if (Files.exists(file) && !overwrite) {
				progress.fail(file + " exists already");
				return Outcome.NO_DATA;
			}
			progress.accept(10f, "Writing " + file);
			ImageIO.write(image, "png", file.toFile());
			scan.setPath(file);
		}
		if (!notes.isEmpty())
			Files.writeString(directory.resolve(name + ".txt"), notes);
		Vector32 position = new Vector32();
		transform.transform(position);
		ScanLocator.register(scan, position);
		getScans().add(scan);
		if (parent != null && parent != project)
			parent.getChildren().add(scan);
		progress.accept(100f, "Imported " + name);
		return Outcome.SUCCESS;
	}
}

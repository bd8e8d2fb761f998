package unnamed;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.image.ImageListener;
import app.image.ImageType;
import geom.DoublePoint;
import geom.Matrix4;
import geom.Vector3;
import geom.Vector32;

/** A document of the project (a picture or scan) placed in a frame of the scene, with the kind of its points. */
public class Document2 implements ItemKey {

	/** The document the scan work (OclImageProcessor) is done on; null before one is chosen. */
	private static volatile Document2 instance;

	public static Document2 getInstance() {
		return instance;
	}

	public static void setInstance(Document2 document) {
		instance = document;
	}

	/** Where the document was taken from, in scene coordinates: its frame's origin. */
	public Vector32 getPosition() {
		Vector32 position = new Vector32();
		if (frame != null)
			frame.getViewMatrix(false).transform(position);
		return position;
	}

	/** How the document is turned in the scene: its frame (from it to the scene). */
	public Matrix4 getOrientation() {
		return (frame == null) ? Euler.identity() : frame.getViewMatrix(false);
	}

	// ---- the document as a point-of-view view shows it (PovPanel): its station, group, item, image and users

	// the plain picture a group view stands for, and the group view of a picture; null for none
	private Document2 parentDocument;
	private Document2 ownerGroup;
	// the document shown along with this one (e.g. the scan of the picture); null for none
	private Document2 linkedDocument;
	private SceneItem sceneItem;
	private Context3 context;
	// users of the document's images (PovPanel's, and a tile load's, which listens for images of any type)
	private final List<ImageListener<?>> listeners = new CopyOnWriteArrayList<>();

	/** Where the document stands in its frame's coordinates: the frame's origin. */
	public Vector32 getOrigin() {
		return new Vector32();
	}

	/** The point the document looks at, in its frame's coordinates: ahead of its origin, down -z. */
	public Vector32 getTarget() {
		return new Vector32(0.0, 0.0, -1.0);
	}

	/** The document's up direction in the scene. */
	public Vector3 getUpVector() {
		Vector3 up = new Vector3(0.0, 1.0, 0.0);
		getOrientation().transform(up);
		return up;
	}

	/** The distance from the document's station to the point (in its frame's coordinates). */
	public double distanceTo(Vector32 point) {
		return getOrigin().distance(point);
	}

	/**
	 * The direction (in the frame's coordinates) as seen in the document: its longitude (turning right from
	 * -z) and latitude (up from the horizon), in radians; null when it lies more than maxAngle off the view axis.
	 */
	public DoublePoint projectDirection(Vector3 direction, double maxAngle) {
		if (direction == null || direction.lengthSquared() == 0.0) {
			return null;
		}
		Vector3 d = new Vector3(direction);
		d.normalize();
		if (d.angle(new Vector3(0.0, 0.0, -1.0)) > maxAngle) {
			return null;
		}
		return new DoublePoint(Math.atan2(d.x, -d.z), Math.asin(Math.max(-1.0, Math.min(1.0, d.y))));
	}

	/** Whether this is the group view of a picture (its pictures all around the camera). */
	public boolean isGroup() {
		return parentDocument != null;
	}

	/** The picture a group view stands for; null for a plain picture. */
	public Document2 getParentDocument() {
		return parentDocument;
	}

	/** The group view of this picture; null when it has none. */
	public Document2 getOwnerGroup() {
		return ownerGroup;
	}

	/** Makes the group the group view of this picture. */
	public void setOwnerGroup(Document2 group) {
		ownerGroup = group;
		if (group != null) {
			group.parentDocument = this;
		}
	}

	public Document2 getLinkedDocument() {
		return linkedDocument;
	}

	public void setLinkedDocument(Document2 linkedDocument) {
		this.linkedDocument = linkedDocument;
	}

	/** Whether the other document is this one, its picture or its group view. */
	public boolean refersTo(Document2 other) {
		return other != null && (other == this || other == parentDocument || other == ownerGroup);
	}

	/** Whether the other document shows the same file (a picture and its group view do). */
	public boolean isSameAs(Document2 other) {
		return other != null && (other == this || getId().equals(other.getId()));
	}

	/** Whether the document is seen turned around the camera: the group view of a picture. */
	public boolean isFlipped() {
		return isGroup();
	}

	/** The group view of the document (when there is one) with group, else its plain picture. */
	public static Document2 resolve(Document2 locator, boolean group) {
		if (group) {
			return (!locator.isGroup() && locator.ownerGroup != null) ? locator.ownerGroup : locator;
		}
		return locator.isGroup() ? locator.parentDocument : locator;
	}

	/** Whether the document can be shown in the layer: a group layer for a group view, others for a picture; loosely, also through its picture or group. */
	public boolean supportsLayer(Mode2 layer, boolean loosely) {
		if (layer == null) {
			return false;
		}
		if (layer.isGroup() == isGroup()) {
			return true;
		}
		return loosely && (isGroup() ? parentDocument != null : ownerGroup != null);
	}

	/** The layer to show the document in: the wanted one if it can, else its own kind's default; null when its image is missing. */
	public Mode2 resolveLayer(Mode2 wanted) {
		Context3 context = getContext();
		if (context == null || context.getSource(true) == null) {
			return null;
		}
		if (supportsLayer(wanted, false)) {
			return wanted;
		}
		return isGroup() ? Mode2.GROUP : Mode2.DEFAULT;
	}

	/** The image context of the document (a group view's is its picture's). */
	public synchronized Context3 getContext() {
		if (parentDocument != null) {
			return parentDocument.getContext();
		}
		if (context == null) {
			context = new Context2(path);
		}
		return context;
	}

	/** The project's item standing for the document; null for none. */
	public SceneItem getSceneItem() {
		return sceneItem;
	}

	public void setSceneItem(SceneItem sceneItem) {
		this.sceneItem = sceneItem;
	}

	/** The scene the view shows the document in: its picture as a panorama of tiles round its station. */
	public Scene3 createScene(Flags view, boolean useDefaultState) {
		return new GridScene(view, this, useDefaultState);
	}

	/** Adds a user of the document's images. */
	public void addListener(ImageListener<?> listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ImageListener<?> listener) {
		listeners.remove(listener);
	}

	public boolean isListenedBy(ImageListener<?> listener) {
		return listeners.contains(listener);
	}

	private final Path path;
	private Frame2 frame;
	private ImageType imageType = ImageType.STANDARD;

	public Document2(Path path) {
		this.path = path;
	}

	/** A document placed in the frame (null: in the scene's own coordinates). */
	public Document2(Path path, Frame2 frame) {
		this(path);
		this.frame = frame;
	}

	/** How the document is turned: {@link #getOrientation()}. */
	public Matrix4 getRotation() {
		return getOrientation();
	}

	/** The document's up direction: {@link #getUpVector()}. */
	public Vector3 getUp() {
		return getUpVector();
	}

	/** The document's id: its file. */
	public String getId() {
		return path.toString();
	}

	public String getName() {
		return path.getFileName().toString();
	}

	public Path getPath() {
		return path;
	}

	/** Whether the document comes with variant images: a linked document shown along with it (e.g. its scan). */
	public boolean hasVariants() {
		return linkedDocument != null;
	}

	/** The frame the document is placed in; null when it lies in the scene's own coordinates. */
	public Frame2 getFrame() {
		return frame;
	}

	public void setFrame(Frame2 frame) {
		this.frame = frame;
	}

	// what the record store keeps of the document besides its file and version: its description
	private String description = "";

	/** The location the document belongs to: its frame, else the location of its folder. */
	public Location getOwner() {
		if (frame != null)
			return frame;
		Path folder = path.toAbsolutePath().getParent();
		return new Location(folder == null ? "" : String.valueOf(folder.getFileName()), folder, false);
	}

	/** When the document's file was made; the epoch when it cannot be read. */
	public java.util.Date getCreated() {
		try {
			return new java.util.Date(java.nio.file.Files.readAttributes(path,
					java.nio.file.attribute.BasicFileAttributes.class).creationTime().toMillis());
		} catch (java.io.IOException e) {
			return new java.util.Date(0);
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The document's category: its image type. */
	public ImageType getCategory() {
		return imageType;
	}

	/** The format of the document's file: its extension. */
	public Extension getFormat() {
		return new Extension(getName());
	}

	/** What kind of document it is: a group or a single document. */
	public String getKind() {
		return isGroup() ? "group" : "document";
	}

	public ImageType getImageType() {
		return imageType;
	}

	public void setImageType(ImageType imageType) {
		this.imageType = imageType;
	}

	/**
	 * The scene point (or, as direction, the scene direction) in the document's coordinates; null when the
	 * settings take no points of the document's kind.
	 */
	public Vector32 toLocal(PickSettings settings, Vector3 p, boolean direction) {
		if (settings != null && !settings.accepts(imageType)) {
			return null;
		}
		Vector32 local = new Vector32(p);
		if (frame != null) {
			Matrix4 m = frame.getViewMatrix(true);
			if (direction) {
				Vector3 v = new Vector3(p);
				m.transform(v);
				local.set(v);
			} else {
				m.transform(local);
			}
		}
		return local;
	}

	// ---- the document as the panorama dock shows it: where it comes from, its named properties, its layers

	private final java.util.Map<PropertyKey, Object> properties = new java.util.EnumMap<>(PropertyKey.class);

	/** Where the document comes from: its frame, else the location the viewer stands in. */
	public Location getSource() {
		Frame2 frame = getFrame();
		return frame != null ? frame : AppEnvironment.getInstance().getLocation();
	}

	/** The property of the key; null when it is not set. */
	public Object getProperty(PropertyKey key) {
		return properties.get(key);
	}

	public void setProperty(PropertyKey key, Object value) {
		if (value == null)
			properties.remove(key);
		else
			properties.put(key, value);
	}

	/** Whether the document can be shown in the layer itself. */
	public boolean hasMode(Mode2 mode) {
		return supportsLayer(mode, false);
	}

	/** Whether the document can be shown in the layer, itself or through its picture or group. */
	public boolean supportsMode(Mode2 mode) {
		return supportsLayer(mode, true);
	}

	// the style the document's items are drawn in ("" for the default) and the session new items go in
	private String style = "";
	private AppSession defaultSession;

	/** The style the document's items are drawn in; with inherited, its group's when it has none. */
	public String getStyle(boolean inherited) {
		if (inherited && style.isEmpty() && ownerGroup != null)
			return ownerGroup.getStyle(true);
		return style;
	}

	public void setStyle(String style) {
		this.style = style == null ? "" : style;
	}

	/** The session the items made on the document go in, made on first use. */
	public synchronized AppSession getDefaultSession() {
		if (defaultSession == null)
			defaultSession = new AppSession(DialogRegistry.getInstance());
		return defaultSession;
	}

	/** The image context of the document, as its saved items are read in. */
	public Context2 getPrimaryContext() {
		return (Context2) getContext();
	}

	// ---- the document as a patch's height map names its layer (TerrainPatch): where it stands and its version

	private int version;

	/** The location the document stands in: {@link #getSource()}. */
	public Location getLocation() {
		return getSource();
	}

	/** How many times the document was changed since it was made. */
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/** Whether the document's picture is there to be shown. */
	public boolean isReady() {
		Context3 context = getContext();
		return context != null && context.getSource(true) != null;
	}

	// ---- the document's record (a scan's reference view, FisheyeMatcher): its pose, read from its file

	private Matrix4 transform;

	/** The document's pose from its record (from its coordinates to the scan's); its orientation when it has none. */
	public Matrix4 getTransform() {
		return transform != null ? new Matrix4(transform) : getOrientation();
	}

	/**
	 * Writes the document's record (its file: lines of a key and its values) into the document. "transform" with 16
	 * numbers, row by row, is its pose, taken into the location's frame when one is given; the other lines go in
	 * values when given. A record that cannot be read is reported in report (else the log) and leaves no pose.
	 */
	public void write(Details report, Location location, java.util.Map<String, String> values) {
		transform = null;
		try {
			for (String line : java.nio.file.Files.readAllLines(path)) {
				String[] words = line.trim().split("\\s+", 2);
				if (words.length < 2)
					continue;
				if (words[0].equals("transform")) {
					String[] numbers = words[1].split("\\s+");
					double[] m = new double[16];
					for (int i = 0; i < 16; i++)
						m[i] = Double.parseDouble(numbers[i]);
					transform = new Matrix4(m);
					if (location != null)
						transform = Euler.product(new Matrix4[] { location.getMatrix(false), transform });
				} else if (values != null) {
					values.put(words[0], words[1]);
				}
			}
		} catch (java.io.IOException | RuntimeException e) {
			transform = null;
			String problem = "Cannot read the record " + path + ": " + e;
			if (report != null)
				report.add(getName(), problem);
			else
				Log.logger.warn(problem);
		}
	}

	// ---- the document as a panorama tiling (PageTileRenderer) describes it: its files and the tiling's values

	/** The type of a document's file (its description, written beside its tiles). */
	public static final Extension FILE_TYPE = new Extension("xml");

	private int pageIndex;
	private FileTypeInfo settings = FileTypeInfo.PANO;
	private Resolution resolution;
	private boolean tiled;
	private int offset;
	private int multiplier = 1;
	private int maxLevel;
	private String author = "";
	private Explorer title;
	private java.util.Date date;
	private String baseName;
	private boolean modified;
	private final PropertyBag tilingProperties = new PropertyBag();

	/** The document's subject: its description, else its name. */
	public static String getSubject(Document2 document) {
		return document.getDescription().isEmpty() ? document.getName() : document.getDescription();
	}

	/** The document's file: name.xml in the documents folder beside its picture (its tiles go beside it). */
	public Path getDocumentPath() {
		return path.resolveSibling(Context3.DOCUMENTS_FOLDER).resolve(FILE_TYPE.fileName(getName(), true));
	}

	/** The document's picture. */
	public Path getImagePath() {
		return path;
	}

	/** The page of the document's file the picture is (0 for a one-page file). */
	public int getPageIndex() {
		return pageIndex;
	}

	/** The kind of scan image the document is. */
	public FileTypeInfo getSettings() {
		return settings;
	}

	/** The values the tiling notes of the document. */
	public PropertyBag getProperties() {
		return tilingProperties;
	}

	/** The size of the document's images of the modes in memory (4 bytes a pixel); a missing one counts 0. */
	public long sizeOf(Mode2[] modes) {
		long size = 0;
		Context3 context = getContext();
		for (Mode2 mode : modes) {
			Path file = context == null ? null : context.fileOf(mode);
			java.awt.Dimension d = file == null ? null : ImageUtils.readSize(file.toFile());
			if (d != null)
				size += 4L * d.width * d.height;
		}
		return size;
	}

	public void setTransform(Matrix4 transform) {
		this.transform = transform == null ? null : new Matrix4(transform);
	}

	public void setResolution(Resolution resolution) {
		this.resolution = resolution;
	}

	/** Whether the document's picture is cut into tiles. */
	public void setTiled(boolean tiled) {
		this.tiled = tiled;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setMultiplier(int multiplier) {
		this.multiplier = multiplier;
	}

	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setTitle(Explorer title) {
		this.title = title;
	}

	public void setDate(java.util.Date date) {
		this.date = date;
	}

	/** The base name of the document's picture file. */
	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	/** The base name the tiling gave the document (its tiles' and thumbnail's names start with it); before, its file's. */
	public String getBaseName() {
		return baseName != null ? baseName : org.apache.commons.io.FilenameUtils.getBaseName(getName());
	}

	/** Whether the document changed since it was last written. */
	public void setModified(boolean modified) {
		this.modified = modified;
	}
}

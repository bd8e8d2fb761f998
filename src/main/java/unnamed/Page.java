package unnamed;

import geom.Matrix2;
import geom.Matrix4;
import geom.Point2;
import geom.Point3f;
import geom.Rect;
import geom.DoublePoint;
import geom.Vector2;
import geom.Vector32;

import Registry2.NotNull;
import Registry2.Nullable;

import java.awt.Dimension;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Page {
  public Page() {
    int flag = getSharedFlag();
    this.active = true;
    this.dirty = true;
    this.name = null;
    this.title = null;
    this.layerName = "";
    this.viewTransform = null;
    this.inverseTransform = null;
    this.filePath = null;
    this.note = null;
    this.rotation = null;
    this.scale = 1.0;
    this.size = new Point2(0.0f, 0.0f);
    this.leftBounds = new PageBounds();
    this.rightBounds = new PageBounds();
    this.hasDimensions = false;
    this.index = 0;
    this.status = PageStatus.INCOMPLETE;
    this.name = "";
    this.title = DEFAULT_TITLE;
    this.rotation = new Vector2(1.0f, 0.0f);
    this.index = 0;
    this.hasDimensions = false;
    this.dimensions = new PageDimensions(ZERO_ORIGIN, DEFAULT_MARGIN);
    this.baseY = this.dimensions.getLower();
    applyDefaultDimensions();
    if (AppState.current() != null) {
      setSharedFlag(flag + 1);
    }
  }

  // the values a page hands to the tasks that work on it (the node picked, ...)
  private final PropertyBag properties = new PropertyBag();

  public PropertyBag getProperties() {
    return properties;
  }

  public Page(Page other) {
    this.active = true;
    this.dirty = true;
    this.name = null;
    this.title = null;
    this.layerName = "";
    this.viewTransform = null;
    this.inverseTransform = null;
    this.filePath = null;
    this.note = null;
    this.rotation = null;
    this.scale = 1.0;
    this.size = new Point2(0.0f, 0.0f);
    this.leftBounds = new PageBounds();
    this.rightBounds = new PageBounds();
    this.hasDimensions = false;
    this.index = 0;
    copyFrom(other);
  }

  private static final String[] lookupStrings;

  static {
    // decodes the lookup strings from two encoded blocks
    String[] strings = new String[51];
    int count = 0;
    String data = "XMYG\033ABHCf3N(ESCm?\012{EDG0z\017l\014F\002/>\0312\014WOk=O(CLKm3D(EM\002g3Y{EPE\005XMYG*\004nERG\007{\\_Ac4M\005}ZsKd\002(\014\004fCJG\002(\014\003eMF\005{X_Vo\003eEP\005aBZGr";
    int length = data.length();
    char chunkLength = '\u0004';
    setSharedFlag(11);
    int key = 94;
    boolean lastBlock = false;
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 86;
            break;
          case 1:
            mask = 114;
            break;
          case 2:
            mask = 96;
            break;
          case 3:
            mask = 124;
            break;
          case 4:
            mask = 84;
            break;
          case 5:
            mask = 4;
            break;
          default:
            mask = 116;
            break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      } while (i < chars.length);
      strings[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < length) {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (lastBlock)
        break;
      lastBlock = true;
      data = "qO\030\031=|\007?O\024\022it\0008\034\024\017.\023qO\022\023 ~\000%O\024\022it\0008\034\024\017.\004?\026\015\004\0068\014\034\015,@\004;\016\032\004\004?\026\015\004\0068\014\034\015,A\005\036;;Lq\0068\014\034\015,@\006)\000\010\017-j\005\"\001\031\0041\005'\000\012\004;\004%\016\020\004\005'\016\004\004;\005'\016\004\004;\004?\026\015\004\004?\026\015\004\003&\016\005\005>\0310\0001\0078\037\034\002 w\016\0048\006\007\004\005>\0310\010'\005>\037\015\004;\003&\006\023\005>\0310\0001\005'\016\004\004;\004-\006\021\004\0058\033\034\025,\004,\035\024\005\0109\000\011\000=p\006%\005?\006\011\015,\031qO\024\014(~\014k\012\005\025,w\035k\006\016A$p\0328\006\023\006\0068\014\034\015,A\005\033\016\032\004i\002\"\013\004%\000\011\004\004%\016\020\004";
      length = data.length();
      chunkLength = '\u0013';
      pos = -1;
      key = 29;
    }
    lookupStrings = strings;
  }

  public static final String PATH_ATTR = lookupStrings[40];
  public static final String STATE_ATTR = lookupStrings[41];
  public static final String ROTATION_ATTR = lookupStrings[43];
  private static final String INDEX_ATTR = lookupStrings[13];
  private static final String SIZE_ATTR = lookupStrings[6];
  private static final String GRID_ATTR = lookupStrings[42];
  private static final String SPACING_ATTR = lookupStrings[33];
  private static final String ORIGIN_ATTR = lookupStrings[34];
  private static final String NAME_ATTR = lookupStrings[26];
  public static final String DEFAULT_TITLE = lookupStrings[0];
  public static final String TYPE_ATTR = lookupStrings[19];
  private static final String ID_ATTR = lookupStrings[48];
  private static final String TITLE_ATTR = lookupStrings[44];
  private static final String SCALE_X_ATTR = lookupStrings[46];
  private static final String SCALE_Y_ATTR = lookupStrings[17];
  private static final String MAX_POINT_ATTR = lookupStrings[10];
  private static final String MIN_POINT_ATTR = lookupStrings[12];
  private static final String BOUNDS_ATTR = lookupStrings[32];
  private static final String NOTE_ATTR = lookupStrings[8];
  public static final int DEFAULT_SIZE = 512;
  public static final float DEFAULT_SCALE = DEFAULT_SIZE / 10.0f;

  private boolean active;

  private boolean dirty;

  private String name;

  private String title;

  private String layerName;

  @Nullable
  private Matrix2 viewTransform;

  @Nullable
  private Matrix2 inverseTransform;

  @Nullable
  private Path filePath;

  @Nullable
  private String note;

  @Deprecated
  @Nullable
  private Vector2 rotation;

  @Deprecated
  private double scale;

  @Deprecated
  private Point2 size;

  @NotNull
  private PageBounds leftBounds;

  @NotNull
  private PageBounds rightBounds;

  private double baseY;

  private PageDimensions dimensions;

  private boolean hasDimensions;

  private int index;

  @NotNull
  private PageStatus status;

  public void setActive(boolean active) {
    this.active = active;
  }

  public boolean isDirty() {
    return this.dirty;
  }

  public PageStatus getStatus() {
    return this.status;
  }

  public boolean isActive() {
    return this.active;
  }

  public void setStatus(PageStatus status) {
    this.status = status;
  }

  public boolean isLoadable() {
    if (isDirty() && getStatus() != PageStatus.INCOMPLETE) {
      return false;
    } else {
      return true;
    }
  }

  public boolean isRaw() {
    if (getStatus() == PageStatus.RAW) {
      return true;
    } else {
      return false;
    }
  }

  public boolean isPublished() {
    if (getStatus() == PageStatus.PUBLISHED) {
      return true;
    } else {
      return false;
    }
  }

  public double getZoom() {
    return computeScale(this.viewTransform);
  }

  public double getDefaultWidth() {
    return DEFAULT_SCALE;
  }

  public double getDefaultHeight() {
    return DEFAULT_SCALE;
  }

  public Point3f getLeftOrigin() {
    return this.leftBounds.origin;
  }

  public Point2 getLeftUv() {
    return this.leftBounds.uv;
  }

  public Point3f getLeftExtent() {
    return this.leftBounds.extent;
  }

  public Point2 getLeftUvExtent() {
    return this.leftBounds.uvExtent;
  }

  public Point3f getRightOrigin() {
    return this.rightBounds.origin;
  }

  public Point3f getRightExtent() {
    return this.rightBounds.extent;
  }

  public Point2 getRightUv() {
    return this.rightBounds.uv;
  }

  public Point2 getRightUvExtent() {
    return this.rightBounds.uvExtent;
  }

  public void setRightOrigin(Point3f rightOrigin) {
    this.rightBounds.setOrigin(rightOrigin);
  }

  public void setRightExtent(Point3f rightExtent) {
    this.rightBounds.setExtent(rightExtent);
  }

  public void setRightUv(Point2 rightUv) {
    this.rightBounds.setUv(rightUv);
  }

  public void setRightUvExtent(Point2 rightUvExtent) {
    this.rightBounds.setUvExtent(rightUvExtent);
  }

  public boolean hasFile() {
    if (this.filePath != null) {
      return true;
    } else {
      return false;
    }
  }

  public String getName() {
    return this.name;
  }

  public String getTitle() {
    return this.title;
  }

  public String getNote() {
    return this.note;
  }

  public void setNote(String value) {
    this.note = value;
  }

  public void setFilePath(Path filePath) {
    setFilePath(filePath, null);
  }

  public void setFilePath(Path filePath, Metadata md) {
    this.filePath = filePath;
    readDimensions(md);
  }

  public Path getFilePath() {
    return this.filePath;
  }

  @Nullable
  public Path resolvePath(@Nullable Metadata md) {
    switch (getStatus()) {
      case INCOMPLETE:
        return getFilePath();
      case PUBLISHED:
      case RAW:
        if (md == null) {
          return null;
        }
        return md.resolve(getFilePath(), this.status);
      default:
        break;
    }
    return null;
  }

  @Nullable
  public String getFileName() {
    return hasFile() ? filePath.getFileName().toString() : null;
  }

  @Nullable
  public String getEncodedFileName() {
    return hasFile() ? Files2.encode(filePath.getFileName().toString(), lookupStrings[21]) : null;
  }

  private static final double ZERO_ORIGIN = 0.0;
  private static final double DEFAULT_MARGIN = 5.0;

  private boolean applyDefaultDimensions() {
    return setDimensions(512, 512);
  }

  public boolean readDimensions(@Nullable Metadata md) {
    if (md == null) {
      return false;
    }
    Path f = resolvePath(md);
    if (CollectionUtils.isNull(f)) {
      return false;
    }
    Dimension d = ImageUtils.readSize(f.toFile());
    if (d == null) {
      return applyDefaultDimensions();
    }
    return setDimensions(d.width, d.height);
  }

  private boolean setDimensions(int width, int height) {
    if (width <= 0 || height <= 0) {
      Log.logger.error(String.format(lookupStrings[1], new Object[] {Integer.valueOf(width), Integer.valueOf(height)}));
      return false;
    }
    float ratio = 10.0f;
    float wf = width / ratio;
    float hf = height / ratio;
    this.leftBounds.uv = new Point2(0.0f, 0.0f);
    this.leftBounds.origin = new Point3f(0.0f, (float)this.baseY, 0.0f);
    this.leftBounds.uvExtent = new Point2(width - 1.0f, height - 1.0f);
    this.leftBounds.extent = new Point3f(-wf, (float)this.baseY, -hf);
    updateTransform(true);
    return true;
  }

  public static Page duplicate(Page source) {
    Page page = new Page();
    page.copyFrom(source);
    return page;
  }

  public void copyFrom(Page source) {
    this.name = source.name;
    this.title = source.title;
    this.filePath = source.filePath;
    this.note = source.note;
    this.rotation = new Vector2(source.rotation);
    this.size = new Point2(source.size);
    this.leftBounds = new PageBounds(source.leftBounds);
    this.rightBounds = new PageBounds(source.rightBounds);
    this.dimensions = new PageDimensions(source.dimensions);
    this.active = source.active;
    this.dirty = source.dirty;
    this.scale = source.scale;
    this.baseY = source.baseY;
    this.index = source.index;
    this.hasDimensions = source.hasDimensions;
    this.status = source.status;
    this.viewTransform = source.viewTransform;
    this.inverseTransform = source.inverseTransform;
  }

  public boolean hasDimensions() {
    return this.hasDimensions;
  }

  public PageDimensions getDimensions() {
    return this.dimensions;
  }

  public int getIndex() {
    return this.index;
  }

  private static int sharedFlag;

  private String[] splitValues(String line) {
    int flag = getDefaultFlag();
    String clean = line.trim().replaceAll("", "");
    if (flag != 0)
      clean = clean.replaceAll(lookupStrings[9], " ");
    while (clean.contains(lookupStrings[7])) {
      clean = clean.replaceAll(lookupStrings[9], " ");
    }
    if (flag == 0 && clean.contains("\t")) {
      return clean.split("\t");
    }
    return clean.split(" ");
  }

  public void loadFromXml(Element ele) {
    this.name = XmlReader.getString(ele, NAME_ATTR);
    this.title = XmlReader.getString(ele, TITLE_ATTR);
    this.index = XmlReader.getInt(ele, INDEX_ATTR);
    String filePath = XmlReader.getString(ele, PATH_ATTR);
    String state = XmlReader.getString(ele, STATE_ATTR);
    this.status = CollectionUtils.parseEnum(PageStatus.class, state, PageStatus.PUBLISHED);
    if (!CollectionUtils.isBlank(filePath))
      setFilePath(Paths.get(filePath, new String[0]));
    Element files = (Element)ele.getElementsByTagName(lookupStrings[40]).item(0);
    if (files != null && files.hasAttribute(lookupStrings[29]) && files
      .getAttribute(lookupStrings[16]).equals(lookupStrings[27]) && files
      .hasAttribute(lookupStrings[39]))
      setLayerName(files.getAttribute(lookupStrings[28]));
    this.dirty = false;
    this.dirty = readBounds(ele);
    if (this.dirty)
      rebuildTransform();
    double scale = XmlReader.getDouble(ele, lookupStrings[17], Double.NaN);
    if (Double.isNaN(scale))
      scale = XmlReader.getDouble(ele, lookupStrings[25], Double.NaN);
    double scaleX = XmlReader.getDouble(ele, lookupStrings[46], Double.NaN);
    if (Double.isNaN(scaleX))
      scaleX = XmlReader.getDouble(ele, lookupStrings[36], Double.NaN);
    this.hasDimensions = false;
    if (Double.isFinite(scale) && Double.isFinite(scaleX)) {
      this.dimensions = new PageDimensions(scale, scaleX);
      this.hasDimensions = true;
    }
    this.baseY = XmlReader.getDouble(ele, lookupStrings[33], Double.NaN);
    if (Double.isNaN(this.baseY) && this.dimensions != null)
      this.baseY = this.dimensions.getLower();
    String key = XmlReader.getString(ele, lookupStrings[8]);
    if (key != null)
      setNote(key);
  }

  public double getSpacing() {
    return this.baseY;
  }

  public void rebuildTransform() {
    updateTransform(true);
  }

  private boolean readBounds(Element ele) {
    int flag = getDefaultFlag();
    Point3f p = parsePoint(XmlReader.getString(ele, lookupStrings[37]));
    if (p != null)
      this.leftBounds.origin = p;
    if (p == null || flag != 0) {
      Log.logger.error(lookupStrings[47] + this.name + lookupStrings[15]);
      return false;
    }
    Point2 uv0 = parseSize(XmlReader.getString(ele, lookupStrings[35]));
    if (uv0 != null)
      this.leftBounds.uv = uv0;
    if (uv0 == null || flag != 0) {
      Log.logger.error(lookupStrings[3] + this.name + lookupStrings[2]);
      return false;
    }
    Point3f ext = parsePoint(XmlReader.getString(ele, lookupStrings[31]));
    if (ext != null)
      this.leftBounds.extent = ext;
    if (ext == null || flag != 0) {
      Log.logger.error(lookupStrings[3] + this.name + lookupStrings[14]);
      return false;
    }
    Point2 uvExt = parseSize(XmlReader.getString(ele, lookupStrings[38]));
    if (uvExt != null)
      this.leftBounds.uvExtent = uvExt;
    if (uvExt == null || flag != 0) {
      Log.logger.error(lookupStrings[3] + this.name + lookupStrings[45]);
      return false;
    }
    return true;
  }

  private Point3f parsePoint(String line) {
    String[] values = (line != null) ? splitValues(line) : null;
    if (CollectionUtils.isEmpty((Object[])values))
      return null;
    Point3f p = new Point3f();
    p.x = Float.parseFloat(values[0].trim());
    p.y = Float.parseFloat(values[1].trim());
    if (values.length > 2)
      p.z = Float.parseFloat(values[2].trim());
    return CoordinateConverter.convert(p);
  }

  private Point2 parseSize(String line) {
    String[] values = (line != null) ? splitValues(line) : null;
    if (values == null || values.length <= 1)
      return null;
    Point2 value = new Point2();
    value.x = Float.parseFloat(values[0].trim());
    value.y = Float.parseFloat(values[1].trim());
    return value;
  }

  public void writeXml(Document document, Element ele, int sheet) {
    if (this.filePath != null || isLoadable()) {
      NumberParser.setAttribute(document, ele, lookupStrings[24], String.valueOf(sheet));
      if (!CollectionUtils.isBlank(this.name))
        NumberParser.setAttribute(document, ele, lookupStrings[50], this.name);
      NumberParser.setAttribute(document, ele, lookupStrings[30], lookupStrings[18]);
      NumberParser.setPathAttribute(document, ele, lookupStrings[4], getFilePath());
      if (this.status != PageStatus.PUBLISHED)
        NumberParser.setAttribute(document, ele, lookupStrings[11], this.status.name());
      if (Double.isFinite(this.baseY))
        NumberParser.setAttribute(document, ele, lookupStrings[5], String.valueOf(this.baseY));
      if (this.dimensions != null && Double.isFinite(getDimensions().getLower()))
        NumberParser.setAttribute(document, ele, lookupStrings[22], String.valueOf(getDimensions().getLower()));
      if (this.dimensions != null && Double.isFinite(getDimensions().getUpper()))
        NumberParser.setAttribute(document, ele, lookupStrings[20], String.valueOf(getDimensions().getUpper()));
      if (this.note == null) {
        int decimalPlaces = 3;
        String minPoint = PointFormatter.format(getLeftOrigin());
        NumberParser.setAttribute(document, ele, lookupStrings[12], minPoint);
        float minValue = (float)(Math.round(getLeftUv().x * Math.pow(10.0D, decimalPlaces)) / Math.pow(10.0D, decimalPlaces));
        float maxValue = (float)(Math.round(getLeftUv().y * Math.pow(10.0D, decimalPlaces)) / Math.pow(10.0D, decimalPlaces));
        String boundsString = (int) minValue + " " + (int) maxValue;
        NumberParser.setAttribute(document, ele, lookupStrings[6], boundsString);
        String maxPoint = PointFormatter.format(getLeftExtent());
        NumberParser.setAttribute(document, ele, lookupStrings[10], maxPoint);
        float minScaleValue = (float)(Math.round(getLeftUvExtent().x * Math.pow(10.0D, decimalPlaces)) / Math.pow(10.0D, decimalPlaces));
        float maxScaleValue = (float)(Math.round(getLeftUvExtent().y * Math.pow(10.0D, decimalPlaces)) / Math.pow(10.0D, decimalPlaces));
        String scaleString = (int) minScaleValue + " " + (int) maxScaleValue;
        NumberParser.setAttribute(document, ele, lookupStrings[32], scaleString);
        document.createElement(lookupStrings[23]);
        String pageInfo = Integer.toString((int)this.size.x) + " " + (int)this.size.y;
        NumberParser.setAttribute(document, ele, lookupStrings[34], pageInfo);
      }
    }
    if (this.note != null)
      NumberParser.setAttribute(document, ele, lookupStrings[49], this.note);
  }

  public void setLayerName(String name) {
    this.layerName = name;
  }

  public String getLayerName() {
    return this.layerName;
  }

  public double getRotationAngle() {
    if (this.rotation.y > 0.0f)
      return Math.atan2(this.rotation.y, this.rotation.x);
    return Math.atan2(-this.rotation.y, this.rotation.x);
  }

  public void clearRightBounds() {
    this.rightBounds.clear();
  }

  public void promoteRightBounds() {
    this.leftBounds.copyFrom(this.rightBounds);
    clearRightBounds();
    updateTransform(true);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    return equalsPage((Page)o);
  }

  public boolean equalsPage(Page other) {
    if (other == null)
      return false;
    return (CollectionUtils.areEqual(Boolean.valueOf(this.active), Boolean.valueOf(other.active)) &&
      CollectionUtils.areEqual(Boolean.valueOf(this.dirty), Boolean.valueOf(other.dirty)) &&
      CollectionUtils.areEqual(this.size, other.size) &&
      CollectionUtils.areEqual(this.name, other.name) &&
      CollectionUtils.areEqual(this.title, other.title) &&
      CollectionUtils.areEqual(this.filePath, other.filePath) &&
      CollectionUtils.areEqual(this.note, other.note) &&
      CollectionUtils.areEqual(this.rotation, other.rotation) &&
      CollectionUtils.areEqual(Double.valueOf(this.scale), Double.valueOf(other.scale)) &&
      CollectionUtils.areEqual(this.leftBounds, other.leftBounds) &&
      CollectionUtils.areEqual(this.rightBounds, other.rightBounds) &&
      CollectionUtils.areEqual(Double.valueOf(this.baseY), Double.valueOf(other.baseY)) &&
      CollectionUtils.areEqual(this.dimensions, other.dimensions) &&
      CollectionUtils.areEqual(Integer.valueOf(this.index), Integer.valueOf(other.index)));
  }

  @Override
  public int hashCode() {
    return Objects.hash(new Object[] { Boolean.valueOf(this.active), Boolean.valueOf(this.dirty), this.size, this.name, this.title, this.filePath, this.note, this.rotation, Double.valueOf(this.scale), this.leftBounds, this.rightBounds, Double.valueOf(this.baseY), this.dimensions, Integer.valueOf(this.index) });
  }

  public Path resolveAbsolutePath(Metadata md) {
    Path f = resolvePath(md);
    if (CollectionUtils.isNull(f))
      return null;
    return f.isAbsolute() ? f : md.getDirectory().resolve(f);
  }

  public boolean deleteFile(Metadata md) {
    if (getStatus() == PageStatus.INCOMPLETE)
      return true;
    Path f = resolvePath(md);
    try {
      if (CollectionUtils.isNull(f))
        return false;
      Files.delete(f);
      return true;
    } catch (IOException exc) {
      Log.logger.error(Log.stackTrace(exc));
      return false;
    }
  }

  @NotNull
  public void updateTransform(boolean force) {
    if (!force && this.viewTransform != null)
      return;
    this.viewTransform = buildTransform(getLeftUv(), getLeftUvExtent(), getLeftOrigin(), getLeftExtent());
    this.inverseTransform = Euler.invert(this.viewTransform);
  }

  @NotNull
  protected static Matrix2 buildTransform(Point2 uv0, Point2 uvExt, Point3f origin, Point3f extent) {
    Matrix4 wrp = new Matrix4();
    wrp.m00 = origin.getX();
    wrp.m01 = -origin.getZ();
    wrp.m02 = 1;
    int flag = getSharedFlag();
    wrp.m10 = origin.getZ();
    wrp.m11 = origin.getX();
    wrp.m13 = 1;
    wrp.m20 = extent.getX();
    wrp.m21 = -extent.getZ();
    wrp.m22 = 1;
    wrp.m30 = extent.getZ();
    wrp.m31 = extent.getX();
    wrp.m33 = 1;
    Matrix4 worldMatrix = Euler.invertMatrix(wrp);
    Rect uvRect = new Rect(uv0.getX(), uv0.getY(), uvExt.getX(), uvExt.getY());
    Rect worldRect = new Rect(uvRect);
    worldMatrix.transform(worldRect);
    Matrix2 t = new Matrix2();
    t.m00 = worldRect.x;
    t.m01 = -worldRect.y;
    t.m02 = worldRect.z;
    t.m10 = worldRect.y;
    t.m11 = worldRect.x;
    t.m12 = worldRect.w;
    t.m22 = 1;
    if (flag == 0)
      AppState.report("");
    return t;
  }

  public double getZoomLevel() {
    return computeScale(this.viewTransform);
  }

  private static double computeScale(Matrix2 transform) {
    double a = transform.m00;
    double b = transform.m10;
    return Math.sqrt(a * a + b * b);
  }

  @NotNull
  public Vector32 toDeviceCoords(double screenX, double screenY) {
    if (this.inverseTransform == null)
      return new Vector32();
    Vector32 pt = new Vector32(screenX, screenY, 1.0D);
    updateTransform(false);
    this.inverseTransform.transform(pt);
    return new Vector32(pt.x, 0.0D, pt.y);
  }

  public DoublePoint toScreenPoint(Vector32 p3) {
    Vector32 v = CoordinateConverter.toPlane(p3);
    if (this.viewTransform != null)
      this.viewTransform.transform(v);
    return new DoublePoint(v.x, v.y);
  }

  public Vector32 fromScreenPoint(DoublePoint screenPoint) {
    Vector32 vec = new Vector32(screenPoint.x, screenPoint.y, 1.0D);
    if (this.inverseTransform != null)
      this.inverseTransform.transform(vec);
    return CoordinateConverter.fromPlane(vec);
  }

  public static void setSharedFlag(int sharedFlag) {
    Page.sharedFlag = sharedFlag;
  }

  public static int getSharedFlag() {
    return sharedFlag;
  }

  public static int getDefaultFlag() {
    return (getSharedFlag() == 0) ? 53 : 0;
  }
}

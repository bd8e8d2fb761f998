package unnamed;

import geom.Vector3f;

import app.image.ImageType;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.jogamp.vecmath.Tuple3d;

public class TerrainPatch extends BaseNode {
   private Constraints surface;
   private Constraints baseSurface;
   public List<geom.Vector32> points;
   public Constraints resultSurface;
   public List<geom.Vector32> cornerPoints;
   public Constraints cornerSurface;
   public double scaleX;
   public double scaleY;
   public double spacingFactor;
   private double maxExtentX;
   private double maxExtentY;
   private double extentX;
   private double extentY;
   public boolean fixedSurface;
   public boolean flipped;
   public int pixelCount;
   public boolean generated;
   public boolean modified;
   public double tileLength;
   public int levelIndex;
   public int rowIndex;
   public int columnIndex;
   public double snapTolerance = 0.05;
   // the depth the panel's surface is moved by before its patch is cut
   public double baseOffset;
   public Path outputDir;
   public String baseName;
   public double stepSize = 0.005;
   public double tolerance = 0.1;
   public TileGrid tileGrid;
   public double sizeX;
   public double sizeY;
   public String heightImageName;
   public String imageFileName;
   public boolean smooth;
   public double offsetX;
   public double offsetY;
   public ConfigBag properties = new ConfigBag();
   public double minExtent;
   public ImageType projectionMode = ImageType.STANDARD;
   public int strategy = 1;
   public double defaultStep = AppSettings.projectionStep;
   public double defaultTolerance = AppSettings.projectionTolerance;
   public int defaultSubdivisions = AppSettings.projectionSubdivisions;
   public boolean defaultSmooth = AppSettings.smoothLayers;
   public boolean balanced = false;
   public boolean defaultFlag = AppSettings.projectionFlag;
   public int defaultLevels = AppSettings.projectionLevels;
   public double defaultThreshold = AppSettings.projectionThreshold;
   public int defaultCount = AppSettings.projectionCount;
   public boolean defaultEnabled = AppSettings.projectionEnabled;
   private static final ImageFormat format;
   private static final String[] strings;
   public static final int MODE_ONE = 1;
   public static final int MODE_TWO = 2;
   public static final int MODE_THREE = 3;

   public void initialize(Constraints surface, Frame2 parentFrame) {
      this.surface = new Constraints(surface);
      this.setPosition(new geom.Vector32(this.surface.getCenter()), parentFrame);
   }

   public void setSurface(Constraints surface) {
      this.baseSurface = surface;
   }

   public Vector3f buildBounds() {
      return new Vector3f(this.baseSurface.getSize());
   }

   public double getMaxWidth() {
      return Math.max(this.maxExtentX * this.scaleX, this.minExtent);
   }

   public double getMaxHeight() {
      return Math.max(this.maxExtentY * this.scaleY, this.minExtent);
   }

   public double getWidth() {
      return this.extentX * this.scaleX;
   }

   public double getHeight() {
      return this.extentY * this.scaleY;
   }

   public double getClampedWidth() {
      return Math.min(this.scaleX * 2.0, this.getMaxWidth());
   }

   public double getClampedHeight() {
      return Math.min(this.scaleY * 2.0, this.getMaxHeight());
   }

   public int pixelsForWidth(int pixels) {
      return (int)(0.5 * this.getWidth() * (double)pixels / this.getClampedWidth());
   }

   public int pixelsForHeight(int pixels) {
      return (int)(0.5 * this.getHeight() * (double)pixels / this.getClampedHeight());
   }

   public double getExtentX() {
      return this.extentX;
   }

   public double getExtentY() {
      return this.extentY;
   }

   public void setMaxExtentX(double value) {
      this.maxExtentX = value;
   }

   public void setMaxExtentY(double value) {
      this.maxExtentY = value;
   }

   public void setExtentX(double value) {
      this.extentX = value;
   }

   public void setExtentY(double value) {
      this.extentY = value;
   }

   public java.awt.image.BufferedImage loadImage() {
      if (this.outputDir != null && this.imageFileName != null) {
         java.awt.image.BufferedImage image = null;
         Path path;
         if ((path = this.outputDir.resolve(this.imageFileName)) == null) {
            return null;
         } else {
            try {
               image = ImageIO.read(path.toFile());
            } catch (IOException e) {
               Log.logger.error(strings[5] + path.toString());
            }

            return image;
         }
      } else {
         return null;
      }
   }

   public double computeStep(double area) {
      boolean flag = Flags3.isEnabled();
      double step = this.stepSize;
      double size;
      if ((size = this.getMaxWidth() * this.getMaxHeight()) > area) {
         byte factor = 2;
         choice: {
            if (size < 4.0 * area) {
               factor = 2;
               if (!flag) {
                  break choice;
               }
            }

            if (size < 8.0 * area) {
               factor = 3;
               if (!flag) {
                  break choice;
               }
            }

            if (size < 12.0 * area) {
               factor = 4;
               if (flag) {
                  factor = 5;
               }
            } else {
               factor = 5;
            }
         }

         step *= (double)factor;
      }

      return step;
   }

   public void copyFrom(TerrainPatch other) {
      this.maxExtentX = other.maxExtentX;
      this.maxExtentY = other.maxExtentY;
      this.extentX = other.extentX;
      this.extentY = other.extentY;
      this.fixedSurface = other.fixedSurface;
      this.flipped = other.flipped;
      this.pixelCount = other.pixelCount;
      this.tileLength = other.tileLength;
      this.columnIndex = other.columnIndex;
      this.rowIndex = other.rowIndex;
      this.snapTolerance = other.snapTolerance;
      this.useDirectory = other.useDirectory;
      this.directory = other.directory;
      this.outputDir = other.outputDir;
      this.baseName = other.baseName;
      this.stepSize = other.stepSize;
      this.tolerance = other.tolerance;
      this.sizeX = other.sizeX;
      this.sizeY = other.sizeY;
      this.heightImageName = other.heightImageName;
      this.imageFileName = other.imageFileName;
      this.smooth = other.smooth;
      this.offsetX = other.offsetX;
      this.offsetY = other.offsetY;
      this.minExtent = other.minExtent;
      this.projectionMode = other.projectionMode;
      this.strategy = other.strategy;
      this.defaultStep = other.defaultStep;
      this.defaultTolerance = other.defaultTolerance;
      this.defaultSubdivisions = other.defaultSubdivisions;
      this.defaultSmooth = other.defaultSmooth;
      this.balanced = other.balanced;
      this.defaultFlag = other.defaultFlag;
      this.defaultLevels = other.defaultLevels;
      this.defaultThreshold = other.defaultThreshold;
      this.defaultCount = other.defaultCount;
      this.source = other.source;
   }

   public TerrainPatch[] split(boolean update, int level, Map<Handle, Handle> handles, int minCount, double depthScale, double defaultDepth, boolean bothSides, boolean singleSide, String suffix, int side, double area, boolean fixedStep, double step, boolean[] sides) {
      boolean flag = Flags3.isEnabled();
      byte invalid = 0;
      if (this.getSourceFrame() == null) {
         invalid = 1;
      }

      if (this.pixelCount == 0) {
         invalid = 1;
      }

      if (this.tileLength == 0.0) {
         invalid = 1;
      }

      if (this.baseSurface == null) {
         invalid = 1;
      }

      this.generated = false;
      if (invalid != 0) {
         return null;
      } else {
         if (this.outputDir != null && this.baseName != null) {
            AppPaths.createParents(this.outputDir.resolve(this.baseName).getParent());
         }

         if (this.useDirectory) {
            AppPaths.createDirectory(this.directory);
         }

         TerrainPatch[] patches = this.splitTile(minCount, depthScale, defaultDepth, bothSides, sides, singleSide, side);
         int[] sideNumbers = new int[]{1, 2};

         for (int index = 0; index < 2; index++) {
            TerrainPatch patch = patches[index];
            if (patch != null || flag) {
               String nameSuffix;
               if (bothSides) {
                  nameSuffix = "" + String.valueOf(sideNumbers[index]);
                  if (flag) {
                     nameSuffix = suffix != null ? suffix : "";
                  }
               } else {
                  nameSuffix = suffix != null ? suffix : "";
               }

               patch.baseName = this.baseName + nameSuffix;
               tagging: {
                  if (bothSides) {
                     patch.properties.put(strings[2], sideNumbers[index]);
                     if (!flag) {
                        break tagging;
                     }
                  }

                  if (singleSide) {
                     patch.properties.put(strings[4], side);
                  }
               }

               patch.scaleX = this.scaleX;
               patch.scaleY = this.scaleY;
               patch.stepSize = fixedStep ? step : this.computeStep(area);
               patch.source = this.source;
               patch.writeMaps(fixedStep, AppSettings.writeDebugImages);
            }
         }

         return patches;
      }
   }

   private TerrainPatch[] splitTile(int minCount, double depthScale, double defaultDepth, boolean bothSides, boolean[] sides, boolean singleSide, int side) {
      boolean flag = Flags3.isEnabled();
      double depth;
      if ((depth = depthScale * this.spacingFactor) == 0.0) {
         depth = defaultDepth;
      }

      if (!this.fixedSurface) {
         Intersection hit;
         if ((hit = Intersection.solve(this.surface.getDirection(), this.frame, 0.1, this.getSurface(), 2, null, false, 0, true, true)) != null && hit.point != null && hit.error < 0.01) {
            this.surface = this.surface.rebase(this.surface.getDirection(), hit.point);
         }
      }

      double factor = 1.0;
      SolidItem item = new SolidItem(SurfaceBuilder.create(this.surface, this.frame, factor * this.getMaxWidth() / 2.0, factor * this.getMaxHeight() / 2.0, depth / 2.0, "", -1.0F, false, false, false, false, false));
      ArrayList items;
      (items = new ArrayList()).add(item);
      this.tileGrid = new TileGrid(this.getSurface(), items, TileFactory::new);
      this.tileGrid.setSource(this.source);
      int halfBins = 500;
      int binCount = 2 * halfBins + 1;
      double binWidth = depth / (double)binCount;
      int centerBin = (int)(0.5 * depth / binWidth);
      int spanBins = (int)Math.ceil(this.tileLength / binWidth);
      if (this.strategy == 3) {
         spanBins = 20;
      }

      this.tileGrid.build(this.surface, binWidth, halfBins, spanBins, 0.5 * this.getWidth(), 0.5 * this.getHeight());
      Histogram histogram = this.tileGrid.getHistogram();
      TerrainPatch[] patches = new TerrainPatch[2];
      patches[0] = null;
      patches[1] = null;
      Counter start = new Counter();
      Counter end = new Counter();
      Flag useCenter = new Flag();
      TerrainPatch[] found = new TerrainPatch[1];
      Consumer<TerrainPatch[]> finder = (result) -> {
         result[0] = null;
         result[0] = this.findTile(start.get(), end.get(), minCount, centerBin, useCenter.get(), this.strategy, 0.5 * this.getWidth(), 0.5 * this.getHeight());
      };
      geom.Point3f center = this.surface.getCenter();
      start.set(halfBins);
      if (bothSides) {
         for (int index = 0; index < 2; index++) {
            if (sides[index]) {
               useCenter.set(false);
               end.set(index == 0 ? histogram.getBins().length - 1 : 0);
               finder.accept(found);
               patches[index] = found[0];
            }
         }

         if (!flag) {
            return patches;
         }
      }

      useCenter.set(true);
      if (singleSide) {
         end.set(side == 1 ? binCount - 1 : 0);
         finder.accept(found);
         patches[0] = found[0];
         if (!flag) {
            return patches;
         }
      }

      TerrainPatch lowPatch = null;
      end.set(binCount - 1);
      finder.accept(found);
      TerrainPatch highPatch = found[0];
      if (this.strategy != 3) {
         end.set(0);
         finder.accept(found);
         lowPatch = found[0];
      }

      if (highPatch != null && highPatch.resultSurface != null) {
         patches[0] = highPatch;
         double highDistance = VectorMath.distance(center, highPatch.resultSurface.getCenter(), highPatch.resultSurface.getSize());
         if (lowPatch == null || lowPatch.resultSurface == null || !(VectorMath.distance(center, lowPatch.resultSurface.getCenter(), lowPatch.resultSurface.getSize()) < highDistance)) {
            return patches;
         }

         patches[0] = lowPatch;
         if (!flag) {
            return patches;
         }
      }

      patches[0] = lowPatch;
      return patches;
   }

   private TerrainPatch findTile(int start, int end, int minCount, int centerBin, boolean useCenter, int mode, double halfWidth, double halfHeight) {
      double ratio = 0.2;
      boolean flag = Flags3.isEnabled();
      Histogram histogram = this.tileGrid.getActiveHistogram();
      double binWidth = histogram.getBinWidth();
      int binCount = histogram.getBinCount();
      double minValue = histogram.getMinValue();
      int spanBins = (int)Math.ceil(this.tileLength / binWidth);
      int direction = end < start ? -1 : 1;
      int[] bins = histogram.getBins();
      int maxCount = 0;

      for (int index = 0; index < bins.length; index++) {
         if (bins[index] > maxCount) {
            maxCount = bins[index];
         }
      }

      int threshold = Math.max((int)(ratio * (double)maxCount), minCount);
      int peak = -1;
      boolean centered = true;
      switch (mode) {
      case 2:
         if (useCenter && centerBin != -1) {
            peak = Histogram.findNonZeroNear(bins, centerBin, spanBins, binCount, threshold);
         }

         peak = Histogram.searchPeak(bins, start, end, binCount, peak, false, 0);
         if (!flag) {
            break;
         }
      case 3:
         peak = Histogram.searchPeak(bins, end, direction > 0 ? Math.max(start - spanBins, 0) : Math.min(start + spanBins, bins.length - 1), binCount, -1, true, threshold);
         centered = false;
         if (!flag) {
            break;
         }
      default:
         if (useCenter && centerBin != -1) {
            peak = Histogram.findNonZeroNear(bins, centerBin, spanBins, binCount, threshold);
         }

         if (peak == -1) {
            peak = Histogram.searchPeak(bins, start, end, binCount, peak, true, threshold);
         }
      }

      if (peak == -1) {
         return null;
      }

      int offset = peak - centerBin;
      this.tileGrid.select(peak, this.tileLength);
      Constraints tileSurface = this.tileGrid.buildSurface(this.surface, this.getWidth(), this.getHeight(), this.frame, this.getSourceFrame(), this.pixelCount, minValue + ((double)peak + 0.5) * binWidth, this.flipped, this.fixedSurface, centered);
      if (tileSurface == null) {
         return null;
      }

      this.tileGrid.align(tileSurface, binWidth, binCount, offset, halfWidth, halfHeight);
      double width = this.getMaxWidth();
      double height = this.getMaxHeight();
      ArrayList corners = new ArrayList();
      corners.add(tileSurface.pointAt(-width / 2.0, -height / 2.0, 0.0));
      corners.add(tileSurface.pointAt(-width / 2.0, height / 2.0, 0.0));
      corners.add(tileSurface.pointAt(width / 2.0, height / 2.0, 0.0));
      corners.add(tileSurface.pointAt(width / 2.0, -height / 2.0, 0.0));
      TerrainPatch patch;
      (patch = new TerrainPatch()).copyFrom(this);
      patch.setSurface(this.baseSurface);
      patch.initialize(tileSurface, this.frame);
      patch.setSurface(this.getSurface());
      patch.points = corners;
      patch.sizeX = width;
      patch.sizeY = height;
      patch.resultSurface = tileSurface;
      patch.tileGrid = this.tileGrid;
      return patch;
   }

   private boolean writeMaps(boolean fromItems, boolean debugImages) {
      boolean flag = Flags3.isEnabled();
      this.imageFileName = null;
      this.heightImageName = null;
      if (this.outputDir == null || this.baseName == null || format == null) {
         return false;
      } else if (this.points == null) {
         return false;
      } else if (this.resultSurface == null) {
         return false;
      } else if (this.sizeX == 0.0) {
         return false;
      } else if (this.sizeY == 0.0) {
         return false;
      } else {
         this.stepSize = Math.max(Math.max(this.sizeX, this.sizeY) / (double)this.defaultSubdivisions, this.stepSize);
         Projector projector = new Projector(this.resultSurface, this.frame, this.sizeX, this.sizeY, this.stepSize, this.defaultSubdivisions, false, false, true, this.defaultLevels);
         List items = this.tileGrid.getItems();
         Map mapping = this.tileGrid.getMapping();
         Document2 document = !CollectionUtils.isEmpty((Collection)items) && items.get(0) != null ? (Document2)((Holder)items.get(0)).get() : null;
         Location location = document != null ? document.getLocation() : null;
         if (document != null) {
            String layerName = String.valueOf(location != null ? location.getName() : "") + "" + String.valueOf(document.getVersion());
            if (!fromItems || this.defaultSmooth) {
               projector.addLayer(mapping, layerName, true);
            }
         }

         this.stepSize = projector.getStep();
         boolean projected;
         if (fromItems) {
            projected = projector.project(items, 0.5 * this.tileLength, this.defaultStep, false, false, null);
         } else {
            projected = this.tileGrid.project(projector, this.defaultStep, false, false, null);
         }

         if (!projected) {
            return false;
         } else {
            projector.finish();
            java.awt.image.BufferedImage image = projector.getHeightImage();
            java.awt.image.BufferedImage normalImage = projector.getNormalImage();
            if (image != null) {
               this.imageFileName = this.baseName + format.getExtension();
               // debug image of the slope between neighbouring samples of the normal image
               if (debugImages) {
                  double[] gradients = new double[image.getHeight() * image.getWidth()];
                  int width = image.getWidth();
                  int height = image.getHeight();
                  int radius = 5;

                  for (int x = 0; x < width; x++) {
                     for (int y = 0; y < height; y++) {
                        double value = Projector.valueAt(normalImage, x, y);
                        if (value != Double.POSITIVE_INFINITY) {
                           double nextX = 0.0;
                           int stepsX = 0;

                           for (int step = 0; step < radius; step++) {
                              if (!(x + 1 + step < width || flag)) {
                                 break;
                              }

                              nextX = Projector.valueAt(normalImage, x + 1 + step, y);
                              stepsX++;
                              if (!(nextX == Double.POSITIVE_INFINITY || flag)) {
                                 break;
                              }
                           }

                           double nextY = 0.0;
                           int stepsY = 0;

                           for (int step = 0; step < radius; step++) {
                              if (!(y + 1 + step < height || flag)) {
                                 break;
                              }

                              nextY = Projector.valueAt(normalImage, x, y + 1 + step);
                              stepsY++;
                              if (!(nextY == Double.POSITIVE_INFINITY || flag)) {
                                 break;
                              }
                           }

                           double slopeX = stepsX != 0 && nextX != Double.POSITIVE_INFINITY ? (nextX - value) / (double)stepsX : 0.0;
                           double slopeY = stepsY != 0 && nextY != Double.POSITIVE_INFINITY ? (nextY - value) / (double)stepsY : 0.0;
                           double slope = Math.sqrt(slopeY * slopeY + slopeX * slopeX);
                           if (slope != 0.0) {
                              gradients[y * width + x] = 1000.0 * slope;
                           }
                        }
                     }
                  }

                  java.awt.image.BufferedImage gradientImage = new java.awt.image.BufferedImage(width, height, 1);
                  double lowerBound = 3.0;
                  double upperBound = 100.0;

                  for (int x = 0; x < width; x++) {
                     for (int y = 0; y < height; y++) {
                        double magnitude = Math.abs(gradients[y * width + x]);
                        if (!(magnitude <= lowerBound) || flag) {
                           int color = ColorUtil.toArgb(0, (int)(Math.min(magnitude, upperBound) / upperBound * 255.0), 0, 0);
                           gradientImage.setRGB(x, y, color);
                        }
                     }
                  }

                  ImageUtils.save(gradientImage, this.outputDir.resolve(strings[3]).toFile(), format);
               }

               // debug image of the brightness change between neighbouring pixels
               if (debugImages) {
                  double[] gradients = new double[image.getHeight() * image.getWidth()];
                  int width = image.getWidth();
                  int height = image.getHeight();
                  int radius = 2;

                  for (int x = 0; x < width; x++) {
                     for (int y = 0; y < height; y++) {
                        double value = ImageUtils.luminance(image.getRGB(x, y));
                        double nextX = 0.0;
                        int stepsX = 0;

                        for (int step = 0; step < radius; step++) {
                           if (!(x + 1 + step < width || flag)) {
                              break;
                           }

                           nextX = ImageUtils.luminance(image.getRGB(x + 1 + step, y));
                           stepsX++;
                           if (!(nextX == 0.0 || flag)) {
                              break;
                           }
                        }

                        double nextY = 0.0;
                        int stepsY = 0;

                        for (int step = 0; step < radius; step++) {
                           if (!(y + 1 + step < height || flag)) {
                              break;
                           }

                           nextY = ImageUtils.luminance(image.getRGB(x, y + 1 + step));
                           stepsY++;
                           if (!(nextY == 0.0 || flag)) {
                              break;
                           }
                        }

                        double slopeX = stepsX != 0 ? (nextX - value) / (double)stepsX : 0.0;
                        double slopeY = stepsY != 0 ? (nextY - value) / (double)stepsY : 0.0;
                        gradients[y * width + x] = Math.sqrt(slopeY * slopeY + slopeX * slopeX);
                     }
                  }

                  java.awt.image.BufferedImage gradientImage = new java.awt.image.BufferedImage(width, height, 1);
                  double lowerBound = AppSettings.minValue;
                  double upperBound = AppSettings.maxValue;

                  for (int x = 0; x < width; x++) {
                     for (int y = 0; y < height; y++) {
                        double magnitude = Math.abs(gradients[y * width + x]);
                        if ((!(magnitude <= lowerBound) || flag) && (!(magnitude >= upperBound) || flag)) {
                           gradientImage.setRGB(x, y, ColorUtil.toArgb(0, 0, (int)(Math.min(magnitude, upperBound) / upperBound * 255.0), 0));
                        }
                     }
                  }

                  ImageUtils.save(gradientImage, this.outputDir.resolve(strings[0]).toFile(), format);
               }

               java.io.File imageFile = this.outputDir.resolve(this.imageFileName).toFile();
               ImageUtils.save(image, imageFile, format);
               app.image.CacheManager.defaultStore.store(imageFile).commit();
            }

            if (normalImage != null) {
               this.heightImageName = this.baseName + strings[1] + ImageFormat.PNG.getExtension();
               java.io.File normalFile = this.outputDir.resolve(this.heightImageName).toFile();
               ImageUtils.save(normalImage, normalFile, ImageFormat.PNG);
               app.image.CacheManager.defaultStore.store(normalFile).commit();
            }

            this.generated = true;
            return true;
         }
      }
   }

   /** {@link #refine}: the panels' name for it. */
   public static boolean applyTexture(java.awt.image.BufferedImage image, double scale, Constraints camera, double distance, Constraints target, List<geom.Point3f> corners, double width, double height, geom.DoublePoint first, geom.DoublePoint second) {
      return refine(image, scale, camera, distance, target, corners, width, height, first, second);
   }

   /** {@link #refine} on a panel's frames: the target frame takes the refined placing. */
   public static boolean applyTexture(java.awt.image.BufferedImage image, double scale, AxisFrame camera, double distance, AxisFrame target, List<geom.Point3f> corners, double width, double height, geom.DoublePoint first, geom.DoublePoint second) {
      Constraints placed = target.toConstraints();
      boolean done = refine(image, scale, camera.toConstraints(), distance, placed, corners, width, height, first, second);
      if (done) {
         target.set(placed);
      }
      return done;
   }

   /** {@link #buildFrame}: the panels' name for it. */
   public static Constraints fitCorners(geom.Vector3 point, geom.Vector32 origin, geom.Vector3 axis, List<geom.Point3f> corners, double width, double height) {
      return buildFrame(point, origin, axis, corners, width, height);
   }

   public void setScaleX(double scaleX) {
      this.scaleX = scaleX;
   }

   public void setScaleY(double scaleY) {
      this.scaleY = scaleY;
   }

   public void setOffsetX(double offsetX) {
      this.offsetX = offsetX;
   }

   public void setOffsetY(double offsetY) {
      this.offsetY = offsetY;
   }

   public static boolean refine(java.awt.image.BufferedImage image, double scale, Constraints camera, double distance, Constraints target, List<geom.Point3f> corners, double width, double height, geom.DoublePoint first, geom.DoublePoint second) {
      Intersection hit = Intersection.solveProjection(Projector.fromImage(image, scale, camera, distance, target, first, second), Config.precision, true);
      if (hit.error > 1.0E-5) {
         return false;
      } else {
         double hitAngle = camera.angleOf(hit.angle);
         geom.Vector32 origin = target.getDirection();
         double targetAngle = camera.angleOf(origin);
         geom.Vector3 rotation = new geom.Vector3(0.0, 0.0, hitAngle - targetAngle);
         geom.Vector32 rotated = VectorMath.rotate(origin, camera.toVector(rotation.x, rotation.y, rotation.z));
         Constraints frame = buildFrame(hit.point, rotated, camera.getAxis(), corners, width, height);
         target.setFrame(frame);
         return true;
      }
   }

   public static Constraints buildFrame(geom.Vector3 point, geom.Vector32 origin, geom.Vector3 axis, List<geom.Point3f> corners, double width, double height) {
      geom.Vector32 first = VectorMath.project(origin, point, corners.get(0), axis);
      geom.Vector32 second = VectorMath.project(origin, point, corners.get(1), axis);
      geom.Vector32 third = VectorMath.project(origin, point, corners.get(2), axis);
      VectorMath.project(origin, point, corners.get(3), axis);
      geom.Vector3 edgeX = VectorMath.subtract(first, second);
      geom.Vector3 edgeY = VectorMath.subtract(second, third);
      Constraints result;
      (result = new Constraints()).setAxes(edgeX, edgeY, true, true);
      result.setOrigin((Tuple3d)origin);
      corners.clear();
      corners.add(new geom.Point3f(result.pointAt(-0.5 * width, -0.5 * height, 0.0)));
      corners.add(new geom.Point3f(result.pointAt(0.5 * width, -0.5 * height, 0.0)));
      corners.add(new geom.Point3f(result.pointAt(0.5 * width, 0.5 * height, 0.0)));
      corners.add(new geom.Point3f(result.pointAt(-0.5 * width, 0.5 * height, 0.0)));
      return result;
   }

   // decodes the string table: two length-prefixed blocks, each with its own key
   static {
      String[] decoded = new String[6];
      int count = 0;
      String data = "\026O\006rH\001\023\001\016\002v]\007*N\007tW\001\014";
      int dataLength = "\026O\006rH\001\023\001\016\002v]\007*N\007tW\001\014".length();
      char chunkLength = '\f';
      int offset = -1;
      int key = 9;
      boolean secondPart = false;

      while (true) {
         ++offset;
         char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 124;
               break;
            case 1:
               mask = 41;
               break;
            case 2:
               mask = 97;
               break;
            case 3:
               mask = 15;
               break;
            case 4:
               mask = 51;
               break;
            case 5:
               mask = 105;
               break;
            default:
               mask = 105;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         if ((offset += chunkLength) < dataLength) {
            chunkLength = data.charAt(offset);
         } else if (!secondPart) {
            data = "v9|\023\011v<w\006/>zu7\012v9v\021&uCl4}\031F?m\032.0~j$8\004/qt%$p\023jy}d7}V";
            dataLength = "v9|\023\011v<w\006/>zu7\012v9v\021&uCl4}\031F?m\032.0~j$8\004/qt%$p\023jy}d7}V".length();
            chunkLength = '\u0004';
            offset = -1;
            key = 121;
            secondPart = true;
         } else {
            break;
         }
      }

      strings = decoded;
      format = ImageFormat.JPG;
   }
}

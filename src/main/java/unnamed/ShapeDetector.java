/*
 * Refines a terrain patch candidate into a fitted rectangle on its result surface and writes the
 * rectangle back into the candidate. refineCandidate either runs an image path, where findBestQuad
 * segments a cropped, masked image at falling level thresholds, or a point path, where tile grid
 * samples near the surface are clustered on a grid and passed to fitRefinedQuad. Both paths yield
 * QuadFit values built by tracing an outline, ordering four corners with orderQuadCorners and,
 * when target sizes exist, checking the measured sides with rangesWithinTolerance. The fit whose
 * area is closest to the target is mapped to world coordinates. Report texts and debug file
 * suffixes come from a string table that the static initializer fills once at class load.
 */
package unnamed;

import geom.DoublePoint;
import geom.Point2;
import geom.Rotation;
import geom.Size;
import geom.Vector2;
import geom.Vector3;
import geom.Vector32;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;

import org.jogamp.vecmath.Tuple3d;

public class ShapeDetector {

   /**
    * Twenty-slot table read by index in report calls and debug file names; filled only by the
    * static initializer below.
    */
   private static final String[] strings;

   static {
      String[] decoded = new String[20];
      int count = 0;
      // Each block holds parts back to back: the first part is 29 chars long and, after each part,
      // the next char gives the length of the following part.
      String packed = "qu7\034\011s0`q8\026Fsxw41\027\017`xf40\037\007`u2\015=e,\023\002*s}f7\027\024t\001<\021|{y\003\023ft2c8\001Fa\177gz=\0162c8\001Fi\177f4*\002\012nd\0152}7\006\011'`s`:\032\003t\012=g<\025\013b~fgt";
      int packedLength = packed.length();
      int partLength = 29;
      int position = -1;
      int key = 91;
      boolean lastBlock = false;
      // position starts one before a part, so the increment skips the length char read at the end
      // of the previous pass.
      while (true) {
         position++;
         decoded[count++] = decode(packed.substring(position, position + partLength), key);
         position += partLength;
         // More data remains in this block, so the char just past the part is taken as the next
         // part's length.
         if (position < packedLength) {
            partLength = packed.charAt(position);
            continue;
         }
         // The first block is exhausted: switch to the second block with its own key, then stop
         // once that one also runs out.
         if (lastBlock) {
            break;
         }
         // the table is stored in two blocks, each with its own key
         lastBlock = true;
         // Position, part length and key are reset exactly as for the first block, so the same
         // loop reads both blocks.
         packed = "[A\001o+[YLAD':I\015AFD=>IXC]D?7[CJ\002\025\011\005[[\015.7\005|Y\010&/\005fD\005(>\006I@\012&(R\007\000N\026 .J^\004~\\\005+\007\000Y\013&5N^\007|\\\026):YH\015\000X\021.?\027BZ]\010&5_\005\\Y\010&/\006\000X\021.?\027";
         packedLength = packed.length();
         partLength = 29;
         position = -1;
         key = 102;
      }
      strings = decoded;
   }

   /**
    * XORs every char with key ^ mask, where mask cycles through seven fixed values by index modulo
    * 7; the loop body runs once before the length check, so a part must be non-empty. Applying the
    * same key again restores the input, and intern() returns the canonical String instance.
    */
   private static String decode(String part, int key) {
      char[] chars = part.toCharArray();
      int index = 0;
      do {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 73;
               break;
            case 1:
               mask = 79;
               break;
            case 2:
               mask = 2;
               break;
            case 3:
               mask = 41;
               break;
            case 4:
               mask = 61;
               break;
            case 5:
               mask = 92;
               break;
            default:
               mask = 75;
               break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }

   /**
    * Puts both pairs in min/max order, then checks each end on its own against a tolerance
    * relative to the required value. Example: required (2, 4), actual (4.1, 2.1), tolerance 0.1
    * gives ends 2.1 and 4.1, distances 0.1 ≤ 0.2 and 0.1 ≤ 0.4, so true. A required minimum of
    * zero accepts only an exact match, and a negative one always fails.
    */
   public static boolean rangesWithinTolerance(double requiredMin, double requiredMax, double actualMin, double actualMax, double tolerance, Details details) {
      double rmin = Math.min(actualMin, actualMax);
      double rmax = Math.max(actualMin, actualMax);
      double reqmin = Math.min(requiredMin, requiredMax);
      double reqmax = Math.max(requiredMin, requiredMax);
      double mindistance = Math.abs(rmin - reqmin);
      double maxdistance = Math.abs(rmax - reqmax);
      double tmin = tolerance * reqmin;
      if(mindistance >tmin) {
         return false;
      }
      double tmax = tolerance * reqmax;
      if(maxdistance > tmax) {
         return false;
      }
      return true;
   }

   /**
    * Leaves modified false on every early exit; report calls on details explain the exits after
    * the split. On success it sets cornerPoints, cornerSurface, offsetX and offsetY and marks the
    * candidate modified.
    */
   public static void refineCandidate(TerrainPatch candidate, Map<Handle, Handle> handleMap, int level, boolean renderViewAndEditLayer, double minimumSize, Details details) {
      boolean hasTargetSize = false;
      // A target size exists only when both scales are non-zero; this flag turns on the dimension
      // check inside the fits and shapes the final area comparison.
      if (candidate.scaleX != 0.0D && candidate.scaleY != 0.0D) {
         hasTargetSize = true;
      }
      // Reset first, so callers see false unless a best fit is actually written below.
      candidate.modified = false;

      if(candidate.getSurface() == null) {
         return;
      }
      double tl = candidate.tileLength;
      if(tl == 0.0D) {
         return;
      }

      if(candidate.writeDebug) {
         // Earlier debug output is removed before this run writes new images.
         AppPaths.deleteFile(candidate.outputDir);
      }
      String splitAction = strings[18];

      // Only the first patch of the split is used; when present, its generated data, grid, surface
      // and image names replace the candidate's own.
      TerrainPatch[] splits = candidate.split(false, 0, handleMap, level, 1.0d, 0.5d, false, false, null, 0, 20.0d, renderViewAndEditLayer, minimumSize, new boolean[] {true, false});
      TerrainPatch bp = splits[0];
      if(bp != null) {
         candidate.generated = bp.generated;
         candidate.tileGrid = bp.tileGrid;
         candidate.resultSurface = bp.resultSurface;
         candidate.points = bp.points;
         candidate.sizeX = bp.sizeX;
         candidate.sizeY = bp.sizeY;
         candidate.minExtent = bp.minExtent;
         candidate.heightImageName = bp.heightImageName;
         candidate.imageFileName = bp.imageFileName;
         candidate.baseName =  bp.baseName;
         candidate.stepSize = bp.stepSize;
      }
      if(!candidate.generated) {
         details.report(strings[10],candidate.id+strings[4]+strings[5]);
         return;
      }
      if(candidate.resultSurface == null) {
         details.report(strings[16],candidate.id+strings[8]+strings[7]);
         return;
      }
      // The image is loaded after the split, because the split can change imageFileName.
      BufferedImage image = candidate.loadImage();
      if(image == null) {
         details.report(strings[11],candidate.id+strings[8]+strings[0]+(candidate.imageFileName!=null?candidate.imageFileName:"")+strings[2]);
         return;
      }

      // Holds the image center, half the width and height, used as the middle of the sample window
      // and of the luminance scan.
      Size sz = new Size((int)(0.5d*image.getWidth()), (int)(0.5d*image.getHeight()));

      // The window spans twice the target scale, clamped to the maximum extent, as a share of the
      // image. Example: width 400, maxWidth 10, scaleX 3 gives 6/10 of 400 = 240 pixels, left 200
      // - 120 = 80, width min(240, 320) = 240.
      double minScale = Math.min(candidate.scaleX * 2, candidate.getMaxWidth());
      double minScaleY = Math.min(candidate.scaleY * 2, candidate.getMaxHeight());
      int sampleW = (int)((double)image.getWidth()*minScale/candidate.getMaxWidth());
      int sampleHeight = (int)((double)image.getHeight()*minScaleY/candidate.getMaxHeight());
      // Left and top are clamped to zero and width and height to the remaining pixels, so the
      // histogram and the crop stay inside the image.
      int sampleLeft = Math.max(sz.x - (int)(0.5d*(double)sampleW), 0);
      int sampleTop = Math.max(sz.y - (int)(0.5d*(double)sampleHeight), 0);
      int sampleWidth = Math.min(sampleW, image.getWidth() - sampleLeft);
      int sampleHeightCropped = Math.min(sampleHeight, image.getHeight() - sampleTop);
      // The histogram of the window yields a range whose ends bound the mask; the mask is applied
      // to the whole image before cropping, so the luminance scan below also reads masked pixels.
      int range[] =Histogram.findCenteredRange(Histogram.fromImageRegion(image, sampleLeft, sampleTop, sampleWidth, sampleHeightCropped), candidate.snapTolerance,0);
      ImageUtils.applyMask(image,range);
      BufferedImage cropped = ImageUtils.crop(image, sampleLeft, sampleTop, sampleWidth, sampleHeightCropped);
      int imageWidth = candidate.pixelsForWidth(sampleWidth);
      int imageHeight = candidate.pixelsForHeight(sampleHeightCropped);

      // average luminance over a small window around the image center
      double center = 0.25;
      // The scan radius is 0.125 of the extent times the sample size; pixels outside the image are
      // skipped and are not counted.
      int scanRadiusX = (int)(center*0.5d*candidate.getExtentX()*sampleWidth);
      int scanRadiusY = (int) (center*0.5d*candidate.getExtentY()*sampleHeightCropped);
      float averageLuminanceIntensity = 0;
      int imageDataCount =0;
      for(int x = (sz.x -scanRadiusX);x<= sz.x+scanRadiusX;x++) {
         if(x < 0 || x >= image.getWidth()) {
            continue;
         }
         for(int y =  (sz.y -scanRadiusY);y<= sz.y+scanRadiusY;y++) {
            if(y < 0 || y >= image.getHeight()) {
               continue;
            }
            averageLuminanceIntensity += (float) ImageUtils.luminance(image.getRGB(x, y));
            imageDataCount++;
         }
      }
      // If the window covers no pixel, this float division gives NaN.
      averageLuminanceIntensity = averageLuminanceIntensity / imageDataCount;

      String trialAction =strings[9];
      // Scales the histogram range onto 0..255. Example: range [50, 150] gives 2.55, so levelIndex
      // 40 puts previousStart at 102.
      double middleAltitudeExceedingPercent = 255.0/(range[1]-range[0]);
      // Computed once from the initial factor, so every attempt below keeps the same lower level
      // while the upper cutoff falls.
      int previousStart = (int) (candidate.levelIndex*middleAltitudeExceedingPercent);
      boolean finished = false;
      boolean found = false;
      QuadFit last=null;
      // Passed on as the relative tolerance that rangesWithinTolerance applies to the measured
      // sides.
      double clength = 1.5*candidate.tolerance;
      double scaleX = candidate.getClampedWidth();
      double scaleY = candidate.getClampedHeight();
      List<QuadFit> candidates = new ArrayList<>();
      Segmenter seg = null;
      List<Integer> grouping = null;
      // defaultEnabled selects the image path; otherwise the fit comes from tile grid samples.
      if(candidate.defaultEnabled) {
         double levelIterations = 0.7575d;
         int maxiter = 12;
         int minCandidateCount = 2;
         // Continues until the cutoff truncates to zero, iter passes 12, two valid fits are
         // collected, or an attempt fails after at least one success. Example with factor 2.55 and
         // levelIndex 40: cutoffs 102, 77, 58, 44, as the factor shrinks by 0.7575 each time.
         for (int iter = 0; !finished; iter++) {
            int levelCutOff = (int) (candidate.levelIndex * middleAltitudeExceedingPercent);
            if (levelCutOff == 0 || iter > maxiter) {
               finished = true;
            } else {
               last =findBestQuad(cropped, imageWidth, imageHeight, scaleX, scaleY, candidate.stepSize, averageLuminanceIntensity, candidate.rowIndex, previousStart, levelCutOff, hasTargetSize, candidate.scaleX, candidate.scaleY, clength, candidate.writeDebug, candidate.outputDir, details);
               // A null fit counts as not found, just like a fit marked invalid by the dimension
               // check.
               found = last != null ? last.valid : false;
            }
            if(found){
               candidates.add(last);
               if(candidates.size()==minCandidateCount){
                  finished = true;
               }
            } else if(!candidates.isEmpty()) {
               finished = true;
            }
            // lower the threshold for the next attempt
            middleAltitudeExceedingPercent *= levelIterations;
         }
      }else {
         // Point path: keep grid samples close to the surface, cluster them in plane coordinates,
         // and fit only the cluster near the plane origin.
         List<Sample> selected = new ArrayList<>();
         // tolerance bounds the magnitude of the surface equation for a sample to count as on it;
         // cellSize is the grid cell edge in plane units.
         double tolerance = 0.02d;
         double cellSize = 0.005d;
         // keeps the samples lying on the result surface
         BiFunction<Sample, Rotation, Boolean> pointFunction = (sample1, rotation) ->
         {
            double x = sample1.getX();
            double y = sample1.getY();
            double z = sample1.getZ();
            // The copies let all three rotated coordinates come from the unrotated point;
            // overwriting x first would corrupt y and z.
            if(rotation != null) {
               double x0 = x, y0 = y, z0 = z;
               x = Euler.rotateX(x0, y0, z0,1.0d,rotation);
               y = Euler.rotateY(x0, y0, z0,1.0d,rotation);
               z = Euler.rotateZ(x0, y0, z0,1.0d,rotation);
            }
            if (Math.abs(candidate.resultSurface.evaluate(x,y,z)) < tolerance) {
               return true;
            }
            return false;
         };
         // Only samples within searchRadius that pass pointFunction are returned.
         List<Sample> samples = candidate.tileGrid.select(pointFunction, candidate.searchRadius);
         if(!CollectionUtils.isEmpty(samples)) {
            // The intersection direction becomes the surface normal, negated when its dot product
            // with buildBounds() is negative so that it points to the same side.
            Intersection inter = Intersection.intersect(samples,Config.preferClosest, true);
            if(inter != null && inter.direction != null) {
               Vector3 candidateNormal = new Vector3(inter.direction);
               if (VectorMath.dot(candidateNormal, candidate.buildBounds()) < 0.0d) {
                  candidateNormal.negate();
               }
               Constraints surface =candidate.resultSurface;
               // The surface is replaced before projecting, so every plane coordinate below uses
               // the new normal.
               candidate.resultSurface = surface.withNormal(surface.getBasis(), candidateNormal);
            }
            Bounds b = new Bounds();
            List<DoublePoint> encloser = new ArrayList<>();
            // encloser is filled in the same order as samples, so group indices from the segmenter
            // map straight back to samples.
            for (Sample sample : samples) {
               double x = sample.getX();
               double y = sample.getY();
               double z = sample.getZ();
               double startX = candidate.resultSurface.projectX(x,y,z);
               double startY = candidate.resultSurface.projectY(x,y,z);
               encloser.add(new DoublePoint(startX,startY));
               b.include(startX, startY);
            }

            // A margin of three cells on each side keeps edge points off the grid border. Example:
            // a width of 0.1 grows to 0.13, giving ceil(0.13 / 0.005) = 26 columns; both counts
            // are at least 1.
            b.expand(3.0d*cellSize);
            double maxWidth = b.getWidth();
            double maxHeight = b.getHeight();
            Point2 startPoint = new Point2(b.getMinPoint());
            int columns = Math.max((int) Math.ceil(maxWidth / cellSize), 1);
            int rows = Math.max((int) Math.ceil(maxHeight / cellSize), 1);
            seg = new Segmenter(startPoint, columns, rows, cellSize, false);
            seg.addPoints(encloser, 1, null, false, true);
            seg.finish();
            // Keeps only segments within three cells (0.015) of the plane origin.
            grouping = seg.findSegmentsNear(new DoublePoint(0.0d,0.0d), 3.0F*(float) cellSize);
            if(!CollectionUtils.isEmpty(grouping)) {
               for (Integer key : grouping) {
                  List<Group2> groups = seg.getGroups().get(key);
                  if (CollectionUtils.isEmpty(groups)) {
                     continue;
                  }
                  for (Group2 group : groups) {
                     List<Integer> indices = group.getIndices();
                     if (!CollectionUtils.isEmpty(indices)) {
                        for (Integer index : indices) {
                           // Each index points into encloser and therefore into samples.
                           selected.add(samples.get(index.intValue()));
                        }
                     }
                  }
               }
            }
            if(candidate.writeDebug && candidate.outputDir != null) {
               seg.saveImage(candidate.outputDir+""+strings[15]+ImageFormat.JPG.getExtension(), 50, true);
               if(!CollectionUtils.isEmpty(grouping)){
                  Map<Integer, List<Group2>> groupMap = new HashMap<>();
                  for (Integer key : grouping) {
                     groupMap.put(key, seg.getGroups().get(key));
                  }
                  seg.saveGroupMap(candidate.outputDir+""+strings[13]+ImageFormat.JPG.getExtension(), groupMap, seg.getWidth(), seg.getHeight(), 50, true, null);
               }
            }
         }
         // Uses local coordinates of the updated surface, so the fit lives in the same plane as
         // the toWorld calls below.
         if(!CollectionUtils.isEmpty(selected)) {
            List<DoublePoint> planePoints = new ArrayList<>();
            for (Sample sample : selected) {
               Vector32 position = sample.getPosition();
               planePoints.add(new DoublePoint(candidate.resultSurface.localX(position), candidate.resultSurface.localY(position)));
            }
            // refinePosition is true here, so histogram trimming of sparse edges is applied.
            QuadFit refined = fitRefinedQuad(planePoints, hasTargetSize, candidate.scaleX, candidate.scaleY, candidate.tolerance, true, details);
            if(refined != null) {
               candidates.add(refined);
            }
         }
      }
      // Neither path produced a fit: report and leave the candidate unmodified.
      if(CollectionUtils.isEmpty(candidates))
      {
         details.report(strings[14],candidate.id+strings[8]+strings[3]);
         return;
      }

      // pick the fit whose area is closest to the target area
      double pixelTargetCount = candidate.scaleX * candidate.scaleY;

      // Keeps the fit with the smallest |lengthA·lengthB − target area|; ties keep the earlier
      // fit. Example: target 3×2 = 6, fits 2.9×2.0 (off by 0.2) and 3.2×2.0 (off by 0.4), so the
      // first wins. Without a target size the target area is 0, so the smallest fit wins.
      double bestValue = Double.POSITIVE_INFINITY;
      QuadFit best = null;
      for (QuadFit an : candidates) {
         double aMatch = Math.abs(an.lengthA*an.lengthB-pixelTargetCount);
         if(aMatch<bestValue) {
            best = an;
            bestValue = aMatch;
         }
      }
      candidate.modified = true;
      String finishCall = strings[12];

      DoublePoint p1 = best.origin;
      Vector2 p2 = best.axisA;
      Vector2 p3 = best.axisB;
      Double width = new Double(best.scaleA);
      Double height = new Double(best.scaleB);
      List<DoublePoint> e = best.corners;
      List<Vector32> f = new ArrayList<>();
      // Each fitted corner goes to world space at plane height zero.
      for (DoublePoint o : e) {
         f.add(candidate.resultSurface.toWorld(o.x, o.y, 0.0d));
      }
      candidate.cornerPoints = f;
      // Maps the fit center and the tip of axisA to world space; their normalized difference is
      // the new x axis, and normal × x gives the y axis.
      Vector32 vector = candidate.resultSurface.toWorld(p1.x, p1.y,0.0d);
      Vector32 end = candidate.resultSurface.toWorld(p1.x+p2.x, p1.y+p2.y,0.0d);
      Vector3 v3 = new Vector3(end.x - vector.x,end.y - vector.y,end.z - vector.z);
      v3.normalize();
      Vector3 v2 = VectorMath.cross(candidate.resultSurface.getNormal(),v3);
      // The new frame is placed at the fit center in world space with the fitted axes.
      Constraints p = new Constraints();
      p.setAxes(v3,v2,false,false);
      p.setOrigin((Tuple3d) vector);
      double pp = 0.5d;
      // Rebuilds the rectangle from the center ± half the scales along both axes. Example: center
      // (0,0), axisA (1,0), axisB (0,1), width 4, height 2 gives (-2,-1), (2,-1), (2,1), (-2,1).
      double px1 = p1.x - pp*width*p2.x - pp*height*p3.x;
      double px = p1.x + pp*width*p2.x - pp*height*p3.x;
      double px2 = p1.x + pp*width*p2.x + pp*height*p3.x;
      double px3 = p1.x - pp*width*p2.x + pp*height*p3.x;
      double py1 = p1.y - pp*width*p2.y - pp*height*p3.y;
      double py = p1.y + pp*width*p2.y - pp*height*p3.y;
      double py2 = p1.y + pp*width*p2.y + pp*height*p3.y;
      double py3 = p1.y - pp*width*p2.y + pp*height*p3.y;
      List<DoublePoint> g = new ArrayList<>();
      g.add(new DoublePoint(px1,py1));
      g.add(new DoublePoint(px,py));
      g.add(new DoublePoint(px2,py2));
      g.add(new DoublePoint(px3,py3));
      // seg and grouping are set only by the point path, so overlays are written only there.
      if (candidate.writeDebug && candidate.outputDir != null && e != null && seg != null && grouping != null) {
         seg.saveOverlay(candidate.outputDir + "" + strings[17] + ImageFormat.JPG.getExtension(), grouping, true, e);
         seg.saveOverlay(candidate.outputDir + "" + strings[1] + ImageFormat.JPG.getExtension(), grouping, true, g);
      }
      candidate.cornerSurface = p;
      candidate.offsetX = width;
      candidate.offsetY = height;
   }

   /**
    * Orders the hull of the points as four corners, starting at a vertex with the smallest y.
    * Indices wrap modulo 4, so only the first four hull vertices are used, and the hull must have
    * at least four.
    */
   private static List<DoublePoint> orderQuadCorners(List<DoublePoint> polygon) {
      Point2D.Double[] crs = Hull.hull(polygon);
      double minx = Double.POSITIVE_INFINITY;
      double miny = Double.POSITIVE_INFINITY;
      double maxx = Double.NEGATIVE_INFINITY;
      double maxy = Double.NEGATIVE_INFINITY;
      // Bounding box of the hull; minimum y picks the start vertex.
      for (int i = 0; i < crs.length; i++) {
         if (minx > crs[i].x) {
            minx = crs[i].x;
         }
         if (miny > crs[i].y) {
            miny = crs[i].y;
         }
         if (maxx < crs[i].x) {
            maxx = crs[i].x;
         }
         if (maxy < crs[i].y) {
            maxy = crs[i].y;
         }
      }

      List<Integer> topEdge = new ArrayList<>();
      List<Integer> rightEdge = new ArrayList<>();
      List<Integer> bottomEdge = new ArrayList<>();
      List<Integer> leftEdge = new ArrayList<>();
      for (int i = 0; i < crs.length; i++) {
         if (crs[i].y == miny) {
            topEdge.add(Integer.valueOf(i));
         }
         if (crs[i].x == maxx) {
            rightEdge.add(Integer.valueOf(i));
         }
         if (crs[i].y == maxy) {
            bottomEdge.add(Integer.valueOf(i));
         }
         if (crs[i].x == minx) {
            leftEdge.add(Integer.valueOf(i));
         }
      }
      int top = topEdge.get(0);
      List<DoublePoint> group = new ArrayList<>();
      group.add(new DoublePoint(crs[top].x,crs[top].y));
      group.add(new DoublePoint(crs[(top+1)%4].x,crs[(top+1)%4].y));
      group.add(new DoublePoint(crs[(top+2)%4].x,crs[(top+2)%4].y));
      group.add(new DoublePoint(crs[(top+3)%4].x, crs[(top + 3)%4].y));
      DoublePoint p0 = group.get(0);
      DoublePoint p1 = group.get(1);
      DoublePoint p2 = group.get(2);
      DoublePoint p3 = group.get(3);

      // make the winding counter-clockwise
      Vector3 v1 = new Vector3(p1.x - p0.x, p1.y - p0.y,0.0d);
      Vector3 v2 = new Vector3(p2.x - p1.x, p2.y - p1.y,0.0d);
      // Swapping entries 1 and 3 reverses the direction of travel while keeping corners 0 and 2,
      // so the diagonal used for the center is unchanged.
      if(VectorMath.cross(v1,v2).z < 0.0d) {
         group.set(1, p3);
         group.set(2, p2);
         group.set(3,p1);
      }

      return group;
   }

   /**
    * For each full-size pixel with a projection, emits a hit at its world position, colored from
    * the nearest scaled pixel. Returns null for a null full image; scaledImage must not be null.
    */
   @Deprecated
   public static List<Sample> sampleImagePoints(BufferedImage fullImg, BufferedImage scaledImage, Constraints cs, double maxElevationMeters) {
      if (fullImg == null) {
         return null;
      }

      int fullWidth = fullImg.getWidth();
      int fullHeight = fullImg.getHeight();

      int scaledWidth = scaledImage.getWidth();
      int scaledHeight = scaledImage.getHeight();

      List<Sample> pixel_targets = new ArrayList<>();
      for (int x = 0; x < fullWidth; x++) {
         // Maps a column to the scaled image and clamps it. Example: full width 1000, scaled 250,
         // x = 998 rounds to 250 and is clamped to 249.
         int smallX = Math.min(Math.round((float) x * scaledWidth / fullWidth), scaledWidth - 1);
         for (int y = 0; y < fullHeight; y++) {
            int smallY = Math.min(Math.round((float) y * scaledHeight / fullHeight), scaledHeight - 1);

            Vector32 p = Projector.project(fullImg, null, maxElevationMeters, x, y);
            // Pixels whose projection is null produce no hit.
            if (p != null) {
               Vector32 w = cs.toWorld(p.x,p.y,p.z);
               int color = scaledImage.getRGB(smallX, smallY);

               Hit hit = new HitImpl();
               hit.setPosition((float)w.x, (float)w.y, (float)w.z);
               hit.setColor(color);
               pixel_targets.add(hit);
            }
         }
      }
      return pixel_targets;
   }

   /**
    * Segments the cropped image with the average luminance and the level pair, collects the pixels
    * of the segments around the image center within w by h, turns them into oriented samples, and
    * fits a quad to them. Returns null when no segment is found there.
    */
   private static QuadFit findBestQuad(BufferedImage image, int w, int h, double scaleX, double scaleY, double stepSize, float average, int attempt, int levelBelow, int level, boolean fitInBounds, double scaleX2, double scaleY2, double clength, boolean writeDebug, Path aDebugPath, Details details) {
      Segmenter seg = new Segmenter(image, (int)average, levelBelow, level, attempt, false);
      seg.prepare();
      seg.segment();
      if(writeDebug && aDebugPath != null){
         seg.saveImage(aDebugPath+""+strings[6]+level+ImageFormat.JPG.getExtension(), 50, true);
      }
      double projectX = scaleX;
      double projectY = scaleY;
      int width = image.getWidth();
      int height = image.getHeight();
      List<Integer> com = seg.findSegments(width / 2, height / 2, w, h);
      if (CollectionUtils.isEmpty(com)) {
         return null;
      }
      List<DoublePoint> captured = new ArrayList<>();
      for (Integer handle : com) {
         List<Group2> group = seg.getGroups().get(handle);
         if (CollectionUtils.isEmpty(group)) {
            continue;
         }
         for (Group2 segmentGroup : group) {
            List<Integer> group2 = segmentGroup.getIndices();
            if(group2 != null) {
               for (Integer position : group2) {
                  // pixel index to column and row
                  int row = position.intValue() / width;
                  // The column is index − row·width. Example: width 100, index 250 gives row 2 and
                  // column 50.
                  captured.add(Projector.orientedSample(position.intValue() - row * width, row, projectX, projectY, stepSize));
               }
            }
         }
      }
      QuadFit de = fitPointList(captured, fitInBounds, scaleX2, scaleY2, clength, details);
      if(writeDebug && aDebugPath != null){
         List<DoublePoint> capturedI = new ArrayList<>();
         if (de != null) {
            // Fit corners are projected back to pixel space so the overlay can be drawn on the
            // segment image.
            for (DoublePoint o : de.corners) {
               capturedI.add(Projector.projectPoint(o.x,o.y,projectX,projectY,stepSize));
            }
         }
         seg.saveOverlay(aDebugPath+""+strings[19]+level+ImageFormat.JPG.getExtension(), com, true, de != null ? capturedI : null);
      }
      // Released only after the debug overlay, which still reads from seg.
      seg.release();
      if(captured != null) {
         captured.clear();
         captured =null;
      }
      return de;
   }

   /**
    * Traces the outline, orders four corners, takes the center as the midpoint of the 0–2 diagonal
    * and the sides as the 0→1 and 1→2 edges. Returns null for fewer than three outline points or a
    * zero-length side.
    */
   private static QuadFit fitPointList(List<DoublePoint> captured,boolean fitInBounds,double verifyW,double verifyH, double snapTolerance, Details details) {
      List<Integer> fin = Outline.traceOutline(captured);
      if(fin == null || fin.size() < 3){
         return null;
      }
      List<DoublePoint> subList = new ArrayList<>();
      for (Integer indice : fin) {
         subList.add(captured.get(indice.intValue()));
      }
      List<DoublePoint> corners = orderQuadCorners(subList);
      DoublePoint center = VectorMath.midpoint(corners.get(0),corners.get(2));

      Vector2 v0 = new Vector2(corners.get(1).x - corners.get(0).x, corners.get(1).y - corners.get(0).y);
      double dist1 =v0.length();
      v0.normalize();
      // Normalizing a zero-length edge yields NaN, which marks coinciding corners.
      if(Double.isNaN(v0.x) || Double.isNaN(v0.y)){
         return null;
      }
      Vector2 v1 = new Vector2(corners.get(2).x - corners.get(1).x, corners.get(2).y - corners.get(1).y);
      double dist2 =v1.length();
      v1.normalize();
      if(Double.isNaN(v1.x) || Double.isNaN(v1.y)){
         return null;
      }
      QuadFit form = new QuadFit();
      form.points = subList;
      form.corners = corners;

      DoublePoint screenCenter = new DoublePoint(center);
      Vector2 v02 = new Vector2(v0);
      Vector2 v12 = new Vector2(v1);
      form.lengthA = dist1;
      form.lengthB = dist2;
      double targetWidth = dist1;
      double targetHeight = dist2;
      // Without a dimension check the fit is always valid, and its scales are the measured side
      // lengths.
      form.valid = true;
      if(fitInBounds) {
         form.valid = rangesWithinTolerance(verifyW, verifyH, dist1, dist2, snapTolerance, details);
         if(form.valid) {
            targetWidth = verifyW;
            targetHeight = verifyH;
            // Compares the overlap of the measured and target sizes in both pairings. Example:
            // measured 2×5, target 5×2: matched min(2,5)·min(5,2) = 4, swapped 2·5 = 10, so the
            // axes swap. Using (v1, −v0) turns them a quarter turn and keeps their handedness.
            double a = Math.min(dist1, targetWidth) * Math.min(dist2, targetHeight);//matching width and height
            if (Math.min(dist1, targetHeight) * Math.min(dist2, targetWidth) > a) {//swapped
               v02 = new Vector2(v1.x, v1.y);
               v12 = new Vector2(-v0.x, -v0.y);
            }
         }
      }
      form.origin = screenCenter;
      form.axisA = v02;
      form.axisB = v12;
      form.scaleA = targetWidth;
      form.scaleB = targetHeight;
      return form;
   }

   /**
    * Fits a quad to the projected elements with no check against target dimensions.
    */
   public static QuadFit fitIterable(Iterable<?> iterable, Constraints projection)
   {
      return fitIterableWith(iterable,projection,false,0.0d,0.0d,0.0d,null);
   }

   /**
    * Returns null for an empty iterable, when no predicate is available, or when any element fails
    * the predicate; otherwise it fits the projected points with fitPointList.
    */
   private static QuadFit fitIterableWith(Iterable<?> iterable, Constraints projection, boolean verifyAgainstTargetDimensions,
                                          double wantedWidth, double wantedHeight, double snapToleranceScalar, Details distractor)
   {

      if (CollectionUtils.isEmptyIterable(iterable))
      {
         return null;
      }
      BiPredicate<Object, double[]> predicate = CollectionUtils.getPredicate(iterable);
      if (predicate == null)
      {
         return null;
      }
      List<DoublePoint> captured = new ArrayList<>();
      // One buffer is reused for every element; the projection reads it at once, before the next
      // element overwrites it.
      double[] flags = new double[3];
      Flag success = new Flag(true);
      iterable.forEach(v -> {
         if (!predicate.test(v, flags))
         {
            success.set(false);
            // This return only skips the current element; the failure flag still makes the method
            // return null once the loop ends.
            return;
         }
         captured.add(new DoublePoint(projection.arrayX(flags), projection.arrayY(flags)));
      });
      if (!success.isSet())
      {
         return null;
      }
      return fitPointList(captured, verifyAgainstTargetDimensions, wantedWidth, wantedHeight, snapToleranceScalar, distractor);
   }

   /**
    * With refinePosition false this is exactly fitPointList. Otherwise the outline corners define
    * a frame at the first corner, and the captured points are binned along both edges. Sparse bins
    * are trimmed at both ends, and the trimmed extents form the new rectangle.
    */
   private static QuadFit fitRefinedQuad(List<DoublePoint> capturedAfterSnap, boolean verifyAgainstTargetDimensions,
                                         double wantedWidth, double wantedHeight, double snapToleranceScalar, boolean refinePosition, Details distractor) {
      if (!refinePosition) {
         return fitPointList(capturedAfterSnap, verifyAgainstTargetDimensions, wantedWidth, wantedHeight, snapToleranceScalar, distractor);
      }

      // trace the outline of the captured points
      List<Integer> fin = Outline.traceOutline(capturedAfterSnap);
      if (fin == null || fin.size() < 3) {
         return null;
      }

      List<DoublePoint> subList = new ArrayList<>();
      for (Integer idx : fin) {
         subList.add(capturedAfterSnap.get(idx.intValue()));
      }

      List<DoublePoint> corners = orderQuadCorners(subList);
      VectorMath.midpoint(corners.get(0), corners.get(2));

      DoublePoint tl = corners.get(0);  // top-left
      DoublePoint tr = corners.get(1);  // top-right
      DoublePoint br = corners.get(2);  // bottom-right
      DoublePoint bl = corners.get(3);  // bottom-left

      Vector2 v0 = new Vector2(tr.x - tl.x, tr.y - tl.y);
      double dist1 = v0.length();
      v0.normalize();
      if (Double.isNaN(v0.x) || Double.isNaN(v0.y)) {
         return null;
      }
      Vector2 v1 = new Vector2(br.x - tr.x, br.y - tr.y);
      double dist2 = v1.length();
      v1.normalize();
      if (Double.isNaN(v1.x) || Double.isNaN(v1.y)) {
         return null;
      }
      double squareTolerance = 0.002d;
      // Each bin covers 0.002 along an edge, plus two spare bins. Example: an edge of 0.1 gives 52
      // bins covering 0.104.
      int widthPredictionCount = 2 + (int) (dist1 / squareTolerance);
      int heightPredictionCount = 2 + (int) (dist2 / squareTolerance);

      // histograms of the points along both edge directions
      Constraints g = new Constraints();
      // Points are expressed in the frame of the first corner and the two edge directions, so
      // projectX and projectY are distances along the edges.
      g.setTranslation(tl.x, tl.y, 0.0d);
      g.setAxes(new Vector3(v0.x, v0.y, 0.0d), new Vector3(v1.x, v1.y,0.0d), true, true);
      Histogram predX = new Histogram(widthPredictionCount, squareTolerance, 0.0d);
      Histogram predY = new Histogram(heightPredictionCount, squareTolerance, 0.0d);
      for (DoublePoint e : capturedAfterSnap) {
         double g1 = g.projectX(e.x, e.y,0.0d);
         double g2 = g.projectY(e.x, e.y,0.0d);
         predX.addValue(g1);
         predY.addValue(g2);
      }
      int[] pX = predX.getBins();
      int[] pY = predY.getBins();
      String xx = "";
      for(int ii =0;ii<pX.length;ii++)
      {
         xx+="\n"+String.valueOf(pX[ii]);
      }
      String mmm = "";
      for(int ii =0;ii<pY.length;ii++)
      {
         mmm+="\n"+String.valueOf(pY[ii]);
      }
      // Mean count over non-empty bins, using integer division. Example: bins 0, 4, 10, 10, 9, 1,
      // 0 sum to 34 over 5 bins, giving 6 and a trim threshold of 1.8.
      int sumX = 0;
      int xCount = 0;
      for(int x =0;x<pX.length;x++) {
         if(pX[x] != 0) {
            sumX+=pX[x];
            xCount++;
         }
      }
      if(xCount != 0){
         sumX = sumX/xCount;
      }
      int sumY = 0;
      int yCount = 0;
      for(int y =0;y<pY.length;y++) {
         if(pY[y] != 0) {
            sumY+=pY[y];
            yCount++;
         }
      }
      if(yCount != 0){
         sumY = sumY/yCount;
      }
      // trim sparse bins at both ends
      double outlierPercent = 0.3d;
      double offsetXStart = 0.0d;
      // Each leading bin at or below 30% of the mean moves the start in by one bin width. In the
      // example, the first 0 is trimmed and the start becomes 0.002.
      for(int x =0;x<pX.length;x++){
         if(pX[x] > outlierPercent*sumX)
            break;
         offsetXStart+=squareTolerance;
      }
      double offsetXEnd = squareTolerance*widthPredictionCount;
      // Trailing bins are trimmed the same way from the far end. In the example, 0 and 1 are
      // trimmed, so the end is 7·0.002 − 0.004 = 0.010.
      for(int x =pX.length-1;x>=0;x--){
         if(pX[x] > outlierPercent*sumX)
            break;
         offsetXEnd-=squareTolerance;
      }
      double offsetYStart = 0.0d;
      for(int y =0;y<pY.length;y++){
         if(pY[y] > outlierPercent*sumY)
            break;
         offsetYStart+=squareTolerance;
      }
      double offsetYEnd = squareTolerance*heightPredictionCount;
      for(int y =pY.length-1;y>=0;y--){
         if(pY[y] > outlierPercent*sumY)
            break;
         offsetYEnd-=squareTolerance;
      }

      // Trimmed extents go back to plane coordinates in the order start/start, end/start, end/end,
      // start/end, keeping the winding of the ordered corners.
      DoublePoint  p1 = new DoublePoint(g.pointX(offsetXStart, offsetYStart, 0.0d), g.pointY(offsetXStart, offsetYStart, 0.0d));
      DoublePoint  p2 = new DoublePoint(g.pointX(offsetXEnd, offsetYStart,0.0d), g.pointY(offsetXEnd, offsetYStart,0.0d));
      DoublePoint  p3 = new DoublePoint(g.pointX(offsetXEnd, offsetYEnd,0.0d), g.pointY(offsetXEnd, offsetYEnd,0.0d));
      DoublePoint  p4 = new DoublePoint(g.pointX(offsetXStart, offsetYEnd,0.0d), g.pointY(offsetXStart, offsetYEnd,0.0d));

      List<DoublePoint>  pp = new ArrayList<DoublePoint>();
      pp.add(p1);
      pp.add(p2);
      pp.add(p3);
      pp.add(p4);
      // Sides and center come from the trimmed rectangle, while points keeps the untrimmed
      // outline.
      double w1 = VectorMath.distance(p1,p2);
      double h1 = VectorMath.distance(p3,p2);
      DoublePoint  chk = VectorMath.midpoint(pp.get(0),pp.get(2));
      QuadFit form = new QuadFit();
      form.points = subList;
      form.corners = pp;

      DoublePoint screenCenter = new DoublePoint(chk);
      Vector2 v02 = new Vector2(v0);
      Vector2 v12 = new Vector2(v1);
      form.lengthA = w1;
      form.lengthB = h1;
      double targetWidth = w1;
      double targetHeight = h1;
      form.valid = true;
      // Applies the same tolerance check and axis swap as fitPointList, to the trimmed sides.
      if(verifyAgainstTargetDimensions) {
         form.valid = rangesWithinTolerance(wantedWidth, wantedHeight, w1, h1, snapToleranceScalar, distractor);
         if(form.valid) {
            targetWidth = wantedWidth;
            targetHeight = wantedHeight;
            double a = Math.min(w1, targetWidth) * Math.min(h1, targetHeight);//matching width and height
            if (Math.min(w1, targetHeight) * Math.min(h1, targetWidth) > a) {//swapped
               v02 = new Vector2(v1.x, v1.y);
               v12 = new Vector2(-v0.x, -v0.y);
            }
         }
      }
      form.origin = screenCenter;
      form.axisA = v02;
      form.axisB = v12;
      form.scaleA = targetWidth;
      form.scaleB = targetHeight;
      return form;
   }

}

/*
 * Holds the state of one transform edit in a lazily created shared instance: guide visibility
 * flags, a target, user data, a point bag, drag start values and an on-screen label layer. Static
 * helpers turn a point and a direction into long guide lines, brackets and dimension outlines, all
 * drawn through ResultParser.draw. clipEndpoint constrains an endpoint against axis overrides and
 * records the guide points or segments it used in the static registry, which drawSegments later
 * reads back and draws in a location's frame. Keys, tags and log text come from a string table the
 * static initializer fills when the class loads.
 */
package unnamed;

import geom.Matrix42;
import geom.Point3f;
import geom.Vector3;
import geom.Vector3f;
import geom.Vector32;

import Registry2.NotNull;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Group;

public class TransformHandle
{
   /**
    * Set at the end of the static initializer from fixed table slots: A, B and C are the keys
    * clipEndpoint stores X, Y and Z guide points under (slots 10, 18, 28); D, E and F are its XY,
    * XZ and YZ segment keys (slots 19, 39, 11).
    */
   public static final String keyLabelA;
   public static final String keyLabelB;
   public static final String keyLabelC;
   public static final String keyLabelD;
   public static final String keyLabelE;
   public static final String keyLabelF;
   /**
    * Start, end and mid flags are cleared by reset; only describeField reads showStart, showEnd
    * and showMid in this class.
    */
   private boolean showStart               = false;
   private boolean showEnd                 = false;
   private boolean showMid                 = false;
   /**
    * Cleared by reset; toString prints its text, or a table string when null.
    */
   private Attachment target                  = null;
   @SuppressWarnings("unused")
   private Object userData                 = null;
   /**
    * Cleared by reset; getPoints hands out this same bag, so callers change it in place.
    */
   private PropertyBag points           = new PropertyBag();
   /**
    * Unlike the start/end/mid flags, reset leaves these and skipped untouched; both
    * computeEndpoints overloads read top, bottom and side as the X, Y and Z overrides, in that
    * order.
    */
   private boolean showTop                 = false;
   private boolean showBottom              = false;
   private boolean showSide                = false;
   /**
    * When true, both computeEndpoints overloads turn every axis override off.
    */
   private boolean skipped                 = false;
   @SuppressWarnings("unused")
   private Vector32 origin                    = null;
   @SuppressWarnings("unused")
   public UiEvent         label             = null;
   @SuppressWarnings("unused")
   public int             startIndex        = 0;
   @SuppressWarnings("unused")
   public int             endIndex          = 0;
   @SuppressWarnings("unused")
   public boolean         dirty             = false;
   /**
    * Public flags that no method here changes; describeField reports each of them.
    */
   public boolean         selected          = false;
   public boolean         locked            = false;
   public boolean         frozen            = false;
   public boolean         flipped           = false;
   private boolean        highlighted       = false;
   /**
    * Paired with labelShape, which keeps the overlay layer so a later call can remove it.
    */
   private boolean        labelShown        = false;
   private LabelShape     labelShape;
   
   /**
    * One bag shared by the whole program, not by instance: clipEndpoint clears and refills it,
    * computeEndpoints adds to it without clearing, and drawSegments reads it back.
    */
   public static final PropertyBag registry;
   
   /**
    * May be set to null; isTransforming then answers false.
    */
   public TransformMode transformMode = TransformMode.DEFAULT;

   /** The edit's options: whether moves snap to whole steps. */
   public static class Options
   {
      public boolean snap;
   }

   /** The keys held during the edit. */
   public static class Modifiers
   {
      public boolean shift;
      public boolean control;
   }

   /** True while the edit only previews its result (no guides are drawn). */
   public boolean previewMode = false;
   public Options options = new Options();
   public Modifiers modifiers = new Modifiers();
   
   public Vector32 getOrigin()
   {
      return this.origin;
   }
   public void setOrigin(Vector32 origin)
   {
      this.origin = origin;
   }
   public boolean isLabelShown()
   {
      return this.labelShown;
   }
   /**
    * The overlay text is the table template filled with the end name first, then the start name.
    * start and end are read only when shown is true; reset passes null for both with false and
    * returns at the early exit below.
    */
   public void setLabelShown(boolean shown, Location start, Location end)
   {
      if (labelShown != shown)
      {
         // Runs on either change of state, so turning the label on also drops any stale layer
         // before the check below builds a new one.
         DialogRegistry.overlayManager().removeLayer(labelShape);
         
      }
      this.labelShown = shown;
      
      if ( ! labelShown)
      {
         return;
      }
      
      // Rebuilds when there is no layer yet or another layer has become active; calling again with
      // true while this label is still active adds nothing.
      if (labelShape == null || DialogRegistry.overlayManager().activeLayer() != this.labelShape)
      {
         String template = strings[29];
         String txt = Messages.format(template, end.getName(), start.getName());
         TextLabelShape txtLabel = new TextLabelShape(txt,100,15);
         txtLabel.setColor(Color.red.darker());
         labelShape = (LabelShape)txtLabel;
         DialogRegistry.overlayManager().addLayer(labelShape);
      }
   }
   /**
    * Only ROTATE and TRANSLATE count as transforming; DEFAULT, any other mode and null give false.
    */
   public boolean isTransforming()
   {
      if (transformMode == null)
      {
         return false;
      }
      switch (transformMode)
      {
      case ROTATE:
      case TRANSLATE:
         return true;
      default:
         return false;
      
      }
   }
   public boolean isSkipped()
   {
      return this.skipped;
   }
   public void setSkipped(boolean skipped)
   {
      this.skipped = skipped;
   }
   public boolean isHighlighted()
   {
      return this.highlighted;
   }
   public void setHighlighted(boolean highlighted)
   {
      this.highlighted = highlighted;
   }
   public boolean isStartVisible()
   {
      return this.showStart;
   }
   public boolean isEndVisible()
   {
      return this.showEnd;
   }
   public boolean isMidVisible()
   {
      return this.showMid;
   }
   public boolean isTopVisible()
   {
      return this.showTop;
   }
   public boolean isBottomVisible()
   {
      return this.showBottom;
   }
   public boolean isSideVisible()
   {
      return this.showSide;
   }
   public void setStartVisible(boolean visible)
   {
      this.showStart= visible;
   }
   public void setEndVisible(boolean visible)
   {
      this.showEnd= visible;
   }
   public void setMidVisible(boolean visible)
   {
      this.showMid = visible;
   }
   public void setTopVisible(boolean visible)
   {
      this.showTop= visible;
   }
   public void setBottomVisible(boolean visible)
   {
      this.showBottom = visible;
   }
   public void setSideVisible(boolean visible)
   {
      this.showSide = visible;
   }
   public Attachment getTarget()
   {
      return this.target;
   }
   public void setTarget(Attachment location)
   {
      this.target = location;
   }
   public Object getUserData()
   {
      return this.userData;
   }
   public void setUserData(Object userData)
   {
      this.userData = userData;
   }
   public PropertyBag getPoints()
   {
      return this.points;
   }
   
   /**
    * Does not depend on this instance's state: it always asks the application registry.
    */
   public Drawable getPrimaryView()
   {
      return AppRegistry.getDefaultDrawable();
   }
   
   /**
    * Created on the first getInstance call; current and getDefaultMode both go through it.
    */
   private static TransformHandle instance;
   @NotNull
   public static TransformHandle getInstance()
   {
      if(instance == null)
         instance = new TransformHandle();
      return instance;
   }
   
   /** The transform-edit state of the program: {@link #getInstance()}. */
   @NotNull
   public static TransformHandle current()
   {
      return getInstance();
   }
   
   // the values a drag of an item's handle starts from (kept until the handle is reset)
   private final PropertyBag state = new PropertyBag();

   /** The values the current drag started from. */
   public PropertyBag getState()
   {
      return state;
   }

   /** The point the handle stands at: {@link #getOrigin()}. */
   public Vector32 getPoint()
   {
      return getOrigin();
   }

   /**
    * Reads the shared instance's mode, so it reflects any mode set since startup, not just the
    * DEFAULT the field starts with.
    */
   public static TransformMode getDefaultMode()
   {
      TransformHandle handle = getInstance();
      return handle.transformMode;
   }
   
   public TransformHandle()
   {
      Log.logger.debug(strings[15]);
   }
   
   
   /**
    * Leaves the top/bottom/side flags, skipped, the mode, the options and the static registry as
    * they are.
    */
   public void reset()
   {
      showStart= false;
      showEnd= false;
      showMid = false;
      target= null;
      userData= null;
      points.clear();
      state.clear();
      // Passing false removes the label layer if it was shown; the nulls are never read on this
      // path.
      setLabelShown(false, null, null);
   }
   
   /**
    * Draws only when index names the first or last point of the line and arrowhead is false; it
    * returns for an index out of range, an inner point, or arrowhead true. The line is drawn with
    * ColorSpec.arrowColor, not with c.
    */
   public void drawArrowAt(PathSource line, int index, boolean arrowhead, Group model, Color c, Constraint ic)
   {
      @SuppressWarnings("rawtypes")
      List points = line.getPoints(strings[40], (Matrix42)null);
      if (index < 0 || index >= points.size())
         return;
      if (arrowhead || (index != 0 && index != points.size() - 1))
         return;
      Point3f p = (Point3f)(points.get(index));
      // The direction comes from the same end of the line: index 0 uses point 0, and the last
      // point uses the one before it. With 5 points, index 4 gives seedIndex 3; with 1 point,
      // Math.max keeps it at 0.
      int seedIndex = (index == 0) ? index : Math.max(0, points.size()-2);
      Vector3f v1 = line.getPointAt(strings[14], seedIndex, null);
      drawLine(model, p, v1, ColorSpec.arrowColor, strings[26], ic, true, true, "");
   }
   
   /**
    * Returns at once when the registry is empty. Otherwise it walks the entries in the order the
    * registry lists them: location keys are drawn as a guide line through the stored point, and
    * segment keys as a dimension outline between the two stored points.
    */
   public static void drawSegments(Group model, Constraint ic, boolean clipping, boolean isolate, String activeKey, Color color, Matrix42 mtx, Location nodeSpec)
   {
      boolean skip = (DialogRegistry.loggers() != null);
      if (registry == null || registry.size() == 0)
         return;
      Constraints cs = AppRegistry.frameOf(nodeSpec);
      Vector3f vx = cs.getAxisX();
      Vector3f vy = cs.getAxisY();
      Vector3f vz = cs.getAxisZ();
      // The frame's axes are copied before mtx transforms them, so the vectors Constraints hands
      // out stay as they were.
      if (mtx!= null)
      {
         vx = new Vector3f(vx);
         mtx.transform(vx);
         vy = new Vector3f(vy);
         mtx.transform(vy);
         vz = new Vector3f(vz);
         mtx.transform(vz);
      }
      String s = strings[33];
      for (int i=0;i<registry.size();i++)
      {
         String key = (String) registry.get(i);
         s += key + strings[41];
         // keys are matched by hash first, then by the string table
         boolean locationKey = false;
         boolean segmentKey = false;
         switch (key.hashCode())
         {
         case 438251036: locationKey = key.equals(strings[30]); break;
         case 438251037: locationKey = key.equals(strings[34]); break;
         case 438251038: locationKey = key.equals(strings[32]); break;
         case -1667907288: segmentKey = key.equals(strings[35]); break;
         case -1667907287: segmentKey = key.equals(strings[17]); break;
         case -1667907256: segmentKey = key.equals(strings[20]); break;
         default: break;
         }
         if (locationKey)
         {
            Point3f p = (Point3f) registry.get(key);
            if (p == null)
               continue;
            // The tag and axis depend on the key: slot 10 uses X, slot 18 uses Y, and any other
            // location key uses Z.
            String tag_point = (strings[10].equals(key) ? strings[2] : (strings[18].equals(key) ? strings[8] : strings[42]));
            Vector3f axis = (strings[10].equals(key)) ? vx : ( (strings[18].equals(key)) ? vy : vz);
            // Transforms a copy, so the point kept in the registry is not moved.
            if (mtx != null)
            {
               p = new Point3f(p);
               mtx.transform(p);
            }
            drawLine(model, p, axis, color, tag_point, ic, clipping, isolate, activeKey);
            // With loggers present, a location key stops after its guide line.
            if (skip)
               continue;
            // without the guard a location key goes on into the segment drawing
            segmentKey = true;
         }
         if (segmentKey)
         {
            Point3f[] pp = (Point3f[]) registry.get(key);
            if (pp == null)
               continue;
            // Slot 39 (the XZ segment) is drawn with the X and Z axes, slot 19 (XY) with X and Y,
            // and any other segment key with Y and Z; these match the pairs clipEndpoint stores
            // them for.
            String tag_segment = (strings[39].equals(key) ? strings[6] : (strings[19].equals(key) ? strings[6] : strings[26]));
            String tag_plane = (strings[39].equals(key) ? strings[3] : (strings[19].equals(key) ? strings[26] : strings[3]));
            Vector3f v1 = (strings[39].equals(key)) ? vx : (strings[19].equals(key)) ? vx : vy;
            Vector3f v2 = (strings[39].equals(key)) ? vz : (strings[19].equals(key)) ? vy : vz;
            // Needs an array of at least two points; clipEndpoint stores p2 first and the
            // projected point second.
            Point3f a = pp[0];
            Point3f b = pp[1];
            if (mtx != null)
            {
               a = new Point3f(pp[0]);
               mtx.transform(a);
               b = new Point3f(pp[1]);
               mtx.transform(b);
            }
            drawDimensionLine(model, a.x, a.y, a.z, b.x, b.y, b.z, v1.x, v1.y, v1.z, v2.x, v2.y, v2.z, color, tag_segment, tag_plane, ic, clipping, isolate, activeKey);
         }
      }
   }
   
   /**
    * Every drawLine overload rejects a null point or direction, then forwards to the double-valued
    * form.
    */
   public static void drawLine(Group model, Vector32 p, Vector3 vect, Color c, String tag, ViewMode v, Constraint ic, boolean clipped, boolean opaque, String newlineR)
   {
      if (p == null)
         return;
      if (vect == null)
         return;
      TransformHandle.drawLine(model, p.x, p.y, p.z, vect.x, vect.y, vect.z, c, tag, ic, clipped, opaque, newlineR);
   }
   
   public static void drawLine(Group model, Point3f p, Vector3f vectf, Color c, String tag, Constraint ic, boolean clipped, boolean opaque, String newlineR)
   {
      if (p == null)
         return;
      if (vectf == null)
         return;
      TransformHandle.drawLine(model, p.x, p.y, p.z, vectf.x, vectf.y, vectf.z, c, tag, ic, clipped, opaque, newlineR);
   }
   
   public static void drawLine(Group model, Vector32 p, Vector3f vect, Color c, String tag, Constraint ic, boolean clipped, boolean opaque, String newlineR)
   {
      if (p == null)
         return;
      if (vect == null)
         return;
      TransformHandle.drawLine(model, p.x, p.y, p.z, vect.x, vect.y, vect.z, c, tag, ic, clipped, opaque, newlineR);
   }
   
   public static void drawLine(Group model, Point3f p, Vector3 vect, Color c, String tag, Constraint ic, boolean clipped, boolean opaque, String newlineR)
   {
      if (p == null)
         return;
      if (vect == null)
         return;
      TransformHandle.drawLine(model, p.x, p.y, p.z, vect.x, vect.y, vect.z, c, tag, ic, clipped, opaque, newlineR);
   }
   
   /**
    * Draws a segment from p - 1000·d to p + 1000·d: p=(0,0,0) and d=(1,0,0) span (-1000,0,0) to
    * (1000,0,0). The length scales with d, so a direction of length 2 doubles it.
    */
   public static void drawLine(Group model, double x, double y, double z, double dx, double dy, double dz, Color c, String tag, Constraint ic, boolean clipped, boolean opaque, String newlineR)
   {
      double size = 1e3;
      ResultParser.draw(model, x-size*dx, y-size*dy, z-size*dz, x+size*dx, y+size*dy, z+size*dz, c, tag, false, 0f, true, ic, clipped, opaque, newlineR);
   }
   
   /**
    * Draws guide lines through bracket along cx and cy, then the outline whose corners are
    * bracket, start, and the two points on those axes that line up with start. Any null point or
    * axis draws nothing.
    */
   public static void drawBracket(Group model, Point3f bracket, Point3f start, Vector3f cx, Vector3f cy, Color c, String tag1, String tag2, Constraint ic, boolean clipped, boolean opaque, String newlineR)
   {
      if (bracket == null)
         return;
      if (start == null)
         return;
      if (cx == null)
         return;
      if (cy == null)
         return;
      TransformHandle.drawLine(model, bracket, cx, c, tag1, ic, clipped, opaque, newlineR);
      TransformHandle.drawLine(model, bracket, cy, c, tag2, ic, clipped, opaque, newlineR);
      
      Vector3f vDif = VectorMath.vectorBetween(bracket, start);
      // The axes are not normalized here, so the corners below are the feet of perpendiculars only
      // for unit-length cx and cy. With bracket at the origin, ax=2, ay=3, cx=(1,0,0) and
      // cy=(0,1,0), the corners are (2,0,0) and (0,3,0).
      float ax = (VectorMath.dot(vDif, cx));
      float ay = (VectorMath.dot(vDif, cy));
      Point3f pMidX = new Point3f(bracket.x + ax*cx.x, bracket.y + ax*cx.y, bracket.z + ax*cx.z);
      Point3f pMidY = new Point3f(bracket.x + ay*cy.x, bracket.y + ay*cy.y, bracket.z + ay*cy.z);
      ResultParser.draw(model, start.x, start.y, start.z, pMidX.x, pMidX.y, pMidX.z, c, strings[9], false, 0f, true, ic, clipped, opaque, newlineR);
      ResultParser.draw(model, start.x, start.y, start.z, pMidY.x, pMidY.y, pMidY.z, c, strings[0], false, 0f, true, ic, clipped, opaque, newlineR);
      @SuppressWarnings("rawtypes")
      List ps = new ArrayList();
      ps.add(new Point3f(bracket));
      ps.add(pMidX);
      ps.add(start);
      ps.add(pMidY);
      
      ResultParser.draw(model, ps, c, strings[16], false, true, ic, clipped, opaque, newlineR);
   }
   
  
   /**
    * (dx,dy,dz) is the far point, not a direction; (hx1,hy1,hz1) and (hx2,hy2,hz2) are the two
    * guide directions.
    */
   public static void drawDimensionLine(Group model, double x, double y, double z, double dx, double dy, double dz, double hx1, double hy1, double hz1, double hx2, double hy2, double hz2, Color c, String tag1, String tag2, Constraint ic, boolean clipped, boolean opaque, String newlineR)
   {
      // The guide lines are drawn before normalizing, so their drawn length still scales with the
      // directions as given.
      drawLine(model, x, y, z, hx1, hy1, hz1, c, tag1, ic, clipped, opaque, newlineR);
      drawLine(model, x, y, z, hx2, hy2, hz2, c, tag2, ic, clipped, opaque, newlineR);

      double d1 = Math.sqrt(hx1*hx1+hy1*hy1+hz1*hz1);
      double d2 = Math.sqrt(hx2*hx2+hy2*hy2+hz2*hz2);
      hx1 /= d1; hy1 /= d1; hz1 /= d1;
      hx2 /= d2; hy2 /= d2; hz2 /= d2;

      // Each value is the far point's offset measured along a unit guide. From the origin, with
      // far point (3,4,0), h1=(2,0,0) and h2=(0,1,0), they are 3 and 4, giving corners (3,0,0) and
      // (0,4,0) and the outline (0,0,0), (3,0,0), (3,4,0), (0,4,0).
      double d1parallel = VectorMath.dot(dx-x, dy-y, dz-z, hx1, hy1, hz1);
      double d2parallel = VectorMath.dot(dx-x, dy-y, dz-z, hx2, hy2, hz2);

      double x1 = x + d1parallel*hx1, y1 = y + d1parallel*hy1, z1 = z + d1parallel*hz1;
      double x2 = x + d2parallel*hx2, y2 = y + d2parallel*hy2, z2 = z + d2parallel*hz2;
      ResultParser.draw(model, dx, dy, dz, x1, y1, z1, c, strings[0], false, 0f, true, ic, clipped, opaque, newlineR);
      ResultParser.draw(model, dx, dy, dz, x2, y2, z2, c, strings[0], false, 0f, true, ic, clipped, opaque, newlineR);
      @SuppressWarnings("rawtypes")
      List ps = new ArrayList();
      ps.add(new Point3f((float)x,(float)y,(float)z));
      ps.add(new Point3f((float)x1,(float)y1,(float)z1));
      ps.add(new Point3f((float)dx,(float)dy,(float)dz));
      ps.add(new Point3f((float)x2,(float)y2,(float)z2));
      
      ResultParser.draw(model, ps, c, strings[7], false, true, ic, clipped, opaque, newlineR);
   }
   
   /**
    * Returns two points: result[0] is the moved point and result[1] is the point it is measured
    * from. p1 and p2 must be non-null. Unlike clipEndpoint, this method adds to the registry
    * without clearing it first.
    */
   public Vector32[] computeEndpoints(Point3f p1, Point3f p2, Vector32 p3, Vector3 v3, Vector32 base, Location nodeSpec)
   {
      boolean debug = (DialogRegistry.loggers() != null);
      Vector32[] result = new Vector32[2];
      Vector3 v12 = new Vector3(p2.x-p1.x, p2.y-p1.y, p2.z - p1.z);
      Vector3 vA = new Vector3(v12);
      // vA is the unit X vector unless loggers are present and p1 differs from p2; only then is it
      // the normalized p1→p2 direction.
      if (vA.lengthSquared() == 0d || !debug)
         vA = new Vector3(1,0,0);
      else
         vA.normalize();
      
      Constraints cs = AppRegistry.frameOf(nodeSpec);
      Vector3f vx = cs.getAxisX();
      Vector3f vy = cs.getAxisY();
      Vector3f vz = cs.getAxisZ();
      
      Vector32 pA;
      if (p3 != null)
      {
         pA = VectorMath.projectOntoLine(p3, p1, vA, false);
         // Inside the block, each enabled axis slides pA and records a copy of p1 under that axis
         // key; with loggers present, the first enabled axis ends the block.
         if (VectorMath.intersect(p1, pA) != null)
         {
            boolean clip = isSkipped();
            boolean disableLocationX = clip ? false : isTopVisible();
            boolean disableLocationY = clip ? false : isBottomVisible();
            boolean disableLocationZ = clip ? false : isSideVisible();
   
            axes:
            {
               if (disableLocationX)
               {
                  Point3f pOld = p1;
                  pA = VectorMath.slidePoint(pA, vx, pOld, vx);
                  Point3f pNew = new Point3f(pOld);
                  registry.put(strings[10], pNew);
                  if (debug)
                     break axes;
               }
               if (disableLocationY)
               {
                  Point3f pOld = p1;
                  pA = VectorMath.slidePoint(pA, vy, pOld, vy);
                  Point3f pNew = new Point3f(pOld);
                  registry.put(strings[18], pNew);
                  if (debug)
                     break axes;
               }
               if (disableLocationZ)
               {
                  Point3f pOld = p1;
                  pA = VectorMath.slidePoint(pA, vz, pOld, vz);
                  Point3f pNew = new Point3f(pOld);
                  registry.put(strings[28], pNew);
               }
            }
         }
         // result[0] lies one full p1→p2 step past the projected point: pA=(1,0,0) and v12=(0,2,0)
         // give result[0]=(1,2,0) and result[1]=(1,0,0).
         result[1] = pA;
         pA = new Vector32(pA.x + v12.x, pA.y + v12.y, pA.z + v12.z);
         result[0] = pA;
      }
      else
      {
         // Without p3, the end point is where the ray from p2 along vA meets the ray from base
         // along v3, and the start is that point offset by -1 times v12.
         pA = VectorMath.intersectRay(p2, vA, base, v3);
         
         result[0] = pA;
         pA = VectorMath.offsetBy(pA, v12, -1);
         result[1] = pA;
      }
      
      
      return result;
   }
   
   /**
    * Runs clipEndpoint in the frame of nodeSpec, with this instance's top, bottom and side flags
    * as the X, Y and Z overrides and skipped as noisy.
    */
   @Deprecated
   public Vector32 computeEndpoints(Point3f p1, Point3f p2, Location nodeSpec)
   {
      Constraints ic = AppRegistry.frameOf(nodeSpec);
      return clipEndpoint(p1, p2, ic, isTopVisible(), isBottomVisible(), isSideVisible(), isSkipped());
   }
      
   /**
    * Starts from p1 and applies at most one kind of constraint: a single axis, or a pair of axes.
    * It records each step in the registry, which it clears first. If v12 is null, it returns a
    * copy of p1 with the registry empty. With no override on, the result is also p1.
    */
   public static Vector32 clipEndpoint(Point3f p1, Point3f p2_in, Constraints ic, boolean overrideX, boolean overrideY, boolean overrideZ, boolean noisy)
   {
      boolean debug = (DialogRegistry.loggers() != null);
      // Below 0.1 along an axis, a pair is treated as already lying on that axis's plane.
      double tol = 1e-1;
   
      Point3f p2 = p2_in;
      
      Vector3f vx = (ic != null) ? ic.getAxisX() : VectorMath.unitX();
      Vector3f vy = (ic != null) ? ic.getAxisY() : VectorMath.unitY();
      Vector3f vz = (ic != null) ? ic.getAxisZ() : VectorMath.unitZ();
      Vector3  v12 = VectorMath.difference(p2.x, p2.y, p2.z, p1.x, p1.y, p1.z);
      Point3f p = p1;
      registry.clear();
      if (v12 != null)
      {
         // noisy turns every axis override off
         boolean clipX = noisy ? false : overrideX;
         boolean clipY = noisy ? false : overrideY;
         boolean clipZ = noisy ? false : overrideZ;
         
         boolean pairXY = false;
         // Two overrides become a pair and switch every single-axis override off. The pairs are
         // checked XY, then XZ, then YZ, so with all three on, XY wins and the later checks see
         // cleared flags.
         if (clipX && clipY)
         {
            pairXY = true;
            clipX = clipY = clipZ = false;
         }
   
         boolean pairXZ = false;
         if (clipX && clipZ)
         {
            pairXZ = true;
            clipX = clipY = clipZ = false;
         }
         boolean pairYZ = false;
         if (clipY && clipZ)
         {
            pairYZ = true;
            clipX = clipY = clipZ = false;
         }
   
         // Measured once, before any step runs; the pair branches compare these distances to tol.
         double x12Plane = VectorMath.distanceAlong(p1.x, p1.y, p1.z, p2.x, p2.y, p2.z, vx.x, vx.y, vx.z);
         double y12Plane = VectorMath.distanceAlong(p1.x, p1.y, p1.z, p2.x, p2.y, p2.z, vy.x, vy.y, vy.z);
         double z12Plane = VectorMath.distanceAlong(p1.x, p1.y, p1.z, p2.x, p2.y, p2.z, vz.x, vz.y, vz.z);
         // Each step starts again from p1 rather than from the previous result, so the last step
         // to run decides the returned point. With loggers present, the first step returns
         // instead.
         if (clipX)
         {
            Point3f pOld = p1;
            p = VectorMath.reflect(pOld, vx, p2, vx);
            Point3f pNew = p2;
            registry.put(strings[10], pNew);
            if (debug)
               return new Vector32(p);
         }
         
         if (clipY)
         {
            Point3f pOld = p1;
            p = VectorMath.reflect(pOld, vy, p2, vy);
            Point3f pNew = p2;
            registry.put(strings[18], pNew);
            if (debug)
               return new Vector32(p);
         }
         
         if (clipZ)
         {
            Point3f pOld = p1;
            p = VectorMath.reflect(pOld, vz, p2, vz);
            Point3f pNew = p2;
            registry.put(strings[28], pNew);
            if (debug)
               return new Vector32(p);
         }
         
         // Whichever axis checks pass, the plane projection at the end always runs, so it supplies
         // the returned point, and {p2, copy of that point} is stored under the pair's segment
         // key. With overrides X and Z on, that is slot 39 with Y as the plane axis.
         if (pairXY)
         {
            if (y12Plane < tol)
            {
               Point3f pOld = p1;
               p = VectorMath.reflect(pOld, vy, p2, vy);
               Point3f pNew = p2;
               registry.put(strings[18], pNew);
               if (debug)
                  return new Vector32(p);
            }
            if (x12Plane < tol)
            {
               Point3f pOld = p1;
               p = VectorMath.reflect(pOld, vx, p2, vx);
               Point3f pNew = p2;
               registry.put(strings[10], pNew);
               if (debug)
                  return new Vector32(p);
            }
            {
               Point3f pOld = p1;
               p = VectorMath.projectToPlane(pOld, p2, vz, false);
               Point3f p1x = p2;
               Point3f p2y = new Point3f(p);
               Point3f[] value = {p1x,p2y};
               registry.put(strings[19], value);
               if (debug)
                  return new Vector32(p);
            }
         }
   
         if (pairXZ)
         {
            if (x12Plane < tol)
            {
               Point3f pOld = p1;
               p = VectorMath.reflect(pOld, vx, p2, vx);
               Point3f pNew = p2;
               registry.put(strings[10], pNew);
               if (debug)
                  return new Vector32(p);
            }
            if (z12Plane < tol)
            {
               Point3f pOld = p1;
               p = VectorMath.reflect(pOld, vz, p2, vz);
               Point3f pNew = p2;
               registry.put(strings[28], pNew);
               if (debug)
                  return new Vector32(p);
            }
            {
               Point3f pOld = p1;
               p = VectorMath.projectToPlane(pOld, p2, vy, false);
               Point3f p1x = p2;
               Point3f p2y = new Point3f(p);
               Point3f[] value = {p1x,p2y};
               registry.put(strings[39], value);
               if (debug)
                  return new Vector32(p);
            }
         }
   
         if (pairYZ)
         {
            if (y12Plane < tol)
            {
               Point3f pOld = p1;
               p = VectorMath.reflect(pOld, vy, p2, vy);
               Point3f pNew = p2;
               registry.put(strings[18], pNew);
               if (debug)
                  return new Vector32(p);
            }
            if (z12Plane < tol)
            {
               Point3f pOld = p1;
               p = VectorMath.reflect(pOld, vz, p2, vz);
               Point3f pNew = p2;
               registry.put(strings[28], pNew);
               if (debug)
                  return new Vector32(p);
            }
            {
               Point3f pOld = p1;
               p = VectorMath.projectToPlane(pOld, p2, vx, false);
               Point3f p1x = p2;
               Point3f p2y = new Point3f(p);
               Point3f[] value = {p1x,p2y};
               registry.put(strings[11], value);
            }
         }
      }
      return new Vector32(p);
   }
   
   /**
    * Lists the declared fields by reflection, statics included. Names describeField does not know
    * give null and are skipped; each kept field adds a line of newline, name, table separator and
    * value. The JVM does not fix the order getDeclaredFields returns.
    */
   @Override
   public String toString()
   {
      StringBuilder writer = new StringBuilder();
      Field[] fields = TransformHandle.class.getDeclaredFields();
      for (int i=0;i<fields.length;i++)
      {
         Field field = fields[i];
         String value = describeField(field.getName());
         if (value == null)
            continue;
         writer.append("\n");
         writer.append(field.getName());
         writer.append(strings[27]);
         writer.append(value);
      }
      return writer.toString();
   }
   
   /**
    * Twelve names are known. Each case checks the hash, then confirms with equals, because
    * different strings can share a hash. Null fields fall back to table strings, and an unknown or
    * null name gives null.
    */
   private String describeField(String name)
   {
      if (name == null)
         return null;
      // names are matched by hash first, then by the string table
      switch (name.hashCode())
      {
      case -1935467216: if (name.equals(strings[5])) return Boolean.toString(showEnd); break;
      case -1609547661: if (name.equals(strings[12])) return Boolean.toString(dirty); break;
      case -891456773: if (name.equals(strings[25])) return Boolean.toString(showMid); break;
      case -467925957: if (name.equals(strings[21])) return Integer.toString(startIndex); break;
      case -467925956: if (name.equals(strings[1])) return Integer.toString(endIndex); break;
      case -263736508: if (name.equals(strings[4])) return Boolean.toString(locked); break;
      case -131621521: if (name.equals(strings[31])) return Boolean.toString(flipped); break;
      case 621246947: if (name.equals(strings[22])) return Boolean.toString(selected); break;
      case 983852277: if (name.equals(strings[38])) return (label != null) ? label.toString(): strings[13]; break;
      case 1545777516: if (name.equals(strings[23])) return Boolean.toString(frozen); break;
      case 1943875903: if (name.equals(strings[37])) return (target != null) ? target.toString() : strings[24]; break;
      case 1972357146: if (name.equals(strings[36])) return Boolean.toString(showStart); break;
      
      default:
         break;
      }
      return null;
   }
   /**
    * Filled once by the static initializer below; every index used in this class must lie within
    * its 43 slots.
    */
   private static final String[] strings;
   // decodes the string table from its packed chunks
   static {
      String[] table = new String[43];
      int index = 0;
      String blob = "tb|\035!i\010ttl1!yAi\006voa\034*E\005avi\026*\006}uk\023*y\007brg\017\012s@\007b\177o\025*sP\011use\035!nM~t\006voa\034*D\010shi\033$xPI\016voa\034*|@psi\020<||\017avi\026*~Ar~z\001=n}K\005usz\0146\004\177uf\035\004a{|\020\026Ehi\026<{Kcw(\037:t@ti(\012*|@h\007shi\033$xP\017avi\026*~Ar~z\001=n|K\016voa\034*|@psi\020<|}\017avi\026*~Ar~z\001=n|H\017avi\026*~Ar~z\001=n}K\012bni\012;TJu\177p\010b\177d\035,iAu\006whg\002*s\004\177uf\035\007brg\017\002t@\005voa\034*\0031'(\016voa\034*|@psi\020<|~\017Whg\025of\025l:|\027of\024l\016voa\034*|@psi\020<||\007wva\010?x@\016voa\034*|@psi\020<|~\010Voa\034*n\0361\016voa\034*|@psi\020<|}\017avi\026*~Ar~z\001=n|H\011brg\017\034iEcn\006e{z\037*i\005}{j\035#\017avi\026*~Ar~z\001=n|K\004a{|\020";
      int blobLength = blob.length();
      int chunkLength = 6;
      int pos = -1;
      int key = 37;
      boolean lastBlob = false;
      while (true)
      {
         // pos starts at -1, so the first chunk is the six characters from 0. After each chunk,
         // the next character gives the length of the following chunk, and the pre-increment skips
         // past that length character.
         String chunk = blob.substring(++pos, pos + chunkLength);
         char[] chars = chunk.toCharArray();
         int n = 0;
         do
         {
            int mask;
            // The mask cycles through seven values by position within the chunk, restarting at
            // each chunk, and each character is XORed with key ^ mask.
            switch (n % 7)
            {
            case 0: mask = 52; break;
            case 1: mask = 63; break;
            case 2: mask = 45; break;
            case 3: mask = 93; break;
            case 4: mask = 106; break;
            case 5: mask = 56; break;
            default: mask = 1; break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
            n++;
         }
         while (n < chars.length);
         // Interned, so equal table strings share one instance.
         table[index++] = new String(chars).intern();
         pos += chunkLength;
         if (pos < blobLength)
         {
            chunkLength = blob.charAt(pos);
            continue;
         }
         // The second, shorter blob is read once with its own key and first chunk length; lastBlob
         // stops the loop after its final chunk.
         if (lastBlob)
            break;
         blob = ").\006b{u\010>S";
         blobLength = blob.length();
         chunkLength = 2;
         pos = -1;
         key = 49;
         lastBlob = true;
      }
      // The key labels and the registry are assigned only after the table exists, since the labels
      // copy table slots.
      strings = table; String[] v = table;
      keyLabelB = v[18];
      keyLabelC = v[28];
      keyLabelE = v[39];
      keyLabelD = v[19];
      keyLabelF = v[11];
      keyLabelA = v[10];
      registry = new PropertyBag();
   }

	/** The container the items the handle moves are in: the active session's; null without one. */
	public Container2 getContainer() {
		// Returns null when no session is active.
		AppSession session = AppRegistry.getSession();
		return session == null ? null : session.getContainer();
	}
}

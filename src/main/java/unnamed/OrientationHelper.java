package unnamed;

import geom.Vector3f;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class OrientationHelper {
  public Panel3D target;
  public Constraint owner;
  public int sideA = 1;
  public int sideB = 2;
  public int sideC = -1;
  public boolean hasTarget() { return target != null;  }
  public OrientationHelper(Constraint f) {
    owner = f;
    if (owner.getElement() instanceof Panel3D) {
      target = (Panel3D)owner.getElement();
      sideA = target.getSideA();
      sideB = target.getSideB();
      sideC = target.getSideC();
    }
  }
  public Constraints computeTransform(Document3 g) {
    String k = target != null ? target.getAlignKey() : null;
    if (k == null) return null;
    boolean coAlign = target != null ? target.isCoAligned() : false;
    return computeForKey(g, k, coAlign);
  }
  private static Logger2[] cache;
  public static void setCache(Logger2[] values) { cache = values; }
  public static Logger2[] getCache() { return cache; }
  private static final String[] keys;
  static {
    // Decodes the key table at class load
    String[] decoded = new String[6];
    int count = 0;
    String data = "4E@$\007\023\000/KM4\031\014\0119]1";
    int dataLength = data.length();
    char partLength = '\u0011';
    int pos = -1;
    int xorKey = 75;
    boolean lastPart = false;
    setCache(new Logger2[2]);
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + partLength).toCharArray();
      int k = 0;
      do {
        int mask;
        switch (k % 7) {
        case 0: mask = 59; break;
        case 1: mask = 65; break;
        case 2: mask = 72; break;
        case 3: mask = 46; break;
        case 4: mask = 20; break;
        case 5: mask = 29; break;
        default: mask = 24; break;
        }
        chars[k] = (char) (chars[k] ^ (xorKey ^ mask));
        k++;
      } while (k < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += partLength;
      if (pos < dataLength) {
        partLength = data.charAt(pos);
        continue;
      }
      if (lastPart) break;
      data = "]3'@`\021_.+OlxkD &_rgbR6Y\021_.+OlxkD &_rgbR6Y\004Y +E\004Y +E";
      dataLength = data.length();
      partLength = '\u0005';
      pos = -1;
      xorKey = 32;
      lastPart = true;
    }
    keys = decoded;
  }
  private static Constraints buildFrame(Document3 g, int type) {
    if (g == null) return null;
    Vector3f k1 = Geometry2.defaultAxis();
    geom.Vector32 center = g.getCenter();
    geom.Vector3 xv = g.getXAxis(), yv = g.getYAxis(), zv = g.getZAxis();
    boolean flat = Math.abs(zv.y) == 1;
    Constraints f = new Constraints();
    f.setOrigin((Tuple3d) center);
    Vector3f d1 = null, d2 = null;
    switch (type) {
    case 1:
      if (flat) {
        d1 = new Vector3f(xv);
        if (Math.abs(d1.x) == 1 && d1.x == 1) d1.set(-d1.x, -d1.y, -d1.z);
        d2 = k1;
      } else {
        d1 = new Vector3f(zv);
        int dirc = 1;
        if (Math.abs(d1.x) == 1 && d1.x == 1) { d1.set(-d1.x, -d1.y, -d1.z); dirc = -1; }
        d2 = new Vector3f((float) (-dirc * xv.x), (float) (-dirc * xv.y), (float) (- dirc * xv.z));
      } break;
    default:

      if (flat) {
        d1 = new Vector3f(yv);
        if (Math.abs(d1.x) == 1 && d1.x == 1) d1.set(-d1.x, -d1.y, -d1.z);
        d2 = k1;
      } else {
        d1 = new Vector3f(zv);
        int dirc = 1;
        if (Math.abs(d1.x) == 1 && d1.x == 1) { d1.set(-d1.x, -d1.y, -d1.z); dirc = -1; }
        d2 = new Vector3f((float) (dirc * yv.x), (float) (dirc * yv.y), (float) (dirc * yv.z));
      }
    }
    f.setAxes(d1, d2, false, false);
    return f;
  }
  private static Constraints buildFrameStrict(Document3 g, int type) {
    if (g == null) return null;
    Vector3f k1 = Geometry2.defaultAxis();
    Constraints ff = g.getFrame();
    if (ff == null) return null;
    geom.Vector32 center = new geom.Vector32(ff.getCenter());
    geom.Vector3 xv = new geom.Vector3(ff.getXAxis()), yv = new geom.Vector3(ff.getYAxis()), zv = new geom.Vector3(ff.getZAxis());
    boolean flat = Math.abs(zv.y) > 0.999;
    Constraints f = new Constraints();
    f.setOrigin((Tuple3d)center);

    Vector3f d1 = null, d2 = null;
    switch (type) {
    case 1:
      if (flat) {
        d1 = new Vector3f(xv);
        if (Math.abs(d1.x) > 0.999 && d1.x > 0.999) d1.negate();
        d2 = k1;
      } else {
        d1 = new Vector3f(zv);
        int dirc = 1;
        if (Math.abs(d1.x) > 0.999 && d1.x > 0.999) { d1.negate(); dirc = -1; }
        d2 = new Vector3f((float) (-dirc * xv.x), (float) (-dirc * xv.y), (float) (- dirc * xv.z));
      } break;
    default:
      if (flat) {
        d1 = new Vector3f(yv);
        if (Math.abs(d1.x) > 0.999 && d1.x > 0.999) d1.negate();
        d2 = k1;
      } else {
        d1 = new Vector3f(zv);
        int dirc = 1;
        if (Math.abs(d1.x) > 0.999 && d1.x > 0.999) { d1.negate(); dirc = -1; }
        d2 = new Vector3f((float) (dirc * yv.x), (float) (dirc * yv.y), (float) (dirc * yv.z));
      }
    }
    f.setAxes(d1, d2, true, true);
    return f;
  }
  public static Constraints computeForKey(Document3 g, String key, boolean strict) {
    Logger2[] cached = getCache();
    if (g == null) return null;
    Constraints f = null;
    String key2 = key;
    // true for keys built from the document axes, false for keys taken from a side frame
    boolean fromAxes;
    switch (key2.hashCode()) {
    case 2030823:
      if (!key2.equals(keys[5])) return f;
      fromAxes = false;
      break;
    case 67167753:
      if (!key2.equals(keys[1])) return f;
      fromAxes = false;
      break;
    case 1771589183:
      if (!key2.equals(keys[2])) return f;
      fromAxes = true;
      break;
    case 1771589184:
      if (!key2.equals(keys[0])) return f;
      fromAxes = true;
      break;
    default:
      return f;
    }
    if (fromAxes) {
      boolean reverse = key.equals(keys[3]);
      f = null;
      if (strict) f = buildFrameStrict(g, reverse ? 1 : 2);
      if (f == null) { f = buildFrame(g, reverse ? 1 : 2); }
      return f;
    }
    Constraints f2 = null;
    boolean reverse = key.equals(keys[4]);
    f2 = g.getSideFrame(reverse ? 1 : 2);
    if (f2 == null) return null;
    f = new Constraints();
    if (reverse) {
      f.set(f2);
    }
    if (!reverse || cached == null) {
      f.setOrigin((Tuple3f) f2.getPosition());
      Vector3f dir = new Vector3f(f2.getXDirection());
      dir.negate();
      f.setAxes(dir, g.getSideFrame(reverse ? 1 : 2).getYDirection(), false, false);
    }
    if (Math.abs(f.getZDirection().y) < 0.99) {
      geom.Vector3 v1 = new geom.Vector3(f.getXDirection());
      geom.Vector3 v2 = new geom.Vector3(f.getYDirection());
      int flag = 0;
      int face = 0;
      if (Math.abs(v1.y) > 0.99) { flag = 1; face = v1.y > 0 ? 1 : -1; }
      if ((flag == 0 || cached == null) && Math.abs(v2.y) > 0.99 && v2.y < 0) { flag = 2; }
      switch (flag) {
      case 1:
        { geom.Vector3 first;
          geom.Vector3 second;
          if (face == 1 && cached != null) {
                first = new geom.Vector3(-v2.x, -v2.y, -v2.z);
                second = new geom.Vector3(v1);
            } else { first = new geom.Vector3(v2); second = new geom.Vector3(-v1.x, -v1.y, -v1.z); }
          f.setAxes(first, second, false, false);}
        if (cached != null) {
          break;
        }
      case 2:
        v1.negate(); v2.negate();
        f.setAxes(v1, v2, false, false);
        break;
      default:
      }
      if (cached != null) {
        return f;
      }
    }
    geom.Vector3 v1 = new geom.Vector3(f.getXDirection());
    geom.Vector3 v2 = new geom.Vector3(f.getYDirection());
    if (v2.z < 0) {
      v1.negate(); v2.negate();
      f.setAxes(v1, v2, false, false);
    }
    return f;
  }

}

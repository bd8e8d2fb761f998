package geom;

public class Point3 extends Vector32 {
}

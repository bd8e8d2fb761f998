package geom;

public class CoordinatePoint extends Vector32 {
}

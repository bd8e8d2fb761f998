package geom;

public class SketchPoint extends Vector32 {
}

package geom;

public class Vector31 extends Vector32 {
}

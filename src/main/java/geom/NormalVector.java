package geom;

public class NormalVector extends Vector3f {
}

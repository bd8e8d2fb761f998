package geom;

public interface Positionable {
}

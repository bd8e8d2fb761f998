package unnamed;

/** A group of an octree's points; a pick of an octree point carries the group it lies in. */
public class Group2 {
}

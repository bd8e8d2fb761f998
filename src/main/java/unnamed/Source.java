package unnamed;

/**
 * A solid that chooses points for a fit or a split (a {@link SolidItem} around a sphere, a cylinder, a
 * box): points inside an including solid are taken, points inside an excluding one are left out.
 */
public interface Source {

	/** True when the point, in scene coordinates, lies in the solid. */
	boolean contains(double x, double y, double z);

	/** True for a solid whose points are left out. */
	default boolean isExcluding() {
		return false;
	}
}

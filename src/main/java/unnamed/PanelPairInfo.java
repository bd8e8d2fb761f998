package unnamed;

import geom.Vector3;
import geom.Vector32;

/** How a panel stands to the panel it is linked to (a tile and its pair): the step between their faces and their turn. */
public class PanelPairInfo {

	/**
	 * The values of the pair, in the location's coordinates: the step from this panel's face to the other's along this
	 * base's axes ("pairOffsetX/Y/Z"), the turn between their x axes ("pairAngle", radians) and the difference of their
	 * sizes ("pairSizeX/Y"). Null when a frame is missing.
	 */
	public static PropertySet build(AxisFrame base, AxisFrame otherBase, AxisFrame face, AxisFrame otherFace, double sizeX,
			double sizeY, double otherSizeX, double otherSizeY, Location location) {
		AxisFrame mine = face != null ? face : base;
		AxisFrame theirs = otherFace != null ? otherFace : otherBase;
		if (base == null || mine == null || theirs == null)
			return null;
		Vector32 a = mine.getPosition(), b = theirs.getPosition();
		Vector3 step = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
		Vector32 local = base.toLocalPoint(new Vector32(base.getPosition().x + step.x, base.getPosition().y + step.y,
				base.getPosition().z + step.z));
		PropertySet values = new PropertySet();
		values.put("pairOffsetX", local.x);
		values.put("pairOffsetY", local.y);
		values.put("pairOffsetZ", local.z);
		Vector3 x = new Vector3(theirs.getAxisX());
		values.put("pairAngle", mine.directionAngle(x.x, x.y, x.z));
		values.put("pairSizeX", otherSizeX - sizeX);
		values.put("pairSizeY", otherSizeY - sizeY);
		return values;
	}
}

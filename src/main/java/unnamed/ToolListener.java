package unnamed;

import geom.Vector32;

/** Hears the picks of a {@link ToolPanel}: its first point, the pointer's point after it, and the end of the picking. */
public interface ToolListener {

	/** The first point was picked for the target. */
	void onTargetSet(Target2 target);

	void onPointSet(Vector32 point);

	/** The pointer moved to the point while the second point is picked. */
	void onPointChanged(Vector32 point);

	/** The panel stopped picking. */
	void onDetach();
}

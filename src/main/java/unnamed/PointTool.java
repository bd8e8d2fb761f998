package unnamed;

import java.util.List;

import geom.Vector3;
import geom.Vector32;

/** A tool taking two picked points; its result is the direction from the first to the second. */
public class PointTool extends Tool {

	@Override
	public List<TypeBinding> describeFields() {
		return List.of(new TypeBinding(ClickEvent.class, new Messages("Start point"), null),
				new TypeBinding(ClickEvent.class, new Messages("End point"), null));
	}

	/** The point of the index-th pick; null when not picked yet. */
	public Vector32 getPoint(int index) {
		if (index >= items.size())
			return null;
		Registration item = items.get(index);
		return item instanceof ClickEvent click ? click.getPosition() : null;
	}

	@Override
	protected boolean isValidItem(Registration item) {
		return item instanceof ClickEvent click && click.getPosition() != null;
	}

	@Override
	public Object calculate() {
		Vector32 from = getPoint(0);
		Vector32 to = getPoint(1);
		if (from == null || to == null)
			return null;
		Vector3 direction = VectorMath.difference(from, to);
		return direction;
	}
}

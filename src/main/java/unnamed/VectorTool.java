package unnamed;

import java.util.List;

/** A tool taking one pick of a plane in a view; its result is the plane's normal (the picked item's {@link PolygonPlane}). */
public class VectorTool extends Tool {

	@Override
	public List<TypeBinding> describeFields() {
		return List.of(new TypeBinding(ClickEvent.class, new Messages("Plane"), null));
	}

	@Override
	public Object calculate() {
		if (items.isEmpty() || !(items.get(0) instanceof ClickEvent click))
			return null;
		Object source = click.getSource();
		if (source instanceof PolygonPlane plane)
			return plane.getNormal();
		return null;
	}
}

/*
 * A plain view of a raw model, built with an optional byte range. Unlike CubemapView, validity and
 * context treat a missing document or model as absent instead of calling through it. Child views
 * share this view's model and are registered through the host's addView.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable2;

public class View extends ViewBase
{
	public View(@Nullable2 RawModel model, @Nullable2 ViewBase parent) { this(model, parent, 0, 0);}

	public View(@Nullable2 RawModel model, @Nullable2 ViewBase parent, long skipBytes, long length)
	{
		super(model, parent, skipBytes, length);
	}

	public View(@NotNull View viewdata) {super(viewdata);}

	@Override
	public View copy() {return new View(this);}

	@Override
	public boolean isValid() {
		Document2 doc = getDocument();
		RawModel model = getModel();
		// The null checks come first, so a missing document or model yields false instead of a
		// NullPointerException.
		return doc != null && model != null && doc.isReady() && model.isUsable();
	}

	@Override
	@NotNull
	public SourceType getType()
	{
		return SourceType.VIEW;
	}

	@Override
	public ViewBase createView(RenderHost task)
	{
		// The child reuses this view's model with no byte range (0, 0) and names this view as
		// parent.
		child = new View(getModel(), this);
		task.getViews().addView(child);
		child.setParent(this);
		return child;
	}

	@Override
	public ItemKey getSourceView() {return getDocument();}

	@Override
	public Context3 getContext()
	{
		Document2 doc = getDocument();
		// Returns null when the view has no document.
		return doc == null ? null : doc.getContext();
	}
}

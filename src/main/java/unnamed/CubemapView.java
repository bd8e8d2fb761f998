/*
 * A view for cube-map projections, built from a raw model and a parent view. The constructor
 * rejects models that are panoramic or wide. Child views share this view's model and are
 * registered with the render host. Validity and context are taken from the document this view
 * belongs to.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable2;

public class CubemapView extends ViewBase
{
	public CubemapView(@Nullable2 RawModel model, ViewBase parent)
	{
		super(model, parent);
		// A null model is accepted, and only a non-null model is checked against the two rejected
		// cases.
		if (model != null && (model.getProjection() == Projection.PANORAMIC || model.isWide()))
			throw new IllegalArgumentException(message);
	}

	/**
	 * Copy constructor; all copying is left to the base class.
	 */
	public CubemapView(@NotNull CubemapView cubemapView) { super(cubemapView); }

	@Override
	public CubemapView copy() {return new CubemapView(this);}

	public Projection getProjection() {return getModel().getProjection();}

	@Override
	public boolean isValid() {return getDocument().isReady() && getModel().isUsable();}

	@Override
	public ViewBase createView(RenderHost renderer)
	{
		// The child reuses this view's model and names this view as parent, and is stored in the
		// inherited child field before it is registered.
		child = new CubemapView(getModel(), this);
		renderer.getViews().add(child);
		child.setParent(this);
		return child;
	}

	@Override
	@NotNull
	public SourceType getType()
	{
		return SourceType.VIEW_CUBEMAP;
	}

	@Override
	public ItemKey getSourceView() {return getDocument();}

	@Override
	public Context2 getContext()
	{
		return getDocument().getPrimaryContext();
	}

	/**
	 * Static, so it is built at class load and is ready before any constructor can throw with it.
	 */
	private static final String message = unmask("o\021[\012\004^uCPH_\020R0Y\021V\032\003_&\016P\030\017\012Z;OC\024_\010T!\016P\030\010\017_0\016AQ\034\022N'K", 74);

	/**
	 * Same scheme as the other unmask helpers, but with this class's own seven masks.
	 */
	private static String unmask(String text, int key)
	{
		char[] cs = text.toCharArray();
		for (int n = 0; n < cs.length; n++)
		{
			int mask;
			switch (n % 7)
			{
				case 0: mask = 100; break;
				case 1: mask = 123; break;
				case 2: mask = 114; break;
				case 3: mask = 53; break;
				case 4: mask = 44; break;
				case 5: mask = 113; break;
				default: mask = 31; break;
			}
			cs[n] = (char) (cs[n] ^ (key ^ mask));
		}
		return new String(cs).intern();
	}
}

package unnamed;

import java.awt.Graphics2D;

/** Draws over a view panel: says whether it draws on the panel and paints there. */
public interface RenderFilter {

	/** Whether the filter draws on the given panel. */
	boolean accepts(Flags context);

	/** Paints on the panel's graphics for the view mode; true when it drew everything itself. */
	boolean apply(Graphics2D g2d, ViewMode target, Flags context);
}

/*
 * Looks up the current attachment from AppRegistry on every call and forwards accepts and apply to
 * it when it is a RenderFilter; otherwise both methods return false.
 */
package unnamed;

import java.awt.Graphics2D;

/**
 * <p>Render filter that delegates to the current attachment when it is itself a render filter.</p>
 *
 */
class DelegatingFilter implements RenderFilter {

    final DialogRegistry registry;

    DelegatingFilter(DialogRegistry registry) {
        super();
        this.registry = registry;
    }

    @Override
    public boolean accepts(Flags context) {
        // Fetched on each call, so a change of attachment takes effect on the next call.
        Attachment active = AppRegistry.getAttachment();
        if (active instanceof RenderFilter) {
            return ((RenderFilter) active).accepts(context);
        }
        return false;
    }

    @Override
    public boolean apply(Graphics2D g2d, ViewMode target, Flags context) {
        Attachment active = AppRegistry.getAttachment();
        if (active instanceof RenderFilter) {
            return ((RenderFilter) active).apply(g2d, target, context);
        }
        return false;
    }

}

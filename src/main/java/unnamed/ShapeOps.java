/*
 * Renders a drawable, and for a session splits a value evenly across its visible, unlocked
 * attachments; create wraps a drawable in a Renderer tied to the current dialog window.
 */
package unnamed;

public class ShapeOps {
    public static void render(Drawable d, float factor, double a1, double a2, Task task,
                              float value,boolean flag){
            // Read once at the start; for a session it decides whether the session itself is also
            // rendered after its children.
            boolean flag1 = MainFrame3.getFlag();
            Counter visible = new Counter();
        if (d instanceof AppSession) {
            AppSession session = (AppSession) d;
            session.forEachAttachment(child -> {
                if (!child.isHidden() && !child.isLocked()) {
                    visible.increment();
                }});
            // A first pass counts the attachments that are neither hidden nor locked. With none,
            // nothing is rendered, which also avoids dividing by zero.
            int count = visible.get();
            if(count <= 0){
                return;
            }
            // The value is split evenly: 1.0 over 4 renderable children gives each 0.25.
            float value1 = value/(float)count;
            Counter processed = new Counter();
            session.forEachAttachment(child->{
                if(child.isLocked()){
                    return;
                }
                if(child.isHidden()){
                    return;
                }
                child.render(factor,a1,a2, task,value1,flag);
                processed.increment();
            });
            if(!flag1){
                    return;
            }
        }
        // A non-session drawable is cast to Attachment; a locked or hidden one is not rendered. A
        // session reaches this point only when flag1 is true, and it then gets the undivided
        // value.
        if(((Attachment)d).isLocked()){
            return;
        }
        if(((Attachment)d).isHidden()){
            return;
        }
        ((Attachment)d).render(factor,a1,a2,task,value,flag);
    }
    public static Task create(Drawable drawable,
                              float factor, double v1, double v2) {
      // With no current registry the Renderer gets a null window.
      DialogRegistry r = DialogRegistry.current();
        return new Renderer((r != null) ? r.getWindow() : null, drawable, factor, v1, v2);
    }
}

package unnamed;

/** The sessions of a frame's scene: the active one, which new items and imports go below. */
public class SessionManager {

	private AppSession activeSession;

	/** The session manager of the open project's frame; a fresh one before a project is opened. */
	public static SessionManager getInstance() {
		Frame2 frame = AppRegistry.getFrame();
		return frame == null ? new SessionManager() : frame.getScene();
	}

	/** Where the sessions are placed: the open project's frame; null before one is opened. */
	public Location getLocation() {
		return AppRegistry.getFrame();
	}

	/** The active session; null before one was set. */
	public AppSession getActiveSession() {
		return activeSession;
	}

	public void setActiveSession(AppSession session) {
		this.activeSession = session;
	}

	/** The session items are placed below again (see {@link #reattach}): the active one. */
	public AppSession getTarget() {
		return activeSession;
	}

	/** Has the views draw the item again (it was moved). */
	public void invalidate(Drawable item) {
		Frame2 frame = AppRegistry.getFrame();
		if (frame != null) {
			frame.refresh();
		}
	}

	/** Places the part below the target session again, out of where it was (the third argument is unused). */
	public void reattach(Attachment part, AppSession target, Object where) {
		target.removeItem(part);
		target.addItem(part);
	}

	/** Places the session below the target session again, out of where it was. */
	public void reattach(AppSession session, AppSession target) {
		if (session != target) {
			target.removeItem(session);
			target.addSession(session);
		}
	}

	// ---- the point editor's (PointEditorFrame) names of these members

	/** {@link #invalidate}: has the views draw the part again. */
	public void b(Attachment part) {
		invalidate(part instanceof Drawable drawable ? drawable : part.getDrawable());
	}

	/** {@link #getTarget()}. */
	public AppSession ai() {
		return getTarget();
	}

	/** {@link #reattach(Attachment, AppSession, Object)}. */
	public void a(Attachment part, AppSession target, Object where) {
		reattach(part, target, where);
	}

	/** {@link #reattach(AppSession, AppSession)}. */
	public void a(AppSession session, AppSession target) {
		reattach(session, target);
	}
}

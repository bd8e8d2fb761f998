package unnamed;

/**
 * What a session holds about itself: the flags of the fixed group it belongs to (its kind: the code of
 * the {@link Element3} group, 0 for none) and its size.
 */
public class SessionSettings {

	private int flags;
	private int kind;
	private final AppSession session;

	SessionSettings(AppSession session) {
		this.session = session;
	}

	/** The flag value of the session's group ({@link Element3#getValue()}); 0 for none. */
	public int getFlags() {
		return flags;
	}

	/** The code of the session's group ({@link Element3#code()}); 0 for none. */
	public int getKind() {
		return kind;
	}

	/** Makes the session one of the group's. */
	public void setGroup(Element3 group) {
		this.flags = group == null ? 0 : group.getValue();
		this.kind = group == null ? 0 : group.code();
	}

	/** How many attachments the session holds, with those below it. */
	public long getSize() {
		return session.getCount();
	}
}

package unnamed;

/** What kind of notification a panel shows (see {@link MessageType}). */
public interface NotificationInfo {

	String name();
}

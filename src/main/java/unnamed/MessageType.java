package unnamed;

/** The kind of message a notification panel carries. */
public enum MessageType implements NotificationInfo {
	MESSAGEWITHACTION,
	SUBSCRIPTIONNOTIFICATION
}

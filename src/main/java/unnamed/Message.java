package unnamed;

/** A {@link Messages} under the name some callers use. */
public class Message extends Messages {

	public Message(String key) {
		super(key);
	}
}

package unnamed;

/** A {@link Messages} under the name some callers use. */
public class StatusMessage extends Messages {

	public StatusMessage(String key) {
		super(key);
	}
}

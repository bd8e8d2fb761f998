package unnamed;

/** A request ready to send: its id and its encoded text. */
public class Payload {

	public final String id;
	public final String content;

	public Payload(String id, String content) {
		this.id = id;
		this.content = content;
	}
}

package unnamed;

/** Something whose image the tile server serves by its name. */
public interface NamedRequest {

	/**
	 * The server looks the image up by this, so it must stay the same for the same image.
	 */
	String getName();
}

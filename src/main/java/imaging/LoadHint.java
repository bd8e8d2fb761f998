package imaging;

/** How a layer of a picture is asked for: PRELOAD reads its image at once. */
public enum LoadHint {
	PRELOAD
}

package app.image;

/** How an image is to be loaded. */
public enum LoadMode {
	ANY
}

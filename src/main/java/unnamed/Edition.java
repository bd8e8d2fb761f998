package unnamed;

/** The licence features that decide what an edition offers, under the names the creation tools use (see {@link Debug}). */
public final class Edition {

	public static final Debug RFTAG = Debug.RFTAG;
	public static final Debug VolumeObjectCreation = Debug.VolumeObjectCreation;
	public static final Debug CloudSegmentation = Debug.CloudSegmentation;
	public static final Debug MY4D_EXTENDED = Debug.MY4D_EXTENDED;

	private Edition() {
	}
}

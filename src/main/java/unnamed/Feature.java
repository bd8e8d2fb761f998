package unnamed;

/** The licence features the views' navigation bars offer, under the names the bars use (see {@link Debug}). */
public final class Feature {

	public static final Debug ImportAutoload = Debug.ImportAutoload;

	private Feature() {
	}
}

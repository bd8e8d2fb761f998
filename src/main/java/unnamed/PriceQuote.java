package unnamed;

/**
 * The six options a key of a timeline track offers in its options dialog (see
 * {@link ExtraSettingsPanel#openDialog}), each on or off.
 */
public class PriceQuote {

	/** One option of the key. */
	public static class Rate {
		public boolean value;

		public Rate(boolean value) {
			this.value = value;
		}
	}

	public final Rate firstRate = new Rate(true);
	public final Rate secondRate = new Rate(true);
	public final Rate thirdRate = new Rate(true);
	public final Rate fourthRate = new Rate(true);
	public final Rate fifthRate = new Rate(true);
	public final Rate sixthRate = new Rate(true);
}

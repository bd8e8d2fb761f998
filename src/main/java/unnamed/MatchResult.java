package unnamed;

/** What a metadata entry matched for an item: the option it sets, if any. */
public class MatchResult {

	public final OptionKey option;

	public MatchResult(OptionKey option) {
		this.option = option;
	}
}

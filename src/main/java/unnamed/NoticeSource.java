package unnamed;

// A named source of notices; InfoFieldPanel shows its value next to its translated label.
public class NoticeSource {
	private final String label;

	public NoticeSource(String label) {
		this.label = label;
	}

	public static String getLabelText(NoticeSource source) {
		return source == null ? "" : Translator.translate(source.label);
	}
}

package unnamed;

/** How demolition patches are made; each has its own patch settings ("Patch options", "Flatten options", ...). */
public enum PatchMode {
	VIRTUAL("Virtual"),
	DEMO_PATCH("Patch"),
	DEMO_HQ_FLATTEN("Flatten"),
	AUGMENT("Augmented");

	private final String label;

	PatchMode(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}

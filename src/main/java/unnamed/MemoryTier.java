package unnamed;

// Heap sizes below which the performance settings lower the render quality.
public enum MemoryTier {
	HIGH(8f), MEDIUM(4f), LOW(2f), VERYLOW(1f);

	private final float thresholdGb;

	MemoryTier(float thresholdGb) {
		this.thresholdGb = thresholdGb;
	}

	public float getThresholdGb() {
		return thresholdGb;
	}
}

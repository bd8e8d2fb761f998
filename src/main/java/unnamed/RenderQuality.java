package unnamed;

/** How finely the 3D view draws textures and shadows, from very low up. */
public enum RenderQuality {
	VERY_LOW, LOW, MEDIUM;

	public boolean matches(RenderQuality other) {
		return this == other;
	}

	/** Whether this level is above the other. */
	public boolean exceeds(RenderQuality other) {
		return compareTo(other) > 0;
	}

	public boolean isAtLeast(RenderQuality other) {
		return compareTo(other) >= 0;
	}
}

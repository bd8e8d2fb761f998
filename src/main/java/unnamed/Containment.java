package unnamed;

/** How a box lies against a solid: wholly inside, wholly outside, or crossing its surface. */
public enum Containment {
	INCLUDED,
	EXCLUDED,
	PARTIALLY
}

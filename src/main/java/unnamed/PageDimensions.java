package unnamed;

import java.util.Objects;

/** A vertical range: the lower and upper bound (a plan's floor and ceiling height, or a band of rows). */
public class PageDimensions {

	private final double lower;

	private final double upper;

	public PageDimensions(double lower, double upper) {
		this.lower = lower;
		this.upper = upper;
	}

	public PageDimensions(PageDimensions other) {
		this(other.lower, other.upper);
	}

	public double getLower() {
		return lower;
	}

	public double getUpper() {
		return upper;
	}

	/** The range's start (same as the lower bound). */
	public double getTop() {
		return lower;
	}

	/** The range's end (same as the upper bound). */
	public double getBottom() {
		return upper;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof PageDimensions))
			return false;
		PageDimensions other = (PageDimensions) o;
		return Double.compare(lower, other.lower) == 0 && Double.compare(upper, other.upper) == 0;
	}

	@Override
	public int hashCode() {
		return Objects.hash(lower, upper);
	}

	@Override
	public String toString() {
		return lower + " " + upper;
	}
}

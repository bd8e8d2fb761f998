package unnamed;

/** How many points a view's renderer draws at most, and whether it shows the bounding boxes of its tiles. */
public class SampleConfig {

	private long maxPoints = 10_000_000L;
	private boolean showBoundingBox;

	public long getMaxPoints() {
		return maxPoints;
	}

	public void setMaxPoints(long maxPoints) {
		this.maxPoints = maxPoints;
	}

	public boolean isShowBoundingBox() {
		return showBoundingBox;
	}

	public void setBoundingBoxVisible(boolean visible) {
		this.showBoundingBox = visible;
	}
}

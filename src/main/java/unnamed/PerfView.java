package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The state of a view's point renderer that its debug sheet ({@link PerfOptions}) shows and sets: how it
 * culls and walks the point tree, the range of levels it draws, its budget, and what it measured (the
 * times of its draws and walks, the histogram of the points drawn). A plain stand-in of the renderer's own.
 */
public class PerfView {

	private static boolean colorizeNodes;
	private static boolean showFrustum;
	/** Set, the renderers keep the points they drew and stop updating them. */
	public static final AtomicBoolean sharedFlag = new AtomicBoolean();

	private final Histogram histogram = new Histogram(64, 1.0, 0.0);
	private final SampleConfig sampleConfig = new SampleConfig();
	private DoubleSummaryStatistics drawStatistics = new DoubleSummaryStatistics();
	private DoubleSummaryStatistics traversalStatistics = new DoubleSummaryStatistics();
	private RenderMode method = RenderMode.BOUNDING_BOX_INTERSECTS_FRUSTUM;
	private WalkMethod walkMethod = WalkMethod.DEFAULT;
	private int rangeStart = 0;
	private int rangeEnd = 15;
	private boolean oldSort;
	private final java.awt.Component canvas;

	public PerfView(java.awt.Component canvas) {
		this.canvas = canvas;
	}

	public static boolean isColorizeNodes() {
		return colorizeNodes;
	}

	public static void setColorizeNodes(boolean value) {
		colorizeNodes = value;
	}

	public static boolean isShowFrustum() {
		return showFrustum;
	}

	public static void setShowFrustum(boolean value) {
		showFrustum = value;
	}

	public Histogram getHistogram() {
		return histogram;
	}

	public SampleConfig getSampleConfig() {
		return sampleConfig;
	}

	public DoubleSummaryStatistics getDrawStatistics() {
		return drawStatistics;
	}

	public DoubleSummaryStatistics getTraversalStatistics() {
		return traversalStatistics;
	}

	public RenderMode getMethod() {
		return method;
	}

	public void setMethod(RenderMode method, boolean refresh) {
		this.method = method;
		if (refresh) {
			invalidate();
		}
	}

	public WalkMethod getWalkMethod() {
		return walkMethod;
	}

	public void setWalkMethod(WalkMethod walkMethod) {
		this.walkMethod = walkMethod;
	}

	public int getRangeStart() {
		return rangeStart;
	}

	public void setRangeStart(int rangeStart) {
		this.rangeStart = rangeStart;
	}

	public int getRangeEnd() {
		return rangeEnd;
	}

	public void setRangeEnd(int rangeEnd) {
		this.rangeEnd = rangeEnd;
	}

	public boolean isOldSort() {
		return oldSort;
	}

	public void setOldSort(boolean oldSort) {
		this.oldSort = oldSort;
	}

	/** Makes the renderer draw its points again, measuring its draws and walks anew. */
	public void invalidate() {
		drawStatistics = new DoubleSummaryStatistics();
		traversalStatistics = new DoubleSummaryStatistics();
	}

	public void repaint() {
		if (canvas != null) {
			canvas.repaint();
		}
	}
}

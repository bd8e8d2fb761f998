package unnamed;

import app.image.ComponentHandler;

/** A thing that owns resources kept for it (e.g. its OpenCL context). */
public interface Handle {

	// the user data of scene nodes a pick passes through
	String NO_PICK = "noPick";

	// the kinds of geometry a scene node's data is drawn as
	int POINTS = 1;

	ComponentHandler<?> getHandler();

	/** Gives back what the handle keeps; a handle that keeps nothing has nothing to give back. */
	default void release() {
	}

	/** Writes out what the handle holds back; a handle that holds nothing back has nothing to write. */
	default void flush() {
	}

	// the times (in seconds) the views took for their frames and their paints, measured by the renderer
	java.util.DoubleSummaryStatistics FRAME_STATISTICS = new java.util.DoubleSummaryStatistics();
	java.util.DoubleSummaryStatistics PAINT_STATISTICS = new java.util.DoubleSummaryStatistics();

	static java.util.DoubleSummaryStatistics getFrameStatistics() {
		return FRAME_STATISTICS;
	}

	static java.util.DoubleSummaryStatistics getPaintStatistics() {
		return PAINT_STATISTICS;
	}
}

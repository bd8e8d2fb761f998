package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import geom.Matrix4;

/** An element of the scene that the export reports list. */
public interface Drawable {

	String getName();

	/**
	 * Appends a line for each element below this one, indented by its depth; only attachments of the
	 * colours given are listed (null in the list stands for any colour).
	 */
	void appendReportLines(List<String> lines, int depth, Drawable root, ArrayList<Color> colors, Matrix4 matrix);

	/** Appends a line for each element below this one, indented by indent per level; hidden ones only with all. */
	void appendSummaryLines(List<String> lines, int depth, Drawable root, Matrix4 matrix, String indent, boolean all,
			boolean summary);
}

package unnamed;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

/**
 * Passes an image read's progress on to the tiling's task (PageTileRenderer.reportProgress): the read's percentage
 * takes the given share (range) of the task's progress, counted from where the tiling was when the read started.
 */
public class ReadProgressListener implements IIOReadProgressListener {

	private final PageTileRenderer renderer;
	private final float range;
	private final Task task;

	public ReadProgressListener(PageTileRenderer renderer, float range, Task task, boolean relative, ImageReader reader) {
		this.renderer = renderer;
		this.range = range;
		this.task = task;
	}

	@Override
	public void imageProgress(ImageReader source, float percentageDone) {
		renderer.reportProgress(task, true, renderer.progress, range * percentageDone, null);
	}

	@Override
	public void imageComplete(ImageReader source) {
		renderer.reportProgress(task, true, renderer.progress, range * 100, null);
	}

	@Override
	public void sequenceStarted(ImageReader source, int minIndex) {
	}

	@Override
	public void sequenceComplete(ImageReader source) {
	}

	@Override
	public void imageStarted(ImageReader source, int imageIndex) {
	}

	@Override
	public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {
	}

	@Override
	public void thumbnailProgress(ImageReader source, float percentageDone) {
	}

	@Override
	public void thumbnailComplete(ImageReader source) {
	}

	@Override
	public void readAborted(ImageReader source) {
	}
}

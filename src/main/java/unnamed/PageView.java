package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The paged view of a document ({@link Document3}'s photo file, one image per page) that {@link ToolBarPanel}
 * drives: the mode (1: the pages as they are, 2: in grey, as printed), the fit (1: whole page, 2: page width),
 * a fixed zoom (percent, 0: follow the fit), one or two pages side by side, continuous (all pages one after the
 * other) and the page shown.
 */
public class PageView extends JPanel {

	private Document3 document;
	private final List<BufferedImage> pages = new ArrayList<>();
	// the pages in grey, by index: made when first shown so
	private final java.util.Map<Integer, BufferedImage> greyPages = new java.util.HashMap<>();
	private int mode = 1;
	private int fit = 1;
	private int zoom;
	private boolean continuous;
	private boolean twoPages;
	private int page;

	public PageView() {
		setBackground(Color.DARK_GRAY);
	}

	public Document3 getDocument() {
		return document;
	}

	/** Shows the document (none for null) from its first page. */
	public void setDocument(Document3 document) {
		this.document = document;
		pages.clear();
		greyPages.clear();
		int count = document == null ? 0 : document.getPageCount();
		for (int i = 0; i < count; i++)
			pages.add(document.readPage(i));
		page = 0;
		refreshView();
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getFit() {
		return fit;
	}

	public void setFit(int fit) {
		this.fit = fit;
	}

	public int getZoom() {
		return zoom;
	}

	/** A fixed zoom in percent; 0 follows the fit. */
	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public boolean isContinuous() {
		return continuous;
	}

	public void setContinuous(boolean continuous) {
		this.continuous = continuous;
	}

	public boolean isTwoPages() {
		return twoPages;
	}

	public void setTwoPages(boolean twoPages) {
		this.twoPages = twoPages;
	}

	public int getPageCount() {
		return pages.size();
	}

	/** The first page shown (0-based). */
	public int getPage() {
		return page;
	}

	/** Goes to the page (0-based), kept within the document. */
	public void setPage(int page) {
		this.page = Math.max(0, Math.min(page, pages.size() - 1));
		refreshView();
	}

	/** The page (0-based) read from the document's file, null if it cannot be read. */
	public BufferedImage getPageImage(int index) {
		return index >= 0 && index < pages.size() ? pages.get(index) : null;
	}

	/** The pages on screen: all when continuous, else one or two from the current page. */
	public List<Integer> getShownPages() {
		List<Integer> shown = new ArrayList<>();
		int from = continuous ? 0 : page;
		int to = continuous ? pages.size() : Math.min(pages.size(), page + (twoPages ? 2 : 1));
		for (int i = from; i < to; i++)
			shown.add(i);
		return shown;
	}

	/** The scale the pages are drawn at: the zoom, else the fit of the first page shown in the view. */
	public double getScale() {
		if (zoom > 0)
			return zoom / 100.0;
		BufferedImage first = getPageImage(page);
		if (first == null || getWidth() <= 0 || getHeight() <= 0)
			return 1;
		int across = twoPages ? 2 : 1;
		double toWidth = getWidth() / (double) (first.getWidth() * across);
		return fit == 2 ? toWidth : Math.min(toWidth, getHeight() / (double) first.getHeight());
	}

	public void refreshView() {
		revalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		BufferedImage first = getPageImage(page);
		if (first == null)
			return new Dimension(400, 300);
		double scale = zoom > 0 ? zoom / 100.0 : 1;
		int rows = continuous ? (pages.size() + (twoPages ? 1 : 0)) / (twoPages ? 2 : 1) : 1;
		return new Dimension((int) (first.getWidth() * scale * (twoPages ? 2 : 1)), (int) (first.getHeight() * scale * rows));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		double scale = getScale();
		int x = 0, y = 0, rowHeight = 0, column = 0;
		for (int index : getShownPages()) {
			BufferedImage image = getPageImage(index);
			if (image == null)
				continue;
			if (mode == 2)
				image = greyPages.computeIfAbsent(index, i -> ImageUtils.toGray(getPageImage(i)));
			int w = (int) (image.getWidth() * scale), h = (int) (image.getHeight() * scale);
			g2.drawImage(image, x, y, w, h, null);
			rowHeight = Math.max(rowHeight, h);
			if (twoPages && column == 0) {
				x += w;
				column = 1;
			} else {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
				column = 0;
			}
		}
		g2.dispose();
	}
}

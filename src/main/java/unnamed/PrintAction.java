package unnamed;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/** Prints the document's pages, each fitted to the printer's page, after the print dialog. */
class PrintAction extends PageAction {

	PrintAction(ToolBarPanel toolBar, String name) {
		super(toolBar, name);
	}

	@Override
	void apply(PageView view) {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable((g, format, index) -> print(view, (Graphics2D) g, format, index));
		try {
			if (job.printDialog())
				job.print();
		} catch (PrinterException e) {
			Log.LOGGER.error(e.getMessage(), e);
		}
	}

	static int print(PageView view, Graphics2D g, PageFormat format, int index) {
		BufferedImage page = view.getPageImage(index);
		if (page == null)
			return Printable.NO_SUCH_PAGE;
		double scale = Math.min(format.getImageableWidth() / page.getWidth(), format.getImageableHeight() / page.getHeight());
		g.translate(format.getImageableX(), format.getImageableY());
		g.drawImage(page, 0, 0, (int) (page.getWidth() * scale), (int) (page.getHeight() * scale), null);
		return Printable.PAGE_EXISTS;
	}
}

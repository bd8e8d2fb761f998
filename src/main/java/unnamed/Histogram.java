/*
 * Builds one-dimensional histograms of counts over equal-width bins. The counts come from values,
 * gray levels of images, grid-selected tiles or saved text, and the class derives ranges, peaks
 * and pictures from them. Bin b stands for values that round to minValue + b·binWidth. The
 * double-array constructors and add feed values through addValue, which updates the bin, the
 * highest count, the total and the weighted sum that mean() divides. Static helpers return bare
 * 256-bin gray-level arrays and search such arrays. findPeaks smooths and thins local maxima into
 * a new histogram, and toLines and loadFrom use the decoded key table for a keyed text form.
 */
package unnamed;

import Registry2.Nullable2;

import app.image.Grid;
import geom.Size;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class Histogram {

	/**
	 * Position masks cycled over each chunk: the character at chunk offset i is XORed with the
	 * block key XORed with KEY_MASKS[i % 7].
	 */
	private static final int[] KEY_MASKS = { 4, 19, 86, 23, 59, 102, 94 };

	// Lookup keys of the text form, decoded from two XOR-masked blocks of length-prefixed chunks.
	private static final String[] keys = decodeKeys();

	private static final boolean enabled = false;

	private static final Color colorBlack = Color.BLACK;
	private static final Color colorGreen = Color.GREEN;

	private static final Stroke defaultStroke = new BasicStroke(1.0F);

	/**
	 * Count per bin; a null array means no bins, which getBinCount and getBin report as zero.
	 */
	private int[] bins;
	/**
	 * The bounds can move past the bin edges: with minValue 0 and binWidth 2, value -0.9 rounds to
	 * bin 0 and addValue lowers minValue to -0.9.
	 */
	private double minValue, maxValue, binWidth;
	private long total;
	private int maxCount;
	/**
	 * Sum of added values, or of count × bin value for preset counts, divided by total in mean().
	 */
	private double weightedSum;
	private PropertyBag[] binObjects;

	private static String[] decodeKeys() {
		String[] decoded = new String[17];
		// The first block fills slots from 0; its returned count is where the second block starts
		// writing, so the two blocks must run in this order.
		int count = decodeBlock("<0m\027\014\\}76\012<0m\027\014\\}76=\0050,n2P\011?,n\027\014\\}7x\0100,n\026\004T|:", 9, 86, decoded, 0);
		decodeBlock("NK\002Mn/\006]}\036G;\001\004\011TO\023ii.\015M\023\010TG\005|g7\026\\\011[G\005}o?\027Q\023\010TO\023ii.\015M\010TO\023|g7\026\\\004[G\005Y\011TO\023|g7\026\\\023\013NK\002Mn/\006]}\036G\011[G\005ii.\015M\023\010[G\005ii.\015M", 12, 61, decoded, count);
		return decoded;
	}

	// The first chunk's length is given separately; every following chunk is preceded by its length.
	private static int decodeBlock(String block, int firstLength, int key, String[] out, int count) {
		// The first chunk's length comes from the caller; after each chunk, the next char of the
		// block, read as a number, gives the following chunk's length.
		int length = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = block.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				// Mask index i restarts at 0 for every chunk, so the same mask sequence applies to
				// each chunk.
				chars[i] = (char) (chars[i] ^ (key ^ KEY_MASKS[i % KEY_MASKS.length]));
			}
			out[count++] = new String(chars).intern();
			pos += length;
			// Returning the next free slot lets a later call append after these entries.
			if (pos >= block.length())
				return count;
			length = block.charAt(pos);
			pos++;
		}
	}

	public int[] getBins() {
		return bins;
	}

	public double getMinValue() {
		return minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public double getBinWidth() {
		return binWidth;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public long getTotal() {
		return total;
	}

	public int getBinCount() {
		return (this.bins != null) ? this.bins.length : 0;
	}

	public int getBin(int index) {
		// Negative or too-large indexes read as an empty bin instead of throwing.
		return (this.bins == null || index < 0 || index >= this.bins.length) ? 0 : this.bins[index];
	}

	public double mean() {
		// A histogram with no counts reports a mean of 0 rather than dividing by zero.
		return (this.total == 0) ? 0.0 : weightedSum / total;
	}

	public Histogram() {
		// Unlike the other constructors, this one leaves bins null, so a histogram built this way
		// has zero bins until loadFrom fills it.
		reset();
	}

	/**
	 * weightedSum is not cleared here; callers that reuse the object, such as loadFrom, zero it
	 * themselves.
	 */
	public void reset() {
		binWidth = 0;
		minValue = 0;
		maxValue = 0;
		total = 0;
		bins = null;
		maxCount = 0;
		binObjects = null;
	}

	public Histogram(int binCount, double binWidth, double minValue) {
		this.binWidth = binWidth;
		this.minValue = minValue;
		// The upper bound is the far edge of the last bin: 10 bins of width 0.5 from 2 give
		// maxValue 7.
		this.maxValue = minValue + (this.binWidth) * binCount;
		this.total = 0;
		this.bins = new int[binCount];
		// Starting at Integer.MIN_VALUE lets the first addValue set the highest count; until then
		// getMaxCount returns that value.
		this.maxCount = Integer.MIN_VALUE;

		binObjects = new PropertyBag[binCount];
		for (int b = 0; b < binCount; b++) {
			binObjects[b] = new PropertyBag();
		}
	}

	public Histogram(int[] values, double binW, double minV) {
		// reset first so the fields keep their defaults when values is null.
		reset();
		this.binWidth = binW;
		this.minValue = minV;
		if (values != null) {
			int binCount = values.length;
			this.maxValue = minValue + (this.binWidth) * binCount;
			this.maxCount = Integer.MIN_VALUE;

			this.bins = new int[binCount];
			this.total = 0;

			for (int b = 0; b < binCount; b++) {
				this.bins[b] = values[b];
				if (this.bins[b] > this.maxCount)
					this.maxCount = this.bins[b];
				total += values[b];
				// Each count is weighted by its bin's value: counts {2, 3} from 10 with width 5
				// give total 5, weightedSum 2·10 + 3·15 = 65, and mean 13.
				weightedSum += values[b] * (this.minValue + b * this.binWidth);
			}

			binObjects = new PropertyBag[binCount];
			for (int b = 0; b < binCount; b++) {
				binObjects[b] = new PropertyBag();
			}
		}
	}

	public Histogram(int[] bins, double minVal, double maxVal, double binW, long totalCount, int maxCount) {
		// The array is stored as given, not copied, and total and maxCount are taken as given;
		// only weightedSum is recomputed from the counts.
		this.bins = bins;
		this.minValue = minVal;
		this.maxValue = maxVal;
		this.binWidth = binW;
		this.total = totalCount;
		this.maxCount = maxCount;
		this.weightedSum = 0;
		if (bins != null) {
			for (int b = 0; b < bins.length; b++) {
				weightedSum += bins[b] * (this.minValue + b * this.binWidth);
			}
			binObjects = new PropertyBag[bins.length];
			for (int b = 0; b < bins.length; b++) {
				binObjects[b] = new PropertyBag();
			}
		}
	}

	/**
	 * 256 gray-level bins of width 1; with no grid, the histogram stays empty with maxCount at
	 * Integer.MIN_VALUE.
	 */
	public Histogram(@Nullable2 Grid filterGrid, BufferedImage depImg, int axisId) {
		this.bins = new int[256];
		this.minValue = 0;
		this.maxValue = 255;
		this.binWidth = 1;
		this.total = 0;
		this.maxCount = Integer.MIN_VALUE;
		if (filterGrid == null)
			return;
		int gMinX = filterGrid.getWidth();
		int gMinY = filterGrid.getHeight();
		int tileW = depImg.getWidth();
		depImg.getHeight();

		for (int gx = 0; gx < gMinX; gx++) {
			for (int gy = 0; gy < gMinY; gy++) {
				// Only grid cells with a nonzero value are sampled; each such cell is mapped to a
				// pixel of the tile image through EquirectProjection.
				if (filterGrid.getValue(gx, gy) == 0)
					continue;
				Size tc = EquirectProjection.toTileCoords(gx, gy, 0, gMinX, axisId, tileW);
				int rgb = depImg.getRGB(tc.x, tc.y);
				Color c = new Color(rgb);
				int gray = ImageUtils.toGray(c.getRed(), c.getGreen(), c.getBlue());
				// Gray levels above 255 are counted in the top bin.
				if (gray >= 256)
					gray = 255;
				this.bins[gray] = this.bins[gray] + 1;
				if (this.bins[gray] > this.maxCount)
					this.maxCount = this.bins[gray];
				this.total = this.total + 1;
			}
		}
	}

	public Histogram(double[] values, short[] mask, int binCount) {
		// The infinite starting bounds let the first counted value set both; the mask, when given,
		// limits them to entries equal to 1.
		this.minValue = Double.POSITIVE_INFINITY;
		this.maxValue = Double.NEGATIVE_INFINITY;
		this.maxCount = Integer.MIN_VALUE;
		this.total = 0;
		this.bins = new int[binCount];
		if (mask == null) {
			for (int i = 0; i < values.length; i++) {
				if (values[i] < this.minValue)
					this.minValue = values[i];
				if (values[i] > this.maxValue)
					this.maxValue = values[i];
			}
		} else {
			for (int i = 0; i < values.length; i++) {
				if (mask[i] == 1) {
					if (values[i] < this.minValue)
						this.minValue = values[i];
					if (values[i] > this.maxValue)
						this.maxValue = values[i];
				}
			}
		}
		// Dividing the span by binCount - 1 puts the minimum in bin 0 and the maximum in the last
		// bin: min 0, max 10 and 11 bins give width 1, and value 10 rounds to bin 10.
		this.binWidth = (this.maxValue - this.minValue) / (binCount - 1);
		if (mask == null) {
			for (int i = 0; i < values.length; i++) {
				addValue(values[i]);
			}
			return;
		}
		for (int i = 0; i < values.length; i++) {
			if (mask[i] == 1)
				addValue(values[i]);
		}
	}

	public Histogram(double[] values, short[] mask, double histogramBinWidth) {
		this.binWidth = histogramBinWidth;

		this.minValue = Double.POSITIVE_INFINITY;
		this.maxValue = Double.NEGATIVE_INFINITY;
		this.maxCount = Integer.MIN_VALUE;
		this.total = 0;
		if (mask == null) {
			for (int i = 0; i < values.length; i++) {
				if (values[i] < this.minValue)
					this.minValue = values[i];
				if (values[i] > this.maxValue)
					this.maxValue = values[i];
			}
		} else {
			for (int i = 0; i < values.length; i++) {
				if (mask[i] == 1) {
					if (values[i] < this.minValue)
						this.minValue = values[i];
					if (values[i] > this.maxValue)
						this.maxValue = values[i];
				}
			}
		}

		// The bin count covers the span in whole widths plus one: min 0, max 4 and width 1 give 5
		// bins, with 4 landing in bin 4.
		this.bins = new int[1 + (int) ((this.maxValue - this.minValue) / this.binWidth)];
		if (mask == null) {
			for (int i = 0; i < values.length; i++) {
				addValue(values[i]);
			}
			return;
		}
		for (int i = 0; i < values.length; i++) {
			if (mask[i] == 1)
				addValue(values[i]);
		}
	}

	public Histogram(double[] values, short[] mask, int binCount, double histogramBinWidth, double min) {
		this.binWidth = histogramBinWidth;
		this.minValue = min;
		// Fixed bounds: values that round outside the binCount bins are dropped by addValue.
		this.maxValue = this.minValue + (this.binWidth) * binCount;
		this.total = 0;
		this.bins = new int[binCount];
		this.maxCount = Integer.MIN_VALUE;

		if (mask == null) {
			for (int i = 0; i < values.length; i++) {
				addValue(values[i]);
			}
			return;
		}
		for (int i = 0; i < values.length; i++) {
			if (mask[i] == 1)
				addValue(values[i]);
		}
	}

	public int addValue(double value) {
		// Rounding centres bin b on minValue + b·binWidth: with min 0 and width 2, value 2.9 gives
		// 1.45, so bin 1, and value 3.1 gives bin 2.
		int index = (int) Math.round((value - minValue) / binWidth);
		// Out-of-range values change nothing, but their index is still returned, so callers can
		// see a negative or too-large result.
		if (index >= 0 && index < bins.length) {
			this.bins[index] = this.bins[index] + 1;
			if (this.bins[index] > this.maxCount)
				this.maxCount = this.bins[index];
			if (value < minValue)
				minValue = value;
			if (value > maxValue)
				maxValue = value;
			weightedSum += value;
			this.total = this.total + 1;
		}
		return index;
	}

	/**
	 * Trims low and high bins whose running sums stay below threshRatio of the total, then widens
	 * the pair to at least minRange bins. For {1, 1, 10, 1, 1} and ratio 0.1, the threshold is
	 * 1.4, so only bin 0 fits at the low end and only bin 4 at the high end, giving {0, 4}.
	 */
	public static int[] findCenteredRange(int[] hist, double threshRatio, int minRange) {
		int minBin = 0;
		int maxBin = hist.length - 1;

		int totalPx = 0;
		for (int i = 0; i < hist.length; i++) {
			totalPx += hist[i];
		}
		double thresh = threshRatio * totalPx;
		int sum = 0;
		for (int i = 0; i < hist.length && sum + hist[i] < thresh; i++) {
			sum += hist[i];
			// minBin ends at the last bin whose addition kept the sum under the threshold, or
			// stays 0 when bin 0 alone reaches it.
			minBin = i;
		}
		sum = 0;
		for (int i = hist.length - 1; i >= 0 && sum + hist[i] < thresh; i--) {
			sum += hist[i];
			maxBin = i;
		}
		// The range is widened downward from maxBin; when that would pass 0, it is anchored at 0
		// and spans 0 to minRange instead.
		if (maxBin - minBin < minRange) {
			minBin = maxBin - minRange;
			if (minBin < 0) {
				minBin = 0;
				maxBin = minRange;
			}
		}
		return new int[] { minBin, maxBin };
	}

	public static int[] fromImage(BufferedImage image2d) {
		int[] hist = new int[256];

		for (int x = 0; x < image2d.getWidth(); x++)
			for (int y = 0; y < image2d.getHeight(); y++) {
				int argb = image2d.getRGB(x, y);
				Color c = new Color(argb);
				int gray = ImageUtils.toGray(c.getRed(), c.getGreen(), c.getBlue());
				if (gray < 256)
					hist[gray] += 1;
				else
					hist[255] += 1;
			}
		return hist;
	}

	public static int[] fromImageRegion(BufferedImage image, int minX, int minY, int width, int height) {
		int[] hist = new int[256];
		// Region coordinates outside the image are skipped, so the region may overhang any edge.
		for (int x = minX; x < minX + width; x++) {
			if (x < 0 || x >= image.getWidth())
				continue;
			for (int y = minY; y < minY + height; y++) {
				if (y < 0 || y >= image.getHeight())
					continue;
				int argb = image.getRGB(x, y);
				Color c = new Color(argb);
				int gray = ImageUtils.toGray(c.getRed(), c.getGreen(), c.getBlue());
				if (gray < 256)
					hist[gray] += 1;
				else
					hist[255] += 1;
			}
		}
		return hist;
	}

	public static int[] fromBytes(byte[] image1d, int w, int h, boolean ignoreZeroValues) {
		int[] hist = new int[256];
		// Only the first w·h bytes are read.
		for (int i = 0, n = w * h; i < n; i++) {
			// Subtracting (byte) 0x80, which is -128, shifts signed bytes into 0 to 255: byte 0
			// becomes 128 and byte -128 becomes 0.
			int v = image1d[i] - ((byte) 0x80);
			if (v >= 256)
				v = 255;
			// With ignoreZeroValues, bytes that map to level 0 are not counted.
			if (v != 0 || !ignoreZeroValues)
				hist[v] += 1;
		}
		return hist;
	}

	public static int[] fromColorSamples(List<Sample> list) {
		int[] hist = new int[256];
		for (Sample s : list) {
			int rgb = s.getRgb();
			Color c = new Color(rgb);
			int gray = ImageUtils.toGray(c.getRed(), c.getGreen(), c.getBlue());
			if (gray < 256)
				hist[gray] += 1;
			else
				hist[255] += 1;
		}
		return hist;
	}

	public static int[] fromRgbList(List<Integer> list) {
		int[] hist = new int[256];
		for (int rgb : list) {
			Color c = new Color(rgb);
			int gray = ImageUtils.toGray(c.getRed(), c.getGreen(), c.getBlue());
			if (gray < 256)
				hist[gray] += 1;
			else
				hist[255] += 1;
		}
		return hist;
	}

	public static int[] fromValueList(List<Integer> list) {
		int[] hist = new int[256];
		for (Integer v : list) {
			// Only values below 255 are counted; 255 and above are left out.
			if (v < 255)
				hist[v]++;
		}
		return hist;
	}

	public void drawChart(double minVal, double maxVal, int chartSize, String fileName, Color bgColor,
			Color barColor, boolean fill, Stroke stroke) {
		double histWidth = binWidth;
		// The tallest bin is scaled to 80% of the image height.
		int maxVal2 = 0;
		for (int i = 0; i < bins.length; i++) {
			if (bins[i] > maxVal2)
				maxVal2 = bins[i];
		}
		int imageWidth = chartSize;
		int imageHeight = chartSize;
		int barMaxHeight = (int) (0.8f * imageHeight);
		BufferedImage chart = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = chart.createGraphics();
		g.setColor(bgColor);
		g.fillRect(0, 0, chart.getWidth(), chart.getHeight());
		int[] cxs = new int[bins.length + 2];
		int[] cys = new int[bins.length + 2];
		double valueRange = maxVal - minVal;
		// Positions map the value range minVal to maxVal onto the image width; the outline starts
		// at the baseline under minValue.
		double binPixels = histWidth * imageWidth / valueRange;
		double cx = (minValue - minVal) * imageWidth / valueRange;
		cxs[0] = (int) cx;
		cys[0] = imageHeight - 1;
		for (int b = 0; b < bins.length; b++) {
			// Each bin advances by imageWidth / valueRange pixels; with the range of bins.length
			// used by saveChart, that is imageWidth / bins.length per bin.
			cx += imageWidth / valueRange;
			cxs[b + 1] = (int) cx;
			cys[b + 1] = imageHeight - 1 - (int) ((float) barMaxHeight * bins[b] / maxVal2);
		}
		// The last point returns to the baseline so that a filled polygon closes along the bottom.
		cxs[bins.length + 1] = (int) cx;
		cys[bins.length + 1] = imageHeight - 1;

		g.setColor(barColor);
		if (!fill) {
			g.setStroke(stroke);
			for (int i = 0; i < cxs.length - 1; i++) {
				g.drawLine(cxs[i], cys[i], cxs[i + 1], cys[i + 1]);
			}
		} else {
			g.fillPolygon(new Polygon(cxs, cys, cxs.length));
		}
		g.dispose();
		// The image is written as JPG by ImageUtils.
		ImageUtils.save(chart, fileName, ImageFormat.JPG);
	}

	public void saveChart(int imageSize, String savePath)
	{
		drawChart(minValue, minValue + bins.length, imageSize, savePath, colorBlack, colorGreen, false, defaultStroke);
	}
	
	public void saveChartAuto(String savePath)
	{
		// One pixel per bin: the image is as wide and as tall as the bin count.
		int imageSize = bins.length;
		drawChart(minValue, minValue + bins.length, imageSize, savePath, colorBlack, colorGreen, false, defaultStroke);
	}
	
	/**
	 * Box sum, not average, over kernelSize neighbours: kernel 3 on {2, 4, 6} gives {6, 12, 10},
	 * since missing neighbours at the ends are skipped. With an even kernel, the window leans
	 * left: kernel 4 covers b-2 to b+1.
	 */
	private Histogram smooth(int kernelSize) {
		int binCount = bins.length;
		int halfSize = kernelSize / 2;
		int[] sbins = new int[binCount];
		int sSum = 0;
		int sMax = Integer.MIN_VALUE;
		for (int b = 0; b < binCount; b++) {
			int bSum = 0;
			for (int k = 0; k < kernelSize; k++) {
				int bIndex = b - halfSize + k;
				if (bIndex < 0 || bIndex >= binCount)
					continue;
				bSum += bins[bIndex];
			}

			sbins[b] = bSum;
			if (bSum > sMax)
				sMax = bSum;
			sSum += bSum;
		}
		return new Histogram(sbins, this.minValue, this.maxValue, this.binWidth, sSum, sMax);
	}

	/**
	 * Returns a histogram holding, at each kept peak, its smoothed sum and zero elsewhere. Peaks
	 * are taken from the smoothed bins, optionally filtered by stdMax times the smoothed maximum,
	 * and thinned so that no two kept peaks lie within half a kernel of each other.
	 */
	public Histogram findPeaks(int kernelSize, boolean use_full_max, double stdMax) {
		Histogram smoothed_hist = smooth(kernelSize);
		int[] smoothed_bins = smoothed_hist.getBins();
		int sMax = smoothed_hist.getMaxCount();
		int halfKernelSize = kernelSize / 2;
		int peakCount = 0;
		int maxPeakVal = Integer.MIN_VALUE;

		int binCount = bins.length;
		int[] peak_bins = new int[binCount];
		boolean[] del_peak = new boolean[binCount];

		for (int b = 0; b < binCount; b++) {
			// Only bins with a raw count can be peaks; the b == 0 test reads bin 1, so at least
			// two bins are needed.
			if (bins[b] <= 0)
				continue;
			// Ties count as peaks inside the range and at bin 0, but the last bin must be strictly
			// higher than its neighbour.
			boolean isPeak = (b == 0) ? smoothed_bins[1] <= smoothed_bins[0]
					: (b == binCount - 1) ? smoothed_bins[b - 1] < smoothed_bins[b]
							: smoothed_bins[b - 1] <= smoothed_bins[b]
									&& smoothed_bins[b + 1] <= smoothed_bins[b];
			if (isPeak) {
				peak_bins[b] = smoothed_bins[b];
				del_peak[b] = true;
				if (peak_bins[b] > maxPeakVal)
					maxPeakVal = peak_bins[b];
				peakCount++;
			}
		}

		if (use_full_max) {
			// With stdMax 0.3 and a smoothed maximum of 50, peaks of 15 or less are dropped.
			int stdThresh = (int) (stdMax * sMax);
			for (int b = 0; b < del_peak.length; b++) {
				if (del_peak[b] && (smoothed_bins[b] <= stdThresh)) {
					peak_bins[b] = 0;
					del_peak[b] = false;
				}
			}
		}

		// peak values in descending order, with their bin indices
		List<Integer> sorted = new ArrayList<Integer>();
		List<Integer> indices = new ArrayList<Integer>();
		for (int b = 0; b < del_peak.length; b++) {
			if (!del_peak[b])
				continue;
			int val = smoothed_bins[b];
			int index = -1;
			int i = 0;
			for (Integer v : sorted) {
				// The strict test inserts a value after equal ones, so among equal peaks the lower
				// bin comes first and wins.
				if (val > v) {
					index = i;
					break;
				}
				i++;
			}
			if (index == -1) {
				sorted.add(val);
				indices.add(b);
			} else {
				sorted.add(index, val);
				indices.add(index, b);
			}
		}
		// starting with the highest peak, drop weaker peaks within half a kernel of a kept one
		boolean[] dc_peak = new boolean[binCount];
		for (int i = 0; i < dc_peak.length; i++)
			dc_peak[i] = false;
		for (int i = 0; i < sorted.size(); i++) {
			int val = sorted.get(i);
			int b = indices.get(i);
			// Every listed peak, in descending order, clears unconfirmed neighbours within
			// halfKernelSize; peaks already confirmed by a higher peak are kept.
			for (int j = -halfKernelSize; j <= halfKernelSize; j++) {
				if (j == 0)
					continue;
				int nb = b + j;
				if (nb >= 0 && nb < peak_bins.length && !dc_peak[nb])
					del_peak[nb] = false;
			}
			if (del_peak[b])
				dc_peak[b] = true;
		}

		int sSum = 0;
		int peakMax = Integer.MIN_VALUE;
		// A local array that shadows the field; the field's counts are not changed.
		int[] bins = new int[binCount];
		for (int b = 0; b < peak_bins.length; b++) {
			int bVal = (del_peak[b]) ? peak_bins[b] : 0;
			bins[b] = bVal;
			sSum += bVal;
			if (bVal > peakMax)
				peakMax = bVal;
		}
		Histogram peaks_hist = new Histogram(bins, this.minValue, this.maxValue, this.binWidth, sSum, peakMax);

		return peaks_hist;
	}

	public static Histogram fromText(String text) {
		Histogram h = new Histogram();
		h.loadFrom(text);
		return h;
	}

	public void loadFrom(String text) {
		// reset before parsing so that fields missing from the text keep their defaults.
		reset();
		weightedSum = 0;
		int binCount = 0;
		String binStr = "";
		String[] lines = text.split("\n");
		for (int i = 0; i < lines.length; i++) {
			// Each line is split by the separator key into a key and a value; a line without
			// exactly one separator yields an empty value, which fails to parse if its key is a
			// known one.
			String[] data = lines[i].split(keys[6]);
			String valKey = data[0];
			String valStr = (data.length == 2) ? data[1] : "";
			if (valKey.equals(keys[8]))
				minValue = Double.parseDouble(valStr.trim());
			else if (valKey.equals(keys[11]))
				maxValue = Double.parseDouble(valStr.trim());
			else if (valKey.equals(keys[4]))
				binWidth = Double.parseDouble(valStr.trim());
			else if (valKey.equals(keys[16]))
				binCount = Integer.parseInt(valStr.trim());
			else if (valKey.equals(keys[0]))
				total = Long.parseLong(valStr.trim());
			else if (valKey.equals(keys[14]))
				weightedSum = Double.parseDouble(valStr.trim());
			else if (valKey.equals(keys[10]))
				maxCount = Integer.parseInt(valStr.trim());
			else if (valKey.equals(keys[12]))
				binStr = valStr.trim();
		}
		// Bins are allocated only for a positive bin count; otherwise bins stays null from reset.
		if (binCount > 0) {
			bins = new int[binCount];
			if (!CollectionUtils.isBlank(binStr)) {
				String[] binStrs = binStr.split("");
				for (int i = 0; i < binStrs.length; i++) {
					bins[i] = Integer.parseInt(binStrs[i].trim());
				}
			}
			binObjects = new PropertyBag[binCount];
		}
	}

	public List<String> toLines() {
		int c = bins.length;
		List<String> lines = new ArrayList<String>();
		// Each line is a table key followed directly by the value; the bin count comes first, and
		// the counts come last.
		lines.add(keys[15] + c);
		lines.add(keys[3] + minValue);
		lines.add(keys[13] + maxValue);
		lines.add(keys[9] + binWidth);
		lines.add(keys[1] + total);
		lines.add(keys[5] + weightedSum);
		lines.add(keys[7] + maxCount);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < c; i++) {
			sb.append(bins[i]);
			if (i < c - 1)
				sb.append("");
		}
		lines.add(keys[2] + sb.toString());
		return lines;
	}

	public int closestToMiddle(int minCount) {
		int binCount = getBinCount();
		int middleBin = binCount / 2;
		// Searches outward from the middle bin toward each end for the first bin above minCount.
		// If none is found, the search falls back to the side's highest positive count above the
		// middle's own, or to the middle.
		int maxBin = searchPeak(getBins(), middleBin, binCount - 1, binCount, middleBin, true, minCount);
		int minBin = searchPeak(getBins(), middleBin, 0, binCount, middleBin, true, minCount);
		int maxDist = Math.abs(maxBin - middleBin);
		int minDist = Math.abs(minBin - middleBin);
		// Ties go to the lower side.
		return (maxDist < minDist) ? maxBin : minBin;
	}

	public static int findNonZeroNear(int[] hist, int startIndex, int offset, int length, int minVal) {
		// The window spans offset bins on each side of startIndex, clamped to 0 and length - 1;
		// the first bin above both 0 and minVal from the low end wins, else -1.
		int minIndex = Math.max(startIndex - 1 * offset, 0);
		int maxIndex = Math.min(startIndex + 1 * offset, length - 1);
		for (int i = minIndex; i <= maxIndex; i++) {
			int val = hist[i];
			if (val > 0 && val > minVal)
				return i;
		}
		return -1;
	}

	public static int searchPeak(int[] bins, int middleBin, int dstBin, int length, int maxBinIn,
			boolean useBinValue, int minVal) {
		// Walks from middleBin to dstBin inclusive, skipping indexes outside 0 to length - 1. With
		// useBinValue, the first positive bin above minVal is returned. Otherwise, the highest
		// positive bin seen is returned, the nearer one on ties.
		int direction = (dstBin < middleBin) ? -1 : 1;
		int maxBin = maxBinIn;
		// With maxBinIn -1, any positive bin can become the maximum.
		int maxVal = (maxBin != -1) ? bins[maxBin] : Integer.MIN_VALUE;
		for (int bi = 0; bi <= Math.abs(dstBin - middleBin); bi++) {
			int tBin = middleBin + direction * bi;
			if (tBin < 0 || tBin >= length)
				continue;
			int tVal = bins[tBin];
			if (tVal > 0) {
				if (useBinValue && tVal > minVal)
					return tBin;
				if (tVal > maxVal) {
					maxBin = tBin;
					maxVal = tVal;
				}
			}
		}
		return maxBin;
	}

	// ---- the bins as a list of counts (the pipe fits count their points by height)

	/** Counts the value in its bin: {@link #addValue}. */
	public int add(double value) {
		return addValue(value);
	}

	/** The count of the bin. */
	public int get(int index) {
		return getBin(index);
	}

	/** The count of bins. */
	public int size() {
		return getBinCount();
	}

	/**
	 * The histogram drawn as bars in an image of the width (the height a third of it, at least the scale's
	 * multiple of bins): the counts on a linear scale, or with points set on a square-root scale; spikes
	 * (0 to 1) cuts the bars above that share of the highest; the bins from the first to the last index shown
	 * (the last bounded by the bin count); with a legend, the total written in the corner.
	 */
	public java.awt.image.BufferedImage createImage(int width, java.awt.Color color, boolean points, int scale,
			double spikes, long first, long last, boolean legend) {
		// For example, width 300 and scale 64 give a height of 100.
		int height = Math.max(width / 3, scale);
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height,
				java.awt.image.BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, width, height);
		// The bins shown end at max(first, last), bounded by the bin count; for 100 bins, first 10
		// and last 50 show bins 10 to 49 as 40 bars of width/40 pixels.
		int count = bins == null ? 0 : (int) Math.min(bins.length, Math.max(first, last));
		int from = (int) Math.max(0, Math.min(first, count));
		if (count > from) {
			double top = 0;
			for (int i = from; i < count; i++) {
				top = Math.max(top, points ? Math.sqrt(bins[i]) : bins[i]);
			}
			if (spikes > 0 && spikes < 1) {
				// Lowering the top clips the highest bars: with spikes 0.2, any bar above 80% of
				// the peak is drawn at full height.
				top *= 1 - spikes;
			}
			double barWidth = width / (double) (count - from);
			g.setColor(color != null ? color : java.awt.Color.DARK_GRAY);
			// When every shown bin is zero, top stays 0 and no bars are drawn, avoiding division
			// by zero.
			for (int i = from; i < count && top > 0; i++) {
				double value = Math.min(top, points ? Math.sqrt(bins[i]) : bins[i]);
				// Bars rise from the bottom edge, with the top value reaching height - 1 pixels.
				int bar = (int) Math.round(value / top * (height - 1));
				g.fillRect((int) ((i - from) * barWidth), height - bar, (int) Math.ceil(barWidth), bar);
			}
		}
		if (legend) {
			g.setColor(java.awt.Color.BLACK);
			g.drawString(String.valueOf(total), 2, 12);
		}
		g.dispose();
		return image;
	}
}

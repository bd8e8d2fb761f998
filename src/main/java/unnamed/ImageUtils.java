package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** Reading, writing and simple processing of BufferedImages. */
public class ImageUtils {

	protected ImageUtils() {
	}

	/** Loads the OpenCV native library. */
	public static void init() {
		nu.pattern.OpenCV.loadLocally();
	}

	/* reading */

	/** @return the image, or null when the file cannot be read as one */
	public static BufferedImage read(final File file) {
		try {
			return ImageIO.read(file);
		} catch (IOException e) {
			Log.logger.error("Cannot read image " + file + ": " + e.getMessage());
			return null;
		}
	}

	public static BufferedImage load(final String path) {
		return read(new File(path));
	}

	/** @return the image the stream holds; an IOException when no reader knows its data */
	public static BufferedImage readImage(final InputStream stream) throws IOException {
		BufferedImage image = ImageIO.read(stream);
		if (image == null)
			throw new IOException("No image in the data");
		return image;
	}

	/** @return the image size read from the file's header, or null when no reader knows the file */
	public static Dimension readSize(final File file) {
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			if (in == null)
				return null;
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext())
				return null;
			ImageReader reader = readers.next();
			try {
				reader.setInput(in);
				return new Dimension(reader.getWidth(0), reader.getHeight(0));
			} finally {
				reader.dispose();
			}
		} catch (IOException e) {
			Log.logger.error("Cannot read image size of " + file + ": " + e.getMessage());
			return null;
		}
	}

	public static Dimension getImageSize(final File file) {
		return readSize(file);
	}

	/* writing */

	/** @return true when the image was written */
	public static boolean write(final BufferedImage image, final File file, final ImageFormat format) {
		BufferedImage out = image;
		// the JPEG writer takes no alpha channel
		if (format == ImageFormat.JPG && image.getColorModel().hasAlpha())
			out = convert(image, BufferedImage.TYPE_INT_RGB);
		try {
			return ImageIO.write(out, format.ioName(), file);
		} catch (IOException e) {
			Log.logger.error("Cannot write image " + file + ": " + e.getMessage());
			return false;
		}
	}

	public static boolean write(final BufferedImage image, final String path, final ImageFormat format) {
		return write(image, new File(path), format);
	}

	public static boolean writeImage(final BufferedImage image, final File file, final ImageFormat format) {
		return write(image, file, format);
	}

	public static boolean writeImage(final BufferedImage image, final Path path, final ImageFormat format) {
		return write(image, path.toFile(), format);
	}

	public static boolean save(final BufferedImage image, final File file, final ImageFormat format) {
		return write(image, file, format);
	}

	public static boolean save(final BufferedImage image, final String path, final ImageFormat format) {
		return write(image, new File(path), format);
	}

	public static boolean saveImage(final BufferedImage image, final String path, final ImageFormat format) {
		return write(image, new File(path), format);
	}

	/** Writes in the format the name's extension gives; a name with none of them gets ".png". */
	public static boolean save(final BufferedImage image, final String path) {
		File file = new File(path);
		ImageFormat format = ImageFormat.fromFile(file);
		if (!format.accepts(file))
			file = new File(path + format.getExtension());
		return write(image, file, format);
	}

	/* conversion */

	/** @return a copy of the image in the given BufferedImage type */
	private static BufferedImage convert(final BufferedImage image, final int type) {
		BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), type);
		Graphics2D g = result.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return result;
	}

	/** @return the image as TYPE_INT_ARGB */
	public static BufferedImage convert(final BufferedImage image) {
		return convert(image, BufferedImage.TYPE_INT_ARGB);
	}

	public static BufferedImage toRgba(final BufferedImage image) {
		return convert(image);
	}

	/** @return the image with int ARGB pixels, the image itself when it has them */
	public static BufferedImage toIntImage(final BufferedImage image) {
		return image.getType() == BufferedImage.TYPE_INT_ARGB ? image : convert(image);
	}

	/** @return a gray (TYPE_BYTE_GRAY) copy of the image */
	public static BufferedImage toGray(final BufferedImage image) {
		return convert(image, BufferedImage.TYPE_BYTE_GRAY);
	}

	/** @return the gray level 0..255 of a colour */
	public static int toGray(final int r, final int g, final int b) {
		return (int) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
	}

	/** @return the luminance 0..255 of an RGB pixel */
	public static double luminance(final int rgb) {
		return 0.299 * ((rgb >> 16) & 0xFF) + 0.587 * ((rgb >> 8) & 0xFF) + 0.114 * (rgb & 0xFF);
	}

	public static int alphaFor(final Color color) {
		return color.getAlpha();
	}

	/** @return blue (0) over green and yellow to red (1) */
	public static Color heatColor(final double value) {
		double t = Math.max(0.0, Math.min(1.0, value));
		return Color.getHSBColor((float) ((1.0 - t) * 2.0 / 3.0), 1f, 1f);
	}

	/* geometry */

	/** @return the region of the image; it shares the image's pixels */
	public static BufferedImage crop(final BufferedImage image, final int x, final int y, final int width, final int height) {
		return image.getSubimage(x, y, width, height);
	}

	/** @return a copy with pixels of its own */
	public static BufferedImage copyImage(final BufferedImage image) {
		ColorModel cm = image.getColorModel();
		WritableRaster raster = image.getRaster().createCompatibleWritableRaster(image.getWidth(), image.getHeight());
		image.copyData(raster);
		return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
	}

	/** @return the pixels of the whole image in the form of its raster's data elements */
	public static Object getPixels(final BufferedImage image) {
		return image.getRaster().getDataElements(0, 0, image.getWidth(), image.getHeight(), null);
	}

	private static int typeOf(final BufferedImage image) {
		return image.getType() != BufferedImage.TYPE_CUSTOM ? image.getType() : BufferedImage.TYPE_INT_ARGB;
	}

	/** @return the image drawn at the given size with bilinear interpolation */
	public static BufferedImage resize(final BufferedImage image, final int width, final int height) {
		return resizeWithBorder(image, width, height, 0);
	}

	public static BufferedImage scale(final BufferedImage image, final int width, final int height) {
		return resize(image, width, height);
	}

	/** @return the image drawn into a width x height image, leaving a border of the given pixels around it */
	public static BufferedImage resizeWithBorder(final BufferedImage image, final int width, final int height, final int border) {
		BufferedImage result = new BufferedImage(width, height, typeOf(image));
		Graphics2D g = result.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, border, border, width - 2 * border, height - 2 * border, null);
		g.dispose();
		return result;
	}

	/** @param hints an Image.SCALE_* algorithm */
	public static BufferedImage scaleImage(final BufferedImage image, final int width, final int height, final int hints) {
		Image scaled = image.getScaledInstance(width, height, hints);
		BufferedImage result = new BufferedImage(width, height, typeOf(image));
		Graphics2D g = result.createGraphics();
		g.drawImage(scaled, 0, 0, null);
		g.dispose();
		return result;
	}

	/* filters */

	/** @return the image (in gray when asked) blurred by a box of the given radius */
	public static BufferedImage blur(final BufferedImage image, final int radius, final boolean gray) {
		BufferedImage source = gray ? toGray(image) : image;
		int size = 2 * radius + 1;
		float[] weights = new float[size * size];
		Arrays.fill(weights, 1f / weights.length);
		return new ConvolveOp(new Kernel(size, size, weights), ConvolveOp.EDGE_NO_OP, null).filter(source, null);
	}

	/** @return the pixel with each colour channel stretched from the level range {low, high} to 0..255 */
	public static int applyMask(final int rgb, final int[] range) {
		double factor = 255.0 / (range[1] - range[0]);
		int result = rgb & 0xFF000000;
		for (int shift = 16; shift >= 0; shift -= 8) {
			int c = (int) ((((rgb >> shift) & 0xFF) - range[0]) * factor);
			result |= Math.max(0, Math.min(255, c)) << shift;
		}
		return result;
	}

	/** Stretches the levels of the image, in place, from the range {low, high} to 0..255. */
	public static void applyMask(final BufferedImage image, final int[] range) {
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				image.setRGB(x, y, applyMask(image.getRGB(x, y), range));
	}

	/** Spreads the image's histogram, in place, from the range {low, high} over 0..255. */
	public static void drawHistogram(final BufferedImage image, final int[] range) {
		applyMask(image, range);
	}
}

package unnamed;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import geom.Matrix2;
import geom.Quaternion;
import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProjectFile {
	static final ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;

	static int sampleSize = 1000;
	public static boolean appendSuffix = false;

	public String title = strings[32];
	File file = null;

	public long countSamples() {
		if (pages == null || pages.size() <= 0)
			return -1;

		long sampleCount = 0;
		for (Dataset container : pages.values())
			sampleCount += container.sampleCount;

		return sampleCount;
	}

	public static float parseFloat(String text, String name, boolean showWarning) {
		float result = 0;
		try {
			result = Float.parseFloat(text);
		} catch (NumberFormatException ex) {
			if (showWarning) {
				String details = "";
				if (text != null)
					details = strings[30] + text + "";
				if (name != null && !name.equals(""))
					Log.logger.warn(strings[47] + name + details);
				else
					Log.logger.warn(strings[28] + details);
			}
		}

		return result;
	}

	public static double parseDouble(String text, String name, boolean showWarning) {
		double result = 0;
		try {
			result = Double.parseDouble(text);
		} catch (NumberFormatException ex) {
			if (showWarning) {
				String details = "";
				if (text != null)
					details = strings[63] + text + "";
				if (name != null && !name.equals(""))
					Log.logger.warn(strings[59] + name + details);
				else
					Log.logger.warn(strings[7] + details);
			}
		}

		return result;
	}

	public static int parseInt(String text, String name, boolean showWarning) {
		int result = 0;
		try {
			result = Integer.parseInt(text);
		} catch (NumberFormatException ex) {
			if (showWarning) {
				String details = "";
				if (text != null)
					details = strings[30] + text + "";
				if (name != null && !name.equals(""))
					Log.logger.warn(strings[51] + name + details);
				else
					Log.logger.warn(strings[57] + details);
			}
		}

		return result;
	}

	public static long parseLong(String text, String name, boolean showWarning) {
		long result = 0;
		try {
			result = Long.parseLong(text);
		} catch (NumberFormatException ex) {
			if (showWarning) {
				String details = "";
				if (text != null)
					details = strings[30] + text + "";
				if (name != null && !name.equals(""))
					Log.logger.warn(strings[66] + name + details);
				else
					Log.logger.warn(strings[60] + details);
			}
		}

		return result;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	private Map<String, Dataset> containers = new TreeMap<>();
	private Map<String, SpriteSheetConfig> pages = new TreeMap<>();

	private SpriteSheetConfig firstPage;

	public Collection<SpriteSheetConfig> getPages() {
		return pages.values();
	}

	public SpriteSheetConfig getPage(String key) {
		if (pages.containsKey(key))
			return pages.get(key);
		return firstPage;
	}

	FileInfo info;

	private ProjectFile(File file) {
		this.setFile(file);
	}

	private static long lowBitsMask(int num) {
		int value = 0;
		for (int bit = 0; bit < num; bit++) {
			value |= 1 << bit;
		}
		return value;
	}

	private void loadHeader() throws FileNotFoundException, IOException {
		this.info = DocumentLoader.load(this.getFile());
	}

	private String loadDocument(boolean buildPacking) throws FileNotFoundException, IOException {

		byte[] docData = DocumentLoader.load(this.getFile(), info);
		String text = null;

		if (buildPacking) {
			text = new String(docData);
			final String baseName = FilenameUtils.getBaseName(this.file.getName());

			final File docFile = this.file.toPath().getParent().resolve(baseName + strings[45]).toFile();

			try {
				if (!docFile.exists())
					docFile.createNewFile();
			} catch (IOException e1) {
				Log.logger.debug(Log.trace(e1));
			}

			try (PrintWriter stdwriter = new PrintWriter(docFile);) {
				stdwriter.println(text);
			} catch (FileNotFoundException e) {
				Log.logger.debug(Log.trace(e));
			}
		}

		Document doc = DocumentLoader.parse(docData);

		if (doc == null)
			return null;

		doc.getDocumentElement().normalize();

		Element root = doc.getDocumentElement();

		Element shader = (Element) root.getElementsByTagName(strings[37]).item(0);

		try {
			Element container = (Element) shader.getElementsByTagName(strings[16]).item(0);
			if (container != null) {
				Element datasetContainer = (Element) container.getElementsByTagName(strings[2]).item(0);

				Element datasetContainerDst = (Element) datasetContainer.getElementsByTagName(strings[18]).item(0);

				Dataset res = new Dataset(this, datasetContainerDst);
				containers.put(strings[48], res);
			}

			Element boundsConfig = (Element) shader.getElementsByTagName(strings[69]).item(0);
			if (boundsConfig != null) {
				bounds = new Bounds2();

				double x0 = 0;
				double x1 = 0;

				double y0 = 0;
				double y1 = 0;

				double z0 = 0;
				double z1 = 0;

				NodeList childNodes = boundsConfig.getChildNodes();

				for (int i = 0; i < childNodes.getLength(); i++) {
					Node n = childNodes.item(i);
					if (n instanceof Element element) {

						XmlNumericField xmlNumericField = new XmlNumericField(element);

						String nodeName = n.getNodeName();
						if (nodeName.equals(strings[41]))
							x0 = xmlNumericField.getValue().doubleValue();
						else if (nodeName.equals(strings[19]))
							x1 = xmlNumericField.getValue().doubleValue();
						else if (nodeName.equals(strings[58]))
							y0 = xmlNumericField.getValue().doubleValue();
						else if (nodeName.equals(strings[10]))
							y1 = xmlNumericField.getValue().doubleValue();
						else if (nodeName.equals(strings[39]))
							z0 = xmlNumericField.getValue().doubleValue();
						else if (nodeName.equals(strings[62]))
							z1 = xmlNumericField.getValue().doubleValue();
					}
				}

				bounds.extend(x0, y0, z0);
				bounds.extend(x1, y1, z1);
			}

			NodeList uniScrolls = shader.getElementsByTagName(strings[34]);
			for (int i = 0; i < uniScrolls.getLength(); i++) {
				Node node = uniScrolls.item(i);
				if (node instanceof Element uniScrollContainer) {
					String scaleStr = "";
					NodeList scaleNodes = uniScrollContainer.getElementsByTagName(strings[52]);
					if (scaleNodes != null && scaleNodes.getLength() > 0) {
						scaleStr = scaleNodes.item(0).getTextContent();

						while (scaleStr.startsWith("0")) {
							scaleStr = scaleStr.substring(1);
						}

						while (scaleStr.length() < 3) {
							scaleStr = "0" + scaleStr;
						}
					}

					String pageName = FilenameUtils.getBaseName(this.file.getName());
					NodeList pageNames = uniScrollContainer.getElementsByTagName(strings[8]);
					if (pageNames != null && pageNames.getLength() > 0) {
						pageName = pageNames.item(0).getTextContent();
						// names only need to be made unique when there are several pages
						if (uniScrolls.getLength() > 1) {
							if (appendSuffix && !scaleStr.equals(""))
								pageName += "" + scaleStr;

							String req = pageName;
							int c = 0;
							while (pages.containsKey(req)) {
								c++;
								req = pageName + strings[70] + c;
							}
							pageName = req;
						}
					}

					NodeList uniformScrolls = uniScrollContainer.getElementsByTagName(strings[22]);
					if (uniformScrolls != null && uniformScrolls.getLength() > 0) {
						Element scrollSrc = (Element) uniformScrolls.item(0);
						SpriteSheetConfig p = new SpriteSheetConfig(this, scrollSrc, uniScrollContainer, pageName, scaleStr);
						pages.put(pageName, p);
						if (this.firstPage == null)
							this.firstPage = p;
					}
				}
			}
		} catch (IOException e) {
			Log.logger.debug(Log.trace(e));
		}

		Element imagesContainer = (Element) root.getElementsByTagName(strings[0]).item(0);
		if (imagesContainer != null) {
			NodeList images = imagesContainer.getElementsByTagName(strings[67]);
			Log.logger.info(strings[14] + images.getLength());
			this.images = new ArrayList<>(images.getLength());
			for (int i = 0; i < images.getLength(); i++) {
				Node node = images.item(i);

				this.images.add(new ImageEntry(this, node));
			}
		}

		return new String(docData);
	}

	public ValueRow[] readSamples(Dataset dataset, int cnt) throws IOException {
		if (cnt < 0 || cnt > dataset.sampleCount)
			cnt = (int) dataset.sampleCount;

		ValueRow[] result = new ValueRow[cnt];

		try (SampleReader reader = new SampleReader(this.getFile(), dataset, info.size)) {
			for (int n = 0; n < cnt; n++) {
				result[n] = reader.read();
			}
		}

		return result;
	}

	public long forEachSample(Dataset dataset, Consumer<ValueRow> consumer, long cnt) throws IOException, Exception {
		if (cnt < 0 || cnt > dataset.sampleCount)
			cnt = (int) dataset.sampleCount;

		try (SampleReader reader = new SampleReader(this.getFile(), dataset, info.size)) {
			for (int n = 0; n < cnt && reader.hasMore(); n++) {
				consumer.accept(reader.read());
			}

			return reader.count;
		}
	}

	public long forEachBatch(Dataset dataset, Consumer<ValueTable> consumer, int batchCount, long cnt)
			throws IOException, Exception {
		if (cnt < 0 || cnt > dataset.sampleCount)
			cnt = (int) dataset.sampleCount;

		try (SampleReader reader = new SampleReader(this.getFile(), dataset, info.size)) {
			do {
				ValueTable table = reader.readBatch(batchCount);
				consumer.accept(table);
				cnt -= batchCount;
			} while (cnt > 0 && reader.hasMore());

			return reader.count;
		}
	}

	public SpriteSheetConfig getFirstPage() {
		return firstPage;
	}

	private Bounds2 bounds;

	public Bounds2 getBounds() {
		if (bounds != null)
			return bounds;
		return new Bounds2();
	}

	private void writeHeader(PrintWriter writer, SpriteSheetConfig set) {
		writer.println(String.format(strings[43], set.getRowCount()).replace("", ""));
		writer.println(String.format(strings[27], set.getColumnCount()).replace("", ""));

		writer.println(String.format(strings[5], set.offset.x, set.offset.y, set.offset.z).replace("", ""));

		writer.println(String.format(strings[21], set.transform.m00, set.transform.m01, set.transform.m02)
				.replace("", ""));
		writer.println(String.format(strings[21], set.transform.m10, set.transform.m11, set.transform.m12)
				.replace("", ""));
		writer.println(String.format(strings[21], set.transform.m20, set.transform.m21, set.transform.m22)
				.replace("", ""));

		writer.println(String.format(strings[11], set.transform.m00, set.transform.m01, set.transform.m02)
				.replace("", ""));
		writer.println(String.format(strings[1], set.transform.m10, set.transform.m11, set.transform.m12)
				.replace("", ""));
		writer.println(String.format(strings[1], set.transform.m20, set.transform.m21, set.transform.m22)
				.replace("", ""));

		writer.println(String.format(strings[6], set.offset.x, set.offset.y, set.offset.z).replace("", ""));

	}


	public static ProjectFile open(Path docPath, boolean createUnpacked) {
		File file = docPath.toFile();

		return open(file, createUnpacked);
	}

	public static ProjectFile open(File file, boolean createUnpacked) {
		if (file == null)
			throw new IllegalArgumentException(strings[20]);

		if (!file.exists())
			throw new IllegalArgumentException(strings[61]);

		if (!file.toString().toLowerCase().endsWith(strings[13]))
			throw new IllegalArgumentException(strings[68]);

		Log.logger.info(strings[9] + file.getAbsolutePath());

		try {
			ProjectFile document = new ProjectFile(file);
			document.loadHeader();
			document.loadDocument(createUnpacked);

			return document;
		} catch (IOException e) {
			Log.logger.error(strings[53]);
			Log.logger.error(Log.trace(e));
		}

		return null;
	}

	static Matrix2 quaternionToMatrix(float x0, float x1, float x2, float x3) {
		Matrix2 matrix3 = new Matrix2();
		Quaternion quei = new Quaternion(x0, x1, x2, x3);
		quei.normalize();
		matrix3.m00 = quei.x * quei.x + quei.y * quei.y - quei.z * quei.z - quei.w * quei.w;
		matrix3.m01 = 2 * (quei.y * quei.z) - 2 * (quei.x * quei.w);
		matrix3.m02 = 2 * (quei.x * quei.z) + 2 * (quei.y * quei.w);

		matrix3.m10 = 2 * (quei.x * quei.w) + 2 * (quei.y * quei.z);
		matrix3.m11 = quei.x * quei.x - quei.y * quei.y + quei.z * quei.z - quei.w * quei.w;
		matrix3.m12 = 2 * (quei.z * quei.w) - 2 * (quei.x * quei.y);

		matrix3.m20 = 2 * (quei.y * quei.w) - 2 * (quei.x * quei.z);
		matrix3.m21 = 2 * (quei.x * quei.y) + 2 * (quei.z * quei.w);
		matrix3.m22 = quei.x * quei.x - quei.y * quei.y - quei.z * quei.z + quei.w * quei.w;

		if (Logger2.current() != null)
			setFrames(new Logger2[4]);

		return matrix3;
	}

	public static void main(String[] args) {
		Path path = Paths.get(args.length > 0 ? args[0] : strings[64]);

		ProjectFile projectFile = open(path, true);

		try {
			System.out.println(strings[23]);
			ValueRow[] sampledData = projectFile.readSamples(projectFile.getFirstPage(), 50);
			for (ValueRow s : sampledData) {
				System.out.println(s);
			}
		} catch (IOException e) {
			Log.logger.error(strings[49]);
			Log.logger.error(Log.trace(e));
			pauseAndExit(strings[12]);
		} catch (NullPointerException npe) {
			System.out.println(strings[55]);
		}

		try {
			long startTime = 0;
			int cycles = 10;
			int sampleLimit = 125376;
			final long[] keepTime = new long[cycles];
			AtomicLong counter = new AtomicLong();
			final SpriteSheetConfig page = projectFile.getFirstPage();

			if (page.hasColumn(strings[35])) {

				final Consumer<ValueRow> rowTest = (ValueRow row) -> {

					if (row.getByName(strings[31]).doubleValue() == 0)
						counter.incrementAndGet();
				};

				final Consumer<ValueTable> tableTest = (ValueTable table) -> {
					for (int r = 0; r < table.cursor; r++) {
						if (table.getByName(r, strings[31]).doubleValue() == 0)
							counter.incrementAndGet();
					}
				};

				for (int c = 0; c < keepTime.length; c++) {
					long keepTime1 = System.currentTimeMillis();
					projectFile.forEachSample(page, rowTest, sampleLimit);
					keepTime[c] = System.currentTimeMillis() - keepTime1;
				}

				printStats(strings[17], cycles, sampleLimit, keepTime);
				System.out.println(strings[50] + counter.getAndSet(0));

				for (int c = 0; c < keepTime.length; c++) {
					long keepTime1 = System.currentTimeMillis();
					projectFile.forEachBatch(page, tableTest, 10, sampleLimit);
					keepTime[c] = System.currentTimeMillis() - keepTime1;
				}

				printStats(strings[44], cycles, sampleLimit, keepTime);
				System.out.println(strings[38] + counter.getAndSet(0));

				for (int c = 0; c < keepTime.length; c++) {
					long keepTime1 = System.currentTimeMillis();
					projectFile.forEachBatch(page, tableTest, 100, sampleLimit);
					keepTime[c] = System.currentTimeMillis() - keepTime1;
				}

				printStats(strings[3], cycles, sampleLimit, keepTime);
				System.out.println(strings[38] + counter.getAndSet(0));

				for (int c = 0; c < keepTime.length; c++) {
					long keepTime1 = System.currentTimeMillis();
					projectFile.forEachBatch(page, tableTest, 1000, sampleLimit);
					keepTime[c] = System.currentTimeMillis() - keepTime1;
				}

				printStats(strings[24], cycles, sampleLimit, keepTime);
				System.out.println(strings[38] + counter.getAndSet(0));

				startTime = System.currentTimeMillis();
			}

			Path destDir = Paths.get(args.length > 1 ? args[1] : strings[42]);

			SpriteSheetConfig firstPage = projectFile.getFirstPage();

			if (firstPage.hasGrid()) {
				String baseName = FilenameUtils.getBaseName(path.toString());
				File flatFile = destDir.resolve(baseName + strings[26]).toFile();

				long processedSamples;

				try (PrintWriter writer = new PrintWriter(
						new BufferedOutputStream(new FileOutputStream(flatFile), 4096 * 1024));) {

					final int grid_rows = firstPage.getRowCount();
					final int grid_cols = firstPage.getColumnCount();
					final int ofs_y = firstPage.getRowCount() - 1;
					BufferedImage rgba0_image = new BufferedImage(grid_cols, grid_rows,
							BufferedImage.TYPE_4BYTE_ABGR);
					BufferedImage rgba1_image = new BufferedImage(grid_cols, grid_rows,
							BufferedImage.TYPE_4BYTE_ABGR);

					final Consumer<ValueTable> fileWrite = (ValueTable table) -> {
						final StringBuilder builder = new StringBuilder(50);
						for (int r = 0; r < table.cursor; r++) {
							builder.setLength(0);
							appendFixed(table.getByName(r, firstPage.altFrame0).doubleValue(), 5, builder);
							builder.append(' ');
							appendFixed(table.getByName(r, firstPage.altFrame1).doubleValue(), 5, builder);
							builder.append(' ');
							appendFixed(table.getByName(r, firstPage.altFrame2).doubleValue(), 5, builder);
							builder.append(' ');
							final double spacing = table.getByName(r, firstPage.spacing).doubleValue();
							appendFixed(spacing, 5, builder);
							builder.append(' ');
							final int offsetX = table.getByName(r, firstPage.offsetX).intValue();
							builder.append(String.valueOf(offsetX)).append(' ');
							final int offsetY = table.getByName(r, firstPage.offsetY).intValue();
							builder.append(String.valueOf(offsetY)).append(' ');
							final int startIndex = table.getByName(r, firstPage.startIndex).intValue();
							builder.append(String.valueOf(startIndex)).append(' ');
							int frameCount = table.getByName(r, firstPage.frameCount).intValue();
							int x = table.getByName(r, firstPage.repeatCount).intValue();
							rgba1_image.setRGB(x, ofs_y - frameCount,
									0xff000000 | (offsetX & 0xff) << 16 | (offsetY & 0xff) << 8 | (startIndex & 0xff));
							final int specl = (int) (spacing * 255.0) & 255;
							rgba0_image.setRGB(x, ofs_y - frameCount, 0xff000000 | specl << 16 | specl << 8 | specl);
							writer.println(builder.toString());
						}
					};

					projectFile.writeHeader(writer, firstPage);

					processedSamples = projectFile.forEachBatch(firstPage, fileWrite, 1000, -1);

					ImageUtils.write(rgba0_image,
							flatFile.toPath().getParent().resolve(baseName + strings[25]).toFile(), ImageFormat.PNG);
					ImageUtils.write(rgba1_image,
							flatFile.toPath().getParent().resolve(baseName + strings[15]).toFile(), ImageFormat.PNG);
				}

				long delta = System.currentTimeMillis() - startTime;

				long[] elapsed = { delta };

				printStats(strings[4], 1, processedSamples, elapsed);

				return;
			}

			Path src = path.getParent();
			Path srcBase = src.toAbsolutePath().normalize();

			for (ImageEntry img : projectFile.images) {

				Path outputPath = srcBase.resolve(img.name + img.format.extension()).normalize();
				if (!outputPath.startsWith(srcBase) || outputPath.equals(srcBase)) {
					Log.logger.warn("Skipping image outside of output folder: " + img.name);
					continue;
				}

				File output = outputPath.toFile();

				long keepTime1 = System.currentTimeMillis();
				BufferedImage bitmap = img.getImage();
				final long delta = System.currentTimeMillis() - keepTime1;

				ImageUtils.write(bitmap, output, img.format);

				System.out.format(strings[56], bitmap.getWidth(), bitmap.getHeight(), delta);

				System.out.println();
			}

		} catch (Exception e) {
			Log.logger.error(strings[46]);
			Log.logger.error(Log.trace(e));
			pauseAndExit(strings[54]);
		}
	}

	private static void printStats(String id, int batchCount, long sampleCount, long[] keepTime) {

		System.out.format(strings[65], id, sampleCount * batchCount, sampleCount, batchCount);
		long sum = Arrays.stream(keepTime).sum();
		System.out.format(strings[33], sum / 1000.0);
		double avg = Arrays.stream(keepTime).average().getAsDouble();
		System.out.format(strings[29], avg / 1000.0);
		System.out.format(strings[36], (sum * 1E06) / (sampleCount * batchCount));
		System.out.format(strings[40], (long) (int) (sampleCount * batchCount / (sum / 1000.0)));
	}

	private static void pauseAndExit(String status) {
		System.out.println(status);

		try {
			System.in.read();
		} catch (IOException e) {
			Log.logger.debug(Log.trace(e));
		}

		System.exit(1);
	}

	public static String formatFixed(double num, int decimalPlaces) {
		StringBuilder builder = new StringBuilder(21);
		appendFixed(num, decimalPlaces, builder);
		return builder.toString();
	}

	public static void appendFixed(double num, int decimalPlaces, StringBuilder builder) {
		if (num < 0) {
			builder.append('-');
			num = -num;
		}
		int multiplicator = powersOfTen[decimalPlaces];
		long rounder = (long) (num * multiplicator + 0.5);
		builder.append(rounder / multiplicator).append('.');
		long remainder = rounder % multiplicator;
		for (int i = decimalPlaces - 1; i > 0 && remainder < powersOfTen[i];) {
			builder.append('0');
			i--;
		}

		builder.append(remainder);
	}

	static int bitLength(long low, long high) {
		long n = high - low;
		int bit = 0;
		if ((n & ~0xFFFFFFFFL) != 0L) {
			bit += 32;
			n >>= 32;
		}
		if ((n & 0xFFFF0000L) != 0L) {
			bit += 16;
			n >>= 16;
		}
		if ((n & 0x0000FF00L) != 0L) {
			bit += 8;
			n >>= 8;
		}
		if ((n & 0x000000F0L) != 0L) {
			bit += 4;
			n >>= 4;
		}
		if ((n & 0x0000000CL) != 0L) {
			bit += 2;
			n >>= 2;
		}
		if ((n & 0x00000002L) != 0L) {
			bit += 1;
			n >>= 1;
		}
		if ((n & 0x00000001L) != 0L) {
			bit += 1;
		}
		return bit;
	}

	private static final String[] strings;
	private static final int[] powersOfTen;
	private static Logger2[] frames;

	// Decodes the string table from two XOR-encoded lists of length-prefixed chunks.
	static {
		String[] decoded = new String[71];
		int index = 0;
		String data = ",]\0168h\022v\001\016`\036Z9-DjpVOz#T\"\016\"B\000*}\010*\"r\026\023d\017!\016'Q\033<e\0047e_\011\177<Qt\004\"B\006;\025*V\011,h\025d`\036Z9-DjpVOz#T\"\0321B\0161~\015%1Y\0001-DjpVOz#T\"e\025Ajk\014\013_\033\177lA *E\0153h\004+Q\002:\010\012@\0121d\017#e\010<}\016'd\0141(\025(Q\033-d\031d`\036Z9-DjpVOz#T\"\023\025B\012,~A\001+D\012--\025+eU\0276y\004kUZh\010\014]\0168h\022~e\013\032S\0003b\0246k@\0018\0245_\0061y&6*E\0376c\006\027&X\0122h\022\0076Q\002/a\0047\006\"B\000*}\022\010=}\016'd\0141(\015\013_O9d\015!eW\006)h\017\0277_\033>y\010++\020Jq8\007d`\036Z9-DjpV\0065_\0061y\022\016\003Y\035,yA7$]\0373h\022~\017'Q\033<e\0047e_\011\177<Qtu\016\032Y\001+h\0177,D\026q}\017#\004kD\027+\012&_\003*`\0177e\025\013\013\013_\033\177lA\")_\016+\020$F\012-l\006!e\025AlkA7`^\010eF\0163x\004~e\025&Q\035+h\022-$^&1{\000(,T<+l\025!\010\000\005X\177k\010( \0161_\033>aAak\003\011\177~D*\0133U\014+b\023\007-Y\003;\025&Q\035+h\022-$^&1{\000(,T<+l\025!\024`\036^9-\0177e@\012--\022%(@\003:(\017\006!Q\033>>%\016\023Q\0036iA4*Y\001+~[d\010?}\0061d\0141(\027`TO,l\0144)U\034\177}\0046eC\012<b\017 `^\010=}\0061d\0141(\001k\0077_\030,-D \015'Q\033<e\0047e_\011\177<Q\004kH\0023";
		int length = data.length();
		char chunkLength = '\b';
		setFrames(null);
		int[] mask = { 75, 62, 97, 81, 3, 111, 74 };
		int key = 14;
		int pos = -1;
		boolean secondPass = false;

		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
				j++;
			} while (j < chars.length);

			decoded[index++] = new String(chars).intern();

			if ((pos += chunkLength) < length) {
				chunkLength = data.charAt(pos);
				continue;
			}

			if (secondPass)
				break;

			data = "6a1\001R%T\026o1\031X#\000U\017;o+O\\q\022\031o>\033\0358\032U\006\022r0\032M\"\0276a1\001R%T\007e>\013\035%\034\020 ,\016P!\030\020s\016#a3\006Yq\004\032i1\033NkT\022;o+O\\?T\034n+\012Z4\006Ui1O\022\006e1\034R#'\020r6\016Q\037\001\030b:\035\0306a1\001R%T\007e>\013\035%\034\020 \032Z\012q\022\034l:\0216o1\031X#\007\034o1O[0\035\031e;\024!h:O[8\030\020 7\016Nq\032\032 ,\014\\?\016Pd'JYq\035\033 z\013\035<\007\016;o+O\\?T\034n+\012Z4\006\010\014M6\001T<\001\030\020;o+O\\q\020\032u=\003Xq\035\033 \012;o+O\\q\030\032n8\027!h:O[8\030\020 ;\000X\"T\033o+OX)\035\006t\010\017M>\027T<\001\030\010Uv>\003H4NU\010\006c>\001\0234AB\032PseO\0305T\006a2\037Q4\007U(z\013\035)TPdvJS\016;o+O\\q\030\032n8OT?T\013\003e<\033R#7\035i3\013\017;o+O\\?T05hO[8\030\020\017\026a-\033X\"\035\024n\035\000H?\020\006\001*";
			length = data.length();
			chunkLength = '\u000f';
			pos = -1;
			key = 62;
			secondPass = true;
		}

		strings = decoded;

		powersOfTen = new int[] { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000 };
	}

	private List<ImageEntry> images;

	public static Logger2[] getFrames() {
		return frames;
	}

	public static void setFrames(Logger2[] frames) {
		ProjectFile.frames = frames;
	}

}

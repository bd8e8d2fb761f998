package unnamed;

import Registry2.NotNull;
import app.opencl.ClPlatform;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

public class PerformanceSettings {
	private static final String[] strings;

	// decodes the string table from two encoded blocks
	static {
		String[] decoded = new String[34];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = 'C';
		int pos = -1;
		int key = 14;
		boolean secondBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 2;
						break;
					case 1:
						mask = 47;
						break;
					case 2:
						mask = 93;
						break;
					case 3:
						mask = 67;
						break;
					case 4:
						mask = 54;
						break;
					case 5:
						mask = 100;
						break;
					default:
						mask = 96;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
			} else if (!secondBlock) {
				data = "";
				dataLength = data.length();
				partLength = '\u0007';
				pos = -1;
				key = 64;
				secondBlock = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}

	private static final String hardwareKey = strings[7];
	private static final String memoryKey = strings[31];
	private static final String qualityKey = strings[27];
	private static final String textureKey = strings[20];
	private static final String shadowKey = strings[26];

	private static final String limitKey = strings[24];
	public static final Quality defaultQuality = Quality.MEDIUM;
	@NotNull
    private Quality quality = defaultQuality;
	public static Quality highQuality = Quality.HIGH;
    private RenderQuality textureLevel = RenderQuality.VERY_LOW;
	public static RenderQuality textureLevelLimit = RenderQuality.MEDIUM;
	private static RenderQuality shadowLevelLimit = RenderQuality.MEDIUM;
	private RenderQuality shadowLevel = shadowLevelLimit;
	private static boolean texturesEnabled = true;
	private static boolean shadowsEnabled = true;
	public Quality getQuality() {return quality.exceeds(highQuality) ? highQuality : quality;}
	public RenderQuality getTextureLevel() {return textureLevel.exceeds(textureLevelLimit) ? textureLevelLimit : textureLevel;}
	public RenderQuality getShadowLevel() {return shadowLevel.exceeds(shadowLevelLimit) ? shadowLevelLimit : shadowLevel;}
	public static boolean isTexturesEnabled() {return texturesEnabled;}
	public static boolean isShadowsEnabled() {return shadowsEnabled;}
	public int primaryLimit = GridScene.getLimit(false);
	public int secondaryLimit = GridScene.getLimit(true);
	public boolean verboseLogging = false;
	private static PerformanceSettings baseline;
	private static PerformanceSettings current;
	private static final AtomicBoolean lowMemoryFlag = new AtomicBoolean(false);

	public PerformanceSettings() {
		copyFrom(detectSettings());
	}

	public PerformanceSettings(Quality quality, RenderQuality textureLevel, boolean verbose, int primaryLimit, int secondaryLimit) {
		assign(quality, textureLevel, verbose, primaryLimit, secondaryLimit);
	}

	public PerformanceSettings(PerformanceSettings other) {
		copyFrom(other);
	}

	public final void assign(Quality quality, RenderQuality textureLevel, boolean verbose, int primaryLimit, int secondaryLimit) {
		this.quality = quality;
		this.textureLevel = textureLevel;
		this.verboseLogging = verbose;
		this.primaryLimit = primaryLimit;
		this.secondaryLimit = secondaryLimit;
	}

	public final void copyFrom(PerformanceSettings other) {
		assign(other.quality, other.textureLevel, other.verboseLogging, other.primaryLimit, other.secondaryLimit);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof PerformanceSettings) {
			PerformanceSettings other = (PerformanceSettings) o;
			if (this.textureLevel != other.textureLevel) {return false;}
			if (this.quality != other.quality) {return false;}
			if (this.verboseLogging != other.verboseLogging) {return false;}
			if (this.primaryLimit != other.primaryLimit) {return false;}
			if (this.secondaryLimit != other.secondaryLimit) {return false;}
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	public static PerformanceSettings getCurrent() {
    	if (current != null) {current.applySettings(false);}
    	PerformanceSettings result = detectSettings();
    	return result;
	}

	public static PerformanceSettings getBaseline() {
    	if (baseline != null) {baseline.applySettings(false);}
    	return detectSettings();
	}

	public static void reloadSettings() {
		load(null);
	}

	public static void load(Path folder) {
		baseline = detectSettings();
		current = detectSettings();
		readSettingsFile(folder);
		adjustForMemory();
		if (!isLowMemory()) {current.applySettings(false);}
	}

	/**
	 * attempts to read settings file in @folder and fills in current settings with this data
	 * @return false if no folder is given or the file could not be read, true otherwise
	 */
	protected static boolean readSettingsFile(Path folder) {
		if (folder == null) {return false;}
		File file = folder.resolve(strings[19]).toFile();
		if (!file.exists()) {return true;}
		try (Scanner s = new Scanner(file)) {
			while (s.hasNextLine()) {
				String settingsLine = s.nextLine();
				current.parseLine(settingsLine);
			}
			return true;
		} catch (FileNotFoundException | NumberFormatException e) {
			Log.logger.debug(Log.describe(e));
		}
		return false;
	}

	protected static void adjustForMemory() {
		float memLim = getMaxMemoryGb();
		float highMem = MemoryTier.HIGH.getThresholdGb();
		Log.logger.info(strings[33] + new DecimalFormat(strings[21]).format(memLim) + strings[3] + strings[13] + ((long) (memLim * 1024 * 1024 * 1024)) + strings[32]);
		if (memLim < highMem) {
			Log.logger.info(strings[11] + String.format(strings[8], MemoryTier.HIGH.getThresholdGb()) + strings[23]);
			PerformanceSettings.highQuality = Quality.HIGH;
			Log.logger.info(strings[12]);
			PerformanceSettings.shadowLevelLimit = RenderQuality.VERY_LOW;
		}
		if (memLim < MemoryTier.MEDIUM.getThresholdGb()) {
			Log.logger.info(strings[16]);
			PerformanceSettings.highQuality = Quality.MEDIUM;
			Log.logger.info(strings[5]);
			texturesEnabled = false;
			Log.logger.info(strings[1]);
			shadowsEnabled = false;
		}
		if (memLim < MemoryTier.LOW.getThresholdGb()) {
			Log.logger.info(strings[14]);
			PerformanceSettings.textureLevelLimit = RenderQuality.LOW;
		}
		if (memLim < MemoryTier.VERYLOW.getThresholdGb()) {
			Log.logger.info(strings[30]);
			PerformanceSettings.textureLevelLimit = RenderQuality.VERY_LOW;
		}
		Settings2.useAltSizes = memLim >= highMem;
	}

	public static float getMaxMemoryGb() {
		return ((float) Runtime.getRuntime().maxMemory() / (1024f * 1024 * 1024));
	}

	public static int getProcessorCount() {
		return Runtime.getRuntime().availableProcessors();
	}

	public static float getPlatformVersion() {
		return ClPlatform.get().getVersion();
	}

	public static long getMaxAllocationSize() {
		return ClPlatform.get().getMaxAllocationSize();
	}

	public static long getGlobalMemorySize() {
		return ClPlatform.get().getGlobalMemorySize();
	}

	public static PerformanceSettings detectSettings() {
		Quality quality = Settings2.getQuality();
		RenderQuality textureLevel = RenderQuality.VERY_LOW;
		if (Settings2.hintsEnabled && Settings2.lightingEnabled && Settings2.snapToGrid) {
			if (Settings2.smoothing) { textureLevel = RenderQuality.MEDIUM; }
			else { textureLevel = RenderQuality.LOW; }
		}
		int primaryLimit = GridScene.getLimit(false);
		int secondaryLimit = GridScene.getLimit(true);
		boolean verboseLogging = Flags.verbose;
		PerformanceSettings result = new PerformanceSettings(
    			quality, textureLevel, verboseLogging, primaryLimit, secondaryLimit );
		return result;
	}

	public void applySettings(boolean detectCurrent) {
		if (isLowMemory()) {
			Log.logger.warn(strings[0]);
		} else {
			RenderQuality rq = getTextureLevel();
			Settings2.lightingEnabled = rq.isAtLeast(RenderQuality.LOW);
			Settings2.snapToGrid = Settings2.lightingEnabled;
			Settings2.smoothing = rq.isAtLeast(RenderQuality.MEDIUM);
			Settings2.hintsEnabled = Settings2.smoothing;
			Settings2.setQuality(getQuality());
			GridScene.setLimit(false, primaryLimit);
			GridScene.setLimit(true, secondaryLimit);
		}
		if (detectCurrent) {current.copyFrom(detectSettings());}
	}

	/**
	 * @implNote This will ignore unknown keys and lines that are not a single key-value pair
	 */
	void parseLine(String settingsLine) {
		String[] arr = settingsLine.split(strings[15]);
		if (arr.length != 2) {return;}
		String value = arr[1];
		String key = arr[0].trim().toUpperCase();
		if (key.equals(strings[22])) {
			this.quality = CollectionUtils.parseEnum(Quality.class, value, defaultQuality);
		} else if (key.equals(strings[18])) {
			this.textureLevel = CollectionUtils.parseEnum(RenderQuality.class, value, RenderQuality.VERY_LOW);
		} else if (key.equals(strings[17])) {
			this.verboseLogging = Boolean.parseBoolean(value);
		} else if (key.equals(strings[4])) {
			this.primaryLimit = Integer.parseInt(value);
		} else if (key.equals(strings[25])) {
			this.secondaryLimit = Integer.parseInt(value);
		}
	}

	void dump(@NotNull PrintWriter pw) {
		pw.println(strings[6] + new SimpleDateFormat().format(new Date()));
		boolean baselineMissing = baseline == null;
		if (baselineMissing || baseline.quality != this.quality) {pw.println(strings[29] + this.quality.name());}
		if (baselineMissing || baseline.textureLevel != this.textureLevel) {pw.println(strings[2] + this.textureLevel);}
		if (baselineMissing || baseline.verboseLogging != this.verboseLogging) {pw.println(strings[28] + this.verboseLogging);}
		pw.println("");
		if (baselineMissing || baseline.primaryLimit != this.primaryLimit) {pw.println(strings[10] + this.primaryLimit);}
		if (baselineMissing || baseline.secondaryLimit != this.secondaryLimit) {pw.println(strings[9] + this.secondaryLimit);}
	}

	public static boolean isLowMemory() {return lowMemoryFlag.get();}

	public static void clearLowMemory() {lowMemoryFlag.set(false);}

	public static void setLowMemory() {lowMemoryFlag.set(true);}

}

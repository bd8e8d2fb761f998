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
		String data = "@N$mU\017\003cS*w\030\036\006i\001#(J\014\001~L2#[\017N\177D'9Q\004\011\177\0012?]J\000cUs,H\032\002eD7mL\005NxI6m\\\003\035|M24\021HH ,Z\006\007bFs>P\013\012cV \010Xd\013\031m8+1\003,f\021\015\\s\032\000y87Sm\032\000q>\022HH ,Z\006\007bFs9]\022\032yS6>\030/\001\003(J\014\001~L2#[\017N\177D'9Q\004\011\177\015s\010d@!)O\013\034i\007)\017b+\030-,\020_d\020\002v./^x\014\001q''X\034\016\\s\032\000y87Sm\032\000q>S\012@D >\030\036\006mOs\034@H>$L\003\000k\001 %Y\016\001{Rs9WJ\030iS*mT\005\031\002,\011\030@H>$L\003\000k\001'(@\036\033~D mL\005N`N$\0011&@N$mU\017\003cS*w\030\006\007aH'$V\015N}T2!Q\036\027,U<mU\017\012eT>";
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
				data = "\024*OA9we\007\026*EW#ve\0172\012oe\031VM#\001~fXGF%\0076\012ew\003VE\004rA-3\007\023:\\O?py$b\000{#\033AM-\035d9VHI/\006ij\030C\0003\032|o\037PYb\033r#\036MG*\005.\006pj\002\017\021*^L8`a\0206BO?ii\026\0061\007|g\031S\0073\032|o\037PY\010\024*OA9we\177\010\023:\\O?py\177\035\016\006pj\002MN%Oif\016PU0\012n#\002K\0004\012ozVHO5\006/\012pl\004]\007b\015dw\023W\011\014\017\016e#\033AM-\035d9V";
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
		return ClPlatform.getInstance().getVersion();
	}

	public static long getMaxAllocationSize() {
		return ClPlatform.getInstance().getMaxAllocationSize();
	}

	public static long getGlobalMemorySize() {
		return ClPlatform.getInstance().getGlobalMemorySize();
	}

	public static PerformanceSettings detectSettings() {
		Quality quality = Settings2.quality();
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

/*
 * Writes a diagnostic report into a log file attached to the shared logger and returns that file's
 * path, and can gather text from a file that an external process writes. writeDiagnostics attaches
 * a file appender under the path of the registry item found for the context's name. It then logs
 * date and version lines, memory figures, system properties and one environment variable, optional
 * debug lines, and the data file and connection details. collectNetworkInfo starts a process that
 * writes a temporary file, waits for it, and copies selected blocks of that file into a string.
 * Most literal text comes from a table that the static initializer builds from two encoded strings
 * when the class loads.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;

public class SystemDiagnostics
{
	/**
	 * Private so the class cannot be instantiated; it is used only through its static methods.
	 */
	private SystemDiagnostics()
	{
	}

	/**
	 * The registry lookup and version calls run before the try, so an exception from them reaches
	 * the caller. Inside the try, any exception is logged and the method still returns normally.
	 * It returns the default path if the failure came before the appender was attached, otherwise
	 * the path attachFileAppender returned.
	 */
	public static Path writeDiagnostics(ItemRegistry registry, AppContext info, ConnectionInfo ci, Level level)
	{
		int mode = RuntimeMode.current();
		// Kept as the result if anything fails before the appender is attached.
		Path logPath = AppPaths.DEFAULT_PATH;
		Path path = registry.findItem(info.getName(), ci).getPath();
		String version = VersionInfo2.getDescription();
		String build = VersionInfo2.getBuildDate();
		String app = VersionInfo2.getProductName();

		try
		{
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat(strings[28]);
			// The formatted date is tidied by turning each T into a space and dropping each Z.
			String dateStr = sdf.format(date).replace("T", " ").replace("Z", "");
			String file = strings[65];
			// From here on, logger output also goes to this file, and the returned path replaces
			// the default.
			logPath = Log.attachFileAppender(path.resolve(file), level);
			Log.logger.info(strings[53]);
			Log.logger.info(strings[44] + dateStr);
			Log.logger.info(strings[83] + version + strings[13] + build);
			Log.logger.info(strings[59] + app);
			Log.logger.info(strings[42]);
			Log.logger.info(strings[79]);
			long startMemory = MemoryGuard.readStart();
			Log.logger.info(strings[47] + MemoryGuard.formatBytes(startMemory) + strings[62]);
			long allowedMemory = MemoryGuard.readEnd();
			Log.logger.info(strings[29] + MemoryGuard.formatBytes(allowedMemory) + strings[78]);
			// Heap figures are whole MiB by integer division: 268435456 free bytes / 1048576 gives
			// 256, and 1572864 bytes gives 1.
			String memoryFree = strings[55] + strings[89] + (Runtime.getRuntime().freeMemory() / (1024L * 1024L));
			// maxMemory() reports Long.MAX_VALUE when the heap has no limit
			long maxMemory = Runtime.getRuntime().maxMemory();
			memoryFree += strings[4] + (maxMemory == Long.MAX_VALUE ? strings[52] : (maxMemory / (1024L * 1024L)));
			memoryFree += strings[86] + (Runtime.getRuntime().totalMemory() / (1024L * 1024L));
			Log.logger.info(memoryFree);
			Log.logger.info(strings[74]);
			Log.logger.info(strings[30]);
			// System.getProperty returns null for an absent property, and StringBuilder.append
			// then writes the text null.
			Log.logger.info(new StringBuilder(strings[20]).append(System.getProperty(strings[76])).toString());
			Log.logger.info(new StringBuilder(strings[6]).append(System.getProperty(strings[19])).toString());
			Log.logger.info(new StringBuilder(strings[12]).append(System.getProperty(strings[46])).toString());
			Log.logger.info(new StringBuilder(strings[18]).append(System.getProperty(strings[60])).toString());
			Log.logger.info(new StringBuilder(strings[15]).append(System.getProperty(strings[97])).toString());
			Log.logger.info(new StringBuilder(strings[35]).append(System.getProperty(strings[80])).toString());
			Log.logger.info(new StringBuilder(strings[8]).append(System.getProperty(strings[49])).toString());
			Log.logger.info(new StringBuilder(strings[10]).append(System.getProperty(strings[93])).toString());
			Log.logger.info(new StringBuilder(strings[27]).append(System.getProperty(strings[96])).toString());
			Log.logger.info(new StringBuilder(strings[36]).append(System.getProperty(strings[40])).toString());
			// A missing environment variable gives null from getenv, appended as the text null.
			Log.logger.info(new StringBuilder(strings[31]).append(System.getenv(strings[66])).toString());
			Log.logger.info(new StringBuilder(strings[63]).append(info.getName()).toString());
			Log.logger.info(strings[74]);
			Log.logger.info(strings[3]);
			Log.logger.info(new StringBuilder(strings[25]).append(System.getProperty(strings[85])).toString());
			Log.logger.info(new StringBuilder(strings[50]).append(System.getProperty(strings[72])).toString());
			Log.logger.info(new StringBuilder(strings[57]).append(System.getProperty(strings[38])).toString());
			Log.logger.info(new StringBuilder(strings[77]).append(System.getProperty(strings[41])).toString());
			Log.logger.info(new StringBuilder(strings[48]).append(System.getProperty(strings[67])).toString());
			Log.logger.info(new StringBuilder(strings[54]).append(System.getProperty(strings[17])).toString());
			Log.logger.info(new StringBuilder(strings[5]).append(System.getProperty(strings[75])).toString());
			Log.logger.info(new StringBuilder(strings[64]).append(System.getProperty(strings[43])).toString());
			Log.logger.info(new StringBuilder(strings[94]).append(System.getProperty(strings[2])).toString());
			Log.logger.info(new StringBuilder(strings[23]).append(System.getProperty(strings[81])).toString());
			boolean networkFlag = false;

			if (networkFlag)
			{
				String networkInfo = collectNetworkInfo();
				Log.logger.info(strings[74]);
				Log.logger.info(strings[71]);
				Log.logger.info(strings[9]);
				Log.logger.info(networkInfo);
				Log.logger.info(strings[74]);
			}

			if (info.isDebugMode())
			{
				Log.logger.info(strings[74]);
				Log.logger.info(strings[24]);
				Log.logger.info(strings[91]);
				Log.logger.info(strings[61]);
			}

			// The data file name comes from the registry for this connection and is resolved
			// against the context's data directory.
			File dbfile = FileUtil.resolve(info.getDataDir(), registry.getFileName(ci));
			Log.logger.info(strings[74]);
			Log.logger.info(strings[14]);
			Log.logger.info(strings[26] + dbfile.getAbsolutePath());
			// One of two labels is chosen by the registry's restricted state and put before its
			// root directory and prefix.
			String status = registry.isRestricted() ? strings[0] : strings[92];
			Log.logger.info(status + registry.getRootDir() + strings[82] + registry.getPrefix());

			// Connection fields are logged only when ci is present. The line at strings[16]
			// appears when ci is absent, or when ci is present and the runtime mode is non-zero.
			if (ci != null)
			{
				Log.logger.info(strings[33] + ci.getHost());
				Log.logger.info(strings[11] + ci.getPort());
				Log.logger.info(strings[58] + ci.getUser());
				Log.logger.info(strings[37] + ci.getDatabase());
				Log.logger.info(strings[22] + ci.getProtocol());
				Log.logger.info(strings[73] + ci.getTimeout());
				Log.logger.info(strings[51] + ci.getOptions());
				Log.logger.info(strings[87] + ci.getCharset());
				Log.logger.info(strings[56] + ci.getSchema());
				Log.logger.info(strings[21] + ci.getDriver());

				if (mode != 0)
				{
					Log.logger.info(strings[16]);
				}
			}
			else
			{
				Log.logger.info(strings[16]);
			}

			Log.logger.info(strings[74]);
			Log.logger.info(strings[45]);
		}
		catch (Exception e)
		{
			// Errors are logged, not rethrown, so the caller always receives a path.
			Log.logger.error(Log.stackTrace(e));
		}

		return logPath;
	}

	/**
	 * Returns null if the wait is interrupted or any I/O fails. Returns an empty string when no
	 * line in the file starts with the marker in strings[88].
	 */
	public static String collectNetworkInfo()
	{
		int mode = RuntimeMode.current();
		String result = "";
		String tmpFilePath = strings[32];

		try
		{
			// The last argument is the temporary file path, so the file read below is the same one
			// handed to the process.
			ProcessBuilder pBuilder = new ProcessBuilder(strings[69], strings[1], strings[70], strings[68], tmpFilePath);
			Process process = null;
			System.out.println(strings[95]);
			process = pBuilder.start();

			// Blocks until the process ends; reading starts only after that.
			process.waitFor();
		}
		catch (InterruptedException eI)
		{
			// Restores the thread's interrupt flag, which InterruptedException cleared, so callers
			// can still see it.
			Thread.currentThread().interrupt();

			return null;
		}
		catch (IOException eIO)
		{
			Log.logger.debug(Log.stackTrace(eIO));

			return null;
		}

		// The reader is closed by try-with-resources on both normal exit and IOException.
		try (BufferedReader reader = new BufferedReader(new FileReader(tmpFilePath)))
		{
			System.out.println(String.format(strings[84], tmpFilePath));

			// Scans for block headers; after each block, scanning continues from wherever the
			// inner loop stopped reading.
			for (String line; (line = reader.readLine()) != null;)
			{
				if (!line.trim().startsWith(strings[88]))
				{
					continue;
				}

				// The header line and the line right after it are always copied.
				result = result+line+"\n";
				line = reader.readLine();
				result = result+line+"\n";
				line = reader.readLine();

				// the loop condition reads the next line first unless the mode flag is set
				boolean readNext = mode == 0;

				while (true)
				{
					if (readNext)
					{
						line = reader.readLine();

						// The line that ends a block is consumed here and is not tested again as a
						// header by the outer loop.
						if (line == null || line.trim().startsWith(strings[7]))
						{
							break;
						}
					}

					readNext = true;

					// Lines with this prefix are skipped inside a block.
					if (line.trim().startsWith(strings[90]))
					{
						continue;
					}

					// Lines with this prefix are left out; every other line in the block is
					// copied.
					if (!line.trim().startsWith(strings[34]))
					{
						result = result+line+"\n";
					}
				}

				System.out.println(strings[39]);
			}
		}
		catch (IOException eIO)
		{
			Log.logger.debug(Log.stackTrace(eIO));

			return null;
		}

		return result;
	}
	/**
	 * Filled once by the static initializer. Every index this class uses falls in 0 to 97.
	 */
	private static final String[] strings;

	// Decodes the string table
	static
	{
		// Room for 98 entries; the two encoded strings together must yield no more chunks than
		// that.
		String[] decoded = new String[98];
		int index = 0;
		String encoded = "L\033VG1!'gR\021B-6>{\032\013\016\0021\035\017t\037GOl69\177\015B\00024!v\0143S\034\016\0104#\177^\034\003o\0072^\\O:ou\013K\015T\\b;4s\033\013\016\016T\037GOb#0l\015XA,ou\016J\013_@'9u\177\032P^60'\015T\037GOb#0p\032^\\xu\0173S\034\016\0140!i\021CEbxx3\013T\037GOb=:s\033\013\016\006N\021CZxu\011Q-\021@#80$^\0102^S[+91>\0143S\034\016\0064!\177^\034\003o\014Q-\021X''&w\021_\024b\015P\021\021M-;;{\035EG-;\011k\015T\\l=:s\033\021Q-\021O06=w\012TM6 '{D\021";
		int encodedLength = encoded.length();
		// The first string starts with an 18-char chunk. After each chunk, the next char in the
		// string gives the following chunk's length.
		int chunkLength = 18;
		int seed = 51;
		int position = -1;
		int pass = -1;
		nextChunk:
		while (true)
		{
			++position;
			// Position starts at -1, so the first chunk covers positions 0 to 17. Position then
			// becomes 18, the length char, and the increment above moves past it to 19.
			String chunk = encoded.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();

			for (int length = chars.length, charIndex = 0; length > charIndex; ++charIndex)
			{
				int key;

				// The key depends on the char's index modulo 7; indices 5 and 6 share the same
				// key.
				switch (charIndex % 7)
				{
					case 0:
						key = 45;

						break;

					case 1:
						key = 77;

						break;

					case 2:
						key = 2;

						break;

					case 3:
						key = 29;

						break;

					case 4:
						key = 113;

						break;

					case 5:
						key = 102;

						break;

					default:
						key = 102;
				}

				// Each char is XORed with the seed combined with its position key, then cast back
				// to char.
				chars[charIndex] = (char) (chars[charIndex] ^ (seed ^ key));
			}

			// Interning returns the canonical instance for equal text.
			chunk = new String(chars).intern();

			// Pass -1 handles the first encoded string and pass 0 the second; only pass 0
			// publishes the table when its input ends.
			switch (pass)
			{
				case 0:
					decoded[index++] = chunk;

					if ((position += chunkLength) < encodedLength)
					{
						chunkLength = encoded.charAt(position);

						continue nextChunk;
					}

					// The field is assigned only after both strings are fully processed.
					strings = decoded;

					break nextChunk;

				default:
					decoded[index++] = chunk;

					if ((position += chunkLength) < encodedLength)
					{
						chunkLength = encoded.charAt(position);

						continue nextChunk;
					}
					// The first string is exhausted, so decoding restarts on the second string
					// with its own first chunk length, seed and pass, continuing to fill the same
					// array.
					encoded = "\"I\021\031:uf:[\016\027z\011\032]\011\014}nfr\010\010\014Z\016\016qq9h\012\030Z\010\014{`l$\022G\015\034M\012\0104el$L\002\012.#\015e\005JXPfa=OGU9.\020\037G\025\023}mdhN\010\024pfqr\010\013\014I\023\0314ej$M]X\011\036eG\026unfr\010\0301Q\036\0019NNeL\003_@$K\000\022\012\025.ppor@\016\005I\037\021yvnh@\002\031d9#\016e\005JXGzp<M\012X9..\006\030I\023\020.#\014!X\004\027zej/\006\023\000`\006\000G\024\014.#\036\013G\011\026q`w!G\011Ugsf+A\001\021w#G\006{G+aee!P\024\002I\021\0314ps-K\016\036}`b<A\010\026.#\017\016A\013\0354fm+G\003\021zd9h\012\014I\023\031vbp-\022G\015=[\002\012:ob&O\022\031sf\025\006M\023\017{qhh[\002\014`jm/[G\012qbg\015.A\013\035:fm+G\003\021zd\014=[\002\012:`l=F\023\012m\016e\005JXBjf?M\025X9..\0168I\023\020:pf8I\025\031`lq\006\014I\023\035.#\032e\005JXQmghG\001Xpjb/F\010\013`j`;\010JU9\007'[I\026unf\016\001F\016\014}boh@\002\031d9#\020\016A\013\0354pf8I\025\031`lqr\010\013\"I\021\031:uf&L\010\012\013\034A\012\0354yl&M]X\011\007X\023\021{mpr\010\011=F\013\021yjw-L\023u\025ZXPjb/F\010\013`j`;\010ZE)\013\035[\002\0124kl%M]X\016\005M\012\027fz#!FG5V/#\010\033K\017\035yb9h\017\035[\002\0124ob&O\022\031sf9h\006\035[\002\012.#\015\011X\027\024}`b<A\010\026.#\007'[I\031f`k\022\014M\005\015s#l=\\\027\015`#j;\010\010\026\007h\000J yp*\011\030Z\010\022q`wr\010\020\030I\023\0204pf8I\025\031`lqr\010\017,A\006\037zlp<A\004\013:ol/\004\030i30\016.A\013\035:pf8I\025\031`lq\001v\003+E\003\015!X\004\027zej/\010H\031xo\021\006M\023\017{qhhI\003\031dwf:[]\015=[\002\012:wj%M\035\027zf\011\034A\012\035{vwr\010(e\005JU9..e\005JU9..e\005JU9..e\005JU9..e\005JU9..e\005JU9\011=[\002\012:mb%M\021\"I\021\031:qv&\\\016\025q-m)E\002\016\035[\002\0124`l=F\023\012m9#\007h\000J y{*\016e\005JXYfn'Z\036X9..\032\"I\021\031:ps-K\016\036}`b<A\010\026:uf:[\016\027z\016\"I\021\031:jlf\\\012\010pjq\011d\010\027\012qej0\010\011\036M\025\013}lmr\010\012\032M\006\034}mdh\015\024\010=[\002\012:gj:\011d\010\023\027`bor\010\011\013@\006\012gfwr\010\020\015\\\017\035fmf<\010\006\034usw-Z\006.Z\002\035.#\013\005M\003\021u#P<I\023\035\023\014M\005\015s#o-^\002\0244ol/O\016\026s\012\032M\000\021gwq1\022G\011\"I\021\031:kl%M\014\013D\006\013g#s)\\\017B4\037\013G\013\024q`w!F\000X`kfhF\002\014clq#\010\024\035`wj&O\024\014\"I\021\031:unfF\006\025q\012'[I\016qqp!G\011";
					encodedLength = encoded.length();
					chunkLength = 12;
					seed = 101;
					position = -1;
					pass = 0;
			}
		}
	}
}

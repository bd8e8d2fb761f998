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
	private SystemDiagnostics()
	{
	}

	public static Path writeDiagnostics(ItemRegistry registry, AppContext info, ConnectionInfo ci, Level level)
	{
		int mode = RuntimeMode.current();
		Path logPath = AppPaths.DEFAULT_PATH;
		Path path = registry.findItem(info.getName(), ci).getPath();
		String version = VersionInfo2.getVersion();
		String build = VersionInfo2.getBuild();
		String app = VersionInfo2.getAppName();

		try
		{
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat(strings[28]);
			String dateStr = sdf.format(date).replace("", "").replace("", "");
			String file = strings[65];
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
			String memoryFree = strings[55] + strings[89] + (Runtime.getRuntime().freeMemory() / (1024L * 1024L));
			// maxMemory() reports Long.MAX_VALUE when the heap has no limit
			long maxMemory = Runtime.getRuntime().maxMemory();
			memoryFree += strings[4] + (maxMemory == Long.MAX_VALUE ? strings[52] : (maxMemory / (1024L * 1024L)));
			memoryFree += strings[86] + (Runtime.getRuntime().totalMemory() / (1024L * 1024L));
			Log.logger.info(memoryFree);
			Log.logger.info(strings[74]);
			Log.logger.info(strings[30]);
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

			File dbfile = FileUtil.resolve(info.getDataDir(), registry.getFileName(ci));
			Log.logger.info(strings[74]);
			Log.logger.info(strings[14]);
			Log.logger.info(strings[26] + dbfile.getAbsolutePath());
			String status = registry.isRestricted() ? strings[0] : strings[92];
			Log.logger.info(status + registry.getRootDir() + strings[82] + registry.getPrefix());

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
			Log.logger.error(Log.stackTrace(e));
		}

		return logPath;
	}

	public static String collectNetworkInfo()
	{
		int mode = RuntimeMode.current();
		String result = "";
		String tmpFilePath = strings[32];

		try
		{
			ProcessBuilder pBuilder = new ProcessBuilder(strings[69], strings[1], strings[70], strings[68], tmpFilePath);
			Process process = null;
			System.out.println(strings[95]);
			process = pBuilder.start();

			process.waitFor();
		}
		catch (InterruptedException eI)
		{
			Thread.currentThread().interrupt();

			return null;
		}
		catch (IOException eIO)
		{
			Log.logger.debug(Log.stackTrace(eIO));

			return null;
		}

		try (BufferedReader reader = new BufferedReader(new FileReader(tmpFilePath)))
		{
			System.out.println(String.format(strings[84], tmpFilePath));

			for (String line; (line = reader.readLine()) != null;)
			{
				if (!line.trim().startsWith(strings[88]))
				{
					continue;
				}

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

						if (line == null || line.trim().startsWith(strings[7]))
						{
							break;
						}
					}

					readNext = true;

					if (line.trim().startsWith(strings[90]))
					{
						continue;
					}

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
	private static final String[] strings;

	// Decodes the string table
	static
	{
		String[] decoded = new String[98];
		int index = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 18;
		int seed = 51;
		int position = -1;
		int pass = -1;
		nextChunk:
		while (true)
		{
			++position;
			String chunk = encoded.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();

			for (int length = chars.length, charIndex = 0; length > charIndex; ++charIndex)
			{
				int key;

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

				chars[charIndex] = (char) (chars[charIndex] ^ (seed ^ key));
			}

			chunk = new String(chars).intern();

			switch (pass)
			{
				case 0:
					decoded[index++] = chunk;

					if ((position += chunkLength) < encodedLength)
					{
						chunkLength = encoded.charAt(position);

						continue nextChunk;
					}

					strings = decoded;

					break nextChunk;

				default:
					decoded[index++] = chunk;

					if ((position += chunkLength) < encodedLength)
					{
						chunkLength = encoded.charAt(position);

						continue nextChunk;
					}
					encoded = "";
					encodedLength = encoded.length();
					chunkLength = 12;
					seed = 101;
					position = -1;
					pass = 0;
			}
		}
	}
}

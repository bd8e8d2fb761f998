/*
 * Static helpers that read the current process id from the runtime bean name and size a worker
 * pool from the processor count. They also check whether a label appears among running processes
 * by running an OS-specific listing command and scanning its output. Commands, property keys and
 * log texts come from a string table decoded at class load.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

public class ProcessUtils {

	/**
	 * Throws, so no instance is ever created.
	 */
	private ProcessUtils() {
		throw new IllegalStateException(strings[11]);
	}
	
	
	/**
	 * Takes the text before the first @ in the runtime name, so "1234@host" gives 1234. An empty
	 * name gives 0, and an unparsable one is logged and also gives 0.
	 */
	public static long getProcessId() {
		long pid = 0;
		
		final String runtimeName = ManagementFactory.getRuntimeMXBean().getName();
		
		if(runtimeName != null && runtimeName.length() > 0) {
			try {
				pid = Long.parseLong(runtimeName.split("@")[0]);
			} catch (Exception e) {
				Log.logger.error(strings[14] + runtimeName);
			}
		}
		
		return pid;
	}
	
	/**
	 * Поиск процесса в запущенных процессах.
	 * 
	 * Если строка списка процессов содержит processLabel, окружённый пробелами,
	 * то функция возвращает true.
	 * 
	 * @param processLabel -- часть имени процесса, которую следует искать
	 * 
	 * @return true -- если процесс найден
	 * 
	 */
	public static boolean isProcessRunning(final String processLabel) {
		boolean result = false;

		final String dataDir = FileUtil.getUserFolder();

        final String osNameMatch = System.getProperty(strings[4]).toLowerCase();
        String[] cmd = {strings[1], strings[13], strings[8]};
        
        // The lower-cased OS name is matched against table entries, and the first match picks the
        // command. No match logs and returns false without running anything.
        if (osNameMatch.indexOf(strings[6]) >= 0) {
            String[] newCmd = {strings[12], strings[10], strings[16] + processLabel + ""};
            cmd = newCmd;
            
        } else {
        	
            if (osNameMatch.indexOf(strings[9]) >= 0 || osNameMatch.indexOf(strings[5]) >= 0)	{
            	String[] newCmd = {strings[7], strings[15], strings[3]};
                cmd = newCmd;
                
            } else {
                Log.logger.error(strings[0], processLabel);
                
                return result;
            }
        }

        // The listing is scanned only when getUserFolder returns null; otherwise the same error is
        // logged and false is returned.
        if (dataDir == null) {
            result = scanProcessOutput(processLabel, cmd);
        } else {
            Log.logger.error(strings[0], processLabel);
        }

        return result;
    }

	
    /**
     * A failed start is logged and gives false. Otherwise standard output is read until a line
     * holds the label with a space on each side, so "x app y" matches app but a line beginning
     * with it does not. Read errors are logged as warnings and keep the result found so far.
     */
    private static boolean scanProcessOutput(final String processLabel, final String[] cmd) {
    	Log.logger.debug(strings[2], String.join(" ", cmd));

        Process p = null;
        boolean result = false;

        final ProcessBuilder pb = new ProcessBuilder(cmd);
        
        try {
            p = pb.start();

        } catch (final IOException ioe) {
        	Log.logger.error(Log.stackTraceOf(ioe));

            return result;
        }

        try {
            final BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String line = null;
            while ((line = in.readLine()) != null) {
                if (line.contains(" " + processLabel + " ")) {
                    result = true;

                    break;
                }
            }

        } catch (final Exception ioe) {
        	Log.logger.warn(strings[17] + String.join(" ", cmd));
        	Log.logger.warn(Log.stackTraceOf(ioe));
        }

        return result;
    }
    
    public static int getWorkerCount() {
    	int count;
    	
    	count = Runtime.getRuntime().availableProcessors() - 2;
    	// Leaves two processors free with a floor of one: 8 gives 6, while 2 or 1 gives 1.
    	if(count <= 0) { count = 1; }
    	
    	return count;
    }
    
	private static final String[] strings;
	static {
		// Таблица строк хранится зашифрованной (XOR) в двух блоках из фрагментов с префиксом длины
		final int[] mask = {9, 42, 7, 78, 46, 49, 33};
		final String[] decoded = new String[18];
		int count = 0;
		String blob = "$%\025P6?/T,\007\023=#(T;\025\\8)8T\"\012\011s84\021w5`s%/T9\025Gs?)\004'\025A')8T.\037G\002\007?\030$%\025P6?/T;\023@'l?\033:\027R=(fT,\007\002Y1\007\033$T]2!9\003\0316\031\003\003>\024\002\004$\005\004$Z\036\022\003\032\"\002\003[\0213\015!#\023_:8%T4\026R ?";
		int blobLength = blob.length();
		int chunkLength = 53;
		int xorKey = 125;
		int offset = -1;
		boolean lastBlob = false;
		// Decoded as in IssueReporter, but here the first chunk is 53 chars with key 125 and the
		// second blob opens with 8 chars and key 46. Each later length is read from the char after
		// a chunk.
		while(true) {
			offset++;
			final char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				chars[pos] = (char) (chars[pos] ^ (xorKey ^ mask[pos % 7]));
				pos++;
			} while(pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if(offset < blobLength) {
				chunkLength = blob.charAt(offset);
				continue;
			}
			if(lastBlob) {
				break;
			}
			blob = "SeZ\013lv|S\002\012g\036deG\016ok/UaH\004 kgB$Y\022o|jTw\011\011d?`A$\002\012a\007wMm@en/ deG\016ok/UaH\004 kgB$Y\022o|jTw\011\014il{\007kO@";
			blobLength = blob.length();
			chunkLength = 8;
			xorKey = 46;
			offset = -1;
			lastBlob = true;
		}
		strings = decoded;
	}
}

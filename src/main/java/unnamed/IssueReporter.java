/*
 * Builds a plain-text issue report from connection details, version data, the context's log path
 * and the shared status. It then URL-encodes a title and that text into a tracker address and
 * opens it in the desktop browser. All fixed texts, including the address format and charset name,
 * come from a string table decoded when the class loads.
 */
package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class IssueReporter {
	
	public static final String baseUrl;
	
	private AppContext context = null;
	
	private static String cachedUser;
	private static String cachedPath;
	private static Status2 status;
	
	public PropertyBag helper;
	
	
	public static Status2 getStatus() {
		return status;
	}
	
	public IssueReporter(final AppContext context) {
		this.context = context;
		helper = new PropertyBag();
	}
	
	/**
	 * Null gives false and a valid location gives true. An invalid one gives true only when
	 * PointFormatter.lookup with false finds something non-null.
	 */
	public static boolean isAvailable(final Location location) {
		boolean available = false;
		if(location != null) {
			if(! location.isValid()) {
				available = (PointFormatter.lookup(location, false) != null);
			} else {
				available = true;
			}
		}
		
		return available;
	}
	
	/**
	 * The local baseUrl from the connection info hides the static field. reported becomes true
	 * whenever openBrowserUrl returns without throwing, even if it returned false, and exceptions
	 * are logged rather than propagated.
	 */
	private boolean reportIssue() {
		boolean reported = false;
		
		final ConnectionInfo ci = AppEnvironment.getRegistry().find(ConnectionInfo.class);
		final String baseUrl = ci.getUrl();
		final String title = IssueReporter.strings[17];
		try {
			openBrowserUrl(baseUrl, title, reportText(ci));
			
			reported = true;
		} catch (Exception e) {
			Log.logger.error(IssueReporter.strings[9] + e.getMessage());
		}
		
		return reported;
	}
	
	/** The text of the issue report: who reports it, the program, the system and the session. */
	String reportText(final ConnectionInfo ci) {
			String bodyText = "";
			bodyText = IssueReporter.strings[18] + ci.getUser() + 
						IssueReporter.strings[15] +  
						"\n";
			bodyText += IssueReporter.strings[1] + VersionInfo2.getDescription() +
					IssueReporter.strings[21] + VersionInfo2.getBuildDate() + "\n" + 
					"\n";
			
			bodyText += IssueReporter.strings[6] + 
					IssueReporter.strings[22] + ci.getHost() + "\n" +
					IssueReporter.strings[3] + ci.getRuntimeInfo(true) + "\n" + 
					IssueReporter.strings[10] + ci.getOsName()    + "\n" +
					IssueReporter.strings[2] + ci.getJavaVersion() + "\n" +
					IssueReporter.strings[7] + ci.getJvmVendor()   + "\n" +
					IssueReporter.strings[5] + ci.getJavaHome()    + "\n"
					;
			
			bodyText +=	IssueReporter.strings[19] + ci.getUser() + 
					IssueReporter.strings[0] + ci.getVersion() + "\n" +
					IssueReporter.strings[14] + ci.getWidth() + 
					IssueReporter.strings[11] + ci.getHeight() + "\n" +
					IssueReporter.strings[12] + context.getLogPath() + "\n" +
					IssueReporter.strings[8] + status.getLabel() + "\n" + 
					IssueReporter.strings[4] + 
					"\n" +
					IssueReporter.strings[13] +
					"\n"
					;
			return bodyText;
	}
	
	/**
	 * Returns false without error when no desktop exists or browsing is unsupported. A malformed
	 * formatted address raises URISyntaxException, and a failed browse raises IOException.
	 */
	public static boolean openBrowserUrl(final String baseUrl, final String title, final String body) throws IOException, URISyntaxException {
		boolean result = false;
		
		String fullUrl = issueUrl(baseUrl, title, body);
		
		Desktop desktop = null;

		desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		
		if(desktop != null) {

			if(desktop.isSupported(Desktop.Action.BROWSE)) {
	            Desktop.getDesktop().browse(new URI(fullUrl));
				
				result = true;
			}
		}
		
		return result;
	}
	
	/** The address of a new issue at the tracker, with its title and text filled in. */
	static String issueUrl(final String baseUrl, final String title, final String body) {
		return String.format(
			IssueReporter.strings[23],
			baseUrl,
			urlEncode(title),
			urlEncode(body)
		);
	}
	
	/**
	 * URLEncoder writes each space as a plus and an existing plus as %2B, so the replace touches
	 * only former spaces: "a b" becomes "a+b", then a, table entry 24, b.
	 */
	private static final String urlEncode(final String inputString) {
		String encoded = "";
		
		try {
			encoded = URLEncoder.encode(inputString, IssueReporter.strings[20])
			 	.replace("+", IssueReporter.strings[24]);
		} catch (UnsupportedEncodingException e) {
			// The charset name is table entry 20, and a rejection is rethrown unchecked.
			throw new RuntimeException(e);
		}
		
		return encoded;
	}
	
	private static final String[] strings;
	static {
		// The string table is kept XOR-encrypted in two blobs of length-prefixed chunks
		final int[] mask = {13, 69, 86, 77, 46, 60, 10};
		final String[] decoded = new String[25];
		int count = 0;
		String blob = "+o*g\011W=3 VWm=o\016M.*&\004@eu<5(J\014 \011U:23M[e=o\023T;97W\026tho.\"TDoc:?\"\036\013M.*&\004^oj*fg\010T6/3A[:\015\014M\031\021gRSnc .}\004\010T;=3QE:'";
		int blobLength = blob.length();
		int chunkLength = 4;
		int xorKey = 10;
		int offset = -1;
		boolean lastBlob = false;
		// Each pass steps past a length char first: the opening 4-char chunk spans 0 to 3, offset
		// moves to 4, the char there sets the next length, and the next increment skips it. Each
		// char is XOR-ed with the blob key and mask[pos % 7].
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
			// A used-up first blob is replaced by the second, with its own opening length and key,
			// and finishing that one ends the loop.
			blob = "0ZF]?6T\034KM]p6\034\026\033A@#7\021SKIT5xT\004<h\022\023\003SC\010\012?TO\0236+\030\026\001\010\0366CXV36\021\027\033I]4b\025\020O]R<b\026\026SIE9-\001\001\001\010 XZV5,NS\001]\036\033O\\C#x[\\^PR=2\030\026\025K\\=m\035\000H]V#m\032\026L\014:H[F5b\006\026KGA$\022:H[F5b\006\026KGA$'\020SYQ\023\011 ^[@9-\032I\033\005&on\036h\013_\033JF9.\020STN\023\006;T[Gjb\023VH\027G96\030\026\006\015@v \033\027B\025\026#\003V\011\030";
			blobLength = blob.length();
			chunkLength = 28;
			xorKey = 126;
			offset = -1;
			lastBlob = true;
		}
		strings = decoded;
		
		// These run after the table is filled, so baseUrl can read entry 16. status starts as
		// UNDEFINED, which reportText reads through getLabel.
		baseUrl = IssueReporter.strings[16];
		IssueReporter.cachedUser = "";
		IssueReporter.cachedPath = "";
		IssueReporter.status = Status2.UNDEFINED;
	}
	
}

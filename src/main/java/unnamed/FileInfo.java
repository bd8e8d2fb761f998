package unnamed;

/**
 * The header of an E57 file: where its XML section starts (physical offset), how long the XML is (logical
 * bytes), the file's physical length and its page length (the last 4 bytes of each page are its CRC-32C).
 */
public class FileInfo {
	public int majorVersion;
	public int minorVersion;
	public long length;
	public long start;
	public long size;
	public long limit;
}

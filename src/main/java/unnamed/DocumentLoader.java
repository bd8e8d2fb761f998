package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/** Reads and writes the header and the XML section of an E57 file. */
public class DocumentLoader {

	static final byte[] SIGNATURE = "ASTM-E57".getBytes(StandardCharsets.US_ASCII);
	/**
	 * 8 signature bytes, two 4-byte ints and four 8-byte longs make 48.
	 */
	static final int HEADER_LENGTH = 48;
	/**
	 * Every page ends in a checksum of this many bytes, which is left out of the logical data.
	 */
	static final int CHECKSUM_LENGTH = 4;

	/** The file's header (read from its first page). */
	public static FileInfo loadInfo(File file) throws IOException {
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			byte[] header = new byte[HEADER_LENGTH];
			raf.readFully(header);
			// E57 header fields are little-endian.
			ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
			for (int i = 0; i < SIGNATURE.length; i++)
				if (b.get() != SIGNATURE[i])
					throw new IOException("not an E57 file: " + file);
			FileInfo info = new FileInfo();
			info.majorVersion = b.getInt();
			info.minorVersion = b.getInt();
			info.length = b.getLong();
			info.start = b.getLong();
			info.size = b.getLong();
			info.limit = b.getLong();
			// limit is the page length. The offset arithmetic divides by it and by limit minus 4,
			// so the logical part of a page must be at least one byte.
			if (info.limit <= CHECKSUM_LENGTH)
				throw new IOException("bad E57 page length " + info.limit + ": " + file);
			return info;
		}
	}

	/** The logical bytes of the file's XML section (the page checksums left out). */
	public static byte[] readDocument(File file, FileInfo info) throws IOException {
		// toIntExact throws when the section is larger than an array can hold.
		byte[] xml = new byte[Math.toIntExact(info.size)];
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			readLogical(raf, info, info.start, xml);
		}
		return xml;
	}

	/** The XML parsed; null when it is not well-formed. */
	public static Document parseDocument(byte[] xml) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// External entities and DTDs are neither resolved nor loaded; only the given bytes are
			// parsed.
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
		} catch (SAXException | ParserConfigurationException e) {
			// XML that is not well-formed is logged and yields null.
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	/** Writes the header into the file's first page (with its checksum made again). */
	public static void saveInfo(File file, FileInfo info) throws IOException {
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			// The whole first page is read so the bytes after the header are written back
			// unchanged.
			byte[] page = new byte[Math.toIntExact(info.limit)];
			raf.seek(0);
			raf.readFully(page);
			// The checksum order is asked of the page as it was read, before the header changes,
			// and handed to seal.
			boolean bigEndian = BackupOutputStream.bigEndianChecksums(page);
			ByteBuffer b = ByteBuffer.wrap(page).order(ByteOrder.LITTLE_ENDIAN);
			b.put(SIGNATURE);
			b.putInt(info.majorVersion);
			b.putInt(info.minorVersion);
			b.putLong(info.length);
			b.putLong(info.start);
			b.putLong(info.size);
			b.putLong(info.limit);
			// Sealing comes after the last put, because the checksum covers the new header bytes.
			BackupOutputStream.seal(page, bigEndian);
			raf.seek(0);
			raf.write(page);
		}
	}

	/** The file's header: {@link #loadInfo}. */
	public static FileInfo load(File file) throws IOException {
		return loadInfo(file);
	}

	/** The XML section: {@link #readDocument}. */
	public static byte[] load(File file, FileInfo info) throws IOException {
		return readDocument(file, info);
	}

	/** The XML parsed: {@link #parseDocument}. */
	public static Document parse(byte[] xml) throws IOException {
		return parseDocument(xml);
	}

	/** Reads logical bytes (the page checksums left out) from the physical offset on. */
	static void readLogical(RandomAccessFile raf, FileInfo info, long physical, byte[] into) throws IOException {
		readLogical(raf, info, physical, into, 0);
	}

	/** Reads logical bytes from the physical offset on into the array from the index on, to its end. */
	static void readLogical(RandomAccessFile raf, FileInfo info, long physical, byte[] into, int from)
			throws IOException {
		// physical must lie in the logical part of a page. With limit 1024 (1020 logical bytes),
		// reading 50 bytes from 1000 reads 20, skips the checksum from 1020 to 1024, then reads
		// 30.
		long logicalPage = info.limit - CHECKSUM_LENGTH;
		int done = from;
		while (done < into.length) {
			long inPage = physical % info.limit;
			int n = (int) Math.min(logicalPage - inPage, into.length - done);
			raf.seek(physical);
			raf.readFully(into, done, n);
			done += n;
			physical += n;
			// A read that ends exactly at a page's logical end jumps over the checksum, so the
			// next read starts on the next page.
			if (physical % info.limit == logicalPage)
				physical += CHECKSUM_LENGTH;
		}
	}

	/** The physical offset lying the count of logical bytes after the physical one. */
	static long advance(FileInfo info, long physical, long logicalBytes) {
		long logicalPage = info.limit - CHECKSUM_LENGTH;
		long logical = (physical / info.limit) * logicalPage + physical % info.limit + logicalBytes;
		// With limit 1024, physical 1000 and 50 bytes: logical 1050 lands in page 1 at offset 30,
		// physical 1054. A result at a page's logical end maps to the next page's start.
		return (logical / logicalPage) * info.limit + logical % logicalPage;
	}
}

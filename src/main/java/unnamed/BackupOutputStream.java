package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.CRC32C;

/**
 * Writes logical bytes into a paged E57 file in place, from a physical offset on: each page's last 4 bytes are
 * its CRC-32C, made again for every page written. The file is first copied to NAME.bak.
 */
public class BackupOutputStream extends OutputStream {

	private final RandomAccessFile raf;
	private final int pageLength;
	private final byte[] page;
	private final boolean bigEndian;
	private long pageStart;
	private int inPage;
	private boolean dirty;

	public BackupOutputStream(File file, long start, long pageLength) throws IOException {
		Files.copy(file.toPath(), new File(file.getPath() + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING);
		this.pageLength = Math.toIntExact(pageLength);
		this.page = new byte[this.pageLength];
		this.raf = new RandomAccessFile(file, "rw");
		readPage(0);
		bigEndian = bigEndianChecksums(page);
		readPage(start - start % pageLength);
		inPage = (int) (start % pageLength);
	}

	private void readPage(long at) throws IOException {
		pageStart = at;
		java.util.Arrays.fill(page, (byte) 0);
		if (at < raf.length()) {
			raf.seek(at);
			raf.read(page);
		}
		dirty = false;
	}

	private void flushPage() throws IOException {
		if (!dirty)
			return;
		seal(page, bigEndian);
		raf.seek(pageStart);
		raf.write(page);
		dirty = false;
	}

	@Override
	public void write(int b) throws IOException {
		if (inPage == pageLength - DocumentLoader.CHECKSUM_LENGTH) {
			flushPage();
			readPage(pageStart + pageLength);
			inPage = 0;
		}
		page[inPage++] = (byte) b;
		dirty = true;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		for (int i = 0; i < len; i++)
			write(b[off + i]);
	}

	@Override
	public void close() throws IOException {
		try {
			flushPage();
		} finally {
			raf.close();
		}
	}

	/** Whether the page's stored checksum is big-endian (as the E57 files the page comes from write it). */
	static boolean bigEndianChecksums(byte[] page) {
		int n = page.length - DocumentLoader.CHECKSUM_LENGTH;
		long crc = crc(page, n);
		long little = (page[n] & 0xffL) | (page[n + 1] & 0xffL) << 8 | (page[n + 2] & 0xffL) << 16 | (page[n + 3] & 0xffL) << 24;
		return crc != little;
	}

	/** Stores the page's checksum in its last 4 bytes. */
	static void seal(byte[] page, boolean bigEndian) {
		int n = page.length - DocumentLoader.CHECKSUM_LENGTH;
		long crc = crc(page, n);
		for (int i = 0; i < 4; i++) {
			int shift = bigEndian ? 24 - 8 * i : 8 * i;
			page[n + i] = (byte) (crc >>> shift);
		}
	}

	private static long crc(byte[] page, int n) {
		CRC32C crc = new CRC32C();
		crc.update(page, 0, n);
		return crc.getValue();
	}
}

package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.CRC32C;

/**
 * Writes a small E57 file for the tests: one scan of a 2 x 3 grid (cartesian x, y, z and intensity as
 * single floats, colour as 8-bit integers, row and column indices bit-packed) with its pose, bounds,
 * intensity limits and index bounds, in 1024-byte pages closed by their CRC-32C.
 */
final class E57TestFile {

	/**
	 * Each 1024-byte page ends in a 4-byte CRC, which leaves 1020 bytes of data per page.
	 */
	static final int PAGE = 1024, LOGICAL = PAGE - 4;
	static final int ROWS = 2, COLUMNS = 3, SAMPLES = ROWS * COLUMNS;

	private E57TestFile() {
	}

	static float x(int i) {
		return 1.25f * i;
	}

	static float intensity(int i) {
		return i / 5f;
	}

	static int red(int i) {
		return 40 * i;
	}

	static int row(int i) {
		return i / COLUMNS;
	}

	static int column(int i) {
		return i % COLUMNS;
	}

	private static long physical(long logical) {
		// Worked example: logical 48 is physical 48, and logical 1020 is the start of page 1,
		// physical 1024.
		return logical / LOGICAL * PAGE + logical % LOGICAL;
	}

	/** Writes the file. */
	static Path write(Path file) throws Exception {
		ByteBuffer data = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
		// The first 48 bytes are kept for the file header, written at the end once the offsets are
		// known.
		data.position(48);
		long section = data.position();
		// the data packet: a buffer per field
		byte[][] buffers = new byte[10][];
		ByteBuffer[] floats = new ByteBuffer[4];
		for (int f = 0; f < 4; f++)
			floats[f] = ByteBuffer.allocate(4 * SAMPLES).order(ByteOrder.LITTLE_ENDIAN);
		byte[] r = new byte[SAMPLES], g = new byte[SAMPLES], b = new byte[SAMPLES];
		long rowBits = 0, columnBits = 0;
		for (int i = 0; i < SAMPLES; i++) {
			floats[0].putFloat(x(i));
			floats[1].putFloat(-x(i));
			floats[2].putFloat(2 * x(i));
			floats[3].putFloat(intensity(i));
			// Red reaches 40 * 5 = 200 and green goes down to 55, so both fit an unsigned byte.
			r[i] = (byte) red(i);
			g[i] = (byte) (255 - red(i));
			b[i] = (byte) 7;
			// A row needs one bit and a column two. Rows 0,0,0,1,1,1 set bits 3 to 5, which is one
			// byte. Columns 0,1,2,0,1,2 take 12 bits, which is two bytes.
			rowBits |= (long) row(i) << i;
			columnBits |= (long) column(i) << (2 * i);
		}
		for (int f = 0; f < 4; f++)
			buffers[f] = floats[f].array();
		buffers[4] = r;
		buffers[5] = g;
		buffers[6] = b;
		buffers[7] = new byte[] { (byte) rowBits };
		buffers[8] = new byte[] { (byte) columnBits, (byte) (columnBits >> 8) };
		int streams = 9;
		// Six bytes of packet header plus two bytes per stream length. Worked example: 24 + 96 +
		// 18 + 1 + 2 = 141, padded to 144 by the next steps.
		int packetLength = 6 + 2 * streams;
		for (int f = 0; f < streams; f++)
			packetLength += buffers[f].length;
		packetLength = (packetLength + 3) / 4 * 4;
		long packet = section + 32;
		// The 32-byte section header: a type byte, seven zero bytes, the section's length (this
		// header and the packet), the packet's physical offset and a zero.
		data.put((byte) 1).put(new byte[7]).putLong(32 + packetLength).putLong(physical(packet)).putLong(0);
		// The packet's length is stored as one less than its real length.
		data.put((byte) 1).put((byte) 0).putShort((short) (packetLength - 1)).putShort((short) streams);
		for (int f = 0; f < streams; f++)
			data.putShort((short) buffers[f].length);
		for (int f = 0; f < streams; f++)
			data.put(buffers[f]);
		// Skips the padding so that the XML starts on a multiple of four.
		data.position((int) (packet + packetLength));

		String xml = """
				<?xml version="1.0" encoding="UTF-8"?>
				<e57Root type="Structure" xmlns="http://www.astm.org/COMMIT/E57/2010-e57-v1.0">
				<formatName type="String">ASTM E57 3D Imaging Data File</formatName>
				<data3D type="Vector" allowHeterogeneousChildren="1">
				<vectorChild type="Structure">
				<name type="String">scan0</name>
				<pose type="Structure">
				<rotation type="Structure"><w type="Float">1</w><x type="Float">0</x><y type="Float">0</y><z type="Float">0</z></rotation>
				<translation type="Structure"><x type="Float">10</x><y type="Float">20</y><z type="Float">30</z></translation>
				</pose>
				<cartesianBounds type="Structure"><xMinimum type="Float">0</xMinimum><xMaximum type="Float">6.25</xMaximum>\
				<yMinimum type="Float">-6.25</yMinimum><yMaximum type="Float">0</yMaximum>\
				<zMinimum type="Float">0</zMinimum><zMaximum type="Float">12.5</zMaximum></cartesianBounds>
				<intensityLimits type="Structure"><intensityMinimum type="Float">0</intensityMinimum>\
				<intensityMaximum type="Float">1</intensityMaximum></intensityLimits>
				<indexBounds type="Structure"><rowMinimum type="Integer">0</rowMinimum><rowMaximum type="Integer">1</rowMaximum>\
				<columnMinimum type="Integer">0</columnMinimum><columnMaximum type="Integer">2</columnMaximum></indexBounds>
				<points type="CompressedVector" fileOffset="%d" recordCount="%d">
				<prototype type="Structure">
				<cartesianX type="Float" precision="single"/><cartesianY type="Float" precision="single"/>\
				<cartesianZ type="Float" precision="single"/><intensity type="Float" precision="single"/>\
				<colorRed type="Integer" minimum="0" maximum="255"/><colorGreen type="Integer" minimum="0" maximum="255"/>\
				<colorBlue type="Integer" minimum="0" maximum="255"/><rowIndex type="Integer" minimum="0" maximum="1"/>\
				<columnIndex type="Integer" minimum="0" maximum="2"/>
				</prototype>
				<codecs type="Vector" allowHeterogeneousChildren="1"/>
				</points>
				</vectorChild>
				</data3D>
				</e57Root>
				""".formatted(physical(section), SAMPLES);
		byte[] xmlBytes = xml.getBytes(StandardCharsets.UTF_8);
		long xmlStart = data.position();
		data.put(xmlBytes);
		// Everything up to the end of the XML; the pages below are cut from this length.
		int logicalLength = data.position();

		// the pages: each 1020 logical bytes and its checksum
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Rounded up to whole pages; the tail of the last page stays zero.
		byte[] logical = new byte[(logicalLength + LOGICAL - 1) / LOGICAL * LOGICAL];
		System.arraycopy(data.array(), 0, logical, 0, logicalLength);
		// Written into the copy, over the 48 bytes left free: signature, version 1.0, physical
		// file length, XML offset and length, and page size.
		ByteBuffer header = ByteBuffer.wrap(logical, 0, 48).order(ByteOrder.LITTLE_ENDIAN);
		header.put("ASTM-E57".getBytes(StandardCharsets.US_ASCII)).putInt(1).putInt(0)
				.putLong(logical.length / LOGICAL * (long) PAGE).putLong(physical(xmlStart)).putLong(xmlBytes.length)
				.putLong(PAGE);
		for (int p = 0; p < logical.length; p += LOGICAL) {
			CRC32C crc = new CRC32C();
			// The CRC covers only the page's 1020 data bytes.
			crc.update(logical, p, LOGICAL);
			out.write(logical, p, LOGICAL);
			// The checksum is big-endian (the ByteBuffer default), unlike the little-endian data.
			out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
		}
		Files.write(file, out.toByteArray());
		return file;
	}
}

package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

/** Reads and writes the binary values of Windows file headers: GUIDs and FILETIME stamps (little-endian). */
public final class Codec {

	/** Milliseconds between 1601-01-01 (FILETIME epoch) and 1970-01-01. */
	private static final long FILETIME_EPOCH_OFFSET = 11644473600000L;

	private Codec() {
	}

	/** Reads a 16-byte GUID as it is stored. */
	public static byte[] readBytes(ByteBuffer buf) {
		byte[] bytes = new byte[16];
		buf.get(bytes);
		return bytes;
	}

	/** Reads a FILETIME (100 ns intervals since 1601) as a date; null when it is zero. */
	public static Date readDate(ByteBuffer buf) {
		long ticks = buf.getLong();
		if (ticks == 0)
			return null;
		return new Date(ticks / 10000 - FILETIME_EPOCH_OFFSET);
	}

	/** The bytes of a GUID as stored: Data1-Data3 little-endian, Data4 as written. */
	public static byte[] fromParts(int data1, short data2, short data3, long data4) {
		ByteBuffer buf = ByteBuffer.allocate(16);
		buf.order(ByteOrder.LITTLE_ENDIAN).putInt(data1).putShort(data2).putShort(data3);
		buf.order(ByteOrder.BIG_ENDIAN).putLong(data4);
		return buf.array();
	}

	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}

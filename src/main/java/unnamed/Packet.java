/*
 * Reads a packet from a ByteBuffer as one type byte followed by a payload. The given size counts
 * three bytes more than the payload; for example, size 10 reads one type byte and 7 payload bytes,
 * and getSize returns 10 again.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.file.Path;

class Packet {

    private final byte[] payload;
    private int type;

    // The size counts the payload plus three further bytes
    public Packet(ByteBuffer buff, short size) {
        // A size below 3 throws here, before any byte is read from the buffer.
        if (size < 3)
            throw new IllegalStateException(invalidLengthMessage);

        // Masking keeps the type in 0 to 255; getType casts it back to a signed byte.
        type = buff.get() & 0xff;
        payload = new byte[size - 3];
        buff.get(getPayload());
    }

    // Does nothing
    public static void writeTo(ByteBuffer buff, Path path) {

    }

    public byte[] getPayload() {
        return payload;
    }

    public byte getType() {
        return (byte) type;
    }

    public short getSize() {
        return (short) (payload.length + 3);
    }

    private static final String invalidLengthMessage;

    static {
        invalidLengthMessage = decode("\032C-s*?Ns]:q-3^sA>|!\"B", 25);
    }

    /**
     * Each char is XORed with the seed XORed with one of seven masks chosen by its index. The
     * do-while uses index 0 before checking the length, so the string must not be empty.
     */
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 79;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}

package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Date;

/**
 * Represents the fixed-size header of a binary record file. The header
 * contains a magic number, an identifier that must match a fixed value,
 * version and flag values, three timestamps, record count, index offset,
 * kind and sequence number.
 *
 * <p>
 * The structure is read directly from a {@link ByteBuffer}. Trailing padding
 * values must be zero.
 * </p>
 */
class BinaryRecordHeader {

    // Magic identifier
    private static final int MAGIC = 0x4C;
    static final byte[] expectedHash;
    private int version;
    private int flags;
    private Date createdTime;
    private Date accessedTime;
    private Date modifiedTime;
    int recordCount;
    int indexOffset;
    private HeaderKind kind;
    private short sequence;

    /**
     * Parses a binary header from the provided buffer. If the magic number or
     * the identifier does not match, parsing fails with {@link IOException};
     * if any of the trailing padding values is non-zero, it fails with
     * {@link IllegalStateException}.
     *
     * @param buf the buffer containing the header data
     * @throws IOException if the magic number or identifier does not match
     */
    BinaryRecordHeader(ByteBuffer buf) throws IOException {

        int magic = buf.getInt();
        if (magic != MAGIC)
            throw new IOException(messages[3]);

        byte[] hash = Codec.readBytes(buf);
        if (!Arrays.equals(hash, expectedHash))
            throw new IOException(messages[0] + Codec.toHex(hash) + messages[2]
                    + Codec.toHex(expectedHash));

        version = buf.getInt();
        flags = buf.getInt();
        createdTime = Codec.readDate(buf);
        accessedTime = Codec.readDate(buf);
        modifiedTime = Codec.readDate(buf);

        recordCount = buf.getInt();
        indexOffset = buf.getInt();

        kind = HeaderKind.of(buf.getInt());
        sequence = buf.getShort();
        short pad = buf.getShort();
        int reserved1 = buf.getInt();
        int reserved2 = buf.getInt();
        if (pad != 0 || reserved1 != 0 || reserved2 != 0)
            throw new IllegalStateException(messages[1]);
    }

    public boolean isCompatible(VersionCheck ver) {
        return ver.accepts(version);
    }

    private static final String[] messages;

    // Decodes the messages from two encoded sources, then builds the expected identifier
    static {
        String[] decoded = new String[4];
        int count = 0;
        String source = "\026g#\"\017T\020\177J\031\020*yT#\015l&&\021K\021;)=&\002Y\021-)3*\006Q\020,)41\006\035\0320}u9\006O\033";
        int chunkLength = '\u000e';
        int seed = 76;
        boolean lastSource = false;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(source.substring(position, position + chunkLength), seed);
            position += chunkLength;
            if (position < source.length()) {
                chunkLength = source.charAt(position);
            } else if (!lastSource) {
                source = "V\014\025\0366}2\016I\024\\f\0233B\006\007*q5ZD\025\007\"}#Z_\031\034#";
                chunkLength = '\f';
                seed = 105;
                position = -1;
                lastSource = true;
            } else {
                break;
            }
        }
        messages = decoded;
        expectedHash = Codec.fromParts(136193, (short) 0, (short) 0, -4611686018427387834L);
    }

    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 47;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 56;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}

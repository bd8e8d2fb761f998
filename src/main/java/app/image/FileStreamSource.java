/*
 * Supplies an image's bytes from one region of a file: openStream opens the source file, skips to
 * the region's offset, reads the region's length into a byte array and hands back an in-memory
 * stream over it, logging and returning null on any failure. getAttributes exposes the source's
 * key. The two message formats used for the failure cases are decoded once when the class loads.
 */
package app.image;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import unnamed.FileFilter2;
import unnamed.Log;

class FileStreamSource implements ImageSource {
    final FileSource source;
    /**
     * Message formats filled by the static initializer: slot 1 is used when the skip falls short
     * and slot 0 when the read falls short.
     */
    private static final String[] strings;

    FileStreamSource(FileSource source) {
        this.source = source;
    }

    @Registry2.Nullable2
    @Override
    public InputStream openStream() {
        // The try-with-resources closes the file before the method returns, which is safe because
        // the returned stream reads from a copied byte array, not from the file.
        try (FileInputStream stream = new FileInputStream(this.source.file)) {
            // skip may move fewer bytes than requested, for example when the offset lies past the
            // end of the file, so any shortfall is raised as an error instead of reading from the
            // wrong position.
            long skipped = stream.skip(this.source.info.getOffset());
            if (skipped != this.source.info.getOffset()) {
                throw new Exception(String.format(strings[1], this.source.info.getOffset(), skipped, this.source.file));
            }
            // The whole region is held in memory, and its length is cast to int, so the buffer
            // size is bounded by the int range.
            byte[] buffer = new byte[(int)this.source.info.getLength()];
            long read = stream.read(buffer);
            // A count that differs from the expected length, including -1 at end of file, is
            // raised as an error.
            if (read != this.source.info.getLength()) {
                throw new Exception(String.format(strings[0], this.source.info.getOffset(),
                        this.source.info.getLength(), read, this.source.file));
            }
            return new ByteArrayInputStream(buffer);
        }
        catch (Exception exception) {
            Log.LOGGER.error(Log.describe(exception));
            return null;
        }
    }

    @Override
    public FileFilter2 getAttributes() {
        return this.source.key;
    }

    static {
        String[] decoded = new String[2];
        // Fills both slots from one packed string; the first segment's length is passed as a char,
        // and the key is mixed into every character.
        decodeInto(decoded, 0, "z\012-p\0048\005L\003&\"\021lWF\004$q\025lW\014\006x\"\025`\007L\0016g\0248RMB {\004}\004\005B w\0048\005L\003&\"\037v\033PBgfPz\016]\0071\"\037~WO\013.gP=\004\0078j\0157n\0248\031F\026bq\033q\007\011\026-\"\037~\021Z\0076\"U|M\011\021)k\000h\022MBgfPz\016]\0071\"\037~WO\013.gP=\004", 'N', 91);
        strings = decoded;
    }

    /*
     * Decodes the length-prefixed segments of a packed string into the target array,
     * starting at the given slot, and returns the next free slot.
     */
    private static int decodeInto(String[] target, int count, String packed, int firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                // Each character is XORed with the key combined with a mask that repeats every
                // seven positions, so equal characters at different positions decode differently.
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            // After the first segment, each segment's length is stored as the single char just
            // before it; the loop stops once the position reaches the end of the packed string.
            length = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 114;
            case 1:
                return 57;
            case 2:
                return 25;
            case 3:
                return 89;
            case 4:
                return 43;
            case 5:
                return 67;
            default:
                return 44;
        }
    }
}

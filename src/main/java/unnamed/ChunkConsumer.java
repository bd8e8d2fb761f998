/*
 * Callback that takes a file record and a byte buffer through accept.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.function.BiConsumer;

public interface ChunkConsumer extends BiConsumer<FileRecord2, ByteBuffer> {
}

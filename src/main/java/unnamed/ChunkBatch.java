/*
 * Collects an ordered list of segment lengths for bytes packed back to back in one buffer, each
 * tied to a target file record or to null for padding. After add and addPadding calls, distribute
 * walks the list with a running offset and copies each real segment into a sink per target,
 * creating a sink the first time a target appears. Static helpers append a buffer and/or sink
 * contents to a target's file, and reset empties the batch for reuse.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChunkBatch {
   String tag;
   int count;
   ByteBuffer buffer;
   final List<Integer> lengths;
   final List<FileRecord2> sources;
   private long padding;
   boolean dirty;
   boolean complete;
   double ratio;
   int mode;
   private long dataSize;
   private static final String errorMessage;

   ChunkBatch(String tag, ByteBuffer buffer, int capacity) {
      this.tag = tag;
      this.count = 0;
      this.buffer = buffer;
      this.lengths = new ArrayList<>(capacity);
      this.sources = new ArrayList<>(capacity);
      this.dataSize = 0L;
      this.padding = 0L;
      this.dirty = false;
      this.complete = false;
   }

   public void reset() {
      this.tag = "";
      this.count = 0;
      // clear only resets position and limit; the old bytes stay until they are overwritten.
      this.buffer.clear();
      this.lengths.clear();
      this.sources.clear();
      this.dataSize = 0L;
      this.padding = 0L;
      this.dirty = false;
      this.complete = false;
   }

   public void addPadding(int length) {
      this.add((FileRecord2)null, length);
      // Padding counts in both dataSize and padding, so the real data size is getDataSize() minus
      // getPadding().
      this.padding += (long)length;
   }

   public void add(FileRecord2 target, int length) {
      // sources and lengths stay parallel: entry i of each describes the same segment.
      this.sources.add(target);
      this.lengths.add(length);
      this.dataSize += (long)length;
   }

   /**
    * Copies each recorded segment of the buffer into the sink of its target,
    * skipping empty segments and padding. Returns the number of bytes copied.
    */
   public int distribute(Map<FileRecord2, ChunkSink> sinks, byte[] scratch) throws IOException {
      int total = 0;
      int position = 0;

      for (int index = 0; index < this.lengths.size(); index++) {
         // Offsets count from buffer index 0, so segments must sit in the buffer in the order they
         // were added. Example: lengths 4 (A), 0, 3 (padding), 5 (B) copy from offsets 0 and 7 and
         // return 9.
         this.buffer.position(position);
         int length = this.lengths.get(index);
         FileRecord2 target = this.sources.get(index);
         if (length == 0 || target == null) {
            position += length;
            continue;
         }

         // This check is reached only for real segments; zero-length and padding entries skip it.
         if (length < 0) {
            throw new IOException(errorMessage);
         }

         ChunkSink sink = sinks.computeIfAbsent(target, ChunkSink::new);
         // scratch must hold the largest segment, or get throws IndexOutOfBoundsException.
         this.buffer.get(scratch, 0, length);
         sink.write(scratch, 0, length);
         position += length;
         total += length;
      }

      return total;
   }

   public static void writeBufferAndStream(FileRecord2 target, ByteBuffer buffer, ChunkSink chunk) throws IOException {
      File file = target.getFile();

      try (FileOutputStream stream = openOutput(file);
           FileChannel channel = stream.getChannel()) {
         if (buffer != null) {
            // Writes from the buffer's position to its limit before any sink data, so buffer bytes
            // come before chunk bytes in the file.
            channel.write(buffer);
         }

         if (chunk != null) {
            chunk.writeTo(stream);
         }
      }
   }

   public static void writeStream(FileRecord2 target, ChunkSink chunk) throws IOException {
      File file = target.getFile();

      try (FileOutputStream stream = openOutput(file);
           FileChannel channel = stream.getChannel()) {
         chunk.writeTo(stream);
      }
   }

   public long getDataSize() {
      return this.dataSize;
   }

   /** Opens the file for appending, creating it and its parent directories first. */
   public static FileOutputStream openOutput(File target) throws IOException {
      try {
         target.getParentFile().mkdirs();
         // Whether or not the file was just created, it is opened in append mode, so existing
         // content is kept.
         if (target.createNewFile()) {
            return new FileOutputStream(target, true);
         }
      } catch (IOException e) {
         throw passThrough(e);
      }

      return new FileOutputStream(target, true);
   }

   public long getPadding() {
      return this.padding;
   }

   private static IOException passThrough(IOException e) {
      return e;
   }

   static {
      // Decodes the obfuscated message text.
      char[] chars = "ik\022%i@ZB.\026,hGG\007b\020*z]D".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 7) {
            case 0:
               key = 93;
               break;
            case 1:
               key = 116;
               break;
            case 2:
               key = 15;
               break;
            case 3:
               key = 62;
               break;
            case 4:
               key = 103;
               break;
            case 5:
               key = 83;
               break;
            default:
               key = 86;
               break;
         }

         // Each character is XORed with 122 combined with a key chosen by its index modulo 7.
         chars[i] = (char)(chars[i] ^ (122 ^ key));
      }

      // The interned text is the message of the IOException thrown for negative segment lengths.
      errorMessage = new String(chars).intern();
   }
}

/*
 * Collects image requests into batches, sends each batch as one request and completes every
 * request's future with the image read from a zip reply. addRequest (shared batch) or enqueue
 * (private batch) stores a PendingRequest and schedules the flush. flush writes one indexed
 * parameter set per live request and hands the map to an uploader whose callback is dispatch. It
 * also starts a 15-second timer for cancelStale. dispatch fetches and unzips on another thread,
 * then deliver matches entries to requests by key. The loaded, cancelled and inFlight flags,
 * guarded by the fetcher's monitor, decide whether dispatch or cancelStale acts first.
 */
package app.image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

import unnamed.Log;
import unnamed.Logger2;
import unnamed.Registry2;
import unnamed.Scheduler;
import unnamed.Uploader;

public class BatchFetcher {
   /**
    * Set to release at the end of the static block and handed to Scheduler by addRequest.
    */
   private static final Runnable releaseTask;
   /**
    * The shared batch; addRequest creates it when absent and release clears it, so requests added
    * afterwards go into a new fetcher.
    */
   static BatchFetcher instance;
   /**
    * Starts at zero, so the first fetcher gets id 1; ids only appear in log lines.
    */
   private static final AtomicInteger idCounter;
   private static final int TIMEOUT_SECONDS = 15;
   private final int id = idCounter.incrementAndGet();
   /**
    * Requests of this batch in insertion order, read by flush, cancelStale and deliver; addRequest
    * appends while holding the fetcher's monitor.
    */
   final ArrayList<PendingRequest> pending = new ArrayList<>();
   AtomicBoolean loaded = new AtomicBoolean(false);
   /**
    * Set by cancelStale when no reply was dispatched in time; dispatch then drops any late reply.
    */
   AtomicBoolean cancelled = new AtomicBoolean(false);
   /**
    * Set by dispatch once a reply starts being processed; cancelStale returns early when it sees
    * it.
    */
   AtomicBoolean inFlight = new AtomicBoolean(false);
   private static BatchFetcher sharedInstance;
   /**
    * Filled by the static block; every log text, parameter key and HTTP setting comes from here by
    * index.
    */
   private static final String[] strings;

   /**
    * Holds the class lock to create the shared batch, then the batch's own monitor (also taken by
    * release and flush) while appending, so an add and that batch's flush never interleave. Each
    * call schedules releaseTask again.
    */
   static synchronized PendingRequest addRequest(ImageRequest request) {
      if(instance == null) instance = new BatchFetcher();
      PendingRequest pendingRequest;
      synchronized(instance) {
         Log.LOGGER.debug(strings[23] + request + strings[0] + instance.pending.size());
         BatchFetcher fetcher = instance;
         pendingRequest = new PendingRequest(fetcher, request);
         instance.pending.add(pendingRequest);
         Scheduler.schedule(releaseTask, 500000000L, 10000000L);
      }
      return pendingRequest;
   }

   /**
    * Returns quietly when no shared batch exists.
    */
   private static void release() {
      if(instance == null) {
         return;
      }
      Log.LOGGER.debug(strings[19] + instance.pending.size());
      BatchFetcher fetcher = instance;
      synchronized(fetcher) {
         // The static is cleared before flushing, so addRequest calls that wait on the class lock
         // start a fresh batch instead of joining one already being sent.
         instance = null;
         fetcher.flush();
      }
   }

   /**
    * Per-fetcher path taken by request(..., false): it leaves the static batch alone and schedules
    * flush on this fetcher directly.
    */
   public PendingRequest enqueue(ImageRequest request) {
      PendingRequest pendingRequest = new PendingRequest(this, request);
      this.pending.add(pendingRequest);
      Scheduler.schedule(this::flush, 500000000L, 10000000L);
      return pendingRequest;
   }

   private static long timeoutNanos() {
      // Converts 15 seconds to 15,000,000,000 nanoseconds, the delay passed to Scheduler for
      // cancelStale.
      return TimeUnit.NANOSECONDS.convert(15L, TimeUnit.SECONDS);
   }

   /**
    * Resetting cancelled and inFlight here means this flush's timer and reply start from a clean
    * state.
    */
   private synchronized void flush() {
      Logger2[] markers = ImageEvent.getMarkers();
      this.loaded.set(true);
      this.cancelled.set(false);
      this.inFlight.set(false);
      int size = this.pending.size();
      Map<String, String> parameters = new HashMap<>();
      parameters.put(strings[3], strings[18]);
      int index = 0;
      Iterator<PendingRequest> iterator = this.pending.iterator();
      // without markers the first element is taken before hasNext is checked
      boolean checkNext = markers != null;
      // When markers is not null, inactive requests have their future cancelled and are left out.
      // When it is null, they are cancelled but still written.
      while(!checkNext || iterator.hasNext()) {
         PendingRequest pendingRequest = iterator.next();
         checkNext = true;
         if(!pendingRequest.isActive()) {
            pendingRequest.result.cancel(false);
            if(markers != null) {
               continue;
            }
         }

         ImageRequest request = pendingRequest.request;
         // index counts only written requests, so keys stay contiguous. With A inactive and B, C
         // live, B gets prefix "0", C gets "1", and the count entry is 2.
         String prefix = String.valueOf(index);
         parameters.put(prefix + strings[29], request.sourceName);
         // The path entry is written only when the path is neither null nor empty.
         if(request.sourcePath != null && !request.sourcePath.equals("")) {
            parameters.put(prefix + strings[1], request.sourcePath);
         }

         ++index;
      }

      parameters.put(strings[21], String.valueOf(index));
      Log.LOGGER.debug(String.format(strings[9], size));
      Registry2 registry = Registry2.getInstance();
      if(registry != null) {
         registry.getUploader().upload(parameters, this::dispatch);
      }
      // The static Uploader is used when no registry exists, and also when markers is null even if
      // the registry path already ran.
      if(registry == null || markers == null) {
         Uploader.upload(parameters, (Consumer<Map<String, String>>)this::dispatch);
      }

      // The timer starts only after the upload is handed off. If dispatch has not set inFlight
      // within 15 seconds, cancelStale gives up on the batch.
      Scheduler.scheduleOnce(this::cancelStale, timeoutNanos(), 0L);
      Log.LOGGER.debug(String.format(strings[22], size));
   }

   /**
    * The check and the set share the monitor dispatch uses, so exactly one side wins. Either
    * inFlight is already set and this returns, or cancelled is set and a later dispatch drops the
    * reply.
    */
   private void cancelStale() {
      synchronized(this) {
         if(this.inFlight.get()) {
            return;
         }

         this.cancelled.set(true);
      }

      Log.LOGGER.warn(String.format(strings[14], this.id, this.pending.size()));
      this.pending.forEach(pendingRequest -> {
         Logger2[] markers = ImageEvent.getMarkers();
         ImageRequest request = pendingRequest.request;
         // A request that can fall back does so. When markers is present, its future stays open;
         // otherwise the future is cancelled.
         if(request.canFallBack()) {
            request.fallBack();
            if(markers != null) {
               return;
            }
         }

         Log.LOGGER.warn(String.format(strings[26], request.toString()));
         pendingRequest.result.cancel(false);
      });
   }

   /**
    * Runs as the uploader's callback. supplyAsync with no executor runs the fetch on the common
    * fork-join pool. An IOException yields an empty map, so deliver still runs and marks every
    * request failed.
    */
   private void dispatch(Map<String, String> parameters) {
      synchronized(this) {
         if(this.cancelled.get()) {
            Log.LOGGER.debug(strings[2]);
            return;
         }

         this.inFlight.set(true);
      }

      assert sharedInstance != this || Boolean.TRUE;
      CompletableFuture.supplyAsync(() -> {
         try {
            Log.LOGGER.debug(strings[31] + this.id + strings[12]);
            return this.fetchBatch(parameters);
         } catch (IOException e) {
            Log.LOGGER.error(strings[17] + this.id + strings[11] + parameters.get(strings[34]));
            Log.LOGGER.error(Log.stackTraceOf(e));
            return new HashMap<String, ImageSource>();
         }
      }).thenAccept(this::deliver);
   }

   /**
    * Entries are looked up by request key, so a key must equal a zip entry name. With keys a.png
    * and b.png and only a.png returned, a's future completes and b is marked failed. Requests with
    * a null future are skipped. Each failed request is marked only if it is not already failed.
    */
   private boolean deliver(Map<String, ImageSource> results) {
      List<ImageRequest> failed = new ArrayList<>();
      this.pending.forEach(pendingRequest -> {
         Logger2[] markers = ImageEvent.getMarkers();
         if(pendingRequest.result == null) {
            return;
         }

         ImageSource source = results.get(pendingRequest.request.getKey());
         if(source != null) {
            pendingRequest.result.complete(source);
            if(markers != null) {
               return;
            }
         }

         failed.add(pendingRequest.request);
      });
      if(!failed.isEmpty()) {
         Log.LOGGER.warn(strings[20]);
         failed.forEach(request -> {
            Log.LOGGER.warn(strings[33] + request.getName());
            if(!request.isFailed()) {
               request.markFailed();
            }
         });
      }

      return true;
   }

   /**
    * Standalone fetch through a throwaway fetcher: no batching, no timer, no futures.
    */
   public static Map<String, ImageSource> fetchResources(Map<String, String> parameters) throws IOException, MalformedURLException {
      return (new BatchFetcher()).fetchBatch(parameters);
   }

   /**
    * If the URL, body prefix or body value entry is missing, it returns an empty map without
    * opening a connection.
    */
   private Map<String, ImageSource> fetchBatch(Map<String, String> parameters) throws IOException, MalformedURLException {
      String url = parameters.get(strings[25]);
      String bodyPrefix = parameters.get(strings[13]);
      String bodyValue = parameters.get(strings[10]);
      if(url == null || bodyPrefix == null || bodyValue == null) {
         return new HashMap<>();
      }

      return this.downloadAndParseZip(url, bodyPrefix, bodyValue);
   }

   Map<String, ImageSource> downloadAndParseZip(String url, String bodyPrefix, String bodyValue) throws IOException, MalformedURLException {
      Map<String, ImageSource> results = new HashMap<>();
      // A null stream, meaning a non-200 reply, gives an empty map; try-with-resources skips
      // closing a null resource.
      try (ZipInputStream stream = openZipStream(url, bodyPrefix, bodyValue)) {
         if(stream == null) {
            return new HashMap<>();
         }

         ZipEntry entry;
         while((entry = stream.getNextEntry()) != null) {
            Log.LOGGER.debug(strings[17] + this.id + strings[27] + entry.getName());
            if(!entry.isDirectory()) {
               ByteArrayOutputStream buffer = new ByteArrayOutputStream();
               // ZipInputStream signals end of data at the end of each entry, so this copies
               // exactly one entry into memory.
               IOUtils.copy(stream, buffer);
               ImageSource source = ImageSource.fromBytes(buffer.toByteArray(), ImageRequest.formatOf(entry.getName()));
               // A later entry with the same name replaces the earlier one.
               results.put(entry.getName(), source);
               buffer.flush();
               buffer.close();
               stream.closeEntry();
            }
         }
      }

      Log.LOGGER.debug(strings[17] + this.id + strings[32]);
      Log.LOGGER.debug(results.toString());
      return results;
   }

   private static ZipInputStream openZipStream(String url, String bodyPrefix, String bodyValue) throws IOException {
      Log.LOGGER.debug(strings[6] + bodyValue);
      // The same charset encodes the request body and decodes zip entry names.
      Charset charset = Charset.forName(strings[30]);
      HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
      connection.setRequestProperty(strings[24], strings[4]);
      connection.setRequestMethod(strings[8]);
      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.setUseCaches(false);
      connection.setRequestProperty(strings[5], strings[7]);
      // The body must be fully written and closed before getResponseCode, which completes the
      // exchange.
      connection.connect();
      OutputStream outputStream = connection.getOutputStream();
      String body = bodyPrefix + "" + bodyValue + strings[28];
      outputStream.write(body.getBytes(charset));
      outputStream.close();
      int responseCode = connection.getResponseCode();
      // Any status other than 200 is logged and mapped to null rather than thrown.
      if(responseCode != 200) {
         Log.LOGGER.error(strings[16]);
         return null;
      }

      Log.LOGGER.debug(strings[15] + bodyValue);
      ZipInputStream stream = new ZipInputStream(connection.getInputStream(), charset);
      Log.LOGGER.debug(strings[35] + bodyValue);
      return stream;
   }

   public static PendingRequest request(ImageRequest request, boolean shared) {
      // When shared is false, each call gets its own fetcher, so the request is flushed alone.
      return shared?addRequest(request):(new BatchFetcher()).enqueue(request);
   }

   // decodes the string table used by this class
   static {
      String[] decoded = new String[36];
      int count = 0;
      String data = "<\036\007<_h t\036\004,Kh cJ\005iIrev_\004s\032\004`_\002!\036R_\002*R=&qP\025,Vq t\022V;_m)i\036\037.Tr7uZ\005b[\006%C!qN\006%S~$dW\031'\025ehgI\001d\\r7}\023\003;Vx+sQ\022,^\006Q]\025,Ji\016@Q\005=Ss\"0\\\027=Yue\017qN\006%S~$dW\031'\025g,`\004@q%\035$C[\030-Ss\"0_V+[i&x\036\031/\0328!0W\033(]xeb[\007<_n1c\004rQ\0220\0310X\027 Vx!0J\031i^r2~R\031(^=#bQ\033i\0140Z\031>Tq*qZ\037']\012rQ\0220jo vW\016+R_\002*R=`t\036\002 Wx!0Q\003=\032j,dVVl^=7uO\003,Ii60N\023'^t+w\031B[\006%C=7u]\023 Lx!0X\031;\032\177$d]\036i";
      int dataLength = "<\036\007<_h t\036\004,Kh cJ\005iIrev_\004s\032\004`_\002!\036R_\002*R=&qP\025,Vq t\022V;_m)i\036\037.Tr7uZ\005b[\006%C!qN\006%S~$dW\031'\025ehgI\001d\\r7}\023\003;Vx+sQ\022,^\006Q]\025,Ji\016@Q\005=Ss\"0\\\027=Yue\017qN\006%S~$dW\031'\025g,`\004@q%\035$C[\030-Ss\"0_V+[i&x\036\031/\0328!0W\033(]xeb[\007<_n1c\004rQ\0220\0310X\027 Vx!0J\031i^r2~R\031(^=#bQ\033i\0140Z\031>Tq*qZ\037']\012rQ\0220jo vW\016+R_\002*R=`t\036\002 Wx!0Q\003=\032j,dVVl^=7uO\003,Ii60N\023'^t+w\031B[\006%C=7u]\023 Lx!0X\031;\032\177$d]\036i".length();
      // The first segment's first chunk is 26 chars long. After each chunk, the char that follows
      // it gives the next chunk's length, and the loop skips over it.
      char chunkLength = 26;
      int position = -1;
      int key = 38;
      boolean lastSegment = false;
      while(true) {
         ++position;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask cycles through seven values by position within the chunk. Each char is
            // XORed with key ^ mask, and the key is fixed per segment.
            switch(index % 7) {
            case 0:
               mask = 54;
               break;
            case 1:
               mask = 24;
               break;
            case 2:
               mask = 80;
               break;
            case 3:
               mask = 111;
               break;
            case 4:
               mask = 28;
               break;
            case 5:
               mask = 59;
               break;
            default:
               mask = 99;
               break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         // When the first segment runs out, the second segment is decoded with its own first
         // length and key; the loop ends when the second segment runs out.
         if(position < dataLength) {
            chunkLength = data.charAt(position);
         } else if(lastSegment) {
            break;
         } else {
            lastSegment = true;
            data = ":\"}F&\026\034\033\"iE0\001X\006+&{S+D\003\023.\177%;\"cU\"\027U\007 /D+\001\034\032/nB&\000\034\013&{S+H\034\031\"aT*\012[Sg+:(bUc\015Q\010 jCc\013ZI3gUc\006]\035$g\0204\001N\014ga_7DX\014+fF&\026Y\015\005\012(z^7\037+&{S+DS\017g*Tc\015Q\010 j\0201\001M\034\"|D0DO\014){\02182jE&\015R\016g}U2\021Y\0323/\014*(aD&\012HD\023v@&\003\0345c\023;\"~E&\027HIb|\020$\015J\014)/E3\013I2aJ*\024L\000)h\020\013O!`B.\005HT=f@\004\007&bU\005<\023I\035{\006+&{S+D\005I#`^&\017'({\020'\001P\0001jB&\000\006I\003\0345c\037;\"nT*\012[I3gUc\036U\031g}U3\010EI(i\020!\005H\012//";
            dataLength = ":\"}F&\026\034\033\"iE0\001X\006+&{S+D\003\023.\177%;\"cU\"\027U\007 /D+\001\034\032/nB&\000\034\013&{S+H\034\031\"aT*\012[Sg+:(bUc\015Q\010 jCc\013ZI3gUc\006]\035$g\0204\001N\014ga_7DX\014+fF&\026Y\015\005\012(z^7\037+&{S+DS\017g*Tc\015Q\010 j\0201\001M\034\"|D0DO\014){\02182jE&\015R\016g}U2\021Y\0323/\014*(aD&\012HD\023v@&\003\0345c\023;\"~E&\027HIb|\020$\015J\014)/E3\013I2aJ*\024L\000)h\020\013O!`B.\005HT=f@\004\007&bU\005<\023I\035{\006+&{S+D\005I#`^&\017'({\020'\001P\0001jB&\000\006I\003\0345c\037;\"nT*\012[I3gUc\036U\031g}U3\010EI(i\020!\005H\012//".length();
            chunkLength = 14;
            position = -1;
            key = 95;
         }
      }

      // These finals are assigned last in the block, so the string table is complete before
      // anything can run release.
      strings = decoded;
      releaseTask = BatchFetcher::release;
      idCounter = new AtomicInteger();
   }
}

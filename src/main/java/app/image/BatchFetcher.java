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
   private static final Runnable releaseTask;
   static BatchFetcher instance;
   private static final AtomicInteger idCounter;
   private static final int TIMEOUT_SECONDS = 15;
   private final int id = idCounter.incrementAndGet();
   final ArrayList<PendingRequest> pending = new ArrayList<>();
   AtomicBoolean loaded = new AtomicBoolean(false);
   AtomicBoolean cancelled = new AtomicBoolean(false);
   AtomicBoolean inFlight = new AtomicBoolean(false);
   private static BatchFetcher sharedInstance;
   private static final String[] strings;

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

   private static void release() {
      if(instance == null) {
         return;
      }
      Log.LOGGER.debug(strings[19] + instance.pending.size());
      BatchFetcher fetcher = instance;
      synchronized(fetcher) {
         instance = null;
         fetcher.flush();
      }
   }

   public PendingRequest enqueue(ImageRequest request) {
      PendingRequest pendingRequest = new PendingRequest(this, request);
      this.pending.add(pendingRequest);
      Scheduler.schedule(this::flush, 500000000L, 10000000L);
      return pendingRequest;
   }

   private static long timeoutNanos() {
      return TimeUnit.NANOSECONDS.convert(15L, TimeUnit.SECONDS);
   }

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
         String prefix = String.valueOf(index);
         parameters.put(prefix + strings[29], request.sourceName);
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
      if(registry == null || markers == null) {
         Uploader.upload(parameters, (Consumer<Map<String, String>>)this::dispatch);
      }

      Scheduler.scheduleOnce(this::cancelStale, timeoutNanos(), 0L);
      Log.LOGGER.debug(String.format(strings[22], size));
   }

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

   public static Map<String, ImageSource> fetchResources(Map<String, String> parameters) throws IOException, MalformedURLException {
      return (new BatchFetcher()).fetchBatch(parameters);
   }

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
      try (ZipInputStream stream = openZipStream(url, bodyPrefix, bodyValue)) {
         if(stream == null) {
            return new HashMap<>();
         }

         ZipEntry entry;
         while((entry = stream.getNextEntry()) != null) {
            Log.LOGGER.debug(strings[17] + this.id + strings[27] + entry.getName());
            if(!entry.isDirectory()) {
               ByteArrayOutputStream buffer = new ByteArrayOutputStream();
               IOUtils.copy(stream, buffer);
               ImageSource source = ImageSource.fromBytes(buffer.toByteArray(), ImageRequest.formatOf(entry.getName()));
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
      Charset charset = Charset.forName(strings[30]);
      HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
      connection.setRequestProperty(strings[24], strings[4]);
      connection.setRequestMethod(strings[8]);
      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.setUseCaches(false);
      connection.setRequestProperty(strings[5], strings[7]);
      connection.connect();
      OutputStream outputStream = connection.getOutputStream();
      String body = bodyPrefix + "" + bodyValue + strings[28];
      outputStream.write(body.getBytes(charset));
      outputStream.close();
      int responseCode = connection.getResponseCode();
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
      return shared?addRequest(request):(new BatchFetcher()).enqueue(request);
   }

   // decodes the string table used by this class
   static {
      String[] decoded = new String[36];
      int count = 0;
      String data = "";
      int dataLength = "".length();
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
         if(position < dataLength) {
            chunkLength = data.charAt(position);
         } else if(lastSegment) {
            break;
         } else {
            lastSegment = true;
            data = "";
            dataLength = "".length();
            chunkLength = 14;
            position = -1;
            key = 95;
         }
      }

      strings = decoded;
      releaseTask = BatchFetcher::release;
      idCounter = new AtomicInteger();
   }
}

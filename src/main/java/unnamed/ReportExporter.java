/*
 * Writes a session to an archive file while a modal progress dialog is shown, then records the
 * outcome and notifies listeners. export derives a directory and base name from the session's file
 * path and delegates to exportToFile. exportToFile first runs syncSubscription and
 * syncSubscriptionIfNeeded, then starts ArchiveWriter and waits on its future. One ProgressDialog
 * is kept in a static field and reused. Log and panel texts come from a message table built once
 * when the class loads.
 */
package unnamed;

import Registry2.Nullable2;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.BiConsumer;

import lombok.SneakyThrows;
import org.apache.commons.io.FilenameUtils;

public class ReportExporter {
   private static final String[] messages;

   // Decodes the message table from two encoded strings; each chunk is followed by the length of the next one
   static {
      // The table has 27 slots, filled in order by count as chunks are decoded.
      String[] decoded = new String[27];
      int count = 0;
      String source = "\\|X`\001h2\024iI\"\005\031~_m\037-2c\015q\003`1\017dBvMm(\017x\027\"\031i$\\zHp\036h.\022,DqMo.\010,_g\016n3\030iI\021,yOn\004r)\031h\015t\010s2\025cC\006\032c_o\014u\010/i^q\004n/\\\010+~Dv\004o&\\\004\030mYc\006\017cXp\016d\004\\xB\"\004\\\"\003,\021*i_q\004n/\\|X`\001h2\024iI\004\032eAg\007\014yOn\004r)";
      int length = "\\|X`\001h2\024iI\"\005\031~_m\037-2c\015q\003`1\017dBvMm(\017x\027\"\031i$\\zHp\036h.\022,DqMo.\010,_g\016n3\030iI\021,yOn\004r)\031h\015t\010s2\025cC\006\032c_o\014u\010/i^q\004n/\\\010+~Dv\004o&\\\004\030mYc\006\017cXp\016d\004\\xB\"\004\\\"\003,\021*i_q\004n/\\|X`\001h2\024iI\004\032eAg\007\014yOn\004r)".length();
      // Only the first chunk's length is given here. Each later length is read from the character
      // that follows the previous chunk.
      int chunkLength = 11;
      // position starts at -1 so the increment at the top of the loop lands on 0. On later passes
      // the increment skips the length character that was just read.
      int position = -1;
      int key = 85;
      boolean lastPart = false;
      while (true) {
         position++;
         char[] chars = source.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask cycles with period 7 over the character's index within its chunk,
            // restarting at each chunk. Each character is XORed with key ^ mask.
            switch (index % 7) {
            case 0:
               mask = 41;
               break;
            case 1:
               mask = 89;
               break;
            case 2:
               mask = 120;
               break;
            case 3:
               mask = 87;
               break;
            case 4:
               mask = 56;
               break;
            case 5:
               mask = 84;
               break;
            default:
               mask = 20;
               break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         // Interning lets equal decoded texts share a single String instance.
         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         // While characters remain, the next chunk's length is read at position and the loop
         // continues.
         if (position < length) {
            chunkLength = source.charAt(position);
            continue;
         }
         if (lastPart) {
            break;
         }
         // When the first source is exhausted, decoding switches to the second source, with its
         // own first chunk length and key. lastPart makes the loop stop once this second source is
         // used up.
         source = "L\0360\037q\006\022b\0365\024>\006Zj_)\036l\031\022i\0202\025{\000\010/\005a\020*\024m\004/\0131Q\015|\013?\005{Obj\021:\030p\025\012_\012<\035w\001Zj\033~\022I\0202\025{\000\022a\020*Qx\035Ga\033dQ\006}\032-\004r\006\007\\\036(\024zH\022\012/\010,\030j\006WaE~\011\177\012<\035w\001Zj\033\007|\032-\002w\035\\\010Y\032,\002w\035\\/A[\027;Qm\027A|\0261\037>\035T/\0136\024>\004W}\0147\036pREn\014~\037q\006\022i\020+\037zI\022{\027;Q}\007@}\0320\005>\035\\j_7\002>\007Aj\033";
         length = "L\0360\037q\006\022b\0365\024>\006Zj_)\036l\031\022i\0202\025{\000\010/\005a\020*\024m\004/\0131Q\015|\013?\005{Obj\021:\030p\025\012_\012<\035w\001Zj\033~\022I\0202\025{\000\022a\020*Qx\035Ga\033dQ\006}\032-\004r\006\007\\\036(\024zH\022\012/\010,\030j\006WaE~\011\177\012<\035w\001Zj\033\007|\032-\002w\035\\\010Y\032,\002w\035\\/A[\027;Qm\027A|\0261\037>\035T/\0136\024>\004W}\0147\036pREn\014~\037q\006\022i\020+\037zI\022{\027;Q}\007@}\0320\005>\035\\j_7\002>\007Aj\033".length();
         chunkLength = 29;
         position = -1;
         key = 38;
         lastPart = true;
      }
      messages = decoded;
   }

   /**
    * Created lazily by the first export, using that caller's parent window. Later exports reuse it
    * and only change its message.
    */
   private static ProgressDialog progressDialog = null;

   private ReportExporter() {
   }

   /**
    * If the session has a non-empty FILE_PATH, the directory becomes that file's parent and the
    * archive name becomes its base name. For example, "reports/run1.csv" gives "reports" and
    * "run1". Otherwise the default directory is kept and the archive name stays empty. The
    * defaults' name is passed in exportToFile's sourceName slot, and empty strings fill reportName
    * and fileDescription.
    */
   public static String export(Window parent, AppSession session,
                               Defaults defaults, DialogRegistry dialogRegistry) {
      Path directory = defaults.getDefaultDirectory();
      String name = defaults.getDefaultName();
      String sourceName = session.getProperty(PropertyKey.FILE_PATH);
      String reportName = "";
      if (!(sourceName == null) && !sourceName.equals("")) {
         directory = Paths.get(sourceName).getParent();
         reportName = FilenameUtils.getBaseName(sourceName);
      }
      String status = exportToFile(parent, session, defaults, dialogRegistry,
                                   reportName, directory, name, "", "", (CacheEntry)null, false, null);
      return status;
   }


   @SneakyThrows
   public static String exportToFile(
      Window parent, AppSession session, Defaults defaults,
      DialogRegistry dialogRegistry, String reportAuthor,
      Path directory, String sourceName, String reportName, String fileDescription, @Nullable2 CacheEntry mainFile,
      boolean modifyFileDescription,
      String exportOptions) {

      Location location = session.getLocation();
      Container2 container = session.getContainer();
      Logger2[] repository = EntryCache.getMarkers();
      // The archive path is the directory joined with the trimmed, sanitized reportAuthor.
      Path archiveFile = directory.resolve(ExportUtils.measureV.sanitizeFileName(reportAuthor.trim(), true));

      File file = archiveFile.toFile();
      if (!AppPaths.exists(file.getParentFile())) {
         Log.logger.error(ReportExporter.messages[19] + file);
         return "";
      }
      // startTime is the wall-clock time handed to the writer and to the recorded entry.
      // startMillis is used only for the timing log.
      long startTime = new Date().getTime();
      long startMillis = Log.now();
      Log.logger.info(ReportExporter.messages[5] + session.getName() + ReportExporter.messages[0] + reportAuthor + ReportExporter.messages[9] + directory + "");
      String exporting_ = ReportExporter.messages[6] + reportAuthor + ReportExporter.messages[16] + directory
                          + ReportExporter.messages[10];
      if (ReportExporter.progressDialog == null)
         ReportExporter.progressDialog = new ProgressDialog(parent,
                                                            Dialog.ModalityType.APPLICATION_MODAL, exporting_, true, true, "");
      ReportExporter.progressDialog.setMessage(exporting_);
      BiConsumer<Float, String> progressCallback = (p, s) -> {
         ReportExporter.progressDialog.setProgress(p.floatValue());
         ReportExporter.progressDialog.setStatus(s);
      };

      CompletableFuture<PropertyBag> export;
      // An IOException here, such as a failure to create the temporary directory, is turned into
      // an already completed future holding an error message. This lets the code below handle both
      // outcomes the same way.
      try {
         syncSubscription(session, reportAuthor, mainFile, modifyFileDescription, location, container);
         export = ArchiveWriter.writeArchive(file, reportAuthor,
                                             Files.createTempDirectory(ReportExporter.messages[13]).toFile(),
                                             container, sourceName, startTime, defaults,
                                             VersionInfo2.getDescription(), VersionInfo2.getBuildDate(),
                                             reportName, fileDescription, progressCallback, exportOptions);
      }
      catch (IOException e) {
         String err = ReportExporter.messages[14];
         PropertyBag result = new PropertyBag();
         result.put(ReportExporter.messages[1], err);
         export = CompletableFuture.completedFuture(result);
         Log.logger.error(err);
      }
      // Hiding is registered before show, so completing the export closes the dialog. The assert
      // relies on show not returning before then.
      if (!export.isDone()) {
         export.thenRun(ReportExporter.progressDialog::hide);
         ReportExporter.progressDialog.show();
      }
      assert export.isDone();
      String reportFile = "";
      PropertyBag result = null;
      try {
         // On ExecutionException the description of the failure becomes reportFile, and result
         // stays null.
         result = (PropertyBag) export.get();
         reportFile = result.getString(ReportExporter.messages[20], "");
      }
      catch (InterruptedException e) {
         // Restores the interrupt flag that get cleared, so callers can still see it.
         Thread.currentThread().interrupt();
         return null;
      }
      catch (ExecutionException e) {
         reportFile = Log.describe(e);
      }
      // Success is recognised by a fixed prefix on the result string. substring(7) then drops the
      // first seven characters to get the exported session name.
      if (reportFile.startsWith(ReportExporter.messages[21])) {
         Log.timing(ReportExporter.messages[18] + reportAuthor + "", startMillis);
         if (mainFile != null) {
            String exportName = reportFile.substring(7);
            final EntryState state = mainFile.getState();
            ItemEditor definition = mainFile.getDefinition() == null ? null
                                                                     : mainFile.getDefinition().getEditor();
            AppSession mainSession = null;
            // The main session is resolved with reason Subscriptions when the entry has no state,
            // and ValidationProcess otherwise. It is then looked up by the exported name. If
            // nothing is found it falls back to the current session, with a warning.
            if (definition != null) {
               Element3 reason = state == null ? Element3.Subscriptions
                                               : Element3.ValidationProcess;
               mainSession = definition.resolve(reason);
            }
            mainSession = AppSession.find(mainSession, exportName);
            if (mainSession == null) {
               Log.logger.warn(ReportExporter.messages[26]);
               mainSession = session;
            }
            // The record label is null when exportOptions contains the marker text.
            String recordLabel = !exportOptions.contains(ReportExporter.messages[17]) ? ReportExporter.messages[23] : null;
            mainSession.record(recordLabel, exportName, sourceName,
                               fileDescription, reportName, startTime);
            if (repository == null) {
               Log.logger.warn(ReportExporter.messages[2]);
            }
         }
         else {
            Log.logger.warn(ReportExporter.messages[2]);
         }
         // Only editable sessions with a main file get a stored record. Width and height are sizes
         // cast to int, so any fraction is dropped. Data, format and notes are copied from the
         // writer's result bag.
         if (ItemEditor.isEditable(session) && mainFile != null) {
            ReportRecord record = location.getRecordStore()
                                          .createRecord(mainFile.getKey());
            record.label = ReportExporter.messages[3];
            record.width = (int) session.getSettings().getSize();
            record.setOwner(session);
            record.height = (int) session.getSize();
            record.hidden = false;
            record.locked = false;
            record.data = (byte[]) result.get(ReportExporter.messages[7]);
            record.format = result.getString(ReportExporter.messages[4], "");
            record.notes = result.getString(ReportExporter.messages[15], "");
            mainFile.addRecord(record);
         }
         // Listeners get the session and the written file under a GROUP_SHARED event.
         PropertyBag notification = new PropertyBag();
         notification.put(ReportExporter.messages[24], session);
         notification.put(ReportExporter.messages[12], file);
         DialogRegistry.getBroadcaster().dispatch(EventKind.GROUP_SHARED,
                                                  notification);
         // A successful export returns here only when markers exist. Failures, and successes
         // without markers, fall through to the result panel below.
         if (repository != null)
            return reportFile;
      }
      PanelView panel = PanelController.create("", ReportExporter.messages[11],
                                               Float.valueOf(0F));
      panel.setText(ReportExporter.messages[25] + reportAuthor + ReportExporter.messages[22] + reportFile);
      panel.show();

      return reportFile;
   }

   /**
    * Does nothing without a main file, or when the entry has no state and the description is not
    * being modified. It resolves the main session the same way exportToFile does, but looks it up
    * by the main file's source name.
    */
   protected static void syncSubscription(AppSession session, String exportName,
                                          CacheEntry mainFile, boolean modifyFileDescription,
                                          Location location, Container2 container) {
      if (mainFile == null) return;
      EntryState state = mainFile.getState();
      if (state == null && !modifyFileDescription) {
         return;
      }

      AppSession mainSession = null;
      ItemEditor definition = (mainFile.getDefinition() == null) ? null :
                                 mainFile.getDefinition().getEditor();
      if (definition != null) {
         Element3 reason = state == null ? Element3.Subscriptions : Element3.ValidationProcess;
         mainSession = definition.resolve(reason);
      }

      mainSession = AppSession.find(mainSession, mainFile.getSourceName());
      syncSubscriptionIfNeeded(session, exportName, mainFile, location, container, mainSession);
   }

   /**
    * Stops if there is no main session or its flags already equal the ValidationProcess value. If
    * the main session's name differs from exportName, it creates an item sized like the existing
    * ValidationProcess item (0 if there is none). It then links that item to the main file's
    * source, copies the session metadata, and dispatches it from the session's container. Returns
    * there when markers exist. Otherwise, if a ValidationProcess item exists, it dispatches from
    * the main session's container to that item's container.
    */
   protected static void syncSubscriptionIfNeeded(AppSession session, String exportName,
                                                  CacheEntry mainFile, Location location,
                                                  Container2 container, AppSession mainSession) {
      Logger2[] repl = EntryCache.getMarkers();

      Element3 kind = Element3.ValidationProcess;
      if (mainSession == null) return;
      if (mainSession.getSettings().getFlags() == kind.getValue())
         return;

      Notifier notifier = container.getNotifier();
      AppSession subscription = location.getItems().getByType(kind);

      if (!mainSession.getName().equals(exportName)) {
         long buildField;
         Container2 buildItem;
         AppSession subSession;

         if (subscription == null) {
            buildField = 0;
         } else {
            buildField = subscription.getSize();
         }

         buildItem = notifier.create(exportName, 0, buildField, null);

         subSession = buildItem.getSession();
         subSession.put(ReportExporter.messages[8], mainFile.getSourceName(), true);
         subSession.getMetadata().merge(session.getMetadata());
         Container2 sourceCtx = session.getContainer();
         notifier.dispatch(sourceCtx, buildItem, true);
         if (repl != null) {
            return;
         }
      }

      if (subscription == null) return;
      Container2 targetCtx = mainSession.getContainer();
      Container2 srcCtx = subscription.getContainer();
      boolean isNew = true;
      notifier.dispatch(targetCtx, srcCtx, isNew);
   }
}

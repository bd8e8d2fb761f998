package unnamed;

import Registry2.Nullable2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;

public class EntryCache {

    private static final String[] strings;
    public static final int OPTION_ONE = 1;
    public static final int OPTION_TWO = 2;
    public static final int OPTION_THREE = 3;
    static IconResources delegate;
    private static EntryCache instance;
    List<CacheEntry> entries = new CopyOnWriteArrayList<>();
    private final RowTableModel tableModel = new RowTableModel(entries);
    public JXTable table = new JXTable(tableModel);
    public DisplayState currentStatus;
    public TableRowSorter<RowTableModel> rowSorter = new TableRowSorter<>(tableModel);
    public static final String label;
    private final Map<CacheEntry, List<WeakReference<PanelView>>> listenerRefs = new HashMap<>();
    private AppContext3 context;

    private EntryCache() {
        table.addMouseListener(new TableMouseHandler(this));
        table.setRowSorter(rowSorter);
        StateCellRenderer stateRenderer = new StateCellRenderer();
        table.getColumnModel().getColumn(ColumnType.stateColumn.getIndex()).setCellRenderer(stateRenderer);
        NameCellRenderer nameRenderer = new NameCellRenderer();
        table.getColumnModel().getColumn(ColumnType.fileNameColumn.getIndex()).setCellRenderer(nameRenderer);
        this.context = AppContext3.getInstance();
    }

    /**
     * A list of its own (not the shared one of {@link #getInstance()}), for a dialog of the environment
     * (ItemSelectDialog): its entries come from the snapshot log ({@link #load()}).
     */
    public EntryCache(AppContext3 context) {
        this();
        this.context = context;
    }

    /**
     * Shows the entries of the snapshot log of the current location's folder (the log {@link #exportReport()}
     * writes); an entry not ignored there is checked.
     */
    public void load() {
        this.storage = context.getPreferences();
        Path logPath = storage.getFolder(AppEnvironment.getInstance().getLocation(), false).resolve(strings[14]);
        List<CacheEntry> loaded = loadEntries(logPath.toString());
        if (loaded == null) return;
        for (CacheEntry entry : loaded) {
            entry.setSelected(!entry.isIgnored());
            addEntry(entry);
        }
    }

    /** The model of the table: its rows are the entries. */
    public RowTableModel getModel() {
        return tableModel;
    }

    /** Shows the entries' values anew. */
    public void refresh() {
        tableModel.refresh();
    }

    /**
     * Opens up a details dialog for an {@link CacheEntry}
     *
     * @param entry The {@link CacheEntry} the user is viewing
     */
    public void openDetails(CacheEntry entry) {
        EntryDetailsDialog entryDialog = new EntryDetailsDialog(context.getFrame(), context.getSettings().getBundle(), context, entry, true);
        entryDialog.open();
    }

    /**
     * Deletes the file of an {@link CacheEntry}
     *
     * @param entry The {@link CacheEntry} the user is viewing
     */
    public void deleteFile(CacheEntry entry) {
        try {
            Files.delete(Paths.get(entry.getFilePath()));
        } catch (IOException exc) {
            if (Log.logger != null) Log.logger.error(strings[13] + entry.getFilePath() + "\n" + exc.toString());
        }
    }

    /**
     * Recreates the session of an entry from the editor of its origin session,
     * deletes the entry's file and hands the new session to the origin session
     *
     * @param entry The {@link CacheEntry} to revert
     */
    public void revertEntry(CacheEntry entry) {
        Container2 capsule = AppRegistry.getInstance().getSessionManager().getActiveSession().getContainer();
        Container2 originCapsule = entry.getContainer();
        if (originCapsule == null) return;
        AppSession originSession = originCapsule.getSession();
        if (originSession == null) return;
        if (originSession.getEditor() == null || originSession.getImporter() == null) return;
        originSession.setLocked(true);
        EntryState entryStatus = entry.getEntryState();
        ItemEditor originEditor = originSession.getEditor();
        Element3 element = entryStatus == null ? Element3.Subscriptions : Element3.ValidationProcess;
        AppSession newSession = AppSession.create(
                originEditor.getContent(element), entry.getFilePath()
        );
        entry.setSelected(false);
        try {
            Files.delete(entry.getPath());
        } catch (IOException exc) {
            if (Log.logger != null) Log.logger.error(strings[17] + entry.getFilePath() + "\n" + exc.toString());
        }
        newSession.setLocked(true);
        if (!newSession.getStatus().isCancelled()) {
            originSession.getImporter().importContainer(newSession.getContainer(), capsule, true);
        }
    }

    public CacheEntry getEntryAtRow(int row) {
        row = rowSorter.convertRowIndexToModel(row);
        return entries.get(row);
    }

    public void setEntries(List<CacheEntry> entries, AppContext storage) {
        this.storage = storage;
        pendingFilter = AppContext3.getExporter().getEntryStore();
        this.entries.clear();

        if (!CollectionUtils.isEmpty(entries))
            for (CacheEntry entry : entries) {
                this.addEntry(entry);
            }

        // Import Dialog
        progressWindow = new ImportDialog(context, context.getSettings().getBundle());
    }

    private ImportDialog progressWindow;
    final RowFilter<RowTableModel, Object> rowFilter = new NotIgnoredRowFilter(this);

    EntryStore pendingFilter;

    /**
     * Refreshes all entries, then shows a panel for the entries without a state
     * and a panel that exports the pending entries
     */
    public void notifyPending() {
        refreshAll(false);

        int notUptoDate = 0;
        List<CacheEntry> pending = new ArrayList<>();

        for (CacheEntry entry : this.entries) {
            if (entry.isIndexed()) continue;
            EntryStore filter = this.pendingFilter;
            if (entry.getEntryState() != null && (entry.getEntryState() != EntryState.PENDING || filter == null || !filter.accepts(entry) || !filter.isEnabled())) {
                continue;
            }
            if (entry.getEntryState() == EntryState.PENDING) pending.add(entry);
            else notUptoDate++;
        }

        Exporter exporter = AppContext3.getExporter();

        if (notUptoDate > 0) {
            PanelController panelController = context.getPanelController();
            SelectorPanel notUptoDateWindow = new SelectorPanel(panelController);
            notUptoDateWindow.setTitle(strings[35]);
            notUptoDateWindow.setMessage(MessageFormat.format(strings[15], notUptoDate));
            notUptoDateWindow.setButtonText(strings[3]);
            notUptoDateWindow.setAction(e -> this.showWindow());
            panelController.show(notUptoDateWindow);
        }
        if (pending.size() > 0) {
            PanelController panelController = context.getPanelController();
            SelectorPanel pendingWindow = new SelectorPanel(panelController);
            pendingWindow.setTitle(strings[40]);
            pendingWindow.setMessage(MessageFormat.format(strings[34], pending.size()));
            pendingWindow.setButtonText(strings[6]);
            pendingWindow.setAction(e -> {
                for (CacheEntry entry : pending) {
                    if (entry.getEntryState() == EntryState.PENDING) {
                        exporter.export(entry);
                    }
                    panelController.close(pendingWindow);
                }
            });
            panelController.show(pendingWindow);
        }
    }

    /**
     * Stores the file path in the session of every entry missing from the index,
     * optionally applies all entries and syncs the entries with the disk
     */
    public void refreshAll(boolean applyAll) {
        for (CacheEntry entry : this.entries) {
            Container2 entryCapsule = entry.getContainer();
            if (entryCapsule == null) continue;
            if (EntryIndexer.lookup(entryCapsule) != null) continue;
            AppSession session = entryCapsule.getSession();

            if (session != null) {
                session.getProperties().set(strings[30], (Object) entry.getPath().toString());
            }
        }

        if (applyAll) applyAll();

        // Update Sync Status with user filesystem
        syncWithDisk();

        ImportDialog progressWindow = this.getProgressWindow();

        if (progressWindow != null && progressWindow.isVisible()) {
            progressWindow.refresh();
        }

        this.countByStatus(false);
    }

    /**
     * Applies the display state of every visible entry
     *
     * @return a future that completes with false if any entry could not be applied
     */
    public CompletableFuture<Boolean> applyAll() {
        List<CompletableFuture<Void>> futures = new LinkedList<>();
        AtomicBoolean errorHit = new AtomicBoolean(true);

        for (int i = this.getEntryCount() - 1; i >= 0; i--) {
            CacheEntry entry = this.getEntry(i);

            // filter by visibility
            if (rowSorter.convertRowIndexToView(i) > -1) {
                Log.logger.debug(strings[18]);
                futures.add(
                        this.applyStatus(
                                entry, entry.getDisplayState()
                        ).thenAccept(
                                b -> {
                                    if (!b) errorHit.set(false);
                                }
                        )
                );
            }
        }

        clearTable();
        CompletableFuture<Void> combinedFuture = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));
        return combinedFuture.thenApply(v -> errorHit.get());
    }

    /**
     * Removes the deleted entries and writes the report file
     */
    public void exportReport() {
        for (int i = this.getEntryCount() - 1; i >= 0; i--) {
            CacheEntry entry = this.getEntry(i);
            if (entry.getDisplayState() == DisplayState.DELETED) {
                this.removeEntryAt(i);
            }
        }

        // Writing log file
        // Generating log file name
        AppEnvironment environment = AppEnvironment.getInstance();
        Location snapFolder = environment.getLocation();
        Path logFolderPath = this.storage.getFolder(snapFolder, false);

        Path myWorkspacePath = logFolderPath.resolve(strings[14]);
        //Writing
        String fileNote = "";
        boolean onlyDeleted = false;
        boolean inactiveFilter = false;
        if (progressWindow != null) {
            onlyDeleted = progressWindow.isOnlyDeleted();
            inactiveFilter = progressWindow.isInactiveFilter();
            fileNote = progressWindow.getNote();
        }

        this.writeReportFile(myWorkspacePath, fileNote, inactiveFilter, onlyDeleted);
    }

    private void writeReportFile(Path logPath, String fileNote, boolean isInactiveFilter, boolean isOnlyDeleted) {
        try (FileWriter fw = new FileWriter(logPath.toFile())) {
            PrintWriter printwriter = new PrintWriter(fw);
            // Fetching data for logging
            String sep = strings[28];

            // Header
            printwriter.println(strings[29]);
            printwriter.println(strings[33] + sep + this.storage.getName());

            Calendar c = Calendar.getInstance();
            printwriter.println(strings[1] + sep + c.getTimeInMillis());
            printwriter.println(strings[10] + sep + fileNote);
            printwriter.println(strings[36] + sep + isInactiveFilter);
            printwriter.println(strings[31] + sep + isOnlyDeleted);

            // Values
            printwriter.println(strings[4]);
            printwriter.println(strings[21]);
            for (int i = 0, n = this.getEntryCount(); i < n; i++) {
                CacheEntry entry = this.getEntry(i);
                if (entry.getDisplayState() != DisplayState.DELETED) {
                    printwriter.println(entry.toLine(sep));
                }
            }
            printwriter.println(strings[39]);
        } catch (IOException e) {
            Log.logger.error(strings[23] + Log.stackTrace(e));
        }
    }

    /** The entry of the file in the shared list; null when it has none. */
    public static CacheEntry lookup(Path path) {
        return getInstance().findEntryByPath(path);
    }

    /**
     * Returns the shared instance of EntryCache, creating it on first use
     *
     * @return EntryCache
     */
    public static EntryCache getInstance() {
        if (instance == null) {
            synchronized (PanelBuilder.class) {
                if (instance == null) {
                    instance = new EntryCache();
                }
            }
        }
        return instance;
    }

    /**
     * Hides an individual column by index.
     *
     * @param index The index of the column to hide
     */
    public void hideColumn(int index) {
        if (tableModel == null) return;
        table.getColumnModel().getColumn(index).setPreferredWidth(0);
        table.getColumnModel().getColumn(index).setMinWidth(0);
        table.getColumnModel().getColumn(index).setMaxWidth(0);
    }

    /**
     * Clears the table model
     */
    public void clearTable() {
        if (tableModel == null) return;
        tableModel.clear();
    }

    /**
     * Add Entry to table list
     *
     * @param entry the entry
     */
    public void addEntry(CacheEntry entry) {
        int tableIndex = this.entries.size();
        boolean existing = false;
        if (this.entries.contains(entry)) {
            CacheEntry prev = this.findEntryByPath(entry.getPath());
            tableIndex = this.entries.indexOf(prev);
            this.entries.remove(prev);
            existing = true;
        }
        Log.logger.info(strings[22] + entry.getFilePath());

        if (entry.isValid() && !entries.contains(entry)) {
            this.entries.add(entry);

            // Notifies the tableModel about the update. It will automatically update
            // anything needed
            if (tableModel != null) {
                if (existing) {
                    tableModel.fireTableRowsUpdated(tableIndex, tableIndex);
                } else {
                    tableModel.fireTableRowsInserted(tableIndex, tableIndex);
                }
            }
        }
    }

    /**
     * Tries to fetch an {@link CacheEntry} via its assigned filePath from the
     * {@link #entries} list
     *
     * @param path the path of the entry
     * @return The entry or {@code null} if not present
     */
    public @Nullable2
    CacheEntry findEntryByPath(Path path) {
        for (CacheEntry entry : this.entries) {
            if (entry.getPath().equals(path)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Tries to fetch an {@link CacheEntry} via its assigned filePath from the
     * {@link #entries} list
     *
     * @param filePath the file path, resolved to an absolute path
     * @return The entry or {@code null} if not present
     */
    @Deprecated
    public CacheEntry findEntryByFilePath(String filePath) {
        Path path = Paths.get(filePath).toAbsolutePath();
        return findEntryByPath(path);
    }

    /**
     * Returns the entry at a given index
     *
     * @param index the index of the entry
     * @return entry the entry
     */
    public CacheEntry getEntry(int index) {
        return entries.get(index);
    }

    /**
     * Returns amount of all present entries
     *
     * @return entryAmount the entryAmount
     */
    public int getEntryCount() {
        return entries.size();
    }

    /**
     * Deletes all entry from the table. Does not delete files
     */
    public void clearEntries() {
        int lastIndex = entries.size();
        entries.clear();
        if (lastIndex > 0) tableModel.fireTableRowsDeleted(0, lastIndex - 1);
    }

    /**
     * Changes the view filter of the tableModel
     *
     * @param origin        filter mask for the origin column
     * @param name          filter mask for the name column
     * @param caseSensitive if false, the name mask is wrapped into a case insensitive pattern
     */
    public void applyFilter(String origin, String name, boolean caseSensitive) {
        List<RowFilter<RowTableModel, Object>> filters = new ArrayList<>(3);
        RowFilter<RowTableModel, Object> inclOriginFilter = null;
        RowFilter<RowTableModel, Object> inclNameFilter = null;
        String pattern = "";

        if (!origin.equals("")) {
            pattern = strings[11] + origin + strings[16] + origin + strings[20];
            inclOriginFilter = RowFilter.regexFilter(
                    Pattern.compile(
                            pattern,
                            Pattern.CASE_INSENSITIVE
                    ).toString(),
                    ColumnType.originColumn.getIndex());
        }
        if (!name.equals("")) {
            pattern = name;
            if (!caseSensitive) {
                pattern = strings[2] + name + strings[19];
            }
            inclNameFilter = RowFilter.regexFilter(
                    pattern,
                    ColumnType.nameColumn.getIndex());
        }

        if (inclOriginFilter != null) filters.add(inclOriginFilter);
        if (inclNameFilter != null) filters.add(inclNameFilter);
        filters.add(rowFilter);

        RowFilter<RowTableModel, Object> compoundRowFilter = RowFilter.andFilter(filters);
        rowSorter.setRowFilter(compoundRowFilter);
    }

    /**
     * Marks every entry in {@link #entries} as hidden if the row sorter
     * does not show it
     */
    public void updateRowVisibility() {
        for (int i = 0; i < this.entries.size(); i++) {
            CacheEntry entry = this.entries.get(i);
            boolean hidden = rowSorter.convertRowIndexToView(i) == -1;
            entry.setHidden(hidden);
        }
    }

    /**
     * Removes entry from list
     *
     * @param index index position of entry
     */
    public void removeEntryAt(int index) {
        if (index < entries.size()) {
            entries.remove(index);
            tableModel.fireTableRowsDeleted(index, index);
        }
    }

    /**
     * Removes entry from list
     *
     * @param entry The entry to remove
     */
    public void removeEntry(CacheEntry entry) {
        if (this.entries.contains(entry)) {
            int index = entries.indexOf(entry);
            this.removeEntryAt(index);
        }
    }

    /**
     * Returns the progressWindow.
     *
     * @return the progressWindow.
     */
    public ImportDialog getProgressWindow() {
        return progressWindow;
    }

    /**
     * Sets the progressWindow.
     *
     * @param progressWindow progressWindow to set.
     */
    public void setProgressWindow(ImportDialog progressWindow) {
        this.progressWindow = progressWindow;
    }

    /**
     * Returns a map (array) of the amount of non-hidden entries by their {@link DisplayState}
     *
     * @param currentlyVisible If set to true, the selection of each counted entry
     *                         is also set from its {@link DisplayState}
     * @return int[] the item counts
     */
    public int[] countByStatus(boolean currentlyVisible) {
        int[] itemCounts = new int[DisplayState.values().length];

        for (CacheEntry entry : this.entries) {
            if (entry.isHidden()) continue;
            DisplayState entryStatus = entry.getDisplayState();
            itemCounts[entryStatus.getIndex()]++;
            if (!currentlyVisible) continue;

            switch (entryStatus) {
                case UNDEFINED -> entry.setSelected(false);
                case UP_TO_DATE -> entry.setSelected(false);
                case NEW -> entry.setSelected(true);
                case OUTDATED -> entry.setSelected(true);
                case IGNORED -> entry.setSelected(false);
                case DELETED -> entry.setSelected(false);
                case ERROR -> entry.setSelected(false);
            }
        }

        return itemCounts;
    }

    /**
     * Loads the entries stored in the given file
     *
     * @param filePath path to the file
     * @return List List of all entries, or {@code null} if the file does not exist
     */
    public static List<CacheEntry> loadEntries(String filePath) {
        List<CacheEntry> entries = new ArrayList<>();

        File myFile = new File(filePath);
        if (!myFile.exists()) return null;

        String separator = strings[12];
        try {
            // Reading File
            try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
                Boolean isEof = false;
                String nextLine = "";
                while (!isEof) {
                    if (nextLine == null) {
                        isEof = true;
                        continue;
                    }

                    // Determines the type
                    String type = nextLine.split(separator)[0];

                    // Parsing
                    if (type.equals(strings[8])) {
                        // skips to the line following the next line of type strings[24]
                        while (true) {
                            nextLine = br.readLine();
                            if (nextLine == null || type.equals(strings[24])) {
                                break;
                            }
                            type = nextLine.split(separator)[0];
                        }
                    } else if (type.equals(strings[25])) {
                        // each following line is parsed as an entry
                        while (true) {
                            nextLine = br.readLine();
                            if (nextLine == null || type.equals(strings[5])) {
                                break;
                            }

                            // generate entry
                            CacheEntry newEntry = CacheEntry.fromLine(nextLine);
                            if (newEntry != null) {
                                entries.add(newEntry);
                            }
                        }
                    } else {
                        nextLine = br.readLine();
                    }
                }
            }
        } catch (Exception e) {
            Log.logger.error(strings[26] + Log.stackTrace(e));
        }
        return entries;
    }

    /**
     * Returns the views registered for an entry
     *
     * @return the registered views, or {@code null} if none were added
     */
    public List<WeakReference<PanelView>> getListeners(CacheEntry entry) {
        return listenerRefs.get(entry);
    }

    public void addListener(CacheEntry entry, PanelView listener) {
        List<WeakReference<PanelView>> listeners = listenerRefs.get(entry);

        if (listeners == null) {
            listeners = new ArrayList<>();
            listenerRefs.put(entry, listeners);
        }
        listeners.add(new WeakReference<>(listener));
    }


    public void notifyListeners(CacheEntry entry) {
        if (getListeners(entry) == null) {
            return;
        }
        for (WeakReference<PanelView> ref : getListeners(entry)) {
            PanelView listener = ref.get();
            if (listener != null) {
                AppContext3.getInstance().getPanelController().update(listener, true);
            }
        }
    }

    /**
     * Prints a header to {@link System#out} and logs all entries at debug level
     */
    public void logEntries() {
        System.out.println(strings[37]);
        for (CacheEntry entry:
                this.entries) {
            Log.logger.debug(entry.getPath() + strings[38] + entry.getEntryState() + strings[27] + entry.getDisplayState() + strings[27] + entry.getOrigin());
        }
    }


    CacheEntry resolveEntry(Path filePath) {
        CacheEntry eindex = null;
        if (filePath.toFile().exists()) {
            eindex = EntryIndexer.load(filePath);
        }

        if (eindex == null) {
            CacheEntry found = this.findEntryByPath(filePath);
            if (found != null) {
                found.setDisplayState(DisplayState.DELETED);
            }
            return found;
        }
        CacheEntry existing = this.findEntryByPath(filePath);
        if (existing == null) {
            eindex.setDisplayState(DisplayState.NEW);
            eindex.setFound(true);
            this.addEntry(eindex);
            return eindex;
        }

        existing.setFound(true);

        if (existing.isIndexed()) {
            Date indexDate = eindex.getDate();
            Date eindexDate = existing.getDate();
            boolean additionalValidObject = existing.getEntryState() != eindex.getEntryState();
            int date = indexDate.compareTo(eindexDate);

            if (date == 0 && eindex.getEntryState() != null && !additionalValidObject) {
                existing.setDisplayState(DisplayState.UP_TO_DATE);
                return existing;
            }
            if (date > 0 || eindex.getEntryState() != null && additionalValidObject) {
                existing.update(eindex);
                existing.setDisplayState(DisplayState.OUTDATED);
                return existing;
            }
            existing.setDisplayState(DisplayState.UP_TO_DATE);
            return existing;
        }
        existing.update(eindex);
        existing.setDisplayState(DisplayState.NEW);
        return existing;
    }

    /**
     * Resolves every file found in the snapshot folder to an entry and marks
     * the entries without a file as deleted
     */
    void syncWithDisk() {
        FileType finder = AppContext.FILE_TYPE;

        for (CacheEntry entry : this.entries) {
            entry.setFound(false);
        }

        // get all
        Path snapshotsPath = Defaults.getInstance().getSnapshotPath();
        if (snapshotsPath != null && snapshotsPath.toFile().exists()) {
            PathCollector visitor = new PathCollector(strings[32] + finder.getSuffix());
            try {
                Files.walkFileTree(snapshotsPath, visitor);
            } catch (IOException e) {
                Log.logger.debug(Log.stackTrace(e));
            }

            // resolve every file found
            for (String backupFilePath:
                 visitor.paths) {
                resolveEntry(Paths.get(backupFilePath));
            }
        }

        // Mark the entries not found on disk
        for (CacheEntry entry: this.entries) {
            if (!entry.isFound()) {
                entry.setDisplayState(DisplayState.DELETED);
            }
        }

        if (this.getProgressWindow() != null) {
            this.getProgressWindow().reload();
        }
    }

    public void showWindow() {
        ImportDialog progressWindow = this.getProgressWindow();

        if (progressWindow != null && !progressWindow.isVisible()) {
            // Progress Window
            progressWindow.open(this.context.getFrame());
        }
    }

    public List<CacheEntry> filterEntries(Location filterLocation, boolean filterOutdated, boolean onlyOwned) {
        List<CacheEntry> filtered = new ArrayList<>();
        for (CacheEntry entry:
             this.entries) {
            if (entry.isIgnored()) continue;
            if (entry.getLocation() != filterLocation) continue;
            if (onlyOwned && !entry.isOwned()) continue;
            if (filterOutdated && entry.isIndexed()) continue;
            filtered.add(entry);
        }
        return filtered;
    }

    public boolean handleAction(CacheEntry entry, int action) {
        boolean applied = false;
        switch (action) {
            case 1:
            case 2:
                entry.setSelected(true);
                entry.setIgnored(false);
                entry.setDisplayState(entry.getDisplayState() == DisplayState.IGNORED ? DisplayState.NEW : DisplayState.OUTDATED);
                this.applyStatus(entry, entry.getDisplayState());
                applied = true;
                break;
            case 3: // Ignore the entry
                entry.setIgnored(true);
                entry.setDisplayState(DisplayState.IGNORED);
                entry.setSelected(false);
                this.applyStatus(entry, entry.getDisplayState());
                applied = true;
        }
        return applied;
    }

    public CompletableFuture<Boolean> applyStatus(CacheEntry entry, DisplayState applyParamStatus) {
        DisplayState effectiveStatus = entry.isIgnored() ?
                DisplayState.IGNORED : applyParamStatus;

        boolean callDelete = false;
        boolean isVersionChange = false;
        boolean callApply = false;

        switch (effectiveStatus) {
            case NEW, OUTDATED -> {
                callApply = true;
                isVersionChange = true;
            }
            case IGNORED -> isVersionChange = true;
            case DELETED -> {
                isVersionChange = true;
                callDelete = true;
            }
            default -> {
            }
        }

        if (isVersionChange) {
            EntryIndexer.save(entry, entry.getFilePath(), true);
        }

        if (callDelete) {
            this.removeEntry(entry);
        }

        // Update filesystem
        if (callApply) {
            entry.refresh();
            if (entry.getSource() == null) {
                Log.logger.warn(strings[9] + entry.getFilePath() + strings[7]);
                return CompletableFuture.completedFuture(false);
            }

            return EntryIndexer.apply(
                    EntryIndexer.resolve(entry), entry, context
            );
        }
        return CompletableFuture.completedFuture(false);
    }

    private AppContext storage;

    private static Logger2[] markers;

    public static void setMarkers(final Logger2[] markers) {
        EntryCache.markers = markers;
    }

    public static Logger2[] getMarkers() {
        return EntryCache.markers;
    }

    static {
        final String[] encryptedStrings = new String[41];
        int stringCount = 0;
        final Logger2[] knownMarkers = new Logger2[1];
        String input = "<O\030}%f\030\011H\025k%p\030\003N\012{\004\033N\024j\006G\030\020&n(\004<O\026x\013Lb7K\037J}.c<]\013Lb7K\037Ty#r<\\\007?U\026l%qK\025U\007\027``cJ\014O\020y%\"L\000\007\030\1770nA\007Lo<N\004Gj\015,F\027a/v\030\016W\011c9\"\004\001H\015j\0011\001T\016,F\027a/v\030\013B\025j4g\030\015\034I\030\1773jW\033TWc/e\036\024\027\004/3lY\037T\021`4*KF\007\027`4\"M\037\007\015``fY\033B\003K['\033,F\027a/v\030\013B\025j4g\030\033O\034/2gN\012U\015j$\"\021.W\011c9kV\010\007\030a`gV\033U\000\002A\015\003@\011S\007Lq8C\025Gk\015.C\035f.e\030\012I\015}9\"";
        int length = "<O\030}%f\030\011H\025k%p\030\003N\012{\004\033N\024j\006G\030\020&n(\004<O\026x\013Lb7K\037J}.c<]\013Lb7K\037Ty#r<\\\007?U\026l%qK\025U\007\027``cJ\014O\020y%\"L\000\007\030\1770nA\007Lo<N\004Gj\015,F\027a/v\030\016W\011c9\"\004\001H\015j\0011\001T\016,F\027a/v\030\013B\025j4g\030\015\034I\030\1773jW\033TWc/e\036\024\027\004/3lY\037T\021`4*KF\007\027`4\"M\037\007\015``fY\033B\003K['\033,F\027a/v\030\013B\025j4g\030\033O\034/2gN\012U\015j$\"\021.W\011c9kV\010\007\030a`gV\033U\000\002A\015\003@\011S\007Lq8C\025Gk\015.C\035f.e\030\012I\015}9\"".length();
        int chunkLength = 18;
        setMarkers(knownMarkers);
        int position = -1;
        int key = 48;
        boolean lastBlock = false;
        while (true) {
            position++;
            final char[] charArray = input.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                charArray[index] = (char) (charArray[index] ^ (key ^ mask));
                index++;
            } while (index < charArray.length);
            encryptedStrings[stringCount++] = new String(charArray).intern();
            if ((position += chunkLength) < length) {
                chunkLength = input.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // switch to the second block, which uses another key
            input = "~\024E3}$JJ\007B)wp\006R\022\013\013\0360e\031M\030/|1n\017\007\036#j\021G\0259\020~\024E3}$JO\020J92<\005ZU\002\021U\001\006\007\036=n\034V\0258\014N\033J-a8\005I%J)z\013R\033G$V5\006X\001N9\010Z\031D?(z@\023\007N\001D/s7\017#FEV}a>\013M\006C2fx\031\024U\\<{$J[\032Y}d1\006T\021J){?\004\030n\033J-a8\005I\006\0133}$JH\005\013)}p\016\\\001N\016T\033J>f9\034X3B1f5\030\021n\033J-a8\005IUN3f\"\003X\006\021\010\035\006_<f5P\035\013\0360e\031M\006+q n\016\022k\024G4v1\036T\032E}b5\004Y\034E:";
            length = "~\024E3}$JJ\007B)wp\006R\022\013\013\0360e\031M\030/|1n\017\007\036#j\021G\0259\020~\024E3}$JO\020J92<\005ZU\002\021U\001\006\007\036=n\034V\0258\014N\033J-a8\005I%J)z\013R\033G$V5\006X\001N9\010Z\031D?(z@\023\007N\001D/s7\017#FEV}a>\013M\006C2fx\031\024U\\<{$J[\032Y}d1\006T\021J){?\004\030n\033J-a8\005I\006\0133}$JH\005\013)}p\016\\\001N\016T\033J>f9\034X3B1f5\030\021n\033J-a8\005IUN3f\"\003X\006\021\010\035\006_<f5P\035\013\0360e\031M\006+q n\016\022k\024G4v1\036T\032E}b5\004Y\034E:".length();
            chunkLength = 17;
            position = -1;
            key = 98;
            lastBlock = true;
        }
        strings = encryptedStrings;
        label = EntryCache.strings[0];
        EntryCache.delegate = new IconResources();
    }
}

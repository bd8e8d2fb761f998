package unnamed;

import java.io.File;

import geom.Matrix4;

/**
 * The file an import works on and the application it runs in: the options the import dialog chose for
 * the file, the container its contents go below, the matrix that places them, and the report and counts
 * of warnings and errors the import leaves.
 */
public class Context {

    /** The options a loader reads a file with. */
    public static class Options {
        private boolean strict;
        private boolean checkNames;
        private Matrix4 transform;

        public Options() {
        }

        public Options(boolean strict, boolean checkNames, Matrix4 transform) {
            this.strict = strict;
            this.checkNames = checkNames;
            this.transform = transform;
        }

        /** The matrix that places the file's root (its unit and format); null: none. */
        public Matrix4 getTransform() {
            return transform;
        }

        /** Whether what the loader does not understand is an error (else a warning). */
        public boolean isStrict() {
            return strict;
        }

        /** Whether names given twice are warned of. */
        public boolean isCheckNames() {
            return checkNames;
        }
    }

    private final AppContext3 host;
    private final File file;
    private final ImportReport report = new ImportReport();
    private boolean selected, preview, strict, checkNames, includeHidden, readOnly, autoDetect, async, silent, option,
            caseSensitive;
    private boolean ignoreTransform, ignoreTexture, ignoreAnimation;
    private Boolean previewOverride;
    private Container2 container;
    private Matrix4 transform;
    private Progress2 monitor;
    private File exportTarget;
    private int warningCount, errorCount;

    public Context(AppContext3 host, File file) {
        this.host = host;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public ImportReport getReport() {
        return report;
    }

    /** Counts the warnings and errors an import of the file left. */
    public synchronized void addResults(int warnings, int errors) {
        warningCount += warnings;
        errorCount += errors;
    }

    public int getWarningCount() {
        return warningCount;
    }

    public int getErrorCount() {
        return errorCount;
    }

    /** The kind of the file, by its suffix; null for a file no import reads. */
    public FileModel loadModel() {
        for (FileType type : FileType.values()) {
            if (type.matches(file)) {
                return type;
            }
        }
        return null;
    }

    public Options getLoadOptions() {
        return new Options(strict, checkNames, transform);
    }

    /** Whether the imported items are put into the open project's view (with a host). */
    public boolean isEnabled() {
        return host != null;
    }

    /** Whether the containers tell their listeners of the new items. */
    public boolean getViewMode() {
        return !silent;
    }

    public DialogRegistry getRegistry() {
        return host;
    }

    public Frame2 getFrame() {
        return host == null ? null : host.getMainView();
    }

    /** How a new item shows in the tree. */
    public Flags4 getFlags() {
        return new Flags4(false, true, false);
    }

    /** The container the file's contents go below. */
    public Container2 getRootContainer() {
        return container;
    }

    public void setContainer(Container2 container) {
        this.container = container;
    }

    /** The folder the import's listing is written to; null: none is written. */
    public File getExportTarget() {
        return exportTarget;
    }

    public void setExportTarget(File exportTarget) {
        this.exportTarget = exportTarget;
    }

    public LengthUnit getExportUnits() {
        return LengthUnit.METRE;
    }

    public Object getExportFilter() {
        return null;
    }

    public Object getExportSettings() {
        return null;
    }

    public Progress2 getMonitor() {
        return monitor;
    }

    public void setMonitor(Progress2 monitor) {
        this.monitor = monitor;
    }

    public Matrix4 getTransform() {
        return transform;
    }

    public void setTransform(Matrix4 transform) {
        this.transform = transform;
    }

    /** Whether the file's tree is put flat into the target (its root is a root of the project). */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public boolean isPreview() {
        return previewOverride != null ? previewOverride : preview || option;
    }

    public void setPreviewOverride(Boolean previewOverride) {
        this.previewOverride = previewOverride;
    }

    /** Which parts of the file are left out: its transforms, textures, animations. */
    public void setOptions(boolean ignoreTransform, boolean ignoreTexture, boolean ignoreAnimation) {
        this.ignoreTransform = ignoreTransform;
        this.ignoreTexture = ignoreTexture;
        this.ignoreAnimation = ignoreAnimation;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public void setCheckNames(boolean checkNames) {
        this.checkNames = checkNames;
    }

    public void setIncludeHidden(boolean includeHidden) {
        this.includeHidden = includeHidden;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setAutoDetect(boolean autoDetect) {
        this.autoDetect = autoDetect;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** The import dialog's preview choice. */
    public void setOption(boolean option) {
        this.option = option;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }
}

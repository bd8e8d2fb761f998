/*
 * A Swing file chooser that opens at a shared default directory, sets the dialog icon and builds
 * its UI under the system look and feel. The static chooseFile methods create a chooser, set the
 * start directory and proposed name, and pass control to choosePath. choosePath installs the
 * filters, shows the dialog and turns the approved file into a Path, adding an extension when
 * asked. The show methods call Utility.setActive with false before the modal dialog and with true
 * after it returns. A small decoder fills the labels table used for a UI colour key and the
 * fallback filter.
 */
package unnamed;

import Registry2.NotNull;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

import javafx.stage.FileChooser;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class AppFileChooser extends JFileChooser implements FileChooserBackend {

    private JDialog dialog;
    /**
     * Static, so every instance shares it; the no-argument constructor and applyDefaultDirectory
     * both read it, and getDefaultDirectory returns it from any instance.
     */
    private static File defaultDirectory;

    public static void setDefaultDirectory(File value) {
        defaultDirectory = value;
    }

    public File getDefaultDirectory() {
        return defaultDirectory;
    }

    /**
     * A null dir leaves the chooser at the platform's default directory, following
     * JFileChooser.setCurrentDirectory.
     */
    public AppFileChooser(File dir) {
        setCurrentDirectory(dir);
        addComponentListener(new ChooserComponentListener(this));
    }

    public AppFileChooser() {
        // Starts at whatever setDefaultDirectory last stored, which is null until that is called.
        this(defaultDirectory);
    }

    public void applyDefaultDirectory() {
        try {
            // A null or missing default directory leaves the current directory unchanged rather
            // than failing.
            if (defaultDirectory == null)
                return;
            if (!defaultDirectory.exists())
                return;
            setCurrentDirectory(defaultDirectory);
        } catch (HeadlessException e) {
            throw wrapException(e);
        }
    }

    @Override
    protected JDialog createDialog(Component parent) throws HeadlessException {
        JDialog dialog = super.createDialog(parent);
        dialog.setIconImage(Toolkit.getDefaultToolkit().getImage(IconResources.getDefaultUrl()));
        // Kept so setDialogIcon can change the icon later; dialog stays null until a show method
        // has built one, so setDialogIcon needs a dialog to exist first.
        this.dialog = dialog;
        return dialog;
    }

    @Override
    public int showOpenDialog(Component parent) {
        Utility.setActive(false);
        int result = super.showOpenDialog(parent);
        Utility.setActive(true);
        return result;
    }

    @Override
    public void approveSelection() {
        try {
            super.approveSelection();
            if (getSelectedFile() == null)
                return;
        } catch (HeadlessException e) {
            throw wrapException(e);
        }
    }

    @Override
    public void setFileSelectionMode(int mode) {
        try {
            super.setFileSelectionMode(mode);
            // Each call with DIRECTORIES_ONLY adds a new DirectoryFileFilter to the choosable
            // filters.
            if (mode == JFileChooser.DIRECTORIES_ONLY) {
                this.addChoosableFileFilter(new DirectoryFileFilter());
            }
        } catch (HeadlessException e) {
            throw wrapException(e);
        }
    }

    @Override
    public int showDialog(Component parent, String approveButtonText) {
        Utility.setActive(false);
        int result = super.showDialog(parent, approveButtonText);
        Utility.setActive(true);
        return result;
    }

    @Override
    public int showSaveDialog(Component parent) {
        Utility.setActive(false);
        int result = super.showSaveDialog(parent);
        Utility.setActive(true);
        return result;
    }

    public void setDialogIcon(String key) {
        Image icon = Toolkit.getDefaultToolkit().getImage(IconResources.getPrefixedUrl(key));
        dialog.setIconImage(icon);
    }

    private static final String[] labels;
    static {
        // The third argument gives the first chunk's length; each later length is read from the
        // packed text itself.
        labels = decode(new String[2], "+\177\000>\033Ul\032}\005<\005\024{\025z\011:r\002{\021\022b\036m", '\u0010');
    }

    // Decodes the packed label table; each chunk is preceded by its length.
    private static String[] decode(String[] out, String packed, char firstLength) {
        int count = 0;
        int length = packed.length();
        int chunkLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                // Each char is XORed with 94 combined with a per-position mask; pos restarts at 0
                // for every chunk.
                chars[pos] = (char) (chars[pos] ^ (94 ^ mask(pos)));
                pos++;
            } while (pos < chars.length);
            out[count++] = new String(chars).intern();
            index += chunkLength;
            if (index >= length) {
                return out;
            }
            // The char right after a chunk gives the next chunk's length, so the loop ends only
            // when index passes the end.
            chunkLength = packed.charAt(index);
        }
    }

    private static int mask(int pos) {
        // The mask repeats with period 7, keyed on the position within the chunk.
        switch (pos % 7) {
            case 0:
                return 37;
            case 1:
                return 64;
            case 2:
                return 48;
            case 3:
                return 5;
            case 4:
                return 41;
            case 5:
                return 37;
            default:
                return 80;
        }
    }

    @Override
    public void updateUI() {
        // Build the UI with the system look and feel, then restore the previous one
        LookAndFeel previousLookAndFeel = UIManager.getLookAndFeel();
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Throwable e) {
            // A null value marks that the switch failed, so the background is not set and no
            // restore is attempted.
            previousLookAndFeel = null;
        }
        super.updateUI();
        if (previousLookAndFeel != null) {
            // The colour is read while the system look and feel is still installed, so it comes
            // from that look and feel's defaults.
            setBackground(UIManager.getColor(labels[0]));
            setOpaque(true);
            try {
                UIManager.setLookAndFeel(previousLookAndFeel);
            } catch (UnsupportedLookAndFeelException e) {
                Log.LOGGER.debug(Log.stackTraceOf(e));
            }
        }
    }

    public File resolveSelectedFile(Extension filter, boolean mustExist) {
        return filter.resolve(getSelectedFile(), mustExist);
    }

    public static Path chooseFile(String title, Path initialDirectory, Component parent) {
        // Directory-only mode with no proposed name, no filters (so the accept-all filter is used)
        // and no extension added.
        return chooseFile(title, initialDirectory, null, parent, JFileChooser.DIRECTORIES_ONLY, null, false);
    }

    public static Path chooseFile(String title, Path initialDirectory, String baseFileName, Component parent, int chooserMode, List<Selection2> fileFilters, boolean autoAddExtension) {
        // Begins at the shared default directory, which initialDirectory then replaces when given.
        AppFileChooser fileChooser = new AppFileChooser();
        try {
            if (initialDirectory != null) {
                fileChooser.setCurrentDirectory(initialDirectory.toFile());
            }
        } catch (HeadlessException e) {
            throw wrapException(e);
        }
        try {
            if (!CollectionUtils.isBlank(baseFileName)) {
                if (autoAddExtension && !CollectionUtils.isEmpty(fileFilters)) {
                    // Uses the first extension of the last filter, which is the filter choosePath
                    // leaves active; for example "report" with a last filter whose extensions
                    // start with "txt" becomes "report.txt".
                    baseFileName += "." +
                            fileFilters.get(fileFilters.size()-1).getExtensions()[0];
                }
                fileChooser.setSelectedFile(new File(baseFileName));
            }
        } catch (HeadlessException e) {
            throw wrapException(e);
        }
        fileChooser.setDialogTitle(title);

        return fileChooser.choosePath(title, parent, chooserMode, fileFilters, autoAddExtension);
    }

    public Path choosePath(String title, Component parent, int chooserMode, List<Selection2> fileFilters, boolean autoAddExtension) {
        // Single selection means getSelectedFile alone holds the result.
        setMultiSelectionEnabled(false);

        final String[] SUPPORTED_EXTENSIONS = AppPaths.getSupportedExtensions();

        // Configurar el modo de selección de archivos
        setFileSelectionMode(chooserMode);
        // Configurar filtros de archivo
        setAcceptAllFileFilterUsed(fileFilters == null);
        // a filter that does not take the proposed file drops it: it is proposed again once the filters are set
        File proposed = getSelectedFile();
        if (fileFilters != null) {
            Iterator<Selection2> iterator = fileFilters.iterator();
            boolean continuar = true;
            // The loop alternates between a hasNext check and setFileFilter, so every filter is
            // set in turn; for filters [A, B] it sets A, then B, and leaves B active.
            while (true) {
                if (continuar) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    continuar = false;
                } else {
                    setFileFilter(iterator.next());
                    continuar = true;
                }
            }
        }
        if (proposed != null) {
            setSelectedFile(proposed);
        }
        // Mostrar el diálogo
        int userSelection = showDialog(parent, title);
        try {
            if (userSelection != JFileChooser.APPROVE_OPTION) {
                return null;  // El usuario canceló la operación
            }
        } catch (HeadlessException e) {
            throw wrapException(e);
        }

        // Obtener el archivo seleccionado
        File selectedFile = getSelectedFile();
        // Obtener la extensión seleccionada
        Selection2 selectedFilter;
        // The active filter is used only when it is a Selection2 and no supported extensions are
        // returned; otherwise a fallback Selection2 with Extension.DEFAULT is built and no
        // extension is added.
        if (getFileFilter() instanceof Selection2 && SUPPORTED_EXTENSIONS == null) {
            selectedFilter = (Selection2) getFileFilter();
        } else {
            selectedFilter = new Selection2(
                    labels[1],
                    Extension.DEFAULT
            );
            autoAddExtension = false;
        }
        Path path = selectedFile.toPath();
        // An extension is added only when the path lacks every extension of the chosen filter,
        // using the first one; that branch returns what AppPaths.withExtension gives, while the
        // other returns the absolute path.
        if (autoAddExtension && !AppPaths.hasExtension(path, selectedFilter.getExtensions())) {
            return AppPaths.withExtension(path, selectedFilter.getExtensions()[0], true);
        }
        return path.toAbsolutePath();
    }

    @Override
    public @NotNull
    ChooserResult createChooser(FileDialogMode mode, File currentDirectory, String title, List<FileChooser.ExtensionFilter> fileExtensions, Messages messages) {
        // Every call throws, so callers of this backend must use the Swing chooseFile and
        // choosePath methods.
        throw new UnsupportedDialogException();
    }

    private static HeadlessException wrapException(HeadlessException e) {
        // Returns the same exception unchanged, so each throw site rethrows the original
        // HeadlessException.
        return e;
    }
}

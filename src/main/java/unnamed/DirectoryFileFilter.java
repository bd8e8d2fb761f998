package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Shows folders only. */
public class DirectoryFileFilter extends FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }

    @Override
    public String getDescription() {
        return Translator.translate("Folders");
    }
}

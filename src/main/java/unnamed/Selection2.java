package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** A file chooser filter: a description and the extensions (without dots) it accepts; "*" accepts all. */
public class Selection2 extends FileFilter {

    private final String description;
    private final String[] extensions;

    public Selection2(String description, String... extensions) {
        this.description = description;
        this.extensions = extensions;
    }

    public String[] getExtensions() {
        return extensions;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase();
        for (String extension : extensions) {
            if (extension.equals(Extension.DEFAULT) || name.endsWith("." + extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}

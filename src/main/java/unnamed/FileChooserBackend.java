package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

/** A way of showing file dialogs. */
public interface FileChooserBackend {

    ChooserResult createChooser(FileDialogMode mode, File currentDirectory, String title,
            List<FileChooser.ExtensionFilter> fileExtensions, Messages messages);
}

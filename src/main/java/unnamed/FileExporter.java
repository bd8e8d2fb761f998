/*
 * Exports a document model to a file the user picks in a save dialog, and builds a page transform.
 * exportToNewLog opens a console panel, runs exportWithDialog with it, then stores the result on
 * that console. exportWithDialog gathers the model's files for the dialog, asks for a single
 * target path, exports to it and records the outcome. buildPageResult passes a page matrix to the
 * coordinate conversion, but only for the MSZ format.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable2;
import geom.Matrix4;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

/**
 * Utility class for file export operations.
 * Contains only static methods.
 */
public class FileExporter {

    public static boolean exportToNewLog(@NotNull DocumentModel model, @NotNull Metadata metadata, @NotNull Messages messages) {
        PanelView console = PanelController.create("", messages.toString(), null);
        boolean result = exportWithDialog(model, metadata, console);
        console.setResult(result);
        return result;
    }

    public static boolean exportWithDialog(@NotNull DocumentModel model, @NotNull Metadata metadata, @NotNull PanelView console) {
        ArrayList unsavedFiles = new ArrayList<>();
        // The first list filled here is the one shown in the dialog; the second list is not used
        // again.
        model.collectFiles(false, unsavedFiles, new ArrayList());

        var frame = metadata.getFrame();
        var approveString = PathNames.suggest(frame, metadata.getTitle(), true);
        // With no frame the directory is null, so the dialog gets no start folder from the frame.
        File directory = (frame == null) ? null : (FileChooserPanel.getDirectory(frame).toFile());
        ChooserResult result = Owner2.show(FileDialogMode.SAVE_ONE, directory, approveString, unsavedFiles);
        // A cancelled dialog returns false before any export or record is made.
        if (!result.isApproved()) return false;
        Path filePath = result.getFile().toPath();
        boolean ok = metadata.exportTo(model, filePath, console);
        // The export is recorded whether it succeeded or failed.
        FileChooserPanel.recordExport(filePath, ok, null, null);
        return ok;
    }

    public static Matrix4 buildPageResult(DocumentType activeFormat, @Nullable2 Path pageXmlPath, ListItem regionItem, double documentHeight, Location selectedCorner) {
        Matrix4 pageMatrix = null;
        // For any other format, or a path that is not valid, the conversion gets a null matrix.
        if (activeFormat == DocumentModel.MSZ && CollectionUtils.isValid(pageXmlPath)) {
            XmlObject pageXmlObject = CacheIndex.lookup(pageXmlPath);
            pageMatrix = (pageXmlObject == null) ? null : pageXmlObject.getMatrix();
        }
        return CoordinateConverter.convert(documentHeight, pageMatrix,
                (regionItem == null) ? null : regionItem.getBounds(),
                (selectedCorner == null) ? null : selectedCorner.getCoordinates(false));
    }
}

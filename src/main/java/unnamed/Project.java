package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import geom.Vector32;

/**
 * A collection of photos placed in a project's scene (e.g. image files dropped onto a panorama): its name,
 * date and files, where it stands and the picture it was placed from. Its listeners hear its changes.
 */
public class Project {

    // which kinds of image the point the collection stands at was picked on
    private final PickSettings pickSettings;
    private final Frame2 frame;
    private String name = "";
    private Date date;
    private final List<Path> files = new ArrayList<>();
    // where the collection stands, in the frame's coordinates; null before it is placed
    private Vector32 position;
    // the picture it was placed from; null for none
    private Document2 placedFrom;
    private final List<Consumer<Project>> listeners = new CopyOnWriteArrayList<>();

    public Project(PickSettings pickSettings, Frame2 frame) {
        this.pickSettings = pickSettings;
        this.frame = frame;
    }

    public PickSettings getPickSettings() {
        return pickSettings;
    }

    /** The frame the collection is placed in (its coordinates are the frame's). */
    public Frame2 getFrame() {
        return frame;
    }

    public String getName() {
        return name;
    }

    public void setName(String name, boolean notify) {
        this.name = name;
        changed(notify);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /** Adds the file to the collection (a file already in it only when duplicates are allowed). */
    public void addFile(Path file, boolean allowDuplicate, boolean notify) {
        synchronized (files) {
            if (!allowDuplicate && files.contains(file)) {
                return;
            }
            files.add(file);
        }
        changed(notify);
    }

    /** Adds the image file: {@link #addFile}. */
    public void addImage(Path file, boolean allowDuplicate, boolean notify) {
        addFile(file, allowDuplicate, notify);
    }

    public List<Path> getFiles() {
        synchronized (files) {
            return new ArrayList<>(files);
        }
    }

    /** The image files: {@link #getFiles()}. */
    public List<Path> getImagePaths() {
        return getFiles();
    }

    public void remove(int index, boolean notify) {
        synchronized (files) {
            files.remove(index);
        }
        changed(notify);
    }

    /** The image of the file; null when it cannot be read. */
    public BufferedImage loadImage(Path file) {
        try {
            return ImageIO.read(file.toFile());
        } catch (IOException e) {
            Log.logger.debug(Log.stackTraceOf(e));
            return null;
        }
    }

    /** Puts the collection at the point (in the frame's coordinates), placed from the picture (null: from none). */
    public void place(Vector32 point, Document2 from, boolean notify) {
        position = (point == null) ? null : new Vector32(point);
        placedFrom = from;
        changed(notify);
    }

    public Vector32 getPosition() {
        return position;
    }

    public Document2 getPlacedFrom() {
        return placedFrom;
    }

    public void addListener(Consumer<Project> listener) {
        listeners.add(listener);
    }

    public void removeListener(Consumer<Project> listener) {
        listeners.remove(listener);
    }

    private void changed(boolean notify) {
        if (notify) {
            listeners.forEach(listener -> listener.accept(this));
        }
    }
}

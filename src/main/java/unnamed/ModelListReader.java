/*
 * Imports a file through ImportJob, using a new Matrix4 made from the frame's view matrix, and
 * returns one SceneNode2 for each attachment on any node of the resulting scene tree. A load
 * failure is logged and returns null rather than an empty list. Each call to read builds its own
 * ImportJob, so the only state that reads share is the registry given to the constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import geom.Matrix4;

public class ModelListReader {
    private DialogRegistry registry;
    private int modelCount = 0;
    private int errorCount = 0;

    public ModelListReader(DialogRegistry dialogRegistry) {
        this.registry = dialogRegistry;
    }

    public int getModelCount() {
        return this.modelCount;
    }

    public int getErrorCount() {
        return this.errorCount;
    }

    public List<SceneNode2> read(String path, Frame2 frame) {
        // These three flags and the Item4 are passed positionally to the ImportJob constructor,
        // and only the first flag is false.
        boolean ignoreTransform = false;
        boolean ignoreTexture = true;
        boolean ignoreAnimation = true;
        Item4 transform = new Item4();
        ImportJob importJob = new ImportJob(this.registry, frame, ignoreTransform, ignoreTexture, ignoreAnimation, transform);
        Matrix4 matrix = frame.getViewMatrix(true);
        // The job gets a new Matrix4 built from the view matrix rather than the frame's own
        // instance.
        importJob.setMatrix(new Matrix4(matrix));
        try {
            importJob.load(path);
        } catch (Exception e) {
            // Only the exception message is logged, after the string prefix and the path.
            Log.logger.error(string + path);
            Log.logger.error(e.getMessage());
            return null;
        }
        // Raw list; the only thing it ever receives is SceneNode2 objects.
        ArrayList list = new ArrayList();
        importJob.getSceneTree().visit(sceneNode -> {
            List<?> attachments = sceneNode.getAttachments();
            // A node with a null or empty attachment list adds nothing.
            if (attachments == null) {
                return;
            }
            for (Object item : attachments) {
                // Elements are cast to Attachment, so any other type throws ClassCastException out
                // of read.
                Attachment attachment = (Attachment) item;
                // initialize runs before the label is read, once per attachment for each call to
                // read.
                attachment.initialize();
                // Each wrapper gets null as its first constructor argument and takes the
                // attachment's label.
                SceneNode2 sceneNode2 = new SceneNode2(null, attachment);
                sceneNode2.setLabel(attachment.getLabel());
                list.add(sceneNode2);
            }
        });
        return list;
    }

    /**
     * Log prefix for load failures, built once by the static initializer.
     */
    private static final String string;

    static {
        char[] chars = "<Nr.nPZ\034]d(r\027\010\024Sd$p\003\010\037No,<".toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        // Each char is XORed with key 42 combined with a factor chosen by its index modulo 7, one
        // char per pass, until the index reaches the length; the result is interned.
        int key = 42;
        int state;
        if (charCount <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                int currentKey = key;
                char[] target = buffer;
                int offset = index;
                while (true) {
                    char[] output = target;
                    int outputIndex = offset;
                    int mask = currentKey;
                    char original = target[offset];
                    int factor;
                    switch (index % 7) {
                        case 0:
                            factor = 83;
                            break;
                        case 1:
                            factor = 22;
                            break;
                        case 2:
                            factor = 42;
                            break;
                        case 3:
                            factor = 107;
                            break;
                        case 4:
                            factor = 54;
                            break;
                        case 5:
                            factor = 90;
                            break;
                        default:
                            factor = 2;
                            break;
                    }
                    output[outputIndex] = (char) (original ^ (mask ^ factor));
                    index++;
                    if (key != 0) {
                        break;
                    }
                    currentKey = key;
                    target = buffer;
                    offset = key;
                }
                state = 1;
                continue;
            }
            int currentLimit = limit;
            char[] bufferCopy = buffer;
            int keyCopy = key;
            limit = currentLimit;
            if (currentLimit <= index) {
                String value = new String(buffer).intern();
                int limitCopy = limit;
                string = value;
                break;
            }
            state = 0;
        }
    }
}

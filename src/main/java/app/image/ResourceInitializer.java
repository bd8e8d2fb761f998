/*
 * Builds one shared texture node when the class loads, from the default buffer and with the
 * default listener attached, and loads it right away. A load that fails with an IOException or
 * OutOfMemoryError is logged with a decoded message, and the node is still kept.
 */
package app.image;

import java.io.IOException;

import unnamed.Log;

class ResourceInitializer {
    static final TextureNode instance;
    private static final String message;

    private ResourceInitializer() {
    }

    private static TextureNode createInstance(Buffer2 buffer) {
        TextureNode textureNode = CacheManager.defaultStore.textureFromImage(buffer).addListener(ImageListener.defaultListener());
        try {
            textureNode.load();
        }
        catch (OutOfMemoryError | IOException throwable) {
            // The node is returned even after a failed load, so instance is still assigned; any
            // other exception escapes the static initializer and fails class initialization.
            Log.LOGGER.error(message);
        }
        return textureNode;
    }

    static {
        char[] chars = "Lj|!\034Q,lyw.\007@,{cwo\027@jn~~;SQiw\177g=\026".toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (46 ^ mask(index)));
            index++;
        } while (index < chars.length);
        // The message is decoded before createInstance runs because the error path logs it; in the
        // other order a failure would log null.
        message = new String(chars).intern();
        instance = ResourceInitializer.createInstance(Buffer2.getDefault());
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 33;
            case 1:
                return 37;
            case 2:
                return 60;
            case 3:
                return 97;
            case 4:
                return 93;
            case 5:
                return 11;
            default:
                return 34;
        }
    }
}

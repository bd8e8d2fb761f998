/*
 * Resolves icon images by trying a list of file extensions in order against resource URLs. The
 * first candidate that exists is loaded either as an SVG, tinted with a color, or through
 * IconFactory; if none exists, a default SVG is loaded and a warning is logged. The public
 * overloads reduce a string path, a Path or a URL to a folder plus a base name, strip a recognised
 * name ending to pick a tint and suffix, and delegate to the five-argument loadIcon. Candidate
 * paths are appended to the shared static loadedPaths list, which writeLoadedPaths dumps to a
 * file. A static initializer fills the string table that supplies the folder constants, the suffix
 * list and every literal the methods compare against; the JVM runs it before any of them.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable;
import app.image.CacheManager;
import app.image.TimedFilter;
import app.image.ImageSourceType;
import geom.Size;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.commons.io.FilenameUtils;

public class IconLoader {
    
    /**
     * Throws so the class cannot be instantiated, even reflectively; it only holds static helpers.
     */
    private IconLoader() {
        throw new IllegalStateException(obfuscatedStrings[24]);
    }
    
    /**
     * Returns true when opening the URL's stream succeeds. A null url gives false, and after an
     * IOException it falls back to checking url.getFile() as a local path.
     */
    public static boolean urlExists(URL url) {
        if (url == null) {
            return false;
        }
        try (InputStream s = url.openStream()) {
            if (s != null) {
                return true;
            }
        } catch (IOException t) {
            // fall back to the file system below
        }
        return new File(url.getFile()).exists();
    }
    /**
     * Only ever grows: each loadIcon call appends its candidate paths, including ones that were
     * not found, so repeated requests add duplicate entries.
     */
    public static final List<Path> loadedPaths = new ArrayList<>();
    
    /**
     * Candidate extensions in priority order, filled by the static initializer; slot 0 is tried
     * only when Debug.SVGIconDisplay is enabled.
     */
    private static String[] suffixes;
    
    public    static final String imageFolder;
    public    static final String badgeFolder;
    public    static final String iconFolder;
    public    static final String fileExtension;
    public    static final String assetFolder;
    
    /**
     * Walks suffixes from index 0 or 1 and returns the first existing candidate, with its
     * description set to the URL string. After the loop it loads a fixed default SVG and logs a
     * warning.
     */
    @Nullable public static ImageIcon loadIcon(Path path, String baseFileName, int size, Color color, String suffix) {
        ImageIcon icon;
        
        int suffixIndex = Debug.SVGIconDisplay.isEnabled() ? 0 : 1;
        for (; suffixIndex < suffixes.length; suffixIndex++) {
            URL url;
            
            // Three URL shapes: past index 0, a non-null suffix goes between the base name and the
            // extension; at index 0, only one specific suffix value is inserted; otherwise the
            // bare base name is used. With base "x", suffix S and extension E at index 1, the
            // candidate is "xSE".
            if (suffixIndex > 0 && suffix != null)
                url = IconResources.getUrlForPath(path.resolve(baseFileName + suffix + suffixes[suffixIndex]));
            else if (obfuscatedStrings[21].equals(suffix))
                url = IconResources.getUrlForPath(path.resolve(baseFileName + suffix + suffixes[suffixIndex]));
            else
                url = IconResources.getUrlForPath(path.resolve(baseFileName + suffixes[suffixIndex]));
            
            // The recorded path leaves out suffix even when the URL used it, so loadedPaths holds
            // base-name candidates rather than the exact URLs probed.
            if (suffixIndex != 0)
                loadedPaths.add(path.resolve(baseFileName + suffixes[suffixIndex]));
            
            if (urlExists(url)) {
                // A case-insensitive match on one table entry selects SVG rendering, the only
                // branch that uses color; any other extension goes through IconFactory at the
                // given size.
                if (suffixes[suffixIndex].equalsIgnoreCase(obfuscatedStrings[12]))
                    icon = SvgIcons.loadIcon(url, size, color);
                else
                    icon = IconFactory.loadIcon(url, size);
            } else {
                // Missing candidates move on to the next extension; icon is assigned only on the
                // found branch, so the two lines below always see a loaded icon.
                continue;
            }
            icon.setDescription(url.toString());
            return icon;
        }
        // The warning names the path, base name, suffix and the index-1 extension, not every
        // candidate tried.
        icon = SvgIcons.loadIcon(IconResources.getPrefixedUrl(obfuscatedStrings[30]), size, color);
        Log.logger.warn(obfuscatedStrings[25]
            + path
            + baseFileName
            + suffix
            + suffixes[1]
            + obfuscatedStrings[15]
        );
        
        return icon;
    }
    
    /**
     * Splits the Path into parent and file name strings; null gives null. A bare name with no
     * parent makes getParent() return null, and the toString call then throws.
     */
    public static @Nullable ImageIcon loadIcon(@Nullable Path fileName, int size) {
        if (fileName == null) {
            return null;
        }
        return loadIcon(
            fileName.getParent().toString(),
            fileName.getFileName().toString(),
            size
        );
    }
    
    /**
     * FilenameUtils.getPath drops any prefix such as a leading slash and keeps the trailing
     * separator; getName keeps the last segment.
     */
    public static ImageIcon loadIcon(@NotNull String path, int size) {
        return loadIcon(
            FilenameUtils.getPath(path),
            FilenameUtils.getName(path),
            size
        );
    }
    
    /**
     * An empty path is re-split from fileName, and the extension is dropped from the base name.
     * Each of three name endings then picks a color and a suffix and has that suffix removed from
     * the name before the five-argument call.
     */
    @Nullable public static ImageIcon loadIcon(@NotNull String path, @Nullable String fileName, int size) {
        String iconFileName = fileName;
        String suffix = "";
        Color color = null;
        
        if (path.isEmpty() && fileName != null) {
            path = FilenameUtils.getPath(fileName);
            fileName = FilenameUtils.getName(fileName);
        }
        if (fileName != null) {
            iconFileName = FilenameUtils.getBaseName(fileName);
            // The ending tested and the text removed are separate table entries, and replace
            // strips every occurrence in the name, not just the one at the end.
            if (iconFileName.endsWith(obfuscatedStrings[23])) {
                iconFileName = iconFileName.replace(obfuscatedStrings[21], "");
                // The first and third branches share this light blue; the second uses orange.
                color = new Color(35, 170, 255);
                suffix = obfuscatedStrings[21];
            } else if (iconFileName.endsWith(obfuscatedStrings[22])) {
                iconFileName = iconFileName.replace(obfuscatedStrings[7], "");
                color = new Color(255, 162, 33);
                suffix = obfuscatedStrings[7];
            } else if (iconFileName.endsWith(obfuscatedStrings[32])) {
                iconFileName = iconFileName.replace(obfuscatedStrings[8], "");
                color = new Color(35, 170, 255);
                suffix = obfuscatedStrings[8];
            }
        }
        
        // When fileName is null, iconFileName stays null, and the string concatenation downstream
        // turns it into the text "null".
        return loadIcon(Paths.get(path), iconFileName, size, color, suffix);
    }
    
    /** {@link #loadIcon(String, String, int)}. */
    @Nullable public static ImageIcon getIcon(@NotNull String path, @Nullable String fileName, int size) {
        return loadIcon(path, fileName, size);
    }

    /**
     * Passes url.getFile(), the path plus any query, as the file name; protocol and host are
     * ignored, and url must not be null.
     */
    public static ImageIcon loadIcon(String path, URL url, int size) {
        return loadIcon(path, url.getFile(), size);
    }
    
    /**
     * Returns the live shared list rather than a copy, so a caller's changes show up in later
     * writeLoadedPaths output.
     */
    public static List<Path> getLoadedPaths() {
        return loadedPaths;
    }
    
    /**
     * A failed createNewFile is logged and nothing is written. createNewFile only returns false
     * for an existing file, so that file is then overwritten.
     */
    public static void writeLoadedPaths(Path fileName) {
        Files2.prepareFile(fileName);
        
        try {
            fileName.toFile().createNewFile();
        } catch (IOException ex) {
            Log.logger.error(ex);
            return;
        }
        // PrintWriter truncates the file and writes one path per line in insertion order;
        // try-with-resources closes it.
        try (PrintWriter writer = new PrintWriter(fileName.toFile())) {
            for (Path p : IconLoader.loadedPaths) {
                writer.println(p);
            }
        } catch (FileNotFoundException ex) {
            Log.logger.error(ex);
        }
    }
    
    /**
     * Passes tint to overlayBadges as the badge-code string; the cast throws ClassCastException
     * unless the icon's image is a BufferedImage.
     */
    public static ImageIcon tintIcon(ImageIcon icon, String tint) {
        return new ImageIcon(overlayBadges(tint, (BufferedImage) icon.getImage()));
    }
    
    /**
     * Copies source into a new ARGB image of the same size, then draws each badge whose code
     * appears in badges as a 16-pixel square at the top-left. Because contains is used, one string
     * can request several badges, and later badges paint over earlier ones.
     */
    public static BufferedImage overlayBadges(String badges, BufferedImage source) {
        BufferedImage result = new BufferedImage(
            source.getWidth(),
            source.getHeight(),
            BufferedImage.TYPE_INT_ARGB
        );
        Graphics2D canvas = result.createGraphics();
        
        canvas.drawImage(source, 0, 0, null);
        
        if (badges.contains(obfuscatedStrings[14]))
            canvas.drawImage(SvgImages.renderUrlSquare(IconResources.getPrefixedUrl(obfuscatedStrings[11]), 16), 0, 0, null);
        if (badges.contains(obfuscatedStrings[5]))
            canvas.drawImage(SvgImages.renderUrlSquare(IconResources.getPrefixedUrl(obfuscatedStrings[0]), 16), 0, 0, null);
        if (badges.contains(obfuscatedStrings[18]))
            canvas.drawImage(SvgImages.renderUrlSquare(IconResources.getPrefixedUrl(obfuscatedStrings[31]), 16), 0, 0, null);
        if (badges.contains(obfuscatedStrings[3]))
            canvas.drawImage(SvgImages.renderUrlSquare(IconResources.getPrefixedUrl(obfuscatedStrings[26]), 16), 0, 0, null);
        
        // The 170x170 image is centred, then shifted 5 right and 40 down. On a 256x256 source the
        // offsets are (256-170)/2+5 = 48 and (256-170)/2+40 = 83; sources smaller than 170 give
        // negative offsets and clipping.
        if (badges.contains(obfuscatedStrings[28])) {
            try {
                Size duckSize        = new Size(170, 170);
                BufferedImage ducky  = CacheManager.defaultStore.loadValue(ImageSourceType.APP_PACKAGE, Paths.get(obfuscatedStrings[2]))
                    .addListener(new TimedFilter<>(CacheManager.defaultStore.getMaxAge()))
                    .loadValue();
                ducky                   = ImageUtils.scale(ducky, duckSize.x, duckSize.y);
                int xOffset             = (result.getWidth() - duckSize.x) / 2 + 5;
                int yOffset             = (result.getHeight() - duckSize.y) / 2 + 40;
                
                canvas.drawImage(ducky, xOffset, yOffset, null);
                
            } catch (IOException ex) {
                Log.logger.error(obfuscatedStrings[19]);
                Log.logger.error(Log.getStackTrace(ex));
            }
        }
        
        canvas.dispose();
        return result;
    }
    
    /**
     * Logs and returns null when loadImage yields null. Otherwise it scales to size by size with
     * SCALE_SMOOTH, which stretches non-square images.
     */
    public static ImageIcon loadScaledIcon(String path, int size) {
        BufferedImage bufImg = loadImage(path);
        if (bufImg == null) {
            Log.logger.error(obfuscatedStrings[29] + path);
            return null;
        }
        Image image = new ImageIcon(bufImg).getImage();
        ImageIcon result = new ImageIcon(
            image.getScaledInstance(size, size,
            Image.SCALE_SMOOTH)
        );
        return result;
    }
    
    /**
     * @deprecated use {@link #loadImage(Path)} instead
     */
    @Deprecated
    public static BufferedImage loadImage(String path) {
        return loadImage(Paths.get(path));
    }
    
    /**
     * Loads the path from the shared CacheManager store as an APP_PACKAGE resource, with a
     * TimedFilter listener built from the store's max age.
     */
    public static BufferedImage loadImage(Path path) {
        return CacheManager.defaultStore.loadValue(ImageSourceType.APP_PACKAGE, path)
            .addListener(new TimedFilter<>(CacheManager.defaultStore.getMaxAge()))
            .getImage();
    }
    /**
     * Filled once by the static initializer; methods use entries by fixed index, so the order of
     * entries matters.
     */
    private static final String[] obfuscatedStrings;
    static {
        // Decodes the packed string table: two packed parts, each piece prefixed by its length
        String[] decoded = new String[33];
        int count = 0;
        // Each piece is XORed character by character with key ^ a mask cycling through seven
        // values. The first piece's length is partLength, and every later piece is preceded by its
        // own length character.
        String packed = "\006Eqn[\011\001\016Bye[\011\015\012Q3i\\C\016AUhg\005ALneO\017\006K\177gMUL\013S}k\006V\015\010\004\003Opk\004ALng\003\001Ci\004AVpg\0040Nqt\0040G}t\004AUhg\007\006K\177gMUL\027\006Eqn[\011\001\016Bye[\011\017\000EueL\010\020\031A\004AuHG\015\006Eqn[\011\001\016Bye[\011\006\003I}kMB\025O\016xaDJ\001\016Eu AE\014\001\006ksMBJ\003\034Py\004AAwf\005\012TloZ";
        int packedLength = packed.length();
        char partLength = '\u0019';
        int position = -1;
        int key = 31;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            // Moving past a piece lands on the next length character; the pre-increment at the top
            // of the loop then skips it.
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // After the first string runs out, parsing restarts on a second string with key 11 and
            // first length 27; lastPart ends the loop after it, giving 33 entries in total.
            packed = "8SdzSFW\027]kp\034F\037\036\022huXU\022[[gu[W\007\032AyqHAX\004$Aox\003\023]~\003\010Wf\015.FcxUF\016[QfuOA\0202Qez\034\\\030\017\022l{I\\\023A\022\025\022QezO\035\025\032VmqO\035\033\022\\a:OD\020\006\022QezO\035\004\037Gi\177\0228SdzSFW\027]kp\034[\032\032Uo4\021\022QezO\035\032\022Ay}RUY\010Dm\026\022QezO\035\025\032VmqO\035\022\011@ef\022A\001\034\003\032Q~";
            packedLength = packed.length();
            partLength = '\u001b';
            position = -1;
            key = 11;
            lastPart = true;
        }
        obfuscatedStrings = decoded;
        // These finals and suffixes are set only after the table exists, so each is assigned
        // exactly once.
        imageFolder = obfuscatedStrings[10];
        badgeFolder = obfuscatedStrings[13];
        iconFolder = obfuscatedStrings[27];
        fileExtension = obfuscatedStrings[16];
        assetFolder = obfuscatedStrings[20];
        suffixes = new String[] {
            obfuscatedStrings[9],
            obfuscatedStrings[6],
            obfuscatedStrings[17],
            obfuscatedStrings[4],
            obfuscatedStrings[1]
        };
    }
}

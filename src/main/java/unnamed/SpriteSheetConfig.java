/*
 * Reads a sprite sheet's settings from a dataset's header row and an XML config element. The
 * constructor first lets Dataset load the root element. It then scans columnNames and records the
 * column of each of fifteen known headers, matched against lookupStrings, and raises five flags
 * when particular headers appear. Next it reads the optional scale, grid and placement children of
 * configElement, falling back to defaults when they are absent. The static ProjectFile.getFrames()
 * result changes several of these steps, and createRenderer hands the chosen column indices and
 * flags to a SpriteRenderer.
 */
package unnamed;

import java.io.IOException;
import java.util.function.Consumer;

import geom.Matrix2;
import geom.Vector3;
import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SpriteSheetConfig extends Dataset {
    /**
     * Column indices of the alternate frame headers, defaulting to 0, 1 and 2 when the headers are
     * absent.
     */
    public final int altFrame0;
    public final int altFrame1;
    public final int altFrame2;
    /**
     * Column indices of the primary frame headers, defaulting to 9, 10 and 11.
     */
    public final int frame0;
    public final int frame1;
    public final int frame2;
    /**
     * Column indices for the shift headers, defaulting to 12, 13 and 14.
     */
    public final int shiftX;
    public final int shiftY;
    public final int shiftZ;
    /**
     * Each flag becomes true only when its header is found during the column scan.
     */
    public final boolean useAltFrames;
    public final boolean flipX;
    public final boolean flipY;
    public final boolean looping;
    public final boolean reversed;
    /**
     * Column indices defaulting to 3 through 8 in declaration order; they are passed positionally
     * to SpriteRenderer.
     */
    public final int spacing;
    public final int offsetX;
    public final int offsetY;
    public final int startIndex;
    public final int frameCount;
    public final int repeatCount;
    private final String spriteName;
    private final String spritePath;
    /**
     * Set from the scale element, or 255 and 0 when there is none or when frames are present.
     */
    public float scaleX;
    public float scaleY;
    private float scale;
    /**
     * Both are -1 when there is no grid, which hasGrid tests and which makes the counts zero.
     */
    private int maxColumn;
    private int maxRow;
    /**
     * Never left null after construction: the defaults are the identity matrix and the zero
     * vector.
     */
    Matrix2 transform;
    Vector3 offset;
    private Node node;
    private XmlNumericField size;
    final ProjectFile loader;
    /**
     * Filled once in the static initializer and read by index from 0 to 36 throughout the class.
     */
    private static final String[] lookupStrings;

    static {
        // Decodes the lookup strings from two length-prefixed encoded blobs.
        String[] strings = new String[37];
        int count = 0;
        String blob = "z |rLR-w+u\177\010z |hSn\001}\004i cb\022j?xbSU\007x#UkDJ\005m&\177i\004i cb\013w b=OS\026t.|^\013w b=OS\026t.|_\013m=qiRP\005m&\177i";
        int blobLength = "z |rLR-w+u\177\010z |hSn\001}\004i cb\022j?xbSU\007x#UkDJ\005m&\177i\004i cb\013w b=OS\026t.|^\013w b=OS\026t.|_\013m=qiRP\005m&\177i".length();
        // The first chunk is 11 characters long. After each chunk, the char directly after it
        // gives the next chunk's length, and position++ at the top of the loop steps past that
        // length char.
        int chunkLength = 11;
        int position = -1;
        int key = 30;
        boolean secondBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each char is XORed with key ^ mask, where mask cycles through seven values by
                // index. For example, index 8 gives 8 % 7 = 1, so mask is 81, and with key 30 the
                // XOR value is 30 ^ 81 = 79.
                switch (index % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Each decoded chunk fills the next of the 37 slots; intern lets equal strings share
            // one instance.
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            // At the end of the first blob, the loop restarts on the second blob with chunk length
            // 16 and key 43; at the end of the second blob it stops.
            if (secondBlob) {
                break;
            }
            blob = "_\012MWf`2M\026dH}d$X\022\012O\025I]fN#I\037K\001[\011^\025QS``>BT\001V\001\002\011O\025I]fK=Y\037\001U\001U\010^\025QS``>B\020E\024QWzz8X\003hSl`<Y\027\012O\033WFqz8M\024\177\001T\010^\025R{zm4T\013E\024AWlK>Y\024AA\012^\025R\177uq8A\017H\012O\033WFqz8M\024}\013B\025W\010zf#A\033Ih\014X\010D\\ge0X\023J\\:\020E\024QWzz8X\003h[z`<Y\027\015O\025IGyg\034M\002L_ad\020E\024QWzz8X\003h[z`<Y\027\012O\033WFqz8M\024|\011E\024QWzz8X\003\001V\017E\024QWzz8X\003i[y`%_\016_\012MWf`2M\026wSzn4\020E\024QWzz8X\003hSl`<Y\027\001T";
            blobLength = "_\012MWf`2M\026dH}d$X\022\012O\025I]fN#I\037K\001[\011^\025QS``>BT\001V\001\002\011O\025I]fK=Y\037\001U\001U\010^\025QS``>B\020E\024QWzz8X\003hSl`<Y\027\012O\033WFqz8M\024\177\001T\010^\025R{zm4T\013E\024AWlK>Y\024AA\012^\025R\177uq8A\017H\012O\033WFqz8M\024}\013B\025W\010zf#A\033Ih\014X\010D\\ge0X\023J\\:\020E\024QWzz8X\003h[z`<Y\027\015O\025IGyg\034M\002L_ad\020E\024QWzz8X\003h[z`<Y\027\012O\033WFqz8M\024|\011E\024QWzz8X\003\001V\017E\024QWzz8X\003i[y`%_\016_\012MWf`2M\026wSzn4\020E\024QWzz8X\003hSl`<Y\027\001T".length();
            chunkLength = 16;
            position = -1;
            key = 43;
            secondBlob = true;
        }
        lookupStrings = strings;
    }

    /**
     * The name labels every parse error message and is returned by getName; the path is only
     * stored for getPath.
     */
    public SpriteSheetConfig(final ProjectFile loader, final Element rootElement, final Element configElement, final String name, final String path) throws IOException {
        super(loader, rootElement);
        this.loader = loader;
        this.spriteName = name;
        this.spritePath = path;
        // Each index starts at its position in the header order, so a header missing from the scan
        // keeps that fallback column.
        int altFrameIndex0 = 0;
        int altFrameIndex1 = 1;
        int altFrameIndex2 = 2;
        int frameIndices2 = 3;
        int frameIndices3 = 4;
        int frameIndices4 = 5;
        int frameIndices5 = 6;
        int frameIndices6 = 7;
        int frameIndices7 = 8;
        int frameIndices8 = 9;
        int frameIndices9 = 10;
        int frameIndices10 = 11;
        int frameIndices11 = 12;
        int frameIndices12 = 13;
        int frameIndices13 = 14;
        int useAltFrames2 = 0;
        int flipX2 = 0;
        int flipY2 = 0;
        int looping2 = 0;
        int reversed2 = 0;
        final Marker[] frames = ProjectFile.getFrames();
        int column = 0;
        boolean checkBounds;
        // With frames null the loop tests column < size before every read; otherwise the first
        // header is read before any size check, and the check applies from the second pass on.
        if (frames == null) {
            checkBounds = true;
        } else {
            Marker.record("");
            checkBounds = false;
        }
        // Finds the column of each known header; headers not present keep their default index.
        while (!checkBounds || column < this.columnNames.size()) {
            // Each pass handles one header, so for a repeated header the last column where it
            // appears wins.
            final String columnName = this.columnNames.get(column);
            int entry = -1;
            // The hashCode switch narrows the candidates and equals confirms them, so a header
            // that merely shares a hash still leaves entry at -1.
            switch (columnName.hashCode()) {
                case -1815290480:
                    if (columnName.equals(SpriteSheetConfig.lookupStrings[24])) {
                        entry = 0;
                    }
                    break;
                case -1815290479:
                    if (columnName.equals(SpriteSheetConfig.lookupStrings[30])) {
                        entry = 1;
                    }
                    break;
                case -1815290478:
                    if (columnName.equals(SpriteSheetConfig.lookupStrings[19])) {
                        entry = 2;
                    }
                    break;
                case 499324979:
                    if (columnName.equals(SpriteSheetConfig.lookupStrings[31])) {
                        entry = 3;
                    }
                    break;
                case -628837842:
                    if (columnName.equals(SpriteSheetConfig.lookupStrings[1])) {
                        entry = 4;
                    }
                    break;
                case 1267455328:
                    if (columnName.equals(SpriteSheetConfig.lookupStrings[9])) {
                        entry = 5;
                    }
                    break;
                case 1980394077:
                    if (columnName.equals(SpriteSheetConfig.lookupStrings[14])) {
                        entry = 6;
                    }
                    break;
                case 23238424:
                    if (columnName.equals(SpriteSheetConfig.lookupStrings[21])) {
                        entry = 7;
                    }
                    break;
                case -855241956:
                    if (columnName.equals(SpriteSheetConfig.lookupStrings[0])) {
                        entry = 8;
                    }
                    break;
                case 997032160:
                    if (columnName.equals(SpriteSheetConfig.lookupStrings[34])) {
                        entry = 9;
                    }
                    break;
                case -1121152945:
                    if (columnName.equals(SpriteSheetConfig.lookupStrings[8])) {
                        entry = 10;
                    }
                    break;
                case 28568704:
                    if (columnName.equals(SpriteSheetConfig.lookupStrings[3])) {
                        entry = 11;
                    }
                    break;
                case -194292568:
                    if (columnName.equals(SpriteSheetConfig.lookupStrings[6])) {
                        entry = 12;
                    }
                    break;
                case -194292567:
                    if (columnName.equals(SpriteSheetConfig.lookupStrings[5])) {
                        entry = 13;
                    }
                    break;
                case -194292566:
                    if (columnName.equals(SpriteSheetConfig.lookupStrings[25])) {
                        entry = 14;
                    }
                    break;
                default:
                    break;
            }
            // When frames is set, a match also runs every assignment that follows its own.
            switch (entry) {
                // Entries 0, 3, 4, 9 and 12 also raise useAltFrames, reversed, looping, flipX and
                // flipY. For example, with frames null, a header matching lookupStrings[8] in
                // column 5 sets only frameIndices9 = 5, which later becomes frame1.
                case 0:
                    useAltFrames2 = 1;
                    altFrameIndex0 = column;
                    if (frames == null) {
                        break;
                    }
                case 1:
                    altFrameIndex1 = column;
                    if (frames == null) {
                        break;
                    }
                case 2:
                    altFrameIndex2 = column;
                    if (frames == null) {
                        break;
                    }
                case 3:
                    frameIndices2 = column;
                    reversed2 = 1;
                    if (frames == null) {
                        break;
                    }
                case 4:
                    looping2 = 1;
                    frameIndices3 = column;
                    if (frames == null) {
                        break;
                    }
                case 5:
                    frameIndices4 = column;
                    if (frames == null) {
                        break;
                    }
                case 6:
                    frameIndices5 = column;
                    if (frames == null) {
                        break;
                    }
                case 7:
                    frameIndices6 = column;
                    if (frames == null) {
                        break;
                    }
                case 8:
                    frameIndices7 = column;
                    if (frames == null) {
                        break;
                    }
                case 9:
                    flipX2 = 1;
                    frameIndices8 = column;
                    if (frames == null) {
                        break;
                    }
                case 10:
                    frameIndices9 = column;
                    if (frames == null) {
                        break;
                    }
                case 11:
                    frameIndices10 = column;
                    if (frames == null) {
                        break;
                    }
                case 12:
                    flipY2 = 1;
                    frameIndices11 = column;
                    if (frames == null) {
                        break;
                    }
                case 13:
                    frameIndices12 = column;
                    if (frames == null) {
                        break;
                    }
                case 14:
                    frameIndices13 = column;
                    break;
                default:
                    break;
            }
            // Setting checkBounds here turns on the size check for every later pass.
            column++;
            checkBounds = true;
        }
        // Entries map to fields as follows: 3 to spacing, 4 and 5 to offsetX and offsetY, 6 to
        // startIndex, 7 to frameCount, 8 to repeatCount, 9 to 11 to frame0 to frame2, and 12 to 14
        // to shiftX to shiftY to shiftZ.
        this.altFrame0 = altFrameIndex0;
        this.altFrame1 = altFrameIndex1;
        this.altFrame2 = altFrameIndex2;
        this.frame1 = frameIndices9;
        this.frame2 = frameIndices10;
        this.frame0 = frameIndices8;
        this.spacing = frameIndices2;
        this.offsetX = frameIndices3;
        this.offsetY = frameIndices4;
        this.startIndex = frameIndices5;
        this.frameCount = frameIndices6;
        this.repeatCount = frameIndices7;
        this.shiftX = frameIndices11;
        this.shiftY = frameIndices12;
        this.shiftZ = frameIndices13;
        this.useAltFrames = (useAltFrames2 != 0);
        this.flipX = (flipX2 != 0);
        this.flipY = (flipY2 != 0);
        this.looping = (looping2 != 0);
        this.reversed = (reversed2 != 0);
        Element scaleElement = (Element)configElement.getElementsByTagName(SpriteSheetConfig.lookupStrings[33]).item(0);
        if (scaleElement != null) {
            // scaleX comes from the field's length and scaleY from its offset, both multiplied by
            // its scale. For example, length 2, offset 3 and scale 0.5 give 1 and 1.5.
            this.size = new XmlNumericField((Element)scaleElement.getElementsByTagName(SpriteSheetConfig.lookupStrings[18]).item(0));
            this.scaleX = this.size.length;
            this.scaleY = this.size.offset;
            this.scale = (float)this.size.scale;
            this.scaleY *= this.scale;
            this.scaleX *= this.scale;
            // A zero product means length or scale was zero, so both values are reparsed from the
            // scale element's own children, labelled with the sprite name for error messages.
            if (this.scaleX == 0.0f) {
                this.scaleX = ProjectFile.parseFloat(scaleElement.getElementsByTagName(SpriteSheetConfig.lookupStrings[35]).item(0).getTextContent(), String.valueOf(name) + "" + SpriteSheetConfig.lookupStrings[13] + "" + SpriteSheetConfig.lookupStrings[35], false);
                this.scaleY = ProjectFile.parseFloat(scaleElement.getElementsByTagName(SpriteSheetConfig.lookupStrings[29]).item(0).getTextContent(), String.valueOf(name) + "" + SpriteSheetConfig.lookupStrings[13] + "" + SpriteSheetConfig.lookupStrings[27], false);
                // When frames are present, the reparsed values are discarded for the same 255 and
                // 0 used when no scale element exists.
                if (frames != null) {
                    this.scaleX = 255.0f;
                    this.scaleY = 0.0f;
                }
            }
        } else {
            this.scaleX = 255.0f;
            this.scaleY = 0.0f;
        }
        final Element gridElement = (Element)configElement.getElementsByTagName(SpriteSheetConfig.lookupStrings[22]).item(0);
        if (gridElement != null) {
            // Both children must exist and hold integer text; otherwise getTextContent on a null
            // item or Integer.parseInt throws.
            this.maxColumn = Integer.parseInt(gridElement.getElementsByTagName(SpriteSheetConfig.lookupStrings[28]).item(0).getTextContent());
            this.maxRow = Integer.parseInt(gridElement.getElementsByTagName(SpriteSheetConfig.lookupStrings[23]).item(0).getTextContent());
        }
        // Any value parsed above is overwritten with -1 when frames are present.
        if (gridElement == null || frames != null) {
            this.maxColumn = (this.maxRow = -1);
        }
        Element transformElement = null;
        Element offsetElement = null;
        final Element placementElement = (Element)configElement.getElementsByTagName(SpriteSheetConfig.lookupStrings[4]).item(0);
        if (placementElement != null) {
            transformElement = (Element)placementElement.getElementsByTagName(SpriteSheetConfig.lookupStrings[17]).item(0);
            if (transformElement != null) {
                // The four components are read as floats in w, x, y, z order and passed in that
                // order to ProjectFile.quaternionToMatrix.
                this.transform = ProjectFile.quaternionToMatrix(ProjectFile.parseFloat(transformElement.getElementsByTagName("w").item(0).getTextContent(), String.valueOf(name) + "" + SpriteSheetConfig.lookupStrings[2] + "" + SpriteSheetConfig.lookupStrings[11] + SpriteSheetConfig.lookupStrings[10], false), ProjectFile.parseFloat(transformElement.getElementsByTagName("x").item(0).getTextContent(), String.valueOf(name) + "" + SpriteSheetConfig.lookupStrings[2] + "" + SpriteSheetConfig.lookupStrings[11] + SpriteSheetConfig.lookupStrings[36], false), ProjectFile.parseFloat(transformElement.getElementsByTagName("y").item(0).getTextContent(), String.valueOf(name) + "" + SpriteSheetConfig.lookupStrings[2] + "" + SpriteSheetConfig.lookupStrings[11] + SpriteSheetConfig.lookupStrings[15], false), ProjectFile.parseFloat(transformElement.getElementsByTagName("z").item(0).getTextContent(), String.valueOf(name) + "" + SpriteSheetConfig.lookupStrings[2] + "" + SpriteSheetConfig.lookupStrings[11] + SpriteSheetConfig.lookupStrings[12], false));
            }
            offsetElement = (Element)placementElement.getElementsByTagName(SpriteSheetConfig.lookupStrings[7]).item(0);
            if (offsetElement != null) {
                // The offset components are parsed as doubles, each labelled with the sprite name
                // for error messages.
                final double x = ProjectFile.parseDouble(offsetElement.getElementsByTagName("x").item(0).getTextContent(), String.valueOf(name) + "" + SpriteSheetConfig.lookupStrings[2] + "" + SpriteSheetConfig.lookupStrings[26] + SpriteSheetConfig.lookupStrings[20], false);
                final double y = ProjectFile.parseDouble(offsetElement.getElementsByTagName("y").item(0).getTextContent(), String.valueOf(name) + "" + SpriteSheetConfig.lookupStrings[2] + "" + SpriteSheetConfig.lookupStrings[26] + SpriteSheetConfig.lookupStrings[16], false);
                final double z = ProjectFile.parseDouble(offsetElement.getElementsByTagName("z").item(0).getTextContent(), String.valueOf(name) + "" + SpriteSheetConfig.lookupStrings[2] + "" + SpriteSheetConfig.lookupStrings[26] + SpriteSheetConfig.lookupStrings[32], false);
                this.offset = new Vector3(x, y, z);
            }
        }
        // The identity and zero defaults cover both a missing placement element and a placement
        // element lacking the child.
        if (transformElement == null) {
            (this.transform = new Matrix2()).setIdentity();
        }
        if (offsetElement == null) {
            this.offset = new Vector3(0.0, 0.0, 0.0);
        }
    }
    
    /**
     * Needs an array of at least three slots and returns useAltFrames. With alternate frames and
     * frames null the array gets the alternate columns; otherwise the primary columns overwrite
     * it, yet the return stays true whenever useAltFrames is true.
     */
    public boolean fillFrameIndices(final int[] array) {
        final Marker[] frames = ProjectFile.getFrames();
        final boolean useAltFrames = this.useAltFrames;
        if (useAltFrames) {
            array[0] = this.altFrame0;
            array[1] = this.altFrame1;
            array[2] = this.altFrame2;
            if (frames == null) {
                return useAltFrames;
            }
        }
        array[0] = this.frame0;
        array[1] = this.frame1;
        array[2] = this.frame2;
        return useAltFrames;
    }
    
    public boolean hasGrid() {
        // Both bounds must be non-negative, because the constructor sets them to -1 together when
        // no grid applies.
        return this.maxColumn >= 0 && this.maxRow >= 0;
    }
    
    public int getColumnCount() {
        // The stored value is the largest index, so maxColumn 3 gives 4 columns and -1 gives 0.
        return this.maxColumn + 1;
    }
    
    public int getRowCount() {
        return this.maxRow + 1;
    }
    
    public Matrix2 getTransform() {
        return this.transform;
    }
    
    public Vector3 getOffset() {
        return this.offset;
    }
    
    public SpriteRenderer createRenderer(final Consumer<Double> consumer) {
        // Uses the shared ProjectFile.sampleSize when no sample size is given.
        return this.createRenderer(consumer, ProjectFile.sampleSize);
    }
    
    public SpriteRenderer createRenderer(final Consumer<Double> consumer, final int sampleSize) {
        if (consumer == null) {
            // A null consumer is replaced by a no-op, so the renderer always receives a callable
            // consumer.
            return this.createRenderer(progress -> {}, sampleSize);
        }
        // Frame columns are chosen by useAltFrames alone, without the frames check in
        // fillFrameIndices. Note that spacing is passed after startIndex in the argument order.
        return new SpriteRenderer(this, this.useAltFrames ? this.altFrame0 : this.frame0, this.useAltFrames ? this.altFrame1 : this.frame1, this.useAltFrames ? this.altFrame2 : this.frame2, this.offsetX, this.offsetY, this.startIndex, this.spacing, this.frameCount, this.repeatCount, consumer, sampleSize, this.useAltFrames, this.looping, this.reversed);
    }
    
    public String getName() {
        return this.spriteName;
    }
    
    public String getPath() {
        return this.spritePath;
    }
    
    public String getBaseName() {
        // Strips the directory and extension from the loader's file name, so sheet.xml gives
        // sheet.
        return FilenameUtils.getBaseName(this.loader.file.getName());
    }
    
    private static IOException rethrow(final IOException ex) {
        return ex;
    }

    /** Whether the scan has the column. */
    public boolean hasColumn(final String name) {
        // List.contains compares with String.equals, so the match is case-sensitive and needs the
        // exact header text.
        return this.columnNames.contains(name);
    }
}

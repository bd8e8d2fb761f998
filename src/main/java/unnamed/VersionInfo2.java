package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class VersionInfo2
{
    public static final String directoryName;
    public static final String productTag;
    public static final Path directory;
    private static final String label;
    private static final String buildSuffix = "";
    private static String buildDate;
    private static String description;
    private static String manifestAttributes;
    public static final boolean enabled = true;
    private static final String[] stringTable;
    
    public static String getManifestAttributes() {
        return VersionInfo2.manifestAttributes;
    }
    
    public static String getProductName() {
        return VersionInfo2.stringTable[17];
    }
    
    public static String getBuildSuffix() {
        return VersionInfo2.buildSuffix;
    }
    
    public static String getBuildDate() {
        return VersionInfo2.buildDate;
    }
    
    public static String getDescription() {
        return VersionInfo2.description;
    }
    
    private VersionInfo2() {
    }
    
    public static void loadManifest(final Manifest manifest) {
        final boolean flag = RuntimeFlags.isSet();
        final String[] stringTable = VersionInfo2.stringTable;
        System.out.println(stringTable[6]);
        final Attributes attributes = manifest.getEntries().get(stringTable[9]);
        String primaryValue = stringTable[23];
        String secondaryValue = "";
        String suffixValue = null;
        if (attributes != null) {
            final List<String> lines = new ArrayList<>(attributes.size());
            for (final Map.Entry<Object, Object> entry : attributes.entrySet()) {
                final String key = entry.getKey().toString();
                final String value = entry.getValue().toString();
                lines.add(key + stringTable[24] + value);
                // With the flag set, a matched key also fills the values handled after it
                if (key.equals(stringTable[2])) {
                    VersionInfo2.buildDate = value;
                    if (flag) {
                        secondaryValue = value;
                        primaryValue = value;
                        suffixValue = value;
                    }
                }
                else if (key.equals(stringTable[25])) {
                    secondaryValue = value;
                    if (flag) {
                        primaryValue = value;
                        suffixValue = value;
                    }
                }
                else if (key.equals(stringTable[29])) {
                    primaryValue = value;
                    if (flag) {
                        suffixValue = value;
                    }
                }
                else if (key.equals(stringTable[0])) {
                    suffixValue = value;
                }
            }
            lines.sort((first, second) -> first.compareTo(second));
            VersionInfo2.manifestAttributes = String.join("\n", lines);
            VersionInfo2.description = String.format(stringTable[26], primaryValue, secondaryValue);
        }
        if (suffixValue != null && !suffixValue.equals("")) {
            VersionInfo2.description = String.format(stringTable[21], VersionInfo2.description, suffixValue);
        }
    }
    
    public static void loadProperties(final Properties basicProperties, final Properties versionProperties, final Properties extraProperties) {
        final String[] stringTable = VersionInfo2.stringTable;
        final int intValue = Integer.parseInt(versionProperties.getProperty(stringTable[32], "0"));
        final int intValue2 = Integer.parseInt(versionProperties.getProperty(stringTable[16], "0"));
        final int intValue3 = Integer.parseInt(versionProperties.getProperty(stringTable[12], "0"));
        final int intValue4 = Integer.parseInt(extraProperties.getProperty(stringTable[11], "0"));
        final String property = versionProperties.getProperty(stringTable[28], "");
        VersionInfo2.description = String.format(stringTable[4], intValue, intValue2, intValue3, intValue4);
        if (property != null && !property.equals("")) {
            VersionInfo2.description = String.format(stringTable[30], VersionInfo2.description, property);
        }
        VersionInfo2.buildDate = new SimpleDateFormat(stringTable[8]).format(new Date());
        VersionInfo2.description = String.valueOf(VersionInfo2.description) + stringTable[15];
    }
    
    static {
        // Decodes the string table from two length-prefixed encoded blocks
        final String[] stringTable2 = new String[33];
        int n = 0;
        String encoded = "s/\015Yl\036\021\025\177&\024A`\034\032X?\005Yl\036\021\033\035\001Ca\036\015\012t>\015Aa\\;W?\001\010s3\024Bw\005\014\033";
        int length = "s/\015Yl\036\021\025\177&\024A`\034\032X?\005Yl\036\021\033\035\001Ca\036\015\012t>\015Aa\\;W?\001\010s3\024Bw\005\014\033".length();
        char chunkLength = '\u0007';
        int beginIndex = -1;
        int key = 36;
        boolean secondBlock = false;
        while (true) {
            ++beginIndex;
            final char[] chars = encoded.substring(beginIndex, beginIndex + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 18;
                        break;
                    }
                    case 1: {
                        mask = 111;
                        break;
                    }
                    case 2: {
                        mask = 64;
                        break;
                    }
                    case 3: {
                        mask = 9;
                        break;
                    }
                    case 4: {
                        mask = 33;
                        break;
                    }
                    case 5: {
                        mask = 85;
                        break;
                    }
                    default: {
                        mask = 91;
                        break;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            stringTable2[n++] = new String(chars).intern();
            if ((beginIndex += chunkLength) < length) {
                chunkLength = encoded.charAt(beginIndex);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "B~\033Y0\016\013\0034\020\030\0071\177G\017=O@%5\177T\030=NIGn]\031tVK\025i\\\023:\000H\025uX\\ HKGwT\022=FK\024n\007\022t^\022;W@\020\036cL\005ymcJ~Q\\\034h\024\012w\0141\177G\017=O@JS[\032;\023\003\177C\0318O^\012\177[\010tVK\025i\\\023:\014\005o\\\0200\016@\022wW\031&\015\021\177G\017=O@IjT\0107H\024.wE\0201MK\011nT\010=O@JN\\\0108E\013&jE\020=CO\023sZ\022\016G2Q\031\"EB\010jX\031:T\007\015\021\177G\017=O@Iw\\\022;R\017*cf\011&VK\036:c\0251WK\025\012$hP\035 EJJXL\010%o\\\020 \015l\036\012*{\\\022ycB\006iF\005Bi\025Y'\012$vT\017'\015~\006n]\003W4\005\002]:\014%o\\\0200\015`\022wW\031&\015Bi\025T6UG\013~\025Y'\011\010*cf\011&VK\036\016\021\177G\017=O@Ii@\0322IV\026.wE\0201MK\011nT\010=O@JLP\016'IA\011\005Bi\030Y'\004\025l\006\030\015\021\177G\017=O@IwT\026;R";
            length = "B~\033Y0\016\013\0034\020\030\0071\177G\017=O@%5\177T\030=NIGn]\031tVK\025i\\\023:\000H\025uX\\ HKGwT\022=FK\024n\007\022t^\022;W@\020\036cL\005ymcJ~Q\\\034h\024\012w\0141\177G\017=O@JS[\032;\023\003\177C\0318O^\012\177[\010tVK\025i\\\023:\014\005o\\\0200\016@\022wW\031&\015\021\177G\017=O@IjT\0107H\024.wE\0201MK\011nT\010=O@JN\\\0108E\013&jE\020=CO\023sZ\022\016G2Q\031\"EB\010jX\031:T\007\015\021\177G\017=O@Iw\\\022;R\017*cf\011&VK\036:c\0251WK\025\012$hP\035 EJJXL\010%o\\\020 \015l\036\012*{\\\022ycB\006iF\005Bi\025Y'\012$vT\017'\015~\006n]\003W4\005\002]:\014%o\\\0200\015`\022wW\031&\015Bi\025T6UG\013~\025Y'\011\010*cf\011&VK\036\016\021\177G\017=O@Ii@\0322IV\026.wE\0201MK\011nT\010=O@JLP\016'IA\011\005Bi\030Y'\004\025l\006\030\015\021\177G\017=O@IwT\026;R".length();
            chunkLength = '\u000b';
            beginIndex = -1;
            key = 117;
            secondBlock = true;
        }
        stringTable = stringTable2;
        productTag = stringTable[31];
        label = stringTable[5];
        directoryName = stringTable[3] + ExportUtils.measureG.getName();
        directory = Paths.get(stringTable[27], directoryName);
        buildDate = stringTable[7];
        description = stringTable[10];
    }
}

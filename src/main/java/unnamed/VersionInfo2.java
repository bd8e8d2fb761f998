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
        final int intValue = Integer.parseInt(versionProperties.getProperty(stringTable[32], ""));
        final int intValue2 = Integer.parseInt(versionProperties.getProperty(stringTable[16], ""));
        final int intValue3 = Integer.parseInt(versionProperties.getProperty(stringTable[12], ""));
        final int intValue4 = Integer.parseInt(extraProperties.getProperty(stringTable[11], ""));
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
        String encoded = "";
        int length = "".length();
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
            encoded = "";
            length = "".length();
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

package unnamed;

public class KeyBuilder {

    private static String[] guard;
    private static final String[] strings;

    static {
        final String[] array = new String[34];
        int n = 0;
        setGuard(null);
        String data = "\004\0334\032\022\002p+\002p+\002\007\005\002\017\000\002\017\036\001\015\003_\0038\002p-\003M\0329\001\015\001w\002\007\006\002\007\005\003O\036>\004O\036>L\001\015\007O\0318\017^F\001\010\002\005!\003O]\006\002\006_\0024\026N[\005\004\0334\032\022\003_\0038\001l\002\017\000\002\007\006";
        int length = "\004\0334\032\022\002p+\002p+\002\007\005\002\017\000\002\017\036\001\015\003_\0038\002p-\003M\0329\001\015\001w\002\007\006\002\007\005\003O\036>\004O\036>L\001\015\007O\0318\017^F\001\010\002\005!\003O]\006\002\006_\0024\026N[\005\004\0334\032\022\003_\0038\001l\002\017\000\002\007\006".length();
        char c = '\u0005';
        int i = -1;
    decode:
        while (true) {
            int key = 94;
            ++i;
            String chunk = data.substring(i, i + c);
            int state = -1;
            while (true) {
                final char[] charArray = chunk.toCharArray();
                final int length2 = charArray.length;
                int n4 = 0;
                // the first character is decoded before the length is checked
                do {
                    int mask;
                    switch (n4 % 7) {
                        case 0:
                            mask = 114;
                            break;
                        case 1:
                            mask = 40;
                            break;
                        case 2:
                            mask = 11;
                            break;
                        case 3:
                            mask = 60;
                            break;
                        case 4:
                            mask = 101;
                            break;
                        case 5:
                            mask = 118;
                            break;
                        default:
                            mask = 43;
                            break;
                    }
                    charArray[n4] = (char) (charArray[n4] ^ (key ^ mask));
                    ++n4;
                } while (length2 > n4);
                final String s = new String(charArray).intern();
                if (state == 0) {
                    array[n++] = s;
                    if ((i += c) < length) {
                        c = data.charAt(i);
                    } else {
                        break decode;
                    }
                } else {
                    array[n++] = s;
                    if ((i += c) < length) {
                        c = data.charAt(i);
                        continue decode;
                    }
                    // first block used up, continue with the second one
                    data = "c2\022`vh5s.\030:bw\005(7\020 >\001[\002#2\001=\004c2\022`\005(7\020 >\001@\002\\\001";
                    length = "c2\022`vh5s.\030:bw\005(7\020 >\001[\002#2\001=\004c2\022`\005(7\020 >\001@\002\\\001".length();
                    c = '\r';
                    i = -1;
                }
                key = 114;
                ++i;
                chunk = data.substring(i, i + c);
                state = 0;
            }
        }
        strings = array;
    }

    public static void setGuard(final String[] guard) {
        KeyBuilder.guard = guard;
    }

    public static String[] getGuard() {
        return KeyBuilder.guard;
    }
    
    public String rawName;
    public String cleanName;
    public int variant;
    public int  number;
    public boolean isAlias;
    public boolean isHidden;
    public boolean isLocked;
    public boolean isPrimary;
    public boolean isSecondary;
    public boolean isFixed;
    public String displayName;
    /** The key without its decorations ({@link #cleanName}) and the whole key as given ({@link #rawName}). */
    public String key;
    public String path;
    
    public KeyBuilder(final String rawName) {
        super();
        this.rawName = rawName;
        this.isAlias = this.rawName.contains(strings[32]);
        this.isLocked = this.rawName.contains(strings[6]);
        this.isHidden = this.rawName.contains(strings[5]);
        this.variant  = -" ".length();
        if (this.rawName.contains(strings[31])) {
            this.variant = " ".length();
        }
        if (this.rawName.contains(strings[0])) {
            this.variant = "  ".length();
        }
        this.number = parseIndex(this.rawName);
        this.isPrimary = this.rawName.contains(strings[12]);
        this.isSecondary = this.rawName.contains(strings[13]);
        this.cleanName = stripDecorations(this.rawName);
        this.displayName = stripMarkers(this.rawName, " ".length() != 0, "".length() != 0);
        this.isFixed = this.rawName.contains(strings[29]);
        this.key = this.cleanName;
        this.path = this.rawName;
        
    }
    
    public static int parseIndex(final String s) {
        int int1 = -" ".length();
        String s2 = "";
        if (s.contains(strings[11])) {
            final String[] split = s.split(strings[8]);
            final String value = split[" ".length()].split(strings[2])[0];
            int1 = Integer.parseInt(value);
            s2 = strings[27] + value + "]";
        }
        return int1;
    }
    
    public static String extractTag(final String s) {
        String string = "";
        if (s.contains(strings[27])) {
            final String[] split = s.split(strings[33]);
            string = strings[27] + split[" ".length()].split(strings[1])[0] + "]";
        }
        return string;
    }
    
    public static String stripMarkers(final String s, final boolean b, final boolean b2) {
        String s2 = s.replace(strings[12], "").replace(strings[13], "");
        if (!b) {
            s2 = s2.replace(strings[31], "").replace(strings[0], "");
        }
        if (!b2) {
            s2 = s2.replace(extractTag(s), "");
        }
        return s2;
    }
    
    public static String stripDecorations(final String s) {
        final String extractTag = extractTag(s);
        return s.replace(strings[30], "").replace(strings[22], "").replace(strings[28], "").replace(strings[23], "").replace(strings[26], "").replace(strings[20], "").replace(strings[24], "").replace(strings[3], "").replace(strings[10], "").replace(extractTag, "");
    }
    
    public static String buildKey(final String s, final int n, final int n2, final boolean b, final boolean b2, final boolean b3, final boolean b4, final boolean b5) {
        final String[] guard = getGuard();
        String string = strings[15];
        if (strings[21].equals(s)) {
            string = new StringBuilder(String.valueOf(string)).append(strings[7]).toString();
            switch (n) {
                case 1: {
                    string = new StringBuilder(String.valueOf(string)).append(strings[31]).toString();
                    if (guard == null) {
                        break;
                    }
                }
                case 2: {
                    string = new StringBuilder(String.valueOf(string)).append(strings[0]).toString();
                    break;
                }
            }
            if (n2 != -" ".length()) {
                string = new StringBuilder(String.valueOf(string)).append(strings[27]).append(String.valueOf(n2)).append("]").toString();
            }
        }
        else if (b3) {
            string = new StringBuilder(String.valueOf(string)).append(strings[16]).toString();
            switch (n) {
                case 1: {
                    string = new StringBuilder(String.valueOf(string)).append(strings[31]).toString();
                    if (guard == null) {
                        break;
                    }
                }
                case 2: {
                    string = new StringBuilder(String.valueOf(string)).append(strings[0]).toString();
                    break;
                }
            }
            if (n2 != -" ".length()) {
                string = new StringBuilder(String.valueOf(string)).append(strings[27]).append(String.valueOf(n2)).append("]").toString();
            }
            if (b4) {
                string = new StringBuilder(String.valueOf(string)).append(strings[12]).toString();
            }
        }
        else {
            if (b2) {
                string = new StringBuilder(String.valueOf(string)).append(strings[32]).toString();
            }
            string = new StringBuilder(String.valueOf(string)).append("").append(s).toString();
            if (!b2 && !s.toLowerCase().contains(strings[19]) && !s.toLowerCase().contains(strings[17])) {
                string = new StringBuilder(String.valueOf(string)).append(b ? strings[5] : strings[4]).toString();
            }
            switch (n) {
                case 1: {
                    string = new StringBuilder(String.valueOf(string)).append(strings[31]).toString();
                    if (guard == null) {
                        break;
                    }
                }
                case 2: {
                    string = new StringBuilder(String.valueOf(string)).append(strings[0]).toString();
                    break;
                }
            }
            if (n2 != -" ".length()) {
                string = new StringBuilder(String.valueOf(string)).append(strings[27]).append(String.valueOf(n2)).append("]").toString();
            }
            if (b4) {
                string = new StringBuilder(String.valueOf(string)).append(strings[12]).toString();
            }
            if (!b2 && b5) {
                string = new StringBuilder(String.valueOf(string)).append(strings[13]).toString();
            }
        }
        return string;
    }
    
    public static String buildBaseKey(final String s, final int n, final int n2) {
        final String[] guard = getGuard();
        String string = qualify(s);
        switch (n) {
            case 1: {
                string = new StringBuilder(String.valueOf(string)).append(strings[31]).toString();
                if (guard == null) {
                    break;
                }
            }
            case 2: {
                string = new StringBuilder(String.valueOf(string)).append(strings[0]).toString();
                break;
            }
        }
        if (n2 != -" ".length()) {
            string = new StringBuilder(String.valueOf(string)).append(strings[27]).append(String.valueOf(n2)).append("]").toString();
        }
        return string;
    }
    
    /** {@link #buildKey}. */
    public static String key(final String s, final int n, final int n2, final boolean b, final boolean b2, final boolean b3, final boolean b4, final boolean b5) {
        return buildKey(s, n, n2, b, b2, b3, b4, b5);
    }

    /** {@link #buildKey}. */
    public static String of(final String s, final int n, final int n2, final boolean b, final boolean b2, final boolean b3, final boolean b4, final boolean b5) {
        return buildKey(s, n, n2, b, b2, b3, b4, b5);
    }

    /** The key of the text (its decorations read). */
    public static KeyBuilder lookup(final String s) {
        return new KeyBuilder(s);
    }

    /** {@link #lookup}. */
    public static KeyBuilder parse(final String s) {
        return new KeyBuilder(s);
    }

    public static String qualify(final String s) {
        String string;
        if (strings[9].equalsIgnoreCase(s)) {
            string = strings[25];
        }
        else {
            string = new StringBuilder(String.valueOf(strings[14])).append(strings[18]).toString() + "" + s;
        }
        return string;
    }
    
    public static Object lookupValue(final PropertyBag propertyBag, final String s, final int n, final int n2, final boolean b, final boolean b2, final boolean b3, final boolean b4, final boolean b5) {
        final String buildKey = buildKey(s, n, n2, b, b2, b3, b4, b5);
        if (propertyBag.has(buildKey)) {
            return propertyBag.get(buildKey);
        }
        final String buildKey2 = buildKey(s, -" ".length(), n2, b, b2, b3, b4, b5);
        if (propertyBag.has(buildKey2)) {
            return propertyBag.get(buildKey2);
        }
        final String buildKey3 = buildKey(s, -" ".length(), -" ".length(), b, b2, b3, b4, b5);
        if (propertyBag.has(buildKey3)) {
            return propertyBag.get(buildKey3);
        }
        return null;
    }
    
    public static Object lookupRecord(final PropertyBag propertyBag, final KeyBuilder keyBuilder) {
        return lookupValue(propertyBag, keyBuilder.cleanName, keyBuilder.variant, keyBuilder.number, keyBuilder.isHidden, keyBuilder.isAlias, keyBuilder.isLocked, "".length() != 0, "".length() != 0);
    }
    
    public static int matchAngle(final PropertyBag propertyBag, final String s, final int n, final int n2, final AppContext2.Range range) {
        final String[] guard = getGuard();
        if (propertyBag == null || s == null || range == null) {
            return -" ".length();
        }
        final Object lookupValue = lookupValue(propertyBag, s, n, n2, "".length() != 0, "".length() != 0, "".length() != 0, "".length() != 0, "".length() != 0);
        if (lookupValue == null) {
            return -" ".length();
        }
        final double doubleValue = (Double) lookupValue;
        if (AppSettings.containsKeyC(buildKey(s, n, n2, "".length() != 0, "".length() != 0, "".length() != 0, "".length() != 0, "".length() != 0))) {
            double doubleValue2 = doubleValue;
            // shifts the angle by multiples of PI; the checks below use the shifted value
            if (doubleValue2 < 0.0) {
                doubleValue2 += 3.141592653589793;
                if (guard != null) {
                    doubleValue2 -= 3.141592653589793;
                }
            }
            while (doubleValue2 > 3.141592653589793) {
                doubleValue2 -= 3.141592653589793;
            }
            if (doubleValue2 > range.x && doubleValue2 < range.y) {
                return " ".length();
            }
            if (doubleValue2 - 3.141592653589793 > range.x && doubleValue2 - 3.141592653589793 < range.y) {
                return " ".length();
            }
            return "".length();
        }
        else if (doubleValue > range.x && doubleValue < range.y) {
            return " ".length();
        }
        return "".length();
    }
}

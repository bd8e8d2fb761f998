package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Named values kept in the order they were put, with typed getters. Its text form is
 * "key=value" pairs separated by ';' (read(String), merge(String)).
 */
public class PropertyBag extends LinkedHashMap<Object, Object> {

    public static final String PAIR_SEPARATOR = ";";
    public static final String VALUE_SEPARATOR = "=";

    // guards read by ConfigBag, StringConfig and MethodSignature; these values run their loops normally
    private static boolean primary = true;
    private static boolean secondary = false;

    public PropertyBag() {
    }

    public PropertyBag(PropertyBag other) {
        super(other);
    }

    public static boolean primaryFlag() {
        return primary;
    }

    public static boolean secondaryFlag() {
        return secondary;
    }

    public boolean has(String key) {
        return containsKey(key);
    }

    public boolean contains(String key) {
        return containsKey(key);
    }

    public boolean hasProperty(String key) {
        return containsKey(key);
    }

    public Object getProperty(String key) {
        return get(key);
    }

    public Object getValue(String key) {
        return get(key);
    }

    public void set(String key, String value) {
        put(key, value);
    }

    /** Sets the value under the key. */
    public void set(String key, Object value) {
        put(key, value);
    }

    // the name a document's tiling (PageTileRenderer) uses for put
    public void setProperty(String key, Object value) {
        put(key, value);
    }

    // the name PointEditorFrame uses for put
    public void a(String key, Object value) {
        put(key, value);
    }

    /** The key at the given position, in the order the keys were put. */
    public Object keyAt(int index) {
        Iterator<Object> it = keySet().iterator();
        for (int i = 0; i < index; i++) {
            it.next();
        }
        return it.next();
    }

    public Object get(int index) {
        return keyAt(index);
    }

    public Object[] keys() {
        return keySet().toArray();
    }

    public Object[] toArray() {
        return values().toArray();
    }

    public Set<Map.Entry<Object, Object>> entries() {
        return entrySet();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Set<Map.Entry<String, Object>> getEntries() {
        return (Set) entrySet();
    }

    public String getString(Object key, String defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : value.toString();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? defaultValue : Boolean.parseBoolean(value.toString().trim());
    }

    public int getInt(String key, int defaultValue) {
        Number value = number(key);
        return value == null ? defaultValue : value.intValue();
    }

    public float getFloat(String key, float defaultValue) {
        Number value = number(key);
        return value == null ? defaultValue : value.floatValue();
    }

    public double getDouble(String key, double defaultValue) {
        Number value = number(key);
        return value == null ? defaultValue : value.doubleValue();
    }

    // the value as a number: kept when it is one, else read from its text; null when there is none
    private Number number(String key) {
        Object value = get(key);
        if (value == null || value instanceof Number) {
            return (Number) value;
        }
        return Double.valueOf(value.toString().trim());
    }

    /** The value under the key as the caller's type, or the default when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T getAs(String key, Class<T> type, T defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : (T) value;
    }

    public <T> T getOrDefault(String key, Class<T> type, T defaultValue) {
        return getAs(key, type, defaultValue);
    }

    public <T> T get(String key, Class<T> type) {
        return getAs(key, type, null);
    }

    public <T> T getObject(String key, Class<T> type) {
        return getAs(key, type, null);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key, Class<T> type) {
        return (List<T>) get(key);
    }

    /** Puts the "key=value" pairs of the text; parts without '=' are skipped. */
    public void read(String text) {
        if (text == null) {
            return;
        }
        for (String pair : text.split(PAIR_SEPARATOR)) {
            int at = pair.indexOf(VALUE_SEPARATOR);
            if (at > 0) {
                put(pair.substring(0, at).trim(), pair.substring(at + VALUE_SEPARATOR.length()).trim());
            }
        }
    }

    public void merge(String text) {
        read(text);
    }

    public void merge(PropertyBag other) {
        putAll(other);
    }

    /** The value of the attribute; null when not set. */
    public Object getAttribute(String name) {
        return get(name);
    }

    /** The value of the attribute as text; empty when not set. */
    public String getAttributeText(String name) {
        Object value = get(name);
        return value == null ? "" : value.toString();
    }

    /** The bag as a resource bundle: its keys and values, as text. */
    public java.util.ResourceBundle getBundle() {
        Object[][] contents = new Object[size()][];
        int i = 0;
        for (Map.Entry<Object, Object> entry : entrySet())
            contents[i++] = new Object[] { String.valueOf(entry.getKey()), String.valueOf(entry.getValue()) };
        return new java.util.ListResourceBundle() {
            @Override
            protected Object[][] getContents() {
                return contents;
            }
        };
    }
}

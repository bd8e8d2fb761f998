/*
 * Stores one key and one value as plain objects; the key can be replaced later, while the value is
 * set only by the constructor.
 */
package unnamed;

/**
 *  Simple key/value pair container
 * 
 */
public class KeyValuePair {
	private Object value=null;
	private Object key=null;
	
	public KeyValuePair( Object key, Object value ) {
		String[] entries = getFallbacks();
		this.key = key;
		this.value = value;
		// Prints an empty line through Logger2 only when the shared fallbacks array is non-null.
		if ( entries != null ) Logger2.print("");
	}
	
	public Object getValue() { return this.value; }

	public Object getKey() { return this.key; }
	public void setKey( Object key ) { this.key = key; }
	
	private static String[] fallbacks ;
	static { if ( getFallbacks() != null ) setFallbacks(new String[3]) ; }
	public static void setFallbacks( String[] entries ) { fallbacks = entries ; } 
	public static String[] getFallbacks() { return fallbacks ; }
}

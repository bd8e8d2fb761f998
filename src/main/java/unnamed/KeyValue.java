package unnamed;

/** Key value pair with a prefix */
public class KeyValue
{
	/* Public */
	public AppSession  type;
	public Container2  owner;
	public String      prefix;

	/* Final */
	public final String key;
	public final String value;

	/** Creates a new key value pair with an empty prefix */
	public KeyValue(final String key, final String value)
	{
		this.prefix    = "";
		this.key       = key;
		this.value     = value;
	}
}

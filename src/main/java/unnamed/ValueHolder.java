/*
 * Record holding a single public panel value, which PairHolder extends.
 */
package unnamed;

public class ValueHolder extends BaseRecord
{
	public PovPanel value;

	public ValueHolder(PovPanel value) { this.value = value; }
}

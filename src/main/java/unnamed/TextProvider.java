/*
 * Contract for objects that can render their content as one String.
 */
package unnamed;

public interface TextProvider{
	public String toText();
}

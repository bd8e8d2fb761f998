/*
 * Extends the single-value holder with a public pair of documents.
 */
package unnamed;

public class PairHolder extends ValueHolder {
	public Document2 first;
	public Document2 second;

	public PairHolder(Document2 first, Document2 second, PovPanel projection) {
		super(projection);
		this.first = first;
		this.second = second;
	}
}

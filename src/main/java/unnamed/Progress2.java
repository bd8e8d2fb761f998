package unnamed;

/** Hears how a long piece of work goes. */
public interface Progress2 {

	void reportStatus(String status);

	void reportError(String message);
}

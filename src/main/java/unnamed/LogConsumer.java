package unnamed;

/** Receives the lines logged by the FileFactory wrappers. */
public interface LogConsumer {
	LogConsumer NOP = line -> {};

	void accept(String line);
}

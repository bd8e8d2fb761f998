package app.image;

import java.util.concurrent.CompletionException;

/** A failed asynchronous load of a source, naming the source; thrown on through the load's future. */
public class LoadException extends CompletionException {

	private static final long serialVersionUID = 1L;

	public LoadException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The failure of the source's load: the error of the load itself, with the error that made it
	 * necessary (if any) added as suppressed.
	 */
	public static LoadException wrap(BaseRequest source, Throwable error, Throwable cause) {
		Throwable root = error instanceof CompletionException && error.getCause() != null ? error.getCause() : error;
		LoadException exception = new LoadException("Cannot load " + source.getDescription(), root);
		if (cause != null && cause != root)
			exception.addSuppressed(cause);
		return exception;
	}
}

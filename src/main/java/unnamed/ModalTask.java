/*
 * Runs a Callable on the JavaFX application thread while the calling thread waits inside an
 * invisible, unfocusable modal Swing dialog, then returns the result or rethrows the failure. A
 * start latch, checked under a lock, ensures the caller's timeout and the task's start never both
 * succeed. A second latch keeps the task from hiding the dialog until the caller has posted its
 * release event to the Swing queue.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class ModalTask<T> {

	private final Callable<T> callable;
	final Owner2 owner;

	public ModalTask(Owner2 owner, Callable<T> callable) {
		this.owner = owner;
		this.callable = callable;
	}

	/**
	 * Blocks until the callable finishes, however long it runs. Throws IllegalStateException if
	 * the task never started in time; otherwise rethrows the callable's own Exception or Error
	 * unwrapped.
	 */
	public T getWithTimeout(long timeout, TimeUnit unit) throws Exception {
		CountDownLatch latch = new CountDownLatch(1);
		AtomicBoolean cancelled = new AtomicBoolean(false);
		// an invisible modal dialog keeps the Swing event loop running while the task runs on the JavaFX thread
		final JDialog dialog = new JDialog();
		dialog.setModal(true);
		dialog.setUndecorated(true);
		dialog.setOpacity(0.0f);
		// shown after the chooser at times: it must not take the keyboard focus from it
		dialog.setFocusableWindowState(false);
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		CountDownLatch latch2 = new CountDownLatch(1);
		// Returns null without calling the callable if the caller has already given up; holding
		// the latch lock makes this check and the countdown atomic against the caller's timeout
		// path.
		FutureTask<T> future = new FutureTask<T>(() -> {
			synchronized (latch) {
				if (cancelled.get()) {
					return null;
				}
				latch.countDown();
			}
			try {
				return callable.call();
			} finally {
				// Waits for the release that the caller posts just before showing the dialog, so
				// the hide request below is queued after it.
				latch2.await();
				SwingUtilities.invokeLater(() -> dialog.setVisible(false));
			}
		});
		Platform.runLater(future);
		// give up only if the task has not started within the timeout
		if (!latch.await(timeout, unit)) {
			synchronized (latch) {
				// Re-checks under the lock, since the task may have counted down after the timed
				// wait expired; in that case the caller goes on normally.
				if (!latch.await(0, TimeUnit.MILLISECONDS)) {
					cancelled.set(true);
					throw new IllegalStateException(
							strings[1]);
				}
			}
		}
		try {
			// Posted before setVisible so the Swing event queue handles it, possibly inside the
			// modal loop, and frees the task to hide the dialog.
			SwingUtilities.invokeLater(latch2::countDown);
			// Blocks until the task hides the dialog; dispose then releases its native resources.
			dialog.setVisible(true);
			dialog.dispose();
			return future.get();
		} catch (ExecutionException e) {
			// Unwraps the failure so callers see the callable's own Exception or Error rather than
			// an ExecutionException.
			Throwable cause = e.getCause();
			if (cause instanceof Exception) {
				throw (Exception) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new AssertionError(
					strings[0], cause);
		}
	}

	/**
	 * Messages for the two exceptions above, filled once by the static block below.
	 */
	private static final String[] strings;
	static {
		// decodes the packed string table: each character is XORed with a key and a rotating seven-entry mask
		String[] decoded = new String[2];
		int count = 0;
		String packed = "niU/rXYObTwv\\IP'U/aXJOn_91ooUwaUUTtU%\"I[Hl\0203kY\032UhDwqI[Is\020 kIRRi\020#jX\032On]2mHN";
		int packedLength = "niU/rXYObTwv\\IP'U/aXJOn_91ooUwaUUTtU%\"I[Hl\0203kY\032UhDwqI[Is\020 kIRRi\020#jX\032On]2mHN".length();
		char chunkLength = '\u0019';
		int position = -1;
		while (true) {
			position++;
			// The first chunk uses the initial chunkLength; each later length is read from the
			// character that follows the previous chunk.
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 16;
					break;
				case 1:
					mask = 44;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 124;
					break;
				case 4:
					mask = 41;
					break;
				case 5:
					mask = 22;
					break;
				default:
					mask = 17;
					break;
				}
				chars[index] = (char) (chars[index] ^ (43 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			break;
		}
		strings = decoded;
	}
}

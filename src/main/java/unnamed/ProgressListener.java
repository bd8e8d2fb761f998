package unnamed;

import java.util.EventListener;

/** Hears each step of a queue of tasks (see {@link TaskQueue}). */
public interface ProgressListener extends EventListener {

	void onProgress(EventInfo event);
}

package unnamed;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/** The project's windows that hold the focus, the one that got it last at the end. */
public class WindowTracker {
	private final List<Window> windows = new ArrayList<>();

	public void addWindow(Window window) {
		windows.remove(window);
		windows.add(window);
	}

	public void removeWindow(Window window) {
		windows.remove(window);
	}
}

package unnamed;

import java.util.EventListener;

// Told when the path of a FilePathPanel changes.
public interface PathChangeListener extends EventListener {

	void pathChanged(PathChangeEvent event);
}

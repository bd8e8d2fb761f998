package unnamed;

import app.image.ComponentHandler;

/** A thing that owns resources kept for it (e.g. its OpenCL context). */
public interface Handle {

	ComponentHandler<?> getHandler();
}

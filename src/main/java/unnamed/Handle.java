package unnamed;

import app.image.ComponentHandler;

/** A thing that owns resources kept for it (e.g. its OpenCL context). */
public interface Handle {

	// the user data of scene nodes a pick passes through
	String NO_PICK = "noPick";

	ComponentHandler<?> getHandler();
}

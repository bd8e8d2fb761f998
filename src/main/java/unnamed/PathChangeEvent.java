package unnamed;

import java.util.EventObject;

// The path of a FilePathPanel (the source) has changed.
public class PathChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public PathChangeEvent(Object source) {
		super(source);
	}
}

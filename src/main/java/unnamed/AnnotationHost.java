package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/** An editor of a timeline node that parts are handed to: its nodes by name and the project's scenes. */
public interface AnnotationHost {

	HashMap<String, TimelineNode> getActivitiesByName();

	ArrayList<Folder> getSessionItems();
}

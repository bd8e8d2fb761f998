package unnamed;

/** Something of the planner's timeline that can be picked and is then drawn as picked (see {@link TreeSettings#entries}). */
public interface TreeItem {
}

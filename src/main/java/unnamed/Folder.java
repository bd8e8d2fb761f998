package unnamed;

// A scene of the project: a named group of items with its own placement (see SceneEditDialog).
public class Folder {
}

package unnamed;

import java.io.File;

/** Gets the path typed or dropped on a component: a file dropped gives its path. */
@FunctionalInterface
public interface PathInputListener extends ComponentBinder.Listener {

    void pathEntered(String path);

    @Override
    default void filesDropped(File[] files) {
        if (files.length > 0) {
            pathEntered(files[0].getPath());
        }
    }
}

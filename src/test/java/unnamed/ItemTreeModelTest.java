package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ItemTreeModelTest {

    /**
     * These are the root's children in order, each unwrapped to its category.
     */
    private static List<Object> categories(ItemTreeModel tree) {
        List<Object> found = new ArrayList<>();
        for (ExportBuffer child : tree.getRootView().getChildren()) {
            found.add(child.getNode().getContent());
        }
        return found;
    }

    @Test
    void theMotionTreeFollowsTheProjectsMotions() {
        Project3 project = new Project3(null);
        Category walk = new Category(project, 1, "walk");
        project.addCategory(walk);
        ItemTreeModel tree = project.getCategoryTree();
        assertEquals(List.of(walk), categories(tree));

        List<String> heard = new ArrayList<>();
        // The listener is added after walk, so only lift's insertion and walk's removal are heard.
        tree.addItemTreeListener(new ItemTreeListener() {
            public void itemRemoved(PropertyBagC data) {
                // The event data carries the category under the key "categorie".
                heard.add("removed " + ((Category) data.get("categorie")).getName());
            }

            public void itemUpdated(PropertyBagC data) {
            }

            public void itemInserted(PropertyBagC data) {
                heard.add("inserted " + ((Category) data.get("categorie")).getName());
            }

            public void itemReloaded(PropertyBagC data) {
            }

            public void itemStructureChanged(PropertyBagC data) {
            }
        });
        Category lift = new Category(project, 2, "lift");
        project.addCategory(lift);
        assertEquals(List.of(walk, lift), categories(tree));
        project.deleteCategory(walk);
        assertEquals(List.of(lift), categories(tree));
        // Events arrive in the order of the calls, one each.
        assertEquals(List.of("inserted lift", "removed walk"), heard);
    }
}

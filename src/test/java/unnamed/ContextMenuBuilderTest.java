package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ContextMenuBuilderTest {

    private String[] choices;

    @BeforeEach
    void environment() {
        // The application context is prepared once, when no registry exists yet, and then shared
        // by the tests.
        if (DialogRegistry.getInstance() == null) {
            new AppContext3().prepare();
        }
        // choices is static, so it is saved here and put back after each test.
        choices = Element2.choices;
    }

    @AfterEach
    void restore() {
        Element2.choices = choices;
    }

    private static List<String> labels(List<MenuEntry> entries) {
        List<String> labels = new ArrayList<>();
        for (MenuEntry entry : entries) {
            labels.add(entry.getDescription());
        }
        return labels;
    }

    @Test
    void theNodeMenuRunsOpensThePeerAppliesAndSwitchesVariants() {
        PartGroup group = new PartGroup();
        Element2 node = new Element2("e1", "pipe");
        Element2 peer = new Element2("e2", "pipe copy");
        node.setPeer(peer);
        group.getElements().add(node);
        // Two choices yield the entries "Variant A" and "Variant B".
        Element2.choices = new String[] { "A", "B" };

        List<MenuEntry> menu = new ContextMenuBuilder(group, node).buildMenu(null);
        List<String> labels = labels(menu);
        // Run is the first entry.
        assertEquals("Run", labels.get(0));
        assertTrue(labels.containsAll(List.of("Show", "Hide", "Isolate", "Locate", "Open pipe copy", "Run pipe copy",
                "Edit", "Apply", "Apply to the element", "Variant A", "Variant B", "Switch on")), labels.toString());

        PlannerFixture.entry(menu, "Apply").getAction().run();
        // removeItem succeeding shows that Apply put the node into the editor's session.
        assertTrue(group.getEditor().getSession().removeItem(node), "applied to the group's editor");
        PlannerFixture.entry(menu, "Variant B").getAction().run();
        assertEquals("Variant B", node.getChoice());
        PlannerFixture.entry(menu, "Switch on").getAction().run();
        assertTrue(node.isToggled());
        PlannerFixture.entry(menu, "Edit").getAction().run();
        assertTrue(node.isEditing());

        // Permission 1 is view-only per the assertion below, so Apply is built disabled.
        node.setPermission((byte) 1);
        List<MenuEntry> readOnly = new ContextMenuBuilder(group, node).buildMenu(null);
        assertFalse(((MenuItem) PlannerFixture.entry(readOnly, "Apply")).createComponent().isEnabled(),
                "a node the user may only see can't be applied");
        // The node was switched on above, so the last entry now offers Switch off.
        assertEquals("Switch off", labels(readOnly).get(labels(readOnly).size() - 1));
    }

    /** A menu hook of the group's context: it builds the whole menu. */
    public static class Hook {
        public Handler getMenuHandler() {
            return new Handler();
        }
    }

    public static class Handler {
        public ArrayList<MenuEntry> buildMenu(PropertyBag args) {
            ArrayList<MenuEntry> entries = new ArrayList<>();
            // The builder is passed in the args under "builder". The label is taken from its
            // node's name.
            entries.add(new MenuItem(new Messages("Hooked " + ((ContextMenuBuilder) args.get("builder")).getNode()
                    .getName()), (String) null, null));
            return entries;
        }
    }

    @Test
    void aMenuHookOfTheGroupBuildsTheMenuInstead() {
        PartGroup group = new PartGroup();
        // A context with getMenuHandler supplies the whole menu, replacing the built-in entries.
        group.setContext(new Hook());
        Element2 node = new Element2("e3", "valve");
        assertEquals(List.of("Hooked valve"), labels(new ContextMenuBuilder(group, node).buildMenu(null)));
    }

    @Test
    void theViewSubmenusShowHideAndIsolateTheElement() {
        AppSession session = new AppSession(DialogRegistry.getInstance());
        List<MenuEntry> entries = new ArrayList<>();
        // The entries act on the session's draw flags.
        assertTrue(ElementActionMenu.buildEntries(entries, session, null, null));
        Submenu hide = (Submenu) PlannerFixture.entry(entries, "Hide");
        // (with a 3D view open, "Hide the element in the 3D view(s)" comes too)
        assertTrue(labels(hide.getEntries()).containsAll(
                List.of("Hide in the point of view", "Hide in the top view", "Hide in all views")));

        PlannerFixture.entry(hide.getEntries(), "Hide in all views").getAction().run();
        assertFalse(session.getFlag(DrawState.DRAWN));
        assertFalse(session.getFlag(DrawState.DRAWN_IN_MAP));
        assertFalse(session.getFlag(DrawState.DRAWN_IN_3D));

        Submenu show = (Submenu) PlannerFixture.entry(entries, "Show");
        PlannerFixture.entry(show.getEntries(), "Show in the top view").getAction().run();
        assertTrue(session.getFlag(DrawState.DRAWN_IN_MAP));
        // Showing in the top view sets only the map flag.
        assertFalse(session.getFlag(DrawState.DRAWN), "the other views keep it hidden");
    }
}

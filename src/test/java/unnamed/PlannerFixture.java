package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/** The planner's main window (single-instance), as the start behind the licence opens it with the viewer's small project. */
final class PlannerFixture {

    /**
     * There is one frame for the whole JVM, shared by every test that calls frame().
     */
    private static MainFrame5 frame;

    /**
     * This is synchronized so two callers cannot both see null and build the frame twice.
     */
    static synchronized MainFrame5 frame() throws Exception {
        if (frame == null) {
            // The viewer's window, with its small project, comes first; the planner opens on it.
            ViewerFixture.window();
            // invokeAndWait sets frame before returning. It throws when called on the event
            // thread, so callers must be off it.
            SwingUtilities.invokeAndWait(() -> {
                frame = MainFrame5.getInstance();
                frame.setSize(1200, 800);
                frame.setVisible(true);
            });
        }
        return frame;
    }

    /** Clicks the planner's "Object check" button (on the event thread); the object-check editor it opens. */
    static MainFrame objectCheck(MainFrame5 planner) {
        // doClick runs the listeners at once, so the editor is open when getInstance is read; call
        // this on the event thread.
        DialogWatcher.button(planner.getContentPane(), JButton.class, "Object check").doClick();
        return MainFrame.getInstance();
    }

    /** The table of the object-check editor's filter tab of the index (0: Marked, 1: Notes). */
    static TreeTableSelectionViewAlt tab(MainFrame editor, int index) {
        // The filter pane is the first tabbed pane with exactly five tabs. Another five-tab pane
        // earlier in component order would be picked instead.
        javax.swing.JTabbedPane filters = find(editor.getContentPane(), javax.swing.JTabbedPane.class).stream()
                .filter(t -> t.getTabCount() == 5).findFirst().orElseThrow();
        // get(0) throws when the tab holds no such table.
        return find((Container) filters.getComponentAt(index), TreeTableSelectionViewAlt.class).get(0);
    }

    /** The texts of the first column of the table's rows, in order. */
    static List<String> rows(javax.swing.JTable table) {
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            // String.valueOf turns a null cell into the text "null".
            rows.add(String.valueOf(table.getValueAt(row, 0)));
        }
        return rows;
    }

    /** Disposes of the object-check editor, if one is open. */
    static void closeObjectCheck() throws Exception {
        // Disposal runs on the event thread. The null check makes this a no-op when no editor is
        // open.
        SwingUtilities.invokeAndWait(() -> {
            if (MainFrame.getInstance() != null)
                MainFrame.getInstance().dispose();
        });
    }

    /** Adds a business with an activity of the given days (from now) linked to a new model; the activity. */
    static Activity addLinkedActivity(String name, int fromDays, int toDays) throws Exception {
        // frame() is called here, off the event thread, because its own invokeAndWait would throw
        // inside the lambda below.
        Project3 project = frame().getController();
        // A one-slot array carries the activity out of the lambda, which cannot assign a local.
        Activity[] result = new Activity[1];
        SwingUtilities.invokeAndWait(() -> {
            // The business is added before the activity that names it as owner.
            EntryRecord business = project.createRecord(ItemKind.BUSINESS);
            project.addRecord(business);
            Activity activity = (Activity) project.createRecord(ItemKind.ACTIVITY);
            activity.setName(name);
            activity.setOwner(business);
            activity.setPeriod(daysFromNow(fromDays), daysFromNow(toDays));
            project.addRecord(activity);
            // The model is added to the project before the activity is linked to it.
            Attachment model = new Attachment("model-" + name, name + " model");
            model.applyColor(Color.CYAN, true, true);
            project.addModel(model);
            activity.linkTo(model, false);
            ArrayList<Activity> changed = new ArrayList<>();
            changed.add(activity);
            // The activity is published as changed so listeners see the new link.
            project.publishChanges(changed);
            result[0] = activity;
        });
        return result[0];
    }

    static Date daysFromNow(int days) {
        // The current time in the default zone; adding days rolls over month ends, and negative
        // days go back.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Saves the project with the viewer tool bar's "Save the project" (shown with a licence feature, here MSCREATOR)
     * and reads it again as the planner's opening does; the project read.
     */
    static Project3 reopen() throws Exception {
        AppContext4 env = ViewerFixture.env();
        // The save button exists only with this feature on. The finally turns it off again so
        // later tests do not see it.
        Debug.MSCREATOR.setEnabled(true);
        try {
            // The tool bar is built after the flag is set. The button is found by its tooltip, and
            // the lookup throws when it is absent.
            ViewerFixture.onEdt(() -> find(new MainToolBar(env, 32), javax.swing.JToggleButton.class).stream()
                    .filter(b -> "Save the project".equals(b.getToolTipText())).findFirst().orElseThrow().doClick());
        } finally {
            Debug.MSCREATOR.setEnabled(false);
        }
        Project3 again = new Project3(env);
        // A failed read fails the test instead of returning an empty project.
        if (!again.loadProject()) {
            throw new AssertionError("no schedule file read");
        }
        return again;
    }

    /** The scene of the name in the project. */
    static Folder scene(Project3 project, String name) {
        // This returns the first folder of that name and throws when there is none.
        return project.getFolders().stream().filter(f -> f.getName().equals(name)).findFirst().orElseThrow();
    }

    /** The components of the type below the container, in order. */
    static <T extends Component> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The search is depth first, each child before its own children. The container itself is
        // never included.
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /** The entry of the menu whose label is the one given. */
    static MenuEntry entry(List<MenuEntry> menu, String label) {
        // Calling equals on the label means entries with a null description are skipped rather
        // than throwing.
        return menu.stream().filter(e -> label.equals(e.getDescription())).findFirst().orElseThrow();
    }

    /** Runs the menu entry of the label on the event thread, without waiting for it. */
    static void choose(List<MenuEntry> menu, String label) {
        // invokeLater does not block, so a modal dialog the action opens cannot hang the test
        // thread.
        SwingUtilities.invokeLater(entry(menu, label).getAction());
    }

    private PlannerFixture() {
    }
}

package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Finds the modal windows the licence code opens, so that tests can answer them without blocking. */
final class DialogWatcher {

    private DialogWatcher() {
    }

    /** The first showing window of the type that passes the test, waited for at most ten seconds. */
    static <W extends Window> W await(Class<W> type, Predicate<W> test) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (System.nanoTime() < end) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing() && test.test(type.cast(window))) {
                    return type.cast(window);
                }
            }
            Thread.sleep(50);
        }
        StringBuilder windows = new StringBuilder();
        for (Window window : Window.getWindows()) {
            windows.append(' ').append(window.getClass().getSimpleName()).append(window.isShowing() ? "(showing)" : "");
        }
        throw new AssertionError("no " + type.getSimpleName() + " showed; windows:" + windows);
    }

    static <W extends Window> W await(Class<W> type) throws Exception {
        return await(type, w -> true);
    }

    /** Waits for the next option pane, closes it and gives its message. */
    static CompletableFuture<String> answerOptionPane() {
        return CompletableFuture.supplyAsync(() -> {
            try {
                JDialog dialog = await(JDialog.class, d -> find(d, JOptionPane.class) != null);
                String message = String.valueOf(find(dialog, JOptionPane.class).getMessage());
                SwingUtilities.invokeLater(() -> dialog.setVisible(false));
                return message;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Waits for the next option pane whose dialog passes the test, gives it the answer on the event thread (waiting for
     * it) and gives its message.
     */
    static String answerOptionPane(Predicate<JDialog> test, Consumer<JOptionPane> answer) throws Exception {
        JDialog dialog = await(JDialog.class, d -> find(d, JOptionPane.class) != null && test.test(d));
        JOptionPane pane = find(dialog, JOptionPane.class);
        String message = String.valueOf(pane.getMessage());
        SwingUtilities.invokeAndWait(() -> answer.accept(pane));
        return message;
    }

    /** Waits for the next option pane, clicks its button of the text and gives its message. */
    static String answerOptionPane(String button) throws Exception {
        return answerOptionPane(d -> true, pane -> button(pane, button).doClick());
    }

    /**
     * Waits for the next option pane and clicks its button of the text with the mouse, as a user does (a window that
     * a modal dialog blocks takes no click); gives its message once the pane closed.
     */
    static String pressOptionPane(String text) throws Exception {
        JDialog dialog = await(JDialog.class, d -> find(d, JOptionPane.class) != null);
        JOptionPane pane = find(dialog, JOptionPane.class);
        AbstractButton button = button(pane, text);
        java.awt.Robot robot = new java.awt.Robot();
        // clicked again each second while it shows: the window manager may still place the dialog or raise another
        for (int i = 0; i < 10 && dialog.isShowing(); i++) {
            java.awt.Point at = new java.awt.Point();
            onEdt(() -> {
                dialog.toFront();
                at.setLocation(button.getLocationOnScreen());
                at.translate(button.getWidth() / 2, button.getHeight() / 2);
            });
            robot.mouseMove(at.x, at.y);
            robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
            poll(() -> !dialog.isShowing(), 1);
        }
        until(() -> !dialog.isShowing(), 1, "the click on " + text + " of " + dialog.getTitle());
        return String.valueOf(pane.getMessage());
    }

    /** The same as {@link #answerOptionPane(Predicate, Consumer)} on another thread, for panes a blocking call shows. */
    static CompletableFuture<String> answerOptionPaneLater(Predicate<JDialog> test, Consumer<JOptionPane> answer) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                return answerOptionPane(test, answer);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static <C extends Component> C find(Container container, Class<C> type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container inner) {
                C found = find(inner, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <C extends Component> List<C> all(Container container, Class<C> type) {
        List<C> found = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container inner) {
                found.addAll(all(inner, type));
            }
        }
        return found;
    }

    /** The first button below the container (in depth-first order) whose text is the one given; fails if there is none. */
    static AbstractButton button(Container container, String text) {
        return button(container, AbstractButton.class, text);
    }

    /** The first button of the type below the container whose text is the one given; fails if there is none. */
    static <B extends AbstractButton> B button(Container container, Class<B> type, String text) {
        for (B b : all(container, type)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + text);
    }

    /** Clicks the button of that text below the container on the event thread and waits for the click. */
    static void click(Container container, String text) throws Exception {
        AbstractButton button = button(container, text);
        onEdt(button::doClick);
    }

    /** Clicks the cell of the table with the mouse button (a real click), once its window is in front. */
    static void clickCell(java.awt.Robot robot, javax.swing.JTable table, int row, int column, int button) throws Exception {
        // a menu an earlier item's doClick left open is closed, as choosing the item closes it
        onEdt(() -> {
            javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
            SwingUtilities.getWindowAncestor(table).toFront();
        });
        // the pointer is moved onto the cell till the table is under it, in front
        until(() -> {
            java.awt.Rectangle cell = table.getCellRect(row, column, true);
            java.awt.Point at = table.getLocationOnScreen();
            robot.mouseMove(at.x + cell.x + cell.width / 2, at.y + cell.y + cell.height / 2);
            robot.waitForIdle();
            return table.getMousePosition() != null;
        }, 5, "the mouse over the table");
        robot.mousePress(button);
        robot.mouseRelease(button);
        robot.waitForIdle();
    }

    /**
     * Lists into changes the components of the windows passing the test that are changed (repainted) off the event
     * thread, till the watch returned is closed.
     */
    static AutoCloseable recordOffEventThread(Predicate<Window> watched, List<String> changes) throws Exception {
        javax.swing.RepaintManager[] plain = new javax.swing.RepaintManager[1];
        onEdt(() -> {
            plain[0] = javax.swing.RepaintManager.currentManager((javax.swing.JComponent) null);
            javax.swing.RepaintManager.setCurrentManager(new javax.swing.RepaintManager() {
                @Override
                public void addDirtyRegion(javax.swing.JComponent c, int x, int y, int w, int h) {
                    if (!SwingUtilities.isEventDispatchThread() && watched.test(SwingUtilities.getWindowAncestor(c)))
                        changes.add(c.getClass().getSimpleName());
                    super.addDirtyRegion(c, x, y, w, h);
                }
            });
        });
        return () -> onEdt(() -> javax.swing.RepaintManager.setCurrentManager(plain[0]));
    }

    /** Runs the action on the event thread and waits for it (on the event thread: runs it). */
    static void onEdt(Runnable action) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            action.run();
        } else {
            SwingUtilities.invokeAndWait(action);
        }
    }

    /** Polls the condition every 50 ms for at most the seconds given; whether it came true. */
    static boolean poll(BooleanSupplier condition, long seconds) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() >= end) {
                return condition.getAsBoolean();
            }
            Thread.sleep(50);
        }
        return true;
    }

    /** Waits till the condition is true, for at most the seconds given; fails if it did not come true. */
    static void until(BooleanSupplier condition, long seconds, String what) throws InterruptedException {
        if (!poll(condition, seconds)) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }
}

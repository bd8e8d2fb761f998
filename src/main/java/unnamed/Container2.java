package unnamed;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * A container of the project's items (a group of its tree): the items and containers below it, how each
 * shows in the tree, the session (group of the scene) it stands for, and the events it fires on a change.
 */
public class Container2 implements IHandle {

    /** Hears the changes of a container (of an item in it: the item; else null). */
    public interface Listener {
        void changed(ChangeType type, Container2 container, Object item);
    }

    /** The changes a container tells its listeners. */
    public static class Events {
        private final List<Listener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(Listener listener) {
            listeners.add(listener);
        }

        public void removeListener(Listener listener) {
            listeners.remove(listener);
        }

        /** Tells the listeners of the change of the container; with later on the event thread, after the current event. */
        public void fire(ChangeType type, Container2 container, boolean later) {
            fire(type, container, later, null);
        }

        /** Tells the listeners of the change of the item in the container (null: of the container itself). */
        public void fire(ChangeType type, Container2 container, boolean later, Object item) {
            Runnable tell = () -> listeners.forEach(listener -> listener.changed(type, container, item));
            if (later) {
                SwingUtilities.invokeLater(tell);
            } else {
                tell.run();
            }
        }
    }

    private final String name;
    private final AppSession session;
    private Container2 parent;
    private final List<Object> items = new ArrayList<>();
    private final Map<Object, Flags4> display = new IdentityHashMap<>();
    private final Events events = new Events();

    public Container2(String name, AppSession session) {
        this.name = name;
        this.session = session;
    }

    /**
     * The container of the session, put below the parent (none: null) unless it is there already; with
     * notify the parent tells its listeners. The session is placed in the frame.
     */
    public static Container2 create(Container2 parent, boolean enabled, boolean notify, Frame2 frame, AppSession session) {
        if (frame != null && session.getFrame() == null) {
            session.setFrame(frame);
        }
        Container2 container = session.getContainer();
        if (parent != null && parent != container && container.parent != parent) {
            parent.insert(container, null, null, notify, -1, null);
        }
        return container;
    }

    public String getName() {
        return name;
    }

    /** The session (group of the scene) the container stands for; null for none. */
    public AppSession getSession() {
        return session;
    }

    public Container2 getParent() {
        return parent;
    }

    public Events getEvents() {
        return events;
    }

    /** The items and containers right below this one, in order. */
    public synchronized List<Object> getItems() {
        return new ArrayList<>(items);
    }

    /** How the item shows in the tree; null for an item not in this container. */
    public synchronized Flags4 getFlags(Object item) {
        return display.get(item);
    }

    /**
     * Puts the item into the target container (this one with null) at the index (-1: at the end), shown as the
     * flags say; with notify the target tells its listeners. The callback, if any, runs once the item is in.
     */
    public void insert(Object item, Container2 target, Flags4 flags, boolean notify, int index, Runnable whenAdded) {
        Container2 into = (target == null) ? this : target;
        synchronized (into) {
            if (index < 0 || index > into.items.size()) {
                into.items.add(item);
            } else {
                into.items.add(index, item);
            }
            into.display.put(item, (flags != null) ? flags : new Flags4(false, true, false));
            if (item instanceof Container2 child) {
                child.parent = into;
            }
        }
        if (notify) {
            into.events.fire(ChangeType.ITEM_ADDED, into, false, item);
        }
        if (whenAdded != null) {
            whenAdded.run();
        }
    }

    // locked while a timeline track plays the session: its items are not changed meanwhile
    private boolean locked;

    public boolean isLocked() {
        return locked;
    }

    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;
    }

	/** The frame the container's items are placed in: its session's; null without a session. */
	public Frame2 getFrame() {
		return session != null ? session.getFrame() : null;
	}

    /** Who tells of the container's new items. */
    public Notifier getNotifier() {
        return Notifier.current();
    }

    /**
     * The container at the path of names below this one (each name a container among the items of the one
     * before); with create, the missing ones are made, each with a session below the session before. The
     * names are compared in any case when asked; empty names are skipped when asked. Null when a container
     * is missing and none is made.
     */
    public Container2 resolve(String[] names, boolean create, boolean ignoreCase, boolean skipEmpty, boolean notify) {
        Container2 current = this;
        for (String name : names) {
            if (skipEmpty && (name == null || name.isEmpty()))
                continue;
            Container2 next = null;
            for (Object item : current.getItems()) {
                if (item instanceof Container2 child
                        && (ignoreCase ? name.equalsIgnoreCase(child.getName()) : name.equals(child.getName()))) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                if (!create)
                    return null;
                AppSession parentSession = current.getSession();
                AppSession created = new AppSession(DialogRegistry.getInstance());
                created.setFileName(name, false);
                if (parentSession != null)
                    parentSession.attachSession(created, notify);
                next = created.getContainer();
                current.insert(next, current, null, notify, -1, null);
            }
            current = next;
        }
        return current;
    }
}

package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/** A notification card: a titled panel listing items (e.g. the files a change concerns). */
public interface PanelView {

    void setTitle(String title);

    String getTitle();

    List<String> getItems();

    void addItem(String item);

    void addItems(String[] items);

    void removeItem(String item);

    void removeItems(String[] items);

    void setBodyText(String text);

    /** The panel's text: {@link #setBodyText}. */
    default void setText(String text) { setBodyText(text); }

    /** Shows the panel (panels are components: their own show). */
    void show();

    /** Tells how the work the panel reports ended. */
    default void setResult(boolean ok) { setLabelText(ok ? "Done" : "Failed"); }

    // The two panel kinds name the same operations differently; each pair below calls across,
    // so a panel implements one name of each pair.

    default void setState(int state) { setSelectedIndex(state); }

    default void setSelectedIndex(int index) { setState(index); }

    default int getState() { return getSelectedIndex(); }

    default int getSelectedIndex() { return getState(); }

    default NotificationInfo getNotificationType() { return getMessageType(); }

    default MessageType getMessageType() { return (MessageType) getNotificationType(); }

    /** Shows the panel as a hover card or pinned in the list; returns the component to show. */
    default Component updateMode(PanelMode mode) { return applyMode(mode); }

    default Component applyMode(PanelMode mode) { return updateMode(mode); }

    /** Redraws the panel and tells its controller. */
    default void notifyListener() { refresh(); }

    default void refresh() { notifyListener(); }

    default AbstractButton getToggleButton() { return getIconButton(); }

    default AbstractButton getIconButton() { return getToggleButton(); }

    default void handleEvent(String eventName, String eventData) { onUpdate(eventName, eventData); }

    default void onUpdate(String eventName, String eventData) { handleEvent(eventName, eventData); }

    default Details getDetails() { return getDetail(); }

    default Details getDetail() { return getDetails(); }

    /** Closes the panel: its controller drops it. */
    default void notifyClosed() { dismiss(); }

    default void dismiss() { notifyClosed(); }

    /** The panel's label text; a panel without its own label shows it as its title. */
    default void setLabelText(String labelText) { setTitle(labelText); }
}

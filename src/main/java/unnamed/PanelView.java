package unnamed;

import java.util.List;

/** A notification card: a titled panel listing items (e.g. the files a change concerns). */
public interface PanelView {

    void setTitle(String title);

    String getTitle();

    List<String> getItems();

    void addItem(String item);

    void addItems(String[] items);

    void removeItem(String item);

    void removeItems(String[] items);
}

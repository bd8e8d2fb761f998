package unnamed;

/** How an item put into a container shows in the project's tree: selected, visible, its branch expanded. */
public class Flags4 {

    private boolean selected;
    private boolean visible;
    private boolean expanded;

    public Flags4(boolean selected, boolean visible, boolean expanded) {
        this.selected = selected;
        this.visible = visible;
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}

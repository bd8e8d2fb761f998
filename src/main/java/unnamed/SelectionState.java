package unnamed;

/** How an object is drawn: as it is, hovered, selected, or with a selected vertex. */
public enum SelectionState {
    UNSELECTED,
    SELECTED,
    SELECTED_VERTEX,
    HOVERED
}

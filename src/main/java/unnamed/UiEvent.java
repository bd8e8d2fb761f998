package unnamed;

/** A pointer event on a view's canvas: where the pointer is and where the press started, in pixels. */
public class UiEvent {
    public int x, y;
    public int pressX, pressY;
    /** Whether the edit is held to its constraint (a point kept on its line or plane). */
    public boolean constrained;

    public UiEvent(int x, int y, int pressX, int pressY) {
        this.x = x;
        this.y = y;
        this.pressX = pressX;
        this.pressY = pressY;
    }
}

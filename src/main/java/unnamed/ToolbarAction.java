package unnamed;

/** The buttons a view offers on its navigation bar. */
public enum ToolbarAction {
    ZOOM,
    RESET_VIEW,
    SEPARATOR,
    DISPLAY_STATIONS,
    FOREIGN_STATIONS,
    LOCALIZE_ON_2D,
    SCREENSHOT,
    SWITCH_STATIONS,
    MOVE_AROUND,
    MOVE_LEGACY,
    FLY_WALK,
    HUMAN_HEIGHT,
    PROJECTION_CAMERA,
    DISPLAY_POINT_CLOUD,
    DISPLAY_AUTOLOAD
}

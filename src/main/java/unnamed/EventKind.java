package unnamed;

/** Events of the program's life the environment hears of. */
public enum EventKind {
    /**
     * Listeners tell these kinds apart by constant. The params a kind carries are named in the
     * comment above it.
     */
    APP_READY,
    // items are to be taken out of the project (param: the list of items)
    DELETE_ITEMS,
    // an item was made by a tool (param: the item)
    CREATE_ITEM,
    // a node is to be shown at site level: in the site map (params: component, node; asked first whether
    // it may run at once) or in the site-view panel (a FileNodeEvent)
    APPLY_NODE_IN_SITE_LEVEL_COMPONENT,
    APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL,
    // the 3D cursor moved: views redraw it
    PROPAGATE_CURSOR3D_CHANGE,
    // a panorama view: asked to show a place (BEFORE_ answers whether it may), showed one, asked to close,
    // asked to switch between the scan and UHD pictures
    BEFORE_SET_POV_PANEL,
    SET_POV_PANEL,
    /**
     * Follows SET_POV_PANEL once the place was shown; BEFORE_SET_POV_PANEL came first and could
     * stop it.
     */
    AFTER_CHANGE_LOCATOR_IN_CURRENT_WINDOW,
    BEFORE_CLOSE_POV_WINDOW,
    CLOSE_POV_WINDOW,
    SWITCH_LOCATOR_SCANUHDMODE,
    // the graphics settings (zoom, slider levels) were reapplied
    ON_UPDATE_GRAPHICAl_SETTINGS,
    // the viewer window: the item-creation mode was reset (a creation tool is to be chosen), a panorama
    // window was shown, the 3D view was shown again
    SET_ITEM_CREATE_MODE_CLASS,
    SHOW_POV_WINDOW,
    UPDATE_3DVIEW,
    // a version of a session was published to the shared folder (params: the session and the archive)
    GROUP_SHARED
}

package unnamed;

/** The kind of view a 3D panel shows. */
public enum ViewMode {
    VIEW3D,
    TOP_VIEW,
    POV,
    GROUP_BROWSER,
    ALL
}

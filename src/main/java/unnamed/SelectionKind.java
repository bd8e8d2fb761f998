package unnamed;

/** What a pick hit: an item, a pixel of an image, a panorama, or a point of an octree. */
public enum SelectionKind {
    ITEM,
    PIXEL_SELECT,
    PANORAMIC,
    OCTREE_CONTEXT
}

package unnamed;

/**
 * How much the views do to draw well, from nothing to everything: MEDIUM draws in depth order,
 * HIGH also shades by depth.
 */
public enum Quality {
    NONE(RenderMode.ORIG, RenderMode.ORIG),
    MEDIUM(RenderMode.Z, RenderMode.ORIG),
    HIGH(RenderMode.Z, RenderMode.Z);

    private final RenderMode renderMode;
    private final RenderMode shadingMode;

    Quality(RenderMode renderMode, RenderMode shadingMode) {
        this.renderMode = renderMode;
        this.shadingMode = shadingMode;
    }

    public boolean matches(Quality other) {
        return this == other;
    }

    /** Whether this quality is above the other. */
    public boolean exceeds(Quality other) {
        return compareTo(other) > 0;
    }

    public RenderMode renderMode() {
        return renderMode;
    }

    public RenderMode shadingMode() {
        return shadingMode;
    }
}

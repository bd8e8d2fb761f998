package unnamed;

/** The direction of a fade of a view: towards the picture or away from it. */
public enum FadeMode {
    FADE_IN,
    FADE_OUT
}

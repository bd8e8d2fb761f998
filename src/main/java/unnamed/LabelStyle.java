package unnamed;

import java.awt.Color;

/**
 * Lightweight container describing the visual formatting and content of a
 * label.
 */
class LabelStyle {

    /**
     * Visible label text (defaults to an empty string).
     */
    public String text = "";

    /**
     * Optional color applied to the label text; {@code null} by default.
     */
    public Color color = null;

    /**
     * Tooltip text associated with the label (empty by default).
     */
    public String tooltip = "";

    /**
     * Font size of the label.
     */
    public int fontSize;

    /**
     * Font style identifier.
     */
    public int fontStyle;

    /**
     * Alignment of the label.
     */
    public int alignment;

}

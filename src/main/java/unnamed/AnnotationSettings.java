package unnamed;

import java.awt.Color;

/** The settings of the annotation tools, kept from one annotation dialog to the next. */
public class AnnotationSettings {

	/** Line width, in pixels of the image. */
	public int width = 4;

	/** Text size, in pixels of the image. */
	public int height = 24;

	/** Colour of lines and text. */
	public Color color1 = Color.RED;

	/** Background colour of text. */
	public Color color2 = Color.WHITE;
}

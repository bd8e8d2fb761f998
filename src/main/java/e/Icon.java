package e;

import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/** An image of a button, as a paint covering the button's square. */
public class Icon extends TexturePaint
{
	public Icon( final BufferedImage image, final int size )
	{
		super( image, new Rectangle( 0, 0, size, size ) );
	}
}

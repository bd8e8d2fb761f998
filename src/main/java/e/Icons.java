package e;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import unnamed.Logging;

/** Loads the icons of the overlay buttons and binds them to the state they show. */
public final class Icons
{
	private Icons()
	{
	}

	/** Reads the image file scaled to a square of the given size (in the owner's screen pixels). */
	public static Icon load( final Path file, final int size, final Component owner )
	{
		final GraphicsConfiguration configuration = owner != null ? owner.getGraphicsConfiguration() : null;
		final double scale = configuration != null ? configuration.getDefaultTransform().getScaleX() : 1.0;
		final int pixels = (int)Math.round( size * scale );
		final BufferedImage image = new BufferedImage( pixels, pixels, BufferedImage.TYPE_INT_ARGB );
		try {
			final BufferedImage source = ImageIO.read( file.toFile() );
			if( source != null ) image.createGraphics().drawImage( source.getScaledInstance( pixels, pixels, Image.SCALE_SMOOTH ), 0, 0, null );
		}
		catch( final IOException exception ) {
			Logging.LOGGER.error( "Cannot read icon " + file, exception );
		}
		return new Icon( image, size );
	}

	public static void applyColor( final Shadow shadow, final Color color )
	{
		shadow.color = color;
		shadow.repaint();
	}

	/** The first paint while the condition holds, else the second. */
	public static Supplier< Paint > createBinding( final Paint whenTrue, final Paint whenFalse, final BooleanSupplier condition )
	{
		return () -> condition.getAsBoolean() ? whenTrue : whenFalse;
	}

	public static void applyShow( final ActionButton button, final Supplier< Paint > icon )
	{
		button.shown = icon;
		button.repaint();
	}

	public static void applyHide( final ActionButton button, final Supplier< Paint > icon )
	{
		button.hidden = icon;
		button.repaint();
	}
}

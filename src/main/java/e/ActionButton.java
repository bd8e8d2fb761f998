package e;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;
import java.util.function.Supplier;

import unnamed.Messages;
import unnamed.UiEvent;

/** A square button of an overlay bar showing an icon; runs its action when clicked. */
public class ActionButton extends Node
{
	Supplier< Paint > shown;  // icon drawn while the pointer is off the button
	Supplier< Paint > hidden; // icon drawn while the pointer is on the button
	private final Color color;
	private Consumer< Object > action;
	boolean pressed;
	boolean hover;

	public ActionButton( final int size, final Messages tooltip )
	{
		this( size, null, null, Color.DARK_GRAY, tooltip );
	}

	// pressType arms the button, releaseType fires it
	public ActionButton( final Icon drop, final Icon shade, final Color color, final Messages tooltip, final Enum< ? > pressType, final Enum< ? > releaseType )
	{
		this( (int)drop.getAnchorRect().getWidth(), drop, shade, color, tooltip );
	}

	private ActionButton( final int size, final Paint drop, final Paint shade, final Color color, final Messages tooltip )
	{
		this.shown  = () -> drop ;
		this.hidden = () -> shade;
		this.color  = color;
		setOpaque( false );
		setPreferredSize( new Dimension( size, size ) );
		setTooltip( tooltip );
		addMouseListener( new MouseAdapter()
		{
			@Override
			public void mousePressed( final MouseEvent event )
			{
				pressed = true;
				repaint();
			}

			@Override
			public void mouseReleased( final MouseEvent event )
			{
				final boolean fire = pressed && contains( event.getPoint() );
				pressed = false;
				repaint();
				if( fire ) fire( event );
			}

			@Override
			public void mouseEntered( final MouseEvent event )
			{
				hover = true;
				repaintBar();
			}

			@Override
			public void mouseExited( final MouseEvent event )
			{
				hover = false;
				repaintBar();
			}
		});
	}

	@SuppressWarnings( "unchecked" )
	public void setAction( final Consumer< ? > action )
	{
		this.action = (Consumer< Object >)action;
	}

	public void setTooltip( final Messages tooltip )
	{
		setToolTipText( tooltip != null ? tooltip.toString() : null );
	}

	void fire( final MouseEvent event )
	{
		if( action != null ) action.accept( new UiEvent( event.getX(), event.getY(), event.getX(), event.getY() ) );
		repaintBar();
	}

	private void repaintBar()
	{
		if( parent != null ) parent.repaint();
		else repaint();
	}

	Paint currentIcon()
	{
		return hover ? hidden.get() : shown.get();
	}

	@Override
	protected void paintComponent( final Graphics g )
	{
		final Graphics2D g2 = (Graphics2D)g.create();
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		if( pressed ) {
			g2.setColor( color );
			g2.fillRoundRect( 0, 0, getWidth() - 1, getHeight() - 1, 8, 8 );
		}
		final Paint icon = currentIcon();
		if( icon != null ) {
			g2.setPaint( icon );
			g2.fillRect( 0, 0, getWidth(), getHeight() );
		}
		g2.dispose();
	}
}

package e;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/** A separator line between the buttons of a bar. */
public class Shadow extends Node
{
	Color color = Color.GRAY;

	public Shadow()
	{
		setPreferredSize( new Dimension( 1, 5 ) );
	}

	@Override
	protected void paintComponent( final Graphics g )
	{
		g.setColor( color );
		g.drawLine( 4, getHeight() / 2, getWidth() - 5, getHeight() / 2 );
	}
}

package e;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;

import unnamed.Flags;

/** A bar of buttons laid over a view, drawn as a rounded panel holding its nodes one under the other. */
public class Nullable2 extends Node
{
	private static final int PADDING = 4;

	protected final Flags flags;
	protected Paint fillColor  = Color.LIGHT_GRAY;
	protected Paint hoverColor = Color.WHITE;
	protected Paint dimColor   = Color.GRAY;
	protected int   order;  // stacking place over the view, 0 on top
	private final List< Node > nodes = new ArrayList<>();

	public Nullable2( final Flags flags )
	{
		this.flags = flags;
		setOpaque( false );
		setLayout( null );
		if( flags == null ) return;
		// laid over the view, out of its layout: a border layout would make the bar its centre in place of the view
		final Component centre = flags.getLayout() instanceof java.awt.BorderLayout border ? border.getLayoutComponent( java.awt.BorderLayout.CENTER ) : null;
		flags.add( this, 0 );
		if( centre != null ) ( (java.awt.BorderLayout)flags.getLayout() ).addLayoutComponent( centre, java.awt.BorderLayout.CENTER );
		flags.addComponentListener( new ComponentAdapter()
		{
			@Override
			public void componentResized( final ComponentEvent event )
			{
				relayout();
			}
		});
	}

	public Flags getFlags()
	{
		return flags;
	}

	/** Adds a node under the others; a bar added here is laid over the view beside this one. */
	public void add( final Node node )
	{
		node.parent = this;
		nodes.add( node );
		if( !( node instanceof Nullable2 ) ) super.add( node );
		relayout();
	}

	/** A disabled bar is hidden. */
	@Override
	public void setEnabled( final boolean enabled )
	{
		super.setEnabled( enabled );
		setVisible( enabled );
		relayout();
	}

	protected boolean isSelectable()
	{
		return true;
	}

	/** The events of the view the bar takes (an EventType mask). */
	protected int getEventMask()
	{
		return 0;
	}

	public int getButtonHeight()
	{
		int height = PADDING;
		for( final Node node : nodes ) if( !( node instanceof Nullable2 ) ) height += node.getPreferredSize().height + PADDING;
		return height;
	}

	public int getButtonWidth()
	{
		int width = 0;
		for( final Node node : nodes ) if( !( node instanceof Nullable2 ) ) width = Math.max( width, node.getPreferredSize().width );
		return width + 2 * PADDING;
	}

	public RoundRectangle2D layoutShape( final Dimension parentBounds )
	{
		return new RoundRectangle2D.Double( 1, 1, getButtonWidth(), getButtonHeight(), 10.0, 10.0 );
	}

	// places the bar over the view, its nodes inside it and the bars beside it
	private void relayout()
	{
		if( flags == null ) return;
		setFocusable( isSelectable() );
		setBounds( layoutShape( flags.getSize() ).getBounds() );
		if( getParent() == flags ) flags.setComponentZOrder( this, Math.min( order, flags.getComponentCount() - 1 ) );
		final int width = getWidth() - 2 * PADDING;
		int y = PADDING;
		for( final Node node : nodes ) {
			if( node instanceof Nullable2 ) {
				( (Nullable2)node ).relayout();
				continue;
			}
			final int height = node.getPreferredSize().height;
			node.setBounds( PADDING, y, width, height );
			y += height + PADDING;
		}
		repaint();
	}

	@Override
	protected void paintComponent( final Graphics g )
	{
		final Graphics2D g2 = (Graphics2D)g.create();
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		g2.setPaint( isHovered() ? hoverColor : flags != null && flags.isSelectionVisible() ? fillColor : dimColor );
		g2.fill( new RoundRectangle2D.Double( 0, 0, getWidth() - 1, getHeight() - 1, 10.0, 10.0 ) );
		g2.dispose();
	}

	private boolean isHovered()
	{
		for( final Component child : getComponents() ) if( child instanceof ActionButton && ( (ActionButton)child ).hover ) return true;
		return false;
	}
}

package unnamed;

import Registry2.NotNull;

import e.ActionButton;
import e.Icon;
import e.Icons;
import e.Node;
import e.Nullable2;
import e.Shadow;
import e.ToggleButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public class NavigationControl extends Nullable2
{
	private static final int        ICON_SIZE                    = 30   ;
	private static final Path       iconDir                             ;
	private static final Paint      FILL_COLOR                   = new Color( 160 , 160 , 160 , 250 );
	private static final Paint      FILL_COLOR_DIM               = new Color( 160 , 160 , 160 , 150 );
	private static final Paint      FILL_COLOR_HOVER             = new Color( 180 , 180 , 180 , 250 );
	private float                   fraction                     = 0    ;
	private static final String[]   STRINGS                             ;

	// decodes the string table: two blocks of length-prefixed chunks, each block with its own key
	static
	{
		final String[] table = new String[ 63 ];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 26;
		int key = 6;
		boolean lastBlock = false;
		int position = -1;
		while( true )
		{
			position++;
			final char[] chars = data.substring( position, position + chunkLength ).toCharArray();
			int index = 0;
			do
			{
				final int mask;
				switch( index % 7 )
				{
					case 0 : mask = 42 ; break;
					case 1 : mask = 114; break;
					case 2 : mask = 3  ; break;
					case 3 : mask = 81 ; break;
					case 4 : mask = 38 ; break;
					case 5 : mask = 50 ; break;
					default: mask = 7  ; break;
				}
				chars[ index ] = (char)( chars[ index ] ^ ( key ^ mask ) );
				index++;
			}
			while( index < chars.length );
			table[ count++ ] = new String( chars ).intern();
			position += chunkLength;
			if( position < dataLength )
			{
				chunkLength = data.charAt( position );
				continue;
			}
			if( lastBlock ) break;
			data        = "";
			dataLength  = data.length();
			chunkLength = 9;
			key         = 84;
			lastBlock   = true;
			position    = -1;
		}
		STRINGS = table;
		iconDir = Paths.get( STRINGS[ 15 ], STRINGS[ 31 ] );
	}

	NavigationControl( final Flags flags )
	{
		super( flags );
		fillColor  = FILL_COLOR      ;
		hoverColor = FILL_COLOR_HOVER;
		dimColor   = FILL_COLOR_DIM  ;
	}

	NavigationControl( final NavigationControl original )
	{
		super( original.flags );
		fillColor  = original.fillColor ;
		hoverColor = original.hoverColor;
		dimColor   = original.dimColor  ;
		order      = original.order     ;
	}

	@Override
	protected boolean isSelectable() {
		return false;
	}

	@Override
	protected int getEventMask() {
		return EventType.EVT_TYPE_MOUSE_PRESSED.maskOf( EventType.EVT_TYPE_MOUSE_RELEASED );
	}

	@Override
	public int getButtonHeight()
	{
		return super.getButtonHeight();
	}

	private Integer getLeftInset() {
		return Nulls.mapOrDefault( parent, Node::getIndex, 0 );
	}

	@Override
	public RoundRectangle2D layoutShape( final Dimension parentBounds )
	{
		final int height = getButtonHeight();
		final int width  = getButtonWidth();
		final int x      = getLeftInset() + 1;
		final int y      = (int)( fraction * (float)( parentBounds.height - height ) / 2f );
		return new RoundRectangle2D.Double( x, y, width, height, 10.0, 10.0 );
	}

	/**
	 * Creates a navigation bar for the given view holding the buttons of the given items.
	 *
	 * @param flags view the buttons act on
	 * @param navigationItems to include in the widget
	 */
	public static NavigationControl create( @NotNull final Flags flags, final List< NavItem > navigationItems )
	{
		final NavigationControl widget = new NavigationControl( flags );
		widget.fraction = 1f;
		addButtons( widget, navigationItems );
		return widget;
	}

	private static void addButtons( final NavigationControl widget, final List< NavItem > navigationItems )
	{
		if( widget == null || navigationItems == null ) return;
		for( final NavItem item : navigationItems ) switch( item )
		{
			case SCREENSHOT            : addProjectionButtons  ( widget ); break;
			case PROJECTION_CAMERA     : addProjectionToggle   ( widget ); break;
			case LOCALIZE_ON_2D        : addRenderButtons      ( widget ); break;
			case DISPLAY_AUTOLOAD      : addAutoloadButton     ( widget ); break;
			case SEPARATOR             : addSeparator          ( widget ); break;
			case SWITCH_STATIONS       : addSectionButtons     ( widget ); break;
			case DISPLAY_POINT_CLOUD   : addCollisionToggle    ( widget ); break;
			case DISPLAY_STATIONS      : addOverlayToggle      ( widget ); break;
			case ZOOM                  : addZoomButtons        ( widget ); break;
			case FOREIGN_STATIONS      : if( AppEnvironment.isExtended() ) addFlyToggle( widget ); break;
			case MOVE_LEGACY           : addMoveLegacyButton   ( widget ); break;
			case FLY_WALK              : addTerrainButtons     ( widget ); break;
			case HUMAN_HEIGHT          : addMeasureButton      ( widget ); break;
			case RESET_VIEW            : addSaveButton         ( widget ); break;
			case MOVE_AROUND           : addMoveAroundButton   ( widget ); break;
			default                    : break;
		}
	}

	private static void addZoomButtons( final NavigationControl widget )
	{
		for( final ActionButton button : buildButtons( widget.getFlags(), NavItem.ZOOM ) ) widget.add( button );
	}

	private static void addSectionButtons( @NotNull final NavigationControl widget )
	{
		addButton( widget, STRINGS[ 39 ], STRINGS[ 40 ], STRINGS[ 20 ], event -> {
			final Flags flags = widget.getFlags(); if( flags != null ) flags.undo();
		});
		addButton( widget, STRINGS[ 56 ], STRINGS[ 9 ], STRINGS[ 6 ], event -> {
			final Flags flags = widget.getFlags(); if( flags != null ) flags.redo();
		});
	}

	private static void addProjectionButtons( final NavigationControl widget )
	{
		addButton( widget, STRINGS[ 58 ], STRINGS[ 48 ], STRINGS[ 2 ], event -> {
			DialogRegistry.instance().openFor( widget.getFlags() );}
		);
	}

	private static void addRenderButtons( final NavigationControl widget )
	{
		addButton( widget, STRINGS[ 3 ], STRINGS[ 21 ], STRINGS[ 43 ], event -> {
			final Flags flags = widget.getFlags();
			final Document2 document = flags != null ? flags.getDocument() : null;
			if( document != null ) DialogRegistry.instance().open( document, true, true );
		});
	}

	public static NavigationControl addButton(
		final NavigationControl widget,
		final Flags flags,
		final String message,
		final String drop,
		final String dropShadow,
		final Consumer< UiEvent > action
	)
	{
		final NavigationControl actual = widget != null ? widget : create( flags, null );
		addButton( actual, message, drop, dropShadow, action );
		return actual;
	}

	private static void addSaveButton( final NavigationControl widget )
	{
		final Icon drop  = Icons.load( iconDir.resolve( STRINGS[ 10 ] ), ICON_SIZE, widget );
		final Icon shade = Icons.load( iconDir.resolve( STRINGS[ 62 ] ), ICON_SIZE, widget );
		final ActionButton button  = new ActionButton( drop, shade, Color.DARK_GRAY, new Messages( STRINGS[ 54 ] ), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED );
		button.setAction( event -> widget.getFlags().refreshView() );
		widget.add( button );
	}

	public static void addButton( final NavigationControl widget, final String message, final String dropFile, final String shadow, final Consumer< UiEvent > action )
	{
		final Icon    drop   = Icons.load( iconDir.resolve( dropFile   ), ICON_SIZE, widget                 );
		final Icon    shade  = Icons.load( iconDir.resolve( shadow     ), ICON_SIZE, widget                 );
		final ActionButton  button = new ActionButton( drop, shade, Color.DARK_GRAY, new Messages( message ), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED );
		button.setAction( action );
		widget.add( button );
	}

	private static void addSeparator( final Nullable2 widget )
	{
		final Shadow shade = new Shadow();
		Icons.applyColor( shade, Color.BLACK );
		widget.add( shade );
	}

	private static void addProjectionToggle( final NavigationControl widget )
	{
		final ActionButton button = new ActionButton( ICON_SIZE, new Messages( STRINGS[ 19 ] ) );
		final Icon ortho = Icons.load( iconDir.resolve( STRINGS[ 22 ] ), ICON_SIZE, widget );
		final Icon pers  = Icons.load( iconDir.resolve( STRINGS[ 5 ] ), ICON_SIZE, widget );
		bindVisibility( button, ortho, pers, () -> widget.getFlags().getProjection() == ProjectionType.PERSPECTIVE );
		button.setAction( event -> {
			final Flags flags = widget.getFlags();
			if( flags.getProjection() == ProjectionType.PERSPECTIVE ) flags.setProjection( ProjectionType.ORTHOGRAPHIC );
			else flags.setProjection( ProjectionType.PERSPECTIVE );
		});
		widget.add( button );
	}

	private static void addAutoloadButton( final NavigationControl widget )
	{
		if( !Feature.ImportAutoload.isEnabled() ) return;

		final Icon    drop  = Icons.load( iconDir.resolve( STRINGS[ 28 ]            ), ICON_SIZE, widget                );
		final ActionButton button = new ActionButton( drop, drop, Color.DARK_GRAY, new Messages( STRINGS[ 1 ] ), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED );
		final Location location = AppEnvironment.getContext().getLocation();
		if( location != null ) {
			final AppSession session = location.getSettings().get( Element3.AutoloadFiles )  ;
			final Flags             flags   = widget.getFlags()                          ;
			if( session != null && session.hasAutoload() ) {
				button.setTooltip( new Messages( STRINGS[ 23 ] ) );
				final Icon empty = Icons.load( iconDir.resolve( STRINGS[ 12 ] ), ICON_SIZE, widget );
				if( flags instanceof WalkView3D ) {
					bindVisibility( button, empty, drop, session::canDraw3D );
					button.setAction( event -> session.setDrawn( DrawProperty.DRAWN_IN_3D, !session.isDrawn( flags ), true ) );
					widget.add( button );
					return;
				}
				if( flags instanceof Workspace ) {
					bindVisibility( button, empty, drop, session::canDrawMap );
					button.setAction( event -> session.setDrawn( DrawProperty.DRAWN_IN_MAP, !session.isDrawn( flags ), true ) );
				}
			}
		}
		widget.add( button );
	}

	private static void addFlyToggle( final NavigationControl widget )
	{
		final Icon empty  = Icons.load( iconDir.resolve( STRINGS[ 60 ] ), ICON_SIZE, widget );
		final Icon shaded = Icons.load( iconDir.resolve( STRINGS[ 34 ] ), ICON_SIZE, widget );
		final ActionButton button = new ActionButton( empty, shaded, Color.DARK_GRAY, new Messages( STRINGS[ 49 ] ), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED );
		button.setAction( event -> DialogRegistry.instance().setFlying( !DialogRegistry.instance().isFlying(), true ) );
		bindVisibility( button, empty, shaded, () -> DialogRegistry.instance().isFlying() );
		widget.add( button );
	}

	private static void addOverlayToggle( final NavigationControl widget )
	{
		final Icon    drop   = Icons.load( iconDir.resolve( STRINGS[ 30 ]            ), ICON_SIZE, widget                 );
		final ActionButton  button = new ActionButton( drop, drop, Color.DARK_GRAY.brighter(), new Messages( STRINGS[ 52 ] ), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED );
		button.setAction( event -> {
			final Flags flags = widget.getFlags(); flags.setCollision( !flags.isCollisionEnabled(), true );
		});
		final Paint   shade  = Icons.load( iconDir.resolve( STRINGS[ 29 ]            ), ICON_SIZE, widget                 );
		bindVisibility( button, drop, shade, widget.getFlags()::isCollisionEnabled );
		widget.add( button );
	}

	private static void addCollisionToggle( final NavigationControl widget )
	{
		final DialogRegistry dialogs = DialogRegistry.instance();
		if( dialogs == null ) {
			Logging.logger.error( STRINGS[ 13 ] );
			return;
		}
		final ActionButton button = new ActionButton( ICON_SIZE, new Messages( STRINGS[ 46 ] ) );
		button.setAction( event -> dialogs.setViewEnabled( !widget.getFlags().isPanelVisible(), ViewMode.VIEW3D ) );
		final Icon ready = Icons.load( iconDir.resolve( STRINGS[ 36 ] ), ICON_SIZE, widget );
		final Icon closed = Icons.load( iconDir.resolve( STRINGS[ 16 ] ), ICON_SIZE, widget );
		bindVisibility( button, closed, ready, widget.getFlags()::isPanelVisible );
		widget.add( button );
	}

	private static void addTerrainButtons( final NavigationControl widget )
	{
		if( !( widget.getFlags() instanceof WalkView3D ) ) {
			Logging.logger.error( STRINGS[ 18 ] );
			return;
		}
		final WalkView3D walkView = (WalkView3D)widget.getFlags();
		final ActionButton button = new ActionButton( ICON_SIZE, new Messages( STRINGS[ 57 ] ) );
		final Icon fly = Icons.load( iconDir.resolve( STRINGS[ 17 ] ), ICON_SIZE, widget );
		final Icon walk = Icons.load( iconDir.resolve( STRINGS[ 47 ] ), ICON_SIZE, widget );
		bindVisibility( button, walk, fly, walkView::isWalking );
		button.setAction( event -> walkView.toggleMode() );
		widget.add( button );
	}

	private static void addMeasureButton( final NavigationControl widget )
	{
		if( !( widget.getFlags() instanceof WalkView3D ) ) {
			Logging.logger.error( STRINGS[ 50 ] );
			return;
		}
		final WalkView3D walkView = (WalkView3D)widget.getFlags();
		final Icon drop = Icons.load( iconDir.resolve( STRINGS[ 33 ] ), ICON_SIZE, widget );
		final ActionButton button  = new ActionButton( drop, drop, Color.DARK_GRAY.brighter(), new Messages( STRINGS[ 45 ] ), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED );
		button.setAction( event -> walkView.snapToFloor() );
		widget.add( button );
	}

	private static void bindVisibility( @NotNull final ActionButton button, @NotNull final Paint empty, @NotNull final Paint shaded, @NotNull final BooleanSupplier condition )
	{
		Icons.applyShow( button, Icons.createBinding( empty , shaded, condition ) );
		Icons.applyHide( button, Icons.createBinding( shaded, empty , condition ) );
	}

	private static void addMoveAroundButton( final NavigationControl widget )
	{
		final NavigationControl subNavigationWidget = withButtons( widget, NavItem.MOVE_AROUND );
		widget.add( (Node) subNavigationWidget );
		final Icon drop  = Icons.load( iconDir.resolve( STRINGS[ 42 ] ), ICON_SIZE, widget );
		final Icon shade = Icons.load( iconDir.resolve( STRINGS[ 41 ] ), ICON_SIZE, widget );
		final ToggleButton button  = new ToggleButton( drop, drop, shade, Color.DARK_GRAY.brighter(), new Messages( STRINGS[ 0 ] ), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED );
		button.setAction( event -> subNavigationWidget.setEnabled( !subNavigationWidget.isEnabled() ) );
		widget.add( (Node) button );
	}

	private static void addMoveLegacyButton( final NavigationControl widget )
	{
		final NavigationControl subNavigationWidget = withButtons( widget, NavItem.MOVE_LEGACY );
		widget.add( (Node) subNavigationWidget );
		final Icon drop  = Icons.load( iconDir.resolve( STRINGS[ 53 ] ), ICON_SIZE, widget );
		final Icon shade = Icons.load( iconDir.resolve( STRINGS[ 35 ] ), ICON_SIZE, widget );
		final ToggleButton button  = new ToggleButton( drop, drop, shade, Color.DARK_GRAY.brighter(), new Messages( STRINGS[ 27 ] ), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED );
		button.setAction( event -> subNavigationWidget.setEnabled( !subNavigationWidget.isEnabled() ) );
		widget.add( (Node) button );
	}

	private static NavigationControl withButtons( final NavigationControl widget, final NavItem moveAround )
	{
		final NavigationControl subNavigationWidget = new NavigationControl( widget );
		subNavigationWidget.setEnabled( false );
		for( final ActionButton button : buildButtons( widget.getFlags(), moveAround ) ) subNavigationWidget.add( button );
		return subNavigationWidget;
	}

	private static List< ActionButton > buildButtons( final Flags flags, final NavItem navItem )
	{
		final List< ActionButton > result = new ArrayList<>();
		switch( navItem )
		{
			case MOVE_AROUND:
				result.add( createDirectionButton( flags, ViewDirection.FRONT   , STRINGS[ 7 ]  ) );
				result.add( createDirectionButton( flags, ViewDirection.RIGHT   , STRINGS[ 61 ] ) );
				result.add( createDirectionButton( flags, ViewDirection.BACK    , STRINGS[ 11 ] ) );
				result.add( createDirectionButton( flags, ViewDirection.LEFT    , STRINGS[ 51 ] ) );
				result.add( createDirectionButton( flags, ViewDirection.UP      , STRINGS[ 59 ] ) );
				result.add( createDirectionButton( flags, ViewDirection.DOWN    , STRINGS[ 44 ] ) );
				result.add( createDirectionButton( flags, ViewDirection.LEFT_45 , STRINGS[ 24 ] ) );
				result.add( createDirectionButton( flags, ViewDirection.RIGHT_45, STRINGS[ 32 ] ) );
				break;
			case MOVE_LEGACY:
				result.add( createMoveButton( flags, MoveDirection.MOVE_RIGHT   , STRINGS[ 37 ] ) );
				result.add( createMoveButton( flags, MoveDirection.MOVE_LEFT    , STRINGS[ 8 ]  ) );
				result.add( createMoveButton( flags, MoveDirection.MOVE_UP      , STRINGS[ 14 ] ) );
				result.add( createMoveButton( flags, MoveDirection.MOVE_DOWN    , STRINGS[ 55 ] ) );
				// falls through: the legacy set also holds the forward/backward pair
			case ZOOM:
				result.add( createMoveButton( flags, MoveDirection.MOVE_FORWARD , STRINGS[ 4 ]  ) );
				result.add( createMoveButton( flags, MoveDirection.MOVE_BACKWARD, STRINGS[ 25 ] ) );
				break;
			default:
				break;
		}
		return result;
	}

	private static ActionButton createDirectionButton( final Flags flags, final ViewDirection direction, final String drop  )
	{
		final Icon icon      = Icons.load( iconDir.resolve( drop ), ICON_SIZE, flags );
		final String message = STRINGS[ 26 ].concat( direction.name() )                ;
		final ActionButton button  = new ActionButton( icon, icon, Color.DARK_GRAY.brighter(), new Messages( message ), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED );
		button.setAction( event -> flags.setViewDirection( direction ) );
		return button;
	}

	private static ActionButton createMoveButton( final Flags flags, final MoveDirection direction, final String drop )
	{
		final Icon icon      = Icons.load( iconDir.resolve( drop ), ICON_SIZE, flags );
		final String message = STRINGS[ 38 ].concat( direction.name() )                ;
		final ActionButton button  = new ActionButton( icon, icon, Color.DARK_GRAY.brighter(), new Messages( message ), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED );
		button.setAction( event -> direction.apply( flags ) );
		return button;
	}

}

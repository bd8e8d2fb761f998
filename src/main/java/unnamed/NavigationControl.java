/*
 * Builds a navigation bar of icon buttons that act on a Flags view. `create` sets vertical
 * centring, then `addButtons` maps each ToolbarAction to a builder. Each builder loads icons from
 * iconDir, wires an action into Flags, DialogRegistry or the autoload session, and adds the button
 * to the widget. Move-around and legacy-move items also add a nested copy of the widget, which
 * starts disabled and is switched by a toggle button. Every label and icon file name comes from
 * STRINGS, which the static initializer fills before any builder runs.
 */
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
	/**
	 * Pixel size passed to every Icons.load call in this class.
	 */
	private static final int        ICON_SIZE                    = 30   ;
	/**
	 * Base directory that every icon file name is resolved against; it is built in the static
	 * initializer from two table entries.
	 */
	private static final Path       iconDir                             ;
	/**
	 * The normal and dimmed fills share one RGB value and differ only in alpha (250 against 150);
	 * the hover fill is a lighter grey at full alpha.
	 */
	private static final Paint      FILL_COLOR                   = new Color( 160 , 160 , 160 , 250 );
	private static final Paint      FILL_COLOR_DIM               = new Color( 160 , 160 , 160 , 150 );
	private static final Paint      FILL_COLOR_HOVER             = new Color( 180 , 180 , 180 , 250 );
	/**
	 * Vertical placement factor read by layoutShape: 0 puts the widget at the top and 1 centres
	 * it. `create` sets it to 1, while copies keep the default 0.
	 */
	private float                   fraction                     = 0    ;
	/**
	 * Table of decoded text; every index used below must stay under its length of 63.
	 */
	private static final String[]   STRINGS                             ;

	// decodes the string table: two blocks of length-prefixed chunks, each block with its own key
	static
	{
		// Holds every chunk from both blocks; producing more than 63 chunks would throw
		// ArrayIndexOutOfBoundsException.
		final String[] table = new String[ 63 ];
		int count = 0;
		String data = "\177\034j \000@iITi8O_,J\006j:\000VtX\000j9S\031j\035i2S\024mC\025a2D\024`XTq?E\024rX\025w#\024_\027w2EZrD\033q\010S\\`H\021+'NS\024\177\034j \000[o\014\000m2\000GhX\021%:AD\020A\033s2\177Rn^\003d%D\032qB\023\017\\\021w$PQbX\035s2\016DoK\016^\021a8\177GiM\020`yPZf\016@\033j<\177RsC\032qyPZf\015A\033s2\177XdJ\000+'NS\010^\021a8\016DoK\016^\021v2Tke^\033uyPZf\015@\033j<\177V`O\037+'NS\020M\001q8L[`H+j1F\032qB\0230b\033%2NBh^\033k:EZu\026Tq?E\024rE\020`wPUoI\030%4AZoC\000%5E\024uC\023b;EP\013A\033s2\177Aq\002\004k0\005E\027j9S\017_\035a2\177WmC\007`3\016DoK\007J\030|yPZf\035{\025i<\000UoHTc;Y\024oI\021awA\024vM\030nwV]d[\"|\021w$PQbX\035s2\000[s\014\004d%AXmI\030%'R[kI\027q>OZ\016Y\032a8\177GiM\020`yPZf\007A\025uyPZf\020C\006q?OSsM\004m>C\032qB\023*\177\034j \000[s\014\034l3E\024uD\021%1IXd_Ti8APdHTd#\000@iITv#AFu\017@\033j<\177XdJ\0001b\016DoK\021A\033s2\177V`O\037r6RP/\\\032b\012`\033j<\000RsC\031%\025\177\034j \000@iITh8VQ!N\001q#OZr\014M\001q8L[`HZu9G\023O\033i;IGhC\032Z$HUeIZu9G\015O\033i;IGhC\032+'NS\012B\025s>GUuE\033k\020@\033j<\177FhK\034qc\025\032qB\023\011J\030j8R\032qB\023\015J\030|\010S\\`H\021+'NS\016A\033s2\177GiM\020`yPZf\015_\035a2\177[qI\032+'NS\016A\033s2\177FhK\034qyPZf\005a\033s2\000\004n\025f<\010Y\032a8\016DoK\016@\033j<\177GiM\020`yPZf\010@\033j<\016DoK\015A\025u\010S\\`H\021+'NS\015@\033j<\177Pn[\032+'NS\021\177\032d'\000@n\014\000m2\000RmC\033w\033\177\034j \000[s\014\034l3E\024uD\021%$IPd\014\004d9EX\010[\025i<\016DoK\016_\027w2EZrD\033qyPZf\013j\030|wOF![\025i<'\177\032d'P]oKTq8\000@iITc;O[s\014\032`2DG!MTr6L_!Z\035` \015@\033j<\177XdJ\000+'NS\020\177\000j'\000Uu\014\007p%FUbI\007\010A\033s2\016DoK\016~\021v2T\024uD\021%!IQv\015A\033s2\177Pn[\032+'NS\007j\033w AFe\013{\025i<\000[s\014\022i.\023m\032k8TUuITdwSZ`\\\007m8T\013@\033j<\177Aq\002\004k0\013J\030|\010ORg\002\004k0\016@\033j<\177FhK\034qyPZf";
		int dataLength = data.length();
		int chunkLength = 26;
		int key = 6;
		boolean lastBlock = false;
		// Starts at -1 so that the increment at the top of the loop lands on 0, where the first
		// chunk begins without a length prefix.
		int position = -1;
		while( true )
		{
			// Steps past the one-character length prefix read at the end of the previous pass; on
			// the first pass it moves from -1 to 0.
			position++;
			final char[] chars = data.substring( position, position + chunkLength ).toCharArray();
			int index = 0;
			do
			{
				final int mask;
				// The mask cycles through seven values by character index within the chunk and is
				// combined with the block key. For example, with key 6 the first character is
				// XORed with 6^42 = 44 and the second with 6^114 = 116.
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
			// Interning makes equal decoded entries share one instance.
			table[ count++ ] = new String( chars ).intern();
			// After a chunk, position points at the character holding the next chunk's length as
			// its char code. For example, the first chunk spans 0..25, so position becomes 26,
			// charAt(26) gives the next length, and the next pass starts at 27.
			position += chunkLength;
			if( position < dataLength )
			{
				chunkLength = data.charAt( position );
				continue;
			}
			// The end of the second block stops decoding; the end of the first block switches to
			// the second.
			if( lastBlock ) break;
			// The second block is a single 9-character chunk under key 84, so it adds exactly one
			// entry after the first block's entries.
			data        = "\014C$`\006H#\020A";
			dataLength  = data.length();
			chunkLength = 9;
			key         = 84;
			lastBlock   = true;
			// Reset to -1 for the same reason as the first block's starting value.
			position    = -1;
		}
		STRINGS = table;
		// Must run after STRINGS is assigned, because it reads entries 15 and 31 of the table.
		iconDir = Paths.get( STRINGS[ 15 ], STRINGS[ 31 ] );
	}

	/**
	 * Gives the base fills; fraction stays 0 unless `create` changes it.
	 */
	NavigationControl( final Flags flags )
	{
		super( flags );
		fillColor  = FILL_COLOR      ;
		hoverColor = FILL_COLOR_HOVER;
		dimColor   = FILL_COLOR_DIM  ;
	}

	/**
	 * Copy used for nested sub-widgets. It takes the original's view, colours and order, but
	 * neither its children nor its fraction, so the copy is laid out at y = 0.
	 */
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
		// Listens for both press and release, the same two event types every button built here is
		// given.
		return EventType.EVT_TYPE_MOUSE_PRESSED.maskOf( EventType.EVT_TYPE_MOUSE_RELEASED );
	}

	@Override
	public int getButtonHeight()
	{
		return super.getButtonHeight();
	}

	private Integer getLeftInset() {
		// Uses the parent node's index as the horizontal offset, with 0 given as the default when
		// there is no parent.
		return Nulls.mapOrDefault( parent, Node::getIndex, 0 );
	}

	@Override
	public RoundRectangle2D layoutShape( final Dimension parentBounds )
	{
		final int height = getButtonHeight();
		final int width  = getButtonWidth();
		final int x      = getLeftInset() + 1;
		// Worked example: fraction 1, parent height 200 and button height 40 give y = 1 * 160 / 2
		// = 80, centring the widget; fraction 0 gives y = 0. The float result is truncated to int.
		final int y      = (int)( fraction * (float)( parentBounds.height - height ) / 2f );
		return new RoundRectangle2D.Double( x, y, width, height, 10.0, 10.0 );
	}

	/**
	 * Creates a navigation bar for the given view holding the buttons of the given items.
	 *
	 * @param flags view the buttons act on
	 * @param navigationItems to include in the widget
	 */
	public static NavigationControl create( @NotNull final Flags flags, final List< ToolbarAction > navigationItems )
	{
		// Fraction is set before any buttons are added. A null item list leaves the widget empty,
		// because addButtons returns early.
		final NavigationControl widget = new NavigationControl( flags );
		widget.fraction = 1f;
		addButtons( widget, navigationItems );
		return widget;
	}

	private static void addButtons( final NavigationControl widget, final List< ToolbarAction > navigationItems )
	{
		// A null widget or null list adds nothing.
		if( widget == null || navigationItems == null ) return;
		// Pairs each constant with a builder by the code below, not by name; for example
		// SCREENSHOT builds the projection buttons. Unlisted constants add nothing, and a
		// duplicate item adds its buttons again.
		for( final ToolbarAction item : navigationItems ) switch( item )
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
			// Added only when AppEnvironment.isExtended() is true; otherwise the item is silently
			// skipped.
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
		// ZOOM yields the forward/backward pair from buildButtons, added straight to this widget
		// instead of a nested one.
		for( final ActionButton button : buildButtons( widget.getFlags(), ToolbarAction.ZOOM ) ) widget.add( button );
	}

	private static void addSectionButtons( @NotNull final NavigationControl widget )
	{
		// Flags are looked up at click time, so the button follows whatever view the widget holds
		// then; a null view makes the click do nothing.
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
			// A null view or a view without a document makes the click do nothing.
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
		// A null widget is replaced by a fresh one built from flags with no preset items. The
		// button goes onto whichever widget is returned, so callers must keep the return value.
		final NavigationControl actual = widget != null ? widget : create( flags, null );
		addButton( actual, message, drop, dropShadow, action );
		return actual;
	}

	private static void addSaveButton( final NavigationControl widget )
	{
		final Icon drop  = Icons.load( iconDir.resolve( STRINGS[ 10 ] ), ICON_SIZE, widget );
		final Icon shade = Icons.load( iconDir.resolve( STRINGS[ 62 ] ), ICON_SIZE, widget );
		final ActionButton button  = new ActionButton( drop, shade, Color.DARK_GRAY, new Messages( STRINGS[ 54 ] ), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED );
		// Calls reset on the view the widget holds at click time.
		button.setAction( event -> widget.getFlags().reset() );
		widget.add( button );
	}

	public static void addButton( final NavigationControl widget, final String message, final String dropFile, final String shadow, final Consumer< UiEvent > action )
	{
		// Both the idle and the pressed icon are resolved against iconDir at ICON_SIZE.
		final Icon    drop   = Icons.load( iconDir.resolve( dropFile   ), ICON_SIZE, widget                 );
		final Icon    shade  = Icons.load( iconDir.resolve( shadow     ), ICON_SIZE, widget                 );
		final ActionButton  button = new ActionButton( drop, shade, Color.DARK_GRAY, new Messages( message ), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED );
		button.setAction( action );
		widget.add( button );
	}

	private static void addSeparator( final Nullable2 widget )
	{
		// The separator is a black Shadow node, not a button, so it has no action.
		final Shadow shade = new Shadow();
		Icons.applyColor( shade, Color.BLACK );
		widget.add( shade );
	}

	private static void addProjectionToggle( final NavigationControl widget )
	{
		final ActionButton button = new ActionButton( ICON_SIZE, new Messages( STRINGS[ 19 ] ) );
		final Icon ortho = Icons.load( iconDir.resolve( STRINGS[ 22 ] ), ICON_SIZE, widget );
		final Icon pers  = Icons.load( iconDir.resolve( STRINGS[ 5 ] ), ICON_SIZE, widget );
		// The icon swap follows the live projection state through the supplier, not a snapshot
		// taken here.
		bindVisibility( button, ortho, pers, () -> widget.getFlags().getProjection() == ProjectionType.PERSPECTIVE );
		button.setAction( event -> {
			final Flags flags = widget.getFlags();
			// Two-way flip: perspective becomes orthographic, and any other projection becomes
			// perspective.
			if( flags.getProjection() == ProjectionType.PERSPECTIVE ) flags.setProjection( ProjectionType.ORTHOGRAPHIC );
			else flags.setProjection( ProjectionType.PERSPECTIVE );
		});
		widget.add( button );
	}

	private static void addAutoloadButton( final NavigationControl widget )
	{
		// With the feature off, no button is added at all.
		if( !Feature.ImportAutoload.isEnabled() ) return;

		final Icon    drop  = Icons.load( iconDir.resolve( STRINGS[ 28 ]            ), ICON_SIZE, widget                );
		// Uses the same icon for both states unless a session binding below replaces the look.
		final ActionButton button = new ActionButton( drop, drop, Color.DARK_GRAY, new Messages( STRINGS[ 1 ] ), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED );
		final Location location = AppEnvironment.getContext().getLocation();
		// With no location, or no session with autoload, the button is still added with its label
		// but has no action.
		if( location != null ) {
			final AppSession session = location.getSettings().get( Element3.AutoloadFiles )  ;
			final Flags             flags   = widget.getFlags()                          ;
			if( session != null && session.hasAutoload() ) {
				button.setTooltip( new Messages( STRINGS[ 23 ] ) );
				final Icon empty = Icons.load( iconDir.resolve( STRINGS[ 12 ] ), ICON_SIZE, widget );
				// 3D walk views bind to canDraw3D and toggle the 3D drawn property. The early
				// return keeps the shared add at the end from adding the button a second time.
				if( flags instanceof WalkView3D ) {
					bindVisibility( button, empty, drop, session::canDraw3D );
					button.setAction( event -> session.setDrawn( DrawProperty.DRAWN_IN_3D, !session.isDrawn( flags ), true ) );
					widget.add( button );
					return;
				}
				// Workspace views bind to canDrawMap and fall through to the shared add; other
				// view types keep the tooltip but get no action.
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
		// Each click inverts the registry's current flying state, and the icon binding reads that
		// same state.
		button.setAction( event -> DialogRegistry.instance().setFlying( !DialogRegistry.instance().isFlying(), true ) );
		bindVisibility( button, empty, shaded, () -> DialogRegistry.instance().isFlying() );
		widget.add( button );
	}

	private static void addOverlayToggle( final NavigationControl widget )
	{
		final Icon    drop   = Icons.load( iconDir.resolve( STRINGS[ 30 ]            ), ICON_SIZE, widget                 );
		final ActionButton  button = new ActionButton( drop, drop, Color.DARK_GRAY.brighter(), new Messages( STRINGS[ 52 ] ), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED );
		button.setAction( event -> {
			// Flips collision on the view held at click time.
			final Flags flags = widget.getFlags(); flags.setCollision( !flags.isCollisionEnabled(), true );
		});
		final Paint   shade  = Icons.load( iconDir.resolve( STRINGS[ 29 ]            ), ICON_SIZE, widget                 );
		// This supplier is bound to the view held now, unlike the action, which looks the view up
		// on each click.
		bindVisibility( button, drop, shade, widget.getFlags()::isCollisionEnabled );
		widget.add( button );
	}

	private static void addCollisionToggle( final NavigationControl widget )
	{
		final DialogRegistry dialogs = DialogRegistry.instance();
		// Without a registry, the error is logged and no button is added.
		if( dialogs == null ) {
			Logging.logger.error( STRINGS[ 13 ] );
			return;
		}
		final ActionButton button = new ActionButton( ICON_SIZE, new Messages( STRINGS[ 46 ] ) );
		// Inverts the current panel visibility, passed with the 3D view mode.
		button.setAction( event -> dialogs.setViewEnabled( !widget.getFlags().isPanelVisible(), ViewMode.VIEW3D ) );
		final Icon ready = Icons.load( iconDir.resolve( STRINGS[ 36 ] ), ICON_SIZE, widget );
		final Icon closed = Icons.load( iconDir.resolve( STRINGS[ 16 ] ), ICON_SIZE, widget );
		// Icons are passed to bindVisibility in closed-then-ready order against the
		// panel-visibility supplier.
		bindVisibility( button, closed, ready, widget.getFlags()::isPanelVisible );
		widget.add( button );
	}

	private static void addTerrainButtons( final NavigationControl widget )
	{
		// Only WalkView3D views get this button; any other view logs an error and adds nothing.
		if( !( widget.getFlags() instanceof WalkView3D ) ) {
			Logging.logger.error( STRINGS[ 18 ] );
			return;
		}
		final WalkView3D walkView = (WalkView3D)widget.getFlags();
		final ActionButton button = new ActionButton( ICON_SIZE, new Messages( STRINGS[ 57 ] ) );
		final Icon fly = Icons.load( iconDir.resolve( STRINGS[ 17 ] ), ICON_SIZE, widget );
		final Icon walk = Icons.load( iconDir.resolve( STRINGS[ 47 ] ), ICON_SIZE, widget );
		// The walk and fly icons follow walkView.isWalking, and each click toggles the mode the
		// icon reports.
		bindVisibility( button, walk, fly, walkView::isWalking );
		button.setAction( event -> walkView.toggleMode() );
		widget.add( button );
	}

	private static void addMeasureButton( final NavigationControl widget )
	{
		// As with the terrain toggle, only WalkView3D views get this button; others log and
		// return.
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
		// The show binding takes the two paints in the given order and the hide binding takes them
		// swapped, so the pair alternates as the condition changes.
		Icons.applyShow( button, Icons.createBinding( empty , shaded, condition ) );
		Icons.applyHide( button, Icons.createBinding( shaded, empty , condition ) );
	}

	private static void addMoveAroundButton( final NavigationControl widget )
	{
		// The nested widget is added before its toggle, so it comes first among the children. It
		// starts disabled, and each click of the toggle flips its enabled state.
		final NavigationControl subNavigationWidget = withButtons( widget, ToolbarAction.MOVE_AROUND );
		widget.add( (Node) subNavigationWidget );
		final Icon drop  = Icons.load( iconDir.resolve( STRINGS[ 42 ] ), ICON_SIZE, widget );
		final Icon shade = Icons.load( iconDir.resolve( STRINGS[ 41 ] ), ICON_SIZE, widget );
		final ToggleButton button  = new ToggleButton( drop, drop, shade, Color.DARK_GRAY.brighter(), new Messages( STRINGS[ 0 ] ), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED );
		button.setAction( event -> subNavigationWidget.setEnabled( !subNavigationWidget.isEnabled() ) );
		widget.add( (Node) button );
	}

	private static void addMoveLegacyButton( final NavigationControl widget )
	{
		// Same layout as the move-around pair, built from the legacy move buttons instead.
		final NavigationControl subNavigationWidget = withButtons( widget, ToolbarAction.MOVE_LEGACY );
		widget.add( (Node) subNavigationWidget );
		final Icon drop  = Icons.load( iconDir.resolve( STRINGS[ 53 ] ), ICON_SIZE, widget );
		final Icon shade = Icons.load( iconDir.resolve( STRINGS[ 35 ] ), ICON_SIZE, widget );
		final ToggleButton button  = new ToggleButton( drop, drop, shade, Color.DARK_GRAY.brighter(), new Messages( STRINGS[ 27 ] ), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED );
		button.setAction( event -> subNavigationWidget.setEnabled( !subNavigationWidget.isEnabled() ) );
		widget.add( (Node) button );
	}

	private static NavigationControl withButtons( final NavigationControl widget, final ToolbarAction moveAround )
	{
		// The copy shares this widget's view and colours but starts at fraction 0.
		final NavigationControl subNavigationWidget = new NavigationControl( widget );
		// Starts disabled until its toggle button enables it.
		subNavigationWidget.setEnabled( false );
		// Every button is wired to the same view as the parent widget.
		for( final ActionButton button : buildButtons( widget.getFlags(), moveAround ) ) subNavigationWidget.add( button );
		return subNavigationWidget;
	}

	private static List< ActionButton > buildButtons( final Flags flags, final ToolbarAction navItem )
	{
		final List< ActionButton > result = new ArrayList<>();
		// Yields eight buttons for MOVE_AROUND, six for MOVE_LEGACY (four plus the ZOOM pair) and
		// two for ZOOM; any other item returns an empty list.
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
		// The icon is loaded with the flags as its last argument, where the other builders pass
		// the widget.
		final Icon icon      = Icons.load( iconDir.resolve( drop ), ICON_SIZE, flags );
		// The label key is a fixed prefix followed by the enum constant's name, for example the
		// prefix plus "FRONT".
		final String message = STRINGS[ 26 ].concat( direction.name() )                ;
		final ActionButton button  = new ActionButton( icon, icon, Color.DARK_GRAY.brighter(), new Messages( message ), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED );
		// The closure captures this view directly, so later changes to the widget's view do not
		// affect the button.
		button.setAction( event -> flags.setViewDirection( direction ) );
		return button;
	}

	private static ActionButton createMoveButton( final Flags flags, final MoveDirection direction, final String drop )
	{
		final Icon icon      = Icons.load( iconDir.resolve( drop ), ICON_SIZE, flags );
		// Label key built the same way as for direction buttons, from a different prefix and the
		// MoveDirection name.
		final String message = STRINGS[ 38 ].concat( direction.name() )                ;
		final ActionButton button  = new ActionButton( icon, icon, Color.DARK_GRAY.brighter(), new Messages( message ), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED );
		// The movement itself is delegated to the enum constant, which acts on the captured view.
		button.setAction( event -> direction.apply( flags ) );
		return button;
	}

}

/*
 * Models a sphere item defined by a center and a half-size `size`, with its radius and scale
 * coming from the inherited transform. Interactive creation runs in two stages through
 * `placePoint`: the first click places the center and the second sets the radius. After that, the
 * center handle (0) and eight cube-corner handles (2 to 9) edit it through `moveHandle`,
 * `onHandleDrag` and `pickHandle`. Area and volume are exposed as read-only options, with volume
 * also writable. When `modeTag` equals `EMPTY_MARKER`, edits rebuild an attached `SurfaceBuilder`
 * child that `onCreated` later promotes to an item of its own. Every textual key and label is read
 * from the `strings` table, which the static initializer fills.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import geom.Coord3f;
import geom.DoublePoint;
import geom.Matrix4;
import geom.Matrix42;
import geom.Rotation;
import geom.Vector3;
import geom.Vector32;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Tuple3d;

/**
 * A sphere shaped item in the scene.
 */
public class SphereItem
    extends ShapeItem
{
    public static final int TYPE_CODE = 3408;
    @Deprecated
    public static final String LABEL_1;
    @Deprecated
    public static final String LABEL_2;
    @Deprecated
    public static final String LABEL_3;
    @Deprecated
    public static final String LABEL_4;
    @Deprecated
    public static final String LABEL_5;
    @Deprecated
    public static final String LABEL_6;

    /**
     * Serves two roles. It is the number of cube faces (near z=-size and far z=+size) whose four
     * corners are drawn as handles, and it is the offset of the first corner handle, after center
     * handle 0 and the unused handle 1.
     */
    private static final int ANCHOR_COUNT = 2;
    /**
     * Assigned from the string table in the static initializer, like the other constants declared
     * without a value.
     */
    private static final String NAME_KEY;
    /**
     * `modeTag` is compared with this value in `moveHandle`, `paintOverlay`, `getPropertyNames`
     * and `onMouseReleased` to switch on the attached-surface behaviour.
     */
    private static final String EMPTY_MARKER;
    
    // ----------------------------------------------------------
    @Override
    public int getTypeCode() { return TYPE_CODE; }


    // ----------------------------------------------------------
    @Override
    public boolean isClosedSurface() { return true; }


    // ----------------------------------------------------------
    @Override
    public Stream<Option> getOptions()
    {
        // Appends every `SphereOption` constant after the superclass options, so callers see the
        // inherited options first.
        return Stream.concat(
            super.getOptions(),
            Stream.of( SphereOption.values() ) );
    }


    // ----------------------------------------------------------
    @Override
    public Map<Option, String> getOptionLabels()
    {
        // Puts labels for area (the shape-level and the sphere-level key) and volume into the map
        // returned by the superclass; any earlier entry for the same key is replaced.
        Map<Option, String> options = super.getOptionLabels();
        options.put(
            ShapeOption.AREA,      Messages.format( strings[60], new Object[0] ) );
        options.put(
            SphereOption.AREA,     Messages.format( strings[61], new Object[0] ) );
        options.put(
            SphereOption.VOLUME,   Messages.format( strings[69], new Object[0] ) );
        return options;
    }


    // ----------------------------------------------------------
    @Override
    public Map<Option, String> getOptionFormats()
    {
        // Registers formats for area and volume on top of the inherited ones, then registers
        // volume once more through `addFormat`.
        Map<Option, String> options = super.getOptionFormats();
        addFormats( options, new Option[]{ ShapeOption.AREA, SphereOption.VOLUME } );
        addFormat( SphereOption.VOLUME, options );
        return options;
    }


    // ----------------------------------------------------------
    @Override
    public int getStage()
    {
        // Reports the creation stage: 0 before the center is placed, 1 after it, 2 once the radius
        // is dragged.
        return stage;
    }


    // attributes
    private String modeTag;
    /**
     * Advanced only by `placePoint`; `moveHandle` rejects any handle index not below it, so a
     * handle can be edited only after its creation stage has passed.
     */
    private int stage = 0;


    //~ Constructors .................................................................................................................

    // ----------------------------------------------------------
    /**
     * Create a new instance.
     */
    public SphereItem()
    {
        super();
    }


    // ----------------------------------------------------------
    /**
     * Create a new instance.
     *
     * @param registry
     *                   the registry of the new item
     * @param frame
     *                   the frame in which the item will be placed
     */
    public SphereItem( DialogRegistry registry, Frame2 frame )
    {
        super( registry, frame );
    }

    /** A sphere placed by the transform of the item it belongs to (a curve item's end). */
    public SphereItem( DialogRegistry registry, geom.Matrix42 transform )
    {
        // Starts without a frame, then takes its placement from the given transform instead.
        super( registry, null );
        // A null transform leaves whatever transform the superclass set up.
        if ( transform != null )
        {
            setTransform( new geom.Matrix42( transform ) );
        }
    }


    //~ Methods ......................................................................................................................

    // ----------------------------------------------------------
    @Override
    public boolean isFlat()
    {
        return false;
    }


    // ----------------------------------------------------------
    @Override
    public boolean isDefined()
    {
        // Requires both the inherited `defined` flag and a non-zero half-size; `updateBounds`
        // replaces a zero size with `Config3.minSize`, so a size of 0 is only seen before bounds
        // are first computed.
        return defined
               && size != 0;
    }


    // ----------------------------------------------------------
    @Override
    public void updateBounds()
    {
        // Re-applies the current transform so that derived transform state is refreshed before the
        // bounds are rebuilt from scratch.
        setTransform( getTransform() );
        localBounds = new Bounds2();
        worldBounds = new Bounds2();

        // A zero size would make the item undefined and the pick radius zero, so it is raised to
        // the configured minimum.
        if ( size == 0f )
        {
            size = (float)Config3.minSize;
        }
        // Provisional pick radius of 10% more than the scaled half-size; it is set even when the
        // item turns out to be undefined.
        pickRadius = 1.1f * getScaleFactor() * size;

        // Undefined items keep empty bounds and skip `boundsChanged`.
        if ( !isDefined() )
        {
            return;
        }

        // Local bounds form the axis-aligned cube of half-size `size` around the local origin,
        // e.g. size 2 gives [-2,2] on every axis.
        localBounds.include(
            -size,
            -size,
            -size );
        localBounds.include(
            size,
            size,
            size );

        // World bounds are a cube around the world center whose half-extent is the world radius
        // (`getRadius(false)`), so any rotation in the transform does not enlarge them.
        Coord3f p = getCenter();
        double  x = p.x;
        double  y = p.y;
        double  z = p.z;

        float r = getRadius( false );
        worldBounds.include(
            x - r,
            y - r,
            z - r );
        worldBounds.include(
            x + r,
            y + r,
            z + r );

        // All three local extents equal 2*size, so min(width, max(depth, height)) is 2*size; with
        // size 1 and scale 1 the pick radius grows from 1.1 to 2.2.
        if ( worldBounds.isSet() )
        {
            pickRadius =
                1.1f * getScaleFactor() * (float)Math.min(
                    localBounds.getWidth(),
                    Math.max(
                        localBounds.getDepth(),
                        localBounds.getHeight() ) );
        }

        boundsChanged();
    }


    // ----------------------------------------------------------
    @Override
    @Deprecated
    public boolean readAttributes( String desc )
    {
        // Unknown keys make the result `false` but do not stop parsing; null or empty input is
        // accepted unchanged and returns `true`.
        boolean result = true;
        if ( desc == null
             || "".equals( desc ) )
        {
            return result;
        }

        // A null bag skips both the refresh and the bounds update, and `true` is returned.
        PropertyBag bag = ResultParser.parse( desc );

        if ( bag != null )
        {
            // Process attributes
            Iterator iterator = bag.entries().iterator();
            while ( iterator.hasNext() )
            {
                Map.Entry e  = (Map.Entry)iterator.next();
                String key   = (String)e.getKey();
                String value = (String)e.getValue();
                // Keys are matched case-insensitively by lowering them before comparison.
                String name  = key.toLowerCase();
                if ( name.equals( strings[30] ) )
                {
                    size = Float.parseFloat( value );
                }
                else if ( name.equals( strings[35] ) )
                {
                    // Expects at least three space-separated numbers; the first is negated and the
                    // second and third are swapped, so "1 2 3" sets the center to (-1, 3, 2).
                    // Fewer tokens throw `ArrayIndexOutOfBoundsException` and a non-number throws
                    // `NumberFormatException`.
                    String[] split = value.split( " " );
                    float x = -Float.parseFloat( split[0].trim() );
                    float y = Float.parseFloat( split[2].trim() );
                    float z = Float.parseFloat( split[1].trim() );
                    setCenter( x, y, z );
                }
                else if ( name.equals( strings[51] ) )
                {
                    modeTag = value;
                }
                else
                {
                    // Any key other than the size, center and mode keys marks the description as
                    // only partly understood.
                    result = false;
                }
            }
            // Runs after all entries are applied, so a size and a center given in any order end up
            // in one consistent bounds update.
            refresh();
            updateBounds();
        }

        return result;
    }


    // ----------------------------------------------------------
    @Override
    public ActionState getOptionState( Option option, Object document )
    {
        ActionState result;

        // `narrow` yields null for options that are not sphere options; those go to the
        // superclass.
        SphereOption opt = option.narrow( SphereOption.class );
        if ( opt == null )
        {
            result = super.getOptionState( option, document );
        }
        else
        {
            switch ( opt )
            {
                // Area and volume are reported read-only even though `setOptionValue` accepts a
                // volume.
                case AREA :
                    result = ActionState.READ_ONLY;
                    break;
                case VOLUME :
                    result = ActionState.READ_ONLY;
                    break;
                default :
                    Log.LOGGER.error( strings[25] + getClass().getSimpleName()
                                  + strings[55]
                                  + option + "" );
                    result = ActionState.READ_ONLY;
                    break;
            }
        }

        return result;
    }


    // ----------------------------------------------------------
    @Override
    public Object getOptionValue( Option option )
    {
        Object result = null;

        // Same narrowing scheme as `getOptionState`; an unrecognised sphere option is logged and
        // yields null.
        SphereOption opt = option.narrow( SphereOption.class );
        if ( opt == null )
        {
            result = super.getOptionValue( option );
        }
        else
        {
            switch ( opt )
            {
                case AREA :
                    // Both values are world-space (`local` false) and are wrapped in `Measure`
                    // objects tagged with the pivot unit.
                    result = new Measure<>(
                        AreaUnit.PIVOT,
                        getAreaValue( false ) );
                    break;

                case VOLUME :
                    result = new Measure<>(
                        VolumeUnit.PIVOT,
                        getVolumeValue( false ) );
                    break;

                default :
                    Log.LOGGER.error( strings[58] + getClass().getSimpleName()
                                  + strings[23] + option + "" );
                    break;
            }
        }

        return result;
    }


    // ----------------------------------------------------------
    @Override
    public boolean setOptionValue( Option option, Object value, boolean silent )
    {
        boolean result = false;
        // Non-sphere options are handled by the superclass, and its result is returned unchanged.
        SphereOption opt = option.narrow( SphereOption.class );

        if ( opt == null )
        {
            result = super.setOptionValue( option, value, silent );
        }
        else
        {
            // The previous value is captured before any change so the change notification can
            // carry it.
            Object oldValue = getOptionValue( option );
            switch ( opt )
            {
                // Area cannot be set: it falls through with `false` and no notification.
                case AREA :
                    break;

                case VOLUME :
                    // Only a `Measure` of the volume quantity is accepted; anything else leaves
                    // the sphere unchanged and returns `false`.
                    if ( value instanceof Measure )
                    {
                        Measure<?> m = (Measure<?>)value;
                        // The constant is 4π/3, so r = cbrt(V / (4π/3)); a volume of 4.18879 m³
                        // gives a radius of 1, and 33.51 m³ gives 2. `setRadius` then applies its
                        // own sign and minimum rules.
                        if ( m.isQuantity( Quantity.VOLUME ) )
                        {
                            // radius of the sphere with this volume (4/3 * PI * r^3)
                            setRadius(
                                Math.pow(
                                    m.valueIn( VolumeUnit.METRE3 ).doubleValue() / 4.1887902047863905,
                                    1.0 / 3.0 ),
                                silent );
                            // The notification is sent only after the radius has actually been
                            // set.
                            result = true;
                            notifyOptionChanged( option, oldValue, true, silent, silent );
                        }
                    }
                    break;

                default :
                    Log.LOGGER.error( strings[58] + getClass().getSimpleName()
                                  + strings[22] + option + "" );
                    break;
            }
        }

        return result;
    }


    // ----------------------------------------------------------
    @Override
    public void setRadius( double newRadius, boolean silent )
    {
        // Negative input is mirrored, so -0.3 becomes 0.3.
        if ( newRadius < 0 )
        {
            newRadius = -newRadius;
        }
        // Radii below half the configured minimum size are clamped up; with a minimum size of 1,
        // 0.3 becomes 0.5.
        if ( newRadius < Config3.minSize / 2.0 )
        {
            newRadius = Config3.minSize / 2.0;
        }

        // The area and volume are captured before the superclass changes the radius, so the two
        // `optionChanged` calls report the old values.
        Measure<?> m_a = new Measure<>( AreaUnit.METRE2, getAreaValue( false ) );
        Measure<?> m_v = new Measure<>(
            VolumeUnit.METRE3,
            getVolumeValue( false ) );
        // The superclass stores the radius; area and volume are derived from it, so they are
        // announced afterwards.
        super.setRadius( newRadius, silent );
        optionChanged( SphereOption.AREA, m_a );
        optionChanged( SphereOption.VOLUME, m_v );
    }


    // ----------------------------------------------------------
    /**
     * The area of the surface.
     *
     * @param local whether the area is divided by the squared scale factor
     * @return the area
     */
    public double getAreaValue( boolean local )
    {
        // Undefined spheres report 0 here, unlike `computeArea`, which returns -1.
        if ( !isDefined() )
        {
            return 0;
        }
        // World area comes from the world radius; the local variant divides by scale², e.g. radius
        // 2 gives 16π ≈ 50.27, and with scale 2 the local area is 4π ≈ 12.57.
        double r = computeArea();
        if ( local )
        {
            r /= getScaleFactor() * getScaleFactor();
        }
        return r;
    }


    // ----------------------------------------------------------
    public double computeArea()
    {
        // Returns -1 as an "undefined" marker; `getAreaValue` guards against this before calling.
        if ( !isDefined() )
        {
            return -1;
        }
        // Uses the world radius, so the result already includes the scale factor.
        double r = getRadius( false );
        return 4 * Math.PI * r * r;
    }


    // ----------------------------------------------------------
    public double getVolumeValue( boolean local )
    {
        // Returns 0 for undefined spheres, so the -1 from `computeVolume` is never divided.
        if ( !isDefined() )
        {
            return 0;
        }
        // The local variant divides by scale³; radius 2 gives 32π/3 ≈ 33.51, and at scale 2 the
        // local volume is 4π/3 ≈ 4.19.
        return computeVolume() / ( local ? getScaleFactor() * getScaleFactor() * getScaleFactor() : 1 );
    }


    // ----------------------------------------------------------
    @Override
    public double computeVolume()
    {
        // Returns -1 as an "undefined" marker, like `computeArea`.
        if ( !isDefined() )
        {
            return -1;
        }
        double r = getRadius( false );
        return 4 * Math.PI * r * r * r / 3;
    }


    // ----------------------------------------------------------
    /**
     * @param centerPoint the new center position
     * @return <code>false</code> if centerPoint is <code>null</code>
     */
    public boolean placeAt( Vector32 centerPoint )
    {
        // Rejects a null point without moving the item or sending a notification.
        if ( centerPoint == null )
        {
            return false;
        }
        else
        {
            // The old center is captured first so the CENTER notification carries the previous
            // position.
            Coord3f old = getCenter();
            moveCenterTo( centerPoint );
            optionChanged( GeometryOption.CENTER, old );
            return true;
        }
    }


    // ----------------------------------------------------------
    @Override
    public void placePoint(
        TransformHandle handle,
        Constraint constraint,
        Vector32 screenPoint,
        Vector3 planeNormal,
        Document2 document,
        boolean shift )
    {
        // The screen point is converted into the item's frame before it is used as the center.
        Vector32 p =
            Location.toFrame( screenPoint, getFrame() );
        Log.LOGGER.debug( strings[5] );
        // Stage 0 places the center and advances to stage 1; stage 1 sets the radius and advances
        // to stage 2; at stage 2 or later only the debug line is logged.
        if ( stage == 0 )
        {
            // Stage 0 : place the center
            placeAt( p );
            stage++;
            return;
        }

        // This branch is reached only on a later call, because the stage-0 branch returns.
        if ( stage == 1 )
        {
            // Stage 1 : "drag" of the radius
            DoublePoint pos = constraint.project( screenPoint );
            // The projected position is truncated to whole pixels before the radius drag.
            dragRadius( constraint, (int)pos.x, (int)pos.y );
            stage++;
            refresh();
        }
    }


    // ----------------------------------------------------------
    @Override
    public void moveHandle(
        TransformHandle handle,
        Constraint constraint,
        Vector32 screenPoint,
        int handleIndex,
        Document2 document,
        boolean shift )
    {
        // Handles are editable only once their creation stage has passed: at stage 1 only handle 0
        // (center) qualifies, and at stage 2 handles 0 and 1. Corner handles (2 and up) always
        // reach this return while the stage is at most 2.
        if ( handleIndex == -1 || handleIndex >= getStage() )
        {
            return;
        }
        // Computed before the index checks, but used only when handle 0 moves the center.
        Vector32 p =
            Location.toFrame( screenPoint, getFrame() );
        boolean changed = false;
        // update center point
        if ( handleIndex == 0 )
        {
            // Handle 0 moves the center to the converted point.
            placeAt( p );
            changed = true;
        }

        // update radius
        if ( handleIndex == 1 )
        {
            // Handle 1 re-derives the radius from the pick ray, as in creation stage 1.
            DoublePoint pos = constraint.project( screenPoint );
            dragRadius( constraint, (int)pos.x, (int)pos.y );
            changed = true;
        }

        // A refresh, and in surface mode a rebuild of the surface, happen only when one of the two
        // handles changed something.
        if ( changed )
        {
            refresh();

            // In this mode the attached surface follows the item.
            if ( EMPTY_MARKER.equals( modeTag )
                 && isDefined() )
            {
                rebuildSurface();
            }
        }
    }


    // ----------------------------------------------------------
    private void rebuildSurface()
    {
        // Fractional padding used both when computing the group bounds and when expanding them
        // afterwards.
        double padding = 0.05;
        DataFiles slabs = getFrame().getDataFiles();
        // Nothing is rebuilt without a data-file set that has an active file, or while the sphere
        // is undefined.
        if ( slabs == null || slabs.getActiveFile() == null
             || !isDefined() )
        {
            return;
        }
        // Bounds are computed around this item's center and stored as a child even when they turn
        // out to be unusable.
        Bounds2 area = Group2.computeBounds(
            padding,
            this,
            new Vector32( getCenter() ) );
        putChild( strings[56], area, false );
        // Unusable bounds stop the rebuild before any constraint or builder is created.
        if ( !Bounds2.isUsable( area ) )
        {
            return;
        }
        // The bounds are expanded by the padding a second time after being stored, so the surface
        // is built on the enlarged box.
        area.expand( padding, padding, padding );
        Constraints bottom = null;
        // Reuses the existing `Constraints` child when there is one; otherwise a new one is
        // created and stored, so repeated rebuilds share one frame.
        if ( getChild( strings[50] ) instanceof Constraints )
        {
            bottom =
                (Constraints)getChild( strings[50] );
        }
        else
        {
            bottom = new Constraints();
            putChild( strings[50], bottom, false );
        }
        // The frame sits at the midpoint of the bounds with no rotation, so the extents below can
        // be symmetric.
        bottom.setOrigin( (Tuple3d)area.getMidpoint() );
        bottom.setRotation( (Rotation)VectorMath.identityRotation(), false );
        // Half-extents: depth maps to x, width to y and height to z; e.g. a depth of 4 gives minX
        // = 2.
        double minX = 0.5 * area.getDepth();
        double minY = 0.5 * area.getWidth();
        double minZ = 0.5 * area.getHeight();

        // An existing builder child is reused; only a new builder is created and initialized here.
        SurfaceBuilder builder = null;
        if ( getChild( strings[34] ) instanceof SurfaceBuilder )
        {
            builder =
                (SurfaceBuilder)getChild( strings[34] );
        }
        else
        {
            // Half-extents are passed in y, z, x order, matching the order of the `setExtent`
            // arguments below.
            builder =
                SurfaceBuilder.create(
                    bottom,
                    getFrame(),
                    minY,
                    minZ,
                    minX,
                    "",
                    getMaterial(),
                    false,
                    false,
                    getRenderMode(),
                    getRenderOptions(),
                    getRenderFlags() );
            builder.initialize();
            putChild( strings[34], builder, false );
        }
        // The extent is symmetric about the frame origin, from minus to plus each half-extent in
        // the same y, z, x order.
        builder.setExtent(
            bottom,
            -minY,
            -minZ,
            -minX,
            minY,
            minZ,
            minX );
        // Called on every rebuild so a reused builder picks up the new extent.
        builder.refresh();
    }


    // ----------------------------------------------------------
    @Override
    public void read( Object source, Context2 context )
    {
    // not used
    }


    // ----------------------------------------------------------
    @Override
    public Coord3f getHandlePoint( int handleIndex, boolean local )
    {
        // Undefined spheres have no handle positions.
        if ( !isDefined() )
        {
            return null;
        }

        // The center is the local origin or the world center.
        if ( handleIndex == 0 )
        {
            return local
                   ? new Coord3f()
                   : getCenter();
        }

        // Handle 1 (radius) has no fixed point.
        if ( handleIndex == 1 )
        {
            return null;
        }
        else
        {
            // Handles 2 to 9 map to cube corners 0 to 7; e.g. handle 9 gives corner 7 at (-s, s,
            // s). Other indices fall through to the origin in `getCornerPoint`.
            return getCornerPoint( handleIndex - ANCHOR_COUNT, local );
        }
    }


    // ----------------------------------------------------------
    private Coord3f getCornerPoint( int i, boolean local )
    {
        // Corners 0 to 3 lie on the z=-size face and 4 to 7 on the z=+size face, each face listed
        // counter-clockwise from (-s,-s); any other index keeps the origin.
        Matrix42 tmat = getWorldTransform();
        float s = size;
        Coord3f p = new Coord3f();
        if ( i == 0 ) p.set( -s, -s, -s );
        if ( i == 1 ) p.set( s, -s, -s );
        if ( i == 2 ) p.set( s, s, -s );
        if ( i == 3 ) p.set( -s, s, -s );
        if ( i == 4 ) p.set( -s, -s, s );
        if ( i == 5 ) p.set( s, -s, s );
        if ( i == 6 ) p.set( s, s, s );
        if ( i == 7 ) p.set( -s, s, s );
        // World coordinates are produced only when a world transform exists; otherwise the local
        // point is returned.
        if ( !local && tmat != null )
        {
            tmat.transform( p );
        }
        return p;
    }


    // ----------------------------------------------------------
    private List<Coord3f> getFacePoints( int i, boolean local )
    {
        // Builds the four corners of one cube face in the same order as `getCornerPoint`, so the
        // position of a corner in this list plus 4*face equals its corner index.
        Matrix42 tmat = getWorldTransform();

        float           s   = size;
        // Face 0 lies at z=-size and any other index at z=+size.
        float           f   = i == 0
                              ? -1
                              : 1;
        Coord3f         off = new Coord3f();
        List<Coord3f> ret = new ArrayList<>();

        // build the face

        // lower-left corner
        Coord3f tmp = new Coord3f(-s, -s, f * s );
        // Each corner is transformed only for world output and only when a world transform exists.
        if (!local) {
                if (tmat != null) {
                    tmat.transform( tmp );
                }
            }
        ret.add( tmp );

        // bottom-right corner
        tmp = new Coord3f( s, -s, f * s );
        if (!local) {
                if (tmat != null) {
                    tmat.transform( tmp );
                }
            }
        ret.add( tmp );

        // upper-right corner
        tmp = new Coord3f( s, s, f * s );
        if (!local) {
                if (tmat != null) {
                    tmat.transform( tmp );
                }
            }
        ret.add( tmp );

        // upper-left corner
        tmp = new Coord3f( -s, s, f * s );
        if (!local) {
                if (tmat != null) {
                    tmat.transform( tmp );
                }
            }
        ret.add( tmp );

        return ret;
    }


    // ----------------------------------------------------------
    @Override
    public float getScale()
    {
        // The scale reported is the local (unscaled) radius, which `buildGeometry` uses as the
        // diagonal scale.
        return getRadius( true );
    }


    // ----------------------------------------------------------
    @Override
    public Object getPropertyNames()
    {
        // The category is added unless the sphere is in surface mode and already holds a surface
        // builder; in that case the list stays empty.
        List names = new ArrayList<>();
        if ( !EMPTY_MARKER.equals( modeTag )
             || !( getChild( strings[34] ) instanceof SurfaceBuilder ) )
        {
            names = Category.append(
                names,
                Category.lookup(
                    strings[59] ) );
        }
        return names;
    }


    // ----------------------------------------------------------
    /**
     * Create the geometry to be displayed in the 3D scene.
     *
     * @param constraint The view; without one no node is built.
     * @return Java 3D scene node containing the mesh.
     */
    @Override
    public BranchGroup createSceneNode( Constraint constraint )
    {
        // No view, or no surface-builder child, means no scene node; the sphere itself produces no
        // mesh here.
        if ( constraint == null
             || !( getChild( strings[11] ) instanceof SurfaceBuilder ) )
        {
            return null;
        }

        // The surface attached to this item
        SurfaceBuilder b = (SurfaceBuilder)getChild( strings[34] );

        // The surface transform
        Matrix42 btf  = b.getLocalTransform();

        // Inverse of this item's local transform
        Matrix42 tf = GeometryUtil.invert( getLocalTransform() );

        // The inverse of this item's local transform is multiplied with the builder's local
        // transform, so the surface is placed relative to this item's own node.
        Matrix42 rtf  =
            GeometryUtil.multiply( new Matrix42[]{ tf, btf } );

        // Root group holding one transform group; both the transform group and the shape carry
        // this item as user data for picking.
        BranchGroup  objRoot   = new BranchGroup();
        TransformGroup builder = SceneNodes2.createTransformGroup(
            rtf,
            false );
        builder.setUserData( this );
        objRoot.addChild( builder );

        // The transform group is returned even when the builder has no geometry yet, just without
        // a shape.
        Object ob = b.getGeometry();

        if ( ob != null )
        {
            Shape3D shape = new Shape3D();
            Category.assignGeometry( shape, ob );
            // Two capabilities are enabled on the shape before it is added to the scene.
            shape.setCapability( 13 );
            shape.setCapability( 15 );
            shape.setUserData( this );
            // Pickability, ghosting and highlight follow the item's current state when the node is
            // built.
            shape.setPickable( isPickable() );

            boolean isGhosted  = isGhosted();
            boolean selected   = isHighlighted();
            shape.setAppearance(
                Constraint.createAppearance(
                    getAppearanceKind(),
                    isGhosted,
                    selected,
                    getMaterial(),
                    getShading( constraint != null
                                      ? constraint.getContext()
                                      : null ),
                    null,
                    getColor(),
                    constraint,
                    true ) );

            // Add the shape to the transform group
            builder.addChild( shape );
        }

        return objRoot;
    }


    // ----------------------------------------------------------
    /**
     * Paints icons (indicators) over the item, e.g. for showing selection or
     * anchor points
     *
     * @param constraint The view.
     * @param g the graphics context
     */
    @Override
    public void paintOverlay(
        Constraint constraint,
        Graphics2D g )
    {
        // Registry used only for the unit format of the location label.
        AppRegistry reg          = AppRegistry.getInstance();
        // Selection state comes from the view's context.
        boolean               selected     =
            isSelectedIn(
                constraint.getContext(),
                false,
                true );
        // Colors for selected and unselected markers are resolved through the view, starting from
        // the item's own color.
        Color selectedColor = Constraint.resolveColor(
            SelectionState.SELECTED_VERTEX,
            "",
            getColor(),
            null,
            constraint
        );
        Color candidateColor   = Color.DARK_GRAY;
        Color backgroundColor  = Constraint.resolveColor(
            SelectionState.UNSELECTED,
            "",
            getColor(),
            null,
            constraint
        );

        // draw anchor points -- but only if no transform handle is hit
        TransformHandle nullHandle = TransformHandle.current();
        Frame2 df            = getFrame();
        // Anchors, center marker and label are drawn only for visible, defined spheres that are
        // not in surface mode.
        if ( isVisible()
             && isDefined()
             && !EMPTY_MARKER.equals( modeTag ) )
        {
            Color bcol = candidateColor;
            Color ecol = Color.WHITE;
            if ( selected )
            {
                ecol = getColor();
                bcol = selectedColor;
            }
            // Corner markers are skipped while a transform handle is selected.
            if ( !nullHandle.selected )
            {
                // Two faces of four corners: corner o+j is drawn as handle 2+o+j, matching the
                // numbering of `pickHandle` and `getHandlePoint`.
                for ( int i = 0; i < ANCHOR_COUNT; ++i )
                {
                    int o = 4 * i;
                    for ( int j = 0; j < 4; ++j )
                    {
                        Coord3f p = getCornerPoint(
                            o + j,
                            false );
                        Vector32 loc = Location.fromFrame(
                            p,
                            df );
                        // The active corner handle is drawn with a larger marker (12 instead of
                        // 6).
                        if ( 2 + j + o == getActiveHandle() )
                        {
                            IconFactory.drawMarker(
                                loc,
                                12,
                                constraint,
                                g,
                                ecol,
                                bcol,
                                true,
                                true,
                                AppearanceStyles.HOVERED_COMPOSITE );
                        }
                        else
                        {
                            IconFactory.drawMarker(
                                loc,
                                6,
                                constraint,
                                g,
                                ecol,
                                bcol,
                                true,
                                true,
                                AppearanceStyles.SELECTED_COMPOSITE );
                        }
                    }
                }
            }
            // The center is always marked with a small marker in the candidate and background
            // colors.
            Vector32 loc = Location.fromFrame(
                getCenter(),
                df );
            IconFactory.drawMarker(
                loc,
                3,
                constraint,
                g,
                candidateColor,
                backgroundColor,
                true,
                true,
                AppearanceStyles.SELECTED_COMPOSITE );

            // Only while a corner handle (index 2 or more) is active, a label shows the center
            // location and the diameter, twice the world radius.
            if ( getActiveHandle() > 1 )
            {
                // paint location and diameter
                String another = IconFactory.locationText(
                    loc,
                    null,
                    reg.getUnitFormat() );
                String label = strings[27] + another + strings[48];

                IconFactory.drawLabel(
                    loc,
                    label + strings[31]
                        + TextUtil.formatNumber( (double)( 2.0F * getRadius( false ) ), 3, 0 ),
                    true,
                    true,
                    null,
                    null,
                    0,
                    0,
                    5,
                    null,
                    constraint,
                    g,
                    true );
            }
        }

        // paint position
        if ( Attachment.showPositions )
        {
            // Positions are painted only when the global flag is on; the geometry info is painted
            // in every case.
            paintPosition(
                constraint,
                g );
        }

        // paint geometry information (for measurement tool)
        paintGeometryInfo(
            constraint,
            g );
    }


    // ----------------------------------------------------------
    @Override
    public void readLines( List<String> lines, Context2 context )
    {
        // Resets to identity so the center read below is applied to a clean transform rather than
        // combined with an earlier one.
        setTransform( GeometryUtil.identity() );

        // Set by one key and used by the center key, so that key must come before the center line
        // to take effect.
        boolean old = false;
        for ( String line : lines )
        {
            // Split the line in two values: key and value
            String[] parts = line.split( strings[32] );

            // A line without the delimiter, or with more than one, keeps an empty value.
            String key = parts[0];
            String value = "";
            // With more than two parts the value stays empty, and the size key would then fail to
            // parse.
            if ( parts.length == 2 )
            {
                value = parts[1];
            }

            // Size lines must hold a float; otherwise `NumberFormatException` is thrown.
            if ( key.equals( strings[54] ) )
            {
                size = Float.parseFloat( value.trim() );
            }
            else if ( key.equals( strings[21] ) )
            {
                // A blank value switches the next center reads to no context; a non-blank value
                // switches back.
                old = "".equals( value.trim() );
            }
            else if ( key.equals( strings[29] ) )
            {
                // The center is read with no context in the old form, otherwise with the context
                // resolved from `archiveKey`.
                Vector32 sp = Archive.readPoint(
                    value,
                    ( old ? null : context.resolve( archiveKey ) ) );
                moveCenterTo( sp );
            }
        }
        // Bounds are recomputed before the item is marked defined.
        updateBounds();

        setDefined( true );
    }


    // ----------------------------------------------------------
    @Override
    public List<String> describeProperties()
    {
        // The record, radius and center lines are produced in a fixed order; a missing center is
        // written as the origin.
        List<String> properties = new ArrayList<>();
        properties.add( strings[66] );
        properties.add( strings[46] + getRadius( false ) );

        Coord3f center = getCenter();
        if ( center == null )
        {
            center = new Coord3f();
        }
        properties.add( strings[15] + Archive.writePoint(
            center ) );

        return properties;
    }


    // ----------------------------------------------------------
    @Override
    public void onCreated()
    {
        // After normal creation, a surface-builder child, if present, is detached and turned into
        // an item of its own that replaces this sphere.
        super.onCreated();
        // Without such a child the sphere stays as created.
        if ( getChild(
            strings[34] ) instanceof SurfaceBuilder )
        {
            SurfaceBuilder b =
                (SurfaceBuilder)getChild( strings[34] );

            // Related children are removed without notification before the builder is set up under
            // its role.
            removeChild( strings[63], false );

            removeChild( strings[18], false );
            removeChild( strings[34], false );

            // Gives the builder creation metadata, the active layer, this item's material, style,
            // description, title and group, so it takes this sphere's place.
            b.setCreated( new Date() );
            b.setTitle( b.getDefaultTitle(), false );
            b.setRole( strings[34], false );

            // With no registry the layer, the creation notice and the discard of this sphere are
            // all skipped.
            DialogRegistry dialogRegistry = getRegistry();
            if ( dialogRegistry != null )
            {
                b.setLayer(
                    dialogRegistry
                        .getActiveLayer() );
            }

            b.setMaterial( getMaterial(), false );

            if ( getFrame() != null
                 && getDocument() != null )
            {
                b.applyStyle(
                    getDocument()
                        .getStyle( true ),
                    null,
                    getRenderMode(),
                    getRenderOptions(),
                    getRenderFlags(),
                    false );
            }
            b.setDescription( getDescription() );
            b.setTitle(
                getTitle(),
                false );
            if ( getGroup() != null )
            {
                b.setGroup(
                    getGroup(),
                    true,
                    false );
            }

            // Falls back to the document's default session; `getDocument()` must then be non-null.
            AppSession bep = getSession();
            if ( bep == null )
            {
                bep = getDocument().getDefaultSession();
            }

            // The builder is initialized and refreshed before the ITEM_ADDED event so listeners
            // see a built surface.
            b.initialize();
            b.refresh();

            // The event goes to the session's model with the builder as payload, and the builder
            // is then registered with the application registry.
            bep.getModel().getEvents().fire(
                ChangeType.ITEM_ADDED,
                bep.getModel(),
                false,
                b );

            AppRegistry.getInstance().addItem( b );
            if ( dialogRegistry != null )
            {
                dialogRegistry.notifyItem(
                    EventKind.CREATE_ITEM,
                    b );
            }
            if ( dialogRegistry != null )
            {
                // The sphere is discarded after its surface has been registered.
                dialogRegistry.discard( this );
            }
        }
    }


    // ----------------------------------------------------------
    @Override
    public boolean isEditable()
    {
        // Only a defined sphere whose mode tag matches this one entry is read-only.
        if ( strings[57].equals( modeTag )
             && isDefined() )
        {
            return false;
        }
        return true;
    }


    // ----------------------------------------------------------
    @Override
    public boolean onMouseReleased(
        String command,
        TransformHandle handle,
        Constraint constraint,
        DragEvent event,
        int x,
        int y,
        Vector32 point,
        boolean shift,
        Document2 document )
    {
        boolean handled = false;
        // Only a double click is consumed; in surface mode it also rebuilds the attached surface.
        if ( clickCount == 2 )
        {
            handled = true;
            if ( EMPTY_MARKER.equals( modeTag )
                 && isDefined() )
            {
                rebuildSurface();
            }
        }
        return handled;
    }


    // ----------------------------------------------------------
    @Override
    public boolean onCreateDrag(
        TransformHandle handle,
        Constraint constraint,
        DragEvent event,
        int x,
        int y,
        Vector32 point,
        boolean shift,
        Document2 document )
    {
        // The direction is taken from the press position; the second call's result is not kept.
        Vector3 direction = constraint.toDirection( event.pressX, event.pressY, (Location)null );
        constraint.toDirection( x, y, (Location)null );
        // Creation drags go through the stage machine and then refresh bounds.
        placePoint( handle, constraint, point, direction, document, false );
        updateBounds();
        return true;
    }


    // ----------------------------------------------------------
    @Override
    public boolean onCreateClick(
        TransformHandle handle,
        Constraint constraint,
        DragEvent event,
        int x,
        int y,
        Vector32 point,
        boolean shift,
        Document2 document )
    {
        // Re-edits the handle of the stage just completed: stage 1 gives handle 0 (center), stage
        // 2 gives handle 1 (radius), and stage 0 gives -1, which `moveHandle` ignores.
        moveHandle( handle, constraint, point, getStage() - 1, document, false );
        updateBounds();
        return true;
    }


    // ----------------------------------------------------------
    @Override
    public boolean onHandleDrag(
        TransformHandle handle,
        Constraint constraint,
        DragEvent event,
        int x,
        int y,
        Vector32 point,
        boolean shift,
        Document2 document )
    {
        // No active handle means nothing to drag.
        if ( getActiveHandle() == -1 )
        {
            return false;
        }
        // The radius handle is not dragged here.
        if ( getActiveHandle() == 1 )
        {
            return false;
        }
        // The center handle moves the center straight to the point in frame coordinates and
        // updates bounds.
        if ( getActiveHandle() == 0 && point != null )
        {
            moveCenterTo( Location.toFrame( point, getFrame() ) );
            updateBounds();
            return true;
        }
        // Corner handles 2 to 9 drag corners 0 to 7.
        return dragCorner(
            handle,
            constraint,
            event,
            x,
            y,
            getActiveHandle() >= 2 ? getActiveHandle() - 2 : 0 );
    }


    // ----------------------------------------------------------
    private boolean dragCorner(
        TransformHandle handle,
        Constraint constraint,
        DragEvent event,
        int x,
        int y,
        int cornerIndex )
    {
        // Dragging needs a handle with a state bag; otherwise nothing changes.
        PropertyBag state = handle != null ? handle.getState() : null;
        if ( state == null )
        {
            return false;
        }
        Frame2 frame = getFrame();
        // When no start point is found, the corner's current world position and the local radius
        // are used as the start.
        Vector32 start = (Vector32)state.get( strings[52] );
        float startRadius = state.getFloat( strings[19], 0.0F );
        if ( start == null )
        {
            start = new Vector32( getCornerPoint( cornerIndex, false ) );
            state.put( strings[53], start );
            startRadius = getRadius( true );
            state.put( strings[42], Float.valueOf( startRadius ) );
        }
        // The new radius is the start radius times a ratio computed from the press and current
        // screen points relative to the start corner and the center.
        double ratio = ResultParser.dragRatio(
            event.pressX,
            event.pressY,
            x,
            y,
            constraint,
            start,
            new Vector32( getCenter() ),
            frame );
        boolean changed = false;
        // A non-positive ratio leaves the radius untouched and reports no change.
        if ( ratio > 0.0 )
        {
            setRadius( ratio * startRadius, false );
            changed = true;
            notifyOptionChanged( ShapeOption.RADIUS, Float.valueOf( startRadius ), true, false, false );
        }
        return changed;
    }


    // ----------------------------------------------------------
    private boolean dragRadius( Constraint constraint, int x, int y )
    {
        // Builds a pick ray through the screen point in this item's frame.
        Frame2 frame = getFrame();
        Vector32 rayStart = new Vector32();
        Vector32 rayEnd = new Vector32();
        Vector3 rayDirection = new Vector3();
        Vector3 rayNormal = new Vector3();
        constraint.getCamera( frame ).computePickRay(
            x,
            y,
            0,
            0,
            frame,
            rayStart,
            rayEnd,
            rayDirection,
            rayNormal );
        // Only the view direction is kept; the position and up vectors are filled but not used.
        Vector3 viewDirection = new Vector3();
        Vector3 viewUp = new Vector3();
        constraint.getViewVectors( viewDirection, new Vector32(), viewUp, frame );
        Vector32 center = new Vector32( getCenter() );
        // The radius becomes the distance from the center to the point returned for the line
        // through the center along the view direction and the pick ray.
        Vector32 hit = VectorMath.closestPoint( center, viewDirection, rayStart, rayDirection );
        boolean changed = false;
        // When no point is found, the radius and its notification are left alone.
        if ( hit != null )
        {
            double oldRadius = getRadius( true );
            setRadius( VectorMath.distanceBetween( center, hit ), false );
            changed = true;
            notifyOptionChanged( ShapeOption.RADIUS, Double.valueOf( oldRadius ), true, false, false );
        }
        return changed;
    }


    // ----------------------------------------------------------
    @Override
    public Hit intersectRay(
        Vector32 start,
        Vector3 direction )
    {
        // Undefined spheres are never hit.
        if ( !isDefined() )
        {
            return null;
        }
        // The ray is tested against the world center and world radius.
        Hit hit =
            SphereSplitter.rayHit(
                start,
                direction,
                getWorldCenter(),
                getRadius( false ) );
        if ( hit == null )
        {
            return null;
        }
        // The hit carries the item's RGB color, or 0 when it has none.
        hit.setColor( getColor() != null
                                     ? getColor().getRGB()
                                     : 0 );
        return hit;
    }


    // ----------------------------------------------------------
    @Override
    public boolean intersects( Bounds2 area )
    {
        // Undefined spheres intersect nothing.
        if ( !isDefined() )
        {
            return false;
        }

        Coord3f p = getCenter();
        // The box test uses the center from `getCenter()` with the world radius.
        return SphereSplitter.intersectsBox(
            area,
            p.doubleX(),
            p.doubleY(),
            p.doubleZ(),
            getRadius( false ) );
    }


    // ----------------------------------------------------------
    @Override
    public String getLabelKey()
    {
        // The label key depends only on whether the child stored under `strings[1]` exists.
        if ( getChild( strings[1] ) != null )
        {
            return strings[65];
        }
        else
        {
            return strings[43];
        }
    }


    // ----------------------------------------------------------
    @Override
    public List<String> describeLines(
        Matrix4 matrix,
        boolean isGlobal,
        String inches,
        String numberFormat )
    {
        // Lengths are formatted through the export matrix; the diameter is twice the world radius.
        List<String> dimensions = new ArrayList<>();

        String s_diameter = ExportUtils.formatLength(
            2 * getRadius( false ),
            matrix );
        String s_radius   = ExportUtils.formatLength(
            getRadius( false ),
            matrix );

        // In global mode two fixed blocks of four lines each are returned, using a metric or
        // imperial unit label.
        if ( isGlobal )
        {
            boolean isMetric = DisplaySettings.metric;
            String label = isMetric
                                     ? strings[47]
                                     : strings[13];
            // A non-null number format is appended after a single space; null adds nothing.
            dimensions.add( strings[68]
                            + ( ( numberFormat != null )
                                ? " " + numberFormat
                                : "" ) );

            dimensions.add( strings[17] + s_diameter
                            + strings[40] + s_radius
                            + strings[26] );

            dimensions.add( strings[14]
                            + formatLocation( getCenter(), matrix, label ) );

            dimensions.add( strings[3] + label );

            dimensions.add( strings[37]
                            + ( ( numberFormat != null )
                                ? " " + numberFormat
                                : "" ) );

            dimensions.add( strings[33] + s_diameter
                            + strings[0] + s_radius
                            + strings[67] );

            dimensions.add( strings[8]
                            + formatLocation( getCenter(), matrix, label ) );

            dimensions.add( strings[62] + label );
            return dimensions;
        }

        // In local mode two blocks follow, each with an optional quoted description, then center,
        // diameter and radius, and a closing line.
        dimensions.add( strings[38]
                        + ( ( numberFormat != null )
                            ? " " + numberFormat
                            : "" ) );

        // Blank descriptions are omitted rather than written as empty quotes.
        if ( !TextUtil.isBlank( getDescription() ) )
        {
            dimensions.add( strings[44] + ExportUtils.quote( getDescription() ) + "" );
        }

        dimensions.add( strings[36]
                             + formatLocation( getCenter(), matrix, null ) );

        dimensions.add( strings[28] + s_diameter );

        dimensions.add( strings[49] + s_radius );

        dimensions.add( strings[9]
                             + ( ( numberFormat != null )
                                 ? " " + numberFormat
                                 : "" ) );

        if ( !TextUtil.isBlank( getDescription() ) )
        {
            dimensions.add( strings[64] + ExportUtils.quote( getDescription() ) + "" );
        }

        dimensions.add( strings[4]
                             + formatLocation( getCenter(), matrix, null ) );

        dimensions.add( strings[6] + s_diameter );

        dimensions.add( strings[39] + s_radius );

        dimensions.add( strings[2] );

        return dimensions;
    }


    // ----------------------------------------------------------
    @Override
    public int getKind()
    {
        return 9;
    }


    // ----------------------------------------------------------
    /**
     * Computes whether a handle picking occurred and which handle is picked
     *
     * @param mouseX    mouse coordinate on screen
     * @param mouseY    mouse coordinate on screen
     * @param constraint  the view
     * @param corner    not used
     * @param tolerance distance in pixels to consider that a handle is
     *                  picked.
     * @return -1 if no handle is picked. Other indices correspond to
     * handle index.
     */
    @Override
    public int pickHandle(
        int mouseX,
        int mouseY,
        Constraint constraint,
        Vector32 corner,
        double tolerance )
    {
        // Undefined spheres report no handle.
        if ( !isDefined() )
        {
            return -1;
        }

        // The frame's matrix is used only when the frame has a transform; otherwise null is passed
        // on.
        Location d = getFrame();
        Matrix4  transform = d != null
                                             && d.hasTransform()
                                             ? d.getMatrix( false )
                                             : null;
        // test the corners of both faces
        int i = HandlePicker.pickCorner(
            mouseX,
            mouseY,
            getFacePoints(
                0,
                false ),
            transform,
            constraint,
            tolerance );
        // A corner i of the near face (z=-size) maps to handle 2+i, i.e. 2 to 5.
        if ( i != -1 )
        {
            return ANCHOR_COUNT + i;
        }

        // The far face is tested only when no near-face corner was hit, so near corners win ties.
        i = HandlePicker.pickCorner(
            mouseX,
            mouseY,
            getFacePoints(
                1,
                false ),
            transform,
            constraint,
            tolerance );
        // A corner i of the far face maps to 2+i+4, i.e. 6 to 9, matching corner indices 4 to 7.
        if ( i != -1 )
        {
            return ANCHOR_COUNT
                   + i + ANCHOR_COUNT * 2;
        }
        else
        {
            return -1;
        }
    }


    // ----------------------------------------------------------
    @Override
    public boolean isIncomplete(
        TransformHandle handle,
        Constraint constraint )
    {
        // Creation is incomplete until the sphere is defined; the handle and view are not
        // consulted.
        return !isDefined();
    }


    // ----------------------------------------------------------
    @Override
    public boolean containsPoint(
        double x0,
        double y0,
        double z0 )
    {
        if ( !isDefined() )
        {
            return false;
        }
        // Compares squared distance with the squared world radius, so no square root is needed;
        // points on the surface count as inside.
        Coord3f p = getCenter();
        double  d =
            VectorMath.distanceSquared(
                x0,
                y0,
                z0,
                p.x,
                p.y,
                p.z );
        double  r = getRadius( false );
        return d <= r * r;
    }


    // ----------------------------------------------------------
    @Override
    public double distanceTo(
        double x0,
        double y0,
        double z0 )
    {
        // Undefined spheres are infinitely far away.
        if ( !isDefined() )
        {
            return Double.MAX_VALUE;
        }
        // The point is taken into local space, where the sphere is centered at the origin with
        // radius `size`.
        Matrix42 mat = getInverseTransform();

        double r    =
            VectorMath.distance(
                GeometryUtil.transformX( x0, y0, z0, 1.0, (Matrix4f)mat ),
                GeometryUtil.transformY( x0, y0, z0, 1.0, mat ),
                GeometryUtil.transformZ( x0, y0, z0, 1.0, mat ),
                0,
                0,
                0 );
        // The signed local distance to the surface is rescaled to world units and is negative
        // inside; local distance 3, size 1 and scale 2 give 4.
        return getScaleFactor() * ( r - size );
    }


    // ----------------------------------------------------------
    @Override
    public Report buildGeometry()
    {
        // The item transform is copied and multiplied by a diagonal matrix holding the local
        // radius, giving a transform that scales a unit shape to this sphere.
        Matrix42 axes           = getTransform();
        float scaling_factor = getScale();

        Matrix42 radiiTransform =
            new Matrix42( axes );

        // Unit matrix scaled by the radius
        Matrix42 diag =
            GeometryUtil.createIdentity();
        // Only the three diagonal entries are scaled, so translation and rotation are kept.
        diag.m00 *= scaling_factor;
        diag.m11 *= scaling_factor;
        diag.m22 *= scaling_factor;

        radiiTransform.mul( diag );

        // The shape type passed here is fixed; the report carries the combined matrix.
        Report ret =
            ShapeFactory.create( 3 );
        ret.setMatrix( new Matrix4(
            radiiTransform ) );
        return ret;
    }


    // ----------------------------------------------------------
    @Override
    public Report buildGeometryFor(
        boolean x,
        boolean y,
        double cnx,
        int cny,
        double cnz,
        boolean isGlobal,
        boolean isVolume )
    {
        // All parameters are ignored; a sphere's geometry does not depend on them.
        return buildGeometry();
    }


    // ----------------------------------------------------------
    @Override
    public boolean hasInterior()
    {
        return true;
    }


    // ----------------------------------------------------------
    @Override
    public boolean isMeasurable()
    {
        return true;
    }


    // ----------------------------------------------------------
    @Override
    public boolean isScalable()
    {
        return true;
    }


    // ----------------------------------------------------------
    @Override
    public Splitter split2(
        List<Item2> otherItems,
        List<Source> slabs,
        boolean is3d,
        int split_item_touches_other,
        Map<Handle, Handle> touchredHandles,
        int children_touch_anything )
    {
        // Sphere enlarged by the clearance
        SphereItem si =
            new SphereItem( null, getFrame() );
        // The outer piece is a sphere at the same center with the radius grown by the clearance;
        // r=1 and clearance 0.1 give 1.1.
        Coord3f p = getCenter();
        double         r  = getRadius( false );
        double s  =
            r + Config3.clearance;
        // Each temporary sphere is placed, sized and initialized before being wrapped in a
        // `SolidItem`.
        si.moveTo( p );
        si.setRadius( s, false );
        si.initialize();

        // New pieces hold only the enlarged sphere.
        List newPieces =
            new ArrayList<>();
        newPieces.add( new SolidItem( si ) );

        // The caller's slab list is copied, so the inner sphere is added to the copy and not to
        // the list passed in.
        List newSlabs = new ArrayList<>();
        if ( slabs != null )
        {
            newSlabs.addAll( slabs );
        }

        // Inner sphere that is excluded from the result
        si = new SphereItem( null, getFrame() );
        // The inner sphere shrinks by the clearance but never below the minimum size; r=1 and
        // clearance 0.1 give 0.9.
        double currentRadius = Math.max(
            Config3.minSize,
            r - Config3.clearance );
        si.moveTo( p );
        si.setRadius( currentRadius, false );
        si.initialize();
        // The inner sphere is added as an EXCLUDE operand, so the split keeps only the shell
        // between the two radii.
        newSlabs.add(
            new SolidItem(
                si,
                BooleanOperation.EXCLUDE ) );
        // Bounds come from the original center and radius, without clearance.
        double[]   plane   =
            SphereSplitter.sphereBounds( p.x, p.y, p.z, r );

        Splitter ret = new SphereSplitter();
        ret.setBounds( plane );

        // The splitter is returned after `split` has run with the new pieces and slabs.
        ret.split(
            otherItems,
            newPieces,
            newSlabs,
            is3d,
            split_item_touches_other,
            getFrame(),
            touchredHandles,
            children_touch_anything );

        return ret;
    }


    // ----------------------------------------------------------
    /**
     * Create a new item with dilated shape.
     *
     * @param thickenByFactor the amount, in units of the scale factor,
     *                        added to the size
     * @return a newly allocated item with dilated size
     */
    public Attachment dilate( double thickenByFactor )
    {
        // The thickening is in units of the scale factor, so the growth of the local half-size is
        // thickenByFactor × scale.
        double s           = thickenByFactor * getScaleFactor();
        SphereItem result = new SphereItem( null, getFrame() );
        // The new sphere's size is the grown local half-size.
        result.setSize(
            size + s,
            true );
        // Placed with this item's world transform and initialized before it is returned; this item
        // is unchanged.
        result.setTransform( getWorldTransform() );
        result.initialize();
        return result;
    }


    // ----------------------------------------------------------
    @Override
    public boolean isOpenSurface()
    {
        return false;
    }

    //~ Static Java initializer ..................................................................................................

  private static final String[] strings;
  static {
    // Builds the 70-entry string table that all keys and labels in this class are read from, by
    // decoding two encoded blocks in turn.
    String[] s = new String[70];
    int index = 0;
    // Each block is a run of segments; the first segment's length is set before the loop, and
    // every later segment is preceded by one character whose code gives its length.
    String encoded = "$cL\177Sp\020\007{6LxV)U\003M\015z\007]-WjDp\020\002K~\012x/_}R\032_a-J\002L~\006Z\"ZwB9\002K~\006[\023v[e\017\004I1[\177\007{6LxV)U\010L*_sR>Uz\002n7\010K&PjR8\012(\007k&PjR8\015\004f\"S{\012L*_sR>Uzy\036\006j,JjX'\013{7_lC\030Ql*Km\006[3V{E/\005n1_sR\010(kM{Cc\012(\010(kY{Cc\012(\006^,RkZ/\020o&JQG>Yg-mjV>U2c\001!\001 \012L*_sR>Uzy\036\006k&PjR8\006z\"ZwB9\012('W\177Z/Dm1\036\0015\002L~\007{6LxV)U\006k&PjR8\010K&PjR8\012(\006[\023v[e\017\006[3V{E/\002Z~\011(kL\177S#E{c\006K&PjR8\013{7_lC\030Ql*Km\006[3V{E/\015L&M}E#@|*Qp\015j\006n,RrX=\007z\"ZwB9\015\001e\001!\010Z\"ZwB9\012(\006j,JjX'\004e,Z{\005{7_lC\005{7_lC\006z\"ZwB9\017(+_m\027$_(,Nj^%^(\004i1[\177\005n*F{S\026G3JwX$\020f,J>_+^l/[z\027(I(\010O&QsR>Bq";
    int byteCount = encoded.length();
    // Initial segment length and XOR base for the first block; both are replaced for the second
    // block.
    int bits = 7;
    int pos = -1;
    int xorConstant = 88;
    boolean lastBlock = false;

    // Each pass decodes one segment into the next table slot, then either reads the next length or
    // moves on to the next block.
    while (true) {
      pos++;
      // Because pos starts at -1 and is incremented, a segment starts one past the length
      // character that precedes it.
      String restoredString = encoded.substring(pos, pos + bits);
      char[] charArray = restoredString.toCharArray();
      int length = charArray.length;

      int i = 0;
      do {
        char c = charArray[i];
        int key;
        // The per-character key cycles through seven values by position within the segment.
        switch (i % 7) {
        case 0:
          key = 80;
          break;
        case 1:
          key = 27;
          break;
        case 2:
          key = 102;
          break;
        case 3:
          key = 70;
          break;
        case 4:
          key = 111;
          break;
        case 5:
          key = 18;
          break;
        default:
          key = 104;
        }

        // Each character is XORed with the base constant combined with the positional key.
        charArray[i] = (char) (c ^ (xorConstant ^ key));
        i++;
      } while (i < length);

      // Decoded strings are interned and stored in order, so table indices follow their order in
      // the blocks.
      String decodedString = new String(charArray).intern();
      s[index++] = decodedString;
      // After a segment, pos points at the next length character; reaching the block end instead
      // falls through to the block switch.
      if ((pos += bits) < byteCount) {
        bits = encoded.charAt(pos);
        continue;
      }
      // The loop ends after the second block has been consumed.
      if (lastBlock) {
        break;
      }
      // second block of encoded strings
      encoded = "Q!GrVg\\w+R\013V>[vH\"\035d<Vr\002Ps\004d<Vr\005A\013`P\007\023V>[vH\"\035r'G{\0324Hw(Rp_\014v&Rc_zNu&Va_\001>\006V>[vH\"\006S!_fW\"";
      // The second block uses its own length, starting segment length and XOR base, and is marked
      // as the last block.
      byteCount = "Q!GrVg\\w+R\013V>[vH\"\035d<Vr\002Ps\004d<Vr\005A\013`P\007\023V>[vH\"\035r'G{\0324Hw(Rp_\014v&Rc_zNu&Va_\001>\006V>[vH\"\006S!_fW\"".length();
      bits = 10;
      pos = -1;
      xorConstant = 85;
      lastBlock = true;
    }

    // The public and private constants are assigned only after the whole table is filled.
    strings = s;
    LABEL_1 = strings[20];
    LABEL_2 = strings[41];
    LABEL_3 = strings[7];
    LABEL_6 = strings[24];
    NAME_KEY = strings[16];
    EMPTY_MARKER = strings[45];
    LABEL_4 = strings[12];
    LABEL_5 = strings[10];
  }
}

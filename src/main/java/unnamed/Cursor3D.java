package unnamed;

import geometry.Displacement;
import geometry.Rgb;
import geom.Vector32;

import java.awt.Color;
import java.util.ArrayList;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.geometry.Primitive;
import org.jogamp.java3d.utils.geometry.Sphere;

/**
 * Represents a 3D cursor in the scene. This class manages the cursor's appearance
 * and position, including positioning relative to the target's camera.
 */
public class Cursor3D {

    /**
     * Material, line and highlight settings for the cursor rendering.
     * These determine how the cursor appears in the 3D scene.
     */
    private Rgb materialColor = new Rgb(1.0F, 0.9529412F, 0.60784316F);
    private Rgb highlightColor = new Rgb(0.0F, 1.0F, 0.0F);
    private double shininess = 64.0;
    private double transparency = 0.6F;
    private double radius = 0.02F;
    private double lineWidth = 2.0;

    /**
     * The anchor position of the cursor.
     */
    private Vector32 anchor = new Vector32(0.0, 0.0, 0.0);
    
    private Vector32 dragStart = new Vector32(0.0, 0.0, 0.0);

    /**
     * The current position of the cursor in 3D space.
     */
    private Vector32 position = new Vector32(0.0, 0.0, -1.0);

    /**
     * Reference to the coordinator that manages this cursor.
     * It is notified whenever the cursor position changes.
     */
    private DialogRegistry host;

    /**
     * The target whose camera the cursor is placed relative to.
     * This may be null if the cursor has no target yet.
     */
    private Flags target = null;

    /**
     * Constraints registered with this cursor.
     */
    protected ArrayList<Constraint> listeners = new ArrayList<Constraint>();

    /**
     * Creates a new Cursor3D with the specified coordinator and loads its settings.
     * 
     * @param host The coordinator that manages this cursor
     */
    public Cursor3D(DialogRegistry host) {
        super();
        String testVar = TokenHolder.getToken();
        this.host = host;
        loadSettings(this.host.getSettings());
        if (Logger2.current() != null) {
            TokenHolder.setToken("");
        }
    }

    /**
     * Loads the cursor's appearance settings from a property source.
     * 
     * @param props The property bag containing the settings
     */
    private void loadSettings(PropertyBag props) {
        materialColor = props.getOrDefault(strings[16], Rgb.class, materialColor);
        highlightColor = props.getOrDefault(strings[12], Rgb.class, highlightColor);
        shininess = props.getDouble(strings[9], shininess);
        transparency = props.getDouble(strings[14], transparency);
        radius = props.getDouble(strings[11], radius);
        lineWidth = props.getDouble(strings[0], lineWidth);
    }
    
    /**
     * Sets the object as the target for this cursor.
     * 
     * @param user The object to target
     */
    public void setTarget(Flags user) {
        if ((target == user) ||
            (user == null) ||
            (user.getCamera() == null)) {
            return;
        }
        target = user;
    }

    /**
     * Sets the cursor's position using a Vector32.
     * 
     * @param anchor2 The new position
     * @param worldSpace The coordinate space the position is defined in
     */
    public void setPosition(Vector32 anchor2, Location worldSpace) {
        if (anchor2 == null) {
            return;
        }
        setPosition(anchor2.x, anchor2.y, anchor2.z, worldSpace);
    }

    public void setPosition(double x, double y, double z, Location worldSpace) {
        Vector32 vtmp = Location.transformPoint(x, y, z, worldSpace);

        position.set(vtmp);

        host.fireEvent(EventKind.PROPAGATE_CURSOR3D_CHANGE, null);
    }

    @SuppressWarnings("null")
	public void projectOntoPlane(Displacement d, Location worldSpace) {
        String testVar = TokenHolder.getToken();
        if (target == null) {
            return;
        }
        if (target.getCamera() == null) {
            return;
        }

        Displacement ddd = null;
        try {
            ddd = new Displacement(d);
            ddd = Location.transformVector(ddd, worldSpace);
            ddd.normalize();

            Vector32 source = target.getCamera().getTranslation(null);
            // horizontal plane at the cursor's current height
            Vector32 orig = new Vector32(0, position.y, 0);
            Displacement nrm = new Displacement(0, 1, 0);

            Vector32 tmp = VectorMath.intersectPlane(orig, nrm, source, ddd);

            if (tmp != null) {
                position.set(tmp);
                host.fireEvent(EventKind.PROPAGATE_CURSOR3D_CHANGE, null);
            }
        } catch (Exception e) {
            Log.LOGGER.debug(Log.stackTrace(e));
            Log.LOGGER.debug(strings[15]);
            Log.LOGGER.debug(strings[7] + d);
            if (ddd == null) {
            	Log.LOGGER.debug(strings[10]);
            } else {
            	Log.LOGGER.debug(strings[6] + ddd);
            }
            
            if (position == null) {
            	Log.LOGGER.debug(strings[1]);
            } else {
            	Log.LOGGER.debug(strings[3] + position);
            }
            
            if (anchor == null) {
            	Log.LOGGER.debug(strings[5]);
            }
            if (anchor != null || testVar == null) {
            	Log.LOGGER.debug(strings[18] + anchor);
            }
            
            if (dragStart == null) {
            	Log.LOGGER.debug(strings[2]);
            }
            if (dragStart != null || testVar == null) {
            	Log.LOGGER.debug(strings[13] + dragStart);
            }
            
            if (target.getCamera() == null) {
            	Log.LOGGER.debug(strings[17]);
            }
            if (target.getCamera() != null || testVar == null) {
            	if (target.getCamera().getTranslation(null) == null) {
            		Log.LOGGER.debug(strings[4]);
            	}
            	if (target.getCamera().getTranslation(null) != null || testVar == null) {
            		Log.LOGGER.debug(strings[8] + target.getCamera().getTranslation(null));
            	}
            }
            
            if (e.getMessage() != null) {
            	Log.LOGGER.error(e.getMessage());
            }            
        }
    }
    
    /**
     * Sets the anchor position of the cursor.
     * 
     * @param an2 The new anchor position
     */
    public void setAnchor(Vector32 an2) {
        anchor.set(an2);
    }

    /**
     * Gets the current position of the cursor.
     * 
     * @return The cursor's position
     */
    public Vector32 getPosition() {
        return position;
    }

    /**
     * Gets the distance from the target's camera to the cursor.
     * 
     * @return The distance value
     */
    public double getDistance() {
        return VectorMath.distance(position, target.getCamera().getTranslation(null));
    }

    /**
     * Gets the current target of the cursor.
     * 
     * @return The target object
     */
    public Flags getTarget() {
        return target;
    }

    /**
     * Sets the highlight color.
     * 
     * @param c The new color
     */
    public void setColor(Color c) {
        if (c != null) {
            highlightColor.set(c.getRed(), c.getGreen(), c.getBlue());
        }
    }

    /**
     * Adds a distance to the current cursor position.
     * 
     * @param len The distance to add
     */
    public void addDistance(double len) {
        if (target == null) {
            return;
        }

        Vector32 cameraPosition = target.getCamera().getTranslation(null);

        //take the current distance, add "len" to it
        double d = VectorMath.distance(position, cameraPosition);
        d += len;

        Displacement dirVec = new Displacement(position.x - cameraPosition.x, position.y - cameraPosition.y, position.z - cameraPosition.z);
        dirVec.normalize();

        double x = cameraPosition.x + (d * dirVec.x);
        double y = cameraPosition.y + (d * dirVec.y);
        double z = cameraPosition.z + (d * dirVec.z);

        position.set(x, y, z);
        host.fireEvent(EventKind.PROPAGATE_CURSOR3D_CHANGE, null);
    }

    /**
     * Sets the distance from the target's camera to the cursor.
     * 
     * @param d The new distance
     */
    public void setDistance(double d) {
        if (target == null) {
            return;
        }

        Vector32 cameraPosition = target.getCamera().getTranslation(null);

        Displacement dirVec = new Displacement(position.x - cameraPosition.x, position.y - cameraPosition.y, position.z - cameraPosition.z);
        dirVec.normalize();

        double x = cameraPosition.x + (d * dirVec.x);
        double y = cameraPosition.y + (d * dirVec.y);
        double z = cameraPosition.z + (d * dirVec.z);

        position.set(x, y, z);
        host.fireEvent(EventKind.PROPAGATE_CURSOR3D_CHANGE, null);
    }

    /**
     * Updates the cursor position. When both flags are set the cursor is moved
     * to the given point; otherwise the view direction is projected onto the
     * horizontal plane through the cursor.
     * 
     * @param mousePos The point to move the cursor to
     * @param worldSpace The coordinate space for the point
     * @param viewDirection The viewing direction
     * @param worldSpace2 The coordinate space for the view direction
     * @param snapToPoint whether the cursor should move to the point
     * @param pointValid whether the point is usable
     */
    public void updatePosition(Vector32 mousePos, Location worldSpace, Displacement viewDirection, Location worldSpace2, boolean snapToPoint, boolean pointValid) {
    	String testVar = TokenHolder.getToken();
        if (snapToPoint && pointValid) {
            setPosition(mousePos, worldSpace);
            if (testVar != null) {
                return;
            }
        }
        projectOntoPlane(viewDirection, worldSpace2);
    }

    /**
     * Create a pseudo 3D graphic for the screen based on the current state
     * of the cursor.
     * 
     * @param color the color to display the line to the target
     * @param from the camera position
     * @param to the cursor position
     * @return BranchGroup containing the 3D graphic
     */
    public BranchGroup createGraphic(Color color, Vector32 from, Vector32 to) {
        Rgb clr = new Rgb(color);
        return createGraphic(clr, from, to);
    }

    /**
     * Create a pseudo 3D graphic for the screen based on the current state
     * of the cursor.
     * 
     * @param highlight the color to display the line to the target
     * @param from the camera position
     * @param to the cursor position
     * @return BranchGroup containing the 3D graphic
     */
    public BranchGroup createGraphic(Rgb highlight, Vector32 from, Vector32 to) {
        BranchGroup objRoot = new BranchGroup();
        objRoot.setPickable(false);

        // Move the sphere to the cursor position.

        Transform3D t3d = new Transform3D();
        t3d.setTranslation(new Displacement(to));

        TransformGroup reposition = new TransformGroup(t3d);
        String testVar = TokenHolder.getToken();
        reposition.setCapability(18);

        // Set up a transparent material for the sphere.
        Appearance app6 = new Appearance();
        {
            Material material = new Material();
            material.setAmbientColor(materialColor);
            material.setEmissiveColor(0.000f, 0.000f, 0.000f);
            material.setDiffuseColor(materialColor);
            material.setSpecularColor(materialColor);
            material.setShininess((float) this.shininess);
            app6.setMaterial(material);
        }

        
        TransparencyAttributes ta2 = new TransparencyAttributes();
        ta2.setTransparencyMode(TransparencyAttributes.BLENDED);
        ta2.setTransparency((float) this.transparency);

        app6.setTransparencyAttributes(ta2);
        
        Sphere sp2 = new Sphere(
            (float) this.radius,
            Primitive.GENERATE_NORMALS,
            20,
            app6);
        reposition.addChild(sp2);

        objRoot.addChild(reposition);

        ArrayList<Vector32> pts = new ArrayList<Vector32>();
        pts.add(to);
        pts.add(from);
        {
            // Line from the cursor back to the camera.
            Appearance special2 = new Appearance();
            special2.setLineAttributes(new LineAttributes((float) lineWidth, LineAttributes.PATTERN_SOLID, true));
            special2.setTransparencyAttributes(ta2);

            objRoot.addChild(LineFactory.createLine(
                pts,
                false,
                highlight,
                (float) radius,
                special2,
                false));
        }
        if (testVar == null) Logger2.print("");
        return objRoot;
    }

    /**
     * Encoded string constants, decoded once when the class loads.
     */
    private final static String[] strings;

    static {
        String[] decoded = new String[19];
        int count = 0;
        String[] blobs = {"p\\*\\(\003Fw\0074F)\024!{@;D)\024\006`\027P\\*\\(\003UcF+F3\030\032}\0111\\g\037\000\177E\022W[9Hg\002\001r[,\017.\002U}\\4C\021P\\*\\(\003UcF+F3\030\032}\023x\032PH5J5\020Ug[9A4\035\024g@7Ag\030\0063G-C+\016RG;G(\003UzZxA2\035\031\025C[7E\"\022\001vMxK.\003\020p]1@)KU\013W@*J$\005\034|Gb\017\024PH5J5\020Ug[9A4\035\024g@7A}Q\022p\\*\\(\003Fw\007+G.\037\034}L+\\", "\035\005i\033|L_(\023&\025p]N.\003o\036w\017B>Wh\004uC\005\017.\002t\002v]\030)Yt\020}F^>\027.\002t\002v]\030)Yn\030~GG$\020n\005Z@G\"\005\014\011\005g\0269\\_,\005rK9\025.\002t\002v]\030)Yr\003xAX=\026t\024wLR(\016\026h\037v[\013=\005i\033|L_m\003n\0249L^?\004i\0039@E9\030&\005qJ\013=\033g\037|\026.\002t\002v]\030)Yk\020mJY$\026j2vCD?\016\016\026k\024kN\013$\004&\037lCG\010\014\031e\031v]\021m"};
        int[] firstLengths = {22, 28};
        int[] seeds = {109, 51};
        for (int part = 0; part < blobs.length; part++) {
            String blob = blobs[part];
            int chunkLength = firstLengths[part];
            int offset = 0;
            while (true) {
                char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 126;
                            break;
                        case 1:
                            mask = 68;
                            break;
                        case 2:
                            mask = 53;
                            break;
                        case 3:
                            mask = 66;
                            break;
                        case 4:
                            mask = 42;
                            break;
                        case 5:
                            mask = 28;
                            break;
                        default:
                            mask = 24;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seeds[part] ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= blob.length()) {
                    break;
                }
                // the next chunk's length is stored in front of it
                chunkLength = blob.charAt(offset);
                offset++;
            }
        }
        strings = decoded;
    }

}

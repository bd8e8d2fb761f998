/*
 * Builds a Swing bar of square buttons that move and orient a view, and keeps their selected,
 * enabled and tooltip states in step with the view and the application environment. A static
 * initializer fills TEXTS, and the layout constraint, icon names, key lists and message keys are
 * all looked up from it by index. The constructor stores the axis, registry and flags before
 * building anything, because createToolbar, createCollapsedPanel and updateButtonStates all read
 * them. Mouse input on each button goes to a small listener object that holds this toolbar and,
 * for movement and view buttons, a direction. setCollapsed swaps the toolbar and the collapsed
 * panel and then refreshes state through updateButtonStates.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * ViewToolbar provides a vertical or horizontal button bar containing navigation and view controls for 2D/3D views.
 * Handles movement, view direction, projection and rotation buttons for the application interface.
 */
public class ViewToolbar
        extends Container
        implements MouseListener, MouseMotionListener, MouseWheelListener,
        KeyListener, ComponentListener, ItemListener, ActionListener {

    // Core properties and state
    private int axis = 0;
    /**
     * Only checked against null: while it is null, updateButtonStates returns at once and changes
     * no button.
     */
    private DialogRegistry registry;
    /**
     * Supplies the view mode, border colour and walking state; its runtime type decides whether
     * the rotate button is placed and whether updateButtonStates refreshes the 3D buttons, and
     * getView returns it as a Component.
     */
    Flags flags;
    /**
     * Edge length in pixels of every button's square preferred size, and of this container's own
     * preferred size.
     */
    private int buttonSize = 30;
    /**
     * Incremented once per button built in createToolbar, including the perspective and rotate
     * buttons even when they are not added to the panel; the expand button is not counted.
     */
    private int buttonCount = 0;
    
    // UI Components
    private JPanel toolbar;
    /**
     * Built by the constructor but not added to this container; callers reach it through
     * getCollapsedPanel, and setCollapsed toggles its visibility.
     */
    private JPanel collapsedPanel;
    private boolean collapsed;
    /**
     * Assigned only in the VIEW3D branch of createToolbar, so it stays null in other view modes.
     */
    JButton perspectiveButton;
    private JButton orthographicButton;
    private JButton selectionButton;
    /**
     * Either this or pendingTool being non-null marks the selection button as selected in
     * updateButtonStates.
     */
    private SelectionTool pickedTool;
    private JButton rotateButton;
    private Bounds2 pendingTool;
    /**
     * Decoded lookup table read by index throughout the class; entries are interned strings.
     */
    private static final String[] TEXTS;

    // Decodes the packed string table used for layout constraints, icons, keys and tooltips
    static {
        // Sized to 41 because the highest index read anywhere in the class is TEXTS[40].
        String[] decoded = new String[41];
        int count = 0;
        // Sequence of chunks: the first chunk's length is given by chunkLength below, and each
        // later chunk is preceded by a single char holding its own length.
        String packed = "V\002B\022\015KA]\031\032\007<@\015I\002@\026&B{T\003\032\007<@\015V\002B\022\015CKL\003\032\007<@\016V\002B\022\015UM\\\005@Y\"IC\016M\004Q\000\015UM\\\005@Y\"IC\020T\037@\037=@VZ\035\\\0361\011TU\012\012}\037[\031&\007RR\010C\026o\030F\031rFVT\030Z\023rSL^MW\022<SV^\020V\002B\022\015AKI\032U\0056\011TU\012\013l\014X\034rHV\033\013X\016\015v\002B\022rEEX\006C\026 C'l\014X\034;IC\033\003Q\0226T\004ZMD\030!NPR\002ZW;I\004O\005QW\"UKQ\010W\003\012^\025D\026<C\012K\003S\025h\005[\000rSL^MB\0367P\004O\002[\0330FV\011v\002B\022rKA]\031\016R\016[\031!\010PT\002X\0253U\013\016M\004Q\000\015AVT\003@Y\"IC\011v\002B\022rCKL\003\010L\014X\034|WJ\\\003}\001M\025s\004P\022rSL^MB\0367P\004O\002[\0330FV\007v\002B\022rRT\006x\010Z\0037U\013k\010F\004\"BGO\004B\022 o\030F\031;IC\033\014F\030'I@\033\031\\\022rDAU\031F\022rNW\033\002R\021\010o\002DW$NAL\014M\004Q\000\015SKKCD\0315\012i\004S\037&\007RR\010C\037o\030F\031;IC\033\014F\030'I@\033\031\\\022rDAU\031F\022rNW\033\002Z\013V\002B\022\015RT\025\035Z\020\012v\002B\022rUM\\\005@\014X\002X\0333WW^CD\0315\014v\002B\022rAKI\032U\0056\007]\001MY\"IC\017K\010F\004\"BGO\004B\022|WJ\\\012I\002@\026&B\012K\003S\016R\016[\031!\010PT\002X\0253U\013\016R\016[\031!\010PT\002X\0253U\013\004l\014X\034\021V\002B\022\015EEX\006C\026 C\012K\003S";
        int packedLength = "V\002B\022\015KA]\031\032\007<@\015I\002@\026&B{T\003\032\007<@\015V\002B\022\015CKL\003\032\007<@\016V\002B\022\015UM\\\005@Y\"IC\016M\004Q\000\015UM\\\005@Y\"IC\020T\037@\037=@VZ\035\\\0361\011TU\012\012}\037[\031&\007RR\010C\026o\030F\031rFVT\030Z\023rSL^MW\022<SV^\020V\002B\022\015AKI\032U\0056\011TU\012\013l\014X\034rHV\033\013X\016\015v\002B\022rEEX\006C\026 C'l\014X\034;IC\033\003Q\0226T\004ZMD\030!NPR\002ZW;I\004O\005QW\"UKQ\010W\003\012^\025D\026<C\012K\003S\025h\005[\000rSL^MB\0367P\004O\002[\0330FV\011v\002B\022rKA]\031\016R\016[\031!\010PT\002X\0253U\013\016M\004Q\000\015AVT\003@Y\"IC\011v\002B\022rCKL\003\010L\014X\034|WJ\\\003}\001M\025s\004P\022rSL^MB\0367P\004O\002[\0330FV\007v\002B\022rRT\006x\010Z\0037U\013k\010F\004\"BGO\004B\022 o\030F\031;IC\033\014F\030'I@\033\031\\\022rDAU\031F\022rNW\033\002R\021\010o\002DW$NAL\014M\004Q\000\015SKKCD\0315\012i\004S\037&\007RR\010C\037o\030F\031;IC\033\014F\030'I@\033\031\\\022rDAU\031F\022rNW\033\002Z\013V\002B\022\015RT\025\035Z\020\012v\002B\022rUM\\\005@\014X\002X\0333WW^CD\0315\014v\002B\022rAKI\032U\0056\007]\001MY\"IC\017K\010F\004\"BGO\004B\022|WJ\\\012I\002@\026&B\012K\003S\016R\016[\031!\010PT\002X\0253U\013\016R\016[\031!\010PT\002X\0253U\013\004l\014X\034\021V\002B\022\015EEX\006C\026 C\012K\003S".length();
        // Length of the first chunk, 13 chars.
        char chunkLength = '\r';
        // Starts at -1 because every pass increments it first, which also steps past the length
        // char in front of each later chunk.
        int offset = -1;
        // XORed with the per-position mask, so the effective key changes with both the part and
        // the position.
        int key = 67;
        // Becomes true once the second, shorter packed string has been swapped in, so that running
        // off its end ends the loop instead of starting another part.
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position inside the chunk, restarting at
                // 0 for each chunk; for example index 8 gives 8 % 7 = 1, so mask 46.
                switch (index % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                // Each char is XORed with key ^ mask; with key 67 and mask 46 that is 67 ^ 46 =
                // 109, so the char is XORed with 109.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets equal decoded strings share one instance with any identical string
            // literal.
            decoded[count++] = new String(chars).intern();
            // Moves offset to the char just after the chunk; if that is still inside the string,
            // it is read as the next chunk's length.
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // The end of the first string falls through to load the second; the end of the second
            // leaves the loop.
            if (secondPart) {
                break;
            }
            // The second part is a single 9-char chunk with key 114: offset runs from -1 to 0, the
            // chunk covers the whole string, offset becomes 9, which is not below 9, and
            // secondPart is already true, so the loop breaks.
            packed = "L0d2C`|o+";
            packedLength = "L0d2C`|o+".length();
            chunkLength = '\t';
            offset = -1;
            key = 114;
            secondPart = true;
        }
        // Published only after both parts are decoded, so no code sees a partly filled table.
        TEXTS = decoded;
    }

    // Constructor: Creates view toolbar with specified orientation and components
    public ViewToolbar(int axis, DialogRegistry registry, Flags flags) {
        this.axis = axis;
        this.registry = registry;
        this.flags = flags;

        // BorderLayout is set first because the toolbar is added below with a border-layout
        // constraint taken from TEXTS[22].
        setLayout(new BorderLayout());
        toolbar = createToolbar();
        collapsedPanel = createCollapsedPanel();
        // Only the toolbar is placed in this container; the collapsed panel stays outside it.
        add(toolbar, TEXTS[22]);
        // A null background makes AWT use the parent's background.
        setBackground(null);
        // Square preferred size of one button edge, independent of how many buttons the toolbar
        // holds.
        setPreferredSize(new Dimension(buttonSize, buttonSize));
        setVisible(true);
    }

    // Creates the main toolbar with all functional buttons
    public JPanel createToolbar() {
        JPanel panel = new JPanel();
        // The axis is handed straight to BoxLayout, so it must be one of BoxLayout's axis
        // constants; the default 0 lays buttons out left to right.
        panel.setLayout(new BoxLayout(panel, axis));
        // Icon shared by every button built in this method except the rotate button.
        String icon = TEXTS[37];

        // Collapse button - hides the toolbar and shows the collapsed panel
        List keys = ButtonFactory.createKeys(new String[]{TEXTS[31]});

        // Every button here is built the same way: default messages, a key list from TEXTS, the
        // shared icon, an empty label, a Messages object for the tooltip key, and buttonSize.
        JButton collapseButton = ButtonFactory.createButton(
                Messages.DEFAULT,
                keys,
                icon,
                "",
                null,
                new Messages(TEXTS[20]),
                buttonSize
        );

        // Counted right after creation, before the button is sized and added.
        buttonCount++;
        collapseButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
        panel.add(collapseButton);

        // A click on this button hides the toolbar through setCollapsed(true).
        collapseButton.addActionListener(event -> setCollapsed(true));
        // Gets a separate listener holding this toolbar, in addition to the action listener above.
        collapseButton.addMouseListener(new ExpandListener(this));

        // Movement controls - left, up, down, right, forward, backward

        // Move left
        keys = ButtonFactory.createKeys(new String[]{TEXTS[0]});

        JButton leftButton = ButtonFactory.createButton(Messages.DEFAULT, keys, icon, "", null, new Messages(TEXTS[14]), buttonSize);
        buttonCount++;
        leftButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
        panel.add(leftButton);
        // Each movement button gets its own MoveListener that holds this toolbar and a fixed
        // direction; the five buttons below repeat this with their own directions.
        leftButton.addMouseListener(createMoveListener(MoveDirection.MOVE_LEFT));

        // Move up
        keys = ButtonFactory.createKeys(new String[]{TEXTS[29]});
        JButton upButton = ButtonFactory.createButton(Messages.DEFAULT, keys, icon, "", null, new Messages(TEXTS[21]), buttonSize);
        buttonCount++;
        upButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
        panel.add(upButton);
        upButton.addMouseListener(createMoveListener(MoveDirection.MOVE_UP));

        // Move down
        keys = ButtonFactory.createKeys(new String[]{TEXTS[2]});
        JButton downButton = ButtonFactory.createButton(Messages.DEFAULT, keys, icon, "", null, new Messages(TEXTS[17]), buttonSize);

        buttonCount++;

        downButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
        panel.add(downButton);

        downButton.addMouseListener(createMoveListener(MoveDirection.MOVE_DOWN));

        // Move right
        keys = ButtonFactory.createKeys(new String[]{TEXTS[3]});

        JButton rightButton = ButtonFactory.createButton(Messages.DEFAULT, keys, icon, "", null, new Messages(TEXTS[30]), buttonSize);

        buttonCount++;

        rightButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
        panel.add(rightButton);

        rightButton.addMouseListener(createMoveListener(MoveDirection.MOVE_RIGHT));

        // Move forward
        keys = ButtonFactory.createKeys(new String[]{TEXTS[8]});

        JButton forwardButton = ButtonFactory.createButton(Messages.DEFAULT, keys, icon, "", null, new Messages(TEXTS[32]), buttonSize);

        buttonCount++;

        forwardButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
        panel.add(forwardButton);
        forwardButton.addMouseListener(createMoveListener(MoveDirection.MOVE_FORWARD));

        // Move backward
        keys = ButtonFactory.createKeys(new String[]{TEXTS[39]});

        JButton backwardButton = ButtonFactory.createButton(Messages.DEFAULT, keys, icon, "", null, new Messages(TEXTS[10]), buttonSize);

        buttonCount++;

        backwardButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
        panel.add(backwardButton);
        backwardButton.addMouseListener(createMoveListener(MoveDirection.MOVE_BACKWARD));

        // 3D-specific controls (only shown in 3D view mode)
        if (flags.getViewMode() == ViewMode.VIEW3D) {
            // Perspective button
            keys = ButtonFactory.createKeys(new String[]{TEXTS[34]});

            // This button and the ones after it up to the rotate button are built only when flags
            // reports VIEW3D as its view mode.
            JButton perspectiveBtn = ButtonFactory.createButton(Messages.DEFAULT, keys, icon, "", null, new Messages(TEXTS[23]), buttonSize);

            buttonCount++;

            perspectiveBtn.setPreferredSize(new Dimension(buttonSize, buttonSize));
            panel.add(perspectiveBtn);
            perspectiveBtn.addMouseListener(new PerspectiveListener(this));

            // Front view button
            keys = ButtonFactory.createKeys(new String[]{TEXTS[16]});
            JButton frontView = ButtonFactory.createButton(Messages.DEFAULT, keys, icon, "", null, new Messages(TEXTS[6]), buttonSize);
            buttonCount++;
            frontView.setPreferredSize(new Dimension(buttonSize, buttonSize));
            panel.add(frontView);
            // The three view buttons share one pattern and differ only in the ViewDirection passed
            // to their listener.
            frontView.addMouseListener(createViewListener(ViewDirection.FRONT));

            // Right view button
            keys = ButtonFactory.createKeys(new String[]{TEXTS[4]});
            JButton rightView = ButtonFactory.createButton(Messages.DEFAULT, keys, icon, "", null, new Messages(TEXTS[27]), buttonSize);
            buttonCount++;
            rightView.setPreferredSize(new Dimension(buttonSize, buttonSize));
            panel.add(rightView);
            rightView.addMouseListener(createViewListener(ViewDirection.RIGHT));

            // Up view button
            keys = ButtonFactory.createKeys(new String[]{TEXTS[26]});
            JButton upView = ButtonFactory.createButton(Messages.DEFAULT, keys, icon, "", null, new Messages(TEXTS[25]), buttonSize);
            buttonCount++;
            upView.setPreferredSize(new Dimension(buttonSize, buttonSize));
            panel.add(upView);
            upView.addMouseListener(createViewListener(ViewDirection.UP));

            // Orthographic toggle button
            keys = ButtonFactory.createKeys(new String[]{TEXTS[5]});
            // Kept in a field so setProjection can later mark it selected for orthographic
            // projection.
            orthographicButton = ButtonFactory.createButton(Messages.DEFAULT, keys, icon, "", null, new Messages(TEXTS[40]), buttonSize);
            buttonCount++;
            orthographicButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
            panel.add(orthographicButton);
            orthographicButton.addMouseListener(new OrthographicListener(this));

            // Main perspective toggle button
            keys = ButtonFactory.createKeys(TEXTS[18], TEXTS[33]);
            // This call uses a two-argument createKeys form, where the other buttons pass a single
            // String array.
            perspectiveButton = ButtonFactory.createButton(Messages.DEFAULT, keys, icon, "", null, new Messages(TEXTS[9]), buttonSize);
            perspectiveButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
            buttonCount++;

            // The instanceof test fails only when flags is null, so this button is added and wired
            // whenever flags is present.
            if (flags instanceof Flags) {
                Flags appFlags = flags;
                AppEnvironment env = AppEnvironment.getInstance();
                // isEnabled(false) is read as availability: the button starts selected only when
                // it is available and the flags report walking.
                boolean available = env.isEnabled(false);
                boolean isPerspective = available && appFlags.isWalking();
                perspectiveButton.setSelected(isPerspective);
                panel.add(perspectiveButton);
                // The listener receives the environment, the flags and the availability read at
                // build time.
                perspectiveButton.addMouseListener(new PerspectiveToggleListener(this, env, appFlags, available));
            }

            // Rotate button - toggles rotation mode (only in 3D view)
            rotateButton = new JButton();
            // The rotate button takes two keys and, on the next line, its own icon TEXTS[15]
            // instead of the shared one.
            keys = ButtonFactory.createKeys(new String[]{TEXTS[35], TEXTS[1]});
            rotateButton = ButtonFactory.createButton(Messages.DEFAULT, keys, TEXTS[15], "", null, new Messages(TEXTS[7]), buttonSize);
            buttonCount++;
            rotateButton.setPreferredSize(new Dimension(buttonSize, buttonSize));

            // Rotate button is only added for walk views
            if (this.flags instanceof WalkView3D) {
                // The rotate button is placed and gets its listener only when flags is a
                // WalkView3D; otherwise it is still built and counted but not placed.
                WalkView3D walkView = (WalkView3D) this.flags;
                panel.add(rotateButton);
                rotateButton.addMouseListener(new RotateListener(this, walkView));
            }
        }

        // Syncs the initial selected, enabled and tooltip states once all buttons exist; this does
        // nothing while registry is null.
        updateButtonStates();

        return panel;
    }

    // Creates movement button listener for specified direction
    private MouseAdapter createMoveListener(MoveDirection direction) {
        // Each call makes a new listener, so buttons never share listener state.
        return new MoveListener(this, direction);
    }
    
    // Creates view button listener for specified direction
    private MouseAdapter createViewListener(ViewDirection direction) {
        return new ViewDirectionListener(this, direction);
    }

    // Updates the visual state and tooltips of all toolbar buttons based on current application state
    public void updateButtonStates() {
        // Read before the registry check; a non-null state makes the method return early after the
        // 3D refresh.
        String state = Flags.getState();
        if (registry == null) {
            return;
        }

        // Get current application environment state
        AppEnvironment env = AppEnvironment.getInstance();
        Location location = env.getLocation();
        // The argument picks what is read: false gives availability, which drives the enabled
        // flag, and true gives the mode, which drives the selected flag.
        boolean perspectiveAvailable = env.isEnabled(false);
        boolean perspectiveMode = env.isEnabled(true);

        // Update 3D-specific button states
        if (flags instanceof WalkView3D) {
            WalkView3D view3D = (WalkView3D) flags;
            boolean isWalking = view3D.isWalking();

            // Update perspective button
            perspectiveButton.setSelected(perspectiveMode && isWalking);
            perspectiveButton.setEnabled(perspectiveAvailable);

            // Set tooltip based on current state
            String tooltip = isWalking ? TEXTS[19] : TEXTS[38];
            // A missing position replaces either walking tooltip with TEXTS[11].
            if (location.getPosition() == null) {
                tooltip = TEXTS[11];
            }
            // The chosen key is formatted with no arguments.
            perspectiveButton.setToolTipText(Messages.format(tooltip, new Object[0]));

            // Update selection button state
            if (selectionButton != null) {
                // Selected whenever any tool is picked or pending; the button is always enabled in
                // this branch.
                boolean hasTool = (pickedTool != null) || (pendingTool != null);
                selectionButton.setSelected(hasTool);
                selectionButton.setEnabled(true);
            }

            // Update rotate button state
            boolean rotateEnabled = view3D.isRotateEnabled();
            rotateButton.setSelected(rotateEnabled);
            // The tooltip follows the rotate state: TEXTS[28] when on, TEXTS[24] when off.
            String rotateTooltip = rotateEnabled ? TEXTS[28] : TEXTS[24];
            rotateButton.setToolTipText(Messages.format(rotateTooltip, new Object[0]));
            // With a non-null state the method ends here; with a null state, control also runs the
            // block below.
            if (state != null) {
                return;
            }
        }

        // Disable the selection and rotate buttons
        if (selectionButton != null) {
            // Only done when a selection button exists; rotateButton is deselected in the same
            // step.
            selectionButton.setEnabled(false);
            rotateButton.setSelected(false);
        }
    }

    // Creates the collapsed state panel that shows the expand button
    private JPanel createCollapsedPanel() {
        JPanel panel = new JPanel();
        // This panel uses its own icon, TEXTS[36], not the toolbar's.
        String icon = TEXTS[36];

        // Add mouse listener to the panel itself
        panel.addMouseListener(new CollapseListener(this));
        panel.setLayout(new BorderLayout());
        // A 4-pixel matte border on every side, in the colour supplied by flags.
        panel.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, flags.getBorderColor()));

        // Create expand button
        List keys = ButtonFactory.createKeys(new String[]{TEXTS[12]});
        JButton expandButton = ButtonFactory.createButton(Messages.DEFAULT, keys, icon, "", null, new Messages(TEXTS[13]), buttonSize);

        // With BorderLayout and no constraint, the button goes into the centre and fills the
        // panel.
        panel.add(expandButton);
        panel.setVisible(true);

        // Click handler for the collapsed panel's button
        expandButton.addMouseListener(new SidePanelListener(this));

        return panel;
    }

    // Sets collapsed state - toggles between collapsed and expanded views
    public void setCollapsed(boolean collapsed) {
        // Read before the field changes; when collapsing, a non-null state returns early and
        // leaves the toolbar hidden.
        String state = Flags.getState();
        this.collapsed = collapsed;
        if (this.collapsed) {
            // Hide toolbar, show collapsed panel
            setVisible(false);
            collapsedPanel.setVisible(true);
            if (state != null) {
                return;
            }
        }
        // Show toolbar, hide collapsed panel
        setVisible(true);
        collapsedPanel.setVisible(false);
        // Expanding refreshes button states so they match anything that changed while the toolbar
        // was hidden.
        updateButtonStates();
    }

    // Returns the current collapsed state
    public boolean isCollapsed() {
        return collapsed;
    }

    // Returns the current button size setting
    public int getButtonSize() {
        return buttonSize;
    }

    // Returns the collapsed panel component
    public JPanel getCollapsedPanel() {
        return collapsedPanel;
    }

    // Sets the projection type - updates UI to reflect perspective or orthographic mode
    public void setProjection(ProjectionType projection) {
        // Null outside VIEW3D mode, so the call then changes nothing.
        if (orthographicButton != null) {
            // Only ORTHOGRAPHIC selects the button; every other projection value deselects it.
            boolean isOrthographic = (projection == ProjectionType.ORTHOGRAPHIC);
            orthographicButton.setSelected(isOrthographic);
        }
    }

    // Returns the associated view component
    public Component getView() {
        // Returns the flags object itself, which is a Component.
        return flags;
    }

    // Returns the total number of buttons created
    public int getButtonCount() {
        // Counts created buttons, so it can be higher than the number actually shown on the panel.
        return buttonCount;
    }

    // Returns the layout axis (horizontal or vertical)
    public int getAxis() {
        return axis;
    }

    // Unused event handlers - required by interfaces
    public void keyTyped(KeyEvent event) {
    }

    public void keyPressed(KeyEvent event) {
    }

    public void keyReleased(KeyEvent event) {
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mousePressed(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mouseWheelMoved(MouseWheelEvent event) {
    }

    public void mouseDragged(MouseEvent event) {
    }

    public void mouseMoved(MouseEvent event) {
    }

    public void componentShown(ComponentEvent event) {
    }

    public void componentMoved(ComponentEvent event) {
    }

    public void componentResized(ComponentEvent event) {
    }

    public void componentHidden(ComponentEvent event) {
    }

    public void actionPerformed(ActionEvent event) {
    }

    public void itemStateChanged(ItemEvent event) {
    }
}

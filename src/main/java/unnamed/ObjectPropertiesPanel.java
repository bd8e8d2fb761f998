/*
 * Builds and runs a Swing form that edits one timeline track (a TimelineNode): its label, item,
 * motion, time offset, position, linked tracks and material. The constructor takes the scene,
 * project and registry from the owning dialog and builds the widgets. buildUi fills the item panel
 * first, because the form rows read the item chosen there. refreshFields then copies the node's
 * values into the widgets, and applyTo writes the widget values back into a node and pushes its
 * folder to the project. Name-keyed maps tie combo entries to objects, and project and scene
 * callbacks rebuild those maps and combos or move the position fields.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import geom.Matrix4;
import geom.Matrix42;
import geom.Point3f;
import geom.Quaternion;
import geom.Vector32;

public class ObjectPropertiesPanel extends JPanel implements FrameListener, SceneListener, KeyHandler3 {
    
    /**
     * Dialog that hosts the panel; the constructor reads the scene, project and registry from it
     * and does nothing more when it is null.
     */
    protected BaseDialog owner = null;
    protected MainFrame5 scene = null;
    protected Project3 document = null;
    protected DialogRegistry selection = null;
    
    /**
     * Folder of the edited node. It is null when the node is null, and its transform gives the
     * initial offset.
     */
    protected Folder model = null;
    protected TimelineNode node = null;
    
    /**
     * Created only when the node has links. buildGroupRow adds the checkbox and button that use it
     * under the same condition, so applyTo never reaches it while it is null.
     */
    private ItemPickerFrame groupsDialog = null;
    
    /**
     * Item name to item, filled in list order, so an item whose name repeats replaces the earlier
     * one. The item combo entries are resolved through this map.
     */
    private HashMap<String, Item3> itemsByName = new HashMap<String, Item3>();
    /**
     * Entry name to entry for the current item only. Every refill clears it first, so names left
     * from a previously chosen item do not resolve.
     */
    private HashMap<String, Entry3> materialsByName = new HashMap<String, Entry3>();
    /**
     * Item id to the property bag captured when the item list was last read. The reset buttons and
     * updateTransforms restore items from these snapshots.
     */
    private HashMap<Long, PropertyBag> transformsById = new HashMap<Long, PropertyBag>();
    /**
     * Motion name to motion. The empty first combo entry normally has no key here, so choosing it
     * leaves currentLayer null.
     */
    private HashMap<String, Category> layersByName = new HashMap<String, Category>();
    
    private JTextField xField;
    private JTextField yField;
    private JTextField zField;
    
    /**
     * Text table read by $(int). The static block fills it once when the class loads, and every
     * label, layout constraint and event key in this class comes from it by index.
     */
    private static final String[] STRINGS;
    
    static {
        // The array holds up to 83 texts. count is the next free slot, so the texts keep the order
        // of the pieces.
        String[] decoded = new String[83];
        int count = 0;
        // two packed blocks, each made of pieces preceded by their length
        String packed = "B*6nZ\0331\037l1cKH~\037x-k\037O6\034*1eZU;^ybvPH7\015c-h\037H7\015* cLR:\034*6nZ\0338\020o.bL\033?\027nbgM^~\022o2r\037Z-Y~*c\037H=\034d'&RT(\034y\0267k/c\005\033*\021obrMZ=\022-1&QZ3\034\011-x#eTHpW$\010\032o.j\037\011~I\023-b'&YT,\024*-`\037Z~\015x#eT\0234k6cMR?\0250boKH~\034d6tF\003\035pb\0244e6oPUdYb-q\037R*Yg-pZH\012\030~6g\\S3\034d6\033U*$tPV~\015b'&LX;\027oeu\037K1\012c6oPU\0066h(c\\O\0155c,mZ_~\015x#eTH\010\032o.j\037\011~K\005W6 t\001\013U*2o\\P;\035*+h\013Y~*cVI~\025c1r\010\032o.j\037\012~I\010\032o.j\037\012~O\010\032o.j\037\012~M\010\032o.j\037\011~K\024Qc6u\037H=\034d'!L\033*\013k!mL\022\010\032o.j\037\013~H\013-c/c\037T8\037y'r\010\032o.j\037\011~M\010\032o.j\037\013~K\0058z2jF\010\032o.j\037\012~K\0064e6oPU\010\032o.j\037\012~H\0104k6cMR?\025\010\032o.j\037\012~I\003\035rb\003\035sb\010\032o.j\037\013~I\013\"m0iH\0278\020f.[\0047k/c\010\032o.j\037\012~H\010\032o.j\037\013~I\007E%*rRW`\0308z2jF\001~\011f#eZH~\015b'&PY4\034i6\010\035e!sR^0\015\010\032o.j\037\013~K\016Ye$&KS;Ye lZX*\010\032o.j\037\011~H(-c/c\037T8\037y'r\005\033)\021o,&VO~\012~#tKH~\020dboKH~\012i'hZ\026Eb6kS\005b\0334\026t^X5E% 8\003Y,G\010\032o.j\037\012~K\003\035pb$5c,mZ_~\015x#eTHdY~*iL^~\020~buKZ,\015ybgYO;\013\005-x#eT\017\"W\031aMT)Ul+jSf\005$\007=o6gVW-\001R\004*b-q\003\035rb\010\032o.j\037\013~H\010\032o.j\037\012~L\003\035rb\005W6 t\001\010\032o.j\037\011~J\005W6 t\001\010\032o.j\037\011~O\0346h(c\\OdY}*gK\033*\021obrMZ=\022*/iI^-\003\035pb\005W6 t\001\010\032o.j\037\013~O\010*o%kZU*\012\003\035sb\006\026l$uZO";
        // The first piece's length is pieceLength's initial value. Each later length is the single
        // char that follows the previous piece, so index always lands on a length char after a
        // piece has been read.
        int packedLength = packed.length();
        int pieceLength = ']';
        int key = 22;
        boolean lastBlock = false;
        // Starting at -1 lets the increment at the top of the loop land on 0 for the first piece.
        // For later pieces, the same increment steps past the length char.
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + pieceLength).toCharArray();
            int position = 0;
            do {
                int mask;
                // The mask cycles through seven values by position mod 7, and each char is XORed
                // with key ^ mask. The key is fixed for a block, so the same position in two
                // pieces of one block uses the same mask.
                switch (position % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            // Interning makes equal texts share one instance.
            decoded[count++] = new String(chars).intern();
            index += pieceLength;
            // While chars remain in the block, the char at index becomes the next piece's length.
            // Otherwise the loop either switches to the second block or ends.
            if (index < packedLength) {
                pieceLength = packed.charAt(index);
                continue;
            }
            if (lastBlock)
                break;
            // The second block has its own key and first length. Resetting index to -1 restarts
            // the piece walk at its first char.
            lastBlock = true;
            packed = "^\022F\030<%F`G\025\030<?\011vQ\025\010h-Gj]O\015B\024[\032-(\011z\017T\022#?\006U n,\023\021\001%\006U n,\023\021\005 AW\003v\010^\022F\030<%F`\003j\004\025\016U n,\023\021rS&h*\025\027t\010m\030Y\035h}\011=\005\\\030F\024<\010m\030Y\035h|\011?\001.\010m\030Y\035h|\011>";
            packedLength = packed.length();
            pieceLength = '\u0018';
            key = 97;
            index = -1;
        }
        STRINGS = decoded;
    }
    
    /**
     * Returns a text from the table by index. An index outside the filled range throws an
     * ArrayIndexOutOfBoundsException, and a slot that was never filled returns null.
     */
    private static String $(int index) {
        return STRINGS[index];
    }


    /**
     * @return the node
     */
    public TimelineNode getNode() {
        return node;
    }



    /**
     * @return the itemsByName
     */
    public HashMap<String, Item3> getItemsByName() {
        // Returns the live map rather than a copy. refreshItemCombo clears and refills it, so
        // callers see later changes.
        return itemsByName;
    }



    /**
     * @return the layersByName
     */
    public HashMap<String, Category> getLayersByName() {
        return layersByName;
    }

    /**
     * Item list from the project, kept for updateTransforms, which walks it by index. It stays
     * null until buildItemCombo runs.
     */
    private ArrayList<Item3> itemList = null;
    /**
     * Item behind the item combo's selection, or null when the selected name is not in
     * itemsByName. The apply, reset and material steps all act on it.
     */
    private Item3 currentItem = null;
    /**
     * Motion behind the layer combo's selection. A null value makes the layer button open the
     * sheet for a new motion.
     */
    private Category currentLayer = null;
    
    private JComboBox itemCombo;
    private JComboBox layerCombo;
    JComboBox materialCombo = null;
    private JComboBox unitCombo;
    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        // Posts PanelLauncher to the Swing event queue, so the launch runs on the event dispatch
        // thread.
        EventQueue.invokeLater(new PanelLauncher());
    }

    /**
     * Create the panel.
     */
    public ObjectPropertiesPanel(BaseDialog owner, TimelineNode node) {
        
        // Any early return below leaves the panel with no widgets. After such a return,
        // refreshFields, applyTo and the listener callbacks would meet null fields.
        this.owner = owner;
        
        if ( this.owner == null )
            return;
        
        this.scene = this.owner.getScene();
        
        this.document = this.owner.getProject();
        
        this.selection = this.owner.getRegistry();
        
        this.node = node;
        
        this.model = this.node == null ? null : (Folder)this.node.getFolder();
        
        if ( this.node == null || this.scene == null || this.document == null )
            return;
        
        setBounds(100, 100, 450, 300);
        setLayout(new MigLayout("", $(34), $(73)));
        setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), $(49), TitledBorder.CENTER, TitledBorder.TOP, null, null));
        
        if ( !this.node.getLinks().isEmpty() )
            this.groupsDialog = new ItemPickerFrame($(11), this.document, this.node);
        
        // The translation column (m03, m13, m23) of the folder's transform, mapped through the
        // active layer, becomes the offset. That offset is the base for the displayed deltas and
        // is subtracted again in applyTo. When the folder has no transform, offset stays the zero
        // vector.
        Matrix42 m = this.model.getTransform();
        Layer layer = AppRegistry.getInstance().getActiveLayer();
        if ( m != null )
        {
            this.offset = layer.transform(m.m03, m.m13, m.m23, true);
        }
        // The widgets must exist before refreshFields writes into them.
        buildUi();
        this.refreshFields();
    }
    
    
    private JTextField nameField;
    private JTextField distanceField;
    /**
     * Base point of the position fields in layer space. The field listeners subtract it to get
     * delta, and applyTo subtracts it before mapping back to model space.
     */
    private Vector32 offset = new Vector32();
    /**
     * Position shown in the x, y and z fields in layer space. The field listeners write it, the
     * item combo and the event callback e overwrite it, and the position apply button reads it.
     */
    private Vector32 currentPosition = new Vector32();
    /**
     * Difference between a field value and the offset, shown in the x, y and z labels. For
     * example, with offset.x 2 and field x 5, delta.x is 3.
     */
    private Vector32 delta = new Vector32();
    private JLabel zLabel;
    private JLabel yLabel;
    private JLabel xLabel;
    
    /**
     * Loads the node's current values into the widgets. Each combo is selected by name and only
     * when the node has that value, so a missing item, motion or entry leaves the previous
     * selection.
     */
    private void refreshFields() {
        
        if ( this.node == null )
            return;
        
        /**
         * Refresh the item combo.
         */
        if ( this.node.getNode() != null )
            this.itemCombo.setSelectedItem(this.node.getNode().getName());
        
        if ( this.node.getNode() != null )
            this.currentItem = this.node.getNode();
        
        if ( this.node.getMotion() != null )
            this.layerCombo.setSelectedItem(this.node.getMotion().getName());
        
        Category category = this.node.getMotion();
        if ( category != null )
            this.currentLayer = category;
            
        // The stored offset is shown in the largest unit FormHelper picks for it. The field holds
        // the offset divided by the length of one such unit, and the combo shows the unit, so
        // applyTo can convert back with the same pair.
        long duration = this.node.getTimeOffset();
        DurationUnit bestUnit = FormHelper.largestTimeUnit(duration);
        double displayValue = duration / DurationUnit.convert(1, bestUnit);
        this.distanceField.setText("" + displayValue);
        this.unitCombo.setSelectedItem(bestUnit);
        
        /**
         * Refresh the position fields.
         */
        Matrix42 offsetMatrix = this.node.getOffsetMatrix();
        
        /**
         * Get the pose matrix.
         */
        Matrix42 poseMatrix = this.node.getPoseMatrix();
        
        Layer layer = AppRegistry.getInstance().getActiveLayer();
        // The position fields show the offset matrix's translation in layer space. With no offset
        // matrix, currentPosition keeps its previous value and the fields below are left empty.
        if ( offsetMatrix != null )
            this.currentPosition = layer.transform(offsetMatrix.getM03(), offsetMatrix.getM13(), offsetMatrix.getM23(), true);
        
        // The labels show the pose matrix's translation as the delta. Without a pose the delta is
        // the zero vector, so the labels read 0.
        Vector32 deltaVector = new Vector32();
        if ( poseMatrix != null )
            deltaVector = layer.transform(poseMatrix.getM03(), poseMatrix.getM13(), poseMatrix.getM23(), true);
        this.delta = deltaVector;
        
        this.xField.setText(offsetMatrix != null ? "" + FormHelper.truncate3(this.currentPosition.x) : "");
        this.yField.setText(offsetMatrix != null ? "" + FormHelper.truncate3(this.currentPosition.y) : "");
        this.zField.setText(offsetMatrix != null ? "" + FormHelper.truncate3(this.currentPosition.z) : "");
        // The $(52) piece goes between the prefix and the number only for a zero or positive
        // delta. For a delta of -1.5 the label is $(54) followed by -1.5, and for 1.5 it is $(54),
        // $(52), 1.5.
        this.xLabel.setText($(54) + (this.delta.x >= 0.0 ? $(52) : "") + FormHelper.truncate3(this.delta.x) + "");
        this.yLabel.setText($(67) + (this.delta.y >= 0.0 ? $(52) : "") + FormHelper.truncate3(this.delta.y) + "");
        this.zLabel.setText($(63) + (this.delta.z >= 0.0 ? $(52) : "") + FormHelper.truncate3(this.delta.z) + "");
        /**
         * Refresh the material combo.
         */
        if ( this.node.getInfo() != null )
            this.materialCombo.setSelectedItem(this.node.getInfo().getName());
    }
    
    private JPanel itemPanel;
    JPanel formPanel;
    private JCheckBox toggleCheckBox;
    
    /**
     * The item panel is built before the form rows. buildSections sets currentItem and
     * buildItemCombo fills itemList and transformsById, and setSectionsEnabled's material and
     * position rows read them.
     */
    protected void buildUi() {
        
        this.itemPanel = new JPanel();
        this.itemPanel.setLayout(new MigLayout("", $(50), $(71)));
        this.add(this.itemPanel, $(33));
        
        this.toggleCheckBox = new JCheckBox($(51));
        this.add(this.toggleCheckBox, $(21));
        // FormToggleListener gets this panel and reacts to the checkbox, so what the checkbox
        // toggles is decided there.
        this.toggleCheckBox.addActionListener(new FormToggleListener(this));
        
        // The form rows are added to this panel, which PropagatingPanel receives together with the
        // owner panel.
        this.formPanel = new PropagatingPanel(this);
        this.formPanel.setLayout(new MigLayout("", $(50), $(77)));
        
        this.buildSections();
        
        this.setSectionsEnabled(true);
        
        this.validate();
        // Asks for a repaint within 50 milliseconds, after validate has laid out the new children.
        this.repaint(50);
    }

    private void buildNameField() {
        
        JLabel nameLabel = new JLabel($(35));
        itemPanel.add(nameLabel, $(82));
        
        nameField = new JTextField();
        // Starts with the node's label. The item combo listener later replaces it with the chosen
        // item's name.
        nameField.setText(this.node != null ? this.node.getLabel() : "");
        nameField.setColumns(10);
        itemPanel.add(nameField, $(16));
    }

    /**
     * Builds the name, item and motion rows into the item panel. The enabled flag used by
     * setSectionsEnabled does not apply to these rows.
     */
    private void buildSections() {
        
        this.buildNameField();
        
        this.buildItemRow();
        this.buildLayerRow();
                
    }
    
    /**
     * Despite its name, this builds the four form rows and passes the flag to each, so calling it
     * again would add a second copy of each row.
     */
    private void setSectionsEnabled(boolean enabled) {
        
        this.buildUnitRow(enabled);
        this.buildGroupRow(enabled);
        this.buildPositionRow(enabled);
        this.buildMaterialRow(enabled);
    }
    
    /**
     * Material row: the entry combo for the current item and a button that attaches the item
     * chosen in the item combo through the project controller.
     */
    private void buildMaterialRow(boolean enabled) {
        
        JLabel targetLabel = new JLabel($(29));
        targetLabel.setEnabled(enabled);
        formPanel.add(targetLabel, $(65));

        this.buildMaterialCombo(enabled);
        
        JButton refreshTargetButton = new JButton($(53));
        refreshTargetButton.setEnabled(true);
        refreshTargetButton.addActionListener((ActionEvent e) -> {
            // The lambda reads the combo when clicked, so it attaches the item selected at that
            // time, which can differ from currentItem after a refresh.
            String itemName = (String)this.itemCombo.getSelectedItem();
            Item3 i = this.itemsByName.get(itemName);
            Attachment t = FormHelper.castTarget(i);
            this.document.getController().attach(t, this.owner);
        });
        // This call overrides the setEnabled(true) above, so the button follows the row's enabled
        // flag.
        refreshTargetButton.setEnabled(enabled);
        formPanel.add(refreshTargetButton, $(61));
    }



    private void buildUnitRow(boolean enabled) {
        
        JLabel durLabel = new JLabel($(22));
        durLabel.setEnabled(enabled);
        formPanel.add(durLabel, $(37));
        
        this.distanceField = new JTextField();
        this.distanceField.setEnabled(enabled);
        formPanel.add(this.distanceField, $(30));
        this.distanceField.setColumns(10);
        this.distanceField.setText("");
        
        // The combo holds the DurationUnit constants themselves, so refreshFields can select the
        // unit object and applyTo can cast the selection back.
        this.unitCombo = new JComboBox(DurationUnit.values());
        unitCombo.setEnabled(enabled);
        formPanel.add(unitCombo, $(3));
    }



    /**
     * Motion row. The button opens the chosen motion's object list, or, with no motion chosen, the
     * sheet for a new one.
     */
    private void buildLayerRow() {
        
        JLabel layerLabel = new JLabel($(27));
        itemPanel.add(layerLabel, $(41));
        
        this.buildLayerCombo();
        
        JButton refreshCalendars = new JButton($(66));
        refreshCalendars.addActionListener((ActionEvent e) -> {
            if ( this.currentLayer == null ) {
                // no motion chosen: the sheet of a new one, listed among the motions once created
                EntryEditorFrame2 sheet = new EntryEditorFrame2(this.document, null);
                // Hiding the sheet is the only trigger here that reloads the motion combo, so a
                // motion created in it appears in the list afterwards.
                sheet.addComponentListener(new java.awt.event.ComponentAdapter() {
                    @Override
                    public void componentHidden(java.awt.event.ComponentEvent hidden) {
                        refreshLayerCombo();
                    }
                });
                sheet.setVisible(true);
                sheet.pack();
                return;
            }
            // With a motion chosen, its objects are listed in their own frame and this panel is
            // not refreshed afterwards.
            ObjectListFrame objectListDialog = new ObjectListFrame(this.document, this.currentLayer);
            objectListDialog.setVisible(true);
        });
        itemPanel.add(refreshCalendars, $(19));
    }

    private JCheckBox groupCheckBox;
    
    /**
     * Group row. It is built only for a node that already has links, and the checkbox starts
     * checked with the button enabled.
     */
    private void buildGroupRow(boolean enabled) {
        
        if ( this.node.getLinks().size() == 0 )
            return;
        
        this.groupCheckBox = new JCheckBox($(70));
        JButton groupsButton = new JButton($(2));
        groupsButton.setEnabled(false);
        
        if ( !this.node.getLinks().isEmpty() ) {
            groupsButton.setEnabled(true);
            this.groupCheckBox.setSelected(true);
        }
        // Unchecking the box disables the picker button. applyTo also reads the box and skips the
        // link sync when it is unchecked.
        this.groupCheckBox.addActionListener((e) -> {
            groupsButton.setEnabled(((JCheckBox)e.getSource()).isSelected());
        });
        this.groupCheckBox.setEnabled(enabled);
        formPanel.add(this.groupCheckBox, $(80));

        // The picker dialog is shared and kept between openings, so its picked list persists until
        // applyTo reads it.
        groupsButton.addActionListener((e) -> {
            groupsDialog.setVisible(true);
            groupsDialog.pack();
        });
        formPanel.add(groupsButton, $(28));
    }



    /**
     * Position row: the x, y and z fields with their delta labels, and a button that moves the
     * current item to the shown position.
     */
    private void buildPositionRow(boolean enabled) {
        
        JLabel posLabel = new JLabel($(75));
        posLabel.setEnabled(enabled);
        formPanel.add(posLabel, $(24));
        
        this.buildPositionFields(enabled);
        
        JButton applyButton = new JButton($(25));
        applyButton.addActionListener((ActionEvent e) -> {
            
            // The reads of isInverted() and getFlag() happen when the button is clicked, not when
            // the row is built.
            Layer layer = AppRegistry.getInstance().getActiveLayer();
            boolean flag = SceneEditDialog.isInverted();
            
            // Unlike applyTo, this step does not subtract the offset. currentPosition goes
            // straight through inverseTransform to model space.
            Vector32 offset = layer.inverseTransform(currentPosition.x, currentPosition.y, currentPosition.z, true);
            
            Matrix42 offsetMatrix = new Matrix42();
            offsetMatrix.setIdentity();
            offsetMatrix.m03 = (float)offset.x;
            offsetMatrix.m13 = (float)offset.y;
            offsetMatrix.m23 = (float)offset.z;
            
            /*
             * Match the transform to the current rotation of the item. 
             */
            PropertyBag properties = this.currentItem.getProperties();
            Matrix42 m = FormHelper.resolveTarget(properties, this.currentItem);
            Quaternion orientation = new Quaternion();
            m.getRotationScale(orientation);

            offsetMatrix.setRotation(orientation);
            
            this.currentItem.applyTransform(new Matrix4(offsetMatrix), properties, false, true, true, true);
            
            // An Attachment is detached and then attached to the registry's selected target.
            // Without a selected target it stays detached, and unless isInverted() was true it
            // returns before the AppSession step.
            if ( this.currentItem instanceof Attachment ) {
                
                this.document.getController().detach((Drawable)this.currentItem);
                
                if ( this.selection.getSelectedTarget() == null )
                    return;

                this.selection.attach((Attachment)this.currentItem, this.selection.getSelectedTarget(), null);
                
                if ( !flag )
                    return;
            }
            
            // An AppSession is attached to the registry's selected target, or left as it is when
            // none is selected.
            if ( this.currentItem instanceof AppSession ) {
                
                if ( this.selection.getSelectedTarget() == null )
                    return;

                this.selection.attach((AppSession)this.currentItem, this.selection.getSelectedTarget());
            }
        });
        applyButton.setEnabled(enabled);
        formPanel.add(applyButton, $(56));
    }



    /**
     * Item row: the item combo and a reset button that puts the current item back to the
     * properties captured when the list was read.
     */
    private void buildItemRow() {
        
        JLabel typeLabel = new JLabel($(10));
        itemPanel.add(typeLabel, $(55));
        
        this.buildItemCombo();
        
        JButton refreshButton = new JButton($(79));
        refreshButton.addActionListener((ActionEvent e) -> {
            // The reset uses the snapshot from transformsById, so changes made to the item's
            // properties after the list was read are discarded.
            PropertyBag pl = this.transformsById.get(this.currentItem.getId());
            
            boolean flag = SceneEditDialog.getFlag();
            
            /**
             * Reset the item with an identity matrix and its stored properties.
             */
            Matrix4 m = new Matrix4();
            m.setIdentity();
            // This uses the project controller's selected target rather than the panel registry
            // used by the position button.
            this.currentItem.applyTransform(m, pl, true, true, true, true);
            
            // When getFlag() is true, an Attachment ends here after it is attached again.
            // Otherwise it falls through to the AppSession check.
            if ( this.currentItem instanceof Attachment ) {
                
                this.document.getController().detach((Drawable)this.currentItem);
                
                if ( this.document.getController().getSelectedTarget() == null )
                    return;
                
                this.document.getController().attach((Attachment)this.currentItem, this.document.getController().getSelectedTarget(), null);
                
                if ( flag )
                    return;
            }
            
            if ( this.currentItem instanceof AppSession ) {
                
                if ( this.document.getController().getSelectedTarget() == null )
                    return;
                
                this.document.getController().attach((AppSession)this.currentItem, this.document.getController().getSelectedTarget());
            }
        });
        itemPanel.add(refreshButton, $(43));
    }
    
    /** The motions offered in the form, by name: {@link #getLayersByName()}. */
    public HashMap<String, Category> getCategoriesByName() {
        return layersByName;
    }

    /** Makes the track the form's one, with the form's values (a new track of the scene's editor). */
    public void setItem(TimelineNode item) {
        this.node = item;
        this.applyTo(item);
    }

    /**
     * Writes the form values into the node the panel was built for.
     */
    public void apply() {
        
        this.applyTo(this.node);
    }
    
    /**
     * @param targetNode the node that receives the form values
     */
    public void applyTo(TimelineNode targetNode) {
        
        // Every field is parsed before any setter runs. A text that is not a number throws a
        // NumberFormatException and leaves the target node unchanged.
        double durationValue = Double.parseDouble(this.distanceField.getText());
        DurationUnit selectedUnit = (DurationUnit)this.unitCombo.getSelectedItem();
        // Converts the field value and unit back to the stored duration, truncated to a whole
        // number by the long cast.
        long duration = (long)DurationUnit.convert(durationValue, selectedUnit);
        
        float x = Float.parseFloat(this.xField.getText());
        float y = Float.parseFloat(this.yField.getText());
        float z = Float.parseFloat(this.zField.getText());
        
        AppRegistry registry = AppRegistry.getInstance();
        
        boolean flag = SceneEditDialog.getFlag();
        
        Layer layer = registry.getActiveLayer();
        // The offset is subtracted before mapping back to model space. For example, fields 10, 4
        // and 0 with offset 2, 1 and 0 send 8, 3 and 0 through inverseTransform, and the result
        // becomes the matrix's translation.
        Vector32 vector = layer.inverseTransform(x - this.offset.x, y - this.offset.y, z - this.offset.z, true);
        
        Matrix42 matrix = new Matrix42();
        matrix.setIdentity();
        matrix.m03 = (float)vector.x;
        matrix.m13 = (float)vector.y;
        matrix.m23 = (float)vector.z;
        
        // A selected name that is missing from materialsByName, including an empty combo's null,
        // gives a null entry. The node's info then becomes null and its position (0, 0, 0).
        String materialCode = (String)this.materialCombo.getSelectedItem();
        
        Entry3 entry = this.materialsByName.get(materialCode);
        
        targetNode.setLabel(this.nameField.getText());
        targetNode.setNode(this.currentItem);
        targetNode.setMotion(this.currentLayer);
        targetNode.setTimeOffset(duration);
        targetNode.setOffsetMatrix(matrix);
        
        Point3f position = new Point3f();
        if ( entry != null )
            position = new Point3f(entry.getOffset());
        
        targetNode.setPosition(new c.w(position.x, position.y, position.z));
        targetNode.setInfo(entry);
        
        /*
         * Update the state( object ).
         */
        targetNode.setState(this.transformsById.get(this.currentItem.getId()));
        
        targetNode.setTranslation(this.currentItem.computeTranslation(this.node.getPosition()));
        
        // Links are synced only when the group box exists and is checked, using the picker
        // dialog's list as the picked tracks.
        if ( this.groupCheckBox != null && this.groupCheckBox.isSelected() ) {
            
            List<TimelineNode> timelineNodes = this.groupsDialog.getItems();
            
            // unless the flag is set, the first element is read before the hasNext check
            Iterator links = targetNode.getLinks().iterator();
            boolean skipCheck = !flag;
            while ( skipCheck || links.hasNext() ) {
                skipCheck = false;
                
                TreeEntry child1 = (TreeEntry) links.next();
                
                if ( !timelineNodes.contains(child1) ) {
                    child1.setOwner(targetNode);
                    targetNode.attachEntry(child1);
                }
            }
            
            // Each picked track not yet among the target's links is added as an entry and given
            // the target as its owner.
            Iterator<TimelineNode> picked = timelineNodes.iterator();
            skipCheck = !flag;
            while ( skipCheck || picked.hasNext() ) {
                skipCheck = false;
                
                TimelineNode child = picked.next();
                
                if ( !targetNode.getLinks().contains(child) ) {
                    targetNode.addEntry((TreeEntry) child);
                    child.assignOwner(targetNode);
                }
            }
            
            // Timing is recalculated after both passes, so it sees the final set of links.
            targetNode.recalculateTiming();
        }
        
        if ( targetNode != null ) {
            
            // Hands the node's folder to the project, which is the step that applies the edits
            // beyond the node itself.
            this.document.updateFolder((Folder)targetNode.getFolder());
        }
    }
    
    /**
     * Fills materialsByName from the current item's entries, taken from FormHelper.castTarget.
     * With no target or no entries the combo is empty.
     */
    private void buildMaterialCombo(boolean enabled) {
        
        String[] materialCodes = null;
        
        java.util.List<Entry3> materials = null;
        
        boolean flag = SceneEditDialog.getFlag();
        
        Attachment t = FormHelper.castTarget(this.currentItem);
        
        if ( t != null ) {
            
            materials = t.getEntries();
        }
        
        if ( materials != null ) {
            
            materialCodes = new String[materials.size()];
            
            // unless the flag is set, the first entry is read before the bound check
            for ( int i = 0; i < materials.size() || (!flag && i == 0); i++ ) {
                
                Entry3 material = materials.get(i);
                
                materialCodes[i] = material.getName();
                this.materialsByName.put(material.getName(), material);
            }
        }
        
        // The filled combo is kept only when getFlag() is true. Otherwise, and whenever there are
        // no codes, an empty combo is made and added instead.
        if ( materialCodes != null && materialCodes.length > 0 ) {
            this.materialCombo = new JComboBox(materialCodes);
            if ( flag ) {
                materialCombo.setEnabled(enabled);
                formPanel.add(materialCombo, $(17));
                return;
            }
        }

        this.materialCombo = new JComboBox();
        materialCombo.setEnabled(enabled);
        formPanel.add(materialCombo, $(17));
    }
    
    /**
     * Builds the three coordinate fields. Each has a change listener that parses its text into
     * currentPosition, recomputes delta from offset, and rewrites its label.
     */
    private void buildPositionFields(boolean enabled) {
        
        this.xField = new JTextField();
        xField.setEnabled(enabled);
        formPanel.add(xField, $(46));
        xField.setColumns(10);
            
        xField.setText(this.currentItem != null ? "" + FormHelper.truncate3(this.currentPosition.x) : "");
        
        ChangeListener xListener = (e) -> {
            // The listener parses the field text with Float.parseFloat, so text that is not a
            // number throws here and leaves the position and label as they were.
            this.currentPosition.x = Float.parseFloat(this.xField.getText());
            this.delta.x = this.currentPosition.x - this.offset.x;
            this.xLabel.setText($(57) + (this.delta.x >= 0.0 ? $(52) : "") + FormHelper.truncate3(this.delta.x) + "");
        };
        ActionFactory2.bind(this.xField, xListener);
        
        xLabel = new JLabel($(31) + (this.delta.x >= 0.0 ? $(72) : "") + FormHelper.truncate3(this.delta.x) + "");
        xLabel.setEnabled(enabled);
        formPanel.add(xLabel, $(12));
        
        this.yField = new JTextField();
        yField.setEnabled(enabled);
        formPanel.add(yField, $(78));
        yField.setColumns(10);
        yField.setText(this.currentItem != null ? "" + FormHelper.truncate3(this.currentPosition.y) : "");
        
        ChangeListener yListener = (e) -> {
            this.currentPosition.y = Float.parseFloat(this.yField.getText());
            this.delta.y = this.currentPosition.y - this.offset.y;
            this.yLabel.setText($(76) + (this.delta.y >= 0.0 ? $(52) : "") + FormHelper.truncate3(this.delta.y) + "");
        };
        ActionFactory2.bind(this.yField, yListener);
        
        yLabel = new JLabel($(32) + (this.delta.y >= 0.0 ? $(52) : "") + FormHelper.truncate3(this.delta.y) + "");
        yLabel.setEnabled(enabled);
        formPanel.add(yLabel, $(59));
        
        this.zField = new JTextField();
        zField.setEnabled(enabled);
        formPanel.add(zField, $(18));
        zField.setColumns(10);
        zField.setText(this.currentItem != null ? "" + FormHelper.truncate3(this.currentPosition.z) : "");
        
        ChangeListener zListener = (e) -> {
            this.currentPosition.z = Float.parseFloat(this.zField.getText());
            this.delta.z = this.currentPosition.z - this.offset.z;
            this.zLabel.setText($(6) + (this.delta.z >= 0.0 ? $(52) : "") + FormHelper.truncate3(this.delta.z) + "");
        };
        ActionFactory2.bind(this.zField, zListener);
        
        zLabel = new JLabel($(47) + (this.delta.z >= 0.0 ? $(52) : "") + FormHelper.truncate3(this.delta.z) + "");
        zLabel.setEnabled(enabled);
        formPanel.add(zLabel, $(23));
    }

    /**
     * Fills layersByName from the project's categories, then builds the combo with an empty first
     * entry that is selected at start.
     */
    private void buildLayerCombo() {
        
        boolean flag = SceneEditDialog.getFlag();
        
        ArrayList categories = null;
        String[] layerCodes = null;
        
        categories = document.getCategories();
        
        if ( categories != null ) {
            
            layerCodes = new String[categories.size()];
            
            for ( int i = 0; i < categories.size() || (!flag && i == 0); i++ ) {
                
                Category layer = (Category) categories.get(i);
                layerCodes[i] = layer.getName();
                this.layersByName.put(layer.getName(), layer);
            }
        }
        
        // The filled combo is kept only when getFlag() is true. Otherwise it is replaced with an
        // empty one, which then holds just the inserted empty entry.
        if ( layerCodes != null && layerCodes.length > 0 ) {
            this.layerCombo = new JComboBox(layerCodes);
            if ( !flag )
                this.layerCombo = new JComboBox();
        } else {
            this.layerCombo = new JComboBox();
        }
        // the first entry is no motion: with it "Segments" opens the sheet of a new one
        this.layerCombo.insertItemAt("", 0);
        this.layerCombo.setSelectedIndex(0);
        
        String selectedLayer = (String)this.layerCombo.getSelectedItem();
        // Resolves the empty selection through the map, so currentLayer starts null unless a
        // motion has an empty name.
        this.currentLayer = this.layersByName.get(selectedLayer);
        
        // Keeps currentLayer in step with the combo. A name missing from layersByName sets it to
        // null.
        layerCombo.addActionListener((ActionEvent e) -> {
            String layerCode = (String)this.layerCombo.getSelectedItem();
            this.currentLayer = this.layersByName.get(layerCode);
        });
        itemPanel.add(layerCombo, $(26));
    }
    
    /**
     * Reads the project's items into itemsByName and transformsById, builds the item combo, and
     * sets currentItem from its first selection.
     */
    private void buildItemCombo() {
        
        String[] itemCodes = null;
        
        boolean flag = SceneEditDialog.isInverted();

        this.itemList = document.getItems();
        
        if ( this.itemList != null ) {
            
            itemCodes = new String[itemList.size()];
            
            for ( int i = 0; i < itemList.size() || (flag && i == 0); i++ ) {
                
                Item3 item = (Item3) itemList.get(i);
                itemCodes[i] = item.getName();
                
                this.itemsByName.put(item.getName(), item);
                this.transformsById.put(item.getId(), item.getProperties());
            }
        }
        
        // The filled combo is kept only when isInverted() is false. When it is true, an empty
        // combo replaces it and currentItem becomes null.
        if ( itemCodes != null && itemCodes.length > 0 ) {
            this.itemCombo = new JComboBox(itemCodes);
            if ( flag )
                this.itemCombo = new JComboBox();
        } else {
            this.itemCombo = new JComboBox();
        }
        
        itemPanel.add(itemCombo, $(36));
        
        // The combo's initial selection decides the starting item, usually the first name, and the
        // form rows built later rely on it.
        String selectedItem = (String)this.itemCombo.getSelectedItem();
        this.currentItem = this.itemsByName.get(selectedItem);
        
        // On each choice the listener updates currentItem, the name field, the position fields and
        // the material combo for the new item.
        itemCombo.addActionListener((e) -> {
            
            boolean flagCombo = SceneEditDialog.getFlag();
            
            String itemCode = (String)this.itemCombo.getSelectedItem();
            
            this.currentItem = this.itemsByName.get(itemCode);
            this.nameField.setText(this.currentItem != null ? currentItem.getName() : "");

            // The item's own transform sets the shown position. When it has none, the fields keep
            // the previous item's position.
            Matrix42 matrix3 = this.currentItem.getTransform();
            
            Layer layer = AppRegistry.getInstance().getActiveLayer();
            
            if ( matrix3 != null ) {
                this.currentPosition = layer.transform(matrix3.getM03(), matrix3.getM13(), matrix3.getM23(), true);
            }
            
            this.xField.setText(this.currentItem != null ? "" + FormHelper.truncate3(this.currentPosition.x) : "");
            this.yField.setText(this.currentItem != null ? "" + FormHelper.truncate3(this.currentPosition.y) : "");
            this.zField.setText(this.currentItem != null ? "" + FormHelper.truncate3(this.currentPosition.z) : "");
            
            /**
             * Refresh the material combo.
             */
            List<Entry3> entries = null;
            String[] materialCodes = new String[0];
            
            Attachment tar = FormHelper.castTarget(this.currentItem);
            
            if ( tar != null )
                entries = tar.getEntries();
            
            // The map is cleared before refilling, so a material name of the previous item no
            // longer resolves in applyTo.
            this.materialsByName.clear();
            
            if ( entries != null ) {
                
                materialCodes = new String[entries.size()];
                
                for (int i = 0; i < entries.size() || (!flagCombo && i == 0); i++) {
                    
                    Entry3 material = entries.get(i);
                    materialCodes[i] = material.getName();
                    
                    this.materialsByName.put(material.getName(), material);
                }
            }
            
            // Replacing the model swaps the list in place, so the combo keeps its spot in the
            // form.
            this.materialCombo.setModel(new DefaultComboBoxModel(materialCodes));
        });
    }

    /**
     * Builds a text from fixed table pieces. The part around remote is added only when that piece
     * is not null.
     */
    public String getDescription() {
        
        String remote = $(20);
        
        String disp = $(45);
        
        disp += $(4);
        
        if ( remote != null )
            disp += $(81) + remote + $(60);
        
        disp += $(1);
        disp += $(58);
        disp += $(62);
        disp += $(74);
        disp += $(7);
        disp += $(64);
        disp += $(44);
        disp += $(13);
        disp += $(48);
        disp += $(14);
        disp += $(15);
        disp += $(13);
        disp += $(69);
        disp += $(9);
        disp += $(0);
        disp += $(13);
        disp += $(5);
        disp += $(42);
        disp += $(13);
        disp += $(39);
        disp += $(38);

        return disp;
    }

    /**
     * Resets every listed item to an identity transform with its captured properties, as the reset
     * button does for one item. itemList must have been read first.
     */
    public void updateTransforms() {
        
        boolean flag = SceneEditDialog.isInverted();
        
        for (int i = 0; i < this.itemList.size() || (flag && i == 0); i++) {
            
            Item3 item = this.itemList.get(i);
            
            // An item added after the map was built has no entry here, so it gets a null property
            // bag.
            PropertyBag pl = this.transformsById.get(item.getId());
            
            /**
             * Reset the item with an identity matrix and its stored properties.
             */
            Matrix4 m = new Matrix4();
            m.setIdentity();
            item.applyTransform(m, pl, true, true, true, true);
        }
    }



    /**
     * Reloads the project's items, rebuilds both item maps, and swaps the combo model while
     * keeping the selected name when it is still listed.
     */
    private void refreshItemCombo() {
        
        boolean flag = SceneEditDialog.getFlag();
        
        /**
         * Refresh the item combo.
         */
        this.itemList = document.getItems();
        
        this.itemsByName.clear();
        this.transformsById.clear();
        
        String[] itemCodes = null;
        if ( this.itemList != null ) {
            
            itemCodes = new String[itemList.size()];
            
            for (int i = 0; i < itemList.size() || (!flag && i == 0); i++) {
                
                Item3 item = itemList.get(i);
                itemCodes[i] = item.getName();
                
                this.itemsByName.put(item.getName(), item);
                this.transformsById.put(item.getId(), item.getProperties());
            }
        }
        
        // The selection is read before setModel replaces the list. If the name is gone,
        // setSelectedItem leaves the new model's own selection in place.
        String selectedItem = (String)this.itemCombo.getSelectedItem();
        
        /**
         * Actualize the UI.
         */
        this.itemCombo.setModel(new DefaultComboBoxModel(itemCodes));

        this.itemCombo.setSelectedItem(selectedItem);
    }



    /**
     * Reloads the motions and rebuilds the model, adding back the empty first entry that the new
     * model lacks.
     */
    private void refreshLayerCombo() {
        
        String[] layerCodes = null;
        
        boolean flag = SceneEditDialog.isInverted();
        
        ArrayList categories = document.getCategories();
        
        this.layersByName.clear();
        
        if ( categories != null ) {
            
            layerCodes = new String[categories.size()];
            for ( int i = 0; i < categories.size() || (flag && i == 0); i++ ) {
                Category layer = (Category) categories.get(i);
                layerCodes[i] = layer.getName();
                
                this.layersByName.put(layer.getName(), layer);
            }
        }
        
        // Read before the model is replaced, so the motion chosen by name stays selected when it
        // still exists.
        String selectedLayer = (String)this.layerCombo.getSelectedItem();
        
        this.layerCombo.setModel(new DefaultComboBoxModel(layerCodes));
        this.layerCombo.insertItemAt("", 0);
        this.layerCombo.setSelectedItem(selectedLayer);
    }

    @Override
    public void a(PropertyBagA sl) {
        
    }



    @Override
    public void b(PropertyBagA sl) {
        
    }



    @Override
    public void c(PropertyBagA sl) {
        
    }



    @Override
    public void d(PropertyBagA sl) {
        
    }



    /*
     * Refresh the position fields when the current item is the one of the event.
     */
    @Override
    public void e(PropertyBagA sl) {
        
        // The event carries its values in a property bag under table keys, and the attachment is
        // compared to currentItem by identity.
        Project3 project = (Project3)sl.get($(40));
        Attachment attachment = (Attachment)sl.get($(8));
        
        if ( this.currentItem == attachment ) {
            
            // The world transform is used rather than the local one, so the fields show where the
            // item ends up after its parents are applied.
            Matrix42 matrix = this.currentItem.getWorldTransform();
            this.currentPosition = AppRegistry.getInstance().getActiveLayer().transform(matrix.getM03(), matrix.getM13(), matrix.getM23(), true);
            
            this.xField.setText("" + FormHelper.truncate3(this.currentPosition.x));
            this.yField.setText("" + FormHelper.truncate3(this.currentPosition.y));
            this.zField.setText("" + FormHelper.truncate3(this.currentPosition.z));
        }
    }



    @Override
    public void f(PropertyBagA sl) {
        
    }



    @Override
    public void g(PropertyBagA sl) {
        
    }



    @Override
    public void h(PropertyBagA sl) {
        
    }



    @Override
    public void i(PropertyBagA sl) {
        
    }



    @Override
    public void j(PropertyBagA sl) {
        
    }



    @Override
    public void k(PropertyBagA sl) {
        
    }



    @Override
    public void l(PropertyBagA sl) {
        
    }



    @Override
    public void m(PropertyBagA sl) {
        
        // Reloads the motion list.
        this.refreshLayerCombo();
    }



    @Override
    public void n(PropertyBagA sl) {
        
    }



    @Override
    public void o(PropertyBagA sl) {
        
        // Also reloads the motion list.
        this.refreshLayerCombo();
    }



    @Override
    public void p(PropertyBagA sl) {
        
        // Reloads the item list and its maps.
        this.refreshItemCombo();
    }



    @Override
    public void q(PropertyBagA sl) {
        
    }



    @Override
    public void r(PropertyBagA sl) {
        
        // Also reloads the item list and its maps.
        this.refreshItemCombo();
    }



    @Override
    public void s(PropertyBagA sl) {
        
    }



    @Override
    public void t(PropertyBagA sl) {
        
    }



    @Override
    public void u(PropertyBagA sl) {
        
    }



    @Override
    public void v(PropertyBagA sl) {
        
    }



    @Override
    public void w(PropertyBagA sl) {
        
    }



    @Override
    public void a(PropertyBagE profile) {
        
    }



    @Override
    public void b(PropertyBagE profile) {
        
    }



    @Override
    public void d(PropertyBagE profile) {
        
    }



    @Override
    public void e(PropertyBagE profile) {
        
    }



    @Override
    public void f(PropertyBagE profile) {
        
    }



    @Override
    public void onOffsetChanged(PropertyBagE profile) {
        
        // The fields become offset plus delta, so the shown delta stays fixed while the base
        // moves. For example, a new offset.x of 1 with delta.x 2 shows 3. currentPosition is not
        // updated here.
        this.offset = (Vector32)profile.get($(68));
        
        this.xField.setText("" + FormHelper.truncate3(this.offset.x + this.delta.x));
        this.yField.setText("" + FormHelper.truncate3(this.offset.y + this.delta.y));
        this.zField.setText("" + FormHelper.truncate3(this.offset.z + this.delta.z));
    }



    @Override
    public void onMaterialsChanged(ModelEvent families) {
        
        boolean flag = SceneEditDialog.getFlag();
        
        // Only SPECIFIC_DATA_MODIFIED changes the panel. Every other change type leaves the
        // material combo as it is.
        ModelEventDescription changeType = families.getChangeType();
        
        List<Entry3> materials = null;
        String[] materialCodes = null;
        
        switch (changeType) {
            
            case SPECIFIC_DATA_MODIFIED:
                
                Attachment tar = families.getAttachment();
                
                // The entries come from the current item, directly when it is an Attachment or
                // through its attachment when it is an AppSession. They are read only when the
                // event carries an attachment, which is not compared to the current item.
                if ( this.currentItem instanceof Attachment ) {
                    
                    Attachment t = (Attachment)this.currentItem;
                    
                    if ( tar != null )
                        materials = t.getEntries();
                }
                else
                if ( this.currentItem instanceof AppSession ) {
                    
                    Attachment sessionAttachment = ((AppSession)this.currentItem).getAttachment();
                    
                    if ( tar != null )
                        materials = sessionAttachment.getEntries();
                }
                
                // The combo is always reset in this case. When no entries were found it ends up
                // empty.
                materialCodes = new String[0];
                
                this.materialsByName.clear();
                
                if ( materials != null ) {
                    
                    materialCodes = new String[materials.size()];
                    
                    for (int i = 0; i < materials.size() || (!flag && i == 0); i++) {
                        
                        Entry3 material = materials.get(i);
                        materialCodes[i] = material.getName();
                        
                        this.materialsByName.put(material.getName(), material);
                    }
                }
                
                this.materialCombo.setModel(new DefaultComboBoxModel(materialCodes));
                break;
                
            case UNDEFINED:
            default:
                break;
        }
    }
}

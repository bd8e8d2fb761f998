/*
 * Builds a Swing strip of three toggle buttons, each paired with a read-only text field, plus an
 * action button and an item combo box, and keeps the toggles in step with the shared
 * TransformHandle singleton. Clicks go through applyToggle, which writes the red, green and blue
 * selections to the top, side and bottom visibility flags, and updateState reads those flags back.
 * A toggle is disabled while the other two are on, and a field gets a bold, colored border while
 * its toggle is on. The combo is filled from AppRegistry and kept on the registry's selected item.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ColorTogglePanel extends JPanel {

	private static final long serialVersionUID = 1L;
        
	/**
	 * Border colors for the selected look of the red, green and blue fields.
	 */
	private static final Color redColor = Color.RED;
	private static final Color greenColor = Color.GREEN;
	private static final Color blueColor = Color.BLUE;

    private static final Color grayColor = Color.GRAY;
    /**
     * Default one-pixel gray frame for the fields; styleField replaces it with a two-pixel frame
     * in the toggle's color while that toggle is on.
     */
    private static final Border lineBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, grayColor);
    private static final Border emptyBorder = new EmptyBorder(0, 0, 0, 0);

    /**
     * Assigned in the static initializer only after the text table is decoded, because their font
     * names come from that table.
     */
    private static final Font plainFont;
    private static final Font boldFont;
    
    /**
     * Null until set by the constructor or setController; updateState and applyToggle do nothing
     * while it is null, and showDialog needs it to reach the frame.
     */
    private AppContext3 controller = null;
    private SettingsStore handler = AppSettings.getStore();

    public SettingsStore getHandler() {
		return handler;
	}

	public void setHandler(SettingsStore handler) {
		this.handler = handler;
	}

	public JToggleButton getRedButton() {
        return redButton;
    }

    public JToggleButton getGreenButton() {
        return greenButton;
    }

    public JToggleButton getBlueButton() {
        return blueButton;
    }

    public void setController(AppContext3 controller) {
        this.controller = controller;
    }

    public JTextField getRedField() {
        return redField;
    }

    public JTextField getGreenField() {
        return greenField;
    }

    public JTextField getBlueField() {
        return blueField;
    }

	private JToggleButton redButton;
    private JToggleButton greenButton;
    private JToggleButton blueButton;
    
    /**
     * Flips the toggle only while it is enabled, so it keeps the rule that a toggle is off limits
     * while the other two are on. setSelected fires no ActionEvent, so applyToggle does not run
     * and TransformHandle is not updated here.
     */
    public void toggleRed() {
    	if(redButton.isEnabled())
    		redButton.setSelected( !redButton.isSelected());
    }
    public void toggleGreen() {
    	if(greenButton.isEnabled())
    		greenButton.setSelected( !greenButton.isSelected() );
    }
    public void toggleBlue() {
    	if(blueButton.isEnabled())
    		blueButton.setSelected( !blueButton.isSelected() );
    }
    
    public void setRedText(String text) {
    	redButton.setText(text);
    }
    public void setGreenText(String text) {
    	greenButton.setText(text);
    }
    public void setBlueText(String text) {
    	blueButton.setText(text);
    }

    
    /**
     * initItems must run before refreshItems or selectMatchingItem rely on this combo's model and
     * listener.
     */
    JComboBox<ListItem> itemCombo;

    private JButton actionButton;
    private JPanel buttonPanel;
    
	private JTextField redField;
	private JTextField greenField;
	private JTextField blueField;
	
	private JPanel togglePanel; 
	
    /**
     * Non-null only while showDialog's display call runs, which lets refreshItems refresh the open
     * dialog.
     */
    private ItemListDialog2 dialog;
    
	/**
	 * Any exception while building components is logged and swallowed, so the panel can come out
	 * with some components still null.
	 */
	public ColorTogglePanel(AppContext3 controller) {
		
		this.controller = controller;
		
		try {
			
			this.setLayout( new MigLayout(texts[14], texts[24], texts[13]) );
			this.setPreferredSize(new Dimension(465, 48)); 
			
			togglePanel = new JPanel();
			togglePanel.setLayout(new MigLayout(texts[26], texts[4], texts[28]));
			
			//red visible
	        String path1 = texts[2];
	        // The option list built from two table entries goes with path1 into createButton; each
	        // toggle gets a fresh list but shares path1.
	        List buttonImages = ButtonFactory.createOptions(texts[33], texts[18]);
			
			this.redButton = ButtonFactory.createButton(Messages.messages, buttonImages, path1, 
					new Messages(texts[3], ""), 20, true);

			// Each listener passes its own button so applyToggle knows which visibility flag to
			// write.
			redButton.addActionListener( l -> applyToggle(redButton) );

			togglePanel.add(redButton, texts[27]);

			//green visible
			buttonImages = ButtonFactory.createOptions(texts[20], texts[16]);
			
			this.greenButton = ButtonFactory.createButton(Messages.messages, buttonImages, path1, 
					new Messages(texts[31], ""), 20, true);
			
			greenButton.addActionListener( l -> applyToggle(greenButton) );
			
			togglePanel.add(greenButton, texts[6]);

			//blue visible
			buttonImages = ButtonFactory.createOptions(texts[8], texts[19]);
			
			this.blueButton = ButtonFactory.createButton(Messages.messages, buttonImages, path1, 
					new Messages(texts[31], ""), 20, true);
			
			blueButton.addActionListener( l -> applyToggle(blueButton) );
			togglePanel.add(blueButton, texts[9]);
			
			this.buttonPanel = new JPanel();
			
			this.add(buttonPanel, texts[25]);
			buttonPanel.setLayout(new MigLayout("", texts[12], texts[30]));
			
			//item action dialog
			String iconsPath = texts[0];
			
			actionButton = new JButton();
			
			actionButton.addActionListener( l -> showDialog() );

			actionButton.setIcon(IconLoader.loadIcon(iconsPath, texts[29], 20));
			actionButton.setSelectedIcon(IconLoader.loadIcon(iconsPath, texts[7], 20));
			actionButton.setRolloverIcon(IconLoader.loadIcon(iconsPath, texts[17], 20));
			
			buttonPanel.add(actionButton, texts[15]);
		
			itemCombo = new JComboBox<ListItem>();
			itemCombo.setEditable(false);
			
			buttonPanel.add(itemCombo, texts[5]);      
			itemCombo.setRenderer(new ListItemRenderer());
			
			String noText = texts[10];

			redField = new JTextField(noText);
			
			applyFieldStyle(redField);
			
			togglePanel.add(redField, texts[11]);
			
			greenField = new JTextField(noText);
			applyFieldStyle(greenField);
			
			togglePanel.add(greenField, texts[1]);

			blueField = new JTextField(noText);
			applyFieldStyle(blueField);
			
			togglePanel.add(blueField, texts[23]);
			
			// The fields are display-only; their look is driven by applyFieldStyle and styleField.
			redField.setEditable(false);
			greenField.setEditable(false);
			blueField.setEditable(false);

			this.add(togglePanel, texts[22]);
		}
		catch(Exception e) {
			Log.logger.error(e);
		}
	}

	private void showDialog() {

        javax.swing.JFrame frame = controller.getContext().getFrame();
        // The dialog is held in the field while display runs so refreshItems can reach it, then
        // cleared so later refreshes skip it.
        dialog = new ItemListDialog2(frame, Messages.format(texts[34], new Object[0]), true);
        dialog.display();
        dialog = null;
	}

	/**
	 * Initial unselected look: plain font, right-aligned text and the thin gray frame wrapped in
	 * an empty border.
	 */
	private void applyFieldStyle(JTextField field) {
		field.setFont(plainFont);
		field.setHorizontalAlignment(JTextField.RIGHT);
		field.setMargin(new Insets(20, 0, 0, 30));
		field.setBorder(new CompoundBorder(emptyBorder, lineBorder));
	}

	/**
	 * Copies the three visibility flags from TransformHandle into the toggles and restyles the
	 * fields; when the transform is skipped it turns all three toggles off and disables them
	 * instead, leaving field styles as they were.
	 */
	public void updateState() {
		
		if(controller == null)
			return;
		
	    TransformHandle transform = TransformHandle.getInstance();
	    
	    if( transform.isSkipped() ) {
	    	redButton.setSelected(false);
	    	greenButton.setSelected(false);
	    	blueButton.setSelected(false);

	    	redButton.setEnabled(false);
	    	greenButton.setEnabled(false);
	    	blueButton.setEnabled(false);
	    }
	    else {
	    	redButton.setSelected( transform.isTopVisible() );
	    	greenButton.setSelected( transform.isSideVisible() );
	    	blueButton.setSelected( transform.isBottomVisible() );

	    	styleField( redField,
	    			redButton.isSelected(),
	    			redColor);
	    	styleField( greenField,
	    			greenButton.isSelected(),
	    			greenColor);
	    	styleField( blueField,
	    			blueButton.isSelected(),
	    			blueColor);
	    	
		    // Computed after all three selections are set: a toggle stays enabled unless both
		    // others are on. Example: green and blue on, red off gives red disabled, green and
		    // blue enabled.
		    redButton.setEnabled( !greenButton.isSelected() || !blueButton.isSelected() );
		    greenButton.setEnabled( !redButton.isSelected() || !blueButton.isSelected() );
		    blueButton.setEnabled( !redButton.isSelected() || !greenButton.isSelected() );
	    }
	}
	
	/**
	 * Runs from a toggle's action listener, after Swing has already flipped that toggle's
	 * selection.
	 */
	private void applyToggle(JToggleButton button) {
		
		// When the shared string table is non-null, the branch for the clicked button returns
		// right after its work.
		boolean selected = getStrings() != null;
		
		if(controller == null) {
			return;
		}
		
	    TransformHandle transform = TransformHandle.getInstance();
	    
	    // A skipped transform forces all toggles off and disabled and also clears all three
	    // visibility flags on the transform.
	    if( transform.isSkipped() ) {
	    	
	    	// w/transform ignored
	    	redButton.setSelected(false);
	    	greenButton.setSelected(false);
	    	blueButton.setSelected(false);

	    	redButton.setEnabled(false);
	    	greenButton.setEnabled(false);
	    	blueButton.setEnabled(false);
	    	
	    	transform.setTopVisible(false);
	    	transform.setSideVisible(false);
	    	transform.setBottomVisible(false);
	    	
	    	return;
	    }
	    
	    // Only the other two toggles are re-evaluated; the clicked one was enabled to be clicked.
	    // Example: green on, then red switched on, gives blue disabled.
	    if(button == redButton) {
		    blueButton.setEnabled(!redButton.isSelected() || !greenButton.isSelected());
		    greenButton.setEnabled(!redButton.isSelected() || !blueButton.isSelected());
		    
	        transform.setTopVisible(redButton.isSelected());
	        
	    	styleField(redField, 
            		redButton.isSelected(), 
                    redColor);
	    	
	    	// The later identity checks cannot match the red button, so returning here or falling
	    	// through ends the same way.
	    	if(selected)
	    		return;
	    }

	    if(button == greenButton) {
		    blueButton.setEnabled(!greenButton.isSelected() || !redButton.isSelected());
		    redButton.setEnabled(!greenButton.isSelected() || !blueButton.isSelected());

	        transform.setSideVisible(greenButton.isSelected());

	        styleField(greenField,
	        		greenButton.isSelected(),
	                greenColor);
		    
	        if(selected)
	        	return;
	    }

	    if(button == blueButton) {
		    redButton.setEnabled(!blueButton.isSelected() || !greenButton.isSelected());
		    greenButton.setEnabled(!blueButton.isSelected() || !redButton.isSelected());

		    transform.setBottomVisible(blueButton.isSelected());

	    	styleField(blueField,
            		blueButton.isSelected(),
                    blueColor);
	    }
	}

	/**
	 * With selected true the font turns bold and the border becomes a two-pixel frame in the given
	 * color; if the string table is null, execution falls through and the plain font and gray
	 * frame are applied over it.
	 */
	private void styleField(JTextField field, boolean selected, Color color) {
		
		boolean isRef = getStrings() != null;
		
		if(selected) {
		    field.setFont(boldFont);
        	field.setBorder(new CompoundBorder(emptyBorder, 
                	BorderFactory.createMatteBorder(2, 2, 2, 2, color)));
        	if(isRef)
        		return;
        }
        field.setFont(plainFont);
		field.setBorder(new CompoundBorder(emptyBorder,
		        lineBorder));
	}
	
	/**
	 * Registers the ItemSelectionListener, then loads the registry items and selects the first;
	 * setSelectedIndex(0) throws IllegalArgumentException if getItems returns an empty array.
	 */
	public void initItems(DialogRegistry registry) {
		
		// handler at item selection
        itemCombo.addActionListener(new ItemSelectionListener(this));

        ListItem[] items = AppRegistry.getItems(true);
        itemCombo.setModel(new DefaultComboBoxModel<ListItem>(items));
        itemCombo.setSelectedIndex(0);
	}
	
	/**
	 * A new DefaultComboBoxModel starts on its first item, so selectMatchingItem runs last to move
	 * the combo back to the registry's selected item.
	 */
	public void refreshItems() {
		
        ListItem[] items = AppRegistry.getItems(true);
        itemCombo.setModel(new DefaultComboBoxModel<ListItem>(items));
        
        if(dialog != null)
        	dialog.refresh();

        selectMatchingItem();
	}

	/**
	 * Scans for items that the registry's current item matches. If a match is already selected it
	 * returns untouched; otherwise it selects the match and stops when the string table is
	 * non-null, else keeps scanning so a later match can replace it.
	 */
	public void selectMatchingItem() {

		boolean isRef = getStrings() != null;
		
		ListItem current = AppRegistry.getInstance().getSelected();
		
		int index = itemCombo.getSelectedIndex();
		
	    for(int i=0;i<itemCombo.getItemCount();i++) {

	    	ListItem item = itemCombo.getItemAt(i);

	    	if(current.matches(item)) {

	    		// Returning avoids setSelectedIndex, which would notify the combo's action
	    		// listeners, including the ItemSelectionListener, for an unchanged selection.
	    		if(index == i) {
	    			return;
	    		}	    		
	    		itemCombo.setSelectedIndex(i);

	    		if(isRef)
	    			return;
	    	}
	    }
	}

	/**
	 * Tested only for null here and in TextActionPanel. The static initializer sets a two-element
	 * array, so it stays non-null unless setStrings(null) is called.
	 */
	private static String[] strings;
	
	public static void setStrings(String[] strings) {
		ColorTogglePanel.strings = strings;
	}

	public static String[] getStrings() {
		return strings;
	}  
	
	/**
	 * Decoded text table read by position throughout the class for layout constraints, image
	 * names, font names and the dialog title.
	 */
	private static final String[] texts;

	static {
		setStrings(new String[2]);

		// two packed tables, each a run of chunks whose lengths precede them
		String[] decoded = new String[35];
		int count = 0;
		// The first chunk's length is the starting chunkLength; after each chunk a single
		// character holds the next chunk's length as its char code.
		String packed = "\\N\012kpw\001VY\014jm+O\020VH\011i#k@\005\001\022%7h\014E\014\006\\N\012kpw fE\012r#7\022\025E\014afx\024]HEql(@SL\006`pxHGH\001,\014np>XX\005;hv8^^\016VH\011i#i@\005\001\002wl/\030\010VH\011i#j@\005\011\\Y\000hp\007\023PA\013SL\006`.:\017AY\012h\010VH\011i#l@\005\001\005\020VH\011i#i@\005\001\022%7h\014E\014";
		int packedLength = packed.length();
		int chunkLength = 14;
		int pos = -1;
		int key = 33;
		boolean lastTable = false;
		// pos starts at -1 and is bumped past each length character. Example: the first chunk is
		// [0,14), pos becomes 14, the char at 14 sets the next length, and the next chunk starts
		// at 15. At the end of the first table the second is loaded once, then the loop stops;
		// both together must give no more than 35 chunks or storing into decoded throws.
		while (true) {
			pos++;
			decoded[count++] = decode(packed.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastTable) {
				break;
			}
			packed = "\177a/s`&\006\010Z\035x~\024\002\177a\016MR\007qf:Q\024\020\023ubiE\010GY\030x2yQ\024\015B]\027q?:\030@Y+|}=\011MH\021ya\026\031KH\014B]\027q?=\036Tc\034{f\017B]\027q?+\036PH\033yM!\036P\011B]\027q?:\030@Y\005eN\035u~\010GY\030x2yQ\024\020GY\030x2|Q\024\020\0034&y\035T\035\015\177a/s`&\006\010Z\035x~\024\016GY\030x2xQ\024\020\023f}>\011\010MR\007qf:Q\024\010GY\030x2yQ\024\002\177a\005MH\021ya\002\177a3wT\033c2&\003\004T\035pwi\005LYTg{-\024\004S\0064p&\005PS\0314t(\022AOT<u;\024ARX4p%\004A\025\005eN\035u~\010B]\027q?=\036T\005mH\021ya";
			packedLength = packed.length();
			chunkLength = 13;
			pos = -1;
			key = 48;
			lastTable = true;
		}
		texts = decoded;

		plainFont = new Font(texts[21], Font.PLAIN, 11);
		boldFont = new Font(texts[32], Font.BOLD, 11);
	}

	// unscrambles one chunk of a packed string table
	private static String decode(String chunk, int key) {
		// Each char is XORed with key ^ mask, with mask cycling through seven values by index.
		// Example: with key 33, index 0 uses 33 ^ 20 = 53 and index 1 uses 33 ^ 12 = 45. The
		// do-while touches chars[0] before testing the length, so the chunk must be non-empty.
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 20;
				break;
			case 1:
				mask = 12;
				break;
			case 2:
				mask = 68;
				break;
			case 3:
				mask = 36;
				break;
			case 4:
				mask = 34;
				break;
			case 5:
				mask = 121;
				break;
			default:
				mask = 65;
				break;
			}
			chars[index] ^= key ^ mask;
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

}

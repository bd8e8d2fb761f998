/*
 * Swing window for creating or editing one Category of a Project3, with a tagline field, an input
 * row that appends Entry objects, a table of those entries, and OK, cancel and help buttons. The
 * constructor builds the whole UI. The add button parses the fields, converts the coordinates and
 * the angle, adds the Entry to the category and a matching row to tableModel, so the table and the
 * category grow in step. OK writes the tagline and commits, then either registers the category
 * with the project or saves it, depending on whether the caller passed a category. All labels and
 * layout constraints come from the static strings table, which is built when the class loads,
 * before any constructor runs.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class EntryEditorFrame2 extends JFrame 
implements KeyHandler,
		   MouseListener
{
		public static void main(String[] args) {
		// Schedules LauncherTask on the Swing event dispatch thread instead of running it on the
		// main thread.
		EventQueue.invokeLater(new LauncherTask());
		}

	private Project3 project = null;
	
	
    

    public Project3 getProject() {
		return project;
	}

	public void setProject(Project3 project) {
		this.project = project;
	}

	/**
	 * Delegates to the project, so it needs project to be non-null.
	 */
	public ArrayList<Category> getDatasets() {
		return project.getCategories();
	}
	
	DefaultTableModel tableModel;
	/**
	 * The category being edited; the constructor replaces a null argument with a fresh Category,
	 * so after construction it is never null.
	 */
	Category dataset = null;
	private JPanel contentPanel;
	


	public EntryEditorFrame2(Project3 project, Category dataset) {
		String[] sharedStrings = ObjectListFrame.getSharedStrings();
		this.project = project;
		this.dataset = dataset;
		
		setAlwaysOnTop( true );
		// if no dataset was given, create a new one.
		if (this.dataset == null)
		{
			// The new id is one more than the current category count, or 1 when the project
			// returns no list; with 3 categories the id is 4.
			int newId = (getDatasets() == null ? 0 : getDatasets().size()) + 1;
			// The third constructor argument is a table string with the id appended.
			this.dataset = new Category(project, newId, strings[49] + newId);
		}
		// Here dataset is the constructor parameter, not the field, so the title still shows
		// whether the caller passed null even though the field was filled in above.
		this.setTitle( ( dataset == null ? strings[6] : strings[41] ) + strings[74] );
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(500, 700));
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[86], strings[39]));
		
		this.addWindowFocusListener(new DialogFocusListener(this, project));
		
		if (this.project != null)
		{
			this.project.refresh();
		}
		
		JPanel upperPanel = new JPanel();
		upperPanel.setLayout(new MigLayout("", strings[61], strings[29]));
		upperPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[2], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
		JPanel entryInputPanel = new JPanel();
        entryInputPanel.setLayout(new MigLayout("", strings[61], strings[44]));

        entryInputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[40], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        contentPanel.add(upperPanel, strings[43]);
        contentPanel.add(entryInputPanel, strings[87]);
		
		JLabel datasetTaglineLabel = new JLabel(strings[3]);
		upperPanel.add(datasetTaglineLabel, strings[64]);
		JTextField datasetTaglineField = new JTextField();
		// The field is filled from the category now, but its text is written back only when OK is
		// pressed.
		datasetTaglineField.setText( this.dataset.getTagline() );
		datasetTaglineField.setColumns(10);
		upperPanel.add(datasetTaglineField, strings[81]);

		JLabel xLabel = new JLabel(strings[30]);
		entryInputPanel.add(xLabel, strings[64]);
		JTextField xField = new JTextField();
		xField.setText("");
		xField.setColumns(10);
		entryInputPanel.add(xField, strings[23]);


		JTextField yField = new JTextField();
		yField.setText("");
		yField.setColumns(10);
		entryInputPanel.add(yField, strings[71]);


		JTextField zField = new JTextField();
		zField.setText("");
		zField.setColumns(10);
		entryInputPanel.add(zField, strings[57]);
		
        entryInputPanel.add(new JLabel(strings[75]), strings[0]);
        JTextField fField = new JTextField();
        fField.setText("");
        fField.setColumns(10);
        entryInputPanel.add(fField, strings[54]);

        // All three options are empty strings, so the selection stored as the direction is always
        // an empty string.
        String durationUnits[] = {"", "", ""};
        JComboBox directionFacingComboBox = new JComboBox(durationUnits);
        entryInputPanel.add(directionFacingComboBox, strings[59]);

		JLabel amountLabel = new JLabel(strings[37]);
		entryInputPanel.add(amountLabel, strings[52]);
		
		JTextField durationValueField = new JTextField();
		durationValueField.setText("");
		durationValueField.setColumns(10);
		entryInputPanel.add(durationValueField, strings[82]);
		
		JComboBox durationUnitComboBox = new JComboBox(DurationUnit.values());
		// SECONDS is the default unit, and the add button restores it after each entry.
		durationUnitComboBox.setSelectedItem(DurationUnit.SECONDS);
		entryInputPanel.add(durationUnitComboBox, strings[10]);
		
        entryInputPanel.add(new JLabel(strings[25]), strings[67]);
        JTextField loteNumberField = new JTextField();
        loteNumberField.setText("");
        loteNumberField.setColumns(10);
        entryInputPanel.add(loteNumberField, strings[4]);
        
        JButton btnNewButton_2 = new JButton(strings[26]);
        
        btnNewButton_2.addActionListener(event -> {
			// The id is the row count plus one, so the first entry added to an empty table gets id
			// 1.
			int newId = tableModel.getRowCount() + 1;
			// Double.parseDouble throws NumberFormatException on empty or non-numeric text; the
			// handler does not catch it, so the entry is not added and the fields are not cleared.
			double x = Double.parseDouble(xField.getText());
			double y = Double.parseDouble(yField.getText());
			double z = Double.parseDouble(zField.getText());
			// The stored position is converted from display coordinates, while the table row below
			// keeps the values as typed.
			geom.Displacement temp = CoordinateConverter.fromDisplay(x, y, z);
			double f = Double.parseDouble(fField.getText());
			// Degrees to radians as a float; 90 becomes about 1.5708.
			float _f = (float)(f*Math.PI/180f);
			String direction = (String)directionFacingComboBox.getSelectedItem();
			double durationValue = Double.parseDouble(durationValueField.getText());
			DurationUnit durationUnit = (DurationUnit)durationUnitComboBox.getSelectedItem();
			// The cast to long drops any fractional millisecond.
			long durationMili = (long)DurationUnit.toMillis(durationValue, durationUnit);
			String loteNumber = loteNumberField.getText();
			Entry u = new Entry(newId, this.dataset, (float)temp.x, (float)temp.y, (float)temp.z, _f, direction, durationMili, loteNumber);
			
			// The entry goes into the category at once, before OK, so it is part of this.dataset
			// even if the window is then cancelled.
			this.dataset.addEntry(u);
			
			Object[] rowData = {newId, x, y, z, f, direction, FormHelper.formatDuration(durationMili), loteNumber};
			tableModel.addRow(rowData);

			xField.setText("");
			yField.setText("");
			zField.setText("");
			fField.setText("");
			// Every option is the empty string, so this selects the same item as before.
			directionFacingComboBox.setSelectedItem("");
			durationValueField.setText("");
			durationUnitComboBox.setSelectedItem(DurationUnit.SECONDS);
			loteNumberField.setText("");
        	
		});
        entryInputPanel.add(btnNewButton_2, strings[24]);

        
        JSeparator separator = new JSeparator();
        entryInputPanel.add(separator, strings[11]);
        
        JSeparator separator_1 = new JSeparator();
        entryInputPanel.add(separator_1, strings[13]);
        
        JPanel tablePanel = new JPanel();
        
        JScrollPane scrollPane = new JScrollPane();
        tablePanel.setLayout(new MigLayout("", strings[61], strings[44]));
        tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[68], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        tablePanel.add(scrollPane, strings[31]);
        contentPanel.add(tablePanel, strings[9]);
        
        Object[] columns = { strings[55], strings[35], strings[53], strings[36], strings[42], strings[34], strings[7], strings[38] };
        if (sharedStrings == null)
        {
        	Diagnostics.trace("");
        }
        // Maps each header text to its column position 0 to 7; if two headers shared the same
        // text, the later position would overwrite the earlier one.
        for (int i = 0; i < columns.length; i++) {
        	// index is the position of the column in tableModel
		    columnIndexes.put(columns[i].toString(), i);
		}
        // tableModel is assigned only here, after the add button's handler was created; the
        // handler reads the field at click time, so the assignment is in place before any click
        // can happen.
        tableModel = new RowTableModel2(this, null, columns);
        // Existing entries are shown by reversing the add path: positions go through toDisplay and
        // angles from radians to degrees, so 1.5708 appears as about 90.
        if (this.dataset.getEntries().size() > 0)
        {
        	for(Entry entry : this.dataset.getEntries())
		    {
		    	double x = entry.getPosition().x;
		    	double y = entry.getPosition().y;
		    	double z = entry.getPosition().z;
		    	geom.Displacement temp = CoordinateConverter.toDisplay(x, y, z);
		    	String direction = entry.getDirection();
		    	double f = entry.getAngle();
	    		Object[] rowData = {entry.getId(), temp.x, temp.y, temp.z, f*180/Math.PI, direction, FormHelper.formatDuration(entry.getDuration()), entry.getLoteNumber()};
	    		tableModel.addRow(rowData);
		    }
        }
		
		table = new ItemTable(this, tableModel);
		scrollPane.setViewportView(table);
		
		table.addMouseListener(new PaymentTableMouseListener(this));
		
		JPanel buttonPane = new JPanel();
		contentPanel.add(buttonPane, strings[51]);

		JButton okButton = new JButton(dataset == null ? strings[45] : strings[90]);
		// Inside this handler dataset is still the constructor parameter, which tells apart a new
		// category (null) from one being edited.
		okButton.addActionListener(event -> {
			String[] sharedStrings1 = ObjectListFrame.getSharedStrings();
			// ask for confirmation before saving a dataset without entries
			if (this.dataset.getEntries().size() == 0)
			{
				int response = JOptionPane.showConfirmDialog(
						this, strings[66] + (dataset == null ? strings[83] : strings[8]) + strings[28]
						, (dataset == null ? strings[88] : strings[58]) + strings[33]
						, JOptionPane.YES_NO_OPTION);
				// Only an explicit No cancels the save; Yes or closing the dialog continues.
				if (response == JOptionPane.NO_OPTION)
				{
					return;
				}
			}
			
			/* read the text field containing the dataset tagline */
			this.dataset.setTagline(datasetTaglineField.getText());
			
			// Commit comes after the tagline is set, so the committed category carries the edited
			// tagline.
			this.dataset.commit();
			
			if (dataset == null)
			{
				// A new category is added to the project only when the project returns a category
				// list, and it is saved only when no shared strings are available.
				if (getDatasets() != null)
				{
					project.addCategory(this.dataset);
					if (sharedStrings1 == null)
					{
						this.project.saveCategory(this.dataset);
					}
				}
			}
			else
			{
				// An edited category is already in the project, so it is only saved.
				this.project.saveCategory(this.dataset);
			}
			setVisible(false);
		});
		buttonPane.setLayout(new MigLayout("", strings[70], strings[84]));
		buttonPane.add(okButton, strings[80]);

		JButton cancelButton = new JButton( strings[89]);
		cancelButton.addActionListener(event -> {
			// Hides the window without calling setTagline or commit; entries added earlier stay in
			// the category.
			setVisible(false);
		});
		buttonPane.add(cancelButton, strings[22]);
		
		String warningTip = ((String)strings[19]);

		String defaultTip = ((String)strings[16]);

		// All four button states use the same default tip; only the warning tip differs.
		String unselectedTip = defaultTip;

		String mouseOverTip = defaultTip;

		String pressedTip = defaultTip;

		String selectedTip = defaultTip;
		// The help text is built once, when the window is constructed.
		Messages navigationMessages = new Messages(null, buildHelpText());
		JButton helpButton = ButtonFactory.createButton
				( null
						, unselectedTip
						, mouseOverTip
						, pressedTip
						, selectedTip
						, warningTip
						, null
						, new ActionHandler( this, "" )
						, navigationMessages
						, KeyEvent.VK_SPACE
				);

		helpButton.setSelected( false );
		buttonPane.add(helpButton, strings[50]);
	}

	/**
	 * Builds the help text by concatenating table strings in a fixed order; strings[63] is used
	 * three times as a repeated piece.
	 */
	public String buildHelpText() {
		String keyComboText = ((String)strings[12]);
		String helpText = ( ( ( ((String)strings[27]) )));
		helpText += ((String)strings[77]);
		// The key-combination section, wrapped by strings[14] and strings[1], is added only when
		// that string is non-null.
		if( keyComboText != null )
		{
			helpText += ((String)strings[14]) + keyComboText + ((String)strings[1]);
		}
		helpText += ((String)strings[46]);
		helpText += ((String)strings[62]);
		helpText += ((String)strings[76]);
		helpText += ((String)strings[72]);
		helpText += ((String)strings[47]);
		helpText += ((String)strings[17]);
		helpText += ((String)strings[60]);
		helpText += ((String)strings[63]);
		helpText += ((String)strings[18]);
		helpText += ((String)strings[32]);
		helpText += ((String)strings[65]);
		helpText += ((String)strings[56]);
		helpText += ((String)strings[63]);
		helpText += ((String)strings[79]);
		helpText += ((String)strings[85]);
		helpText += ((String)strings[73]);
		helpText += ((String)strings[5]);
		helpText += ((String)strings[21]);
		helpText += ((String)strings[20]);
		helpText += ((String)strings[48]);
		helpText += ((String)strings[78]);
		helpText += ((String)strings[63]);
		helpText += ((String)strings[15]);
		helpText += ((String)strings[69]);
		
		return helpText;
	}
	
	 
	 @Override
	    public boolean handleKey(KeyEvent event) {
		 	
		 	// Both branches return true, so every key code, Control included, is reported as
		 	// handled.
		 	switch( event.getKeyCode() ) {
		 	
		 		case KeyEvent.VK_CONTROL:
		 			
		 			return true;

		 		default: {
		 			return true;
		 		}
	    	}
		 	
	 }
	 
	 @Override
	 public void mouseClicked(MouseEvent e) {
	 }
	 
	 @Override
	 public void mousePressed(MouseEvent e) {
	 }
	 
	 @Override
	 public void mouseReleased(MouseEvent e) {
	 }

	 @Override
	 public void mouseEntered(MouseEvent e) {
	 }
	 
	 @Override
	 public void mouseExited(MouseEvent e) {
	 }

    
    JTable table;
    /**
     * Initialized with its declaration, so it already exists when the constructor body fills it.
     */
    HashMap<String, Integer> columnIndexes = new HashMap<>();
    
	private static final String[] strings;
	static
	{
		char[] c;
		int i;
		int length;
		int key;
		// Constructor and helper code use indices 0 to 90, so the table has 91 slots.
		String[] values = new String[91];
		int vI = 0;
		boolean secondPart = false;
		String string = "-Z6A6\031`\177\023=_y^8\010r\0203\023*K2p\007\012^.LeL4\010\032^=A\177G%t\016-Z6A6\030`}\023=_y^8\034n\027;\015rH4/L?Y6^):W5Xb\011% K(DsZ`\003\000Z-\010\012J(Lb@/ \007*^.LeL4\015-Z6A6\031`|\023=_y^\016-Z6A6\033`|\023=_y^8\022-Z6A6\031`z\037n\015'\005'<P-U\016\012^.LeL4nZ>DbF2\022-Z6A6\031`{\037n\015'\005'<P-U\003rVd\021rVd\031R\011\020\"^4Cs[|aVd\010&Z6]8Y.)\026\017[>\015wY0+Q>^6](+\037?Cb[9n\035\032W?\015bH\"\"ZzA\177Z4=\037.Es\011% K(DsZzn\015'\\5Ce\0064!P6Ow[\005`\0038_( 'Lz^w_%*\0375CzP`/Y.Hd\0119!JzNyG&'M7\004\010-Z6A6\033`~\016-Z6A6\030`~\023=_y^8\016-Z6A6\032`}\023=_y^8\013\002P.\015x\\-,Z(\027\003\017[>\006rW.@z\027 nW;^6G/nZ4Yd@%=\021z~w_%nV.\015wG99^#\022\002\025b\010\026\023zt:\011\032t\021-Z6A6\031`~\037n\015 \005'<P-'<V=Eb\004#\"V9F6H.nv>\015bF`<Z7B`L`:W?\015sG4<Fv\015\022n^4\015sD0:FzIw]!=Z.\022\011\012V(Hu])!Q\001\026\001\024";
		length = string.length();
		int offset = -1;
		// In the first block the opening chunk length is fixed at 14; after that each chunk is
		// preceded by one char that gives its length.
		char cLength = 14;
		key = 98;
		for (;;)
		{
			// offset starts at -1, so the first pass reads from 0; on later passes this increment
			// steps past the length char read below.
			offset++;
			c = string.substring(offset, offset + cLength).toCharArray();
			i = 0;
			// every chunk holds at least one character
			do
			{
				// The mask for each char depends on its position modulo 7; for example, position 8
				// gives m = 1 and picks the second constant.
				int m = i % 7;
				c[i] = (char) (c[i] ^ (key ^ (m == 0 ? ',' : (m == 1 ? ']' : (m == 2 ? '8' : (m == 3 ? 'O' : (m == 4 ? 't' : (m == 5 ? 'K' : '"'))))))));
				i++;
			}
			while (i < c.length);
			// Interning lets equal strings share one instance.
			values[vI++] = new String(c).intern();
			offset += cLength;
			// While data remains, the char at offset is the next chunk length; once the block is
			// used up, the loop moves on to the second block or stops.
			if (offset < length)
			{
				cLength = string.charAt(offset);
				continue;
			}
			if (secondPart)
			{
				break;
			}
			// the rest of the strings use a second data block and key
			secondPart = true;
			// The second block is read the same way, with its own first chunk length of 7 and key
			// 12, and its values continue in the same array after the first block's.
			string = "a<[6\0263\024\012l>@c\0262CB4F\014{\014o\036# \\O&i\030%\011n4Cc\035)ZR(\004e5]7\005a?S/\035\015C4X/Xw\016\020}S1\0270\020{\014o\036#\032u}\012i\030\0375AW\014\006c#Q\"\014\",t0S/\021)K\032q@+\035g@A<Qc\013/AW?\024%\0275\016T9Qc\034&ZA\"Q7V{LRo\024A?Pc\014/K\000=[7X)[M3Q1Cg\032c0Z \035+\024\0002X,\013\"]\000%\\&X0GN5[4X\010d0@\"\013\"Z\000\010C4X/Xt\016\020\015C4X/Xw\016\023}S1\0270\010C4X/Xw\016\022\001y\016C4X/Xv\016\021}S1\0270V\002i5\024O#\0240\015%ZR0W7X!\\O<\024*\014i\016C4X/Xt\016\020}S1\0270V\004s0B&\016C4X/Xu\016\021}S1\0270V\015T>\0247\020\"\016T0V/\035i\024{\014o$\012(Y}\012S1\0270s{6F,\017\032&n4Cc\035)ZR(\016c\014>^Eq@+\035g^O\"]7\021(@\000\011\030c!k\016z}\024\004\0343F}\010C4X/Xw\016\020&R8S+\014jML8W(X&\016d$F\"\014.ANq@,X4KT}\024\"\034#\016T>\024\004t9Qc\010C4X/Xw\016\023\007e?@1\021\"]\007\034~\\7\025+\020\014{6F,\017\032u}\012i\030%\016C4X/Xu\016\020}S1\0270V\033T9Qc\0342\\A%],\026gYI%\\c\0213]\000$Z*\014g\025A?Pc\013&XE\"\0247\020\"\016D0@\"\013\"Z\010\0005U7\0314KT\014a?S/\035g\006D4SjB%T9Qc\031)IL4\024*\026gJE6F&\0354\002\0008@0X#GR4W7\021(@\014q\030\0343\012\007\0313OS4@c\0133KP\"\010l\032y\022B#\012\017W8@+\0272Z\000\"U5\021)I\016\015c#Q\"\014\"\001s0B&Bg\010C4X/Xv\016\020\022C4X/Xv\016\020q\007cIkIR>C;\016C4X/Xv\016\022}S1\0270V\013N4Cc\034&ZA\"Q7\002{\014\036K4Q3\013gZH4\0247\031 BI?Qc\031)J\0004Z7\012.KSq\006{6F,\017\032\015C4X/Xw\016\021}S1\0270\006c#Q\"\014\"\006c0Z \035+\004s0B&";
			length = string.length();
			cLength = 7;
			offset = -1;
			key = 12;
		}
		// Assigned once when the class is initialized, which happens before any constructor or
		// instance method can index it.
		strings = values;
	}

}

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
		EventQueue.invokeLater(new LauncherTask());
		}

	private Project3 project = null;
	
	
    

    public Project3 getProject() {
		return project;
	}

	public void setProject(Project3 project) {
		this.project = project;
	}

	public ArrayList<Category> getDatasets() {
		return project.getCategories();
	}
	
	DefaultTableModel tableModel;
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
			int newId = (getDatasets() == null ? 0 : getDatasets().size()) + 1;
			this.dataset = new Category(project, newId, strings[49] + newId);
		}
		this.setTitle( ( dataset == null ? strings[6] : strings[41] ) + strings[74] );
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(500, 700));
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[86], strings[39]));
		
		this.addWindowFocusListener(new WindowFocusHandler2(this, project));
		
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
		durationUnitComboBox.setSelectedItem(DurationUnit.SECONDS);
		entryInputPanel.add(durationUnitComboBox, strings[10]);
		
        entryInputPanel.add(new JLabel(strings[25]), strings[67]);
        JTextField loteNumberField = new JTextField();
        loteNumberField.setText("");
        loteNumberField.setColumns(10);
        entryInputPanel.add(loteNumberField, strings[4]);
        
        JButton btnNewButton_2 = new JButton(strings[26]);
        
        btnNewButton_2.addActionListener(event -> {
			int newId = tableModel.getRowCount() + 1;
			double x = Double.parseDouble(xField.getText());
			double y = Double.parseDouble(yField.getText());
			double z = Double.parseDouble(zField.getText());
			geom.Displacement temp = CoordinateConverter.fromDisplay(x, y, z);
			double f = Double.parseDouble(fField.getText());
			float _f = (float)(f*Math.PI/180f);
			String direction = (String)directionFacingComboBox.getSelectedItem();
			double durationValue = Double.parseDouble(durationValueField.getText());
			DurationUnit durationUnit = (DurationUnit)durationUnitComboBox.getSelectedItem();
			long durationMili = (long)DurationUnit.toMillis(durationValue, durationUnit);
			String loteNumber = loteNumberField.getText();
			Entry u = new Entry(newId, dataset, (float)temp.x, (float)temp.y, (float)temp.z, _f, direction, durationMili, loteNumber);
			
			this.dataset.addEntry(u);
			
			Object[] rowData = {newId, x, y, z, f, direction, FormHelper.formatDuration(durationMili), loteNumber};
			tableModel.addRow(rowData);

			xField.setText("");
			yField.setText("");
			zField.setText("");
			fField.setText("");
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
        for (int i = 0; i < columns.length; i++) {
        	// index is the position of the column in tableModel
		    columnIndexes.put(columns[i].toString(), i);
		}
        tableModel = new EntryTableModel(this, null, columns);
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
		
		table = new EntryTable(this, tableModel);
		scrollPane.setViewportView(table);
		
		table.addMouseListener(new PaymentTableMouseListener(this));
		
		JPanel buttonPane = new JPanel();
		contentPanel.add(buttonPane, strings[51]);

		JButton okButton = new JButton(dataset == null ? strings[45] : strings[90]);
		okButton.addActionListener(event -> {
			String[] sharedStrings1 = ObjectListFrame.getSharedStrings();
			// ask for confirmation before saving a dataset without entries
			if (this.dataset.getEntries().size() == 0)
			{
				int response = JOptionPane.showConfirmDialog(
						this, strings[66] + (dataset == null ? strings[83] : strings[8]) + strings[28]
						, (dataset == null ? strings[88] : strings[58]) + strings[33]
						, JOptionPane.YES_NO_OPTION);
				if (response == JOptionPane.NO_OPTION)
				{
					return;
				}
			}
			
			/* read the text field containing the dataset tagline */
			this.dataset.setTagline(datasetTaglineField.getText());
			
			this.dataset.commit();
			
			if (dataset == null)
			{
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
				this.project.saveCategory(this.dataset);
			}
			setVisible(false);
		});
		buttonPane.setLayout(new MigLayout("", strings[70], strings[84]));
		buttonPane.add(okButton, strings[80]);

		JButton cancelButton = new JButton( strings[89]);
		cancelButton.addActionListener(event -> {
			setVisible(false);
		});
		buttonPane.add(cancelButton, strings[22]);
		
		String warningTip = ((String)strings[19]);

		String defaultTip = ((String)strings[16]);

		String unselectedTip = defaultTip;

		String mouseOverTip = defaultTip;

		String pressedTip = defaultTip;

		String selectedTip = defaultTip;
		Messages navigationMessages = new Messages(null, buildHelpText());
		JButton helpButton = ButtonFactory.createButton
				( null
						, unselectedTip
						, mouseOverTip
						, pressedTip
						, selectedTip
						, warningTip
						, null
						, new LabelHandler( this, "" )
						, navigationMessages
						, KeyEvent.VK_SPACE
				);

		helpButton.setSelected( false );
		buttonPane.add(helpButton, strings[50]);
	}

	public String buildHelpText() {
		String keyComboText = ((String)strings[12]);
		String helpText = ( ( ( ((String)strings[27]) )));
		helpText += ((String)strings[77]);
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
    HashMap<String, Integer> columnIndexes = new HashMap<>();
    
	private static final String[] strings;
	static
	{
		char[] c;
		int i;
		int length;
		int key;
		String[] values = new String[91];
		int vI = 0;
		boolean secondPart = false;
		String string = "";
		length = string.length();
		int offset = -1;
		char cLength = 14;
		key = 98;
		for (;;)
		{
			offset++;
			c = string.substring(offset, offset + cLength).toCharArray();
			i = 0;
			// every chunk holds at least one character
			do
			{
				int m = i % 7;
				c[i] = (char) (c[i] ^ (key ^ (m == 0 ? ',' : (m == 1 ? ']' : (m == 2 ? '8' : (m == 3 ? 'O' : (m == 4 ? 't' : (m == 5 ? 'K' : '"'))))))));
				i++;
			}
			while (i < c.length);
			values[vI++] = new String(c).intern();
			offset += cLength;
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
			string = "";
			length = string.length();
			cLength = 7;
			offset = -1;
			key = 12;
		}
		strings = values;
	}

}

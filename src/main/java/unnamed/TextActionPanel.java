/*
 * Builds a panel holding one StyledTextField and a hidden, disabled icon button, placed with
 * MigLayout constraints, a font name and an icon name drawn from a string table decoded in the
 * static initializer. Callers set the text through setFieldText or work on the field from
 * getTextField.
 */
package unnamed;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class TextActionPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private AppState source = null;
	private AppContext3 controller= null;
	
	private JPanel innerPanel;
	private StyledTextField textField;

	public AppState getSource() {
		return source;
	}

	public StyledTextField getTextField() {
		return textField;
	}
	
	public void setFieldText(String text) {
		textField.setText(text);
	}

	public void setController(AppContext3 controller) {
		this.controller = controller;
	}

	private static final int fontSize = 11; 
    
	public TextActionPanel(AppContext3 controller) {
		
		// Reading getStrings runs ColorTogglePanel's static initializer if needed, which sets a
		// two-element array, so the report below fires only after setStrings(null).
		String[] flags = ColorTogglePanel.getStrings();
		this.controller = controller;
		
	    String[] s = strings;
	    
		setLayout( new MigLayout(s[7], s[6], s[12]));
		
		innerPanel = new JPanel();	
		this.add(innerPanel, s[0]);
		innerPanel.setLayout( new MigLayout(s[11], s[3], s[1]) );

		
		textField = new StyledTextField("");
		textField.setTextFont(new Font(s[5], Font.PLAIN, fontSize));
		
		innerPanel.add(textField, s[10]);

		// Kept disabled and invisible with an empty listener, so it only occupies a layout slot
		// and carries an icon.
		JButton actionButton = new JButton("");
		actionButton.setEnabled(false);
		actionButton.setVisible(false);
		actionButton.setSize(30, 50);
		String path = s[9];
		actionButton.setIcon( IconLoader.loadIcon(path, s[4], 12));
	
		innerPanel.add(actionButton, s[8]);
		
		actionButton.addActionListener( l -> {
					
		});

		if (flags == null) {
			Diagnostics.report("");
		}
	}
	
	private static final String lookupKey;
	private static final String[] strings;

	static {
		// two packed tables, each a run of chunks whose lengths precede them
		String[] decoded = new String[13];
		int count = 0;
		// Same layout as ColorTogglePanel's tables: after the first chunk, whose length is the
		// starting chunkLength, a length character precedes each chunk; both tables together must
		// give no more than 13 entries.
		String packed = "j\020_/&\037Y9YT1iX\001%\024_*aA\000)\026V-rJ\013%\035\023q2C\011(\002R(\012}\020K7GL\015`\032]\015R\022A,q\003\037`\031_\036]r\006z\020R1eG";
		int packedLength = packed.length();
		int chunkLength = 36;
		int pos = -1;
		int key = 4;
		boolean lastTable = false;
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
			packed = "*e8@\010\0130p#N\023a}\002{=|\010\002y\"D\020>;[\023\010r=MD|;[;9H\000(v\004s4\001W\006\002t>O\027b\016\010r=MD};[;6S\013:c\010\002y\"D\020>;[\0020J";
			packedLength = packed.length();
			chunkLength = 5;
			pos = -1;
			key = 102;
			lastTable = true;
		}
		strings = decoded;
		lookupKey = strings[2];
	}

	// unscrambles one chunk of a packed string table
	private static String decode(String chunk, int key) {
		// XOR with key ^ mask per index, masks cycling through seven values; with key 4, index 0
		// uses 4 ^ 13 = 9, and with key 102 it uses 102 ^ 13 = 107.
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 13;
				break;
			case 1:
				mask = 113;
				break;
			case 2:
				mask = 55;
				break;
			case 3:
				mask = 71;
				break;
			case 4:
				mask = 2;
				break;
			case 5:
				mask = 43;
				break;
			default:
				mask = 125;
				break;
			}
			chars[index] ^= key ^ mask;
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}

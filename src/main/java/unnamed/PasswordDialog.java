/*
 * Shows a modal password prompt whose field keeps at most maxLength characters. promptPassword
 * positions the dialog, shows it, which blocks because the dialog is modal, and then returns the
 * field's text. OK, Enter in the field and the default button close the dialog and keep the text.
 * Cancel and Escape clear it first, so the caller gets an empty string. Labels, fonts, icon names
 * and layout constraints come from the table S, filled by the static initializer, and main runs
 * the prompt standalone and shows the result.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PasswordDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	/**
	 * close() hides and disposes without clearing this field, so getPassword still returns the
	 * text after the dialog is gone.
	 */
	JPasswordField		passwordField;
	private Component 	owner;
	/**
	 * Enforced by limitPasswordLength. Typing or pasting a 9th character trims the text back to
	 * its first 8.
	 */
	private int       	maxLength = 8;
	private final char 	echoChar = '\u2022';
	
	/**
	 * Clearing before closing makes promptPassword return "", the same value as confirming an
	 * empty field.
	 */
	ActionListener escapeAction = (ActionEvent e) -> {
        passwordField.setText("");
        close();
    };
            
    public String getPassword() {
    	return String.valueOf(passwordField.getPassword());
    }
    
    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        try {
            // With a null owner, setLocationRelativeTo(null) in promptPassword centers the dialog
            // on the screen.
            PasswordDialog dialog = new PasswordDialog(null);
            dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            String password = dialog.promptPassword();
            JOptionPane.showMessageDialog(null, S[30] + password, S[24], JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            // Any exception from building or showing the dialog is only logged at debug level.
            Log.logger.debug(Log.stackTraceOf(e));
        }
    }
    
	/**
	 * Create the dialog.
	 */
	public PasswordDialog(Window owner) {
		// Application modality makes setVisible(true) in promptPassword block until close() hides
		// the dialog.
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		setTitle(S[16]);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.owner = owner;
		setType(Type.UTILITY);
		setResizable(false);
		
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child holds focus.
        getRootPane().registerKeyboardAction(escapeAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
                
        addWindowListener(new WindowCloseListener(this));

        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, S[33]);
		contentPanel.setLayout(new MigLayout("", S[10], S[25]));
		{
			JLabel lblNewLabel = new JLabel("");
			lblNewLabel.setIcon(IconLoader.loadIcon(S[23],S[17], 24));
			contentPanel.add(lblNewLabel, S[22]);
		}
		{
			JLabel lblNewLabel_1 = new JLabel(S[13]);
			lblNewLabel_1.setFont(new Font(S[28], Font.BOLD, 16));
			contentPanel.add(lblNewLabel_1, S[5]);
		}
		boolean checked;
		{
			JButton visibilityToggle = new JButton("");
			visibilityToggle.addMouseListener(new ButtonPressListener(this));
			// This result is kept until the end of the constructor. There, its negation is passed
			// to Environment.apply when Marker.getCurrent() is non-null.
			checked = Environment.check();
			contentPanel.add(visibilityToggle, S[8]);
			visibilityToggle.setContentAreaFilled(false);
			visibilityToggle.setBorder(null);
			visibilityToggle.setIcon(IconLoader.loadIcon(S[1],S[21],24));
			visibilityToggle.setPressedIcon(IconLoader.loadIcon(S[1],S[31],24));
		}
		{
			JPanel panel = new JPanel();
			contentPanel.add(panel, S[4]);
			panel.setLayout(new MigLayout(S[19], S[29], S[26]));
			{
				passwordField = new JPasswordField();
				passwordField.setEchoChar(echoChar);
				passwordField.setText("");
				// Enter in the field closes the dialog and keeps the typed text.
				passwordField.addActionListener((ActionEvent e) -> {
                    close();
                });
				passwordField.setHorizontalAlignment(SwingConstants.CENTER);
				passwordField.setFont(new Font(S[20], Font.BOLD, 40));
				passwordField.setText("");
				// limitPasswordLength is registered as the field's change handler here.
				ChangeBinder.bind(passwordField, this::limitPasswordLength);
				
				
				panel.add(passwordField, S[9]);
				// Ten columns set the preferred width only. The length limit is still maxLength.
				passwordField.setColumns(10);
			}
		}
		{
			JPanel buttonPane = new JPanel();
			getContentPane().add(buttonPane, S[32]);
			buttonPane.setLayout(new MigLayout("", S[18], S[2]));
			{
				JButton cancelButton = new JButton(S[12]);
				cancelButton.addActionListener((ActionEvent e) -> {
                    passwordField.setText("");
                    close();
                });
				cancelButton.setActionCommand(S[15]);
				cancelButton.setIcon(IconLoader.loadIcon(S[1],S[27],16));
				buttonPane.add(cancelButton, S[11]);
			}
			{
				JButton okButton = new JButton(S[14]);
				okButton.addActionListener((ActionEvent e) -> {
                    close();
                });
				okButton.setFont(new Font(S[7], Font.BOLD, 14));
				okButton.setActionCommand(S[3]);
				okButton.setIcon(IconLoader.loadIcon(S[1],S[0],16));
				buttonPane.add(okButton, S[6]);
				// With this as the default button, Enter anywhere in the root pane acts as OK.
				getRootPane().setDefaultButton(okButton);
			}
		}
		// The field is cleared again before pack, so every prompt starts empty.
		passwordField.setText("");
		pack();
		
		if ( Marker.getCurrent() != null) {
			Environment.apply(!checked);
		}
	}
	
	private void limitPasswordLength(ChangeEvent e) {
		// The cast assumes the source is a JTextField, which includes JPasswordField. substring
		// keeps the first maxLength characters.
		JTextField source = (JTextField) e.getSource();
		if ( source != null ) {
			String t = source.getText();
			if ( t.length() > maxLength ) {
				source.setText(t.substring(0, maxLength));
			}
		}
	}
	
	/**
	 * The order matters: position first, then show, which blocks until close, then read the field.
	 * A cancelled prompt returns "".
	 */
	public String promptPassword() {
		this.setLocationRelativeTo(owner);
		this.setVisible(true);
		return getPassword();
	}
	
	/**
	 * Hides and then disposes the dialog. This is the shared exit for OK, Enter, Cancel and
	 * Escape.
	 */
	final void close() {
		this.setVisible(false);
		this.dispose();
	}
	
	private static final String[] S;
	// Decodes the string table from its two encoded parts
	static {
        // There are 34 slots. The scheme is the same as above, with a first length of 12 and a key
        // of 36 for part one, and a length of 5 and a key of 99 for part two.
        String[] strings = new String[34];
        int stringIndex = 0;
        String combined = "j&\025}ZwL`<\023rT\005`-\037pB\002R\023\002F\005\021j+\034r\021j\0178nC>\000vH{!\007\010j+\034r\021k\0179\010j+\034r\021k\0179\006M'\021r^=\010j+\034r\021h\0179\016j+\034r\021j\0179b\027l^-W\012R\023+yC5XT\025-\010j+\034r\021j\0179\006J/\036}T6\020Y<\037tT9[)>\021mB-@{*\002F\005\006J/\036}T6\010Y/\003mF5]m\004e!\023u\016R)\002qFv]`)\030jl\001r\010` \003{E)\0179\006M'\021r^=\007l7\0253^<I\010j+\034r\021j\0179\005`-\037pB\010Y/\003mF5]m\010R\023+yC5XT\002R\023\010qc\023wC9Cl\006M'\021r^=\006R)\002qF\007\022Y/\003mF5]mn\025pE?]l*J>\003l7\025";
        int combinedLength = combined.length();
        int index = -1;
        int length = 12;
        int key = 36;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = combined.substring(index, index + length).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[stringIndex++] = new String(chars).intern();
            // Moves to the length char that follows the piece. Reaching the end of a part instead
            // switches parts or stops.
            index += length;
            if (index < combinedLength) {
                length = combined.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            combined = "\035fB-\036\006\015lY-\023o";
            combinedLength = combined.length();
            index = -1;
            length = 5;
            key = 99;
            lastPart = true;
        }
        S = strings;
	}
}

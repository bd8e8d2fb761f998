package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog with a single text input field.
 */
public class InputDialog extends JDialog implements ActionListener, PropertyChangeListener {

        JOptionPane optionPane;

        public JOptionPane getOptionPane() {
            return optionPane;
        }

        private boolean confirmed = false;
        private String okText;
        private Object[] options;
        private String pendingText = "";

        public boolean isConfirmed() {
            return confirmed;
        }

        public String getInput() {
            return inputField.getText();
        }

        private JTextField inputField;
        
        private static final String[] labels;

        // decodes the label strings
        static {
            String[] decoded = new String[5];
            int count = 0;
            String packed = "\"\014";
            int packedLength = "\"\014".length();
            char chunkLength = '\u0002';
            int offset = -1;
            int key = 77;
            boolean secondBlock = false;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 32;
                            break;
                        case 1:
                            mask = 10;
                            break;
                        case 2:
                            mask = 112;
                            break;
                        case 3:
                            mask = 48;
                            break;
                        case 4:
                            mask = 16;
                            break;
                        case 5:
                            mask = 3;
                            break;
                        default:
                            mask = 110;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue;
                }
                if (secondBlock) {
                    break;
                }
                packed = "\004\014y4\022\010\0051\014{\"\022\006\004\010y#\022\026\012.\003g\"\0032h+\030r";
                packedLength = "\004\014y4\022\010\0051\014{\"\022\006\004\010y#\022\026\012.\003g\"\0032h+\030r".length();
                chunkLength = '\u0006';
                offset = -1;
                key = 103;
                secondBlock = true;
            }
            labels = decoded;
        }

        public InputDialog(final Frame parentFrame, final String message, final String title) {
            super(parentFrame, true);
            okText    = labels[0];
            options = new Object[] {okText, labels[1]};

            setTitle(title);

            //Create the panel holding the input field.
            JPanel panelLayers = new JPanel();
            panelLayers.setLayout(new BorderLayout());
            inputField = new JTextField(15);
            inputField.setText(title);
            panelLayers.add(inputField, labels[3]);
            BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

            //Create the JOptionPane.
            optionPane = new JOptionPane(
                panelLayers,
                JOptionPane.WARNING_MESSAGE,
                JOptionPane.DEFAULT_OPTION,
                new ImageIcon(image),
                options,
                options[0]); /* OK as default */

            //Make this dialog display it.
            setContentPane(optionPane);

            //Handle window closing correctly.
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            addWindowListener(new InputDialogWindowListener(this));
            addComponentListener(new InputDialogComponentListener(this));

            //Register an event handler that reacts to option pane state changes.
            optionPane.addPropertyChangeListener(this);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        }

        /** This method reacts to state changes in the option pane. */
        @Override
        public void propertyChange(PropertyChangeEvent e) {
            String prop = e.getPropertyName();
            if (isVisible()
             && (e.getSource() == optionPane)
             && (labels[2].equals(prop) 
              || labels[4].equals(prop))) {
                Object value = optionPane.getValue();
                if (value instanceof String) {
                    if (okText.equals((String)value)) {
                        confirmed = true;
                    }
                }
                setVisible(false);
            }
        }
}

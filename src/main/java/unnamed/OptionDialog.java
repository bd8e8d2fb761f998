package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;

public class OptionDialog extends JDialog implements ActionListener, PropertyChangeListener, KeyHandler {
   private static final String defaultOption;
   private static final String secondaryOption;
   JOptionPane optionPane;
   private boolean confirmed = false;
   private Object[] options;
   private ButtonGroup buttonGroup;
   private JRadioButtonMenuItem[] radioItems;
   private static final String[] strings;

   public JOptionPane getOptionPane() {
      return this.optionPane;
   }

   public boolean isConfirmed() {
      return this.confirmed;
   }

   public int getSelectedIndex() {
      String currentText = ProgressDialog.getCurrentText();
      int index = 0;
      Enumeration elements = this.buttonGroup.getElements();
      // Without a current text the first element is taken without checking for it.
      boolean skipCheck = currentText == null;

      while (skipCheck || elements.hasMoreElements()) {
         skipCheck = false;
         AbstractButton button = (AbstractButton)elements.nextElement();
         if (button.isSelected()) {
            return index;
         }

         ++index;
      }

      return -1;
   }

   public OptionDialog(Window owner, Component parent, String title, String message, String[] choices, int selectedIndex) {
      super(owner, ModalityType.APPLICATION_MODAL);
      String s = ProgressDialog.getCurrentText();
      this.options = new Object[]{strings[4], strings[6]};
      this.buttonGroup = new ButtonGroup();
      this.radioItems = null;
      boolean debug = s == null;
      this.setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
      this.setResizable(false);
      this.setTitle(title);
      Dimension size = parent != null ? parent.getSize() : new Dimension(0, 0);
      if (size != null) {
         this.setLocationRelativeTo(parent);
      }

      this.setBounds(size.width / 2, size.height / 2, 300, 300);
      JPanel panel = new JPanel(new GridLayout(0, 1));
      panel.setBorder(BorderFactory.createTitledBorder(message));

      // Without a current text the first choice is added without a bounds check.
      for(int index = 0; debug || index < choices.length; ++index) {
         debug = false;
         JRadioButton button = new JRadioButton(choices[index]);
         panel.add(button);
         this.buttonGroup.add(button);
         if (index == selectedIndex) {
            button.setSelected(true);
         }
      }

      JScrollPane scrollPane = new JScrollPane(panel);

      BufferedImage debugImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
      this.optionPane = new JOptionPane(scrollPane, JOptionPane.WARNING_MESSAGE, -1, new ImageIcon(debugImage), this.options, this.options[0]);
      this.setContentPane(this.optionPane);
      this.setDefaultCloseOperation(2);
      this.addWindowListener(new WindowCloseListener(this));
      this.addComponentListener(new ComponentListenerAdapter(this));
      this.optionPane.addPropertyChangeListener(this);
      if (owner != null) {
         this.setLocationRelativeTo(owner);
      }

   }

   @Override
   public void actionPerformed(ActionEvent event) {
   }

   @Override
   public void propertyChange(PropertyChangeEvent event) {
      String propertyName = event.getPropertyName();
      if (this.isVisible() && event.getSource() == this.optionPane && (strings[7].equals(propertyName) || strings[8].equals(propertyName))) {
         Object value = this.optionPane.getValue();
         if (value instanceof String && strings[0].equals((String)value)) {
            this.confirmed = true;
         }

         if (DialogRegistry.getInstance() != null) {
            DialogRegistry.getInstance().unregister(this);
         }

         this.setVisible(false);
      }

   }

   @Override
   public boolean handleKey(KeyEvent event) {
      return this.isVisible();
   }

   @Override
   public void setVisible(boolean visible) {
      if (visible && DialogRegistry.getInstance() != null) {
         DialogRegistry.getInstance().register(this);
      }

      if (!visible && DialogRegistry.getInstance() != null) {
         DialogRegistry.getInstance().unregister(this);
      }

      super.setVisible(visible);
   }

   public static void main(String[] args) {
      String title = strings[3];
      String message = strings[2];
      String[] choices = new String[]{strings[10], strings[1], strings[12], strings[11]};
      OptionDialog dialog = new OptionDialog((Window)null, (Component)null, title, message, choices, 0);
      dialog.setVisible(true);
      if (!dialog.isConfirmed()) {
         return;
      }

      int selectedIndex = dialog.getSelectedIndex();
      System.out.println(strings[5] + selectedIndex);
   }

   // Decodes the string table used by this class.
   static {
      String[] tempArray = new String[13];
      int arrayIndex = 0;
      String tempIndex = "&w\004/]y;\027*Te )Ub\006Roo5Vb\035Too7_&\014O\013:Yf*9Db\004Sn*\002&w\020:Yf*9D'\015\034c!>U:S\034\006*]d,?\\\005\037]f:?\012\000Rz:.f#\005Io\006*]d,?\\";
      int tempLength = tempIndex.length();
      char delimiter = '\u0002';

      int stringIndex = -1;

      decoding:
      while (true) {
         long key = 85;
         String segment = tempIndex.substring(++stringIndex, stringIndex + delimiter);

         int keyIndex = -1;

         while (true) {
            char[] decodedChars = segment.toCharArray();
            int charIndex = 0;

            do {
               char currentChar = decodedChars[charIndex];
               switch (charIndex % 7) {
                  case 0:
                     currentChar ^= key ^ 60L;
                     break;
                  case 1:
                     currentChar ^= key ^ 105L;
                     break;
                  case 2:
                     currentChar ^= key ^ 95L;
                     break;
                  case 3:
                     currentChar ^= key ^ 26L;
                     break;
                  case 4:
                     currentChar ^= key ^ 15L;
                     break;
                  case 5:
                     currentChar ^= key ^ 101L;
                     break;
                  default:
                     currentChar ^= key ^ 23L;
               }

               decodedChars[charIndex] = currentChar;
               charIndex++;
            } while (charIndex < decodedChars.length);

            String decodedString = new String(decodedChars).intern();
            switch (keyIndex) {
               case 0:
                  tempArray[arrayIndex++] = decodedString;
                  stringIndex += delimiter;

                  if (stringIndex >= tempLength) {
                     strings = tempArray;
                     defaultOption = strings[4];
                     secondaryOption = strings[9];
                     break decoding;
                  }

                  delimiter = tempIndex.charAt(stringIndex);
                  break;
               default:
                  tempArray[arrayIndex++] = decodedString;
                  stringIndex += delimiter;

                  if (stringIndex < tempLength) {
                     delimiter = tempIndex.charAt(stringIndex);
                     continue decoding;
                  }

                  tempIndex = "\025bC\000\037o\013\006\006eU\027\031q\010\007qJ\002\030\177\013!";
                  tempLength = tempIndex.length();
                  delimiter = '\u0007';
                  stringIndex = -1;
                  break;
            }

            key = 121;
            segment = tempIndex.substring(++stringIndex, stringIndex + delimiter);
            keyIndex = 0;
         }
      }

   }
}

/*
 * Builds an undecorated, fixed-size progress dialog with a bordered message area (with an optional
 * icon), a progress bar that can be hidden, and a small status line, all laid out with MigLayout
 * constraints taken from a string table decoded in the static initializer. Both window
 * constructors store the owner and then call initLayout, which must run before the setters because
 * they use the labels and bar it creates. Progress arrives as a fraction and is scaled to percent
 * for the bar. A static pending text is shared with the other dialogs through several getters that
 * all return the same field.
 */
package unnamed;

import Registry2.NotNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class ProgressDialog extends JDialog implements KeyHandler {
   private JPanel contentPanel;
   /**
    * Shared by all instances, and each call to initLayout clears it to null.
    */
   static Point lastLocation;
   private JLabel messageLabel;
   private JPanel progressPanel;
   private AppState progressBar;
   private JPanel infoPanel;
   private JTextArea detailsArea;
   private JPanel buttonPanel;
   private JLabel statusLabel;
   private JLabel iconLabel;
   private Component owner;
   /**
    * Single static slot behind setCurrentText, getCurrentText, getActive and getCurrentRunning, so
    * all four see the same value.
    */
   private static String pendingTitle;
   private static final String[] strings;

   public JLabel getMessageLabel() {
      return this.messageLabel;
   }

   public void setMessage(String message) {
      this.messageLabel.setText(message);
   }

   public AppState getProgressBar() {
      return this.progressBar;
   }

   public void setProgressBar(AppState progressBar) {
      this.progressBar = progressBar;
   }

   public void setProgress(float progress) {
      // The fraction is scaled to percent, so 0.25 becomes 25.0 on the bar.
      this.progressBar.setValue(progress * 100.0F);
   }

   public JLabel getStatusLabel() {
      return this.statusLabel;
   }

   public void setStatusLabel(JLabel statusLabel) {
      this.statusLabel = statusLabel;
   }

   public ProgressDialog(Window owner, ModalityType modalityType, String message, boolean showProgress, boolean flag, String iconName) {
      super(owner, modalityType);
      this.owner = owner;
      this.initLayout(message, showProgress, flag, iconName);
   }

   public ProgressDialog(JFrame owner, ModalityType modalityType, String message, boolean showProgress, boolean flag, String iconName) {
      super(owner, modalityType);
      this.owner = owner;
      this.initLayout(message, showProgress, flag, iconName);
   }

   /** A dialog of no owner that shows a task's progress, kept by the builder while the task runs. */
   public ProgressDialog(PanelBuilder builder) {
      // Delegates as modeless, with an empty message, the progress panel visible and no icon.
      this((Window) null, ModalityType.MODELESS, "", true, false, null);
   }

   /** Shows the progress (0 to 1): {@link #setProgress(float)}. */
   public void setValue(Float progress) {
      // Unboxes the argument, so a null Float throws NullPointerException here.
      this.setProgress(progress);
   }

   public void executeAndShow(@NotNull Task task) {
      if (task != null) {
         // The task is started first, and the dialog is shown only later on the event dispatch
         // thread.
         task.execute();
      }

      // The check is deferred to the Swing event queue and made under this dialog's monitor, so a
      // task that has already finished by then does not make the dialog appear.
      SwingUtilities.invokeLater(() -> {
         synchronized(this) {
            if (!task.isDone()) {
               this.setVisible(true);
            }
         }
      });
   }

   public final void initLayout(String message, boolean showProgress, boolean flag, String iconName) {
      String s = getCurrentText();
      this.setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
      lastLocation = null;
      boolean debug = s == null;
      this.setUndecorated(true);
      // 2 is DISPOSE_ON_CLOSE, so closing releases the dialog rather than hiding it.
      this.setDefaultCloseOperation(2);
      // The size is set before the width is read, because the width feeds the column constraint
      // below; with this size the constraint becomes strings[1] + 453 + strings[0].
      this.setSize(453, 160);
      int width = this.getWidth();
      this.contentPanel = new JPanel();
      this.contentPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
      this.setContentPane(this.contentPanel);
      this.contentPanel.setLayout(new MigLayout(strings[7], new StringBuilder().insert(0, strings[1]).append(width).append(strings[0]).toString(), strings[3]));
      this.infoPanel = new JPanel();
      this.infoPanel.setBorder(new EtchedBorder(1, null, null));
      this.contentPanel.add(this.infoPanel, strings[12]);
      this.infoPanel.setLayout(new MigLayout("", strings[9], strings[10]));
      // An icon is added only for a non-null, non-empty name, and it is loaded at size 16.
      if (iconName != null && !iconName.equals("")) {
         ImageIcon icon = IconLoader.loadIcon("", iconName, 16);
         this.iconLabel = new JLabel("");
         this.iconLabel.setIcon(icon);
         this.infoPanel.add(this.iconLabel, strings[8]);
      }

      this.messageLabel = new JLabel(message);
      // 0 is SwingConstants.CENTER.
      this.messageLabel.setHorizontalAlignment(0);
      this.infoPanel.add(this.messageLabel, strings[11]);
      this.infoPanel.setVisible(true);
      this.progressPanel = new JPanel();
      this.contentPanel.add(this.progressPanel, strings[15]);
      this.progressPanel.setLayout(new MigLayout(strings[2], strings[6], strings[4]));
      this.progressBar = new AppState();
      this.progressPanel.add(this.progressBar, strings[14]);
      // The bar is always created, so setProgress still works when showProgress hides its panel.
      this.progressPanel.setVisible(showProgress);
      this.buttonPanel = new JPanel();
      ((FlowLayout)this.buttonPanel.getLayout()).setAlignment(0);
      this.contentPanel.add(this.buttonPanel, strings[5]);
      this.statusLabel = new JLabel("");
      this.statusLabel.setFont(new Font(strings[13], 0, 9));
      Border border = this.statusLabel.getBorder();
      // Adds one pixel of padding on three sides and three on the right, inside the label's
      // existing border.
      EmptyBorder padding = new EmptyBorder(1, 1, 1, 3);
      this.statusLabel.setBorder(new CompoundBorder(border, padding));
      this.buttonPanel.add(this.statusLabel);
      this.setLocationRelativeTo(this.owner);
      // An empty log entry is written only when the shared text was null when this method began.
      if (debug) {
         Logger2.log("");
      }

   }

   public void setStatus(String status) {
      // The label can be replaced through setStatusLabel, including with null, and in that case
      // this method does nothing.
      if (this.statusLabel == null) {
         return;
      }

      this.statusLabel.setText(status);
      // The tooltip repeats the text, so the full status can also be read on hover.
      this.statusLabel.setToolTipText(status);
   }

   @Override
   public boolean handleKey(KeyEvent event) {
      // Always claims the key event, whether or not the dialog is visible.
      return true;
   }

   public static void setCurrentText(String text) {
      pendingTitle = text;
   }

   public static String getCurrentText() {
      return pendingTitle;
   }

   // the pending text under the names the other dialogs read it by
   public static String getActive() {
      return pendingTitle;
   }

   public static String getCurrentRunning() {
      return pendingTitle;
   }

   // Decodes the string table used by this class.
   static {
      String[] tempArray = new String[16];
      int arrayIndex = 0;
      String tempIndex = "x\032|\002uw\007U\001S\010a\014#\000skP8\012S?\013\002uw\007U9\015\002S?\015k\007<\011'(P:N7\027ho\006S\005\"\012pE\010a\014#\000skP<\010k\007<\011'(P8\010S?\013\002uw\007U\006S\005\"\012pE\015k\007<\011')P8N7\027ho";
      int tempLength = tempIndex.length();
      char delimiter = '\b';

      int stringIndex = -1;
      // Sets the shared text before the table is built, so it holds a non-null value from class
      // load until a caller changes it.
      setCurrentText("");

      decoding:
      while (true) {
         long key = 86;
         // Each segment's length comes from the character just before it; stringIndex starts at
         // -1, so the first segment is indices 0 to 7, using the initial length of 8, and the next
         // length is read at index 8.
         String segment = tempIndex.substring(++stringIndex, stringIndex + delimiter);

         int keyIndex = -1;

         while (true) {
            char[] decodedChars = segment.toCharArray();
            int charIndex = 0;

            do {
               char currentChar = decodedChars[charIndex];
               // Each character is XORed with the key and with one of seven constants chosen by
               // its position modulo 7; for example, position 9 uses the case-2 constant.
               switch (charIndex % 7) {
                  case 0:
                     currentChar ^= key ^ 94L;
                     break;
                  case 1:
                     currentChar ^= key ^ 52L;
                     break;
                  case 2:
                     currentChar ^= key ^ 6L;
                     break;
                  case 3:
                     currentChar ^= key ^ 51L;
                     break;
                  case 4:
                     currentChar ^= key ^ 81L;
                     break;
                  case 5:
                     currentChar ^= key ^ 78L;
                     break;
                  default:
                     currentChar ^= key ^ 38L;
               }

               decodedChars[charIndex] = currentChar;
               charIndex++;
            } while (charIndex < decodedChars.length);

            String decodedString = new String(decodedChars).intern();
            // keyIndex -1 marks the first string, read with key 86, and 0 marks the second, read
            // with key 110; when the first string runs out, the loop switches to the second with
            // an initial segment length of 13.
            switch (keyIndex) {
               case 0:
                  tempArray[arrayIndex++] = decodedString;
                  stringIndex += delimiter;

                  // The shared table is assigned only after the last segment of the second string,
                  // so strings is never seen half-filled.
                  if (stringIndex >= tempLength) {
                     strings = tempArray;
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

                  tempIndex = "S?\0041\037\020h\000v\017/PW\006t3\0111PG\016S?\0041\037\020h\000v\017/PW0\015S?\0041\037\020h\001v\017/PW";
                  tempLength = tempIndex.length();
                  delimiter = '\r';
                  stringIndex = -1;
                  break;
            }

            key = 110;
            segment = tempIndex.substring(++stringIndex, stringIndex + delimiter);
            keyIndex = 0;
         }
      }

   }
}

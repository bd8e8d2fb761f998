/*
 * Builds a window for picking a new parent for one timeline node from the other members of its
 * folder, and shows that node's children in a table. The constructor sets `parent` and then calls
 * buildForm, which fills the name field, the combo of sibling names and `itemsByName`. The OK
 * action and a second button in the parent pane both look up the combo's selected name in that
 * map. OK links the current node and the chosen node both ways and hides the window, while the
 * other button appends the chosen node as a table row. All captions and layout constraints are
 * read from `labels`, which the static initializer fills once when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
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

public class ItemPickerFrame extends JFrame implements KeyHandler, MouseListener
{

   private JPanel contentPanel;

   DefaultTableModel            tableModel;
   JTable                       table;
   Project3                      controller         = null;
   private TimelineNode              current            = null;
   Folder                      parent             = null;
   /**
    * Nodes shown as table rows, in row order: the current node's children first, then any appended
    * through the combo; the same node can appear more than once.
    */
   ArrayList<TimelineNode>           items;
   /**
    * Sibling names mapped to their nodes, filled by buildForm; if two siblings share a name, the
    * later one in iteration order wins.
    */
   private HashMap<String, TimelineNode> itemsByName;
   private JTextField           nameField;
   private JComboBox            itemCombo;
   


/**
 * Returns the live list itself, so callers see rows added later by the combo button.
 */
public ArrayList<TimelineNode> getItems()
   {
      return items;
   }
 
   /**
    * Creates the frame.
    */
   public ItemPickerFrame(String title, Project3 controller, TimelineNode current)
   {

      // When these flags are non-null, the constructor logs an entry and buildForm leaves the
      // combo empty.
      Logger2[] flags = EntryEditorFrame.getFlags();
      items = new ArrayList<TimelineNode>();
      itemsByName = new HashMap<String,TimelineNode>();
      this.controller = controller;
      this.current = current;
      // Must be set before buildForm runs below, because buildForm iterates this folder's members.
      parent = (Folder) this.current.getFolder();
      setTitle(title);
      
      setAlwaysOnTop(true);
      
      setBounds(100, 100, 450, 300); 

      setPreferredSize(new Dimension(700, 700));
      contentPanel = new JPanel();
      contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      setContentPane(contentPanel);
      // `labels` is already filled here, since the static initializer runs before any instance is
      // created.
      contentPanel.setLayout(new MigLayout("", labels[12], labels[49]));
      {
         JPanel controlPanel = new JPanel();
         contentPanel.add(controlPanel, labels[68]);
         controlPanel.setLayout(new MigLayout("", labels[41], labels[46]));
         // The focus listener and the form must be set up before the table and buttons, since
         // buildForm creates the combo that both button actions read.
         addWindowFocusListener(new DialogFocusListener(this, controller));
         buildForm(controlPanel);
      }
      {
         JPanel tabPanel = new JPanel();
         JScrollPane scrollPane = new JScrollPane();
         tabPanel.setLayout(new MigLayout("", labels[41], labels[28]));
         tabPanel.setBorder(new TitledBorder(
               new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
                  labels[47], TitledBorder.CENTER, TitledBorder.TOP, null, null));
         tabPanel.add(scrollPane, labels[40]);  
         contentPanel.add(tabPanel, labels[62]);

         Object[] columns = { labels[3], 
                              labels[50], labels[17], labels[1],
                               labels[4],  labels[21], labels[66], 
                              labels[2] };
         // The model is created before the child loop so each child can be added as a row straight
         // away.
         tableModel = new RowTableModel2(this, null, columns);
         {
            if (this.current.getChildNodes().size() > 0)
            {
               Iterator it = this.current.getChildNodes().iterator();
               if (flags != null)
               {
                  Logger2.log("");
               }
               while (it.hasNext())
               {
                  TimelineNode tj = (TimelineNode)(TreeEntry) it.next();
                  items.add(tj);
                  // Cell order matches `columns` above; the combo button builds rows in the same
                  // shape, so both kinds of row line up.
                  Object[] row = { tj.getLabel(), 
                        tj.getName(), tj.getNode().getLayer(), tj.getMotion().getName(), tj.formatTime(),
                         tj.getDetail(), tj.getField(labels[31]), tj.getAttribute(labels[9]) };
                  tableModel.addRow(row);
               }
            }
         }

         table = new ItemTable(this,tableModel );
         scrollPane.setViewportView(table);
         table.addMouseListener(new TableMouseHandler(this));
      }

      {
         JPanel buttonPane = new JPanel();
         contentPanel.add(buttonPane, labels[61]);
         JButton okButton = new JButton(labels[18]);
         // A null or unknown selection, such as from an empty combo, finds no node, so the window
         // is just hidden without relinking.
         okButton.addActionListener(e -> { String name = (String)itemCombo.getSelectedItem();
         TimelineNode nj = itemsByName.get(name);
         if (nj != null)
         {
            // Sets the link on both sides, giving the current node the chosen parent and adding it
            // to that parent's children.
            this.current.setParent(nj);
            nj.getChildren().add(this.current);
         }
         ItemPickerFrame.this.setVisible(false);}); 
         buttonPane.setLayout(new MigLayout("", labels[6], labels[63]));
         buttonPane.add(okButton, labels[56]);
         {
            JButton cancelButton = new JButton(labels[16]);
            cancelButton.addActionListener(e ->{ ItemPickerFrame.this.setVisible(false);});
            buttonPane.add(cancelButton, labels[8]);
         }
         {
            // These values feed ButtonFactory.create below; the summary text from buildSummary
            // travels inside `resources`.
            Messages image = null;
            String command = labels[23];
            String longText = labels[23];
            String shortText = labels[23];
            String toggleText = labels[23];
            String toggleImage = null;
            String tip = labels[45];
            String skin = "";
            int size = 32;
            String[] hotkeys = null;
            
            Messages resources = new Messages(hotkeys, buildSummary());
            final ActionHandler listener = new ActionHandler(this, skin);
        
            JButton addNewButton = ButtonFactory.create(image,
                     command, longText, shortText, toggleText, tip,
                     toggleImage, listener, resources, size);

            addNewButton.setSelected(false);
            buttonPane.add(addNewButton, labels[0]);
         }
      }
}
   
   /**
    * Joins a fixed sequence of labels into one string, with the `name` label and its surrounding
    * pieces added only when that entry is non-null.
    */
   public String buildSummary()
   {
      String name = labels[11];
      String s = labels[33] + labels[59];
      
      if (name != null)
      {
          s = s + labels[10] + name + labels[64];
      }
      s = s + labels[57] + labels[43] + labels[25] + labels[36] + labels[37] + labels[60]
            + labels[42] + labels[58] + labels[52] + labels[20] + labels[22] + labels[58]
            + labels[35] + labels[44] + labels[55] + labels[58] + labels[48] + labels[5]
            + labels[58] + labels[32] + labels[26] + labels[58] + labels[54] + labels[51];
     return s;
   }

   private void buildForm(JPanel f)
   {
      Logger2[] flags = EntryEditorFrame.getFlags();
      String[] names = null;
      // Precondition: the current node is one of the folder's members exactly once, so every other
      // member fills one slot; a folder of 4 members gives 3 names.
      names = new String[parent.getMembers().size() - 1];
      int i = 0;
      {
         
         Iterator it = parent.getMembers().iterator();
         while (it.hasNext())
         {
            TimelineNode tj = (TimelineNode)(TreeEntry) it.next();
            // Compares by identity, so only the current node object itself is skipped, not other
            // nodes with the same name.
            if (tj != current)
            {
               names[i] = tj.getName();
               itemsByName.put(tj.getName(), tj);
               ++i;
            }
         }
      }
   {  JPanel detailPane = new JPanel();
   detailPane.setLayout(new MigLayout("", labels[41], labels[28]));
   detailPane.setBorder(new TitledBorder(
         new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
            labels[34], TitledBorder.CENTER, TitledBorder.TOP, null, null));
   f.add(detailPane, labels[40]);
   JLabel lblName = new JLabel(labels[67]);
   detailPane.add(lblName, labels[27]);
   nameField = new JTextField();
   // Shows the current node's name; edits to this field are not read anywhere in this class.
   nameField.setText(current.getName());
   detailPane.add(nameField, labels[38]);
   nameField.setColumns(10);
}

{  JPanel parentPane = new JPanel();
   parentPane.setLayout(new MigLayout("", labels[41], labels[28]));
   parentPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
         labels[7], TitledBorder.CENTER, TitledBorder.TOP, null, null));
   f.add(parentPane, labels[24]);
   
  
   JLabel lblNewLabel_1 = new JLabel(labels[29]);
   parentPane.add(lblNewLabel_1, labels[14]);
   
  
   // The combo starts empty when there are no siblings or when the flags are set; the OK and add
   // actions then find no match.
   if (names == null || names.length <= 0 || flags != null)
   {
      itemCombo = new JComboBox();
   }
   else
   {
      itemCombo = new JComboBox(names);
   }
   itemCombo.addActionListener(e ->{});
   parentPane.add(itemCombo, labels[39]);
   
  
   
   JButton btnNewButton = new JButton(labels[15]);
   btnNewButton.addActionListener(e -> {});
   parentPane.add(btnNewButton, labels[13]);
   JButton btnNewExistingButton = new JButton(labels[53]);
   // Each click appends the selected node again, even if it is already in the table; an empty
   // selection does nothing.
   btnNewExistingButton.addActionListener(e -> {
      String name = (String)itemCombo.getSelectedItem();
      TimelineNode nj = itemsByName.get(name);
      if (nj == null)
      {
         return;
      }
      items.add(nj);
      Object[] row = { nj.getLabel(), 
            nj.getName(), nj.getNode().getLayer(), nj.getMotion().getName(), nj.formatTime(),
             nj.getDetail(), nj.getField(labels[31]), nj.getAttribute(labels[9]) };
       tableModel.addRow(row);
      });
   parentPane.add(btnNewExistingButton, labels[19]);
   JSeparator separator = new JSeparator();
   parentPane.add(separator, labels[30]);
   JSeparator separator_1 = new JSeparator();
   parentPane.add(separator_1, labels[65]);
}
  
   }

   /**
    * Reports every key as not handled.
    */
   @Override
   public boolean handleKey(KeyEvent event)
   {
      return false;
   }

   /**
    * These mouse callbacks do nothing; clicks on the table go to the TableMouseHandler added in
    * the constructor.
    */
   @Override
   public void mouseClicked(MouseEvent event)
   {
      
   }

   @Override
   public void mouseEntered(MouseEvent event)
   {
      
   }

   @Override
   public void mouseExited(MouseEvent event)
   {
      
   }

   @Override
   public void mousePressed(MouseEvent event)
   {
      
   }

   @Override
   public void mouseReleased(MouseEvent event)
   {
      
   }

  
   /**
    * Holds 69 strings, filled in order by the two decode calls below and then read by index
    * throughout the class.
    */
   private static final String[] labels;

   static
   {
      String[] decoded = new String[69];
      // Returns how many strings it wrote, so the second call continues filling from the next free
      // index.
      int count = decode("2~E\006^\0227a7H\006\027Gy);[\003\031Hc}|H\032\006\000&akQ\006\034t]\003\021N\004\030uO\005\002\030\177\004\005rD\017\022ql@\036\026Ob%;HJ\035Hv?|LD\006\012Fr7%}\006\001z[\017\020T\0102~E\006^\0217a\0048uO\005\003mr\027\012e_\011:\022Ay?~[\006\012|[\005\011}\0102~E\006^\0227a\0302~E\006^\0207a7H\006\027Gy);]\030\037I{8uN\006\037~^DP\016\006\022zG\011\033L\006\036yC\017\035T\002\036P\0102~E\006^\0237a\020qzG\016^T\177>hLJ\037Ds4\177\006\025~]\013\027L\001\177\0109~E\032PPy6\0152~E\006^\0207`7N\030\021W\026%sLJ\020Os4;J\013\020\000\1770uNJ\021N,q\001\177\0302~E\006^\0207a7H\006\027Gy);]\030\037I{8uN\006\012|[\005\011}\006\001z[\017\020T\0222~E\006^\0207`;\035JO\014p#t^\022\012%iH\004\015Ic8tG\025\031~E\032D\000d9t^\031^T\1778h\011\036\033Xc\006ms]\007\022\036", '\u001f', 119, decoded, 0);
      decode("$Rmk1nR\025\035{k;dB\021Sd8\032?q2k2`]\025I(?7d\026\023Rg8:o\026\036Ul.\177\0301^lk/tB\003\032|#:!Y\036_((7nE\025T(\014\031T(?7d\026\004[j':\016\023_d'\1770\026@\026o90vN\016\023_d'\1770\026@\026o90vN\015\023_d'\1771\026@\026o90v\006+]z$(\\\001^\037 [z.1u\014PN`.\177oY\024_{k0g\026\004Rmk,bS\036_(\012\004Rmk/`D\025T|\015\031Yg%,.B\037Ud)>s\004+gS\026\0103Ra';sS\036\0313[f(:m\014PYd$,dEPN`.\177v_\036^g<\012+gS,-nA-aU\004>[e.\007L\025`?2m\010'3Ra';sS\036\000(?7d\026\036Ul.,!^\021To\"1f\026\037T(?7d\026\036Ul.\0031^l\021LS6\177\033!f\034[f%:s\012_S6\027P[f/\177bZ\037Im8\177u^\025\032\177\"1eY\007\024\010\023_d'\1771\026@\032>[e.e!B\030_(%0eSWI(%>lS^\006j9a\004LXzu\033LX6\033>sS\036N($9!WPTg/:=\031\022\0044)-?\016PNgk3nY\033\032i?\177hB\025\023_d'\1771\026B\026i'6fX\010\032z\"8iB\015\023_d'\1771\026A\026o90v\002+g\010L\025auccDN\022\023_d'\1771\026B\032<kn-Q\002U\1773\012$Hi%,hB\031Uf\004>[e.\015\023_d'\1771\026@\026o90v", '\u0012', 86, decoded, count);
      // Assigned only after both calls finish, so the final field never refers to a partly filled
      // array.
      labels = decoded;
   }
   
   // Each packed string holds segments prefixed by their length; the first segment's length is passed in.
   private static int decode(String packed, int firstLength, int key, String[] out, int count) {
      // The first segment's length comes from the caller; each later length is the single char
      // that follows the previous segment.
      int segmentLength = firstLength;
      // Starting at -1 lets the increment at the top of the loop land on 0 the first time and step
      // past each length char after that. For example, with a first length of 5 the first segment
      // is chars 0 to 4, char 5 gives the next length n, and the next segment is chars 6 to 5+n.
      int pos = -1;
      
      while (true) {
         pos++;
         char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask repeats every 7 positions within a segment, so index 8 uses the same mask
            // as index 1.
            switch (index % 7) {
               case 0:
                  mask = 38;
                  break;
               case 1:
                  mask = 108;
                  break;
               case 2:
                  mask = 94;
                  break;
               case 3:
                  mask = 29;
                  break;
               case 4:
                  mask = 9;
                  break;
               case 5:
                  mask = 87;
                  break;
               default:
                  mask = 96;
                  break;
            }
            // XOR with key^mask: with key 119 and index 0, 119^38 = 81 is XORed into the char. XOR
            // undoes itself, so applying the same step twice returns the input.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         // Each finished segment fills the next slot; interning makes equal results share one
         // String instance.
         out[count++] = new String(chars).intern();
         pos += segmentLength;
         // Stops once the position passes the end of the packed string and returns the next free
         // index for any later call.
         if (pos >= packed.length()) {
            return count;
         }
         segmentLength = packed.charAt(pos);
      }
   }
}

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
   ArrayList<TimelineNode>           items;
   private HashMap<String, TimelineNode> itemsByName;
   private JTextField           nameField;
   private JComboBox            itemCombo;
   


public ArrayList<TimelineNode> getItems()
   {
      return items;
   }
 
   /**
    * Creates the frame.
    */
   public ItemPickerFrame(String title, Project3 controller, TimelineNode current)
   {

      Logger2[] flags = EntryEditorFrame.getFlags();
      items = new ArrayList<TimelineNode>();
      itemsByName = new HashMap<String,TimelineNode>();
      this.controller = controller;
      this.current = current;
      parent = (Folder) this.current.getFolder();
      setTitle(title);
      
      setAlwaysOnTop(true);
      
      setBounds(100, 100, 450, 300); 

      setPreferredSize(new Dimension(700, 700));
      contentPanel = new JPanel();
      contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      setContentPane(contentPanel);
      contentPanel.setLayout(new MigLayout("", labels[12], labels[49]));
      {
         JPanel controlPanel = new JPanel();
         contentPanel.add(controlPanel, labels[68]);
         controlPanel.setLayout(new MigLayout("", labels[41], labels[46]));
         addWindowFocusListener(new FocusHandler3(this));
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
         tableModel = new RowTableModel(this,null, columns);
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
         okButton.addActionListener(e -> { String name = (String)itemCombo.getSelectedItem();
         TimelineNode nj = itemsByName.get(name);
         if (nj != null)
         {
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
      names = new String[parent.getMembers().size() - 1];
      int i = 0;
      {
         
         Iterator it = parent.getMembers().iterator();
         while (it.hasNext())
         {
            TimelineNode tj = (TimelineNode)(TreeEntry) it.next();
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
             nj.getDetail(), nj.getField(labels[9]), nj.getAttribute(labels[9]) };
       tableModel.addRow(row);
      });
   parentPane.add(btnNewExistingButton, labels[19]);
   JSeparator separator = new JSeparator();
   parentPane.add(separator, labels[30]);
   JSeparator separator_1 = new JSeparator();
   parentPane.add(separator_1, labels[65]);
}
  
   }

   @Override
   public boolean handleKey(KeyEvent event)
   {
      return false;
   }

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

  
   private static final String[] labels;

   static
   {
      String[] decoded = new String[69];
      int count = decode("", '\u001f', 119, decoded, 0);
      decode("", '\u0012', 86, decoded, count);
      labels = decoded;
   }
   
   // Each packed string holds segments prefixed by their length; the first segment's length is passed in.
   private static int decode(String packed, int firstLength, int key, String[] out, int count) {
      int segmentLength = firstLength;
      int pos = -1;
      
      while (true) {
         pos++;
         char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
         int index = 0;
         do {
            int mask;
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
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         out[count++] = new String(chars).intern();
         pos += segmentLength;
         if (pos >= packed.length()) {
            return count;
         }
         segmentLength = packed.charAt(pos);
      }
   }
}

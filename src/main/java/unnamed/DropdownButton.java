/*
 * Builds a split toolbar control: a main button made by one ButtonFactory, plus a narrow arrow
 * button that toggles a popup menu listing every factory. Choosing a popup entry swaps the main
 * button for that entry's component and, when fireAction is true, also runs that entry's own
 * action. Every constructor ends in initialize, which creates the actions before the popup model
 * because the model's menu items are built from those actions by index. The static block fills the
 * string table and sets buttonWidth, the arrow width that is taken off the main button's maximum
 * width.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.plaf.basic.BasicArrowButton;

public class DropdownButton extends JPanel implements ActionListener {
   protected JButton			button;
   protected JButton			arrowButton;
   protected List<ButtonFactory>	items;
   protected List<Action>		actions;
   protected ContextMenu		popupModel;
   /**
    * Created lazily on the first arrow click from popupModel and reused afterwards.
    */
   protected JPopupMenu			popupMenu;
   protected boolean			fireAction;
   /**
    * Arrow width in pixels, set to 16 in the static block; updateButton subtracts it from the
    * panel's maximum width.
    */
   public static int			buttonWidth;

   /**
    * Only matters before the first arrow click, because after that the cached popupMenu is shown
    * instead of a new one.
    */
   public void setPopupModel(ContextMenu model) {
      this.popupModel = model;
   }
   
   public JButton getButton() {
      return this.button;
   }
   
   public JButton getArrowButton() {
      return this.arrowButton;
   }
   
   public JPopupMenu getPopupMenu() {
      return this.popupMenu;
   }
   
   public void hidePopup() {
      if(this.popupMenu!=null)
         this.popupMenu.setVisible(false);
   }
   
   public DropdownButton(List<ButtonFactory> items) {
      this(items,true);
   }
   
   public DropdownButton(List<ButtonFactory> items, boolean fireAction) {
      // The default 51x35 size leaves a 35x35 main button next to the 16-pixel arrow.
      this(items,fireAction,new Dimension(51,35));
   }
   
   public DropdownButton(List<ButtonFactory> items, Dimension dimension) {
      this(items,true,dimension);
   }
   
   public DropdownButton(List<ButtonFactory> items, boolean fireAction, Dimension dimension) {
      this.fireAction = fireAction;
      this.items = items;
      // The maximum size must be set before initialize, because both updateButton and the arrow
      // sizing read getMaximumSize.
      this.setMaximumSize(dimension);
      this.initialize();
   }
   
   protected void initialize() {
      this.createActions(this.items);
      this.buildPopupModel(this.items);
      this.setLayout(new LayoutBuilder(strings[6],strings[3],strings[14]).build());
      // items must hold at least one entry, since get(0) supplies the initial main button.
      this.updateButton(this.items.get(0));
      this.arrowButton = new BasicArrowButton(5);
      this.arrowButton.addActionListener(this);
      Dimension dimension = new Dimension(buttonWidth,this.getMaximumSize().height);
      this.arrowButton.setMaximumSize(dimension);
      // Index 1 keeps the arrow after the main button, which updateButton always inserts at index
      // 0.
      this.add(this.arrowButton,1);
      this.setAlignmentY(0.5F);
   }
   
   private void buildPopupModel(List<ButtonFactory> items) {
      List list = new ArrayList();
      for(int i = 0 ; i < items.size() ; i++) {
         // Pairs items and actions by position, relying on createActions to build them in the same
         // order and length.
         list.add(items.get(i).createMenuItem(this.actions.get(i)));
      }
      this.popupModel = new ContextMenu(list);
   }
   
   private void createActions(List<ButtonFactory> list) {
      this.items = list;
      this.actions = new ArrayList<Action>();
      for(Iterator<ButtonFactory> itr = this.items.iterator() ; itr.hasNext() ; ) {
         // Each action captures its own factory, so choosing entry i always installs entry i as
         // the main button.
         final ButtonFactory actuator = itr.next();
         Action action = ButtonFactory.createAction(() -> {
            this.updateButton(actuator);
            if(fireAction)
               actuator.getAction().actionPerformed(new ActionEvent(this,1001,null));
         });
         this.actions.add(action);
      }
   }
   
   private void updateButton(ButtonFactory op) {
      // Removing the old button first keeps exactly one main button at index 0.
      if(this.button!=null)
         this.remove(this.button);
      // A null factory is logged and replaced by an empty button, so the panel still has a main
      // button.
      if(op==null) {
         Log.LOGGER.error(strings[8]);
         this.button = new JButton();
      } else {
         this.button = (JButton) op.createComponent();
         this.button.setText("");
      }
      this.add(this.button,0);
      Dimension dim = this.getMaximumSize();
      // With the default 51x35 maximum, the main button gets 35x35 as both its minimum and maximum
      // size.
      dim.width-=buttonWidth;
      this.button.setMaximumSize(dim);
      this.button.setMinimumSize(dim);
      this.button.setEnabled(true);
      // invalidate and updateUI make the swapped-in button lay out and repaint at once.
      this.invalidate();
      this.updateUI();
   }
   
   /**
    * Toggles the popup just below the panel: the first click creates and shows it, later clicks
    * show it when hidden and hide it when visible.
    */
   public void actionPerformed(ActionEvent e) {
      if(this.popupMenu==null) {
         this.popupMenu = this.popupModel.createPopupMenu(this,0,0);
         Point pos = this.getLocationOnScreen();
         // The popup is placed at the panel's screen x, directly under its bottom edge.
         this.popupMenu.setLocation((int) pos.getX(),(int) pos.getY()+this.getHeight());
         this.popupMenu.setVisible(true);
         return;
      } else if(!this.popupMenu.isVisible()) {
         Point pos = this.getLocationOnScreen();
         this.popupMenu.setLocation((int) pos.getX(),(int) pos.getY()+this.getHeight());
         this.popupMenu.setVisible(true);
         this.popupMenu.setEnabled(true);
         return;
      }
      this.popupMenu.setVisible(false);
   }
   
   /**
    * Opens a small frame with a toolbar holding a plain button and a dropdown of two identical
    * entries, sized 48x32, that is 32 plus buttonWidth.
    */
   public static void showDemo() {
      JFrame demo = new JFrame(strings[9]);
      // 2 is WindowConstants.DISPOSE_ON_CLOSE.
      demo.setDefaultCloseOperation(2);
      demo.getContentPane().setLayout(new BorderLayout());
      JPanel top = new JPanel();
      top.setLayout(new BorderLayout());
      JToolBar toolBar = new JToolBar(strings[5]);
      List<ButtonFactory> list = new ArrayList<ButtonFactory>();
      Messages messages = new Messages(strings[7]);
      list.add(new ButtonFactory(messages,Messages.DEFAULT,strings[12],Integer.valueOf(0x20),ActionState.ENABLED,Boolean.valueOf(true),JButton.class));
      list.add(new ButtonFactory(messages,Messages.DEFAULT,strings[12],Integer.valueOf(0x20),ActionState.ENABLED,Boolean.valueOf(true),JButton.class));
      DropdownButton dropdown = new DropdownButton(list,true,new Dimension(32+buttonWidth,0x20));
      toolBar.add(new JButton(strings[11]));
      toolBar.add(dropdown);
      LayoutBuilder layoutBuilder = new LayoutBuilder(strings[2],"",strings[1]);
      layoutBuilder.setFlag(true);
      toolBar.setLayout(layoutBuilder.build());
      top.add(new JLabel(strings[0]),strings[13]);
      demo.getContentPane().add(toolBar,strings[10]);
      demo.getContentPane().add(top,strings[4]);
      demo.setSize(200,100);
      demo.show();
   }
   
   public static void main(String[] arg) {
      showDemo();
   }
   
   /**
    * Assigned once in the static block below; every strings[n] above reads a fixed slot of this
    * table.
    */
   private static final String[] strings;
   static {
      // Decodes the string table: two blobs of length-prefixed segments, each XOR-ed with its own key
      String[] array = new String[15];
      int index=0;
      String blob = "D\002Sep*\016nP^``1\026n\003\002[-\010i\036Op`6Y0\016[\027Nzci\037i\034PH$\036$\006C\025Raq7\007T\037Syv$\013\017i\036Op`6Y0\\\034ru5Y0\006A\023H|{+!N\037\034tw1\020o\036\034s{7Yt\030Y5p7\026p\024Sbze\033u\004Hzz\023D\002Sep*\016n2Ia`*\027 \024Yx{\005N\037Na|";
      int length = blob.length();
      int segmentLength=16;
      // ring starts at -1 because each pass increments it first, which steps over the length
      // character before every segment after the first.
      int ring=-1;
      int key=62;
      boolean secondBlob = false;
      int[] mask = {62, 78, 2, 43, 42, 123, 71};
      while(true) {
         ring++;
         char[] chs = blob.substring(ring,ring+segmentLength).toCharArray();
         int i = 0;
         do {
            // The key is combined with mask[i % 7], so the mask repeats every seven characters
            // within a segment.
            chs[i] = (char) (chs[i]^(key^mask[i%7]));
            i++;
         } while(i<chs.length);
         array[index++] = new String(chs).intern();
         // ring now points at the next segment's length character, or past the end once the blob
         // is used up.
         if((ring+=segmentLength)<length) {
            segmentLength = blob.charAt(ring);
            continue;
         }
         // Stops after the second blob; otherwise it switches to that blob with its own
         // first-segment length and key.
         if(secondBlob)
            break;
         blob = "m*gNT\004\004\\>e_\004x:`N\006t9zVW7";
         length = blob.length();
         segmentLength = 6;
         ring = -1;
         key = 17;
         secondBlob = true;
      }
      strings = array;
      // Set in the static initializer, so it is 16 before any constructor or showDemo sizes an
      // arrow.
      buttonWidth = 16;
   }
}

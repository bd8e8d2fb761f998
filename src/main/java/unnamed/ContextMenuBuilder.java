/*
 * Builds the context menu for one Element2 node, answers property lookups on it and turns task
 * events into controller selection. buildMenu first lets an expression-bound hook on the
 * controller's context supply the whole menu, and builds the default entries for the node and any
 * peer only when that hook yields nothing. All keys and labels come from STRINGS, which the static
 * initializer fills once. The select, focus and activate handlers call controller.select(node)
 * only when the event's page names this exact node.
 */
package unnamed;

import Registry2.Annotation;

import java.util.ArrayList;
import java.util.List;

@Annotation
public class ContextMenuBuilder implements TaskListener, Selectable2, Taggable, MenuSource, Node2 {
   private static final String EMPTY = "";
   private PartGroup controller;
   private Element2 node;
   /**
    * Filled once by the static block; buildMenu and the event handlers read it by fixed index, so
    * the order of entries must stay in step with those indexes.
    */
   private static final String[] STRINGS;

   // decodes the string table used for keys and labels
   static {
      // The two blocks together must yield exactly 29 segments, or the count++ store writes past
      // the end and throws.
      String[] decoded = new String[29];
      int count = 0;
      // Each block is a run of segments: the first segment's length comes from partLength, and
      // each later length is the single char that follows the previous segment.
      String data = "e #M(U\034h<\014R4f\030g$6E\016o\021a=6O%y\026V%=\001*:\000$9=\001%b\030$ !N;o\036p\004a4:U\004j?7D\010R1!H0d\011$\007g?=U4r\011\005E #M(\007g86B:o\031\010K 6OqqMy\007f%:M5o\017\024E #M(*\011kp'I4*\030h5>D?~\007V%=\001*:\000\004j?7D\003v%=\004t14D\004t14D\004A4:U\003V%=\003v%=\016c5'l4d\010L1=E=o\017\011W':U2b]k>\005e #M(\003v%=";
      int dataLength = data.length();
      char partLength = '\u001b';
      int pos = -1;
      int key = 6;
      boolean lastBlock = false;
      while (true) {
         // pos starts at -1, so this lands on 0 for the first segment; after that it steps past
         // the length char just read.
         pos++;
         char[] chars = data.substring(pos, pos + partLength).toCharArray();
         int k = 0;
         do {
            int mask;
            // The mask cycles with period 7 over the position inside the segment and is XORed with
            // the block's key, so equal characters at different offsets change differently.
            switch (k % 7) {
               case 0:
                  mask = 2;
                  break;
               case 1:
                  mask = 86;
                  break;
               case 2:
                  mask = 85;
                  break;
               case 3:
                  mask = 39;
                  break;
               case 4:
                  mask = 87;
                  break;
               case 5:
                  mask = 12;
                  break;
               default:
                  mask = 123;
                  break;
            }
            chars[k] = (char) (chars[k] ^ (key ^ mask));
            k++;
         } while (k < chars.length);
         decoded[count++] = new String(chars).intern();
         pos += partLength;
         if (pos < dataLength) {
            partLength = data.charAt(pos);
            continue;
         }
         // Reaching the end of the first block switches to the second block with its own first
         // length and key; reaching the end of the second block ends the loop.
         if (lastBlock) {
            break;
         }
         data = "b\021\0115\014PiD\014\0025\025L&Z\001\004aEQ/\020\020\017pEH U\023\004^\013\003p\011R\021\016y\001s,^\021\007F\005\025|\004P=\003B\021\011\012c\023\016a\006Vi_\002\001";
         dataLength = data.length();
         partLength = '\u001e';
         pos = -1;
         key = 50;
         lastBlock = true;
      }
      STRINGS = decoded;
   }

   public PartGroup getController() {
      return this.controller;
   }

   public Element2 getNode() {
      return this.node;
   }

   public boolean isActive() {
      return true;
   }

   @Annotation
   public Object getProperty(String name) {
      // Gives null when there is no node; otherwise the name is evaluated as an expression against
      // the node.
      return node == null ? null : ExpressionUtil.evaluate(name, node);
   }

   @Override
   public Object getProperty(String key, String... params) {
      return getProperty(key);
   }

   public Object getPropertyText(String name) {
      Object o = getProperty(name);
      // A null property becomes an empty string, so this method never returns null.
      return o == null ? new String("") : o.toString();
   }

   /**
    * Returns the raw attribute, or null when the node or its attributes are missing;
    * getPropertyString returns the text form and an empty string instead.
    */
   public Object resolveProperty(String s) {
      if (node == null) return null;
      if (node.getAttributes() == null) return null;
      Object result = node.getAttributes().getAttribute(s);
      return result;
   }

   public String getPropertyString(String s) {
      if (node == null) return "";
      if (node.getAttributes() == null) return "";
      String result = node.getAttributes().getAttributeText(s);
      return result;
   }

   public ContextMenuBuilder(PartGroup controller, Element2 node) {
      this.controller = controller;
      this.node = node;
   }

   @Override
   public List<MenuEntry> buildMenu(Object context) {
      String guard = Flags.current();
      Object placeholder = null;
      String[] strings = STRINGS;
      // If binding gives a target and the handler prepared on it with this builder and the context
      // returns non-null, the collected list is the whole menu and none of the default entries
      // below are built.
      ExpressionUtil hook = new ExpressionUtil(strings[19], controller.getContext());
      if (hook.bind(controller.getContext()) != null) {
         Object target = hook.getTarget();
         if (target != null) {
            PropertyBag args = new PropertyBag();
            args.put(strings[9], this);
            args.put(strings[5], context);
            ExpressionUtil handler = new ExpressionUtil(strings[25], target);
            if (handler.prepare(target, args) != null) {
               return (ArrayList) handler.collect(args);
            }
         }
      }
      List<MenuEntry> items = new ArrayList();
      if (node == null) return items;

      Element2 peer = Defaults.findPeer(node);
      App2 app = node.getApp();
      Project project = app.getActiveProject();

      new PropertyBag().put(strings[12], node);
      // The lambdas capture node, app and project, so they act on these values when the item is
      // chosen, not when the menu is built.
      MenuItem launchItem = new MenuItem(
         new Messages(strings[17]),
         strings[27],
         () -> app.run(node, null, false, Settings2.useHdr)
      );
      items.add(launchItem);
      ViewVisibility.appendItems(node, false, items);
      // The in-project launch needs a ready app and an active project, and its separator is added
      // only with it.
      if (app.isReady() && project != null) {
         MenuItem launchInProjItem = new MenuItem(
            new Messages(strings[23]),
            strings[22],
            () -> app.runIn(node, project, null)
         );
         items.add(launchInProjItem);
         items.add(new MenuSeparator());
      }

      // When a peer exists, the open, launch and in-project entries are repeated for it, labelled
      // with the peer's name and followed by a separator.
      if (peer != null) {
         MenuItem element2RuntimeItem = new MenuItem(
            new Messages(strings[8], peer.getName()),
            "",
            () -> AppContext3.getInstance().open(peer)
         );
         items.add(element2RuntimeItem);
         new PropertyBag().put(strings[12], peer);
         MenuItem launchItem2 = new MenuItem(
            new Messages(strings[11], peer.getName()),
            strings[13],
            () -> app.run(peer, null, false, Settings2.useHdr)
         );
         items.add(launchItem2);
         ViewVisibility.appendItems(peer, false, items);

         if (app.isReady() && project != null) {
            MenuItem launchInProjItem = new MenuItem(
               new Messages(strings[1], peer.getName()),
               strings[18],
               () -> app.runIn(peer, project, null)
            );
            items.add(launchInProjItem);
         }
         items.add(new MenuSeparator());
      }

      if (node.isEditable()) {
         MenuItem editItem = new MenuItem(
            new Messages(strings[16]),
            strings[2],
            () -> node.beginEdit()
         );
         items.add(editItem);
         items.add(new MenuSeparator());
      }

      // A one-element list, so the bulk applyAll call acts only on this node.
      List<Element2> selectedNodes = new ArrayList<>();
      selectedNodes.add(node);
      MenuItem listItem = new MenuItem(
         new Messages(strings[6]),
         strings[0],
         () -> controller.getEditor().applyAll(selectedNodes)
      );
      // The item stays in the menu but is disabled when hasPermission rejects the value 2; the
      // node item and every choice item use the same check.
      listItem.setEnabled(node.hasPermission((byte) 2));
      items.add(listItem);

      if (node.isEditable()) {
         MenuItem nodeItem = new MenuItem(
            new Messages(strings[10]),
            strings[21],
            () -> controller.getEditor().apply(node)
         );
         nodeItem.setEnabled(node.hasPermission((byte) 2));
         items.add(nodeItem);
      }
      items.add(new MenuSeparator());
      String[] choices = Element2.choices;
      if (choices != null) {
         // with a guard set, the first entry is read before the bounds check
         int i = 0;
         if (guard != null || i < choices.length) {
            do {
               String choice = choices[i];
               if (!choice.equals("") || guard != null) {
                  String name = choice.trim();
                  Messages label = new Messages(new StringBuilder(strings[4]).append(name).toString());
                  String icon = strings[26];
                  boolean isCurrent = false;
                  // A choice is marked current, with a different icon, when the prefixed label
                  // equals the node's current choice and the trimmed name is non-empty; a choice "
                  // x " is compared as the prefix followed by "x".
                  if (label.toString().equals(node.getChoice()) && !name.equals("")) {
                     isCurrent = true;
                     icon = strings[7];
                  }
                  // Choosing the item stores the prefixed label, not the bare name, as the node's
                  // choice.
                  MenuItem menuItem = new MenuItem(
                     label,
                     isCurrent,
                     icon,
                     () -> node.setChoice(label.toString())
                  );
                  menuItem.setEnabled(node.hasPermission((byte) 2));
                  items.add(menuItem);
               }
               i++;
            } while (i < choices.length);
         }
      }

      // The state is captured now, so the label shows it and choosing the item sets the opposite
      // value, with true as the second argument.
      boolean state = node.isToggled();
      String msg = state ? Messages.format(strings[28], new Object[0]) :
         Messages.format(strings[20], new Object[0]);

      items.add(new MenuItem(msg, null,
         () -> node.setToggled(!state, true)));

      return items;
   }

   @Override
   public void handleSelect(TaskEvent e) {
      // Select reads its page and node under one pair of keys; focus and activate share another
      // pair.
      Page page = (Page) e.getScope().lookup(STRINGS[14]);
      if (page == null) return;
      PropertyBag pb = page.getProperties();
      if (pb == null) return;
      Object o = pb.get(STRINGS[24]);
      Element2 selectedNode = (Element2) o;
      // Reference comparison: only the node instance this builder wraps is selected.
      if (selectedNode != node) return;
      controller.select(node);
   }

   @Override
   public void handleFocus(TaskEvent e) {
      Page page = (Page) e.getScope().lookup(STRINGS[15]);
      if (page == null) return;
      PropertyBag pb = page.getProperties();
      if (pb == null) return;
      Object o = pb.get(STRINGS[3]);
      Element2 selectedNode = (Element2) o;
      if (selectedNode != node) return;
      controller.select(node);
   }

   @Override
   public void handleActivate(TaskEvent e) {
      Page page = (Page) e.getScope().lookup(STRINGS[15]);
      if (page == null) return;
      PropertyBag pb = page.getProperties();
      if (pb == null) return;
      Object o = pb.get(STRINGS[3]);
      Element2 selectedNode = (Element2) o;
      if (selectedNode != node) return;
      controller.select(node);
   }

   @Override
   public void onDragStart(TaskEvent e) {

   }

   @Override
   public void onDragEnd(TaskEvent e) {

   }

   @Override
   public void onDrop(TaskEvent e) {

   }

   @Override
   public void onDragCancel(TaskEvent e) {

   }

    @Override
    public Object invokeNode(String name, String... args) {
      // Without a node an empty string is returned and nothing is invoked.
      if (node == null) return "";
      return node.invoke(name, args);
    }

    @Override
    public boolean equals(Object o) {
      // An Element2 counts as equal only when it is this builder's node instance; any other
      // argument falls back to Object's identity check.
      if (o instanceof Element2) {
         return node == (Element2) o;
      }
      return super.equals(o);
   }
}

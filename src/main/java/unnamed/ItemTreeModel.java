/*
 * Keeps a tree of ItemNode objects built from a list of Category values and relays frame events to
 * registered ItemTreeListener objects. loadItems builds the tree under a fresh root. Each
 * frame-event handler either rebuilds the tree, removes or inserts one category, or leaves the
 * tree alone, and then hands one PropertyBagC to every listener in registration order. Event data
 * is read and written under keys from the static strings table, so the handlers and their
 * listeners must agree on those keys. The constructor builds the tree at once, so the model can be
 * used as soon as it exists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

public class ItemTreeModel implements FrameListener {
   public ConfigBag getEditHistory() {
      return this.editHistory;
   }

   /**
    * Created together with the model; getEditHistory returns this same instance, so callers change
    * it in place.
    */
   private ConfigBag editHistory = new ConfigBag();
   /**
    * EventListenerList keeps listeners in the order they were added, and getListeners returns a
    * fresh array, so registrations made during a dispatch loop do not change that loop.
    */
   private final EventListenerList listenerList = new EventListenerList();
   /**
    * Root of the tree. It carries a null Category, and each loadItems call replaces it rather than
    * clearing it.
    */
   protected ItemNode rootNode = null;
   protected DialogRegistry settings;

   public DialogRegistry getSettings() {
      return this.settings;
   }

   protected Project3 owner = null;

   public Project3 getOwner() {
      return this.owner;
   }

   /**
    * Assigns owner and settings before loadItems, so both are already set when the new nodes
    * receive this model; a null rootList gives a root with no children.
    */
   public ItemTreeModel(Project3 owner, DialogRegistry settings, ArrayList<Category> rootList) {
      this.owner = owner;
      this.settings = settings;
      this.loadItems(rootList);
   }

   /**
    * Registers listener only if that same instance, compared by identity, is not already present.
    * The loop alternates a bounds test with an identity test, and the flag from
    * Category.getFlags() decides which test runs first. Reaching the end appends the listener; a
    * match returns with nothing changed. Example: with [a, b] registered, adding b returns at
    * index 1, while adding c appends it after b.
    */
   public void addItemTreeListener(ItemTreeListener listener) {
      Logger2[] flags = Category.getFlags();
      ItemTreeListener[] listeners = (ItemTreeListener[])this.listenerList.getListeners(ItemTreeListener.class);
      int index = 0;
      boolean checkBounds = flags != null;

      while (true) {
         if (checkBounds) {
            if (index >= listeners.length) {
               this.listenerList.add(ItemTreeListener.class, listener);
               return;
            }

            checkBounds = false;
            continue;
         }

         if (listeners[index] == listener) {
            return;
         }

         ++index;
         checkBounds = true;
      }
   }

   /**
    * Removes one registration of listener; an unregistered listener leaves the list as it is.
    */
   public void removeItemTreeListener(ItemTreeListener listener) {
      this.listenerList.remove(ItemTreeListener.class, listener);
   }

   /**
    * Returns a snapshot array, which is empty when no listener is registered.
    */
   public ItemTreeListener[] getItemTreeListeners() {
      return (ItemTreeListener[])this.listenerList.getListeners(ItemTreeListener.class);
   }

   /**
    * Delegates to the current root with true; after a loadItems call, the result reflects the new
    * root.
    */
   public ExportBuffer getRootView() {
      return this.rootNode.toExportBuffer(true);
   }

   /**
    * Discards the old tree and builds a new root with a null Category. It adds one child ItemNode
    * per Category, in list order: for example, [A, B] gives a root with children A then B. A null
    * list leaves the root with no children.
    */
   public void loadItems(ArrayList<Category> rootList) {
      this.rootNode = new ItemNode(this);
      Logger2[] flags = Category.getFlags();
      this.rootNode.setCategory((Category)null);
      if (rootList != null) {
         Iterator iterator = rootList.iterator();
         // checkNext alternates between testing hasNext and consuming one element, so each pass
         // through the else branch adds one child.
         boolean checkNext = flags != null;

         while (true) {
            if (checkNext) {
               if (!iterator.hasNext()) {
                  return;
               }

               checkNext = false;
            } else {
               Category elem = (Category)iterator.next();
               ItemNode currNode = new ItemNode(this);
               currNode.setCategory(elem);
               this.rootNode.addChild(currNode);
               checkNext = true;
            }
         }
      }
   }

   /**
    * Rebuilds the tree from the list stored under strings[2] and tells each listener itemReloaded.
    * When that list is missing, neither the tree nor the listeners are touched.
    */
   @Override
   public void itemsLoaded(FrameEvent evt) {
      Logger2[] flags = Category.getFlags();
      String[] keys = ItemTreeModel.strings;
      // Read before the null check so it can go into the notification bag.
      Project3 dc = (Project3)evt.get(keys[7]);
      ArrayList rootList = (ArrayList)evt.get(keys[2]);
      if (rootList == null) {
         return;
      }

      this.loadItems(rootList);
      // The bag is built only when at least one listener is registered, and that one bag instance
      // goes to every listener.
      if (this.getItemTreeListeners() != null && this.getItemTreeListeners().length > 0) {
         PropertyBagC ul = new PropertyBagC();
         keys = ItemTreeModel.strings;
         // The model goes under strings[3] and the project under strings[7], the same key the
         // project was read from.
         ul.put(keys[3], this);
         ul.put(keys[7], dc);

         ItemTreeListener[] listeners = this.getItemTreeListeners();
         int count = listeners.length;
         int index = 0;
         boolean checkBounds = flags != null;

         // Alternates the bound test with one call, so listeners are invoked in array order, once
         // each.
         while (true) {
            if (checkBounds) {
               if (index >= count) {
                  return;
               }

               checkBounds = false;
            } else {
               listeners[index].itemReloaded(ul);
               ++index;
               checkBounds = true;
            }
         }
      }
   }

   /**
    * Works like itemsLoaded, except the new list is read from strings[1]; listeners still get
    * itemReloaded rather than a separate replace callback.
    */
   @Override
   public void itemsReplaced(FrameEvent evt) {
      Logger2[] flags = Category.getFlags();
      String[] keys = ItemTreeModel.strings;
      Project3 dc = (Project3)evt.get(keys[7]);
      ArrayList rootList = (ArrayList)evt.get(keys[1]);
      if (rootList == null) {
         return;
      }

      this.loadItems(rootList);
      if (this.getItemTreeListeners() != null && this.getItemTreeListeners().length > 0) {
         PropertyBagC ul = new PropertyBagC();
         keys = ItemTreeModel.strings;
         ul.put(keys[3], this);
         ul.put(keys[7], dc);

         ItemTreeListener[] listeners = this.getItemTreeListeners();
         int count = listeners.length;
         int index = 0;
         boolean checkBounds = flags != null;

         while (true) {
            if (checkBounds) {
               if (index >= count) {
                  return;
               }

               checkBounds = false;
            } else {
               listeners[index].itemReloaded(ul);
               ++index;
               checkBounds = true;
            }
         }
      }
   }

   @Override
   public void projectActivated(FrameEvent evt) {
      String[] keys = ItemTreeModel.strings;
      Project3 dc = (Project3)evt.get(keys[7]);
   }

   @Override
   public void projectDeactivated(FrameEvent evt) {
      String[] keys = ItemTreeModel.strings;
      Project3 dc = (Project3)evt.get(keys[6]);
   }

   @Override
   public void projectCreated(FrameEvent evt) {}

   @Override
   public void projectOpened(FrameEvent evt) {
   }

   @Override
   public void projectClosed(FrameEvent evt) {
   }

   @Override
   public void projectSaved(FrameEvent evt) {
   }

   @Override
   public void projectRenamed(FrameEvent evt) {
   }

   @Override
   public void projectModified(FrameEvent evt) {
   }

   @Override
   public void viewChanged(FrameEvent evt) {
   }

   @Override
   public void selectionChanged(FrameEvent evt) {
   }

   /**
    * Reads the removed Category from strings[5], drops it from the tree, then notifies
    * itemRemoved. A null category returns before either step.
    */
   @Override
   public void categoryRemoved(FrameEvent evt) {
      Logger2[] flags = Category.getFlags();
      String[] keys = ItemTreeModel.strings;
      Project3 dc = (Project3)evt.get(keys[7]);
      Category item = (Category)evt.get(keys[5]);
      if (item == null) {
         return;
      }

      this.rootNode.removeCategory(item);
      if (this.getItemTreeListeners() != null && this.getItemTreeListeners().length > 0) {
         PropertyBagC ul = new PropertyBagC();
         keys = ItemTreeModel.strings;
         // Here the model goes under strings[4], unlike in the other handlers. The event's
         // strings[0] value is copied across unchanged, even when it is null.
         ul.put(keys[4], this);
         ul.put(keys[7], dc);
         ul.put(keys[0], evt.get(keys[0]));

         ItemTreeListener[] listeners = this.getItemTreeListeners();
         int count = listeners.length;
         int index = 0;
         boolean checkBounds = flags != null;

         while (true) {
            if (checkBounds) {
               if (index >= count) {
                  return;
               }

               checkBounds = false;
            } else {
               listeners[index].itemRemoved(ul);
               ++index;
               checkBounds = true;
            }
         }
      }
   }

   /**
    * Leaves the tree unchanged and forwards the event as itemUpdated, copying the event's
    * strings[0] value. There is no null check, so listeners are notified even when that value is
    * absent.
    */
   @Override
   public void categoryUpdated(FrameEvent evt) {
      Logger2[] flags = Category.getFlags();
      String[] keys = ItemTreeModel.strings;
      Project3 dc = (Project3)evt.get(keys[7]);
      if (this.getItemTreeListeners() != null && this.getItemTreeListeners().length > 0) {
         PropertyBagC ul = new PropertyBagC();
         ul.put(keys[3], this);
         ul.put(keys[7], dc);
         ul.put(keys[0], evt.get(keys[0]));

         ItemTreeListener[] listeners = this.getItemTreeListeners();
         int count = listeners.length;
         int index = 0;
         boolean checkBounds = flags != null;

         while (true) {
            if (checkBounds) {
               if (index >= count) {
                  return;
               }

               checkBounds = false;
            } else {
               listeners[index].itemUpdated(ul);
               ++index;
               checkBounds = true;
            }
         }
      }
   }

   /**
    * Reads the new Category from strings[0], adds it through insertCategory, then notifies
    * itemInserted with the same value. A null category skips both steps.
    */
   @Override
   public void categoryInserted(FrameEvent evt) {
      Logger2[] flags = Category.getFlags();
      String[] keys = ItemTreeModel.strings;
      Project3 dc = (Project3)evt.get(keys[7]);
      Category item = (Category)evt.get(keys[0]);
      if (item == null) {
         return;
      }

      this.rootNode.insertCategory(item);
      if (this.getItemTreeListeners() != null && this.getItemTreeListeners().length > 0) {
         PropertyBagC ul = new PropertyBagC();
         keys = ItemTreeModel.strings;
         ul.put(keys[3], this);
         ul.put(keys[7], dc);
         ul.put(keys[0], evt.get(keys[0]));

         ItemTreeListener[] listeners = this.getItemTreeListeners();
         int count = listeners.length;
         int index = 0;
         boolean checkBounds = flags != null;

         while (true) {
            if (checkBounds) {
               if (index >= count) {
                  return;
               }

               checkBounds = false;
            } else {
               listeners[index].itemInserted(ul);
               ++index;
               checkBounds = true;
            }
         }
      }
   }

   @Override
   public void periodChanged(FrameEvent evt) {
   }

   @Override
   public void filterChanged(FrameEvent evt) {
   }

   @Override
   public void settingsChanged(FrameEvent evt) {
   }

   @Override
   public void layoutChanged(FrameEvent evt) {
   }

   @Override
   public void statusChanged(FrameEvent evt) {
   }

   @Override
   public void contentChanged(FrameEvent evt) {
   }

   /**
    * Notifies itemReloaded without rebuilding the tree, unlike itemsLoaded, so listeners see the
    * tree as it already is.
    */
   @Override
   public void categoriesReloaded(FrameEvent evt) {
      Logger2[] flags = Category.getFlags();
      String[] keys = ItemTreeModel.strings;
      Project3 dc = (Project3)evt.get(keys[7]);
      if (this.getItemTreeListeners() != null && this.getItemTreeListeners().length > 0) {
         PropertyBagC ul = new PropertyBagC();
         ul.put(keys[3], this);
         ul.put(keys[7], dc);

         ItemTreeListener[] listeners = this.getItemTreeListeners();
         int count = listeners.length;
         int index = 0;
         boolean checkBounds = flags != null;

         while (true) {
            if (checkBounds) {
               if (index >= count) {
                  return;
               }

               checkBounds = false;
            } else {
               listeners[index].itemReloaded(ul);
               ++index;
               checkBounds = true;
            }
         }
      }
   }

   /**
    * Forwards the event as itemStructureChanged with only the model and the project in the bag;
    * the tree itself is not changed here.
    */
   @Override
   public void categoryStructureChanged(FrameEvent evt) {
      Logger2[] flags = Category.getFlags();
      String[] keys = ItemTreeModel.strings;
      Project3 dc = (Project3)evt.get(keys[7]);
      if (this.getItemTreeListeners() != null && this.getItemTreeListeners().length > 0) {
         PropertyBagC ul = new PropertyBagC();
         ul.put(keys[3], this);
         ul.put(keys[7], dc);

         ItemTreeListener[] listeners = this.getItemTreeListeners();
         int count = listeners.length;
         int index = 0;
         boolean checkBounds = flags != null;

         while (true) {
            if (checkBounds) {
               if (index >= count) {
                  return;
               }

               checkBounds = false;
            } else {
               listeners[index].itemStructureChanged(ul);
               ++index;
               checkBounds = true;
            }
         }
      }
   }

   /**
    * Filled once by the static initializer. The handlers index it at fixed positions 0 to 7, so
    * the order of its entries must not change.
    */
   private static final String[] strings;

   // Decodes the string table from length-prefixed, xor-masked chunks.
   static {
      // Eight slots: more chunks than this would throw ArrayIndexOutOfBoundsException, and fewer
      // would leave null entries that the handlers later use as keys.
      String[] decoded = new String[8];
      int count = 0;
      String source = "?yYkPz 5}\012?yYkPz 5}^\012?yYkPz 5}^\0061wIk[p\0061wIk[p\011?yYkPz 5}\0108wN{Zp<(";
      int sourceLength = "?yYkPz 5}\012?yYkPz 5}^\012?yYkPz 5}^\0061wIk[p\0061wIk[p\011?yYkPz 5}\0108wN{Zp<(".length();
      // Only the first chunk's length is given here; each later chunk's length is the char just
      // before that chunk. Example: the first chunk spans chars 0 to 8, char 9 gives the next
      // length, and that next chunk starts at 10.
      char chunkLength = '\t';
      // Starts at -1 because the loop pre-increments, so the first chunk starts at 0 and each
      // later chunk starts just past its length char.
      int index = -1;
      int xorKey = 62;
      boolean secondSource = false;

      while (true) {
         ++index;
         char[] chars = source.substring(index, index + chunkLength).toCharArray();
         int pos = 0;

         do {
            int mask;
            // Masks repeat every 7 positions and are combined with xorKey; for example, position 8
            // of a first-source chunk uses mask 38, so it is XORed with 62 ^ 38 = 24.
            switch (pos % 7) {
            case 0:
               mask = 98;
               break;
            case 1:
               mask = 38;
               break;
            case 2:
               mask = 19;
               break;
            case 3:
               mask = 48;
               break;
            case 4:
               mask = 9;
               break;
            case 5:
               mask = 43;
               break;
            default:
               mask = 108;
            }

            chars[pos] = (char)(chars[pos] ^ (xorKey ^ mask));
            ++pos;
         } while (pos < chars.length);

         // Interning makes equal decoded keys share one String instance.
         decoded[count++] = new String(chars).intern();
         if ((index += chunkLength) < sourceLength) {
            chunkLength = source.charAt(index);
            continue;
         }

         // When the first source is used up, the loop switches once to the second source, which
         // has its own first length and key; using up the second source ends decoding.
         if (secondSource) {
            break;
         }

         source = "}2\013>\0375ym";
         sourceLength = "}2\013>\0375ym".length();
         chunkLength = '\b';
         index = -1;
         xorKey = 123;
         secondSource = true;
      }

      strings = decoded;
   }
}

/*
 * Builds the per-element context-menu entries that show, hide, isolate or locate a drawable in
 * each view. `buildEntries` walks every `MenuAction` and creates five record instances, one per
 * `ViewMode`, which all share one item list. Each `isVisible` call dispatches on action and then
 * view, and appends zero or more `SimpleMenuEntry` or `Submenu` items to that list. Actions run
 * later as deferred `Runnable`s against the `DialogRegistry` singleton. Open scene objects with at
 * least two points get a submenu for the whole object, its first point and its last point.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable2;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jogamp.vecmath.Tuple3f;

import geom.Vector32;
import Registry2.Nullable;

/**
 * One instance pairs a target view with an action; its list is written to, not just read, so
 * several instances can fill one shared list in turn.
 */
public record ElementActionMenu(ViewMode view, MenuAction action, List<MenuEntry> entries, Drawable element, Component component, boolean highlighted, @Nullable @Nullable2 AppContext4 core) {
   /**
    * Set to table slot 30, which is also the subtitle given to the plan-locating entries below.
    */
   private static final String DEFAULT_SUBTITLE;
   /**
    * Filled once by the static initializer and read only by fixed index, so slot order must match
    * the encoded data.
    */
   private static final String[] STRINGS;

   /**
    * `view`, `action`, `entries` and `element` are rejected when null, but `component` and `core`
    * may be null; the checks run before any field is set.
    */
   public ElementActionMenu(ViewMode view, MenuAction action, List<MenuEntry> entries, Drawable element, Component component, boolean highlighted, @Nullable2 AppContext4 core) {
      Objects.requireNonNull(view);
      Objects.requireNonNull(action);
      Objects.requireNonNull(entries);
      Objects.requireNonNull(element);
      this.highlighted = highlighted;
      this.component = component;
      this.core = core;
      this.action = action;
      this.view = view;
      this.element = element;
      this.entries = entries;
   }

   /**
    * `highlighted` is derived rather than passed: `isEnabledFor` decides whether this view is the
    * one marked for the current context.
    */
   public ElementActionMenu(ViewMode eView, MenuAction eAction, List<MenuEntry> entries, Drawable element, Component comp, ViewMode eFromView, AppContext4 core) {
      this(eView, eAction, entries, element, comp, isEnabledFor(eAction, eView, eFromView), core);
   }

   /**
    * Returns whether anything was appended to `entries`; the entries are added as a side effect,
    * not merely tested.
    */
   public boolean isVisible() {
      switch (this.action) {
         case ISOLATE:
            return this.addIsolateItems();
         case HIDE:
            return this.addHideItems();
         case SHOW:
            return this.addShowItems();
         case LOCATE:
            return this.addLocateItems();
         default:
            // Any action without a case, including `UNKNOWN`, is logged and adds nothing.
            Log.logger.debug(STRINGS[5], this.action);
            return false;
      }
   }

   /**
    * Each view uses a different locate strategy: POV locates in the plan, TOP_VIEW delegates to
    * `ViewVisibility`, VIEW3D uses the walk view, GROUP_BROWSER activates the change handler, and
    * ALL locates in both views.
    */
   private boolean addLocateItems() {
      ViewMode currentView = this.view;

      switch (currentView) {
         case POV:
            return this.addUnknownItems();
         case TOP_VIEW:
            return ViewVisibility.addTopViewEntries(this.element, this.highlighted, this.entries);
         case VIEW3D:
            return this.addMainViewItem();
         case GROUP_BROWSER:
            return this.addGroupItem();
         case ALL:
            return this.addRefreshItem();
         default:
            return false;
      }
   }

   /**
    * The 3D entry is offered only while the 3D view is displayed, so a hidden 3D view yields
    * `false` and no entry; GROUP_BROWSER falls to `default`.
    */
   private boolean addShowItems() {
      switch (this.view) {
         case VIEW3D:
            if (this.getViewer().is3DViewDisplayed()) {
               return this.addItem(STRINGS[6], STRINGS[33], () -> this.getElement().setShownIn3D(true, true));
            }

            return false;
         case TOP_VIEW:
            return this.addItem(STRINGS[28], STRINGS[4], () -> this.getElement().setShownInTopView(true, true));
         case ALL:
            return this.addItem(STRINGS[15], STRINGS[18], () -> this.getElement().setShownInAllViews(true, true));
         case POV:
            return this.addItem(STRINGS[10], STRINGS[18], () -> this.getElement().setShownInPov(true, true));
         default:
            return false;
      }
   }

   /**
    * Mirrors `addShowItems` with `false` as the first argument to each setter, under the same
    * 3D-view condition.
    */
   private boolean addHideItems() {
      switch (this.view) {
         case VIEW3D:
            if (this.getViewer().is3DViewDisplayed()) {
               return this.addItem(STRINGS[0], STRINGS[27], () -> this.getElement().setShownIn3D(false, true));
            }

            return false;
         case TOP_VIEW:
            return this.addItem(STRINGS[29], STRINGS[9], () -> this.getElement().setShownInTopView(false, true));
         case ALL:
            return this.addItem(STRINGS[20], STRINGS[24], () -> this.getElement().setShownInAllViews(false, true));
         case POV:
            return this.addItem(STRINGS[3], STRINGS[26], () -> this.getElement().setShownInPov(false, true));
         default:
            return false;
      }
   }

   /**
    * Sets draw-state flags directly instead of calling the show setters; for ALL, the single entry
    * raises all three flags together.
    */
   private boolean addIsolateItems() {
      switch (this.view) {
         case VIEW3D:
            if (this.getViewer().is3DViewDisplayed()) {
               return this.addItem(STRINGS[34], STRINGS[18], () -> this.element.setFlag(DrawState.DRAWN_IN_3D, true));
            }

            return false;
         case TOP_VIEW:
            return this.addItem(STRINGS[2], STRINGS[18], () -> this.element.setFlag(DrawState.DRAWN_IN_MAP, true));
         case GROUP_BROWSER:
            return false;
         case ALL:
            return this.addItem(STRINGS[35], STRINGS[18], () -> {
               this.element.setFlag(DrawState.DRAWN, true);
               this.element.setFlag(DrawState.DRAWN_IN_MAP, true);
               this.element.setFlag(DrawState.DRAWN_IN_3D, true);
            });
         case POV:
            return this.addItem(STRINGS[21], STRINGS[12], () -> this.element.setFlag(DrawState.DRAWN, true));
         default:
            return false;
      }
   }

   /**
    * Both a walk view and a displayed 3D view are required. Attachments go through `addEntry`,
    * which may build a point submenu; other drawables get one entry that locates the whole
    * element.
    */
   private boolean addMainViewItem() {
      WalkView3D walkView = this.getViewer().getWalkView();
      if (walkView != null && this.getViewer().is3DViewDisplayed()) {
         String text = STRINGS[31];
         String label = STRINGS[8];
         Drawable drawable = this.element;
         if (drawable instanceof Attachment attachment) {
            return addEntry(attachment, this.entries, label, text, this.highlighted);
         } else {
            return this.addItem(text, label, () -> getViewer().locateInWalkView(this.element, walkView, null));
         }
      } else {
         return false;
      }
   }

   /**
    * Skipped when there is no change handler or when the handler is the very component the menu
    * was opened from, a reference comparison. The entry activates the handler and then updates
    * `core` if one was given.
    */
   private boolean addGroupItem() {
      ChangeHandler handler = this.getViewer().getChangeHandler();
      if (handler != null && handler != this.component) {
         String text = STRINGS[11];
         String label = STRINGS[22];
         return this.addItem(text, label, () -> {
            handler.activate();
            if (this.core != null) {
               this.core.update();
            }
         });
      } else {
         return false;
      }
   }

   /**
    * Always adds its entry; whether the walk view is available is checked only when the action
    * runs. The element is then always located in the plan before `onLocated` is called.
    */
   private boolean addRefreshItem() {
      String text = STRINGS[13];
      String label = STRINGS[30];
      return this.addItem(text, label, () -> {
         WalkView3D walkView = getViewer().getWalkView();
         if (walkView != null && getViewer().is3DViewDisplayed()) {
            getViewer().locateInWalkView(this.element, walkView, null);
         }

         getViewer().locateInPlan(this.element, null, false, Settings2.useHdr);
         this.element.onLocated();
      });
   }

   /**
    * All registry access in this class goes through this singleton lookup, including the lambdas,
    * which resolve it at run time.
    */
   @Deprecated
   private static DialogRegistry getViewer() {
      return DialogRegistry.getInstance();
   }

   /**
    * Always returns `true`, so callers can return its result to report that an entry was added.
    * The highlight flag comes from the record, not from the caller.
    */
   private boolean addItem(@NotNull String title, @Nullable2 String subtitle, @Nullable2 Runnable action) {
      SimpleMenuEntry entry = new SimpleMenuEntry(new Messages(title), this.highlighted, subtitle, action);
      this.getEntries().add(entry);
      return true;
   }

   /**
    * The boolean result is ignored by `buildEntries`, which only needs the side effect on the
    * shared list.
    */
   static boolean canExecute(@NotNull ElementActionMenu menu) {
      return menu.isVisible();
   }

   /**
    * Component arguments give the source view directly; anything else falls back to the registry's
    * active view. A separator is appended even when no submenu was added, and the return value
    * reports whether at least one was.
    */
   public static boolean buildEntries(@NotNull List<MenuEntry> targetList, @NotNull Drawable element, @Nullable2 Object component, @Nullable2 AppContext4 core) {
      String[] flags = MenuSupport.getFlags();
      Component targetComponent = null;
      ViewMode fromView;
      if (component instanceof Component comp) {
         targetComponent = comp;
         fromView = MenuSupport.viewModeOf(targetComponent);
      } else {
         fromView = MenuSupport.toViewMode(getViewer().getActiveView());
      }

      boolean added = false;
      MenuAction[] actions = MenuAction.values();

      for (int index = 0; index < actions.length; ++index) {
         MenuAction menuAction = actions[index];
         // `UNKNOWN` is considered only when `MenuSupport.getFlags()` returns non-null.
         if (menuAction != MenuAction.UNKNOWN || flags != null) {
            Submenu submenu = ContextMenu.createItem(menuAction.getTitle(), menuAction.getSubtitle());
            List<MenuEntry> items = new ArrayList<>();
            // The order of these five calls fixes the order of entries inside each submenu: POV,
            // top view, 3D, group browser, then all views.
            canExecute(new ElementActionMenu(ViewMode.POV, menuAction, items, element, targetComponent, fromView, core));
            canExecute(new ElementActionMenu(ViewMode.TOP_VIEW, menuAction, items, element, targetComponent, fromView, core));
            canExecute(new ElementActionMenu(ViewMode.VIEW3D, menuAction, items, element, targetComponent, fromView, core));
            canExecute(new ElementActionMenu(ViewMode.GROUP_BROWSER, menuAction, items, element, targetComponent, fromView, core));
            canExecute(new ElementActionMenu(ViewMode.ALL, menuAction, items, element, targetComponent, fromView, core));
            // For LOCATE, extra entries from `MenuSupport` are appended after the view-specific
            // ones and the submenu is forced visible.
            if (menuAction == MenuAction.LOCATE) {
               MenuSupport.addLocateEntries(items, element, targetComponent);
               ((AbstractMenuEntry) submenu).withVisible(true);
            }

            // A submenu with no entries is dropped, so actions unavailable in every view leave no
            // trace.
            if (!items.isEmpty()) {
               submenu.setItems(items);
               targetList.add(submenu);
               added = true;
            }
         }
      }

      targetList.add(new SeparatorMenuEntry());
      return added;
   }

   /**
    * Trace for LOCATE: `locate` is true, so `pov` is true and `groupBrowser` is false, and only
    * POV returns true. For another action with globalView GROUP_BROWSER, only ALL returns true.
    * With globalView VIEW3D, only VIEW3D returns true.
    */
   public static boolean isEnabledFor(MenuAction action, ViewMode view, ViewMode globalView) {
      boolean locate = action == MenuAction.LOCATE;
      boolean groupBrowser = !locate && globalView == ViewMode.GROUP_BROWSER;
      boolean pov = locate || !groupBrowser && globalView == ViewMode.POV;
      switch (view) {
         case VIEW3D:
         case TOP_VIEW:
            return globalView == view && !pov && !groupBrowser;
         case GROUP_BROWSER:
            return false;
         case ALL:
            return groupBrowser;
         case POV:
            return pov;
         default:
            return false;
      }
   }

   /**
    * Returns `false` and adds nothing when there is no walk view. An open scene object whose
    * submenu stays empty (fewer than two points) returns `true` with nothing added. If the submenu
    * was added and flags are non-null, a plain locate entry is added as well.
    */
   protected static boolean addEntry(@NotNull Attachment attachment, @NotNull List<MenuEntry> entries, String label, String text, boolean highlighted) {
      DialogRegistry registry = getViewer();
      String[] flags = MenuSupport.getFlags();
      WalkView3D walkView = registry.getWalkView();
      if (walkView == null) {
         return false;
      } else {
         if (attachment instanceof SceneObject sceneObject) {
            if (!sceneObject.isClosed()) {
               Submenu submenu = ContextMenu.createItem(new Messages(text), label);
               addPointMenuItems(sceneObject, walkView, submenu);
               // An empty submenu is never appended, yet the method still returns `true` here.
               if (submenu.isEmpty()) {
                  return true;
               }

               entries.add(submenu);
               if (flags == null) {
                  return true;
               }
            }
         }

         Runnable locate = () -> {
            registry.locateInWalkView(attachment, walkView, null);
         };
         entries.add(new SimpleMenuEntry(new Messages(text), highlighted, label, locate));
         return true;
      }
   }

   /**
    * Fewer than two points leave `submenu` untouched. Otherwise three entries are set: the whole
    * object (highlighted, `null` position), the first point and the last point. With five points,
    * for example, start is index 0 and end is index 4.
    */
   protected static void addPointMenuItems(@NotNull SceneObject sceneObject, @Nullable2 WalkView3D walkView3D, @NotNull Submenu submenu) {
      List points = sceneObject.getPoints(false);
      if (CollectionUtils.isEmpty(points) || points.size() < 2) {
         return;
      }

      List<MenuEntry> items = new ArrayList<>();
      DialogRegistry registry = getViewer();
      String label = STRINGS[32];
      Messages wholeTitle = new Messages(STRINGS[7]);
      Runnable locateWhole = () -> registry.locateInWalkView(sceneObject, walkView3D, null);
      items.add(new SimpleMenuEntry(wholeTitle, true, label, locateWhole));
      Messages startTitle = new Messages(STRINGS[19]);
      // The position vectors are built when the menu is built, so each lambda captures positions
      // taken at that moment.
      Vector32 start = new Vector32((Tuple3f) points.get(0));
      Runnable locateStart = () -> registry.locateInWalkView(sceneObject, walkView3D, start);
      items.add(new SimpleMenuEntry(startTitle, false, label, locateStart));
      Vector32 end = new Vector32((Tuple3f) points.get(points.size() - 1));
      Messages endTitle = new Messages(STRINGS[23]);
      Runnable locateEnd = () -> registry.locateInWalkView(sceneObject, walkView3D, end);
      items.add(new SimpleMenuEntry(endTitle, false, label, locateEnd));
      submenu.setItems(items);
   }

   /**
    * Used for LOCATE in POV: attachments may get a point submenu through `addDirectEntry`, while
    * other drawables get one entry that locates them in the plan.
    */
   protected boolean addUnknownItems() {
      String text = STRINGS[14];
      Drawable drawable = this.element;
      if (drawable instanceof Attachment attachment) {
         return addDirectEntry(attachment, this.entries, text, STRINGS[30], this.highlighted);
      } else {
         return this.addItem(text, STRINGS[30], () -> {
            getViewer().locateInPlan(this.element, null, false, Settings2.useHdr);
         });
      }
   }

   /**
    * For an open scene object, the result of `addPointMenu` is returned as is. With fewer than two
    * points that is `false`, and no plain entry is added in its place.
    */
   protected static boolean addDirectEntry(Attachment attachment, List<MenuEntry> entries, String action, String label, boolean highlighted) {
      DialogRegistry registry = getViewer();
      if (attachment instanceof SceneObject sceneObject) {
         if (!sceneObject.isClosed()) {
            return addPointMenu(sceneObject, entries, ContextMenu.createItem(new Messages(action), label));
         }
      }

      Runnable locate = () -> {
         registry.locateInPlan(attachment, null, false, Settings2.useHdr);
      };
      entries.add(new SimpleMenuEntry(new Messages(action), highlighted, label, locate));
      return true;
   }

   /**
    * Plan-view counterpart of `addPointMenuItems`. It also forces the submenu visible and appends
    * it itself, returning `true` only when it did.
    */
   protected static boolean addPointMenu(SceneObject attachment, List<MenuEntry> entries, Submenu submenu) {
      List points = attachment.getPoints(false);
      if (!CollectionUtils.isEmpty(points) && points.size() >= 2) {
         DialogRegistry registry = getViewer();
         List<MenuEntry> items = new ArrayList<>();
         ((AbstractMenuEntry) submenu).withVisible(true);
         String label = STRINGS[16];
         Messages wholeTitle = new Messages(STRINGS[25]);
         Runnable locateWhole = () -> registry.locateInPlan(attachment, null, false, Settings2.useHdr);
         items.add(new SimpleMenuEntry(wholeTitle, true, label, locateWhole));
         Messages startTitle = new Messages(STRINGS[17]);
         Vector32 start = new Vector32((Tuple3f) points.get(0));
         Runnable locateStart = () -> registry.locateInPlan(attachment, start, false, Settings2.useHdr);
         items.add(new SimpleMenuEntry(startTitle, false, label, locateStart));
         Vector32 end = new Vector32((Tuple3f) points.get(points.size() - 1));
         Messages endTitle = new Messages(STRINGS[1]);
         Runnable locateEnd = () -> registry.locateInPlan(attachment, end, false, Settings2.useHdr);
         items.add(new SimpleMenuEntry(endTitle, false, label, locateEnd));
         submenu.setItems(items);
         entries.add(submenu);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Same value as the record accessor `view()`; the `get` forms exist alongside the generated
    * accessors.
    */
   public ViewMode getView() {
      return this.view;
   }

   public MenuAction getAction() {
      return this.action;
   }

   public List<MenuEntry> getEntries() {
      return this.entries;
   }

   public Drawable getElement() {
      return this.element;
   }

   public Component getComponent() {
      return this.component;
   }

   public boolean isHighlighted() {
      return this.highlighted;
   }

   @Nullable2
   public AppContext4 getCore() {
      // May be `null`; callers such as the group-browser action test it before calling `update`.
      return this.core;
   }

   static {
      // Decodes the string table in two blocks, each with its own key
      String[] decoded = new String[36];
      // Next free slot in `decoded`; its final value equals the total number of parts across both
      // blocks.
      int count = 0;
      String data = "\010\015\035ja\034\033%D\034c$\005\026.\020Yf/H\007(\001Y<\005H\005)\001\016'2A\003\005\012\035\027\011\027\026c \034\026`\015\027/5\000\026`\020\026\177a\036\032%\023\031\010\015\035ja\001\035`\020\021ja\030\034)\012\015/.\016S6\015\034x\0043\014\026x\022\025\012\022a.\037\035`\005\032{(\007\035zD\002r\012\023\014\026xa\001\035`W=\012\027\014\026c$H\037)\012\034\006,\013\032n5\015\004(\015\035j\031\023\014\026xa\001\035`\020\021ja\030\034)\012\015/.\016S6\015\034x\024\011\012Y{)\015S'\026\026z1H\0212\013\016|$\032\007)\027\026c \034\026\012\005\022\034}8\037\033%\026\034\024\011\012Y{)\015S0\013\020a5H\034&D\017f$\037\021\023\014\026xa\001\035`\005\025ca\036\032%\023\012\006,\013\032n5\015\005\023\020\030}5\0043\014\026x\005\023\020\030}5\021\010\015\035ja\001\035`\005\025ca\036\032%\023\012\034\011\027\026c \034\026`\015\027/5\000\026`\024\026f/\034S/\002Yy(\015\004\006,\013\032n5\015\003\005\012\035\004(\015\035j\012\027\014\026c$H\037)\012\034\004(\015\035j\004(\015\035j\024\023\014\026xa\001\035`\020\021ja\034\0340D\017f$\037\024\010\015\035ja\001\035`\020\021ja\034\0340D\017f$\037\006,\013\032n5\015\016\011\012Y{)\015Ss Yy(\015\004\006,\013\032n5\015\0043\014\026x\015\011\027\026c \034\026`\015\027/r,";
      int dataLength = "\010\015\035ja\034\033%D\034c$\005\026.\020Yf/H\007(\001Y<\005H\005)\001\016'2A\003\005\012\035\027\011\027\026c \034\026`\015\027/5\000\026`\020\026\177a\036\032%\023\031\010\015\035ja\001\035`\020\021ja\030\034)\012\015/.\016S6\015\034x\0043\014\026x\022\025\012\022a.\037\035`\005\032{(\007\035zD\002r\012\023\014\026xa\001\035`W=\012\027\014\026c$H\037)\012\034\006,\013\032n5\015\004(\015\035j\031\023\014\026xa\001\035`\020\021ja\030\034)\012\015/.\016S6\015\034x\024\011\012Y{)\015S'\026\026z1H\0212\013\016|$\032\007)\027\026c \034\026\012\005\022\034}8\037\033%\026\034\024\011\012Y{)\015S0\013\020a5H\034&D\017f$\037\021\023\014\026xa\001\035`\005\025ca\036\032%\023\012\006,\013\032n5\015\005\023\020\030}5\0043\014\026x\005\023\020\030}5\021\010\015\035ja\001\035`\005\025ca\036\032%\023\012\034\011\027\026c \034\026`\015\027/5\000\026`\024\026f/\034S/\002Yy(\015\004\006,\013\032n5\015\003\005\012\035\004(\015\035j\012\027\014\026c$H\037)\012\034\004(\015\035j\004(\015\035j\024\023\014\026xa\001\035`\020\021ja\034\0340D\017f$\037\024\010\015\035ja\001\035`\020\021ja\034\0340D\017f$\037\006,\013\032n5\015\016\011\012Y{)\015Ss Yy(\015\004\006,\013\032n5\015\0043\014\026x\015\011\027\026c \034\026`\015\027/r,".length();
      // The first part's length is given by this character's code; each later length is read from
      // the character just before its part.
      char partLength = '"';
      // Starts at -1 because the loop increments before reading, so the first part starts at index
      // 0.
      int position = -1;
      int key = 38;
      // Becomes true after the switch to the second block, so reaching the end of that block ends
      // the loop instead of switching again.
      boolean lastBlock = false;

      while (true) {
         ++position;
         char[] chars = data.substring(position, position + partLength).toCharArray();
         int index = 0;

         do {
            int mask;
            // The mask cycles through seven values by position within the part, and each character
            // is XORed with `key ^ mask`.
            switch (index % 7) {
               case 0:
                  mask = 102;
                  break;
               case 1:
                  mask = 66;
                  break;
               case 2:
                  mask = 95;
                  break;
               case 3:
                  mask = 41;
                  break;
               case 4:
                  mask = 103;
                  break;
               case 5:
                  mask = 78;
                  break;
               default:
                  mask = 85;
                  break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            ++index;
         } while (index < chars.length);

         // Results are interned and stored in order, so the table index equals the part's order
         // across both blocks.
         decoded[count++] = new String(chars).intern();
         // Moves onto the length character of the next part; the next iteration's pre-increment
         // then skips past it.
         position += partLength;
         if (position < dataLength) {
            partLength = data.charAt(position);
         } else if (lastBlock) {
            break;
         } else {
            // The second block has its own data, first length and key, and is read from index 0
            // again, the same way as the first.
            data = "jtu\000C\177u\003sr\011\002n|Fj\177\002V+yM'{\000N+dKb:\032KngP)";
            dataLength = "jtu\000C\177u\003sr\011\002n|Fj\177\002V+yM'{\000N+dKb:\032KngP)".length();
            partLength = '%';
            position = -1;
            key = 69;
            lastBlock = true;
         }
      }

      STRINGS = decoded;
      // Assigned after `STRINGS`, since it reads from the finished table.
      DEFAULT_SUBTITLE = STRINGS[30];
   }
}

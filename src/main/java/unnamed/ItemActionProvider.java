/*
 * Builds the lists of Swing actions for a detail model: toolbar buttons, hidden actions, a lock
 * toggle, an export/share group, a center action and an optional sub-list listing. Most builders
 * add their extras only when the model is an AppSession, reading its locked, read-only, sharable
 * and sub-list flags at build time. For other models they return the base provider's result
 * unchanged, an empty list, or a fixed default state. Labels, icon names and log texts are indexed
 * out of the strings table, which the static initializer fills when the class initializes, before
 * any method here can run. Sub-list columns combine fixed columns, visible core columns and
 * columns named by SUBLIST_COLUMN statements of the active Environment.
 */
package unnamed;

import Registry2.NotNull;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToggleButton;

public class ItemActionProvider extends ActionProviderBase
{
    /**
     * Decoded texts indexed by position; the index order is fixed by the decode order in the
     * static initializer, so adding or reordering chunks shifts every strings[n] use below.
     */
    private static final String[] strings;
    /**
     * One flag object bound into every sub-list group that addSubListAction builds, so changing it
     * affects all of them at once; set to true in the static initializer.
     */
    private static AtomicBoolean DEFAULT_SUB_LIST_ENABLED;
    static IconResources instance;


    /**
     * Starts from the base provider's list and, for an AppSession only, appends one extra group
     * holding the export and share wrappers in that order.
     */
    @Override
    public List<Action2> createActions(final DetailModel model,
                                       final ActionState iconState,
                                       final ActionState linesState,
                                       final ActionState measureState,
                                       final ActionState itemState)
    {
        final List<Action2> actions = super.createActions(model,
                                                            iconState,
                                                                  linesState,
                                                                   measureState,
                                                                   itemState);
        if (!(model instanceof AppSession))
        {
            return actions;
        }

        // The layout builder is created fresh per call, so each returned group owns its own
        // layout.
        final AppSession asm = (AppSession)model;
        final LayoutBuilder noFlags = null;
        final LayoutBuilder builder = ActionFactory2.createLayout();

        // The export action is given both this provider and the session, so it acts on the session
        // captured when the list is built, not on a later model.
        final ExportAction exportAction = new ExportAction(this, "", asm);

        final Messages exportName = new Messages(strings[10]);
        final ButtonFactory exportFactory = new ButtonFactory(exportName,
                                                  Messages.EMPTY,
                                                  (String)null,
                                                  (String)null,
                                                  Integer.valueOf(32),
                                                  ActionState.ENABLED,
                                                  Boolean.valueOf(true),
                                                  JButton.class,
                                                  (Cursor)null,
                                                  (String)null,
                                                  exportAction);

        final Messages shareName = new Messages(strings[17]);
        final ButtonFactory shareFactory = createShareButton(asm);
        // Null name, zero and the shared defaultAction are passed positionally, and both wrappers
        // get a null flags builder.
        final ActionGroup secondary = new ActionGroup(null,
                                                     0,
                                                     builder,
                                                     ItemActionProvider.defaultAction,
                                         new ActionWrapper(exportName,
                                                                             ActionType.EXPORT,
                                                                             model,
                                                                             exportFactory, noFlags),
                                            new ActionWrapper(shareName,
                                                                                        ActionType.SHARE,
                                                                                        model,
                                                                                        shareFactory, noFlags));
        actions.add(secondary);
        return actions;
    }


    /**
     * Unlike createActions, a non-AppSession model gets an empty list here, not the base
     * provider's actions.
     */
    @Override
    public List<Action2> collectActions(final DetailModel model)
    {
        final List<Action2> actions = new ArrayList<>();
        if (!(model instanceof AppSession))
        {
            return actions;
        }
        final AppSession asm = (AppSession)model;

        // The base actions come first so that the sub-list group, if added, is always the last
        // element.
        final List<Action2> mainActions = super.collectActions(model);
        actions.addAll(mainActions);

        addSubListAction(model, actions, asm);

        return actions;
    }

    /**
     * Appends nothing when the session reports no sub list, so callers cannot assume a fixed list
     * size.
     */
    private void addSubListAction(final DetailModel model,
                                  final List<Action2> actions,
                                  final AppSession asm)
    {
        if (!asm.hasSubList())
        {
            return;
        }

        final LayoutBuilder column1 = new LayoutBuilder();
        final List<Option> actionColumns = collectSubListColumns(asm);

        final Messages subListName = new Messages(strings[9]);
        final ListAction subListAction =
            new ListAction(subListName,
                                           ActionType.LIST_ASSEMBLY,
                                           model,
                                           actionColumns,
                                           column1);
        final ActionGroup group = new ActionGroup(subListName, new Action2[] {subListAction});
        // The group's enabled state follows DEFAULT_SUB_LIST_ENABLED rather than anything on the
        // session.
        final Action2 property = group.bindEnabled(DEFAULT_SUB_LIST_ENABLED);

        actions.add(property);
    }

    /**
     * Column order is the three fixed columns, then non-hidden core columns in
     * ModelListenerHolder.all() order, then statement-defined columns from addSubListColumns;
     * duplicates are not filtered.
     */
    private List<Option> collectSubListColumns(final AppSession asm)
    {
        final String[] customColumnsStr = Flags5.customColumns();


        final List<Option> actionColumns =
            new ArrayList<>(Arrays.<Option>asList(AssemblyColumn.NAME,
                                                                                DimensionColumn.DIAMETER,
                                                                                    DimensionColumn.LENGTH));

        // when custom columns are set, the first core column is taken without checking hasNext()
        boolean checkHasNext = customColumnsStr == null;
        final Iterator<ModelListenerHolder> coreColumns = ModelListenerHolder.all().iterator();
        // With customColumns unset, checkHasNext starts true and this is a plain hasNext loop;
        // otherwise only the first test is skipped.
        while (!checkHasNext || coreColumns.hasNext())
        {
            final ModelListenerHolder coreColumn = coreColumns.next();
            final ViewModeHolder mode = coreColumn.getViewMode();
            if (mode != ViewModeHolder.HIDE)
            {
                actionColumns.add(coreColumn);
            }
            // From the second pass on, the loop stops as soon as the iterator is exhausted.
            checkHasNext = true;
        }

        // The boolean result is dropped; this call only matters for its side effect of appending
        // to actionColumns.
        addSubListColumns(asm, actionColumns);

        return actionColumns;
    }

    /**
     * Returns false without touching the list when the session is null or the Environment is not
     * active; otherwise returns whatever forEachStatement reports.
     */
    private boolean addSubListColumns(final AppSession asm, final List<Option> actionColumns)
    {
        final Environment holder = Environment.getInstance();
        if (asm != null && holder.isActive())
        {
            // The consumer appends straight into the caller's list, so the order of added columns
            // follows forEachStatement's iteration order.
            final Consumer<Statement2> addListColumn = (Statement2 property) ->
            {
                final MetaStatement statement = (MetaStatement)property;
                // Statements of any other kind are skipped silently.
                if (statement.getKind() != StatementKind.SUBLIST_COLUMN)
                {
                    return;
                }

                final List<StatementValue> values = statement.getValues();
                // A SUBLIST_COLUMN statement with no values is logged as an error with the session
                // name and skipped, not treated as fatal.
                if (CollectionUtils.isEmpty(values))
                {
                    Log.logger.error(strings[6]
                                                           + asm.getName());
                    return;
                }

                // Only the first value is used; further values on the same statement are ignored.
                final StatementValue value = values.get(0);
                final String valueStr = value.getText();

                // Names the Environment cannot resolve for this session are dropped without a log
                // entry.
                final Option column = holder.findColumn(valueStr, asm);
                if (column == null)
                {
                    return;
                }
                actionColumns.add(column);
                Log.logger.debug(strings[16] + column.name());
            };

            final int propertyCount = holder.statementCount();
            // Only logs at debug level when more than one statement exists; it does not change
            // what is collected.
            if (propertyCount > 1)
            {
                Log.logger.debug(strings[3] + asm.getName());
            }
            return holder.forEachStatement(addListColumn, asm);
        }
        return false;
    }

    /**
     * Shows the details dialog for the entity over the application frame; a null entity is logged
     * and ignored.
     */
    public static void openDialog(final Drawable entity)
    {
        if (entity == null)
        {
            Log.logger.error(strings[2]);
            return;
        }

        final String name = entity.getName();
        Log.logger.info(strings[12]
                                               + name + "");

        // Any exception from building or showing the dialog is logged and swallowed, so callers
        // never see a failure.
        try
        {
            final DetailsDialog detailsDialog = new DetailsDialog(AppContext3.getInstance().getFrame(), entity);
            detailsDialog.setVisible(true);
        }
        catch (final Exception e)
        {
            Log.logger.error(strings[0]
                                                   + Log.describe(e));
        }
    }


    /**
     * The lock-related state is the only one that varies: READ_ONLY for non-AppSession models,
     * DISABLED when the session is locked or read-only, otherwise ENABLED.
     */
    @Override
    public List<Action2> buildToolbar(final DetailModel model)
    {
        ActionState enabled = ActionState.READ_ONLY;
        if (model instanceof AppSession)
        {
            final AppSession params = (AppSession)model;
            enabled = params.isLocked() || params.isReadOnly()
                ? ActionState.DISABLED
                : ActionState.ENABLED;
        }

        // Seven states are always ENABLED; only the eighth, computed above, reflects the session.
        final List<Action2> actions = createToolbarActions(model,
                                                                                             ActionState.ENABLED,
                                                                                             ActionState.ENABLED,
                                                                                             ActionState.ENABLED,
                                                                                             ActionState.ENABLED,
                                                                                             ActionState.ENABLED,
                                                                                             ActionState.ENABLED,
                                                                                             ActionState.ENABLED,
                                                                                             enabled);
        // The debug action is appended last, and only while DebugFlags is on at build time.
        if (DebugFlags.isEnabled())
        {
            final BasicAction debugAction =
                new BasicAction(new Messages(strings[7]),
                                    ActionType.ID,
                                    model,
                                    ActionFactory2.createDebugLayout());
            actions.add(debugAction);
        }
        return actions;
    }

    /**
     * Delegates to createLockAction, so the base class's single-action hook yields the lock
     * toggle.
     */
    @Override
    public BasicAction createAction(DetailModel model,
                                        ActionState enabledState)
    {
        return createLockAction(model, enabledState);
    }

    /**
     * Builds a toggle button wrapper of type LOCK, sized by the inherited buttonSize and carrying
     * the inherited flags.
     */
    public BasicAction createLockAction(final DetailModel model,
                                         final ActionState enabledState)
    {
        Action action = null;

        final List<String> locked = ButtonFactory.iconList(new String[] {strings[13],
                                                                                            strings[5]});
        // Non-AppSession models get an empty label; for a session the label is chosen once from
        // isLocked, so it reflects the lock state at creation, not later changes.
        Messages name = Messages.EMPTY;
        if (model instanceof AppSession)
        {
            final AppSession params = (AppSession)model;
            name = params.isLocked()
                ? new Messages(strings[8])
                : new Messages(strings[4]);
        }

        // No Swing action is attached here (action is null); the label goes in the second argument
        // while the first stays EMPTY.
        final ButtonFactory factory = new ButtonFactory(Messages.EMPTY,
                                                                                                name,
                                                                                                null,
                                                                                                locked,
                                                                                                Integer.valueOf(buttonSize),
                                                                                                enabledState,
                                                                                                Boolean.valueOf(false),
                                                                                                JToggleButton.class,
                                                                                                null,
                                                                                                null,
                                                                                                action);
        return new ActionWrapper(name, ActionType.LOCK, model, factory,  flags);
    }




    /**
     * Create shared button
     */
    public static ButtonFactory createShareButton(final AppSession asm)
    {
        // The tooltip text is empty for a sharable session and comes from Debug.Sharing otherwise,
        // so the disabled button explains itself.
        final String sharedTooltip = asm.isSharable()
                              ? ""
                                  : Debug.Sharing.getText();

        final Messages txt = new Messages(null, sharedTooltip);
        final ShareAction action = new ShareAction("", asm);
        final boolean sharable = asm.isSharable();
        // Enabled state mirrors isSharable, which is read again here rather than reused from
        // above.
        final ActionState state = sharable
            ? ActionState.ENABLED
                : ActionState.DISABLED;

        final Messages name = new Messages(strings[15]);
        final ButtonFactory factory = new ButtonFactory(name,
                                                                                                txt,
                                                                                                strings[1],
                                                                                          Integer.valueOf(15),
                                                                                                state,
                                                                                                true,
                                                                                                JButton.class);
        // This constructor overload takes no action, so the share action is attached afterwards.
        factory.setAction(action);

        return factory;
    }

    /**
     * Uses the overriding createActions, so an AppSession also gets the export/share group here;
     * the icon state is HIDDEN.
     */
    @Override
    public List<Action2> buildHiddenActions(final DetailModel model)
    {
        ActionState enabledState = ActionState.ENABLED;
        if (model instanceof AppSession)
        {
            final AppSession params = (AppSession)model;
            // Only read-only downgrades the state here; a locked but writable session stays
            // ENABLED, unlike in buildToolbar.
            if (params.isReadOnly())
            {
                enabledState = ActionState.READ_ONLY;
            }
        }

        final List<Action2> actions = createActions(model,
                                                                                             ActionState.HIDDEN,
                                                                                             enabledState,
                                                                                             ActionState.ENABLED,
                                                                                             enabledState);

        return actions;
    }

    /**
     * Ignores all three arguments and always returns the shared defaultAction.
     */
    @Override
    public Action2 getDefaultAction(final ActionState hide,
                                    final ActionState readOnly,
                                    @SuppressWarnings("unused") final DetailModel item)
    {
        return ItemActionProvider.defaultAction;
    }

    @Override
    protected void addAdditionalActions(final DetailModel model,
                                        final List<Action2> actions)
    {
        // Added before the base class's own additions, so the center action precedes them in the
        // list.
        addCenterTranslate(model, actions);

        super.addAdditionalActions(model, actions);
    }

    private void addCenterTranslate(final DetailModel model,
                                    final List<Action2> actions)
    {
        final CenterAction centerAction = new CenterAction(this, "");
        final Messages name = new Messages(strings[11]);
        final ButtonFactory factory = new ButtonFactory(name,
                                                  Messages.EMPTY,
                                                  null,
                                                  Integer.valueOf(32),
                                                  ActionState.ENABLED,
                                                  true,
                                                  JButton.class,
                                                  null,
                                                  null,
                                                  centerAction);

        // Wrapped with a null name and null flags; the type comes from DrawState rather than
        // ActionType.
        actions.add(new ActionWrapper(null, DrawState.CENTER_TRANSLATE, model, factory, null));
    }

    /**
     * Returns a new Messages instance on every call.
     */
    @Override
    @NotNull
    public Messages getLabel()
    {
        return new Messages(strings[14]);
    }


    /**
     * Fills strings, then sets the sub-list flag; both must be done before any other member is
     * used.
     */
    static
    {
        final String[] decoded = new String[18];
        int count = 0;
        // Data is a run of chunks, each preceded by one character whose code is the chunk's
        // length; the first chunk's length is given by the chunkLength initializer instead.
        String data = "/Z9i\022\025e\003Alj\006PeLA$`VQn\030T%i\005\025d\012\0258m\037F+\013G#p\006\017+\011\005V#k\005\032`\011L\017\"Zll\002PfLA#%\005]d\033\027?P:`\004TgLF8d\002Pf\011[8vVSd\036\025\004 Z/n\020\005V#k\005\032j\017A%j\030jx\011Y+-\025?p\024\030g\005F8%\025Zg\031X\"%\005Aj\030P!`\030A+\033\\8m\031@\177LC-i\003P1L\002%Q\0069[ j\025^\005<T>q\005\006)M<j\004A\006/P\"q\004P\013(P8d\037YxLZ*%\014\005V#k\005\032j\017A%j\030\010-F?`\033Wg\025\005?]-w\023\021?@.(\032\\x\030\025/j\032@f\002\017l";
        int length = data.length();
        char chunkLength = '*';
        // Starting at -1 lets the pre-increment in substring skip the length character before each
        // chunk.
        int position = -1;

        outer:
        while (true)
        {
            // The base key is 26 for every chunk of the first block; it is reassigned below for
            // the second block.
            int key = 26;
            String chunk = data.substring(++position, position + chunkLength);
            int part = -1;
            while (true)
            {
                final char[] chars = chunk.toCharArray();
                int index = 0;
                do
                {
                    final int mask;
                    // The mask cycles through seven values by character index, restarting at each
                    // chunk.
                    switch (index % 7)
                    {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 47;
                        break;
                    default:
                        mask = 17;
                        break;
                    }
                    // Each character is XORed with the base key combined with the cyclic mask;
                    // applying the same step twice restores the input.
                    chars[index] = (char)(chars[index] ^ (key ^ mask));
                    index++;
                }
                while (index < chars.length);
                // Interned so equal decoded texts share one String instance.
                final String value = new String(chars).intern();

                if (part == 0)
                {
                    decoded[count++] = value;
                    // After a chunk, position lands on the next length character; reaching the end
                    // of the second block ends decoding.
                    if ((position += chunkLength) < length)
                    {
                        chunkLength = data.charAt(position);
                    }
                    else
                    {
                        break outer;
                    }
                }
                else
                {
                    // For the first block, more data restarts the outer loop with the first-block
                    // key; running out switches to the second block.
                    decoded[count++] = value;
                    if ((position += chunkLength) < length)
                    {
                        chunkLength = data.charAt(position);
                        continue outer;
                    }
                    // switch to the second block of encoded strings
                    data = "M/_\005ag\015v\"\036\020v(\014ngI\036p/Yj/[Wk3\021{5\036\002w\"\013m";
                    // The second block has its own initial chunk length and restarts at -1 like
                    // the first.
                    length = data.length();
                    chunkLength = '$';
                    position = -1;
                }
                // Second-block chunks use key 104 and set part to 0, so the end of this block
                // exits instead of switching again.
                key = 104;
                chunk = data.substring(++position, position + chunkLength);
                part = 0;
            }
        }
        // The array has 18 slots; the total number of chunks across both blocks must not exceed
        // that, or the store above throws.
        strings = decoded;
        DEFAULT_SUB_LIST_ENABLED = new AtomicBoolean(true);
    }
}

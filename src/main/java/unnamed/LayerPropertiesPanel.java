/*
 * Builds the property panel for one item as a tree of Action2 entries and can also turn that tree
 * into text. buildItems puts three untitled groups in a fixed order: a main group, a group of
 * options collected from the Environment's entries, and a metadata row. The main group holds
 * primary toggles, secondary checkboxes, a name row and a collapsible detail group. buildComponent
 * hands the same tree to PanelFactory, and describe walks it to produce lines. Per-slot
 * ActionState arguments pick each control; a HIDDEN or null state puts the shared
 * HIDDEN_PLACEHOLDER in most slots, but the name row gets null instead.
 */
package unnamed;

import Registry2.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Abstract base: subclasses can override the protected option lists and createDetailItems to
 * change what the panel holds.
 */
public abstract class LayerPropertiesPanel
        implements ItemProvider {

    /**
     * One shared instance fills every hidden slot, so the same object can appear several times in
     * one tree; it carries no property and a null value.
     */
    public final static ToggleAction HIDDEN_PLACEHOLDER;

    public final static int MODE_ONE = 1;
    public final static int MODE_TWO = 2;
    public final static int MODE_THREE = 3;

    /**
     * Layout given to the localize button in createLocalizeButton.
     */
    protected static LayoutBuilder localizeInfo;

    /**
     * Width passed to ButtonFactory for the drawn toggles and the localize buttons; set to 32 in
     * the static block.
     */
    protected static int buttonWidth;

    /**
     * Layout of the outer main group built by buildMainGroup.
     */
    static LayoutBuilder rootGroup;

    /**
     * Expansion flag bound to the detail group; it is static, so every panel built by any instance
     * shares it; starts false.
     */
    private static AtomicBoolean collapsedFlag;
    /**
     * Expansion flag bound to the collected-options group, shared the same way; starts true.
     */
    private static AtomicBoolean expandedFlag;

    /**
     * Lazily built table from DrawState ordinal to the branch number that createValueItem switches
     * on; volatile so another thread reading the field sees the array as it was filled.
     */
    private static volatile int[] colorTypeOrdinalMap;

    /**
     * Label table with indexes 0 to 53, filled once by the static block and read everywhere below.
     */
    private static final String[] strings;

    static {
        // Decodes the string table; the first part uses key 65, the second part key 4.
        String[] store = new String[54];
        // Next free slot in store; each decoded chunk takes exactly one.
        int count = 0;
        // Each chunk is a run of chunkLength characters followed by one character whose code gives
        // the next chunk's length.
        String encodedData = "\030\037h\003R\031h2M}\034Y\031l=\035)\\HQd|\031f\004\034Oh9\032 \006\024\004m\020YW\006\016\010d\033J\\\0115\016f\032O\026j9\024\011\014\037f\004]^`(\010-\021\014`\032\034Kn+\0363T_Vm3\030{X\034]s=\032gTUW!9\014j\034\034Oh9\032%TPVb=\031l\0145\016f\032O\026`?\031`\033R\0115\016f\032O\026j9\024\013\017\010lYHQs3\030n\034\0145\016f\032O\026`?\031`\033R\0145\016f\032O\026`?\031`\033R\0205\016f\032O\026`?\031`\033Rfr9\001\0205\003z\021HJ!lA)\003NXq|\\\006\025\031l\031\006\031\006\031\025y\033NM\011\031\025y\033NM/rC\0105\003z\021HJ!l\010\023\035}\035SW;|\0115\016f\032O\026j9\024\016\017\031h\000YTd2\031zTS_!\0115\016f\032O\026j9\024\0205\016f\032O\026`?\031`\033Rfr9\001\016\014\037f\004YKu%Mz\034Y\\u\006\037\002e\033IK\0205\016f\032O\026`?\031`\033Rfr9\001\005\030\037h\003R\005;\037f\003D'\021\010}\025XXu=W)\027N\\`(\002{X\034]`(\010%TN\\l3\033lX\034\\y,\002{\000\010\021\010}\025XXu=\007\037\037l\025HVs\0145\016f\032O\026`?\031`\033R\007\030\010}\025UUr\0105\003z\021HJ!l\0115\016f\032O\026j9\024\002\0070\002\0070\007\037\037l\025H\\e$\017\010j\033R]!.\002~\007\006\031u.\014g\007LXs9\003j\015\020\031q.\002y\025[Xu9\0205\016f\032O\026`?\031`\033Rfr9\001\033\014\014z\007\034Vo|\031fTHQd|\012{\033IIr|\017l\030SN\0205\016f\032O\026`?\031`\033Rfr9\001\006\020\002j\025H\\\0205\003z\021HJ!lA)\003NXq|Y\014\010\037h\032OI`.\010g\027E\0145\016f\032O\026`?\031`\033R\013\007\012{\033K\025g5\001e)";
        int encodedLength = encodedData.length();
        // The first chunk's length is fixed here because no length character precedes it.
        int chunkLength = 31;
        // Starts at -1 so the increment at the top of the loop lands on 0; on later rounds the
        // same increment steps past the length character.
        int position = -1;
        int key = 65;
        boolean lastPart = false;
        while (true) {
            position++;
            // First round: position 0 and characters 0 to 30. Position then becomes 31, the
            // character there sets the next length, and the increment moves on to 32, where the
            // next chunk starts.
            char[] chars = encodedData.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period seven over the index within the chunk and restarts
                // at 0 for each chunk; for example, index 9 gives 9 % 7 = 2 and mask 72.
                switch (index % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                // Each character is XORed with key ^ mask; with key 65 and mask 29 that value is
                // 92.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // intern makes equal labels share one String instance.
            store[count++] = new String(chars).intern();
            // If characters remain, the one at position gives the next chunk's length; otherwise
            // the current part is finished.
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encodedData.charAt(position);
                continue;
            }
            // Once the second part is consumed, all 54 slots are filled.
            if (lastPart) {
                break;
            }
            // Switches to the second part with its own first-chunk length and key; position goes
            // back to -1 for the same reason as at the start.
            encodedData = "^Z#D\011\\'vD#D\013\\ljM?B\020\023*0\013]Z-F\027\\-w\010\177u\031WI!TY\016+n\022lE\021\031dp\\)\\^\017dwI!T\014pK#_\012S%z\\%^\027\011pK#_\012S/|Q\020UG/P\015\031dm@)\021\025\035=|Z\015Bu\027V\013\02335N%]\025!\004WI!T";
            encodedLength = encodedData.length();
            chunkLength = 22;
            position = -1;
            key = 4;
            lastPart = true;
        }
        strings = store;

        // Must come after strings is assigned because it reads the table; the layouts below depend
        // on this order too.
        HIDDEN_PLACEHOLDER = new ToggleAction(
                new Messages(strings[1]),
                ItemKey.NO_PROPERTY,
                new ValueHolder(null),
                null);

        localizeInfo = new LayoutBuilder().withLayout(
                strings[32]
        );
        buttonWidth = 32;

        rootGroup = new LayoutBuilder()
                .withLayout(strings[12])
                .withColumns(
                        strings[45]
                ).withRows("")
                .withConstraints("");

        collapsedFlag = new AtomicBoolean(false);
        expandedFlag = new AtomicBoolean(true);
    }

    @Override
    public JComponent buildComponent(ItemKey item) {
        // A fresh tree is built on every call, so nothing is cached between components.
        return PanelFactory.createPanel(buildItems(item));
    }

    @Override
    public Action2[] buildItems(ItemKey item) {
        // The order is fixed: main group, collected options, metadata row. describe depends on
        // this order for its output.
        return new Action2[]{
                new ActionGroup(
                        null,
                        new Action2[]{
                                buildMainGroup(item)
                        }),
                new ActionGroup(
                        null,
                        buildPanelItems(item)),
                new ActionGroup(
                        null,
                        new Action2[]{
                                buildMetadataRow(item)
                        })
        };
    }

    @Override
    public String describe(@NotNull ItemKey item) {
        List<String> list = new ArrayList<>();
        // Five fixed header lines come first, then the label line, then each top-level group
        // describes itself starting at depth 0.
        addDescriptionLines(list);
        list.add(
                new StringBuilder(strings[13])
                        .append(item.getLabel()).toString());
        // Rebuilds the whole tree, so collectItems runs again and may log on every describe call.
        for(Action2 action : buildItems(item)){
            action.appendDescription(list, 0);
        }
        return String.join("\n", list);
    }

    private static void addDescriptionLines(List<String> list){
        list.add(strings[22]);
        list.add(strings[5]);
        list.add(strings[37]);
        list.add(strings[48]);
        list.add(strings[27]);
    }

    @Override
    public ActionGroup buildMainGroup(ItemKey item) {
        // 25 is only the starting capacity; the list grows as needed.
        List<Action2> items = new ArrayList<>(25);
        Messages title = new Messages(strings[31]);
        items.addAll(this.buildMainItems(item));
        List<Action2> detailItems = this.buildDetailItems(item);
        // The detail group goes last, after the main items, and its open state follows the shared
        // collapsedFlag.
        items.add(new ActionGroup(title, detailItems).bindExpanded(collapsedFlag));
        Action2[] itemsArray = items.toArray(new Action2[items.size()]);
        return new ActionGroup(
                null,
                0,
                rootGroup,
                itemsArray);
    }

    /**
     * The eight states map by position onto buildItemList. Both states handed to SecondaryItems
     * are HIDDEN, so that group holds two placeholders. The eighth, ENABLED, feeds both
     * PrimaryItems and the name row.
     */
    public List<Action2> buildMainItems(ItemKey item) {
        return buildItemList(
                item,
                ActionState.HIDDEN,
                ActionState.HIDDEN,
                ActionState.ENABLED,
                ActionState.ENABLED,
                ActionState.ENABLED,
                ActionState.ENABLED,
                ActionState.HIDDEN,
                ActionState.ENABLED);
    }

    /**
     * States are split by position: the second to sixth and the eighth build PrimaryItems, the
     * first and seventh build SecondaryItems, and the eighth also decides the name row. The result
     * always has three entries in the order primary group, secondary group, name row, and the
     * third may be null.
     */
    public List<Action2> buildItemList(
            ItemKey item,
            ActionState actionState,
            ActionState actionState2,
            ActionState actionState3,
            ActionState actionState4,
            ActionState actionState5,
            ActionState actionState6,
            ActionState actionState7,
            ActionState actionState8){
        PrimaryItems primaryItems = new PrimaryItems(
                actionState2,
                actionState3,
                actionState4,
                actionState5,
                actionState6,
                actionState8);
        SecondaryItems secondaryItems = new SecondaryItems(
                actionState,
                actionState7
        );
        ArrayList<Action2> rootItems = new ArrayList<>();
        // The primary group must be added before the secondary group and the name row, because
        // callers see these by position.
        this.addPrimaryGroup(item, primaryItems, rootItems);
        this.addSecondaryGroup(item, secondaryItems, rootItems);
        this.addTitleRow(item, actionState8, rootItems);
        return rootItems;
    }

    private void addSecondaryGroup(ItemKey item, SecondaryItems secondaryItems, List<Action2> targetList) {
        // Same shape as addPrimaryGroup, but with the secondary layout, so the two groups differ
        // only in content and layout.
        List<Action2> actionList = this.buildSecondaryItems(item, secondaryItems);
        LayoutBuilder titleRow = ActionFactory2.createSecondaryLayout();
        titleRow.withConstraints("");
        ActionGroup actionGroup = new ActionGroup(
                null,
                1,
                titleRow,
                actionList.toArray(new Action2[actionList.size()])
        );
        targetList.add(actionGroup);
    }

    private void addPrimaryGroup(ItemKey item, PrimaryItems primaryItems, List<Action2> targetList) {
        List<Action2> actionList = this.buildPrimaryItems(item, primaryItems);
        LayoutBuilder titleRow = ActionFactory2.createPrimaryLayout();
        titleRow.withConstraints("");
        // Wraps the whole primary list, placeholders included, in one group with the primary
        // layout.
        ActionGroup actionGroup = new ActionGroup(
                null,
                1,
                titleRow,
                actionList.toArray(new Action2[actionList.size()])
        );
        targetList.add(actionGroup);
    }

    private void addTitleRow(ItemKey item, ActionState actionState8, List<Action2> actions) {
        // A HIDDEN state adds null instead of skipping, so the list keeps its third position;
        // anything reading this list must accept a null entry.
        if(actionState8 == ActionState.HIDDEN){
            actions.add(null);
            return;
        }
        // This one empty message serves as both text arguments of the button factory and of the
        // name field.
        Messages tooltip = Messages.EMPTY;
        String[] strings2 = new String[]{
                strings[10],
                strings[24],
                strings[3],
                strings[18]
        };
        List<String> actionList2 = ButtonFactory.listOf(
                strings2
        );
        // Four toggle buttons at width 16, always ENABLED whatever actionState8 is, with
        // RuntimeChecks.DEFAULT_ACTION behind them.
        ButtonFactory factory = new ButtonFactory(
                tooltip,
                tooltip,
                null,
                actionList2,
                Integer.valueOf(16),
                ActionState.ENABLED,
                false,
                JToggleButton.class,
                null,
                null,
                RuntimeChecks.DEFAULT_ACTION);
        // Only the name field takes actionState8; the buttons beside it ignore that state.
        RuntimeChecks textField = new RuntimeChecks(
                tooltip,
                tooltip,
                actionState8,
                JTextField.class,
                Integer.valueOf(0),
                true);
        LayoutBuilder rowLayout = ActionFactory2.createRowLayout();
        TextAction nameAction = new TextAction(
                new Messages(strings[53]),
                ValueField.NAME,
                CommandKind.SHOWNAME,
                item,
                rowLayout,
                textField,
                factory);
        actions.add(
               nameAction);
    }

    private List<Action2> buildPrimaryItems(
            ItemKey key,
            PrimaryItems primaryItems){
        // Always five entries: four value items, then the localize slot, in this order; a HIDDEN
        // state still fills its slot with the placeholder.
        List<Action2> actions = new ArrayList<>();
        actions.add(createValueItemDefault(key, DrawState.COLOR, primaryItems.color));
        actions.add(createValueItemDefault(key, DrawState.DRAWN, primaryItems.drawn));
        actions.add(createValueItemDefault(key, DrawState.DRAWN_IN_MAP, primaryItems.drawnInMap));
        actions.add(createValueItemDefault(key, DrawState.DRAWN_IN_3D, primaryItems.drawnIn3d));
        if (primaryItems.localize == ActionState.HIDDEN) {
            actions.add(HIDDEN_PLACEHOLDER);
            return actions;
        }
        actions.add(this.createLocalizeButton(
                key,
                primaryItems.localize
        ));
        return actions;
    }

    private List<Action2> buildSecondaryItems(
            ItemKey key,
            SecondaryItems secondaryItems){
        // The transparency slot holds the placeholder, one checkbox or nothing, and the propagate
        // slot holds the placeholder or a checkbox, so the list has one or two entries.
        List<Action2> actions = new ArrayList<>();
        if(secondaryItems.transparency == ActionState.HIDDEN){
            actions.add(HIDDEN_PLACEHOLDER);
        } else {
            addTransparencyItem(key, secondaryItems.transparency, actions);
        }
        if(secondaryItems.propagate == ActionState.HIDDEN){
            actions.add(HIDDEN_PLACEHOLDER);
            return actions;
        }
        addPropagateItem(key, secondaryItems.propagate, actions);
        return actions;
    }

    private void addTransparencyItem(ItemKey key, ActionState actionState, List<Action2> actions) {
        // Casts without a check: key must be an AppSession or this throws ClassCastException. When
        // transparency is unsupported, nothing is added, so the slot disappears instead of holding
        // the placeholder.
        if (((AppSession) key).supportsTransparency()) {
            ButtonFactory factory = new ButtonFactory(
                    new Messages(strings[8]),
                    Messages.EMPTY,
                    (String) null,
                    Integer.valueOf(0),
                    actionState,
                    false,
                    JCheckBox.class
            );
            actions.add(
                    new ActionWrapper(
                            new Messages(strings[43]),
                            ActionType.TRANPARENCY,
                            key,
                            factory,
                            null));
        }
    }

    private void addPropagateItem(ItemKey key, ActionState actionState, List<Action2> actions) {
        // Unlike transparency, this checkbox is added for any key once the state is not HIDDEN.
        ButtonFactory factory = new ButtonFactory(
                new Messages(strings[39]),
                Messages.EMPTY,
                (String) null,
                Integer.valueOf(0),
                actionState,
                false,
                JCheckBox.class
        );
        actions.add(
                new ActionWrapper(
                        new Messages(strings[4]),
                        ActionType.PROPAGATE,
                        key,
                        factory,
                        null));
    }

    private ToggleAction createValueItem(
            ItemKey item,
            DrawState drawState,
            ActionState actionState,
            Messages tooltip,
            Messages title){
        if(actionState == ActionState.HIDDEN){
            return HIDDEN_PLACEHOLDER;
        }

        // The branch comes from the lazily built table: DRAWN gives 1, DRAWN_IN_3D 2, DRAWN_IN_MAP
        // 3 and COLOR 5. A state mapped to 4 or 6 to 10, or left at 0, reaches default; for
        // example, HYPERLINK maps to 4 and so returns HIDDEN_PLACEHOLDER.
        switch (getColorTypeOrdinalMap()[drawState.ordinal()]) {
            case 1: {
                List<String> options = this.getDrawnOptions();
                return new ActionWrapper(
                        new Messages(strings[25]),
                        drawState,
                        item,
                        new ButtonFactory(
                                tooltip,
                                title,
                                options,
                                Integer.valueOf(buttonWidth),
                                actionState,
                                false,
                                JToggleButton.class
                        ),
                        null);
            }
            case 2: {
                List<String> options = this.getDrawn3DOptions();
                return new ActionWrapper(
                        new Messages(strings[47]),
                        drawState,
                        item,
                        new ButtonFactory(
                                tooltip,
                                title,
                                options,
                                Integer.valueOf(buttonWidth),
                                actionState,
                                false,
                                JToggleButton.class
                        ),
                        null);
            }
            case 3: {
                List<String> options = this.getDrawnInMapOptions();
                return new ActionWrapper(
                        new Messages(strings[0]),
                        drawState,
                        item,
                        new ButtonFactory(
                                tooltip,
                                title,
                                options,
                                Integer.valueOf(buttonWidth),
                                actionState,
                                false,
                                JToggleButton.class
                        ),
                        null);
            }
            case 5:
                // Only the label differs between AppSession and other items; both branches record
                // DrawState.COLOR as the property.
                if(item instanceof AppSession){
                    return new ToggleAction(
                            new Messages(strings[46]),
                            DrawState.COLOR,
                            item,
                            null
                    );
                }

                return new ToggleAction(
                        new Messages(strings[23]),
                        DrawState.COLOR,
                        item,
                        null
                );
            default:
                return HIDDEN_PLACEHOLDER;
        }
    }

    /**
     * Passes empty tooltip and title; every value item in buildPrimaryItems goes through here.
     */
    private ToggleAction createValueItemDefault(
            ItemKey item,
            DrawState drawState,
            ActionState actionState){
        return createValueItem(
                item,
                drawState,
                actionState,
                Messages.EMPTY,
                Messages.EMPTY);
    }

    /**
     * Three labels for the DRAWN toggle buttons; protected, so a subclass can supply other
     * choices. The two methods below play the same role for the in-map and 3D toggles.
     */
    protected List<String> getDrawnOptions() {
        return ButtonFactory.listOf(
                strings[21],
                strings[9],
                strings[33]
        );
    }

    protected List<String> getDrawnInMapOptions() {
        return ButtonFactory.listOf(
                strings[6],
                strings[38],
                strings[20]
        );
    }

    protected List<String> getDrawn3DOptions() {
        return ButtonFactory.listOf(
                strings[50],
                strings[30],
                strings[40]
        );
    }

    public ToggleAction createLocalizeButton(ItemKey item, ActionState actionState) {
        // The buttons run this LocalizeAction, which receives this panel and an empty string.
        LocalizeAction localizeAction = new LocalizeAction(this, "");
        List<String> actionList = ButtonFactory.listOf(
                strings[44],
                strings[11]);
        ButtonFactory buttonFactory = new ButtonFactory(
                Messages.EMPTY,
                Messages.EMPTY,
                null,
                actionList,
                Integer.valueOf(buttonWidth),
                actionState,
                false,
                JButton.class,
                null,
                null,
                localizeAction);
        // LayerItem items get one label and all other items another.
        String labelText = item instanceof LayerItem ? strings[51] : strings[41];
        return new ActionWrapper(new Messages(labelText), CommandKind.LOCALIZE, item, buttonFactory, localizeInfo);
    }

    /**
     * All four detail states are ENABLED, but the base createDetailItems returns an empty list, so
     * the detail group has content only when a subclass overrides it.
     */
    public List<Action2> buildDetailItems(ItemKey item) {
        return createDetailItems(
                item,
                ActionState.ENABLED,
                ActionState.ENABLED,
                ActionState.ENABLED,
                ActionState.ENABLED);
    }

    public List<Action2> createDetailItems(
            ItemKey item,
            ActionState actionState,
            ActionState actionState2,
            ActionState actionState3,
            ActionState actionState4) {
        // Ignores every argument and returns a new, empty, mutable list.
        return new ArrayList<>();
    }

    @Override
    public List<Action2> buildPanelItems(ItemKey item) {
        // If collectItems returns false the list stays empty, yet the titled group is still added,
        // so the result always holds exactly one group.
        ArrayList<Action2> items = new ArrayList<>();
        collectItems(items, item);
        List<Action2> list = new ArrayList<>();
        Action2[] itemsArray = items.toArray(new Action2[0]);
        ActionGroup group = new ActionGroup(new Messages(strings[28]), 0, itemsArray);
        list.add(group.bindExpanded(expandedFlag));
        return list;
    }

    public boolean collectItems(List<Action2> actions, ItemKey item) {
        // Returns false without touching actions when the environment is disabled; otherwise it
        // returns what forEachEntry reports.
        Environment env = Environment.getInstance();
        if (!env.isEnabled()) {
            return false;
        }
        // The Consumer discards addEntryItem's boolean, and each statement is cast to
        // MetaStatement, so forEachEntry must pass only that type or a ClassCastException follows.
        Consumer<Statement2> entryHandler = statement -> addEntryItem((MetaStatement) statement, item, actions);
        // Logs the item name only when the log level is above 1, for example level 2.
        if (env.getLogLevel() > 1) {
            Log.LOGGER.debug(new StringBuilder(strings[19]).append(item.getValue(ValueField.NAME)).toString());
        }
        return env.forEachEntry(entryHandler, item);
    }

    private boolean addEntryItem(MetaStatement metaStatement, ItemKey item, List<Action2> actions) {
        // Adds a toggle row only when both a match and its option exist; a null match or null
        // option adds nothing and returns false.
        MatchResult matchResult = Environment.match(metaStatement, item);
        if (matchResult != null && matchResult.option != null) {
            OptionKey optionKey = matchResult.option;
            actions.add(new ToggleAction(optionKey.getMessage(), optionKey, item, ActionFactory2.createRowLayout()));
            Log.LOGGER.debug(new StringBuilder(strings[17]).append(optionKey.name()).toString());
            return true;
        }
        return false;
    }

    @Override
    public Action2 buildMetadataRow(ItemKey item) {
        // Creator and date fields are read-only and the remove button is enabled. All three states
        // are non-null here, so only the export slot can become the placeholder.
        return updateMetadataComponents(item, ActionState.READ_ONLY, ActionState.ENABLED, ActionState.READ_ONLY);
    }

    public Action2 updateMetadataComponents(ItemKey item, ActionState stateOne, ActionState stateTwo, ActionState stateThree){
        LayoutBuilder titleRow = new LayoutBuilder(strings[42], strings[52], strings[35]);
        // This one row layout is shared by both text fields.
        LayoutBuilder textField = ActionFactory2.createRowLayout();
        LayoutBuilder removeLayout = new LayoutBuilder(strings[16], strings[34], "");
        removeLayout.withConstraints(strings[26]);
        List<String> metaList = ButtonFactory.listOf(strings[49], strings[7]);
        ExportAction exportAction = new ExportAction(this, "", item);
        RuntimeChecks titleValidator = new RuntimeChecks(Messages.EMPTY, Messages.EMPTY, stateOne, JTextField.class);
        // Remove button with two labels, width 32, and its state taken from stateTwo.
        ButtonFactory buttonFactory = new ButtonFactory(
                Messages.EMPTY,
                Messages.EMPTY,
                metaList,
                Integer.valueOf(32),
                stateTwo,
                false,
                JButton.class);
        RuntimeChecks titleValidator2 = new RuntimeChecks(Messages.EMPTY, Messages.EMPTY, stateThree, JTextField.class);

        // Export button: always ENABLED, with the true flag set, and exportAction behind it.
        ButtonFactory buttonFactory2 = new ButtonFactory(
                new Messages(strings[15]),
                Messages.EMPTY,
                null,
                Integer.valueOf(32),
                ActionState.ENABLED,
                true,
                JButton.class,
                null,
                null,
                exportAction);
        // The export slot appears only when DebugFlags is enabled at the moment the row is built.
        boolean exportEnabled = DebugFlags.isEnabled();
        // Four slots in fixed order: creator, remove, date, export. A null state swaps its slot
        // for the placeholder, though the factories and validators above are built either way.
        return new ActionGroup(
                Messages.EMPTY,
                2,
                titleRow,
                stateOne != null ? new TextAction(
                        new Messages(strings[29]),
                        ValueField.CREATOR,
                        item,
                        titleValidator,
                        textField) : HIDDEN_PLACEHOLDER,
                stateTwo != null ? new ActionWrapper(new Messages(strings[2]), CommandKind.REMOVE, item, buttonFactory, removeLayout) : HIDDEN_PLACEHOLDER,
                stateThree != null ? new TextAction(new Messages(strings[36]), ValueField.DATE_CREATED, item, titleValidator2, textField) : HIDDEN_PLACEHOLDER,
                exportEnabled ? new ActionWrapper(new Messages(strings[14]), ValueField.EXPORT, item, buttonFactory2, null) : HIDDEN_PLACEHOLDER);

    }

    static int[] getColorTypeOrdinalMap() {
        // The cached table is returned when present; a NoSuchFieldError while reading it is
        // rethrown unchanged through asError.
        try {
            int[] map = LayerPropertiesPanel.colorTypeOrdinalMap;
            if (map != null) {
                return map;
            }
        }
        catch (NoSuchFieldError e) {
            throw LayerPropertiesPanel.asError(e);
        }
        // Every slot starts at 0, which createValueItem treats as default. Each assignment has its
        // own catch, so a DrawState constant missing at run time skips only its own slot.
        int[] narray = new int[DrawState.values().length];
        try {
            narray[DrawState.CENTER_PIVOT.ordinal()] = 7;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            narray[DrawState.CENTER_TRANSLATE.ordinal()] = 6;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            narray[DrawState.COLOR.ordinal()] = 5;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            narray[DrawState.DRAWN.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            narray[DrawState.DRAWN_IN_3D.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            narray[DrawState.DRAWN_IN_MAP.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            narray[DrawState.EULER_ANGLES_PIVOT.ordinal()] = 8;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            narray[DrawState.HYPERLINK.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            narray[DrawState.POS_MAX.ordinal()] = 9;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            narray[DrawState.POS_MIN.ordinal()] = 10;
        }
        catch (NoSuchFieldError ignored) {
        }
        // There is no lock: concurrent first calls may each build a table, but their contents are
        // identical, so whichever array is stored is used.
        LayerPropertiesPanel.colorTypeOrdinalMap = narray;
        return narray;
    }

    private static NoSuchFieldError asError(NoSuchFieldError noSuchFieldError) {
        // Returns its argument unchanged, so the caller can write throw around the call.
        return noSuchFieldError;
    }
}

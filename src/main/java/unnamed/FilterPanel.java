/*
 * A Swing search panel that turns typed text into row filters and broadcasts them to registered
 * listeners. The constructor parses filter descriptions into property bags, then builds a text
 * field, one check box per filter (in a panel shown by a toggle) and a clear button. Each accepted
 * text change or check-box click rebuilds an OR-chain of criteria from the checked filters and
 * sends it through handleStart; reset sends handleEnd and restores the idle look. Escape is bound
 * to the window only while the field holds typed text, and the check boxes are stored back into
 * the same bags that the filter builder reads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class FilterPanel extends JPanel
{
    private static final Font fieldFont;
    private static final String keyCategory;
    private static final String keyOperator;
    private static final String keyValueName;
    private static final String keyLabel;
    private static final String keyCheckBox;
    private static final String keyIcon;
    
    DialogRegistry host;
    JTextField textField;
    String emptyText;
    Color customColor;
    private Color idleColor, activeColor;
    /**
     * True from the first accepted text change until reset; it ensures styling, the Escape binding
     * and the clear button are switched on once per editing session.
     */
    private boolean edited;
    /**
     * One bag per constructor filter name, in input order; addFilterCheckBoxes later adds each
     * filter's check box to its bag.
     */
    private ArrayList<PropertyBag> filters;
    private JButton clearButton;
    private final EventListenerList listenerList; 
    private String[] selectedValues;
    ActionListener escapeAction;
    private static int[] guard;
    private static final String[] strings;

    // Decodes the string table.
    static
    {
        // Each decoded chunk goes into the next slot of this table, which the static fields and
        // the rest of the class index into.
        String[] decoded = new String[41];
        int count = 0;
        String data = "\026[\002v\032wKE\022\035}\032$\031 P\005tU1\005UX\007vN#\031UQ\036nS)\005O\036\025g\010\034P\035\177N5KE\005\001W\032v_\010\032N\013h[2\004\007\005\026R\013{H\005\001W\032v_\016\026[\002v\032vKE\022\011hU1\023\006\023W\002n_4\015\026[\002v\032tKE\022\035}\032$";
        int dataLength = data.length();
        // Installs a fresh two-element guard array each time the class initialises.
        setGuard(new int[2]);
        // Only the first chunk's length is fixed here; every later chunk is preceded by one char
        // holding its length.
        char chunkLength = 13;
        int pos = -1;
        int key = 83;
        boolean secondPart = false;
        while (true)
        {
            pos++;
            // Because pos was just incremented past the length char (or from -1 to 0), the chunk
            // starts right after it.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do
            {
                int mask;
                switch (k % 7)
                {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                // Each char is XORed with the key combined with a mask that repeats every seven
                // positions; for k = 0 in the first part that is 83 ^ 38 = 117, and k = 7 reuses
                // the same mask.
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            }
            while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            // After the skip, pos points at the next length char, or past the end when this data
            // is used up.
            pos += chunkLength;
            if (pos < dataLength)
            {
                chunkLength = data.charAt(pos);
                continue;
            }
            // When the first data is used up, the loop switches once to the second data with its
            // own first length and key, and stops after that one ends.
            if (secondPart) break;
            data = "/i\010%e8Jb77>\0052d)El\031%h1E)Exw!:[f\002 je4Ml\0307\"h}\032\004\035P\006t\002f=\010)}8[h\00174\002\035P\0052d)El\012\035j/F~(\003\033V\000\010%\1774]l\0071'\010)}8[h\00174\006\002d<Ef\022\005 d8Em\005 d8Em\006/n2GzZ\005 d8Em\006\002d<Ef\022\002\035P\002/i\007 d1]l\007v\005%h1E)\006/n2GzZ\006\035j/F~(\010%e8Jb77>\016%h1E)Exv!:[f\002 \010/c.L}\006xv\017 d1]l\007\0075h1Lj\001=\"\014 d1]l\007\007.b+L{\002\035P\011\000d1]l\007vh#";
            dataLength = data.length();
            chunkLength = 2;
            pos = -1;
            key = 96;
            secondPart = true;
        }
        strings = decoded;
        keyCheckBox = strings[34];
        keyLabel = strings[16];
        keyOperator = strings[29];
        keyIcon = strings[32];
        keyCategory = strings[18];
        keyValueName = strings[24];
        fieldFont = new Font(strings[27], Font.PLAIN, 11);
    }
    
    /**
     * Listeners are compared by identity, so adding the same object twice registers it only once.
     */
    public void addFilterListener(WrapperListener listener)
    {
        for (WrapperListener l : listenerList.getListeners(WrapperListener.class))
            if (l == listener) return;

        listenerList.add(WrapperListener.class, listener);
    }
     
    public void removeFilterListener(WrapperListener listener)
    {
        listenerList.remove(WrapperListener.class, listener);
    }
   
    /** Filters the table's rows by the typed text; a table that hears filters itself is added as listener. */
    public void bindTable(JTable table)
    {
        // A table that is not itself a listener gets a new wrapper on every call, so binding it
        // twice registers two wrappers.
        addFilterListener(table instanceof WrapperListener ? (WrapperListener) table : new TableFilterListener(table, strings[20]));
    }

    /** Filters the tree table's rows (keeping the rows above those that pass) by the typed text. */
    public void bindTable(TreeTableBase table)
    {
        addFilterListener(table);
    }

    public WrapperListener[] getFilterListeners()
    {
        return listenerList.getListeners(WrapperListener.class);
    }
    
    private void bindEscapeKey()
    {
        KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Registered for the whole focused window so Escape clears the filter even when the field
        // has no focus; onTextChanged binds it and reset unbinds it.
        registerKeyboardAction(escapeAction, esc, JComponent.WHEN_IN_FOCUSED_WINDOW);      
    }
    
    private void unbindEscapeKey()
    {
        KeyStroke keyEscape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        unregisterKeyboardAction(keyEscape);
    }

    public FilterPanel(DialogRegistry host, String[] filterNames)
    {
        this(host, filterNames, null);
    }
    
    public FilterPanel(DialogRegistry host, String[] filterNames, String[] selectedValues)
    {
        // The placeholder shown in an empty field; every text check compares against it to tell
        // typed text from the idle state.
        emptyText = Messages.format(strings[40]);
        customColor = null;
        edited = false;
        filters = null;
        listenerList = new EventListenerList();
        
        this.selectedValues = null;

        // Built before buildLayout and reads textField only when it runs; it resets only when real
        // text is present, but always asks the host to refresh.
        escapeAction = event ->
        {
            if (!textField.getText().equals(emptyText))
            {
                reset();
                textField.setText(emptyText);
            }
            if (this.host != null) this.host.refresh();
        };
        
        this.idleColor = Color.GRAY;
        this.activeColor = Color.BLUE;
        this.host = host;
        this.filters = parseFilters(filterNames);
        // Must be set before buildLayout, because addFilterCheckBoxes reads it to pick each box's
        // initial state.
        this.selectedValues = selectedValues;
        buildLayout();
    }
 
    /**
     * Each name is a semicolon-separated list of key=value pairs; for "a=b;c" the part "c" splits
     * into one piece and is skipped, as is "a=b=c" with three pieces.
     */
    private static ArrayList<PropertyBag> parseFilters(String[] filterNames)
    {
        ArrayList<PropertyBag> result = new ArrayList<>();
        
        for (String name : filterNames)
        {
            name = name.trim();
            String[] args = name.split(";");
            PropertyBag attrs = new PropertyBag();
            
            for (String s : args)
            {
                s = s.trim();
                String[] pair = s.split("=");
                if (pair.length != 2)
                    continue;

                String key = pair[0].trim();
                String value = pair[1].trim();
                
                if (key.equals(strings[3]))
                {
                    // The category value is run through message formatting with a prefix before it
                    // is stored.
                    String temp = Messages.format(new StringBuilder(strings[30]).append(value).toString());
                    if (temp.startsWith("")) temp = value;
                    
                    attrs.put(keyCategory, temp);
                }
                else if (key.equals(strings[4]))
                    attrs.put(keyLabel, FilterCriterion.parseOperator(value));
                else if (key.equals(strings[26]))
                    attrs.put(keyValueName, FilterCriterion.parseField(value));
                else if (key.equals(strings[10]))
                    attrs.put(keyOperator, value);
                else
                    Log.logger.warn(strings[1], key);
            }

            result.add(attrs);
        }
        return result;
    }
    
    private void buildLayout()
    {
        // The outer panel holds the inner row of controls and, below it, the hidden panel of check
        // boxes.
        setLayout(new MigLayout(strings[36] /* panel constraints */, strings[33] /* column constraints */, strings[14] /* row constraints */));

        JPanel p = new JPanel();
        add(p, strings[7] /* cell constraints */);
        p.setLayout(new MigLayout(strings[2] /* panel constraints */, strings[19] /* column constraints */, strings[39] /* row constraints */));
        addTextField(p);
        addFilterCheckBoxes(p);
        addClearButton(p);
    }

    private void addTextField(JPanel p)
    {
        textField = new JTextField();
        textField.setFont(fieldFont);
        textField.setText(emptyText);
        textField.setForeground(idleColor);
        p.add(textField, strings[35] /* cell constraints */);
        textField.setColumns(10);
        textField.addFocusListener(createFocusHandler());
        // The key and focus listeners receive this panel and drive onTextChanged and the
        // placeholder handling.
        textField.addKeyListener(new TextKeyListener(this));
    }

    private FocusAdapter createFocusHandler()
    {
        TextFocusListener result = new TextFocusListener(this);
        return result;
    }

    private void addClearButton(JPanel panel)
    {
        clearButton = new JButton();
        clearButton.setFocusPainted(false);
        clearButton.setIcon(IconLoader.loadIcon(strings[32], strings[5], 12));
        // Starts disabled and is enabled on the first accepted text change; clicking it runs
        // reset.
        clearButton.setEnabled(false);
        clearButton.addActionListener((ActionEvent e) ->
            {
                reset();
                textField.setText(emptyText);
                textField.setForeground(idleColor);
            });

        panel.add(clearButton, strings[9] /* cell constraints */);
    }
    
    private void addFilterCheckBoxes(JPanel p)
    {
        JPanel pnlCenter = new JPanel();
        pnlCenter.setBorder(null);
        // Hidden until the toggle built below is selected; the toggle's action mirrors its
        // selected state onto this panel's visibility.
        pnlCenter.setVisible(false);
        pnlCenter.setLayout(new MigLayout("", strings[17] /* column constraints */, strings[28] /* row constraints */));
        add(pnlCenter, strings[13] /* cell constraints */);
        JCheckBox[] checkBoxes = new JCheckBox[filters.size()];
    
        int i = 0;
        for (PropertyBag current : filters)
        {
            String task = (String)current.get(strings[6]);
            String text = (String)current.get(keyOperator);
            
            checkBoxes[i] = new JCheckBox(task);
            // Storing the box in the filter's bag lets fireFilterChanged read whether the filter
            // is checked.
            current.put(keyCheckBox, checkBoxes[i]);
            // Any click refilters at once with the current text, whether the box was checked or
            // unchecked.
            checkBoxes[i].addActionListener(event -> onTextChanged());
            checkBoxes[i].setSelected(isValueSelected(text));
            // The cell constraint is assembled around the index, so each box gets a position
            // derived from i.
            pnlCenter.add(checkBoxes[i], new StringBuilder(strings[31]).append(i).append(strings[15]).toString());    
            i++;
        }
        JToggleButton autoToggle = new JToggleButton();
        autoToggle.setFocusPainted(false);
        autoToggle.setIcon(IconLoader.loadIcon(strings[25], strings[8], 12));
        autoToggle.setRolloverIcon(IconLoader.loadIcon(strings[32], strings[38], 12));
        autoToggle.setSelectedIcon(IconLoader.loadIcon(strings[32], strings[37], 12));
        autoToggle.addActionListener(event -> pnlCenter.setVisible(autoToggle.isSelected()));
        p.add(autoToggle, strings[0] /* cell constraints */);
    }

    private boolean isValueSelected(String value)
    {
        // With no preselection every filter starts checked; otherwise only filters whose value
        // matches by equals do.
        if (CollectionUtils.isEmpty(selectedValues)) return true;

        int i = Arrays.asList(selectedValues).indexOf(value);
        return i != -1;
    }

    /**
     * Placeholder text fires nothing; otherwise the trimmed text is sent to listeners and the host
     * is notified on every change.
     */
    final void onTextChanged()
    {
        if (!textField.getText().equals(emptyText))
        {
            fireFilterChanged(textField.getText().trim());
            // First change of a session: switch to the active colour and bold font, bind Escape,
            // enable the clear button.
            if (!edited)
            {
                textField.setForeground(activeColor);
                textField.setFont(new Font(strings[22], Font.BOLD, 11));
                edited = true;
                bindEscapeKey();
                clearButton.setEnabled(true);
            }

            if (host != null) host.notifyChanged((Object) null);
        }
    }

    public void reset()
    {
        // Listeners are told to clear before the panel's own state is reset.
        fireFilterCleared();
        edited = false;
        textField.setText(emptyText);
        unbindEscapeKey();
        clearButton.setEnabled(false);
        textField.setForeground(idleColor);
        textField.setFont(fieldFont);
        // Restores the default cursor on the host window, when there is one, and on this panel.
        final Cursor c = new Cursor(Cursor.DEFAULT_CURSOR);
        if (host != null && host.getWindow() != null) host.getWindow().setCursor(c);
        setCursor(c);
    }

    private void fireFilterChanged(String value)
    {
        CriterionGroup groupHead = null;
        CriterionGroup groupTail = null;
        
        // An empty value leaves the head null, so listeners still get an event, one that carries
        // no criteria.
        if (!CollectionUtils.isEmpty(value))
        {
            for (PropertyBag current : filters)
            {
                String task = (String)current.get(strings[12]);
                FilterField subject = (FilterField)current.get(strings[23]);
                FilterOperator operator = (FilterOperator)current.get(strings[21]);
                JCheckBox checkBox = (JCheckBox)current.get(strings[11]);

                if (checkBox != null && checkBox.isSelected())
                {
                    CriterionGroup crit = new CriterionGroup(new FilterCriterion(task, subject, value, operator));
                    // Criteria are linked in filter order: the first becomes the head and each
                    // later one is ORed onto the previous tail. With three checked filters A, B, C
                    // the chain is A or B or C.
                    if (groupHead == null)
                        groupHead = groupTail = crit;
                    else
                    {
                        groupTail.add(crit, BoolOperator.L_OR); 
                        groupTail = crit;
                    }
                }
            }
        }
        
        EventWrapper event = null;

        for (WrapperListener wrapper : getFilterListeners())
        {
            // The event is built once, only if there is at least one listener, and the same
            // instance goes to all of them.
            if (event == null)
            {
                PropertyBag bag = new PropertyBag();
                bag.put(strings[20], groupHead);
                event = new EventWrapper(bag);
            }
            wrapper.handleStart(event);
        }
    }
    
    private void fireFilterCleared()
    {
        EventWrapper event = null;

        for (WrapperListener wrapper : getFilterListeners())
        {
            if (event == null)
            {
                // The clear event carries no bag; handleEnd alone marks the filter as removed.
                event = new EventWrapper(null);
            }
            wrapper.handleEnd(event);
        }
    }

    /**
     * Only the field's editability changes; check boxes, toggle and clear button stay usable.
     */
    public void enableEditing()
    {
        textField.setEditable(true);
    }

    public void disableEditing()
    {
        textField.setEditable(false);
    }
    
    /**
     * Replaces the shared static array; the static initialiser installs a new two-element one.
     */
    public static void setGuard(int[] value) { guard = value; }
    public static int[] getGuard() { return guard; }
}

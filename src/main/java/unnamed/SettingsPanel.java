/*
 * Builds the detail section of an editor frame: two combo boxes listing the names of the entries
 * attached to the edited node, each followed by a command button, then a labelled text field and a
 * check box. The widgets are stored on the owning ExtraSettingsPanel together with a name-to-entry
 * map, so the owner and the command listeners read them from there. Labels and MigLayout
 * constraints come from strings6, which the static initializer fills. buildTable is overridden to
 * add nothing.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

class SettingsPanel extends EntryEditorFrame
{
    /**
     * Shared owner whose fields receive the combos, the search field, the check box and firstMap
     * entries.
     */
    final ExtraSettingsPanel owner_;
    SettingsPanel(ExtraSettingsPanel owner, String title, MainFrame5 mainFrame, TimelineNode item)
    {
        super(title, mainFrame, item);
        owner_ = owner;
    }
    @Override
    protected void buildDetailSection()
    {
        @SuppressWarnings("rawtypes")
        Item3 persist = activity.getNode();
        List<Entry3> entries = null;
        @SuppressWarnings("unused")
        Object loaded = null;
        // When flags are present, both combos are built empty even if entries exist.
        Logger2[] markers = getFlags();
        int i;
        // If the node does not cast to an Attachment, entries and optionList stay null and both
        // combos start empty.
        Attachment target = FormHelper.castTarget(persist);
        if (target != null)
        {
            entries = target.getEntries();
        }
        String [] optionList = null;
        Entry3 entry;
        if (entries != null)
        {
            i = 0;
            // optionList has one slot per entry, and i indexes both the list and the array.
            optionList = new String[entries.size()];
            do
            {
                // with flags set the first entry is read before any bounds check
                if ((markers == null || i > 0) && i >= entries.size())
                {
                    break;
                }
                entry = entries.get(i);

                optionList[i] = entry.getName();
                // firstMap lets listeners map a chosen combo name back to its entry.
                owner_.firstMap.put(entry.getName(), entry);
                i++;
            }
            while (true);
        }
        JLabel actionLabel = new JLabel(strings6[14]);
        actionLabel.setVisible(true);
        actionLabel.setEnabled(true);
        detailSection.add(actionLabel, strings6[12]);
        // Options are used only when the list is non-empty and no flags are set.
        if (optionList != null && optionList.length > 0 && markers == null)
        {
            owner_.spareCombo = new JComboBox(optionList);
        }
        else
        {
            owner_.spareCombo = new JComboBox();
        }
        owner_.spareCombo.setVisible(true);
        owner_.spareCombo.setEnabled(true);
        detailSection.add(owner_.spareCombo,strings6[11]);
        JButton actionButton = new JButton(strings6[13]);
        // The listener receives this panel and can reach the owner through getOwner.
        actionButton.addActionListener(new PrimaryCommandListener(this));
        actionButton.setVisible(true);
        actionButton.setEnabled(true);
        detailSection.add(actionButton, strings6[2]);
        actionLabel = new JLabel(strings6[0]);
        actionLabel.setVisible(true);
        actionLabel.setEnabled(true);
        detailSection.add(actionLabel, strings6[15]);
        if (optionList != null && optionList.length > 0 && markers == null)
        {
            // Both combos receive the same option array.
            owner_.spareCombo2 = new JComboBox(optionList);
        }
        else
        {
            owner_.spareCombo2 = new JComboBox();
        }
        owner_.spareCombo2.setVisible(true);
        owner_.spareCombo2.setEnabled(true);
        detailSection.add(owner_.spareCombo2,strings6[1]);
        actionButton = new JButton(strings6[6]);
        actionButton.addActionListener(new SecondaryCommandListener(this));
        actionButton.setVisible(true);
        actionButton.setEnabled(true);
        detailSection.add(actionButton, strings6[5]);
        // idx holds the layout row number: the label and the text field go on row 2, and the check
        // box on row idx+1, which is 3.
        AtomicInteger idx = new AtomicInteger(2);
        {
            actionLabel = new JLabel(strings6[16]);
            // Constraint is strings6[4] + "2" + strings6[10].
            detailSection.add(actionLabel, new StringBuilder(strings6[4]).append(idx.get()).append(strings6[10]).toString());
        }
        owner_.searchField = new JTextField();
        owner_.searchField.setText("");
        detailSection.add(owner_.searchField,new StringBuilder(strings6[8]).append(idx.get()).append(strings6[3]).toString());
        owner_.searchField.setColumns(4);
        {
            owner_.checkBox = new JCheckBox(strings6[9]);
            owner_.checkBox.setSelected(false);
            detailSection.add(owner_.checkBox,new StringBuilder(strings6[7]).append(idx.get()+1).append(strings6[3]).toString());
        }
    }
    /**
     * Static accessor that lets listeners holding a SettingsPanel reach its owner.
     */
    static ExtraSettingsPanel getOwner(SettingsPanel panel)
    {
        return panel.owner_;
    }
    @Override
    protected void buildTable()
    {
    }
    /**
     * Seven XOR values selected by i%7; index 6 falls to the default.
     */
    private static int mask(int index)
    {
        switch (index)
        {
            case 0:
                return 40;
            case 1:
                return 19;
            case 2:
                return 75;
            case 3:
                return 12;
            case 4:
                return 3;
            case 5:
                return 48;
            default:
                return 83;
        }
    }
    private static final String [] strings6;
    static {
        // Holds up to 17 entries filled from both buffers in order.
        final String [] strings = new String[17];
        // Segments of this buffer are read with a first length of 8 and seed 81; after each
        // segment, the char that follows gives the next length.
        StringBuilder sb =
            new StringBuilder(")-s3&A@C\016\032'v1rP\"Hn}/=\026z\010\032'v1rS\"I\006U%h2%\031\007\032'v1rQ\"\010\032'v1rS\"H\013*'v81\025\"\011#h)\007\032'v1rP\"\007\032'v1rP\"\010+'l8 \022g\035\020U#v45\017zY6h<;\015k\027%");
        int seed = 81;
        int idx = sb.length();
        int key = 8;
        int pos = -1;
        int x = 0;
        int phase = -1;
        while (true)
        {
            pos = pos + 1;
            String str = sb.substring(pos, pos+key);
            char [] cc = str.toCharArray();
            int i = 0;
            do
            {
                // For example, at i=2 with seed 81, mask(2)=75 and 81^75=26, which is XORed into
                // the char.
                cc[i] = (char) (cc[i] ^ (seed ^ mask(i%7)));
                i++;
            }
            while (i < cc.length);
            switch (phase)
            {
                default:
                    str = new String(cc);
                    str = str.intern();
                    strings[x++] = str;
                    if ((pos=pos+key) < idx)
                    {
                        key = sb.charAt(pos);
                        continue;
                    }
                    // Second buffer, with seed 68 and first length 14, and phase 0 so the loop
                    // stops when it is used up.
                    sb = new StringBuilder("\0172c$gE7\\{h:(\003o\030\0172c$gD7\\{n$.\023y\024w{:&\035{\0059h\013?2c-$\0007\0346}<\010<8f&3TVV\030\0172c$gD7]{n$.\023y\024w{:&\035{\0059h\006?4n$\"N");
                    idx = sb.length();
                    key = 14;
                    pos = -1;
                    seed = 68;
                    phase = 0;
                    continue;
                case 0:
                    str = new String(cc);
                    str = str.intern();
                    strings[x++] = str;
                    if ((pos=pos+key) < idx)
                    {
                        key = sb.charAt(pos);
                        continue;
                    }
                    break;
            }
            break;
        }
        strings6 = strings;
    }
}

/*
 * Shows a modal utility dialog that lists cache entries in a table, lets the user tick rows, and
 * exports every ticked entry through EntryBuilder when the action button is pressed. The
 * constructor builds nested MigLayout panels, loads the EntryCache model and hides several of its
 * columns. It takes every layout constraint and label key from the strings array, which the static
 * initializer fills before any instance exists. Showing and hiding both pass through the
 * overridden setVisible, which pairs beginSession and endSession calls on the shared AppContext3,
 * and refreshTable reloads the model on a path change.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ItemSelectDialog extends JDialog implements EventHandler {
	private static final long serialVersionUID = 2627537664082565699L;
	private AppContext3 session = null;
	private final JPanel contentPanel = new JPanel();
	static IconResources helper;
	private AppContext context_;
	private boolean busy_ = false;
    private JDialog dialog;
    private JTable table;
    private JPanel tablePanel;
    private JPanel actionPanel;
    private JButton actionButton;
    private EntryCache tableModel;
    /**
     * Escape is bound on the root pane to hideDialog, so closing by keyboard also goes through the
     * overridden setVisible and ends the session.
     */
    ActionListener escapeAction = e1 -> {hideDialog();};
    private final ButtonGroup buttonGroup = new ButtonGroup();
    private JLabel titleLabel;
    public EntryCache getTableModel() {
		return tableModel;
	}
    public ItemSelectDialog(Window owner, AppContext3 session, AppContext context) {
		// APPLICATION_MODAL blocks the other windows of the application, while TOOLKIT_EXCLUDE
		// keeps this dialog itself from being blocked by other modal dialogs.
		super(owner,ModalityType.APPLICATION_MODAL);
        this.setModalExclusionType(java.awt.Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
        this.setTitle(Translator.translate(strings[0]));
        this.session = session;
        // Any exception while building the window is logged at debug level and swallowed, so a
        // partly built dialog can still be returned, with ready_ left false.
        try
        {
            context_ = context;
            // The dialog field is an alias for this, used by the button listener, toggleVisible
            // and showAt.
            dialog = this;
            KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            this.getRootPane().registerKeyboardAction(escapeAction,escapeKeyStroke,JComponent.WHEN_IN_FOCUSED_WINDOW);
            this.setType(Type.UTILITY);
    		this.setSize(800, 486);
    		getContentPane().setLayout(new MigLayout(strings[3], strings[13], strings[1]));
            contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    		getContentPane().add(contentPanel, strings[6]);
    		contentPanel.setLayout(new MigLayout(strings[19], strings[1], strings[9]));
    		{
    		    titleLabel = new JLabel(Translator.translate(strings[8]));
    		    contentPanel.add(titleLabel, strings[5]);
    		}
    		{
    		    tablePanel = new JPanel();
    		    tablePanel.setBounds(0, 115, 584, 326);
    		    contentPanel.add(tablePanel, strings[20]);
    		    tablePanel.setLayout(new MigLayout(strings[19], strings[11], strings[4]));
    		    {
    		        JScrollPane tableScroll = new JScrollPane();
    		        tablePanel.add(tableScroll, strings[14]);
    		        {
    		            tableModel = new EntryCache(this.session);
    		            // Captures a start time so that logTime can report how long the model load
    		            // took.
    		            long sw = Log.now() + 0L;
    		            tableModel.load();
    		            // The JTable is created and owned by the model; the dialog only places it
    		            // in the scroll pane.
    		            table = tableModel.table;
    		            tableScroll.setViewportView(table);
    		            Log.logTime(Translator.translate(strings[7]), sw);
    		            // Columns are hidden by the indices that ColumnType gives; the state and
    		            // selection columns stay visible and get width hints below.
    		            tableModel.hideColumn(ColumnType.fileNameColumn.getIndex());
                		tableModel.hideColumn(ColumnType.idColumn.getIndex());
                		tableModel.hideColumn(ColumnType.originColumn.getIndex());
                		tableModel.hideColumn(ColumnType.projectNameColumn.getIndex());
                		tableModel.hideColumn(ColumnType.originUserColumn.getIndex());
                		tableModel.hideColumn(ColumnType.originDateColumn.getIndex());
                		table.getColumnModel().getColumn(
                				ColumnType.stateColumn.getIndex()).setMinWidth(50);
                		table.getColumnModel().getColumn(
                				 ColumnType.selectionColumn.getIndex()).setPreferredWidth(20);
                		// Sorting changes only the view order, and the action listener walks model
                		// rows through getModel, so a sort does not change which entries are
                		// collected.
                		table.setAutoCreateRowSorter(true);
    		        }
    		    }
    		}
    		{
    		    actionPanel = new JPanel();
    		    tablePanel.add(actionPanel, strings[15]);
    		    actionPanel.setLayout(new MigLayout(strings[19], strings[17], strings[1]));
    		    {
    		    	actionButton = new JButton(Translator.translate(strings[10]));
    		        actionButton.addActionListener(e -> {
    		        	// Collects ticked rows in model order, reading the tick from the row and
    		        	// the entry from getEntry with the same model index i.
    		        	List<CacheEntry> selected = new ArrayList<CacheEntry>();
    		        	Logger2[] markers = EntryCache.getMarkers();
    		        	for (int i=0; i<tableModel.getModel().getRowCount(); i++)
    		        	{
    		            	CacheEntry row = tableModel.getModel().getRow(i);
    		            	if (row.isSelected())
    		            	{
    		            		selected.add(tableModel.getEntry(i));
    		            	}
    		            }
    		        	// With no ticked row nothing is exported and the dialog stays as it is.
    		        	if (selected.size() > 0)
			            	{
    		        			ItemSelectDialog.this.openAll(dialog, selected);
			            	}
		            });
    		        actionButton.setFont(new Font(strings[16], Font.BOLD, 11));
    		        actionButton.setIcon(IconLoader.loadIcon(strings[18], strings[2], 16));
    		        actionButton.setFocusPainted(false);
    		        actionPanel.add(actionButton, strings[12]);
    		    }
    		}
    		this.ready_ = true;
    		refreshBusy();
        }
        catch (Exception e)
        {
        	Log.logger.debug(Log.format(e));
        	
        }
	}
	/**
	 * When markers exist, a visible dialog is only hidden; otherwise the dialog is shown at the
	 * parent, and this includes the case where it was visible and has just been hidden.
	 */
	public void toggleVisible(JFrame parent, boolean preOpened) {
		Logger2[] markers = EntryCache.getMarkers();
		if (dialog.isVisible())
        {
        	dialog.setVisible(false);
        	if (markers != null)
        	{
        		return;
        	}
        }
		showAt(parent);
	}
	/**
	 * Centres over the parent, shows the dialog, and raises it above other windows.
	 */
	public void showAt(JFrame parent) {
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
		dialog.toFront();
	}
	private boolean ready_ = false;
	private void refreshBusy()
	{
		busy_ = true;
		busy_ = false;
	}
	/**
	 * hideDialog and closeDialog both end the session through the overridden setVisible(false).
	 */
	public void hideDialog() 
	{
		this.setVisible(false);
	}
	public void closeDialog() 
	{
		this.setVisible(false);
	}
	@Override
	public void setVisible(boolean visible)
	{
		// Showing begins a session, and when EntryCache has no markers it ends it again at once;
		// hiding always ends the session before the superclass call.
		Logger2[] markers = EntryCache.getMarkers();
		if (visible)
		{
			session.beginSession();
			if (markers == null)
			{
				session.endSession();
			}
		}
		else
		{
			session.endSession();
		}
		super.setVisible(visible);
	}
	/**
	 * Exports the selected entries in list order, each with the same parent window, context and
	 * session.
	 */
	public void openAll(Window parent, List<CacheEntry> selected) {
		Logger2[] markers = EntryCache.getMarkers();
		// without markers the first entry is exported before any bounds check
		for (int i=0; (markers == null && i == 0)
        		|| i<selected.size(); i++)
    	{
    		EntryBuilder.export(parent, selected.get(i), context_, session);
    	}
	}
	@Override
	public void refreshTable(PathChangeEvent change)
	{
		 tableModel.refresh();
	}
    /**
     * Returns one of seven values; callers pass j%7, so index 6 falls to the default.
     */
    private static int mask(int index)
    {
        switch (index)
        {
            case 0:
                return 6;
            case 1:
                return 103;
            case 2:
                return 18;
            case 3:
                return 90;
            case 4:
                return 4;
            case 5:
                return 34;
            default:
                return 73;
        }
    }
    private static final String [] strings;
    static {
        // Both encoded buffers fill ss in order, the second continuing at the index where the
        // first stopped.
        final String [] ss = new String[21];
        StringBuilder sb = null;
        // The buffer holds segments back to back; a segment's length is taken from the single char
        // that follows it, and the first length comes from key.
        sb = new StringBuilder("_\010t5m\\cm\003|pkP3c\037lp}F\"|\036p?z\0101i\036m<z[\006W\012j?yu\012i\025h?|\\m|\003\177\015e\003k5z[c<A~9bD\010W\012j?yu\030Q\010o\010t<.\030c<\004k\037w'\022^\010k%b\\c`\004k$.D,m\011}4\034O\005}3e\0107d\0108\"k[6`\031kpzGci\025h?|\\y\010W0C7|G4Q\006I\025h?|\\\006W\012j?yu\025o\010t<.\030c<Ay<gO-tMj9i@7\006W\012j?yu\015o\010t<.\030c<A\177\"a_\016o\010t<.\030c=A\177\"a_;");
        int seed = 10;
        int i = sb.length();
        int key = 34;
        int start = -1;
        int x = 0;
        int phase = -1;
        while (true)
        {
            start = start + 1;
            // start was advanced at the top of the loop, so it now points just past the length
            // char, or at position 0 for the first segment.
            String str = sb.substring(start, start+key);
            char [] nc = str.toCharArray();
            int j = 0;
            do
            {
                // Each char is XORed with seed ^ mask(j%7); for example, at j=8 with seed 10,
                // mask(1)=103 and 10^103=109.
                nc[j] = (char) (nc[j] ^ (seed ^ mask(j%7)));
                j++;
            }
            while (j < nc.length);
            switch (phase)
            {
                default:
                    str = new String(nc);
                    str = str.intern();
                    ss[x++] = str;
                    // Moves start onto the next length char, and the increment at the top of the
                    // loop then steps over it.
                    if ((start=start+key) < i)
                    {
                        key = sb.charAt(start);
                        continue;
                    }
                    // After the first buffer the loop switches to a second buffer with seed 66,
                    // first length 5, and phase 0.
                    sb = new StringBuilder("\005W9y*\006\037B\"w1=\005-F?v5\010-K#}2\023+t\015'@<tfP+u\0117j)\027");
                    i = sb.length();
                    key = 5;
                    start = -1;
                    seed = 66;
                    phase = 0;
                    continue;
                case 0:
                    str = new String(nc);
                    str = str.intern();
                    ss[x++] = str;
                    if ((start=start+key) < i)
                    {
                        key = sb.charAt(start);
                        continue;
                    }
                    // Phase 0 ends the loop once its buffer is used up.
                    break;
            }
            break;
        }
        strings = ss;
        // helper is static and is created once, after the strings are set.
        helper = new IconResources();
    }
}

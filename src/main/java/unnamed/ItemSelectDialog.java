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
    private ResultTableModel tableModel;
    ActionListener escapeAction = e1 -> {hideDialog();};
    private final ButtonGroup buttonGroup = new ButtonGroup();
    private JLabel titleLabel;
    public ResultTableModel getTableModel() {
		return tableModel;
	}
    public ItemSelectDialog(Window owner, AppContext3 session, AppContext context) {
		super(owner,ModalityType.APPLICATION_MODAL);
        this.setModalExclusionType(java.awt.Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
        this.setTitle(Translator.translate(strings[0]));
        this.session = session;
        try
        {
            context_ = context;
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
    		            tableModel = new ResultTableModel(this.session);
    		            long sw = Log.now() + 0L;
    		            tableModel.load();
    		            table = tableModel.table;
    		            tableScroll.setViewportView(table);
    		            Log.logTime(Translator.translate(strings[7]), sw);
    		            tableModel.addColumn(Columns.keyColumn.getIndex());
                		tableModel.addColumn(Columns.idColumn.getIndex());
                		tableModel.addColumn(Columns.partageColumn.getIndex());
                		tableModel.addColumn(Columns.projectNameColumn.getIndex());
                		tableModel.addColumn(Columns.originUserColumn.getIndex());
                		tableModel.addColumn(Columns.originDateColumn.getIndex());
                		table.getColumnModel().getColumn(
                				Columns.etatColumn.getIndex()).setMinWidth(50);
                		table.getColumnModel().getColumn(
                				 Columns.selectedColumn.getIndex()).setPreferredWidth(20);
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
    		        	List<ResultEntry> selected = new ArrayList<ResultEntry>();
    		        	Logger2[] markers = EntryCache.getMarkers();
    		        	// without markers the first row is read before any bounds check
    		        	for (int i=0; (markers == null && i == 0)
    		            		|| i<tableModel.getModel().getRowCount(); i++)
    		        	{
    		            	ResultRow row = tableModel.getModel().getRow(i);
    		            	if (row.isSelected())
    		            	{
    		            		selected.add(tableModel.getEntry(i));
    		            	}
    		            }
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
	public void openAll(Window parent, List<ResultEntry> selected) {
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
        final String [] ss = new String[21];
        StringBuilder sb = null;
        sb = new StringBuilder("");
        int seed = 10;
        int i = sb.length();
        int key = 34;
        int start = -1;
        int x = 0;
        int phase = -1;
        while (true)
        {
            start = start + 1;
            String str = sb.substring(start, start+key);
            char [] nc = str.toCharArray();
            int j = 0;
            do
            {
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
                    if ((start=start+key) < i)
                    {
                        key = sb.charAt(start);
                        continue;
                    }
                    sb = new StringBuilder("");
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
                    break;
            }
            break;
        }
        strings = ss;
        helper = new IconResources();
    }
}

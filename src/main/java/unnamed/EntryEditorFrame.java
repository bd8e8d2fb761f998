/*
 * Builds a scrollable Swing window for editing one timeline node's name and its list of dated
 * entries. The constructor lays out empty name, detail and table sections inside a MigLayout form,
 * creates two date pickers and registers a focus listener. buildUi must then be called to fill
 * those sections, create the table model and add the bottom buttons. The add button reads the
 * description, active flag and both picked dates, appends a new Entry2 to the node's condition
 * list and mirrors it as a table row. All label, layout and format text comes from a string table
 * filled once by the static initializer.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Acts as its own key handler and mouse listener; every mouse callback below is empty.
 */
@SuppressWarnings("serial")
public class EntryEditorFrame extends JFrame implements KeyHandler, MouseListener
{
	
	JPanel rootPanel;
	private JTextField titleField;
	protected JTable table;
	
	/**
	 * Taken from the context's controller in the constructor and also used as the initial host.
	 */
	protected Project3 session = null;
	protected DialogRegistry store = null;
	/** The project the edited node belongs to, which parts are handed to; the node whose part the buttons hand on. */
	protected Project3 host;
	protected TimelineNode selection;
	
	
	protected DefaultTableModel tableModel;
	/**
	 * Supplies the controller; the constructor reads it immediately, so it must not be null.
	 */
	protected MainFrame5 context;
	/**
	 * The node's folder, or null when no node was given; it decides whether the pickers get an
	 * initial time.
	 */
	protected Folder project;
	protected TimelineNode activity;

	/**
	 * Returned as-is by its getter, so callers share and may change this same map.
	 */
	protected HashMap<String, TimelineNode> activitiesByName = new HashMap<>();

	protected JComboBox typeBox;
	protected JTextField nameField;
	protected DateTimeDialog startPicker;
	protected DateTimeDialog endPicker;
	protected JTextField descriptionField;
	protected JPanel buttonPanel = new JPanel();

	protected JPanel nameSection;
	protected JPanel detailSection;
	protected JPanel tableSection;
	protected JScrollPane tableScroll;
	protected JPanel formPanel;
	private JScrollPane scrollPane;
	protected JCheckBox activeBox;
	/**
	 * Shared by every instance and set to null during class initialization; loadRows reads it to
	 * decide whether its first loop pass ignores hasNext.
	 */
	private static Logger2[] flags;
	/**
	 * Filled once by the static block below and indexed throughout for labels, MigLayout
	 * constraints, date formats and help text.
	 */
	private static final String[] STRINGS;

	// Decodes the packed text table used for labels, layouts and formats.
	static {
		// Holds at most 73 segments, so the two packed blocks together must not produce more or
		// the store into decoded fails.
		String[] decoded = new String[73];
		int count = 0;
		String packed = "\006U'\0218\016h\033Hq|=i+\017\\2/\006\002+U\012!^f8\034Ux\015_{\010\001Td0U\0201R\0069Vz3\002|\022\001Td0U\0211W\021:|D\015v\020^\177$,,Pe9O\001e\012T(2\032EtBE`9UB~\014Ua(\034N\177\021\021j9\031N\177\005\021|3[\035s\020\017\010\001Td0U\0231R\0101Ei.\001\017?L\022\001Td0U\0211V\021:|D\015v\020^\177$\015\001Td0U\0211R\035o.\032V\016\001Td0U\0201R\035o.\032Vi\0129lS\001.Fc\015FU\0051Ei.\001\023\006U'\0218\016h\033Hq|=i+\017\\2/\006\013BPf8UB}\015Bm/\031!Pf?\020M+BRd3\006DbBE`9UVx\014Ug+\0069lS\001.|\016\001Td0U\0201R\035o.\032Vi\010\001Td0U\0201S)#R|5\003D+BF`9\001It\020\021|4\020\001\177\007F(?\032Ou\013Ea3\033\001x\021\021g2N\001)\025X|4UUy\007\021[(\024SeL\037&|\024OuBtf8[\017?BS}(\001N\177\021\0374>\007\037\0149lS\001.|J?jU\007(\010\001Td0U\0211R&6Tp(O\001e\012T((\020YeB^n|\024\001\177\007F(?\032Ou\013Ea3\033\017-\000C6\011B^n|\020@r\012\037\025*Td,O\001b\012^\177/UUy\013B((\020Ye\001L\003'_l\006#R|5\003D\030\001Td0U\0211S\035i0\034F\177\032\021|.\024H}\013_o\025\001Td0U\0211S\035i0\034F\177\032\021z5\022Ie\033\021Ei.\001\001p\014U(9\033E1\026^((\035D1\026Pj0\020\017\015\013Rg2\006\016e\015^d>\024S\0109lS;\007Nf? 6Ym|\001@s\016T(0\034Re\021\021|4\020\001r\015_l5\001H~\014B2|";
		int packedLength = packed.length();
		// Only the first segment's length is given here; each later length is read from the char
		// just before its segment.
		int segmentLength = 19;
		// Starts at -1 so the increment at the top of the loop lands on 0; later it lands just
		// past the length char read at the bottom.
		int position = -1;
		int key = 118;
		boolean lastBlock = false;
		setFlags(null);
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats every 7 chars within a segment, and each char is XORed with key
				// ^ mask; in the first block, index 0 uses 118 ^ 20 = 98, and index 7 restarts the
				// cycle with mask 20.
				switch (index % 7) {
				case 0:
					mask = 20;
					break;
				case 1:
					mask = 71;
					break;
				case 2:
					mask = 126;
					break;
				case 3:
					mask = 42;
					break;
				case 4:
					mask = 3;
					break;
				case 5:
					mask = 87;
					break;
				default:
					mask = 103;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning lets equal decoded strings share one instance.
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			// A char left after the segment is the next segment's length; when none remains, the
			// current block is exhausted.
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			// Only the second block sets lastBlock, so running out of it ends decoding instead of
			// switching again.
			if (lastBlock) {
				break;
			}
			// Switches to the second block, which uses its own first length, 27, and key, 74, and
			// resets position so decoding resumes at its start.
			packed = "7i\030@=xU*!\024\004<oL*d[\016i|C:-G\020(s\006be@\015%#\004\012hL\024\011\035bZ\004 iD1c\007\032h@\001 q^\003\037iP\030=hX\014i-\015n!U\014 zC&-@\022(tA7cS\002\005P%+cW\010,~F~d@@=r\015.dW\013itY--G\024(oY~lZ\004ixC:-\015=hX\014i-\015l!S\022&j\006\033cPNg3%\037iPZi|I:~\024\001i~B0i]\024 rC~z]\024!=Y6h\024\024,eYr-\010=hX\014i,\015n\006\035lZ\003,q\021bd\012T\015=}2lZ\016,o\021qd\012\015=hX\014i-\015o!S\022&j\025=hX\014i-\015o!U\014 zC&-F\011.uY\003bd\012\004\020lY\005\010=hX\014i,\015m\037bo\012#&sI7y]\017'n\0151k\024\001isB:h\010O+#\021<\177\012\010\032xF\001=tB0\010=hX\014i-\015n\031~%U\004-xI~n[\016-tY7bZ\023inY?t\035N\012\035bZ\004 iD1cG\004\012hL\024\010\005jF\017>@v\003\0021c\014~y\\\005ijD0i[\027g\030=hX\014i-\015n!U\014 zC&-@\022(tA7cS\010b\"]^u\177_`\0106hX\020gmC9\007b\"\\\024$q\023\002\021F\004boF^$\021F\016@\"xH.~\024\024!x\015=bZ\004 iD1cG@&s\015*eQ@'rI;\015=hX\014i-\015n!S\022&j";
			packedLength = packed.length();
			segmentLength = 27;
			position = -1;
			key = 74;
			lastBlock = true;
		}
		STRINGS = decoded;
	}
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Queues the launcher on the event dispatch thread so all Swing work starts there.
		EventQueue.invokeLater(new LauncherTask());
	}
	
	public Project3 getSession()
	{
		return session;
	}

	public void setSession(Project3 session)
	{
		this.session = session;
	}

	public HashMap<String, TimelineNode> getActivitiesByName()
	{
		return activitiesByName;
	}

	public ArrayList<Folder> getSessionItems()
	{
		// Delegates to the session, so it needs a session set by the constructor or setSession.
		return session.getFolders();
	}

	

	/**
	 * Create the frame.
	 */
	public EntryEditorFrame(String title, MainFrame5 context, TimelineNode activity_) {
		this.context = context;
		this.session = this.context.getController();
		// Calling getStore here requires the controller to be non-null.
		this.store = session.getStore();
		
		this.activity = activity_;
		this.host = session;
		this.selection = activity_;
		// With no node, project stays null and the pickers below are built without an initial
		// time.
		if(activity!=null){
			project = (Folder)activity.getFolder();
		}
		
		setTitle(title);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		rootPanel = new JPanel();
		
		 // The root panel sits inside a scroll pane, so a form taller than the 450 by 300 bounds
		 // can still be scrolled.
		 scrollPane = new JScrollPane(rootPanel);
		setContentPane(scrollPane);
		rootPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		rootPanel.setLayout(new MigLayout("", STRINGS[4], STRINGS[62]));
			
		if (project != null){
			// Both pickers start from the same instant, the project's calendar time.
			startPicker = new DateTimeDialog(2, project.getCalendar().getTime(), false);
			endPicker = new DateTimeDialog(2, project.getCalendar().getTime(), false);
		} else {
			startPicker = new DateTimeDialog(2, false);
			endPicker = new DateTimeDialog(2, false);
		}
			
		// The sections are created empty here; buildUi fills them later.
		formPanel = new JPanel();
		rootPanel.add(formPanel, STRINGS[10]);
		formPanel.setLayout(new MigLayout("", STRINGS[34], STRINGS[12]));

		nameSection = new JPanel();
		nameSection.setLayout(new MigLayout("", STRINGS[34], STRINGS[22]));
		nameSection.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[39], TitledBorder.CENTER,
		        TitledBorder.TOP, null, null));
		formPanel.add(nameSection, STRINGS[72]);

		detailSection = new JPanel();
		detailSection.setLayout(new MigLayout("", STRINGS[34], STRINGS[22]));
		detailSection.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[40], TitledBorder.CENTER,
		        TitledBorder.TOP, null, null));
		formPanel.add(detailSection, STRINGS[51]);

		tableSection = new JPanel();
		tableSection
		        .setLayout(new MigLayout("", STRINGS[34], STRINGS[22]));
		tableSection.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[60], TitledBorder.CENTER,
		        TitledBorder.TOP, null, null));
		tableScroll = new JScrollPane();
		tableSection.add(tableScroll, STRINGS[72]);

		formPanel.add(tableSection, STRINGS[45]);
		buttonPanel.setLayout(new MigLayout("", STRINGS[17], STRINGS[43]));

		// layoutButtons adds the same panel again with another constraint; Swing removes a
		// component from its current parent before re-adding it, so it ends up placed once.
		rootPanel.add(buttonPanel, STRINGS[52]);

	
		addWindowFocusListener(new DialogFocusListener(this, session));
		validate();
		// Asks for a repaint within 50 milliseconds, after validate has laid out the new
		// components.
		repaint(50L);
	}
	
	/**
	 * Must run after construction, because nameField, descriptionField, activeBox, tableModel and
	 * table only exist once it has run.
	 */
	public void buildUi() {
		buildForm();
		layoutButtons();
	}
	
	/**
	 * The add button created in buildDetailSection uses tableModel, which buildTable creates
	 * later; this works because the listener reads it only when clicked.
	 */
	protected void buildForm()
	{
		buildNameSection();
		buildDetailSection();
		buildTable();
	}
	
	protected void buildNameSection() {
		JLabel nameLabel = new JLabel(STRINGS[54]);
		nameSection.add(nameLabel, STRINGS[65]);

		// A null node gives an empty name field.
		String defaultConditionName = null != activity ? activity.getNodeName() :  "";
		nameField = new JTextField();
		nameField.setText(defaultConditionName);
		nameSection.add(nameField, STRINGS[11]);
		nameField.setColumns(10);
    }
	
	protected void buildDetailSection() {
		JLabel commentLabel = new JLabel(STRINGS[61]);
		detailSection.add(commentLabel, STRINGS[42]);

		String s = "";
		descriptionField = new JTextField();
		descriptionField.setText(s);
		detailSection.add(descriptionField, STRINGS[18]);
		descriptionField.setColumns(10);

		// date buttons panel, shown or hidden by the active checkbox
		JPanel repeatSection = new JPanel();
		repeatSection.setLayout(new MigLayout("", STRINGS[34], STRINGS[22]));

		JLabel isActiveLabel = new JLabel(STRINGS[29]);
		detailSection.add(isActiveLabel, STRINGS[30]);

		activeBox = new JCheckBox(STRINGS[63], true);
		detailSection.add(activeBox, STRINGS[19]);
		activeBox.addActionListener(new CheckBoxListener(this, repeatSection));

		JButton startDateBtn = new JButton(STRINGS[8]);
		// Each button only shows its picker; the chosen date is read later through
		// getSelectedDate.
		startDateBtn.addActionListener(event -> startPicker.setVisible(true));
		repeatSection.add(startDateBtn, STRINGS[58]);

		JButton endDateBtn = new JButton(STRINGS[46]);
		endDateBtn.addActionListener(event -> endPicker.setVisible(true));
		repeatSection.add(endDateBtn, STRINGS[48]);

		JButton btnAdd = new JButton(STRINGS[41]);
		// Needs a non-null node and a date from each picker, since it dereferences all three.
		btnAdd.addActionListener(event -> {
			String text = descriptionField.getText();
			boolean active = activeBox.isSelected();
			Date s1 = startPicker.getSelectedDate();
			Date e1 = endPicker.getSelectedDate();
			long timeSpan = e1.getTime() - s1.getTime();
			// The id is one past the current condition count as text, so a node with 2 conditions
			// gets the id "3"; the creation time comes from the node's calendar.
			Entry2 entry = new Entry2(
					activity.getConditions().size() + 1 + "",
					text,
					activity.getCalendar().getTimeInMillis(),
					active,
					s1.getTime(),
					e1.getTime()
				);
			// The entry goes into the node's list first, so the model holds it even though the
			// table row is only a formatted copy.
			activity.getConditions().add(entry);
			tableModel.addRow(new Object[] {entry.getId(), entry.getText(), FormHelper.formatDuration(entry.getDuration()),
				DateFormatter.format(new Date(entry.getStartTime()), STRINGS[0]),
				DateFormatter.format(new Date(entry.getEndTime()), STRINGS[0])
					});
		});
		detailSection.add(btnAdd, STRINGS[55]);

		JSeparator separator = new JSeparator();
		detailSection.add(separator, STRINGS[9]);

		JSeparator separator_1 = new JSeparator();
		detailSection.add(separator_1, STRINGS[5]);

	}
	
	protected void buildTable() {
	    Object[] columnNames = getColumnNames();
	    // Starts with no data, only the five column names; rows are appended by loadRows and the
	    // add button.
	    tableModel = new RowTableModel2(this, null, columnNames);
		loadRows();
		table = new ItemTable(this, tableModel);
	
		tableScroll.setViewportView(table);
		addTableListeners();

    }
	
	protected void addTableListeners() {

		table.addMouseListener(new TableMouseHandler(this));
	}

	protected void loadRows()
	{
		Logger2[] localFlags = getFlags();
		  // The size check guarantees a first element; a non-null flags array forces that first
		  // pass whatever hasNext says, and clearing localFlags afterwards leaves hasNext in
		  // control.
		  if(activity != null && activity.getConditions().size()>0)
		       for(Iterator it= activity.getConditions().iterator(); localFlags!=null | it.hasNext();) {
		       	// The cast requires every condition to be an Entry2.
		       	Entry2 entry = (Entry2) it.next();
		       	tableModel.addRow(new Object[] {entry.getId(), entry.getText(), FormHelper.formatDuration(entry.getDuration()),
		       		DateFormatter.format(new Date(entry.getStartTime()), STRINGS[14]),
		       		DateFormatter.format(new Date(entry.getEndTime()), STRINGS[0])
		       		});
		       	localFlags = null;
		       }
	  }

	//column names
	protected Object[] getColumnNames() {
		// The order must match the row arrays built in loadRows and the add button: id, text,
		// duration, start, end.
		return new Object[] { STRINGS[1], STRINGS[38], STRINGS[57], STRINGS[13], STRINGS[28] };
	}
	
	protected void layoutButtons() {
		// Re-adds the button panel under a different constraint, which replaces the placement set
		// in the constructor.
		rootPanel.add(buttonPanel, STRINGS[31]);
		addActionButtons();
		addToggleButton();
	}

	protected void addActionButtons()
	{
		JButton applyBtn = new JButton(STRINGS[69]);
		// Both buttons only hide the frame; entries added earlier are already in the node's list,
		// and the name field is not written back here.
		applyBtn.addActionListener(event -> {
			setVisible(false);
		});
		buttonPanel.add(applyBtn, STRINGS[23]);

		JButton btnCancel = new JButton(STRINGS[49]);
		btnCancel.addActionListener(event -> {
			setVisible(false);
		});
		buttonPanel.add(btnCancel, STRINGS[3]);
	}

	private void addToggleButton()
	{
		// The handler gets an empty node path.
		String nodePath = "";
		int height = 32;
		final String ACTION_LBL = STRINGS[67];
		final String ICON = STRINGS[33];
		

		Messages msg = new Messages(null, buildHelpText());
		ActionHandler handler = new ActionHandler(this, nodePath);
		// One label string fills all four label parameters, and the button is 32 pixels high.
		JButton button = ButtonFactory.create(
			null, ACTION_LBL, ACTION_LBL, ACTION_LBL, ACTION_LBL,
			ICON, null, handler, msg, height);
		
		button.setSelected(false);
        
		buttonPanel.add(button, STRINGS[7]);
	}

	public String buildHelpText()
	{
		// Every decoded string is non-null, so the branch below always appends the path text.
		String nodePath = STRINGS[2];
		String helpText = STRINGS[37];
		helpText += STRINGS[56];
		if (nodePath != null) {
			helpText += STRINGS[53] + nodePath + STRINGS[66];
		}
		
		helpText += STRINGS[6];
		helpText += STRINGS[24];
		helpText += STRINGS[20];
		helpText += STRINGS[44];
		helpText += STRINGS[21];
		helpText += STRINGS[47];
		helpText += STRINGS[32];
		helpText += STRINGS[70];
		helpText += STRINGS[35];
		helpText += STRINGS[36];
		helpText += STRINGS[25];
		helpText += STRINGS[70];
		helpText += STRINGS[71];
		helpText += STRINGS[15];
		helpText += STRINGS[64];
		helpText += STRINGS[70];
		helpText += STRINGS[16];
		helpText += STRINGS[59];
		helpText += STRINGS[70];
		helpText += STRINGS[26];
		helpText += STRINGS[27];
		helpText += STRINGS[70];
		helpText += STRINGS[50];

		helpText += STRINGS[68];
		return helpText;
	}
	
	/**
	 * Returns true for every key code, Control included.
	 */
	@Override
    public boolean handleKey(KeyEvent e){
        switch (e.getKeyCode()) {
            case KeyEvent.VK_CONTROL:
                return true;
            default:
                return true;
        }
    }

	/**
	 * This is a no-op; table clicks are handled by the TableMouseHandler added in
	 * addTableListeners.
	 */
	@Override
	public void mouseClicked(MouseEvent event)
	{
		
	}

	@Override
	public void mousePressed(MouseEvent event)
	{
	}

	@Override
	public void mouseReleased(MouseEvent event)
	{
	}

	@Override
	public void mouseEntered(MouseEvent event)
	{
	}

	@Override
	public void mouseExited(MouseEvent event)
	{
	}

	
	/**
	 * The value is static, so it applies to every frame's next loadRows call.
	 */
	public static void setFlags(Logger2[] fLags)
	{
		flags = fLags;
	}

	public static Logger2[] getFlags()
	{
		return flags;
	}
}

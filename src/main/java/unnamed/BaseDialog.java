package unnamed;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class BaseDialog extends JFrame implements KeyHandler, MouseListener,
		FrameListener {

	/** Frame's content panel */
	protected JPanel contentPanel;

	/** main frame */
	protected MainFrame5 mainFrame;

	/** session */
	protected Project3 session = null;

	/** registry */
	protected DialogRegistry registry = null;

	protected JPanel topPanel = new JPanel();

	protected JPanel middlePanel = new JPanel();

	protected JPanel bottomPanel = new JPanel();

	protected static final byte FLAG_TOP = (1 << 0);

	protected static final byte FLAG_MIDDLE = (1 << 1);

	protected static final byte FLAG_BOTTOM = (1 << 2);

	/** Flags set to indicate which frame parts should be built. */
	protected byte flags = 0x0;

	/** OK button */
	protected JButton okButton;

	/** Cancel button */
	protected JButton cancelButton;

	/**
	 * Registered frame listeners
	 */
	private final EventListenerList listenerList = new EventListenerList();

	private JScrollPane scrollPane;
	/** The project, under the name the editors of its scenes use: {@link #session}. */
	protected Project3 context = null;
	/** The panel of an editor's tab ({@link #buildTab()}), and the panel it goes in. */
	protected JPanel optionsPanel;
	protected JPanel mainPanel = new JPanel();

	public static void main(String[] args) {
		EventQueue.invokeLater(new LauncherTask());
	}

	/**
	 * Returns reference to Main frame
	 */
	public MainFrame5 getMainFrame() {
		return mainFrame;
	}

	/**
	 * Return project session
	 */
	public Project3 getSession() {
		return session;
	}

	/**
	 * Return frame registry
	 */
	public DialogRegistry getRegistry() {
		return registry;
	}

	/** The project the dialog works on. */
	public Project3 getProject() {
		return session;
	}

	/** The frame the dialog's scene is shown in: the main frame. */
	public MainFrame5 getScene() {
		return mainFrame;
	}

	/** What is picked in the dialog; nothing here. */
	public int[] getSelection() {
		return new int[0];
	}

	/** Builds an editor: its tab ({@link #buildTab()}) in the main panel, OK and Cancel below it. */
	protected void initComponents() {
		mainPanel.setLayout(new MigLayout("", "[grow,fill]", "[grow,fill][]"));
		setContentPane(new JScrollPane(mainPanel));
		buildTab();
	}

	/** Adds the editor's tab to the main panel; an editor's own. */
	protected void buildTab() {
	}

	/** Puts the OK (saves) and Cancel buttons under the tab and sizes the dialog. */
	protected void finishLayout() {
		JPanel buttons = new JPanel(new MigLayout("insets 0", "[grow][][]"));
		okButton = new JButton(strings[15]);
		okButton.addActionListener(event -> save());
		cancelButton = new JButton(strings[16]);
		cancelButton.addActionListener(event -> cancel());
		buttons.add(okButton, "cell 1 0");
		buttons.add(cancelButton, "cell 2 0");
		mainPanel.add(buttons, "cell 0 1");
		pack();
	}

	/** Keeps the editor's values and closes it. */
	protected void save() {
		setVisible(false);
	}

	/** Closes the editor without keeping its values. */
	protected void cancel() {
		setVisible(false);
	}

	/** The help text of the dialog. */
	public String describe() {
		return getHelpText();
	}

	protected boolean hasFlag(byte flagType) {
		return ((flags & flagType) != 0);
	}


	/**
	 * Add an event listener to the frame
	 */
	public void addFrameListener(FrameListener listener){
		listenerList.add(FrameListener.class, listener);
	}

	/**
	 * Remove an event listener from the frame
	 */
	public void removeFrameListener(FrameListener listener){
		listenerList.remove(FrameListener.class, listener);
	}

	/**
	 * Get an array of all registered listeners
	 */
	public FrameListener[] getFrameListeners(){
		return listenerList.getListeners(FrameListener.class);
	}

	/**
	 * Create basic dialog.
	 */
	public BaseDialog(String title, MainFrame5 mainFrame, byte flags) {
		super();
		this.mainFrame = mainFrame;
		this.session = this.mainFrame.getController();
		this.registry = session.getRegistry();
		this.context = session;
		setTitle(title);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		this.flags = flags;
		registerWindowFocus();
	}



	/**
	 * Build dialog components.
	 */
	public void buildUi(){

		contentPanel = new JPanel();
		scrollPane = new JScrollPane(contentPanel);
		setContentPane(scrollPane);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new MigLayout("", strings[9], strings[10]));
		if(hasFlag(FLAG_TOP)){
			buildTopSection();
		}
		if(hasFlag(FLAG_MIDDLE)){
			buildMiddleSection();
		}
		if(hasFlag(FLAG_BOTTOM)){
			buildBottomSection();
		}
		this.validate();
		this.repaint(50);
	}

	protected void buildTopSection(){
		// Set layout constraints.
		topPanel.setLayout(new MigLayout("", strings[18], strings[14]));
		// Add panel to content panel.
		contentPanel.add(topPanel, strings[6]);
		buildTopContent();
	}

	/**
	 * Build any content for top section
	 */
	protected void buildTopContent(){
		// Override method in derived classes.
	}



	/**
	 * Build middle section of dialog
	 */
	protected void buildMiddleSection(){
		// Set layout constraints.
		middlePanel.setLayout(new MigLayout("", strings[9], strings[2]));
		// Add panel to content panel.
		contentPanel.add(middlePanel, strings[3]);
		buildMiddleContent();
	}


	/**
	 * Build any content of middle section
	 */
	protected void buildMiddleContent(){
		// Override method in derived classes
	}


	/**
	 * Build bottom section of dialog
	 */
	protected void buildBottomSection(){
		bottomPanel.setLayout(new MigLayout("", strings[8], strings[22]));
		contentPanel.add(bottomPanel, strings[4]);
		buildButtons();
		addHelpButton();
	}

	/**
	 * Add buttons to dialog
	 */
	protected void buildButtons(){
		// Add OK button
		addOkButton();
		// Add Cancel button
		addCancelButton();
	}

	/**
	 * Add ok button and its functionality
	 */
	private void addOkButton(){
		// Initialize button reference
		okButton = new JButton(strings[15]);
		// Define its action.
		okButton.addActionListener(
				// Handle button click with handler method.
				event -> {
					onOk();
					this.setVisible(false);
		});
		bottomPanel.add(okButton, strings[7]);
	}

	/**
	 * Behavior and functionality to be added by descendant classes
	 */
	protected void onOk(){
		// Override in descendents
	}

	/**
	 * Add cancel button and its functionality
	 */
	protected void addCancelButton(){
		// Initialize button reference
		cancelButton = new JButton(strings[16]);
		// Define its action.
		cancelButton.addActionListener(
				// Handler method
				event -> {onCancel();
					this.setVisible(false);
		});
		bottomPanel.add(cancelButton, strings[11]);

	}

	protected void onCancel(){
		// Override in descendents
	}

	/**
	 * Add help button to dialog
	 */
	private void addHelpButton(){
		Messages helpMessages = new Messages(null, getHelpText());
		JButton helpButton = ButtonFactory.createButton(null, strings[1], strings[1], strings[1], strings[1], strings[21], null, new ButtonClickHandler(this, ""), helpMessages, 32);
		helpButton.setSelected(false);
		bottomPanel.add(helpButton, strings[19]);
	}

	/**
	 * Builds the text shown by the help button.
	 */
	public String getHelpText(){
		String extra = strings[5];
		String d = strings[0];
		d += strings[12];
		if(extra != null){
			d += strings[20];
			d += extra;
			d += strings[17];
		}
		d += strings[13];
		return d;
	}

	/**
	 * Attach window focus listener.
	 */
	private void registerWindowFocus(){
		this.addWindowFocusListener(new WindowFocusHandler(this));
	}


	@Override
	public boolean handleKey(KeyEvent e) {
		int c = e.getKeyCode();
		switch(c){
		case KeyEvent.VK_CONTROL:
			return true;
		default:
			return true;
		}
	}


	@Override
	public void mouseClicked(MouseEvent arg0) {

	}


	@Override
	public void mouseEntered(MouseEvent arg0) {

	}


	@Override
	public void mouseExited(MouseEvent arg0) {

	}


	@Override
	public void mousePressed(MouseEvent arg0) {

	}


	@Override
	public void mouseReleased(MouseEvent arg0) {

	}


	@Override
	public void onAlphaEvent(FrameEvent event) {

	}


	@Override
	public void onBetaEvent(FrameEvent event) {

	}


	@Override
	public void onGammaEvent(FrameEvent event) {

	}


	@Override
	public void onDeltaEvent(FrameEvent event) {

	}


	@Override
	public void onEpsilonEvent(FrameEvent event) {

	}


	@Override
	public void onZetaEvent(FrameEvent event) {

	}


	@Override
	public void onEtaEvent(FrameEvent event) {

	}


	@Override
	public void onThetaEvent(FrameEvent event) {

	}


	@Override
	public void onIotaEvent(FrameEvent event) {

	}


	@Override
	public void onKappaEvent(FrameEvent event) {

	}


	@Override
	public void onLambdaEvent(FrameEvent event) {

	}


	@Override
	public void onMuEvent(FrameEvent event) {

	}


	@Override
	public void onNuEvent(FrameEvent event) {
		FrameListener[] l = BaseDialog.this.getFrameListeners();
		int k = l.length;
		for(int i = 0; i < k; i++){
			l[i].onNuEvent(event);
		}
	}


	@Override
	public void onXiEvent(FrameEvent event) {

	}


	@Override
	public void onOmicronEvent(FrameEvent event) {
		FrameListener[] l = BaseDialog.this.getFrameListeners();
		int offset = l.length;
		for(int i = 0; i < offset; i++){
			l[i].onOmicronEvent(event);
		}
	}


	@Override
	public void onPiEvent(FrameEvent event) {
		if(BaseDialog.this.getFrameListeners() != null){
			if(BaseDialog.this.getFrameListeners().length > 0){
				FrameListener[] l = BaseDialog.this.getFrameListeners();
				int k = l.length;
				for(int i = 0; i < k; i++){
					l[i].onPiEvent(event);
				}
			}
		}
	}


	@Override
	public void onRhoEvent(FrameEvent event) {

	}


	@Override
	public void onSigmaEvent(FrameEvent event) {
		if(BaseDialog.this.getFrameListeners() != null){
			if(BaseDialog.this.getFrameListeners().length > 0){
				FrameListener[] l = BaseDialog.this.getFrameListeners();
				int k = l.length;
				for(int i = 0; i < k; i++){
					l[i].onSigmaEvent(event);
				}
			}
		}
	}


	@Override
	public void onTauEvent(FrameEvent event) {

	}


	@Override
	public void onUpsilonEvent(FrameEvent event) {

	}


	@Override
	public void onPhiEvent(FrameEvent event) {

	}


	@Override
	public void onChiEvent(FrameEvent event) {

	}


	@Override
	public void onPsiEvent(FrameEvent event) {

	}

	private static final String[] strings;
	// Decodes the string table from two encoded blocks of length-prefixed parts.
	static {
		String[] impl = new String[23];
		int i = 0;
		String string = "~J\027=d\014\004*G\017 \006\031E\021?\177o\015!G\017<(\002Bs\016\004\"gE\016!G\017<(\002Bp\016\004\"gE\032\036\001C\0153m^B!N\014#mAB5K\0278gG\026bA\0131fU\0071\014\016!G\017<(\002Br\016\004\"gE\032\010!G\017<(\000Br\014\031\17787z]\025\037y>\013U\006\031E\021?\177o\012\031\17787z]\025\037y>\010!G\017<(\001Br";
		int size = string.length();
		int int_limit = 6;
		int offset = -1;
		int key = 26;
		boolean base = true;
		while (true) {
			offset++;
			char[] c = string.substring(offset, offset + int_limit).toCharArray();
			int ci = 0;
			// Parts of at most one character are decoded before the length check.
			boolean next = c.length > 1;
			while ((next == false) || (c.length > ci)) {
				next = true;
				int mask;
				switch (ci % 7) {
				case 0:
					mask = 88;
					break;
				case 1:
					mask = 56;
					break;
				case 2:
					mask = 121;
					break;
				case 3:
					mask = 74;
					break;
				case 4:
					mask = 18;
					break;
				case 5:
					mask = 40;
					break;
				default:
					mask = 120;
					break;
				}
				c[ci] = (char)(c[ci] ^ (key ^ mask));
				ci++;
			}
			impl[i++] = new String(c).intern();
			offset += int_limit;
			if (offset < size) {
				int_limit = string.charAt(offset);
				continue;
			}
			if (!base) {
				break;
			}
			string = "\012H\036;c\0125\021\032\017'0K\012*V\002hdB\037zL\032$eO\011\007f\025\023<}FD\002\001g\002\025q\006\031[\025+uF\004f\025\022v\006\001]\011'gw\0109_\027$0\032Zj\007fX\011v,CD\0063Y\024&c\005\002\001g";
			size = string.length();
			int_limit = 0x1c;
			offset = -1;
			key = 2;
			base = false;
		}
		strings = impl;
	}
}

/*
 * A Swing dialog that edits a position, an absolute or relative offset, target coordinates, scale
 * factors and import/export formats, then applies the result to an Item3 document. The constructor
 * takes two snapshots of the document (currentState and savedState), builds five bordered panels
 * and a button row, and calls refreshFields so that the visible fields match the selected radio
 * buttons. Radio and unit-combo listeners call refreshFields and updateConversion. The buttons and
 * the Escape key go through commit, persist or confirm, which pass a state and either an identity
 * Matrix4 or the matrix from buildResult to document.apply. DialogMode sets the modality and which
 * controls are editable.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import geom.Matrix4;
import geom.Vector3;
import geom.Vector3Like;
import geom.Vector32;

import net.miginfocom.swing.MigLayout;

public class PositionDialog extends JDialog implements KeyHandler {
	private static final long serialVersionUID = -2448291289378697311L;
	/**
	 * Assigned at the end of the static initializer from entry 36 of the decoded table, the same
	 * key that buildUnitsPanel and refreshFields pass to Messages.getMessage.
	 */
	private static final String defaultText;
	
	private VectorInputPanel positionEditor;
	private JRadioButton relativeRadio;
	private JTextField relX;
	private JTextField relY;
	private JTextField relZ;
	private JLabel relXLabel;
	private JLabel relYLabel;
	private JLabel relZLabel;
	private JTextField coordX;
	private JTextField coordY;
	private JTextField coordZ;
	private JRadioButton fixedRadio;
	private JRadioButton multiRadio;
	private JRadioButton conversionRadio;
	private JTextField conversionField;
	private JTextField secondValue;
	private JTextField thirdValue;
	private JLabel valueLabel;
	private JLabel secondLabel;
	private JLabel thirdLabel;
	private JComboBox<ListItem> exportUnitBox;
	private JComboBox<ListItem> importUnitBox;
	private JComboBox<LengthUnit> fromUnitBox;
	private JComboBox<LengthUnit> toUnitBox;
	/**
	 * Starts at 2; the close button, persist and markClean set it to 0, and callers read it
	 * through getState.
	 */
	private int state= 2;
	private JLabel fromUnitLabel;
	private JLabel toUnitLabel;
	
	/**
	 * May stay null when the constructor receives null; commit, persist and the close handler
	 * check it before calling apply.
	 */
	private Item3 document;
	/**
	 * The document state that the next persist or close-button apply passes to document.apply;
	 * persist refreshes it with a new snapshot after each apply.
	 */
	private PropertyBag currentState;
	/**
	 * The baseline that commit re-applies with an identity matrix; markClean moves it forward to
	 * currentState.
	 */
	private PropertyBag savedState;
	private Frame2 positionSource;
	private DialogMode dialogMode;
	/**
	 * Bound to the Escape key on the root pane in the constructor, so pressing Escape runs
	 * onEscape and therefore confirm.
	 */
	ActionListener escapeAction= this::onEscape;
	
	private JButton applyButton;
	private JButton closeButton;
	
	private static final String[] strings;
	static {
		// Decodes the string table: two encoded sections, each a run of length-prefixed chunks
		String[] decoded= new String[92];
		int decodedIndex= 0;
		String encoded= "|\004Iv'\034Yw\006\005x=\017\000w\003\016{\010DvhJT-AOh'\014\014\016{\010DvhIT)AOh'\014\014\0038@\010\030{\010DvhKT-AIv!\034\032`M\\h)\022\030q\003O\010{\010DvhKT(\016{\010DvhIT+AOh'\014\014\015{\010DvhKT)AOh'\014\012K\016Iv-\000DeM\022\016{\010DvhJT*AOh'\014\014\015{\010DvhKT,AOh'\014\014{\010DvhKT(M\033:y\006{\014Fy-\027\030{\010DvhKT)AIv!\034\032`M\\h)\022\030q\003O\010H\002[s<\022\033v\010C0s}:\024\003E\010{\010DvhJT(\013^\037Gwh\016\032q\031\010 \012C0sG\023\034\006w\032u\010Y\017[u$\016\000}\017]\025Xu:\017T~\002Zw)\017T\"\010J\010D{<\022\002}\005K\002]n \002C0\030{\010DvhKT*AIv!\034\032`M\\h)\022\030q\003O\006[\014Fy-\027\016~\001Gm0W\027}\001D:x[D\010C0sG\023&/E\002C0\002W&\004C0sG/8\002N:<\023\0218\004\\\177%WTq\003\010n \036T{\002Gh,\022\032y\031Mih\024\0228\031@\177h\013\006w\007My<\006C\012Zu?&\015{\010DvhKT(AOh'\014\030{\010DvhKT.AIv!\034\032`M\\h)\022\030q\003O\030{\010DvhJT)AIv!\034\032`M\\h)\022\030q\003O\013^\014Kn'\011\017(\020\010 \004U\002L\177\003)C\030\010{\010DvhIT(\010{\010DvhOT(\010{\010DvhKT(\015{\010DvhKT(AOh'\014\017J\010N\177:\036\032{\010\010j'\022\032l\005y\035Xv1\006[\010Fn-\011\010C0s}:\024\003E\006[\014Fy-\027\005K\016Iv-\030{\010DvhKT(AIv!\034\032`M\\h)\022\030q\003O\030{\010DvhKT+AIv!\034\032`M\\h)\022\030q\003O\007^\002Zw)\017\007\011L\002\010o&\022\0008W\030{\010DvhKT+AIv!\034\032`M\\h)\022\030q\003O\010q\003[\177<\010T(\010H\010Z:)\003\035k\016{\010DvhJT(AOh'\014\014\016C\012Zu?&/E6uA\025 )\030{\010DvhKT*AIv!\034\032`M\\h)\022\030q\003O\016{\010DvhJT+AOh'\014\014\017M\003Anh\030\033v\033Mh;\022\033v\015{\010DvhKT+AOh'\014\005Y\035Xv1\016{\010DvhJT*AOh'\014\014\030{\010DvhKT)AIv!\034\032`M\\h)\022\030q\003O\010{\010DvhKT)\010C0s}:\024\003E\010C0sG\023&/E\016{\010DvhJT)AOh'\014\014\010{\010DvhHT(\017Q\000Xu:\017T~\002Zw)\017T\"\016{\010DvhJT+AOh'\014\014\016{\010DvhJT)AOh'\014\014\016{\010DvhJT)AOh'\014\014\005N\014Do-\016{\010DvhJT.AOh'\014\014\007M\003A|'\011\031\002W&\004M\003Lu\012C0sG\023&/E6u\010{\010DvhJT(\004Y\025Ai";
		int encodedLength= encoded.length();
		// The first chunk is 16 chars long; after each chunk the next char in the string is read
		// as the length of the following chunk.
		char chunkLength= '\u0010';
		// Each char is XORed with key ^ xor, where xor cycles through seven constants by position
		// within the chunk. For example, with key 90 at j = 0 the mask is 90 ^ 66 = 24.
		int key= 90;
		boolean secondSection= false;
		// Starts at -1 because the loop increments before slicing: the first chunk spans indices 0
		// to 15, i then moves to 16 to read the next length, and the next increment puts the chunk
		// start at 17.
		int i= -1;
		while(true) {
			i++;
			char[] chars= encoded.substring(i, i+ chunkLength).toCharArray();
			// j restarts at 0 for every chunk, so the seven-step mask cycle is aligned to the
			// start of each chunk, not to the whole string.
			int j= 0;
			do {
				int xor;
				switch(j% 7) {
					case 0: {
						xor= 66;
					} break;
					case 1: {
						xor= 55;
					} break;
					case 2: {
						xor= 114;
					} break;
					case 3: {
						xor= 64;
					} break;
					case 4: {
						xor= 18;
					} break;
					case 5: {
						xor= 33;
					} break;
					default: {
						xor= 46;
					}
				}
				chars[j]= (char) (chars[j]^ (key^ xor));
				j++;
			} while(j< chars.length);
			// intern() makes equal decoded entries share one String instance.
			decoded[decodedIndex++]= new String(chars).intern();
			i+= chunkLength;
			// If chars remain, the char at i is the next chunk's length prefix, and the loop
			// continues in the same section.
			if(i< encodedLength) {
				chunkLength= encoded.charAt(i);
				continue;
			}
			// The first section falls through to switch to the second section; the second section
			// stops the loop once it is used up.
			if(secondSection)
				break;
			// The second section uses a first chunk length of 17 and key 30, and i is reset to -1
			// so decoding starts again at index 0 of the new string; its entries continue filling
			// the same array after the first section's.
			encoded= "\014E\015=iRU2]Lx,LS=E\011\030?L\0002,\016\020o\005\0152eX^$\011\030,mV\\5G\013\006\007N\0361{b\0055J\0030\177\007,[\011(eZG\015?L\0002,\017\020n\005\013,cH\0055J\0030\177\030?L\0002,\016\020n\005\0152eX^$\011\030,mV\\5G\013\016?L\0002,\015\020n\005\013,cHH\003m\007\\";
			encodedLength= encoded.length();
			chunkLength= '\u0011';
			key= 30;
			secondSection= true;
			i= -1;
		}
		// Indices into this table serve as message keys, MigLayout constraint strings and icon
		// arguments throughout the class.
		strings= decoded;
		defaultText= strings[36];
	}
	
	public PositionDialog(Window parent, Item3 document, Frame2 positionSource, DialogMode dialogMode) {
		// FREE mode opens a modeless dialog; every other mode blocks the whole application until
		// it closes.
		super(parent,
				dialogMode== DialogMode.FREE ? ModalityType.MODELESS : ModalityType.APPLICATION_MODAL);
		int counter= DialogMode.getCounter();
		this.dialogMode= dialogMode;
		// Only FREE mode, the modeless case, gets the utility window type.
		if(this.dialogMode== DialogMode.FREE)
			setType(Type.UTILITY);
		this.positionSource= positionSource;
		// With a null document both state fields stay null, and the title falls back to an empty
		// prefix.
		if(document!= null) {
			this.document= document;
			currentState= this.document.snapshot();
			savedState= this.document.snapshot();
		}
		
		// Key code 27 is Escape, and condition 2 is WHEN_IN_FOCUSED_WINDOW, so Escape fires
		// wherever focus is inside the dialog.
		KeyStroke ks= KeyStroke.getKeyStroke(27, 0);
		getRootPane().registerKeyboardAction(escapeAction, ks, 2);
		
		// The document title gets separator entry 3 appended; with no document or no title, the
		// prefix is empty.
		String title= this.document== null|| this.document.getTitle()== null ? "" : this.document.getTitle()+ strings[3];
		setTitle(title+ Messages.getMessage(strings[82]));
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.addWindowListener(new CloseListener(this));
		JPanel contentPanel = new JPanel();
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[45]);
		// The panels are added in order, each with its own cell constraint. buildModePanel must
		// run before buildUnitsPanel, because the latter calls refreshFields, which reads
		// relativeRadio.
		contentPanel.setLayout(new MigLayout("", strings[32], strings[79]));
		contentPanel.add(buildPositionPanel(), strings[33]);
		contentPanel.add(buildModePanel(), strings[7]);
		contentPanel.add(buildCoordinatesPanel(), strings[87]);
		contentPanel.add(buildUnitsPanel(), strings[61]);
		contentPanel.add(buildTransferPanel(), strings[10]);
		JPanel buttonPane= buildButtonPanel();
		getContentPane().add(buttonPane, strings[22]);
		// refreshFields touches fields from both the mode and the units panels, so it can only run
		// after every panel exists; pack then sizes the window to that state.
		refreshFields();
		pack();
		if(counter== 0)
			Logger2.log("");
	}
	
	/**
	 * Builds the two format combos: export is disabled in EXPORT mode and import is disabled in
	 * IMPORT mode. Both are preselected from positionSource's selected format.
	 */
	private JPanel buildTransferPanel() {
		JPanel transferPanel= new JPanel();
		int counter= DialogMode.getCounter();
		JLabel transferLabel= new JLabel(strings[51]);
		transferLabel.setOpaque(true);
		transferPanel.setBorder(new LabelBorder(transferLabel, transferPanel, BorderFactory.createEtchedBorder()));
		transferPanel.setLayout(new MigLayout("", strings[46], strings[30]));
	
		JLabel exportLabel= new JLabel(Messages.getMessage(strings[20]));
		transferPanel.add(exportLabel, strings[49]);
		boolean noExport= dialogMode== DialogMode.EXPORT;
		boolean noImport= dialogMode== DialogMode.IMPORT;
		exportUnitBox= FileImportDialog.createEmptyFormatCombo();
		exportUnitBox.setEnabled(!noExport);
		transferPanel.add(exportUnitBox, strings[56]);
		
		JLabel importLabel= new JLabel(Messages.getMessage(strings[70]));
		transferPanel.add(importLabel, strings[13]);
		importUnitBox= FileImportDialog.createEmptyFormatCombo();
		importUnitBox.setEnabled(!noImport);
		transferPanel.add(importUnitBox, strings[73]);
		
		// positionSource is dereferenced here without a check, so the constructor needs a non-null
		// source. With no selected format, both combos end up disabled.
		ListItem selection= positionSource.getSelectedFormat();
		if(selection!= null) {
			setExportUnit(selection);
			setImportUnit(selection);
			if(counter!= 0)
				return transferPanel;
		}
		exportUnitBox.setEnabled(false);
		importUnitBox.setEnabled(false);
		return transferPanel;
	}
	
	/**
	 * Builds the button row: OK, Apply, apply-without-saving and Close, with labels and visibility
	 * chosen by dialogMode.
	 */
	private JPanel buildButtonPanel() {
		JPanel buttonPane= new JPanel();
		buttonPane.setLayout(new MigLayout("", strings[57], strings[28]));
		String okMessage = dialogMode== DialogMode.FREE ? strings[47] : strings[77];
		JButton okButton= new JButton(Messages.getMessage(okMessage));
		if(dialogMode!= DialogMode.FREE)
			okButton.setIcon(IconLoader.loadIcon(strings[88], strings[0], 16));
		okButton.addActionListener(e-> {
			confirm();
		});
		buttonPane.add(okButton, strings[16]);
		applyButton= new JButton(Messages.getMessage(strings[78]));
		applyButton.setIcon(IconLoader.loadIcon(strings[85], strings[44], 16));
		// Apply calls commit, which re-applies savedState with an identity matrix rather than the
		// values in the form.
		applyButton.addActionListener(e->{
			commit();
		} );
		applyButton.setVisible(dialogMode== DialogMode.FREE);
		buttonPane.add(applyButton, strings[39]);
		JButton applyWithoutSaving= new JButton(Messages.getMessage(strings[62]));
		applyWithoutSaving.setIcon(IconLoader.loadIcon(strings[85], strings[86], 24));
		// Calls apply, which is persist(true): it builds the matrix from the form and applies it
		// with save set to true.
		applyWithoutSaving.addActionListener(e-> {
			PositionDialog.this.apply();
		});
		buttonPane.add(applyWithoutSaving, strings[69]);
		applyWithoutSaving.setVisible(dialogMode== DialogMode.FREE);
		String cancelMessage= dialogMode== DialogMode.FREE ? strings[29] : strings[25];
		closeButton= new JButton(Messages.getMessage(cancelMessage));
		closeButton.setIcon(IconLoader.loadIcon(strings[85], strings[12], 16));
		// Sets state to 0. In FREE mode it re-applies currentState with an identity matrix before
		// closing. Because dispose sits outside the try, the dialog closes even when apply throws.
		closeButton.addActionListener(e-> {
			try {
				PositionDialog.this.state= 0;
				if(dialogMode== DialogMode.FREE)
					if(document!= null)
						try{document.apply(Euler.identity(), currentState, true, false, true, false);}catch(Exception e1) {throw wrapException(e1);}
			} catch(Exception t) {
				System.err.println(t.getMessage());
			}
			dispose();
		});
		buttonPane.add(closeButton, strings[40]);
		// Enter triggers the close button as the root pane's default button.
		getRootPane().setDefaultButton(closeButton);
		// Buttons start disabled; in FREE mode this includes the close button, which persist(true)
		// enables again.
		setButtonsEnabled(false);
		return buttonPane;
	}
	
	/**
	 * Builds the position editor, which is editable only in FREE mode and read-only otherwise.
	 * resetPosition runs after positionEditor is assigned, because it writes into that editor.
	 */
	private JPanel buildPositionPanel() {
		JPanel positionPanel= new JPanel();
		String positionText= strings[14];
		JLabel positionLabel= new JLabel(Messages.getMessage(positionText));
		positionLabel.setOpaque(true);
		// The tooltip key is the position key with entry 31 appended.
		positionPanel.setToolTipText(Messages.getMessage(positionText+ strings[31]));
		positionPanel.setLayout(new MigLayout(strings[54], strings[84], strings[23]));
		ActionState actionState= dialogMode== DialogMode.FREE ?
				ActionState.ENABLED : ActionState.READ_ONLY;
		positionEditor= new VectorInputPanel(new Messages(positionText),
				true, PositionMode.POSITION3, actionState, null);
		resetPosition();
		positionPanel.add(positionEditor, strings[42]);
		return positionPanel;
	}
	
	/**
	 * Outside FREE mode, sets the editor to a zero vector and returns there when DialogMode's
	 * counter is nonzero. Otherwise it shows the document position, or the origin if there is no
	 * document, mapped through positionSource.transform with the current workspace.
	 */
	private void resetPosition() {
		int counter= DialogMode.getCounter();
		if(dialogMode!= DialogMode.FREE) {
			positionEditor.setPosition((Vector3Like) new Vector32());
			if(counter!= 0)
				return;
		}
		Vector32 position= document== null ?
				new Vector32() : document.getPosition();
		Vector32 transformed= positionSource.transform(position.x, position.y, position.z,
				AppRegistry.getInstance().getWorkspace());
		positionEditor.setPosition((Vector3Like) transformed);
	}
	
	/**
	 * Builds the absolute/relative radio pair, which share one ButtonGroup with absolute
	 * preselected, and the three offset fields that getOffset reads. Only FREE mode lets the user
	 * pick relative.
	 */
	private JPanel buildModePanel() {
		JPanel orientationPanel= new JPanel();
		JLabel orientationLabel= new JLabel(Messages.getMessage(strings[37]));
		orientationLabel.setOpaque(true);
		orientationPanel.setBorder(
				new LabelBorder(orientationLabel, orientationPanel, BorderFactory.createEtchedBorder()));
		orientationPanel.setLayout(new MigLayout("", strings[18], strings[27]));
		JRadioButton absoluteRadio= new JRadioButton(Messages.getMessage(strings[19]));
		ActionListener actionListener= e-> {
			refreshFields();
		};
		absoluteRadio.addActionListener(actionListener);
		ButtonGroup selectionGroup= new ButtonGroup();
		selectionGroup.add(absoluteRadio);
		absoluteRadio.setSelected(true);
		orientationPanel.add(absoluteRadio, strings[11]);
		relativeRadio= new JRadioButton(Messages.getMessage(strings[21]));
		ActionListener acceptModeListener1= e-> {
			refreshFields();
		};
		relativeRadio.addActionListener(acceptModeListener1);
		relativeRadio.setEnabled(dialogMode== DialogMode.FREE);
		selectionGroup.add(relativeRadio);
		relativeRadio.setSelected(false);
		orientationPanel.add(relativeRadio, strings[65]);
		relXLabel= new JLabel("");
		orientationPanel.add(relXLabel, strings[35]);
		relX= new JTextField("");
		orientationPanel.add(relX, strings[2]);
		relYLabel= new JLabel("");
		orientationPanel.add(relYLabel, strings[89]);
		relY= new JTextField("");
		orientationPanel.add(relY, strings[90]);
		relZLabel= new JLabel("");
		orientationPanel.add(relZLabel, strings[83]);
		relZ= new JTextField("");
		orientationPanel.add(relZ, strings[6]);
		return orientationPanel;
	}
	
	/**
	 * Builds the three target coordinate fields that getCoordinates reads. The local valueLabel
	 * declared here shadows the field of the same name, so the field assigned in buildUnitsPanel
	 * is not affected.
	 */
	private JPanel buildCoordinatesPanel() {
		JPanel coordinatesPanel= new JPanel();
		JLabel coordinatesLabel= new JLabel(Messages.getMessage(strings[43]));
		coordinatesLabel.setOpaque(true);
		coordinatesPanel.setBorder(new LabelBorder(coordinatesLabel, coordinatesPanel,
				BorderFactory.createEtchedBorder()));
		coordinatesPanel.setLayout(new MigLayout("", strings[15], strings[67]));
		JLabel systemLabel= new JLabel(Messages.getMessage(strings[81]));
		systemLabel.setHorizontalAlignment(SwingConstants.CENTER);
		coordinatesPanel.add(systemLabel, strings[41]);
		JLabel valueLabel= new JLabel(strings[74]);
		valueLabel.setHorizontalAlignment(SwingConstants.CENTER);
		coordinatesPanel.add(valueLabel, strings[80]);
		JLabel labelX= new JLabel("");
		coordinatesPanel.add(labelX, strings[64]);
		coordX= new JTextField();
		coordX.setText("");
		coordinatesPanel.add(coordX, strings[68]);
		JLabel labelY= new JLabel("");
		coordinatesPanel.add(labelY, strings[24]);
		coordY= new JTextField();
		coordY.setText("");
		coordinatesPanel.add(coordY, strings[63]);
		JLabel labelZ= new JLabel("");
		coordinatesPanel.add(labelZ, strings[50]);
		coordZ= new JTextField();
		coordZ.setText("");
		coordinatesPanel.add(coordZ, strings[59]);
		// In EXPORT mode the whole coordinates panel, including its title label, is disabled.
		if(dialogMode== DialogMode.EXPORT) {
			coordinatesLabel.setEnabled(false);
			ActionFactory2.setEnabledRecursive(coordinatesPanel, false);
		}
		return coordinatesPanel;
	}
	
	/**
	 * Builds the scale section. The fixed radio uses one factor for all axes, the multi radio uses
	 * three factors, and the conversion radio derives one factor from the unit pair. Every radio
	 * calls refreshFields.
	 */
	private JPanel buildUnitsPanel() {
		JPanel unitsPanel= new JPanel();
		JLabel transformationLabel= new JLabel(Messages.getMessage(strings[48]));
		transformationLabel.setOpaque(true);
		unitsPanel.setBorder(new LabelBorder(transformationLabel, unitsPanel,
				BorderFactory.createEtchedBorder()));
		unitsPanel.setLayout(new MigLayout("", strings[66], strings[27]));
		ButtonGroup transformationGroup= new ButtonGroup();
		fixedRadio= new JRadioButton(Messages.getMessage(strings[76]));
		ActionListener transformationActionListener1= e-> {
			refreshFields();
		};
		fixedRadio.addActionListener(transformationActionListener1);
		fixedRadio.setSelected(true);
		unitsPanel.add(fixedRadio, strings[26]);
		transformationGroup.add(fixedRadio);
		multiRadio= new JRadioButton(Messages.getMessage(strings[55]));
		ActionListener mirrorActionListener1= e-> {
			refreshFields();
		};
		multiRadio.addActionListener(mirrorActionListener1);
		unitsPanel.add(multiRadio, strings[5]);
		transformationGroup.add(multiRadio);
		conversionRadio= new JRadioButton(Messages.getMessage(strings[60]));
		ActionListener scaleActionListener1= e-> {
			refreshFields();
		};
		conversionRadio.addActionListener(scaleActionListener1);
		// Reuses constraint entry 5 from the multi radio, so both radios are placed with the same
		// cell constraint.
		unitsPanel.add(conversionRadio, strings[5]);
		transformationGroup.add(conversionRadio);
		valueLabel= new JLabel(Messages.getMessage(strings[36], ""));
		unitsPanel.add(valueLabel, strings[13]);
		conversionField= new JTextField(strings[38]);
		unitsPanel.add(conversionField, strings[72]);
		secondLabel= new JLabel(Messages.getMessage(strings[36], ""));
		unitsPanel.add(secondLabel, strings[58]);
		secondValue= new JTextField(strings[91]);
		unitsPanel.add(secondValue, strings[9]);
		thirdLabel= new JLabel(Messages.getMessage(strings[36], ""));
		unitsPanel.add(thirdLabel, strings[53]);
		thirdValue= new JTextField(strings[91]);
		unitsPanel.add(thirdValue, strings[71]);
		fromUnitLabel= new JLabel(Messages.getMessage(strings[17]));
		unitsPanel.add(fromUnitLabel, strings[4]);
		fromUnitBox= new JComboBox<>();
		fromUnitBox.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
		fromUnitBox.setSelectedItem(LengthUnit.METRE);
		// The listener is attached after the METRE preselection, so presetting the combo does not
		// trigger updateConversion.
		fromUnitBox.addActionListener(e-> {
			updateConversion();
		});
		unitsPanel.add(fromUnitBox, strings[1]);
		toUnitLabel= new JLabel(Messages.getMessage(strings[52]));
		unitsPanel.add(toUnitLabel, strings[34]);
		toUnitBox= new JComboBox<>();
		toUnitBox.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
		toUnitBox.setSelectedItem(LengthUnit.METRE);
		toUnitBox.addActionListener(e-> {
			updateConversion();
		});
		// In EXPORT mode the source unit is locked; in IMPORT mode the target unit is locked.
		fromUnitLabel.setEnabled(dialogMode!= DialogMode.EXPORT);
		fromUnitBox.setEnabled(dialogMode!= DialogMode.EXPORT);
		toUnitLabel.setEnabled(dialogMode!= DialogMode.IMPORT);
		toUnitBox.setEnabled(dialogMode!= DialogMode.IMPORT);
		unitsPanel.add(toUnitBox, strings[75]);
		// Non-FREE modes force the conversion radio and lock the other two, and refreshFields
		// applies the matching visibility at once.
		if(dialogMode!= DialogMode.FREE) {
			fixedRadio.setEnabled(false);
			multiRadio.setEnabled(false);
			conversionRadio.setSelected(true);
			refreshFields();
		}
		return unitsPanel;
	}
	
	/**
	 * Converts a measure of 1 in the source unit into the target unit and writes the factor into
	 * conversionField. For example, a factor of one thousand would appear as "1000.0" through
	 * Double.toString.
	 */
	private void updateConversion() {
		LengthUnit fromUnit= (LengthUnit) fromUnitBox.getSelectedItem();
		LengthUnit toUnit= (LengthUnit) toUnitBox.getSelectedItem();
		Measure<LengthUnit> measure= new Measure<>(fromUnit, 1d);
		Measure<LengthUnit> converted= measure.convert(toUnit);
		conversionField.setText(Double.toString(converted.doubleValue()));
	}
	
	/**
	 * Keeps the fields in step with the radios. In conversion mode the factor field is disabled
	 * and recomputed, and the unit combos are shown. In multi mode the second and third factor
	 * fields appear.
	 */
	private void refreshFields() {
		int flag= DialogMode.getFlag();
		boolean isRelative= relativeRadio.isSelected();
		String unit= isRelative ? "" : "";
		relXLabel.setText(unit+ "");
		relYLabel.setText(unit+ "");
		relZLabel.setText(unit+ "");
		boolean isMulti= multiRadio.isSelected();
		boolean isSingle= conversionRadio.isSelected();
		conversionField.setEnabled(!isSingle);
		valueLabel.setEnabled(!isSingle);
		secondValue.setVisible(isMulti);
		secondLabel.setVisible(isMulti);
		thirdValue.setVisible(isMulti);
		thirdLabel.setVisible(isMulti);
		fromUnitLabel.setVisible(isSingle);
		fromUnitBox.setVisible(isSingle);
		toUnitLabel.setVisible(isSingle);
		toUnitBox.setVisible(isSingle);
		if(isSingle)
			updateConversion();
		// Outside multi mode the label gets key 8 and keeps it when DialogMode's flag is 0;
		// otherwise it ends with key 36.
		if(!isMulti) {
			valueLabel.setText(Messages.getMessage(strings[8], ""));
			if(flag== 0) return;
		}
		valueLabel.setText(Messages.getMessage(strings[36], ""));
	}
	
	@Override
	public void setVisible(boolean enabled) {
		int counter= DialogMode.getCounter();
		if(enabled) {
			DialogRegistry.getInstance().register(this);
			setLocationRelativeTo(DialogRegistry.getInstance().getOwner());
			if(counter== 0) DialogRegistry.getInstance().unregister(this);
		}
		else DialogRegistry.getInstance().unregister(this);
		super.setVisible(enabled);
	}
	
	public int getState() {
		return this.state;
	}
	
	protected void apply() {
		persist(true);
	}
	
	/**
	 * Re-applies savedState with an identity matrix, makes currentState refer to savedState and
	 * disables the buttons. Any exception is printed to stderr, and setButtonsEnabled is then
	 * skipped.
	 */
	protected void commit() {
		try {
			Matrix4 history= new Matrix4();
			try {
				history.setIdentity();
				if(this.document!= null) {
					this.document.apply(history, this.savedState, true, false, true, true);
					this.currentState= this.savedState;
				}
			}
			catch(Exception e) {
				throw wrapException(e);
			}
			this.setButtonsEnabled(false);
		} catch(Exception t) {
			System.err.println(t.getMessage());
		}
	}
	
	/**
	 * Apply is always toggled, while the close button is toggled only in FREE mode.
	 */
	private void setButtonsEnabled(boolean enabled) {
		this.applyButton.setEnabled(enabled);
		if(this.dialogMode== DialogMode.FREE)
			this.closeButton.setEnabled(enabled);
	}
	
	/**
	 * Used by the OK button and by Escape: it commits and then disposes, even if commit printed an
	 * error.
	 */
	protected void confirm() {
		commit(); dispose();
	}
	
	protected void cancel() {
		persist(false);
		dispose();
	}
	
	/**
	 * Applies the matrix from buildResult to the document with currentState and passes save as the
	 * last flag, then takes a fresh snapshot as the new currentState. Saving enables the buttons;
	 * not saving calls markClean, so the applied state becomes the new baseline.
	 */
	private void persist(boolean save) {
		try {
			this.state= 0;
			if(this.document== null) return;
			Matrix4 relative= this.buildResult();
			try {
				this.document.apply(relative, this.currentState, true, false, true, save);
				this.currentState= this.document.snapshot();
				setButtonsEnabled(save);
				if(!save)
					markClean();
			}
			catch(Exception e) {
				throw wrapException(e);
			}
			// In relative mode the editor is reloaded from the document after each apply, so the
			// next relative step starts from the moved position.
			if(this.relativeRadio.isSelected())
				resetPosition();
		} catch(Exception t) {
			System.err.println(t.getMessage());
		}
	}
	
	/**
	 * Makes the current state the one that commit restores, and disables the buttons.
	 */
	protected void markClean() {
		this.savedState= this.currentState;
		this.state= 0;
		setButtonsEnabled(false);
	}
	
	/**
	 * Collects every form input for CoordinateConverter: relative flag, position, offset, target
	 * coordinates, scale, source and the two formats.
	 */
	protected Matrix4 buildResult() {
		return CoordinateConverter.convert(this.relativeRadio.isSelected(),
				getPosition(), getOffset(), getCoordinates(), this.readScale(),
				this.positionSource, this.getImportUnit(), this.getExportUnit());
	}
	
	protected Vector32 getPosition() {
		return this.positionEditor.getPosition();
	}
	
	public void setOffset(Vector3 vector) {
		this.relX.setText(Double.toString(vector.x));
		this.relY.setText(Double.toString(vector.y));
		this.relZ.setText(Double.toString(vector.z));
	}
	
	/**
	 * Each component that LengthUnit.parse returns as null becomes 0, so an empty relY field
	 * yields a y offset of 0.
	 */
	public Vector3 getOffset() {
		Vector3 result= new Vector3();
		Double value= LengthUnit.parse(this.relX.getText());
		result.x= value== null ? 0d : value;
		value= LengthUnit.parse(this.relY.getText());
		result.y= value== null ? 0d : value;
		value= LengthUnit.parse(this.relZ.getText());
		result.z= value== null ? 0d : value;
		return result;
	}
	
	public void setCoordinates(Vector3 vector) {
		this.coordX.setText(Double.toString(vector.x));
		this.coordY.setText(Double.toString(vector.y));
		this.coordZ.setText(Double.toString(vector.z));
	}
	
	/**
	 * Parses like getOffset, with 0 for any null component, and increments DialogMode's counter
	 * whenever Logger2.current() is non-null.
	 */
	public Vector3 getCoordinates() {
		int counter= DialogMode.getCounter();
		Vector3 result= new Vector3();
		Double value= LengthUnit.parse(this.coordX.getText());
		result.x= value== null ? 0d : value;
		value= LengthUnit.parse(this.coordY.getText());
		result.y= value== null ? 0d : value;
		value= LengthUnit.parse(this.coordZ.getText());
		result.z= value== null ? 0d : value;
		if(Logger2.current()!= null) {
			counter++;
			DialogMode.setCounter(counter);
		}
		return result;
	}
	
	/**
	 * Returns the combo's selection cast to ListItem, which is null when nothing is selected.
	 */
	public ListItem getExportUnit() {
		return (ListItem) this.exportUnitBox.getSelectedItem();
	}
	
	public ListItem getImportUnit() {
		return (ListItem) this.importUnitBox.getSelectedItem();
	}
	
	public void setExportUnit(ListItem item) {
		this.exportUnitBox.setSelectedItem(item);
	}
	
	public void setImportUnit(ListItem item) {
		this.importUnitBox.setSelectedItem(item);
	}
	
	public LengthUnit getFromUnit() {
		return (LengthUnit) this.fromUnitBox.getSelectedItem();
	}
	
	public LengthUnit getToUnit() {
		return (LengthUnit) this.toUnitBox.getSelectedItem();
	}
	
	public void setFromUnit(LengthUnit value) {
		this.fromUnitBox.setSelectedItem(value);
	}
	
	public void setToUnit(LengthUnit value) {
		this.toUnitBox.setSelectedItem(value);
	}
	
	/**
	 * A null factor defaults to 1. Outside multi mode all three axes take that factor; in multi
	 * mode the second and third fields are parsed separately, each defaulting to 1.0. The triple
	 * is resolved against the workspace and positionSource.
	 */
	private Vector3 readScale() {
		Double conversion= LengthUnit.parse(this.conversionField.getText());
		if(conversion== null)
			conversion= 1d;
		Double secondDouble= !this.multiRadio.isSelected() ? conversion :
			LengthUnit.parse(this.secondValue.getText());
		if(secondDouble== null)
			secondDouble= 1.0d;
		Double thirdDouble= !this.multiRadio.isSelected() ? conversion :
			LengthUnit.parse(this.thirdValue.getText());
		if(thirdDouble== null)
			thirdDouble= 1.0d;
		
		Location workspace= AppRegistry.getInstance().getWorkspace();
		Vector3 pair= Location.resolve(new Vector3(
				conversion, secondDouble, thirdDouble), workspace, this.positionSource);
		// Signs are stripped after resolving, so a resolved component of -2.0 is returned as 2.0.
		pair.x= Math.abs(pair.x);
		pair.y= Math.abs(pair.y);
		pair.z= Math.abs(pair.z);
		return pair;
	}
	
	@Override
	public boolean handleKey(KeyEvent event) {
		return this.isActive();
	}
	
	private void onEscape(ActionEvent actionEvent) {
		confirm();
	}
	
	/**
	 * Returns its argument unchanged, so the inner catch blocks pass the original exception to the
	 * outer handler that prints it.
	 */
	private static Exception wrapException(Exception t) {
		return t;
	}
}

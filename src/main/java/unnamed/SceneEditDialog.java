package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import geom.Matrix42;
import geom.Point3f;
import geom.Vector32;
import net.miginfocom.swing.MigLayout;

public class SceneEditDialog extends BaseDialog {

	private static boolean property;
	private static final String[] ST;

	static {
		String[] strings = new String[71];
		int count = 0;
		setProperty(true);
		String packed = "\0058Sg@R\\\004gyVg\014H8UgE\027\006[yXi\022\004NjTu\010J}Wn\022\006R\030\021z}JwWY\021LmI]qV\037LjZ\010J}Wn\022\007R\030\"e}ZtW\027\005@lSmGCRB}^r[Y\025\011lSg\022T\032Hv\\gA\010\017\025zI<aR\003\\}UaWEH\011\006}jZaYD\004\025zI<\001\007\022LyXj\022E\035^8TlW\027\006[yXi(}p^\"AT\027G}\033jSDRGw\033v@V\021Bk\001\"YR\027Y8Rv\022V\034PoZ{\015\002`|\023OjTo\022C\032L8]m@ZRK}WmE\007owWn]@\001\004fS\001\"\006\025pOo^\011\010J}Wn\022\007R\030\010ywHkF^\035G\010J}Wn\022\005R\030\006l|RvA\027\016J}Wn\022\007R\0314\033e@X\005\010J}Wn\022\004R\031\010J}Wn\022\006R\031\037]p^\"AT\027G}\034q\022G\035ZqOk]YRHv_\"FE\023JsH\006}yIeWC\006jyVg@V\007\0257Sv_[L\005z{^lW\010J}Wn\022\007R\031\016\025zI<bX\001@lRm\\\015R\006jyUaW[\004\001^\012+\010jyUaW[H\011\010J}Wn\022\007R\031\020z}JwWY\021LmI]}U\030Ll\006jyVg@V\006r\177ImEj\007fzQgQC\001\006jyVg@V\017B}^rA\027\006A}\033qQR\034L\006dwOk]Y\004}qVg\010}jZaYDH\011\006F~]qWC\004rE`_\021FzQgQC\001\011wI\"QV\037LjZ\006r\177ImEj\004gyVg\004NjTu\013h|_\"FE\023Js\001\"\004NjTu";
		int packedLength = "\0058Sg@R\\\004gyVg\014H8UgE\027\006[yXi\022\004NjTu\010J}Wn\022\006R\030\021z}JwWY\021LmI]qV\037LjZ\010J}Wn\022\007R\030\"e}ZtW\027\005@lSmGCRB}^r[Y\025\011lSg\022T\032Hv\\gA\010\017\025zI<aR\003\\}UaWEH\011\006}jZaYD\004\025zI<\001\007\022LyXj\022E\035^8TlW\027\006[yXi(}p^\"AT\027G}\033jSDRGw\033v@V\021Bk\001\"YR\027Y8Rv\022V\034PoZ{\015\002`|\023OjTo\022C\032L8]m@ZRK}WmE\007owWn]@\001\004fS\001\"\006\025pOo^\011\010J}Wn\022\007R\030\010ywHkF^\035G\010J}Wn\022\005R\030\006l|RvA\027\016J}Wn\022\007R\0314\033e@X\005\010J}Wn\022\004R\031\010J}Wn\022\006R\031\037]p^\"AT\027G}\034q\022G\035ZqOk]YRHv_\"FE\023JsH\006}yIeWC\006jyVg@V\007\0257Sv_[L\005z{^lW\010J}Wn\022\007R\031\016\025zI<bX\001@lRm\\\015R\006jyUaW[\004\001^\012+\010jyUaW[H\011\010J}Wn\022\007R\031\020z}JwWY\021LmI]}U\030Ll\006jyVg@V\006r\177ImEj\007fzQgQC\001\006jyVg@V\017B}^rA\027\006A}\033qQR\034L\006dwOk]Y\004}qVg\010}jZaYDH\011\006F~]qWC\004rE`_\021FzQgQC\001\011wI\"QV\037LjZ\006r\177ImEj\004gyVg\004NjTu\013h|_\"FE\023Js\001\"\004NjTu".length();
		char partLength = '\u0007';
		int key = 27;
		boolean secondPart = false;
		int j2 = -1;

		while (true) {
			j2++;
			char[] ca = packed.substring(j2, j2 + partLength).toCharArray();
			int j = 0;
			// each char is xored with the part key and a seven-entry mask
			do {
				ca[j] = (char) (ca[j] ^ (key ^ (j % 7 == 0 ? 50 : j % 7 == 1 ? 3 : j % 7 == 2 ? 32 : j % 7 == 3 ? 25 : j % 7 == 4 ? 41 : j % 7 == 5 ? 44 : 105)));
				j++;
			} while (j < ca.length);
			strings[count++] = new String(ca).intern();
			if ((j2 += partLength) < packedLength) {
				partLength = packed.charAt(j2);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "\017\0338E!8|=_(\02743~#9\0279\0270pa&\032|\02665{+X/E!\"t-\024/E4\"pn\0170\00465q\005`C>\027k\001`\006!\031:\0260$\004\007\021:\012\027\000\0361\000opa&\032|\02665{+X/E;1x+Q\010-\0320\011u`5~\011\035\032-\0200>v+\015\002!\024\006\001\0356\0006$\020r\035b665{+Cs\007klw<A\023\"\032=\0230#5'\013|\004&p|:_+\004&\005\035\0349\0130\010-\0320\011ub5~\017-\0320\011ua5~S|\002'?b6\010\025\"\0078\016\015N\023";
			packedLength = "\017\0338E!8|=_(\02743~#9\0279\0270pa&\032|\02665{+X/E!\"t-\024/E4\"pn\0170\00465q\005`C>\027k\001`\006!\031:\0260$\004\007\021:\012\027\000\0361\000opa&\032|\02665{+X/E;1x+Q\010-\0320\011u`5~\011\035\032-\0200>v+\015\002!\024\006\001\0356\0006$\020r\035b665{+Cs\007klw<A\023\"\032=\0230#5'\013|\004&p|:_+\004&\005\035\0349\0130\010-\0320\011ub5~\017-\0320\011ua5~S|\002'?b6\010\025\"\0078\016\015N\023".length();
			partLength = '\u000e';
			key = 124;
			secondPart = true;
			j2 = -1;
		}
		ST = strings;
	}

	JTable table;
	ObjectPropertiesPanel keyframePanel = null;
	DefaultTableModel tableModel;
	Folder scene;

	public static boolean getProperty() {
		return property;
	}

	public static void setProperty(boolean b) {
		property = b;
	}

	private ArrayList<TimelineNode> newItems = new ArrayList<TimelineNode>();
	private JTextField xDisplay = new JTextField();
	private JTextField yDisplay = new JTextField();
	private JTextField zDisplay = new JTextField();
	private JTextField fieldZ = new JTextField();
	private JTextField fieldY = new JTextField();
	private JTextField fieldX = new JTextField();
	private JTextField nameField = new JTextField();
	private Vector32 position = new Vector32();
	private final EventListenerList listeners = new EventListenerList();
	private ButtonGroup modeGroup = null;

	private JPanel panel;

	public ArrayList<Folder> getScenes() { return context.getFolders();
	}
	
	JPanel cameraPanel;

	public SceneEditDialog(String title, MainFrame5 parent, Folder parentScene) {
		super(title, parent, (byte) 6);
		scene = parentScene;
		if (scene == null) {
			Matrix42 m = new Matrix42();
			m.setIdentity();
			scene = new Folder(context, (getScenes() != null ? getScenes().size()
					: 0) + "1", "", 0L, m);
			m = new Matrix42();
			m.setIdentity();
			scene.setMatrix(m);
		}
		initComponents();
	}

	@Override
	protected void buildTab() {
		optionsPanel = new OptionsPanel(this, (byte) 7);
		mainPanel.add(optionsPanel, ST[23]);
		finishLayout();
	}

	@Override
	protected void save() {
		boolean inverted = isPropertyUnset();
		okButton.setName(ST[63]);
		if (!(scene.getChildren().size() == 0
				&& newItems.size() == 0 && JOptionPane.showConfirmDialog(this,
				ST[13], ST[67], JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)) {
			applyValues();
			scene.addItems(newItems);
			if (!context.getFolders().contains(scene)) {
				if (getScenes() != null) {
					context.addFolder(scene);
					if (inverted) {
						context.updateFolder(scene);
					}
				}
			} else {
				context.updateFolder(scene);
			}
			setVisible(false);
		}
	}

	@Override
	protected void cancel() {
		if (JOptionPane.showConfirmDialog(this, ST[7],
				ST[33], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			setVisible(false);
		}
	}

	private void applyValues() {
		scene.setName(nameField.getText());
		float positionX = Float.parseFloat(fieldX.getText());
		float positionY = Float.parseFloat(fieldY.getText());
		float positionZ = Float.parseFloat(fieldZ.getText());
		Vector32 converted = AppRegistry.getFormatter().getLocation().fromDisplay(positionX,
				positionY, positionZ, true);
		Point3f position = new Point3f(converted);
		boolean stopAfterFirst = getProperty();
		Matrix42 matrix = new Matrix42();
		matrix.setIdentity();
		matrix.m03 = position.x;
		matrix.m13 = position.y;
		matrix.m23 = position.z;
		scene.setMatrix(matrix);
		for (TreeEntry child : scene.getChildren()) {
			TimelineNode item = (TimelineNode) child;
			item.getMatrix();
			item.recomputeWorldMatrix();
		}
		JRadioButton selected = getSelectedMode();
		if (selected.getText() == ST[28]) {
			scene.setSequencerType(SequencerType
					.valueOf(ST[5]));
			if (stopAfterFirst) {
				return;
			}
		}
		scene.setSequencerType(SequencerType
				.valueOf(ST[37]));
	}

	public JRadioButton getSelectedMode() {
		for (Enumeration<AbstractButton> buttons = modeGroup.getElements(); buttons.hasMoreElements();) {
			AbstractButton button = buttons.nextElement();
			if (button.isSelected()) {
				return (JRadioButton) button;
			}
		}
		return null;
	}

	public void addSceneListener(SceneListener listener) {
		for (SceneListener l : listeners.getListeners(SceneListener.class)) {
			if (l == listener)
				return;
		}
		listeners.add(SceneListener.class, listener);
	}

	public void removeSceneListener(SceneListener listener) {
		listeners.remove(SceneListener.class, listener);
	}

	public SceneListener[] getSceneListeners() {
		return listeners.getListeners(SceneListener.class);
	}

	public void buildTable(JPanel parent, JPanel panel) {
		parent.add(panel, ST[3]);
		panel.setLayout(new MigLayout("", ST[49],
				ST[39]));
		panel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.WHITE, null), ST[9],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));

		JScrollPane scrollPane = new JScrollPane();
		panel.add(scrollPane, ST[53]);

		Object[] columNames = new Object[] {

			ST[14], ST[50],
					ST[64],
					ST[43],
					ST[27],
					ST[44], ST[16],
					ST[59] };

		tableModel = new DefaultTableModel(null, columNames) {

			boolean[] columnEditables = new boolean[] { false, false, false,
					false, false, false, false, false };

			public boolean isCellEditable(int row, int column) {
				return columnEditables[column];
			}


		};
		if (scene.getChildren().size() > 0) {
			for (TreeEntry child : scene.getChildren()) {
				try{
					addItemRow((TimelineNode) child);}
				catch(Throwable e1){
					System.out.println(e1.toString());
				}
			}
		}
		table = new ItemTable(this,tableModel);

		scrollPane.setViewportView(table);
		table.addMouseListener(new ListTableMouseListener(this));
	}

	public void buildPositionTab(JPanel panel) {
		panel.setLayout(new MigLayout("", ST[70],
				ST[47]));
		panel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.WHITE, null), ST[30],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));
		this.panel = new JPanel();
		this.panel.setLayout(new MigLayout("", ST[70],
				ST[47]));
		panel.add(this.panel, ST[36]);
		JCheckBox camera = new JCheckBox(ST[38]);
		panel.add(camera, ST[19]);
		camera.addActionListener(new CheckBoxToggleListener(this, panel));
		cameraPanel = new CameraPanel(this);
		cameraPanel.setLayout(new MigLayout("", ST[70],
				ST[47]));
		buildNameField(this.panel);
		buildCoordinateFields(cameraPanel, true);
	}

	private void buildNameField(JPanel panel) {
		panel.add(new JLabel(ST[1]), ST[31]);
		nameField = new JTextField();
		nameField.setText(scene.getName());
		panel.add(nameField, ST[69]);
		nameField.setColumns(3 * 3 + 1);
	}

	private void buildCoordinateFields(JPanel panel, boolean enabled) {
		boolean inverted = isPropertyUnset();
		JLabel label = new JLabel(ST[20]);
		label.setEnabled(enabled);
		panel.add(label, ST[61]);
		Matrix42 matrix = scene.getMatrix();
		Vector32 vector = new Vector32();
		PointFormatter formatter = AppRegistry.getFormatter();
		Location l = formatter.getLocation();
		if (matrix != null) {
			vector = l.toDisplay(matrix.getM03(), matrix.getM13(),
					matrix.getM23(), true);
		}
		position = new Vector32(vector.x, vector.y, vector.z);

		fieldX.setEnabled(enabled);
		panel.add(fieldX, ST[25]);
		fieldX.setColumns(3 * 3 + 1);
		fieldX.setText(position.x + "");

		ChangeListener listener = new ChangeListener() {
			
			
			public void stateChanged(ChangeEvent event) {
				position.x = Float.parseFloat(fieldX.getText());
				xDisplay.setText(FormHelper.truncate3(position.x) + "");
				fireChanged();
			}
		};
		ActionFactory2.addChangeListener(fieldX,listener);

		fieldY.setEnabled(enabled);
		panel.add(fieldY, ST[68]);
		fieldY.setColumns(3 * 3 + 1);
		fieldY.setText(position.y + "");

		ChangeListener listenerY = new ChangeListener() {
			
			
			public void stateChanged(ChangeEvent event) {
				position.y = Float.parseFloat(fieldY.getText());
				yDisplay.setText(FormHelper.truncate3(position.y) + "");
				fireChanged();
			}
		};
		ActionFactory2.addChangeListener(fieldY,listenerY);

		fieldZ.setEnabled(enabled);
		panel.add(fieldZ, ST[24]);
		fieldZ.setColumns(3 * 3 + 1);
		fieldZ.setText(position.z + "");

		ChangeListener listenerZ = new ChangeListener() {
			
			
			public void stateChanged(ChangeEvent event) {
				position.z = Float.parseFloat(fieldZ.getText());
				zDisplay.setText(FormHelper.truncate3(position.z) + "");
				fireChanged();
			}
		};
		ActionFactory2.addChangeListener(fieldZ,listenerZ);

		label = new JLabel(ST[62]);
		label.setEnabled(enabled);
		panel.add(label, ST[6]);
		JRadioButton mode1 = new JRadioButton(ST[40]);
		JRadioButton mode2 = new JRadioButton(
				ST[41]);
		if (scene.getSequencerType() == SequencerType.Sequenceur_Camera) {
			mode2.setSelected(true);
			if (inverted) {
				mode1.setSelected(true);
			}
		} else
			mode1.setSelected(true);
		modeGroup = new ButtonGroup();
		modeGroup.add(mode1);
		modeGroup.add(mode2);
		mode1.setEnabled(enabled);
		mode2.setEnabled(enabled);

		panel.add(mode1, ST[4]);
		panel.add(mode2, ST[21]);
	}

	public void buildKeyframeSection(JPanel parent, JPanel canvas) {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", ST[70],
				ST[47]));
		parent.add(panel, ST[51]);
		keyframePanel = new ObjectPropertiesPanel(this, new TimelineNode(scene,
				context));
		this.addSceneListener(keyframePanel);
		addFrameListener((FrameListener) keyframePanel);
		Registry2.register(keyframePanel);
		panel.add(keyframePanel, ST[61]);
		buildAddButton(panel);
	}

	private void buildAddButton(JPanel panel) {
		JButton button = new JButton(ST[54]);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				TimelineNode item = new TimelineNode(scene, context);
				keyframePanel.setItem(item);
				int newRow = tableModel.getRowCount() + 1;
				item.setId(newRow + "");
				addItemRow(item);
				newItems.add(item);
			}
		});
		panel.add(button, ST[6]);
	}

	private void addItemRow(TimelineNode item) {
		String id = item.getId();
		String name = item.getName();
		String object = item.getNode().getLabel();
		String motion = item.getMotion() != null ? item.getMotion().getTitle() : "";
		String target = item.getMotion() != null ? String.valueOf(FormHelper.castTarget(item.getMotion()
				.getTarget())) : "";
		String next = item.formatTime();
		String transition = item.getTransition();
		String info = item.getInfoText() != null ? item.getInfoText() : "";
		Object[] row = new Object[] { id, name, object, motion, target, next,
				transition, info };
		tableModel.addRow(row);
	}

	@Override
	public String describe() {
		boolean i = isPropertyUnset();
		String ret = "", init = ST[26];;
		ret = ret + ST[18]+ST[65];
		if (init != null) {
			ret += ST[22] + init + ST[56];
		}
		ret += ST[60]
				+ ST[32]
				+ ST[55]
				+ ST[0]
				+ ST[8]
				+ ST[48]
				+ ST[57]
				+ ST[10]
				+ ST[45]
				+ ST[12]
				+ ST[11]
				+ ST[10]
				+ ST[52]
				+ ST[2]
				+ ST[15]
				+ ST[10]
				+ ST[17]
				+ ST[42]
				+ ST[10]
				+ ST[35]
				+ ST[66]
				+ ST[10]
				+ ST[34] + ST[29];
		if(i){
			Logger2.print("");
		}
		return ret;
	}

	private void fireChanged() {
		PropertyBagE bag = new PropertyBagE();
		bag.put(ST[46], position);
		for (SceneListener listener : getSceneListeners()) {
			listener.propertiesChanged(bag);
		}
	}

	private void fireIfListened() {
		if (getSelection() != null && getSelection().length > 0) {
			PropertyBagE bag = new PropertyBagE();
			bag.put(ST[58], position);
			for (SceneListener listener : getSceneListeners()) {
				listener.propertiesChanged(bag);
			}
		}
	}

	public static boolean isPropertyUnset() {
		return !SceneEditDialog.getProperty();
	}

	/** {@link #isPropertyUnset()}, under the name the track form uses. */
	public static boolean isInverted() {
		return isPropertyUnset();
	}

	/** {@link #getProperty()}, under the name the track form uses. */
	public static boolean getFlag() {
		return getProperty();
	}
	
}

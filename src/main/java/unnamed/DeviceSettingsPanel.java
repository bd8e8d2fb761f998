/*
 * Builds a settings panel with up to three titled sections: an OpenCL device chooser, buttons that
 * open patch-option dialogs, and collision controls. The constructor fetches the AppConfig,
 * ClPlatform and CollisionController singletons and then adds the sections in a fixed order. The
 * device step fills the devices list, and the two later sections read it to grey themselves out
 * when there is no device. Layout constraints, titles and message keys all come from the strings
 * table, which the static initializer decodes once. Choosing a device refreshes the device session
 * or shows a warning, and applying the collision sliders passes metre values to the controller.
 */
package unnamed;

import com.jogamp.opencl.CLDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import app.opencl.ClPlatform;
import net.miginfocom.swing.MigLayout;

public class DeviceSettingsPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	ClPlatform deviceSession;
	AppConfig panelState;
	CollisionController collisionController;
	/**
	 * Set once by addDeviceSelector, and never null after construction because it falls back to an
	 * empty list when OpenCL is unavailable; transient, so it is not serialized with the panel.
	 */
	transient private List<CLDevice> devices;

	/**
	 * Holds 48 entries, one per decoded chunk, and the code indexes it by fixed positions only.
	 */
	private final static String strings[];
	static {
		String[] decoded = new String[48];
		int count = 0;
		// The first chunk is 36 characters long; every later chunk is preceded by one character
		// whose code gives that chunk's length.
		String data = "l\022)\"\032#5\032\013:\"\014*u\032\0142\"\007-,N[(5\016,7_\037{2\01668\000#n\023>v\034'5_\030/3\013b=_\01525\012b:[\02559\033b;_[.%\012&w\010Y\0367:Ory\010\022Y\0367:Ory\010[iv^n>H\024,.\010Y\0367:Ory\013\005]\0114!\027\005\032S8;F\003\024Uu\010Y\0367:Opy\012\005{\013+:\026\015u\013>8,\016y^\036-?\014'\005]\0114!\027\003\024Uu\011y\0247:\00610U\025\010~\022(\"\016,:_\010a&\000\0134\037\002g\006a&\000\0134\037\010Y\0367:Ory\012\013\032\032(v\013'?[\0167\"\021{\016<;\012,-_\037{9\03760U\025(\005]\0114!\027\017l\022)\"\032#5\032\024+\"\006-7I\015j\032/5\007b6J\01729\0011\005]\0114!\027\005y\027>7\035\013a\034)9\030n?S\0277\013\010Y\0367:Osy\010\010Y\0367:Ory\012\010Y\0367:Osy\013\002a&\010Y\0367:Osy\012\006a&\000\0134\037\005\032S6;F\017|\027:\"\033'7\032\024+\"\006-7I\015a&\0001\035-.\026\0352:\003\037\023y\0247:\00610U\025{2\0126<Y\01729\001\006h\032??\0321\020{\016<;\012,-_\037{&\0166:RA\022Y\0367:Ory\013[iv^n>H\024,.\015a&\0001\035-.\026\0352:\003\037\022~\03669\003+-S\0245v\037#-Y\023>%\013~\03669O28N\0303l\017M\011:&OsuS\025(3\0331y\017\015u\013>8,\016y^\036-?\014'";
		int dataLength = data.length();
		int chunkLength = 36;
		int pos = -1;
		int key = 100;
		boolean secondPart = false;
		while (true) {
			// Pre-incrementing pos skips the length character of the chunk, or moves from -1 to 0
			// for the first chunk.
			char[] chars = data.substring(++pos, pos + chunkLength).toCharArray();
			int k = 0;
			// each character is XORed with the section key and a rotating mask
			do {
				int mask;
				// The mask depends on the character's position within its chunk, cycling through
				// seven values and restarting because k resets for each chunk.
				switch (k % 7) {
				case 0:
					mask = 94;
					break;
				case 1:
					mask = 31;
					break;
				case 2:
					mask = 63;
					break;
				case 3:
					mask = 50;
					break;
				case 4:
					mask = 11;
					break;
				case 5:
					mask = 38;
					break;
				default:
					mask = 61;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			// After this step pos points at the next chunk's length character; once it reaches the
			// end of the data, the current section is finished.
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			// The second section uses its own key and a first-chunk length of 8; when it runs out,
			// the secondPart flag ends the loop.
			data = "\030_v{\01628K\004([lr\022\030_v{\01638H\032(7\037/j\022]rc\007?_l~Mf\"";
			dataLength = data.length();
			chunkLength = 8;
			pos = -1;
			key = 37;
			secondPart = true;
		}
		strings = decoded;
	}

	public DeviceSettingsPanel() {
		setLayout(new MigLayout(strings[42], strings[25], strings[29]));
		panelState = AppConfig.getInstance();
		deviceSession = ClPlatform.getInstance();
		collisionController = CollisionController.getInstance();
		// The order matters: addDemoPanel and addCollisionPanel call devices.isEmpty(), so devices
		// must already be assigned here.
		addDeviceSelector();
		addDemoPanel();
		addCollisionPanel();
	}

	private void addDeviceSelector() {
		String string[] = SettingsDialog2.getStrings();
		int selectedIndex = -1;
		// Without an available platform, the empty list leaves the combo box empty and disables
		// the whole section below.
		devices = deviceSession.isAvailable() ? deviceSession.getDevices()
				: new ArrayList<>();
		Vector<String> deviceNameVector = new Vector<>();
		for (int i = 0; (i == 0 && string != null) || i < devices.size(); i++) {
			deviceNameVector.add(devices.get(i).getName());
			// Identity comparison, so only the very instance the session reports as selected is
			// preselected.
			if (devices.get(i) == deviceSession.getSelectedDevice())
				selectedIndex = i;
		}

		JPanel devicePanel = new JPanel();
		devicePanel.setBorder(new TitledBorder(null,
				strings[43], TitledBorder.LEADING, TitledBorder.TOP, null,
				null));
		devicePanel.setLayout(new MigLayout("",
				strings[34],
				strings[29]));
		add(devicePanel, strings[11]);

		devicePanel.add(new JLabel(
				Messages.getString(strings[47]) + ""),
				strings[11]);

		JComboBox<String> devicesCombo = new JComboBox<>(deviceNameVector);
		devicePanel.add(devicesCombo, strings[23]);
		// When no listed device matches, the index stays -1 and the combo box starts with nothing
		// selected.
		devicesCombo.setSelectedIndex(selectedIndex);
		devicesCombo.addActionListener(e -> {
			String[] string_0_ = SettingsDialog2.getStrings();
			if (!deviceSession.isAvailable())
				return;
			int comboIndex = devicesCombo.getSelectedIndex();
			// The bounds check ignores -1 and any index past the list, so clearing the selection
			// does nothing.
			if (comboIndex >= 0 && comboIndex < devices.size()) {
				AppContext3 app = AppContext3.current();
				CLDevice d = devices.get(comboIndex);
				// A usable device triggers a refresh through the application's manager; an
				// unusable device leads to the warning dialog.
				if (deviceSession.isUsable(d)) {
					app.getManager().getDeviceSession().refresh();
					if (string_0_ == null)
						return;
				}
				JFrame frame = app.getFrame();

				JOptionPane.showMessageDialog(frame, strings[1], strings[10],
						JOptionPane.WARNING_MESSAGE);
			}
		});

		// Disables the label and the combo box together by walking the panel's component tree.
		if (devices.isEmpty())
			ActionFactory2.setEnabledTree(devicePanel, false);
	}

	private void addDemoPanel() {
		JPanel demoPanel = new JPanel();
		demoPanel.setBorder(new TitledBorder(null,
				Messages.getString(strings[40]),
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(demoPanel, strings[5]);
		demoPanel.setLayout(new MigLayout("",
				strings[16],
				strings[31]));

		demoPanel.add(
				new JLabel(
						Messages.getString(strings[41]) + ""),
				strings[27]);
		JButton demoPatchOptions = new JButton(
				Messages.getString(strings[22]) + strings[7]);
		demoPanel.add(demoPatchOptions, strings[44]);
		demoPatchOptions
				.addActionListener(
						e -> PatchOptionsDialog
								.showPatchDialog(
										SwingUtilities.getWindowAncestor(this),
										PatchMode.DEMO_PATCH, true));

		JButton demoHQFlattenOptions = new JButton(
				Messages.getString(strings[33]) + strings[12]);
		demoPanel.add(demoHQFlattenOptions, strings[8]);
		demoHQFlattenOptions
				.addActionListener(
						e -> PatchOptionsDialog
								.showPatchDialog(
										SwingUtilities.getWindowAncestor(this),
										PatchMode.DEMO_HQ_FLATTEN, true));
		// The same debug permission controls the patch, HQ-flatten and virtual buttons; the
		// augmented pair is disabled unconditionally further down.
		boolean enable = Debug.DEMOL_EDIT.isAllowed();
		demoPatchOptions.setEnabled(enable);
		demoHQFlattenOptions.setEnabled(enable);

		demoPanel.add(new JLabel(Messages.getString(strings[0]) + ""),
				strings[4]);
		JButton demoVirtualOptions = new JButton(
				Messages.getString(strings[21]) + strings[12]);
		demoVirtualOptions.setEnabled(enable);
		demoPanel.add(demoVirtualOptions, strings[28]);
		demoVirtualOptions
				.addActionListener(e -> PatchOptionsDialog.showPatchDialog(
						SwingUtilities.getWindowAncestor(this),
						PatchMode.VIRTUAL, false));
		JLabel augmentedLabel = new JLabel(
				Messages.getString(strings[37]) + "");
		demoPanel.add(augmentedLabel, strings[2]);
		JButton augmentedOptions = new JButton(
				Messages.getString(strings[19]) + strings[12]);
		demoPanel.add(augmentedOptions, strings[26]);
		augmentedOptions
				.addActionListener(e -> PatchOptionsDialog.showPatchDialog(
						SwingUtilities.getWindowAncestor(this),
						PatchMode.AUGMENT, false));

		augmentedLabel.setEnabled(false);
		augmentedOptions.setEnabled(false);

		// Runs after the enable flags above, so with no devices it overrides them and the whole
		// demo section is disabled.
		if (devices.isEmpty())
			ActionFactory2.setEnabledTree(demoPanel, false);
	}

	private void addCollisionPanel() {
		// Without this permission the panel has no collision section at all.
		if (!Debug.COLLISION.isAllowed())
			return;

		JPanel collisionPanel = new JPanel();
		collisionPanel.setBorder(new TitledBorder(null,
				Messages.getString(strings[13]),
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(collisionPanel, strings[20]);
		collisionPanel.setLayout(new MigLayout("",
				strings[39],
				strings[15]));

		JCheckBox collisionCheckBox = new JCheckBox(
				Messages.getString(strings[35]));
		// The check box is shown ticked and cannot be changed by the user.
		collisionCheckBox.setSelected(true);
		collisionCheckBox.setEnabled(false);
		collisionPanel.add(collisionCheckBox, strings[17]);

		JButton collisionSaveDefault = new JButton(
				Messages.getString(strings[45]) + strings[18]);
		collisionPanel.add(collisionSaveDefault, strings[30]);

		LabeledSlider radiusSlider = new LabeledSlider(
				Messages.getString(strings[36]) + strings[6],
				0, 150, 30);
		collisionPanel.add(radiusSlider, strings[38]);

		LabeledSlider distanceSlider = new LabeledSlider(
				Messages.getString(strings[14]) + strings[32],
				0, 150, 30);
		collisionPanel.add(distanceSlider, strings[3]);

		JButton collisionClearOptions = new JButton(
				Messages.getString(strings[24]));
		collisionPanel.add(collisionClearOptions, strings[46]);

		JButton collisionApplyOptions = new JButton(
				Messages.getString(strings[9]));
		collisionPanel.add(collisionApplyOptions, strings[46]);

		// Apply starts disabled and becomes enabled only after a slider reports a value change.
		collisionApplyOptions.setEnabled(false);

		if (devices.isEmpty())
			ActionFactory2.setEnabledTree(collisionPanel, false);

		// With no controller the buttons stay visible but get no listeners, so pressing them does
		// nothing.
		if (collisionController == null)
			return;
		collisionApplyOptions
				.addActionListener(e -> {
					int centimetres = radiusSlider.getValue();
					// The radius slider is read as centimetres, so a value of 30 becomes 0.3
					// metres.
					float radiusMetres = new Measure<>(LengthUnit.CENTIMETER,
							centimetres).convertTo(LengthUnit.METRE)
									.floatValue();
					collisionController.setRadius(radiusMetres, false);
					int millimetres = distanceSlider.getValue();
					// The distance slider is read as millimetres, so a value of 30 becomes 0.03
					// metres.
					float distanceMetres = new Measure<>(LengthUnit.MILLIMETER,
							millimetres).convertTo(LengthUnit.METRE)
									.floatValue();
					collisionController.setDistance(Float.valueOf(distanceMetres), null, true);
					// Disabling Apply again means it is only enabled while slider changes have not
					// yet been applied.
					collisionApplyOptions.setEnabled(false);
				});

		collisionClearOptions.addActionListener(e -> collisionController
				.reset());
		collisionSaveDefault.addActionListener(e -> collisionController
				.setActive(true));

		// Any change on either slider enables Apply; the values are only sent to the controller
		// when Apply is pressed.
		radiusSlider.addValueListener(e -> collisionApplyOptions
				.setEnabled(true));
		distanceSlider.addValueListener(e -> collisionApplyOptions
				.setEnabled(true));
	}
}

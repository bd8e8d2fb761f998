package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.opencl.ClPlatform;

/** The status button of the file dock's tool bar: tells whether OpenCL is on and usable, and the scan variant. */
public class StatusAction implements ActionListener {

	private final FileDockPanel dock;

	public StatusAction(FileDockPanel dock, String label) {
		this.dock = dock;
	}

	/** The status text: OpenCL on/off and usable, and the configuration's scan variant when it names one. */
	static String describe() {
		ClPlatform cl = ClPlatform.settings;
		String text = Messages.format(cl.isEnabled() ? "OpenCL is on" : "OpenCL is off")
				+ (cl.isEnabled() && !cl.isAvailable() ? Messages.format(" (no OpenCL driver)") : "") + ".";
		String variant = AppConfig.describe(AppConfig.getInstance().getVariant());
		return variant == null ? text : text + "\n" + variant;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JOptionPane.showMessageDialog(dock.getContentPanel(), describe(), dock.getTitleText(),
				JOptionPane.INFORMATION_MESSAGE);
	}
}

package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A parameter slider of {@link ParameterFrame}: moves the track's item by the slider's distance from its
 * middle. The track's first three parameters shift it along x, y and z, the fourth turns it (degrees) about
 * the vertical, the fifth and sixth move the centre of that turn along x and z.
 */
class ParamListener implements ChangeListener {

	final ParameterFrame owner;
	private final int initialValue;
	private final ParameterSpec parameter;

	ParamListener(ParameterFrame owner, int initialValue, ParameterSpec parameter) {
		this.owner = owner;
		this.initialValue = initialValue;
		this.parameter = parameter;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		double delta = ((JSlider) event.getSource()).getValue() - initialValue;
		ExtraRecords extras = owner.node.getExtras();
		if (parameter == extras.first) {
			owner.offset.x = delta;
		} else if (parameter == extras.second) {
			owner.offset.y = delta;
		} else if (parameter == extras.third) {
			owner.offset.z = delta;
		} else if (parameter == extras.fourth) {
			owner.time = Math.toRadians(delta);
		} else if (parameter == extras.fifth) {
			owner.center.x = delta;
		} else if (parameter == extras.sixth) {
			owner.center.z = delta;
		}
		owner.updateView(true, true);
	}
}

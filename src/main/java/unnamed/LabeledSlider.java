package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/** A slider with its title above and its current value beside it; tells listeners when the value changes. */
public class LabeledSlider extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel titleLabel;
	private final JLabel valueLabel;
	private final JSlider slider;
	private final List<ActionListener> listeners = new CopyOnWriteArrayList<>();

	public LabeledSlider(String title, int min, int max, int value) {
		super(new BorderLayout());
		titleLabel = new JLabel(title);
		slider = new JSlider(min, max, Math.max(min, Math.min(max, value)));
		valueLabel = new JLabel(String.valueOf(slider.getValue()));
		add(titleLabel, BorderLayout.NORTH);
		add(slider, BorderLayout.CENTER);
		add(valueLabel, BorderLayout.EAST);
		slider.addChangeListener(e -> {
			valueLabel.setText(String.valueOf(slider.getValue()));
			ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, title);
			for (ActionListener listener : listeners) {
				listener.actionPerformed(event);
			}
		});
	}

	public Integer getValue() {
		return slider.getValue();
	}

	public void setValue(int value) {
		slider.setValue(value);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		titleLabel.setEnabled(enabled);
		slider.setEnabled(enabled);
		valueLabel.setEnabled(enabled);
	}

	public void addValueListener(ActionListener listener) {
		listeners.add(listener);
	}
}

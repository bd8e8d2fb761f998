package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

/** A slider over a range of decimal values: its ticks are the steps from the minimum. */
public class DoubleSlider extends JSlider {

	private static final long serialVersionUID = 1L;

	private final double minimum;

	private final double step;

	public DoubleSlider(double minimum, double maximum, double step) {
		super(0, (int) Math.round((maximum - minimum) / step));
		this.minimum = minimum;
		this.step = step;
	}

	/** The value of a tick. */
	public Function<Integer, Double> getFormatter() {
		return tick -> minimum + tick * step;
	}

	public double getDoubleValue() {
		return getFormatter().apply(getValue());
	}

	public void setDoubleValue(double value) {
		setValue((int) Math.round((value - minimum) / step));
	}
}

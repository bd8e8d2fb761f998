package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.function.Function;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/** Slider look that writes the current value above the thumb, formatted by the label formatter when one is set. */
public class SliderUi extends BasicSliderUI {

	private Function<Integer, String> labelFormatter;

	public SliderUi(JSlider slider) {
		super(slider);
	}

	public void setLabelFormatter(Function<Integer, String> labelFormatter) {
		this.labelFormatter = labelFormatter;
		slider.repaint();
	}

	@Override
	public void paintThumb(Graphics g) {
		super.paintThumb(g);
		int value = slider.getValue();
		String text = labelFormatter != null ? labelFormatter.apply(value) : String.valueOf(value);
		FontMetrics metrics = g.getFontMetrics();
		Rectangle thumb = thumbRect;
		int x = thumb.x + (thumb.width - metrics.stringWidth(text)) / 2;
		int y = Math.max(metrics.getAscent(), thumb.y - 1);
		g.setColor(slider.getForeground());
		g.drawString(text, x, y);
	}
}

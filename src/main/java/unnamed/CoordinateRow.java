package unnamed;

import javax.swing.JLabel;
import javax.swing.JTextField;

import geom.Matrix42;

// The widgets of a form row editing the x/y/z translation of a transform (see FormHelper.addCoordinateRow).
public class CoordinateRow {
	public JLabel label;
	public String axis;
	// whether the labels showing the change against the transform are there
	public boolean showDelta;
	public Matrix42 transform;
	public JTextField xField;
	public JTextField yField;
	public JTextField zField;
	public JLabel xDelta;
	public JLabel yDelta;
	public JLabel zDelta;
}

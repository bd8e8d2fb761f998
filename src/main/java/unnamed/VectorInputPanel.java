package unnamed;

import geom.Vector32;
import geom.Vector3Like;

import org.jogamp.vecmath.Tuple3d;

import java.awt.event.ActionEvent;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/** Edits a point as one field per coordinate; with picking on, its toggle button takes the point from a click in the 3D view. */
public class VectorInputPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The count of coordinates. */
	protected final int dimension;

	protected ActionState state;

	/** Where the buttons go; the panel itself when null. */
	protected JPanel panel;

	protected Vector32 position = new Vector32();

	protected LayoutBuilder layout;

	private final boolean pickable;

	private final JTextField[] fields;

	private JToggleButton toggleButton;

	/** Whether the toggle button is down: clicks in the view set the point. */
	private boolean attached;

	public VectorInputPanel(Messages title, boolean pickable, PositionMode mode, ActionState state, JPanel buttonPanel) {
		this.dimension = mode == PositionMode.POSITION3 ? 3 : 2;
		this.pickable = pickable;
		this.state = state;
		this.panel = buttonPanel;
		String text = title == null ? "" : title.toString();
		if (!text.isEmpty())
			setBorder(BorderFactory.createTitledBorder(text));
		buildLayout();
		fields = new JTextField[dimension];
		for (int i = 0; i < dimension; i++) {
			fields[i] = new JTextField(8);
			fields[i].setHorizontalAlignment(JTextField.RIGHT);
			fields[i].addActionListener(this::onEdited);
			add(fields[i]);
		}
		if (state != ActionState.HIDDEN)
			createToggleButton();
		updateEnabled();
		showPosition();
	}

	/** One column per coordinate, then the buttons. */
	protected void buildLayout() {
		layout = new LayoutBuilder("insets 0", "[grow,fill]".repeat(dimension) + "[]", "[]");
		setLayout(layout.build());
	}

	protected void createToggleButton() {
		if (!pickable)
			return;
		toggleButton = new JToggleButton("+");
		toggleButton.addActionListener(e -> {
			if (toggleButton.isSelected())
				onAttach();
			else
				deactivate();
		});
		(panel == null ? this : panel).add(toggleButton);
	}

	public void updateEnabled() {
		boolean editable = state == ActionState.ENABLED;
		for (JTextField field : fields) {
			field.setEditable(editable);
			field.setEnabled(state != ActionState.DISABLED);
		}
		if (toggleButton != null)
			toggleButton.setEnabled(editable);
		setVisible(state != ActionState.HIDDEN);
	}

	/** Whether the point is being taken from a view now. */
	public boolean isLocked() {
		return attached;
	}

	public void setPosition(Vector3Like value) {
		position = new Vector32(value.getPoint());
		showPosition();
	}

	/** The point the fields hold. */
	public Vector32 getPosition() {
		readFields();
		return new Vector32(position);
	}

	/** The toggle button went down: the next click in a view sets the point. */
	protected void onAttach() {
		attached = true;
	}

	/** Stops taking the point from the view. */
	protected synchronized void detach(boolean resetSelection) {
		attached = false;
		if (toggleButton != null)
			toggleButton.setSelected(false);
	}

	/** A click in a view while the panel takes its point: the clicked point becomes the panel's; false when the click met nothing. */
	protected synchronized boolean commitClick(TransformNode n) {
		if (n == null || n.getSettings() == null || n.getSettings().getPosition() == null)
			return false;
		setPosition(n.getSettings().getPosition());
		deactivate();
		return true;
	}

	/** The pointer over a view while the panel takes its point; true when the panel shows the pointed point. */
	protected boolean handlePick(TransformNode n) {
		return false;
	}

	/** Sets the vector of the axis; the panel edits the third one (DIR3): its fields show it with show set. */
	public void setAxisVector(Axis axis, Tuple3d vector, boolean show) {
		if (axis == Axis.DIR3) {
			position = new Vector32(vector);
			if (show)
				showPosition();
		}
	}

	public void deactivate() {
		detach(true);
	}

	public void cancel(boolean resetSelection) {
		detach(resetSelection);
	}

	private void onEdited(ActionEvent e) {
		readFields();
		showPosition();
	}

	private void showPosition() {
		NumberFormat format = coordinateFormat();
		double[] values = { position.x, position.y, position.z };
		for (int i = 0; i < dimension; i++)
			fields[i].setText(format.format(values[i]));
	}

	private void readFields() {
		NumberFormat format = coordinateFormat();
		double[] values = { position.x, position.y, position.z };
		for (int i = 0; i < dimension; i++) {
			try {
				values[i] = format.parse(fields[i].getText().trim()).doubleValue();
			} catch (ParseException e) {
				// a field that does not read as a number keeps the previous value
			}
		}
		position = new Vector32(values[0], values[1], values[2]);
	}

	private static NumberFormat coordinateFormat() {
		return AppRegistry.getInstance().getCoordinateDisplayMode();
	}
}

package e;

import javax.swing.JComponent;

/** An element of an overlay widget drawn over a view: a button, a separator or a bar holding them. */
public abstract class Node extends JComponent
{
	protected Nullable2 parent;

	/** The pixel column where the nodes placed beside this one start. */
	public int getIndex()
	{
		return getX() + getWidth();
	}
}

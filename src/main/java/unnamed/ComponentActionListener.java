/*
 * Base listener for both action and change events that keeps a target, name and component for
 * subclasses; its own handlers do nothing, and a static counter shared by every instance is
 * rewritten on construction.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ComponentActionListener implements ActionListener, ChangeListener {
	protected Object target = null;
	protected String name;
	protected Component component;

	public ComponentActionListener(Object target, String name, Component component) {
		super();
		this.target = target;
		// Class initialisation has already set the counter to 96, so computeCode returns 0 here
		// and, when an AppContext exists, the counter becomes 1.
		int code = computeCode();
		this.name = name;
		this.component = component;
		if (AppContext.getInstance() != null) {
			setCounter(code + 1);
		}
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
	}

	@Override
	public void stateChanged(ChangeEvent e) {
	}

	private static int counter;

	public static void setCounter(int counter) {
		ComponentActionListener.counter = counter;
	}

	public static int getCounter() {
		return counter;
	}

	public static int computeCode() {
		if (ComponentActionListener.getCounter() == 0) {
			return 38;
		}

		else

		{
			return 0;
		}
	}

	static {
		if (computeCode() != 0) {
			setCounter(96);
		}
	}
}

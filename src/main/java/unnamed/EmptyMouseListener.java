/*
 * Mouse listener for an ObjectListFrame whose handlers all return without side effects;
 * mousePressed builds the press point and switches on the button, but every case, unknown buttons
 * included, just ends the method.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geom.Point2;

class EmptyMouseListener implements MouseListener {


	final ObjectListFrame window;
		
	EmptyMouseListener(ObjectListFrame window) {
		this.window = window;
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		Point2 mouse = new Point2(e.getX(), e.getY());
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			break;
		case MouseEvent.BUTTON2:
			break;
		case MouseEvent.BUTTON3:
			break;
		default:
			return;
		}

	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
	}
	
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	
	@Override
	public void mouseExited(MouseEvent e) {

	}

	

}

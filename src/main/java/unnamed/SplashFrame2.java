package unnamed;

import java.awt.Image;

import javax.swing.JFrame;

/** Undecorated frame shown with the given title and icon */
class SplashFrame2 extends JFrame{
	final AppContext3 owner;
	SplashFrame2(AppContext3 owner,final String titleID,Image icon){
		super(titleID);
		this.owner = owner;
		setUndecorated(true);
		setVisible(true);
		setLocationRelativeTo(null);
		setIconImage(icon);
	}
}

/*
 * Paints a BufferedImage stretched to fill the whole panel. A static state value shared by all
 * instances is changed by setImage and, when non-zero, makes paintComponent print an empty line.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePanel2 extends JPanel {
	
	private static final long serialVersionUID = 1L;

	private BufferedImage image = null;
	
	public void setImage(final BufferedImage image) {

		// The offset is read before the state changes: state 0 gives 100, so the state becomes 101
		// when a Logger2 instance exists, while any other state gives 0 and then 1.
		final int offset = defaultOffset();
		
		this.image = image;
		
		if (!(Logger2.getInstance() == null)) 
		
			setState(offset + 1);
		
	}

	private static final String tag;
	
	@Override
	public void paintComponent(final Graphics g) {
	
		super.paintComponent(g);
		
		final int state = getState();
		
		Log.logger.debug(tag);
		
		if (!(image == null)) 
		
			g.drawImage(image, 0, 0, getWidth(), getHeight(),
					0, 0, image.getWidth(), image.getHeight(), null);
	
		if (!(state == 0))
		
			Logger2.println("");
				
	}
	
	/**
	 * This initializer runs before the static block below, so that block's check always sees 0.
	 */
	private static int state = 0;
	
	public static int defaultOffset() {

		if (getState() == 0)
		
			return 100;
			
	    return 0;
	}

	public static void setState(int state) {
		ImagePanel2.state = state;
	}

	public static int getState() {
		return state;
	}

	static {
		
		if (getState() != 0)
		
			setState(5);
		
		final char[] ca = "\022Q#'GL\037%\020#$RB\024".toCharArray();
		int i = 0;
		do {
			final int salt;
			switch (i % 7) {
			case 0:
				salt = 69;
				break;
			case 1:
				salt = 55;
				break;
			case 2:
				salt = 77;
				break;
			case 3:
				salt = 78;
				break;
			case 4:
				salt = 52;
				break;
			case 5:
				salt = 34;
				break;
			default:
				salt = 118;
				break;
			}
			ca[i] = (char) (ca[i] ^ (7 ^ salt));
			i++;
		} while (i < ca.length);
	
		tag = new String(ca).intern();
	}

}

/*
 * SwingWorker that simulates work until progress reaches 100: on each pass it sleeps a random
 * time, advances progress by a random step and logs. When it finishes, done beeps and logs.
 */
package unnamed;

import java.awt.Toolkit;
import java.util.Random;

import javax.swing.SwingWorker;

public class ProgressDemoWorker extends SwingWorker<Void, Void> {
	private String label;
	private Object payload;
  
  public ProgressDemoWorker(String label, Object payload) {
    this.label = label;
    this.payload = payload;
  }
  
	@Override public Void doInBackground() {
		String defaultLabel = Task.defaultLabel();
		Random random = new Random();
		int progress = 0;

		setProgress(0);
		while (progress < 100) {
			try {
				// An interrupt only cuts this sleep short; it is logged and the loop keeps
				// counting.
				Thread.sleep(random.nextInt(1000));
			} catch (InterruptedException ignore) {  
				Log.logger.debug(Log.stackTraceOf(ignore));
			}

			Log.logger.debug(messages[1]);
			progress += random.nextInt(10);
			// setProgress accepts only 0 to 100, so the total is capped; for example, 97 + 8 = 105
			// is reported as 100. A step can be 0, so the loop has no fixed number of passes.
			setProgress(Math.min(progress, 100));
		}

		return null;
	}
	
	@Override public void done() {
		Toolkit.getDefaultToolkit().beep();
    Log.logger.debug(messages[0]);
  }
  
  private static final String[] messages;
  
  static {
		String temp0 = "$\004lr\0127\004p|\012\177$NE,";
    String[] temp1 = new String[2];    
    int n = 0;
		int i = -1;
		int c = 4;
		while (true) {
			i++;
			char[] privateConfig = temp0.substring(i, i + c).toCharArray();
      
      int key = 0117;
      int j = 0;
      do {
        privateConfig[j] ^= (key ^ (j % 7 == 0 ? 0x2f : j % 7 == 1 ? 0x24 : j % 7 == 2 ? 0x4d : j % 7 == 3 ? 0x58 : j % 7 == 4 ? 0x2c : j % 7 == 5 ? 0x5e : 0xc));
        j++;
      } while (j < privateConfig.length);
      
      temp1[n++] = new String(privateConfig).intern();
			if ((i += c) >= temp0.length()) {
				break;
			}
			c = temp0.charAt(i);
		}
    
    messages = temp1;
	}
}

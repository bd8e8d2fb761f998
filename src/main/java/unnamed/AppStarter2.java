package unnamed;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/** Shows SettingsPanel4 in a frame of its own (run on the event thread by its main). */
class AppStarter2 implements Runnable {

    @Override
    public void run() {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(new SettingsPanel4());
        frame.pack();
        frame.setVisible(true);
    }
}

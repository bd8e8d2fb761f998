package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** The panel stretches its image over its whole size. */
class ImagePanel2Test {

    @Test
    void paintsTheImageStretchedToThePanel() throws Exception {
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, Color.RED.getRGB());
        image.setRGB(1, 0, Color.BLUE.getRGB());
        // The 2 x 1 image stretched to 40 x 20 makes each pixel a 20 x 20 block: (5, 15) lies in
        // the red half and (35, 5) in the blue.
        BufferedImage screen = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);

        DialogWatcher.onEdt(() -> {
            ImagePanel2 panel = new ImagePanel2();
            panel.setImage(image);
            // in a window, as the program shows it (the look and feel paints its background for a window's parts)
            panel.setPreferredSize(new java.awt.Dimension(40, 20));
            javax.swing.JFrame frame = new javax.swing.JFrame();
            frame.add(panel);
            frame.pack();
            Graphics2D g = screen.createGraphics();
            // Painted straight onto the offscreen image. The frame is only packed, to give the
            // panel its size, and is never shown.
            panel.paintComponent(g);
            g.dispose();
            frame.dispose();
        });

        assertEquals(Color.RED.getRGB(), screen.getRGB(5, 15));
        assertEquals(Color.BLUE.getRGB(), screen.getRGB(35, 5));
    }
}

package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** The panel stretches its image over its whole size. */
class ImagePanel2Test {

    @Test
    void paintsTheImageStretchedToThePanel() {
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, Color.RED.getRGB());
        image.setRGB(1, 0, Color.BLUE.getRGB());

        ImagePanel2 panel = new ImagePanel2();
        panel.setImage(image);
        panel.setSize(40, 20);

        BufferedImage screen = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = screen.createGraphics();
        panel.paint(g);
        g.dispose();

        assertEquals(Color.RED.getRGB(), screen.getRGB(5, 15));
        assertEquals(Color.BLUE.getRGB(), screen.getRGB(35, 5));
    }
}

package unnamed;

import java.awt.Color;

/**
 * Colour scale of a deviation: seven ascending limits split the values into eight bands, from dark blue
 * (below the first limit) through green (between the third and the fifth) to red (above the last).
 */
public class Pose {

    private static final Color[] BANDS = { new Color(0, 0, 128), Color.BLUE, Color.CYAN, Color.GREEN, Color.GREEN,
            Color.YELLOW, Color.ORANGE, Color.RED };

    private final float[] limits;

    public Pose(float l0, float l1, float l2, float l3, float l4, float l5, float l6) {
        this.limits = new float[] { l0, l1, l2, l3, l4, l5, l6 };
    }

    public Color colorFor(float value) {
        int band = 0;
        while (band < limits.length && value > limits[band]) {
            band++;
        }
        return BANDS[band];
    }
}

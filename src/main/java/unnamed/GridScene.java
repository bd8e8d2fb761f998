package unnamed;

/** A scene drawn as a grid of tiles; the grid steps of its main and its alternate grid. */
public class GridScene extends Scene3 {

    private static int step = 1;
    private static int altStep = 1;

    public static int getStep(boolean alt) {
        return alt ? altStep : step;
    }

    public static void setStep(boolean alt, int value) {
        if (alt) {
            altStep = value;
        } else {
            step = value;
        }
    }
}

package unnamed;

import java.awt.GraphicsConfiguration;

import org.jogamp.java3d.Canvas3D;

public class BufferedCanvas3D extends Canvas3D {
    public BufferedCanvas3D(final GraphicsConfiguration graphicsConfig) {
        super(graphicsConfig);
    }
    
    public BufferedCanvas3D(final GraphicsConfiguration graphicsConfig, final boolean offScreen) {
        super(graphicsConfig, offScreen);
    }
    
    public static void setBuffer(final int[] buffer) {
        BufferedCanvas3D.buffer = buffer;
    }

    public static int[] getBuffer() {
        return buffer;
    }
    
    static {
        if (getBuffer() == null) {
            setBuffer(new int[2]);
        }
    }

    private static int[] buffer;
}

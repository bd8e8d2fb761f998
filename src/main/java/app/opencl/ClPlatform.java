package app.opencl;

/** The OpenCL platform the viewer computes on; switched off, the viewer computes on the CPU. */
public class ClPlatform {

    private static final ClPlatform instance = new ClPlatform();

    private volatile boolean disabled;

    public static ClPlatform getInstance() {
        return instance;
    }

    public void disable() {
        disabled = true;
    }

    /** The name of the platform the viewer computes on. */
    public static String getName() {
        return instance.disabled ? "CPU" : "OpenCL";
    }
}

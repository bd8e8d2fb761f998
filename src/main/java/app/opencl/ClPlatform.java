package app.opencl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLPlatform;

import app.image.CacheManager;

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

    private List<CLDevice> devices;
    private CLDevice selected;

    /** Whether OpenCL can be used: not switched off, and a driver is installed. */
    public boolean isAvailable() {
        if (disabled) {
            return false;
        }
        try {
            return CLPlatform.isAvailable();
        } catch (Throwable e) {
            // the native library cannot be loaded
            return false;
        }
    }

    /** The devices of all OpenCL platforms, listed on first use. */
    public synchronized List<CLDevice> getDevices() {
        if (devices == null) {
            List<CLDevice> list = new ArrayList<>();
            for (CLPlatform platform : CLPlatform.listCLPlatforms()) {
                list.addAll(Arrays.asList(platform.listCLDevices()));
            }
            devices = list;
        }
        return devices;
    }

    /** The device the viewer computes on: the one chosen, else the fastest of the default platform. */
    public synchronized CLDevice getSelectedDevice() {
        if (selected == null && isAvailable()) {
            CLDevice fastest = CLPlatform.getDefault().getMaxFlopsDevice();
            for (CLDevice device : getDevices()) {
                if (device.getID() == fastest.getID()) {
                    selected = device;
                }
            }
        }
        return selected;
    }

    /** Tries a context on the device; when one can be made, the device becomes the one the viewer computes on. */
    public synchronized boolean isUsable(CLDevice device) {
        if (!isAvailable() || !device.isAvailable() || !device.isCompilerAvailable()) {
            return false;
        }
        try {
            CLContext.create(device).release();
        } catch (RuntimeException e) {
            return false;
        }
        selected = device;
        return true;
    }

    /** Drops the OpenCL contexts made so far, so that later work makes them again on the selected device. */
    public void refresh() {
        CacheManager.monitor.evictAll();
    }

    /** The OpenCL version of the selected device, e.g. 1.2; 0 without one. */
    public float getVersion() {
        CLDevice device = getSelectedDevice();
        return device == null ? 0f : Float.parseFloat(device.getVersion().major + "." + device.getVersion().minor);
    }

    /** The largest buffer the selected device can allocate, in bytes; 0 without one. */
    public long getMaxAllocationSize() {
        CLDevice device = getSelectedDevice();
        return device == null ? 0L : device.getMaxMemAllocSize();
    }

    /** The global memory of the selected device, in bytes; 0 without one. */
    public long getGlobalMemorySize() {
        CLDevice device = getSelectedDevice();
        return device == null ? 0L : device.getGlobalMemSize();
    }

    /** The name of the platform the viewer computes on. */
    public static String getName() {
        return instance.disabled ? "CPU" : "OpenCL";
    }
}

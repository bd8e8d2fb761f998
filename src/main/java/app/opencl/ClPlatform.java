package app.opencl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLException;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLPlatform;
import com.jogamp.opencl.CLProgram;

import app.image.CacheManager;
import unnamed.Log;
import unnamed.Logger2;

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

    /** The platform under the name of its on/off setting (the file dock's OpenCL toggle). */
    public static final ClPlatform settings = instance;

    /** Whether OpenCL is switched on (it may still lack a driver: {@link #isAvailable()}). */
    public boolean isEnabled() {
        return !disabled;
    }

    /** Switches OpenCL on or off. */
    public void setEnabled(boolean enabled) {
        disabled = !enabled;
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

    // ---- a session of OpenCL work on the selected device (ClPlatform.create): its program, kernels and buffers

    /** Guard of the buffers' checks: unset, each check reads its bounds first. */
    private static Logger2[] loggers;

    public static Logger2[] getLoggers() {
        return loggers;
    }

    private CLContext context;
    private CLDevice device;
    private CLCommandQueue queue;
    private CLProgram program;
    private final StringBuilder defines = new StringBuilder();
    private final StringBuilder sources = new StringBuilder();
    private final StringBuilder flags = new StringBuilder();
    private final Map<String, CLKernel> kernels = new HashMap<>();

    /** A session on the selected device; not ready when OpenCL cannot be used (switched off, or no driver). */
    public static ClPlatform create() {
        ClPlatform session = new ClPlatform();
        CLDevice selected = instance.isAvailable() ? instance.getSelectedDevice() : null;
        if (selected != null) {
            try {
                session.context = CLContext.create(selected);
                session.device = session.context.getDevices()[0];
                session.queue = session.device.createCommandQueue();
            } catch (CLException e) {
                Log.logger.error("No OpenCL context on " + selected + ": " + e.getMessage());
                session.shutdown();
            }
        }
        return session;
    }

    public boolean isReady() {
        return queue != null;
    }

    public CLCommandQueue getQueue() {
        return queue;
    }

    /** The program built by {@link #createProgram}; null before. */
    public CLProgram getProgram() {
        return program;
    }

    /** Forgets the sources, definitions and flags given for the next program. */
    public void reset() {
        defines.setLength(0);
        sources.setLength(0);
        flags.setLength(0);
    }

    /** Adds the kernel source of the program's resources (a file beside this class) to the next program. */
    public void addSource(String name) {
        try (InputStream in = ClPlatform.class.getResourceAsStream(name)) {
            if (in == null) {
                Log.logger.error("No OpenCL source " + name);
                return;
            }
            sources.append(new String(in.readAllBytes(), StandardCharsets.UTF_8)).append('\n');
        } catch (IOException e) {
            Log.logger.error("Cannot read the OpenCL source " + name + ": " + e.getMessage());
        }
    }

    public void addDefine(String name, String value) {
        defines.append("#define ").append(name).append(' ').append(value).append('\n');
    }

    /** Adds build options (e.g. -cl-mad-enable) for the next program. */
    public void addFlags(String options) {
        flags.append(options).append(' ');
    }

    /** Builds the program of the sources given; null (logged) when it does not build. */
    public CLProgram createProgram(String name) {
        if (!isReady())
            return null;
        CLProgram built = context.createProgram(defines + sources.toString());
        try {
            built.build(flags.toString().trim());
        } catch (CLException e) {
            Log.logger.error("The OpenCL program " + name + " does not build: " + e.getMessage() + "\n" + built.getBuildLog());
            built.release();
            return null;
        }
        program = built;
        return program;
    }

    /** The kernel of the name, bound to the program when it is first used. */
    public AccessNames createKernel(String name) {
        return new AccessNames(this, name);
    }

    CLKernel bindKernel(String name) {
        if (program == null)
            throw new IllegalStateException("No OpenCL program is built for the kernel " + name);
        return kernels.computeIfAbsent(name, program::createCLKernel);
    }

    /** The largest work group of the device (1 without one). */
    public int getWorkGroupSize() {
        return device == null ? 1 : device.getMaxWorkGroupSize();
    }

    /** The count rounded up to a multiple of both the given multiple and the work group size. */
    public int computeWorkSize(int multiple, int count) {
        int step = Math.max(multiple, getWorkGroupSize());
        if (step % multiple != 0 || step % getWorkGroupSize() != 0)
            step = multiple * getWorkGroupSize();
        return (count + step - 1) / step * step;
    }

    /** The global size for running the kernel over the count: rounded up to a multiple of the work group size. */
    public int computeGlobalSize(AccessNames kernel, int count) {
        return computeWorkSize(1, count);
    }

    /** A buffer of count items, each a vector of width values of the type. */
    public CLTypedBuffer<?> createBuffer(int count, ClDataType type, int width, Mem flag) {
        ByteBuffer bytes = ByteBuffer.allocateDirect(count * width * type.c()).order(ByteOrder.nativeOrder());
        return typed(context.createBuffer(view(bytes, type), flag), width, type, width);
    }

    /** {@link #createBuffer}. */
    public CLTypedBuffer<?> allocateBuffer(int count, ClDataType type, int width, Mem flag) {
        return createBuffer(count, type, width, flag);
    }

    /** {@link #createBuffer}. */
    public CLTypedBuffer<?> createBufferWithFlag(int count, ClDataType type, int width, Mem flag) {
        return createBuffer(count, type, width, flag);
    }

    /** A buffer of count structs of the given size in bytes. */
    public CLTypedBuffer<?> createSizedBuffer(int count, int structSize, Mem flag) {
        ByteBuffer bytes = ByteBuffer.allocateDirect(count * structSize).order(ByteOrder.nativeOrder());
        return typed(context.createBuffer(bytes, flag), structSize, ClDataType.CL_STRUCT, 1);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static CLTypedBuffer<?> typed(CLBuffer buffer, int perItem, ClDataType type, int width) {
        return new CLTypedBuffer(buffer, perItem, type, width, viewClass(type));
    }

    private static Buffer view(ByteBuffer bytes, ClDataType type) {
        switch (type) {
        case CL_SHORT: case CL_USHORT: return bytes.asShortBuffer();
        case CL_INT: case CL_UINT: return bytes.asIntBuffer();
        case CL_LONG: case CL_ULONG: return bytes.asLongBuffer();
        case CL_FLOAT: return bytes.asFloatBuffer();
        case CL_DOUBLE: return bytes.asDoubleBuffer();
        default: return bytes;
        }
    }

    private static Class<? extends Buffer> viewClass(ClDataType type) {
        switch (type) {
        case CL_SHORT: case CL_USHORT: return java.nio.ShortBuffer.class;
        case CL_INT: case CL_UINT: return java.nio.IntBuffer.class;
        case CL_LONG: case CL_ULONG: return java.nio.LongBuffer.class;
        case CL_FLOAT: return java.nio.FloatBuffer.class;
        case CL_DOUBLE: return java.nio.DoubleBuffer.class;
        default: return ByteBuffer.class;
        }
    }

    /** The buffers made by {@link #allocate}, by handle. */
    private final List<CLTypedBuffer<?>> allocated = new ArrayList<>();
    /** The kernels handed out by {@link #getKernel}, by name. */
    private final Map<String, AccessNames> named = new HashMap<>();

    /** Makes a buffer of count values of the type, kept by the session until it ends; its handle, -1 for none. */
    public int allocate(ClDataType type, int count) {
        if (!isReady() || count <= 0)
            return -1;
        allocated.add(createBuffer(count, type, 1, Mem.READ_WRITE));
        return allocated.size() - 1;
    }

    /** The buffer of the handle {@link #allocate} gave; null for none. */
    public CLTypedBuffer<?> getBuffer(int handle) {
        return handle < 0 || handle >= allocated.size() ? null : allocated.get(handle);
    }

    /** The kernel of the name, the same one each time while the program lasts: its arguments stay set. */
    public AccessNames getKernel(String name) {
        return named.computeIfAbsent(name, this::createKernel);
    }

    /** Releases the buffer, if there is one. */
    public void free(CLTypedBuffer<?> buffer) {
        if (buffer != null && !buffer.isReleased())
            buffer.release();
    }

    /** Copies the buffer's values to the device; blocking, waits until they are there. */
    public void setBlocking(CLTypedBuffer<?> buffer, boolean blocking) {
        queue.putWriteBuffer(buffer.getCLBuffer(), blocking);
    }

    /** Copies the buffer's values from the device; blocking, waits until they are here. */
    public void readBuffer(CLTypedBuffer<?> buffer, boolean blocking) {
        queue.putReadBuffer(buffer.getCLBuffer(), blocking);
    }

    public void finishQueue() {
        queue.finish();
    }

    /** Ends the work of a program: its kernels and the program are released (the session stays ready). */
    public void close() {
        kernels.values().forEach(CLKernel::release);
        kernels.clear();
        named.clear();
        if (program != null && !program.isReleased())
            program.release();
        program = null;
        reset();
    }

    /** Ends the session: the context and all made in it are released. */
    public void shutdown() {
        close();
        allocated.forEach(this::free);
        allocated.clear();
        if (context != null && !context.isReleased())
            context.release();
        context = null;
        queue = null;
    }
}

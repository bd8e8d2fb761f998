package app.opencl;

import com.jogamp.opencl.CLKernel;

/**
 * A kernel of a {@link ClPlatform}'s program, known by its name: it may be asked for before the program is built,
 * and is bound to the program's kernel at its first use. Its arguments are put in order or set by index.
 */
public class AccessNames {

	private final ClPlatform platform;
	private final String name;
	private CLKernel kernel;
	/** the index of the next argument put */
	private int next;

	AccessNames(ClPlatform platform, String name) {
		this.platform = platform;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The program's kernel of this name; the program must be built. */
	CLKernel kernel() {
		if (kernel == null || kernel.isReleased())
			kernel = platform.bindKernel(name);
		return kernel;
	}

	/** Puts the next argument at the first one again. */
	public AccessNames reset() {
		next = 0;
		return this;
	}

	/** {@link #reset()}. */
	public AccessNames rewind() {
		return reset();
	}

	public AccessNames addIntArg(int value) {
		kernel().setArg(next++, value);
		return this;
	}

	/** {@link #addIntArg}. */
	public AccessNames putInt(int value) {
		return addIntArg(value);
	}

	public AccessNames addBufferArg(CLTypedBuffer<?> buffer) {
		kernel().setArg(next++, buffer.getCLBuffer());
		return this;
	}

	/** {@link #addBufferArg}. */
	public AccessNames putArg(CLTypedBuffer<?> buffer) {
		return addBufferArg(buffer);
	}

	/** A local memory argument for the given count of 32-bit values. */
	public AccessNames addLocalArg(int count) {
		kernel().setNullArg(next++, 4 * count);
		return this;
	}

	public AccessNames setIntArg(int index, int value) {
		kernel().setArg(index, value);
		return this;
	}

	public AccessNames setBufferArg(int index, CLTypedBuffer<?> buffer) {
		kernel().setArg(index, buffer.getCLBuffer());
		return this;
	}

	/**
	 * Sets the argument {@code index} places after those put so far (0: the next one) to the platform's buffer of the
	 * handle ({@link ClPlatform#allocate}), from its value {@code offset}; later puts follow it.
	 */
	public AccessNames setBufferArg(int index, int handle, int offset) {
		CLTypedBuffer<?> buffer = platform.getBuffer(handle);
		if (buffer == null)
			throw new IllegalArgumentException("No OpenCL buffer " + handle + " for the kernel " + name);
		next += index;
		if (offset == 0) {
			kernel().setArg(next++, buffer.getCLBuffer());
		} else {
			int start = offset * buffer.getCLBuffer().getElementSize();
			kernel().setArg(next++, buffer.getCLBuffer().createSubBuffer(start,
					(int) buffer.getCLSize2() - start, com.jogamp.opencl.CLMemory.Mem.READ_WRITE));
		}
		return this;
	}

	/** Runs the kernel over the global size from the offset, in work groups of the local size (0: the driver's choice). */
	public void enqueue(int offset, int globalSize, int localSize) {
		platform.getQueue().put1DRangeKernel(kernel(), offset, globalSize, localSize);
	}
}

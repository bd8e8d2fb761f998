package app.image;

import com.jogamp.opencl.CLContext;

import unnamed.Handle;

/** The cached OpenCL context of a handle, created on first use and released when evicted. */
public class ClContext extends ImageEvent<ClContextType> {

	private final Handle handle;

	private ClContext(Handle handle) {
		super(ClContextType.class, CacheManager.monitor);
		this.handle = handle;
	}

	static ClContext create(Handle handle) {
		return new ClContext(handle);
	}

	@Override
	protected ClContextType load() {
		return new ClContextType(CLContext.create());
	}

	@Override
	public synchronized long evict(boolean copy) {
		ClContextType context = peekValue();
		if (context != null)
			context.context.release();
		return super.evict(copy);
	}

	@Override
	public ComponentHandler<?> getSource() {
		return handle.getHandler();
	}

	@Override
	public SourceType getType() {
		return SourceType.MEMORY;
	}

	@Override
	public long measure(boolean copy) {
		return 0;
	}
}

package app.opencl;

/** The OpenCL C data types of kernel buffers: {@link #a()} names the type, {@link #c()} gives its size in bytes. */
public enum ClDataType {
	CL_VOID("void", 1),
	CL_BOOL("bool", 1),
	CL_UCHAR("uchar", 1),
	CL_CHAR("char", 1),
	CL_USHORT("ushort", 2),
	CL_SHORT("short", 2),
	CL_UINT("uint", 4),
	CL_INT("int", 4),
	CL_ULONG("ulong", 8),
	CL_LONG("long", 8),
	CL_FLOAT("float", 4),
	CL_DOUBLE("double", 8),
	/** A struct of the buffer's own size: its buffer is of bytes. */
	CL_STRUCT("struct", 1);

	private final String typeName;
	private final int size;

	ClDataType(String typeName, int size) {
		this.typeName = typeName;
		this.size = size;
	}

	/** The type's name in OpenCL C. */
	public String a() {
		return typeName;
	}

	/** The type's size in bytes. */
	public int c() {
		return size;
	}
}

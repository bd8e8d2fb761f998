package app.image;

import com.jogamp.opencl.CLContext;

/** An OpenCL context, the value of a cached ClContext. */
public class ClContextType {

	final CLContext context;

	ClContextType(CLContext context) {
		this.context = context;
	}
}

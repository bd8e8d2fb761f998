// Kernels of the OpenCL benchmark's sum test: fill a buffer with a value, then add it up by work group.

__kernel void fill(int value, __global int* data) {
	data[get_global_id(0)] = value;
}

__kernel void groupSum(__global const int* data, __global int* sums, __local int* scratch) {
	int lid = get_local_id(0);
	scratch[lid] = data[get_global_id(0)];
	barrier(CLK_LOCAL_MEM_FENCE);
	for (int step = get_local_size(0) / 2; step > 0; step >>= 1) {
		if (lid < step)
			scratch[lid] += scratch[lid + step];
		barrier(CLK_LOCAL_MEM_FENCE);
	}
	if (lid == 0)
		sums[get_group_id(0)] = scratch[0];
}

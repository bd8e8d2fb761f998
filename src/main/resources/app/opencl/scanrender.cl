// The kernel of the scan render (BaseJob, OclImageProcessor): the points of a scan, seen from a camera, drawn into an
// equirectangular panorama. Each queue draws the points of one tile of the scan (TILE x TILE pixels); pass 0 keeps the
// nearest distance (mm) of each pixel, pass 1 gives each pixel the colour of its nearest point.
// The rays each queue drew go in rays; pass 1 adds them up in sum[0].
// params: camera x, y, z, then the camera's rotation m00..m22 (rows); a point is turned by its transpose.

// adds the value to the float, atomically (OpenCL 1.1 has no float atomics)
inline void addFloat(volatile __global float* target, float value) {
	union { unsigned int u; float f; } before, after;
	do {
		before.f = *target;
		after.f = before.f + value;
	} while (atomic_cmpxchg((volatile __global unsigned int*) target, before.u, after.u) != before.u);
}

__kernel void traceRays(__global const float4* points, int numQueues, __global int* rays, __global float* sum,
		__global const float* params, int scanWidth, int scanHeight, int width, int height,
		__global int* depth, __global int* colour, int pass) {
	int q = get_global_id(0);
	if (q >= numQueues)
		return;
	int tilesX = (scanWidth + TILE - 1) / TILE;
	int x0 = (q % tilesX) * TILE;
	int y0 = (q / tilesX) * TILE;
	int hits = 0;
	for (int y = y0; y < min(y0 + TILE, scanHeight); y++) {
		for (int x = x0; x < min(x0 + TILE, scanWidth); x++) {
			float4 p = points[y * scanWidth + x];
			float dx = p.x - params[0], dy = p.y - params[1], dz = p.z - params[2];
			if (as_int(p.w) == 0 || (dx == 0 && dy == 0 && dz == 0))
				continue;
			// into the camera's frame: the transpose of its rotation
			float cx = params[3] * dx + params[6] * dy + params[9] * dz;
			float cy = params[4] * dx + params[7] * dy + params[10] * dz;
			float cz = params[5] * dx + params[8] * dy + params[11] * dz;
			// the panorama's mapping (EquirectProjection.rotatedToPixel)
			float lon = atan2(cz, -cx);
			if (lon < 0)
				lon += 2 * M_PI_F;
			float lat = atan2(cy, sqrt(cx * cx + cz * cz));
			int px = ((int) (width * (1 - lon / (2 * M_PI_F)))) % width;
			int py = clamp((int) (height * (0.5f - lat / M_PI_F)), 0, height - 1);
			int mm = max(1, (int) (sqrt(dx * dx + dy * dy + dz * dz) * 1000));
			int i = py * width + px;
			if (pass == 0) {
				atomic_min(&depth[i], mm);
				hits++;
			} else if (depth[i] == mm) {
				colour[i] = as_int(p.w);
				hits++;
			}
		}
	}
	rays[q] = hits;
	if (pass == 1)
		addFloat(sum, hits);
}

package unnamed;

import app.image.Grid;

/** A render of a job (BaseJob.runTask): the camera's tracer, the grid the colours go into, and its queue (-1: all). */
public class RayTask {

	final RayTracer tracer;
	final Grid target;
	final int queue;

	public RayTask(RayTracer tracer, Grid target, int queue) {
		this.tracer = tracer;
		this.target = target;
		this.queue = queue;
	}
}

package unnamed;

/** A hit made from a sampled point: its position and colour (image points, detected features). */
public class HitImpl extends Hit {

	public HitImpl() {
	}

	public HitImpl(Sample sample) {
		setPosition((float) sample.getX(), (float) sample.getY(), (float) sample.getZ());
		setColor(sample.getRgb());
	}
}

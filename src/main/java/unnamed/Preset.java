package unnamed;

/** A set of values for the 3D effect: opacity change (-100..100), scale and strength. */
public interface Preset {

	int getOpacity();

	double getScale();

	double getStrength();
}

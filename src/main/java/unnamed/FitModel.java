package unnamed;

/** A fitted model as the fits compare them: its parameters and its error. */
public interface FitModel {

	double[] getParams();

	/**
	 * The fits compare models by this error.
	 */
	double getError();
}

/*
 * Fixes a three-step pipeline: parse arguments into a registry, build an exit status from it, then
 * emit that status.
 */
package unnamed;

public abstract class ChainRunner
{
	/**
	 * Runs the three steps in order on the same object, and passes the raw arguments to build as
	 * well.
	 */
	protected static final void run(ChainRunner obj, String[] args)
	{
		obj.emit(obj.build(obj.parse(args), args));
	}

	protected abstract DialogRegistry parse(String[] args);
	protected abstract ExitStatus build(DialogRegistry data, String[] args);
	protected abstract void emit(ExitStatus data);
}

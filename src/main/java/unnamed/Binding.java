package unnamed;

/** Binding class for connecting these classes together */
public class Binding
{
	/* Public */
	public AppSession  descriptor;
	public Attachment  loader;

	/** Default constructor */
	protected Binding()
	{
		/* Do nothing */
	}
}

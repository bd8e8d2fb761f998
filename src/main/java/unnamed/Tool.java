package unnamed;

/** A tool the user works with in a view (a measure, a section); DEFAULT is none: the view's own navigation. */
public class Tool {

	public static final Tool DEFAULT = new Tool();
}

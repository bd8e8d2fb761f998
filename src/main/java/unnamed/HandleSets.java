package unnamed;

/** The kinds of handle items show: the plain set moves and turns. */
public class HandleSets {

	public static final TransformMode[] BASIC = { TransformMode.TRANSLATE, TransformMode.ROTATE };
}

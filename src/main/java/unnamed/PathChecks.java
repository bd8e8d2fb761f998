package unnamed;

/** The name some files use for {@link CollectionUtils}. */
public class PathChecks extends CollectionUtils {
}

package unnamed;

/** The name some files use for {@link CollectionUtils}. */
public class CollectionHelper extends CollectionUtils {
}

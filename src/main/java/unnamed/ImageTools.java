package unnamed;

/** The name EquirectProjection uses for {@link ImageUtils}. */
public class ImageTools extends ImageUtils {
}

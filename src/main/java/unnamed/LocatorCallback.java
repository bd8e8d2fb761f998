package unnamed;

/** Handed to a view's navigation along with the place to go to; the view's caller is told through it. */
public interface LocatorCallback {
}

package unnamed;

/** The environment ({@link DialogRegistry}) under the name the viewer's panels use. */
public class AppContext4 extends AppContext3 {
}

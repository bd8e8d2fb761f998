package unnamed;

/** The environment ({@link DialogRegistry}) as the settings panels and command windows see it. */
public class AppWindow extends AppContext3 {
}

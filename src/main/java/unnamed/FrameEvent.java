package unnamed;

/** An event of a frame: its values by name. */
public class FrameEvent extends PropertyBag {
}

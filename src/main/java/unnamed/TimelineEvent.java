package unnamed;

/** An event of a timeline track (see {@link TimelineNode#getEvents}). */
public class TimelineEvent {
}

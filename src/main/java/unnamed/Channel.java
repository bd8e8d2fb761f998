package unnamed;

/** Interface for doing subscription channels */
@FunctionalInterface
public interface Channel
{
    /** Get the channel name */
    public String channelName();
}

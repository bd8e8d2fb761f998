package unnamed;

import java.security.Principal;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The state of the link a {@link SocketClient} keeps to the server: whether it is connected and ready,
 * the channels it is subscribed to, the answers to its requests and the updates the server pushed.
 */
public class SocketController {

	/** A channel the server named that is none of {@link Commands}. */
	record NamedChannel(String channelName) implements Channel {
	}

	private final Principal identity;
	private volatile boolean connected;
	private volatile boolean ready;
	private final Set<Channel> subscribed = ConcurrentHashMap.newKeySet();
	private final Map<String, Map<String, String>> responses = new ConcurrentHashMap<>();
	private final BlockingQueue<Map<String, String>> updates = new LinkedBlockingQueue<>();

	public SocketController(Principal identity) {
		this.identity = identity;
	}

	public static Channel createChannel(String name) {
		return new NamedChannel(name);
	}

	/** Who the client says it is when it connects. */
	public Principal getIdentity() {
		return identity;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isSubscribed(Channel channel) {
		return subscribed.contains(channel);
	}

	public void setSubscribed(Channel channel, boolean subscribed) {
		if (subscribed)
			this.subscribed.add(channel);
		else
			this.subscribed.remove(channel);
	}

	public void handleResponse(String id, Map<String, String> data) {
		responses.put(id, data);
	}

	/** The answer to the request of that id, once; null while none came. */
	public Map<String, String> takeResponse(String id) {
		return responses.remove(id);
	}

	public void handleUpdate(Map<String, String> data) {
		updates.add(data);
	}

	/** The oldest update not yet taken; null when none is waiting. */
	public Map<String, String> pollUpdate() {
		return updates.poll();
	}
}

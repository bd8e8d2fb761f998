/*
 * A Jetty-annotated WebSocket endpoint that keeps one connection to the socket host and routes
 * traffic between it and a SocketController. The constructor starts the Jetty client and schedules
 * a ConnectTask at once on a two-thread scheduler. That task reads this object's package fields
 * scheme, host, port, client and listener. onOpen stores the session, marks the controller
 * connected and sends an identity line. onClose clears the session and schedules a reconnect.
 * onMessage dispatches on message prefixes: responses and updates are parsed by Parser2, and
 * subscribe or unsubscribe frames update both the controller and a local synchronized set. The
 * send methods prefix a payload and write it to the current session.
 */
package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketError;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;
import org.eclipse.jetty.websocket.client.WebSocketClient;

/** Web socket client */
@WebSocket
public class SocketClient
{
	/* Private constants */
	private static final int MAX_MESSAGE_SIZE = 10_485_760;

	/* Project objects */
	private SocketController           controller;
	/**
	 * Package-visible so that ConnectTask can call connect on it.
	 */
	WebSocketClient                    client;
	private Parser2                    parser;
	private Session                    session;
	private ScheduledExecutorService   scheduler;
	private Runnable                   reconnectTask;
	/**
	 * Wrapped by Collections.synchronizedSet, so each single add, remove or contains call is
	 * synchronized.
	 */
	private Set<Channel>               subscriptions;
	/**
	 * Always set to this object; it is the annotated endpoint that ConnectTask passes to connect.
	 */
	SocketClient                       listener;

	/**
	 * ConnectTask reads scheme, host and port each time it runs, so changes here affect the next
	 * reconnect.
	 */
	String  scheme; 
	String  host;
	int     port; 

	/* Private static constants */
	private static final String[] LOOKUP_STRINGS = initializeLookup();

	/** Decodes the packed lookup strings */
	private static String[] initializeLookup()
	{
		final String[] strings = new String[25];
		// Two packed sections fill the 25 slots; the second continues from the count returned by
		// the first.
		final int count = decodeSection("TA3\026guJrN>\027ldJcH8Xki\013yN8\024/rJzE.\013if\017-\000\010eE,\015mr\036-\025TA3\026guJdE3\034(l\017dS<\037m;J", '%', 112, strings, 0);
		decodeSection("\011\034nK:(\027(\010iI1|E/\014u@&(\015j(\031\010bV6.^:\011iJ;|C%]uK>2X=\023 F==Y$\030l\005p/\015jXb\000;\007'\030sV4;R\"\011\034nK:(\0279\030nAu.R;\010eV!f\027$\022t\00563Y$\030cQ08\022\035\030b\005&3T!\030t\0050.E%\017:\005\033\011\034nK:(\027(\010iI1|Y%\011iC<?V>\024oKo|\0108\030sU:2D/\"\011\022nK0?C/\031 Q:|C\"\030 R0>\0279\022cN0(\0279\030rS0.\011#\031eK!5Q3G\031 \034vD{2R>SCJ;2R)\011E]69G>\024oK\032\011\022nK0?C#\022n\00560X9\030d\037uySjXs\000;\0139\010bV6.^(\030d\037( \034vD{2^%ScM42Y/\021s\013\0260X9\030df==Y$\030l`-?R:\011iJ;\032\011\034nK:(\0279\030nAu2X>\024fL6=C#\022n\037u\011&\022cD94X9\011\025\011\034nK:(\0279\030nAu.R;\010eV!f\027\006?\015dD!9\"\011\034nK:(\0279\030nAu1R9\016aB0f\027$\022t\00563Y$\030cQ08\015?\023sP7/T8\024b@1f\004:\022nB\014$\022tL35T+\011iJ;\005=\016:\012z", '\u0016', 45, strings, count);
		return strings;
	}

	/** Decodes a section of length prefixed strings into the target array and returns the new count */
	private static int decodeSection(final String packed, final char firstLength, final int key, final String[] target, int count)
	{
		int length = firstLength;
		int offset = 0;
		while (true)
		{
			target[count++] = decode(packed.substring(offset, offset + length), key);
			offset += length;
			if (offset >= packed.length())
			{
				return count;
			}
			length = packed.charAt(offset);
			offset++;
		}
	}

	/** Decodes a single string with the supplied key */
	private static String decode(final String encoded, final int key)
	{
		// Each class uses its own table, so only this decode can read this class's packed strings.
		final int[] table = { 103, 80, 45, 8, 120, 113, 26 };
		final char[] chars = encoded.toCharArray();
		int index = 0;
		do
		{
			chars[index] = (char) (chars[index] ^ (key ^ table[index % 7]));
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}

	/** Initialize a new socket client on the supplied port */
    public SocketClient(final SocketController controller, final int port) throws Exception
    {
    	// Port 14779 is replaced by the constructor argument a few lines below. The host is read
    	// from Settings2 once, at construction.
    	this.port        = 14779;
    	this.scheme      = LOOKUP_STRINGS[24];
    	this.host        = Settings2.socketHost;
    	this.listener    = null;
    	this.client      = null;
    	this.controller  = null;
        this.scheduler   = null;
        this.parser      = null;
        // Created before client and listener are assigned, which works because ConnectTask reads
        // those fields only when it runs.
        this.reconnectTask  = new ConnectTask(this);
        this.subscriptions  = Collections.synchronizedSet(new HashSet());
        
        this.port          = port;
        this.scheduler     = Executors.newScheduledThreadPool(2);
        this.controller    = controller;
        this.listener      = this;
        this.client        = new WebSocketClient();
        // 10,485,760 bytes is 10 × 1024 × 1024, the largest text frame this client accepts.
        this.client.getPolicy().setMaxTextMessageSize(MAX_MESSAGE_SIZE);
        // The client is started before the connect task is scheduled, because Jetty refuses
        // connects on a stopped client.
        this.client.start();
        this.parser        = new Parser2();
        // A zero delay makes the first connect run on a scheduler thread, so the constructor
        // returns before any connection exists.
        this.scheduler.schedule(this.reconnectTask, 0L, TimeUnit.MILLISECONDS);
    }

    /** Checks whether a valid session exists or not */
    public boolean isConnected()
    {
    	// True from onOpen until onClose; there is no check of whether the session is still open.
    	return this.session != null;
    }
    
    public boolean isSubscribed(final Channel channel)
    {
    	return this.subscriptions.contains(channel);
    }

    /** Stops the web socket client */
    public void stop() throws Exception
    {
    	this.client.stop();
    }

    /** Called when the connection is opened */
    @OnWebSocketConnect
    public void onOpen(final Session session)
    {
    	System.out.println(LOOKUP_STRINGS[10]);
        this.session = session;
        // setConnected runs on the Swing event thread here, while onClose calls it directly on the
        // Jetty callback thread.
        SwingUtilities.invokeLater(() -> {
        	this.controller.setConnected(true);
        });
        
    	try
    	{
    		// The identity line is sent right after connecting, and send errors are swallowed.
    		this.session.getRemote().sendString(LOOKUP_STRINGS[11] + this.controller.getIdentity().getName());
    	}
    	catch (final Exception Driver)
    	{ /* Ignored */ }
    }

    /** Called when the connection is closed; schedules a reconnect */
    @OnWebSocketClose
    public void onClose(final int statusCode, final String reason)
    {
    	System.out.printf(LOOKUP_STRINGS[13], statusCode, reason);
        this.session = null;
        this.controller.setConnected(false);
        this.controller.setReady(false);
        // Every close schedules exactly one new ConnectTask 500 ms later.
        this.scheduler.schedule(this.reconnectTask, 500L, TimeUnit.MILLISECONDS);
    }

    /** Handles web socket errors */
    @OnWebSocketError
    public void onError(final Throwable throwable)
    {
    	// Matches one exception class by its full name; it triggers a 250 ms reconnect and skips
    	// the log line.
    	if (LOOKUP_STRINGS[12].equals(throwable.getClass().getName()))
    	{
    		this.scheduler.schedule(this.reconnectTask, 250L, TimeUnit.MILLISECONDS);
    		return;
    	}
    	// A second class name is suppressed from logging without reconnecting; every other error
    	// is only printed.
    	if (!LOOKUP_STRINGS[15].equals(throwable.getClass().getName()))
    	{
    		System.out.println(LOOKUP_STRINGS[7] + throwable.getMessage());
    	}
    }

    /** Handles an incoming text message */
    @OnWebSocketMessage
    public void onMessage(final String message)
    {
    	if (message == null)
    	{
    		return;
    	}
    	String messageRecieved = null;
    	
    	final boolean isSubscription = message.startsWith(LOOKUP_STRINGS[14]);
    	final boolean isUnsubscription = message.startsWith(LOOKUP_STRINGS[21]);

        // An exact match on this entry is dropped before any prefix test.
        if (LOOKUP_STRINGS[22].equals(message))
        {
        	return;
        }
        if (!isSubscription && !isUnsubscription)
        {
            if (message.startsWith(LOOKUP_STRINGS[9]))
            {
            	// Keeps the text after the first colon, so "id:{...}" gives "{...}". With no
            	// colon, indexOf returns -1, +1 gives 0, and the whole message is parsed.
            	messageRecieved = message.substring(message.indexOf(":") + ":".length());
            	final ParseResult currentResult = this.parser.parse(messageRecieved);
            	// Parse failures are dropped silently.
            	if (currentResult.failed)
            	{
            		return;
            	}
            	// Responses carry the request id registered by sendRequest; updates at 466 pass
            	// only the data.
            	this.controller.handleResponse(currentResult.id, currentResult.data);
            }
            else if (message.startsWith(LOOKUP_STRINGS[19]))
            {
            	messageRecieved = message.substring(message.indexOf(":") + ":".length());
            	final ParseResult currentResult = this.parser.parse(messageRecieved);
            	if (currentResult.failed)
            	{
            		return;
            	}
            	this.controller.handleUpdate(currentResult.data);
            }
        }
        else
        {
        	boolean isSubscribe = true;
        	
            if(isSubscription)
            {
            	// After the prefix is stripped, the remainder is the channel name.
            	messageRecieved = message.substring(LOOKUP_STRINGS[14].length());
            }
            else
            {
                isSubscribe = false;
            	messageRecieved = message.substring(LOOKUP_STRINGS[21].length());
            }
            Channel channel = null;
            // The two Commands constants are matched by name; any other name becomes a new channel
            // from createChannel and is logged.
            if(Commands._3DX.channelName().equals(messageRecieved))
            {
                channel = Commands._3DX;
            }
            else if(Commands.MYSURVEY.channelName().equals(messageRecieved))
            {
                channel = Commands.MYSURVEY;
            }
            else
            {
            	channel = SocketController.createChannel(messageRecieved);
            	System.out.printf(LOOKUP_STRINGS[4], messageRecieved, isSubscribe);
            }
            
            // The controller is told before the local set changes, so isSubscribed briefly lags
            // behind it.
            this.controller.setSubscribed(channel, isSubscribe);	
            if(isSubscribe)
            {
            	this.subscriptions.add(channel);
            }
            else
            {
            	this.subscriptions.remove(channel);	
            }
        }
    }

    /** Sends a request and returns its id, or null on failure */
    public String sendRequest(final Map<String, String> messageMap)
    {
        // Without an open session, null is returned before any payload is built.
        if (this.session == null)
        {
        	System.out.println(LOOKUP_STRINGS[6]); 
            return null;
        }
        Payload payload = null;
        try
        {
        	payload = this.parser.createPayload(messageMap);
        }
        catch (final Exception e)
        {
        	System.out.println(LOOKUP_STRINGS[3] + e.getMessage());
            return null;
        }
        try
        {
        	// The frame is a table prefix followed directly by the payload content.
        	this.session.getRemote().sendString(LOOKUP_STRINGS[1] + payload.content);
        }
        catch (final Exception Driver)
        {
        	System.out.println(LOOKUP_STRINGS[18] + Driver.getMessage());
            return null;
        }
        // The id is registered only after a successful send, so failed sends leave no pending
        // entry in the parser.
        this.parser.registerRequest(payload.id, this.controller);
        
        return payload.id;
    }

    /** Send message */
    public void sendMessage(final String channel, final Map<String, String> message)
    {
        if (this.session == null)
        {
        	System.out.println(LOOKUP_STRINGS[20]); 
            return;
        }
        String output = null;
        try
        {
            output = this.parser.createMessage(channel, message);
        }
        catch (final Exception e)
        {
           System.out.println(LOOKUP_STRINGS[0] + e.getMessage());
        }
        
        // The frame is a prefix, a colon, then the text from createMessage.
        final String buffer = LOOKUP_STRINGS[5] + ":" + output;
        try
        {
            this.session.getRemote().sendString(buffer);
        }
        catch (final Exception e)
        {
        	System.out.println(LOOKUP_STRINGS[2] + e.getMessage());
        }
    }

    /** Send notification */
    public void sendNotification(final Map<String, String> notificationMap)
    {
        Payload payload = null;
        try
        {
        	payload = this.parser.createPayload(notificationMap);
        }
        catch (final Exception e)
        {
        	System.out.println(LOOKUP_STRINGS[8] + e.getMessage());
            return;
        }
        final StringBuffer buffer = new StringBuffer();
        // Notifications register no id, so any reply is not tracked as a response.
        buffer.append(LOOKUP_STRINGS[23] + ":" + payload.content);
        try
        {
        	this.session.getRemote().sendString(buffer.toString());
        }
        catch (final Exception e)
        {
        	System.out.println(LOOKUP_STRINGS[16] + e.getMessage());
        }
    }
}

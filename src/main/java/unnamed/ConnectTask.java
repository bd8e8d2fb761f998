/*
 * Opens one WebSocket connection for its owning SocketClient. It builds the endpoint URL from the
 * owner's scheme, host and port, then hands the owner's listener object to the owner's Jetty
 * client. A failure is only printed; any later retry comes from the owner's scheduler.
 */
package unnamed;

import java.net.URI;

import org.eclipse.jetty.websocket.client.ClientUpgradeRequest;

class ConnectTask implements Runnable
{
	/* Package protected */
	final SocketClient owner;

	private static final String ERROR_PREFIX = decode("[^4\004F\036\\{P4\004L\011\0108K5J", 47);

	/** Decodes a single string with the supplied key */
	private static String decode(final String encoded, final int key)
	{
		final int[] table = { 55, 16, 117, 69, 6, 69, 83 };
		final char[] chars = encoded.toCharArray();
		int index = 0;
		do
		{
			// Each char is XORed with the key combined with a seven-entry table that repeats by
			// position, so index 7 reuses table[0]; the result is interned as a shared constant.
			chars[index] = (char) (chars[index] ^ (key ^ table[index % 7]));
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}

	/** Initialize a new connect task with the supplied owner socket client */
	ConnectTask(final SocketClient owner)
	{
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public void run()
	{
		ClientUpgradeRequest upgradeRequest = null;
		// The parts are joined with no separator between scheme and host, so the scheme string
		// must carry any "://" itself; for example, port 14779 ends the URL with ":14779".
		final String url = this.owner.scheme + this.owner.host + ":" + this.owner.port;
		Object endpointURI = null;

		try
		{
			endpointURI = new URI(url);
			upgradeRequest = new ClientUpgradeRequest();
			// Jetty's connect returns a Future that is not awaited, so run returns before the
			// handshake completes.
			this.owner.client.connect(this.owner.listener, (URI) endpointURI, upgradeRequest);
		}
		catch (final Exception Wnd)
		{
			// Only URI syntax and immediate connect errors land here; the error is printed with
			// the URL and not rethrown.
			System.out.println(ERROR_PREFIX + url);
		}
	}
}

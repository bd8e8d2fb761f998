/*
 * Lets viewer processes on the local machine share one RMI binding so that calls reach a single
 * handler. startOrJoin reads the registry on a fixed port; if the bind name is already listed, it
 * looks up that stub and links to it, and otherwise it creates a registry, exports this object,
 * binds it and makes itself the peer. call then forwards to a peer that is another object, or
 * hands the arguments to the callback when this object owns the binding. unregister removes the
 * binding only for the owner. All messages and the bind name come from the table decoded in the
 * static initializer.
 */
package unnamed;

import com.mysurvey.rv3d.main.launch.MySurveyViewerRemote;

import java.net.BindException;
import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Glue which lets viewer-instances communicate with each other. The first instance which runs registers an instance of this class
 * in the RMI-registry of the local system. Subsequent instances find it there, link to it and forward their calls to it.
 */
public class RemoteViewerBridge implements MySurveyViewerRemote {
	// rmi stuff
    private static final int port = 63987;
    /**
     * Registry name used for both lookup and bind, taken from the decoded table.
     */
    private static final String bindName;
	/**
	 * Null before startOrJoin links, this object when it owns the binding, otherwise the owner's
	 * stub; call and unregister branch on it.
	 */
	private MySurveyViewerRemote peer;
	/**
	 * Handles calls locally; if it is still null when a call arrives, call returns false.
	 */
	private DialogRegistry callback;
	private static final String[] strings;

	@Override
	public boolean call(Map<String, String> args) throws RemoteException {
		if(peer != null && peer != this) {
            return peer.call(args);
        } else if(callback!=null) {
			Log.logger.info(strings[5]);
            return callback.handleCall(args);
        }
		return false;
	}
	public void setCallback(DialogRegistry callback) {
		this.callback = callback;
	}
	@Override
	public boolean link(MySurveyViewerRemote peer) throws RemoteException {
		this.peer = peer;
		return true;
	}
	/**
	 * Returns true after joining an existing binding, and false after creating one or after any
	 * logged failure.
	 */
	public boolean startOrJoin() {
		Registry registry;
		MySurveyViewerRemote stub;
        String path = FileUtil.getPath();
        try {
            registry = LocateRegistry.getRegistry(strings[2], port);
			System.out.println(strings[8]);
			boolean alreadyExists = false;
			if(registry != null) {
                String[] list = new String[0];
                System.out.println(strings[13]);
                try {
                    // A registry that cannot be read leaves the list empty, so the code goes on to
                    // create its own registry.
                    list = registry.list();
                } catch(RemoteException et) {
                    // an unreadable registry is treated as empty
                }
                // with a non-null path the first entry is checked before the bounds and the search does not stop at a match
                int index = 0;
                boolean checkBounds = path == null;
                while (true) {
                    if (checkBounds && index >= list.length) {
                        break;
                    }
                    checkBounds = true;
					if(list[index].equals(bindName)) {
						alreadyExists=true;
						if (path == null) {
							break;
						}
					}
					index++;
				}
			}
			if (alreadyExists) {
    				stub = (MySurveyViewerRemote) registry.lookup(bindName);
				if (stub != null) {
					System.out.println(strings[14] + stub);
					link(stub);
				}
				return true;
			} else {
                // If another process already holds the port, this throws an ExportException caused
                // by a BindException, handled below.
                registry = LocateRegistry.createRegistry(port);
				// The object is exported on the same port as the registry.
				stub = (MySurveyViewerRemote) UnicastRemoteObject.exportObject(this, port);
    				registry.bind(bindName, stub);
				// Marks ownership, so call uses the callback and unregister unbinds.
				peer = this;
    				// Always false here, which tells the caller that this instance created the
    				// binding.
    				return alreadyExists;
			}
		} catch (AccessException e) {
			System.err.println(strings[3]);
			System.err.println(Log.stackTraceOf(e));
		}catch (java.rmi.server.ExportException e) {
            		// The port is taken, but its registry could not be used. A dialog is shown,
            		// parented to the main window when a callback exists, and then the process
            		// exits.
            		if(e.getCause() instanceof BindException) {
                System.err.println(strings[11] + e.getMessage());
					if(callback != null) {
                		JOptionPane.showMessageDialog(callback.getMainWindow(), strings[9]);
					} else {
                		JOptionPane.showMessageDialog(null, strings[9]);
					}
				System.exit(1);
				if (path == null) {
					return false;
				}
            }
            // Other export failures are logged and fall through to return false.
            System.err.println(strings[6] + e.getMessage());
			System.err.println(Log.stackTraceOf(e));
        } catch (RemoteException e) {
            System.err.println(strings[4] + e.getMessage());
			System.err.println(Log.stackTraceOf(e));
		} catch (NotBoundException e) {
			System.err.println(strings[12]);
			System.err.println(Log.stackTraceOf(e));
		}catch(Exception e) {
            System.err.println(strings[0]);
			System.err.println(Log.stackTraceOf(e));
        }
        return false;
    }
	public void unregister() {
		// An instance that only joined leaves the owner's binding in place, and unbind failures
		// are logged only at debug level.
		if(peer == this) {
			try {
                LocateRegistry.getRegistry(strings[1], port).unbind(bindName);
			} catch (RemoteException | NotBoundException et) {
				Log.logger.debug(Log.stackTraceOf(et));
            }
		}
	}

	static {
        // strings are stored xor-encoded in two blobs of length-prefixed chunks
        final int[] salt = {42, 69, 25, 114, 107, 116, 47};
        final String[] blobs = {"6f6ODLE\014f=S\001[\027\022`!\011\014`0YMV\012\023{\011\014`0YMV\012\023{\035.`sYB]\000\023|sLN\036\021\010jsjlwE\022j4QRJ\027\031\0342B\032\030S[\002\011|'JX\036\013\017{sJD_\006\010n1TD\004E\030#n?T\001X\027\017bsYOQ\021\010j!\030WW\000\027j!\032#n=VNJE\005w#WSJE\024g6\030WW\000\027j!\002\001\016-v\000MSH\000\031Y:]V[\027\034,`<SHP\002@i<J\001_E\022z=VHP\002@y:]V[\02734g6\030WW\000\027j!\030QQ\027\024/e\013\030\006R@f \030HPE\025|6\030CGE\001a<LI[\027@\177!WFL\004\015!\024-v\000MSH\000\031Y:]V[\0272j>WU[\0150`!L\001W\013@z ]\033\036", "1b3\035VN\016\013c8Z\004M\011\000}3O\004R\023Ed9I\004Y\017\020d2\035]^\024\024)c%IMU\007E~>X\004I\005\002c%IVB\036)c8VA_@\021evIL^@\027\1778SMU\007E|?XS^\022_*"};
        final char[] keys = {'J', 'O'};
        // These are the first chunk lengths; each later chunk is preceded by one character that
        // gives its length.
        final char[] firstLengths = {17, '#'};
        // Fifteen slots, matching the highest index used, which is 14.
        String[] decoded = new String[15];
        int count = 0;
        for (int part = 0; part < blobs.length; part++) {
            String blob = blobs[part];
            int pos = 0;
            int length = firstLengths[part];
            while (true) {
                char[] chars = blob.substring(pos, pos + length).toCharArray();
                int i = 0;
                do {
                    chars[i] ^= keys[part] ^ salt[i % 7];
                    i++;
                } while (i < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += length;
                if (pos >= blob.length()) {
                    break;
                }
                // Reads the next chunk's length and moves past it.
                length = blob.charAt(pos);
                pos++;
            }
        }
        strings = decoded;
        bindName = strings[7];
	}
}

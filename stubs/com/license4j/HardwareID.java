// Stand-in for License4J (com.license4j), which no package registry serves. It ALWAYS REFUSES
// licences; the hardware id it gives is only shown, never trusted by the stand-in.
package com.license4j;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class HardwareID {

    private HardwareID() {
    }

    /** A name-based id of this machine's host name. */
    public static String getHardwareIDFromHostName() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return null;
        }
        return UUID.nameUUIDFromBytes(host.getBytes(StandardCharsets.UTF_8)).toString().toUpperCase();
    }
}

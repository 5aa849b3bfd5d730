package com.lanvezo.smacksdk.xmpp;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells whether a connection that still reports itself connected has gone stale: reset() takes the
 * device's local addresses when the connection is made, needReconnect() is true once they changed
 * (network switch, new address), since the old socket is then bound to an address that is gone.
 */
public class ConnectionWatcher {

    private Set<String> addresses;

    public ConnectionWatcher() {
    }

    public synchronized void reset() {
        addresses = localAddresses();
    }

    public synchronized boolean needReconnect() {
        return addresses != null && !addresses.equals(localAddresses());
    }

    private static Set<String> localAddresses() {
        Set<String> result = new HashSet<String>();
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface ni = interfaces.nextElement();
                if (!ni.isUp()) {
                    continue;
                }
                Enumeration<InetAddress> inets = ni.getInetAddresses();
                while (inets.hasMoreElements()) {
                    result.add(inets.nextElement().getHostAddress());
                }
            }
        } catch (Exception e) {
            // unreadable interfaces count as no address
        }
        return result;
    }
}

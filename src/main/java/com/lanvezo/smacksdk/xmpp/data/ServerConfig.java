package com.lanvezo.smacksdk.xmpp.data;

/**
 * Where the XMPP server is: hostName is the address connected to, serviceName the XMPP domain of
 * every JID. Saved by SmackSdk.init through MultiScreenPrefs.
 */
public class ServerConfig {
    public String hostName;
    public String serviceName;
    public DetailConfig detailConfig;

    public ServerConfig(String hostName, String serviceName, DetailConfig detailConfig) {
        this.hostName = hostName;
        this.serviceName = serviceName;
        this.detailConfig = detailConfig;
    }

    public static class DetailConfig {
        public int serverPort;
        /** Connect timeout in milliseconds. */
        public int packetConnectTimeout;

        public DetailConfig(int serverPort, int packetConnectTimeout) {
            this.serverPort = serverPort;
            this.packetConnectTimeout = packetConnectTimeout;
        }

        @Override
        public String toString() {
            return "DetailConfig{serverPort=" + serverPort + ", packetConnectTimeout=" + packetConnectTimeout + "}";
        }
    }
}

package com.lanvezo.smacksdk.xmpp.service;

/**
 * Hands out the services the app uses on the multiscreen link (the box side).
 */
public class TDCImpServiceFactory {
    private static final TDCImpServiceFactory instance = new TDCImpServiceFactory();
    private final BoxService boxService = new BoxService();

    private TDCImpServiceFactory() {
    }

    public static TDCImpServiceFactory getInstance() {
        return instance;
    }

    public BoxService getBoxService() {
        return boxService;
    }
}

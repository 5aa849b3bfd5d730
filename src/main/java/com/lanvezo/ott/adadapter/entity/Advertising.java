package com.lanvezo.ott.adadapter.entity;

/**
 * One ad creative ready to show: its id, the local file it was saved to, and how long it shows (seconds).
 */
public class Advertising {
    private final String advertisingId;
    private final String uri;
    private final long duration;

    public Advertising(String advertisingId, String uri, long duration) {
        this.advertisingId = advertisingId;
        this.uri = uri;
        this.duration = duration;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getUri() {
        return uri;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "Advertising{id=" + advertisingId + ", uri=" + uri + ", duration=" + duration + "}";
    }
}

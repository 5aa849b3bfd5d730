package com.lanvezo.ott.qos.logs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One QoS log record: a type name, the time it was made, and its fields in order.
 */
public abstract class QosLog {
    private final long mCreateTime = System.currentTimeMillis();

    /** Short name of the log kind, e.g. "PageVisited". */
    public abstract String getLogType();

    /** The record's fields in the order they are written. */
    protected abstract void fillFields(Map<String, Object> fields);


    /**
     * "Type|time|key1=value1|key2=value2...", with null values written as "".
     */
    public String toLogString() {
        Map<String, Object> fields = new LinkedHashMap<>();
        fillFields(fields);
        StringBuilder sb = new StringBuilder(getLogType()).append('|').append(mCreateTime);
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            sb.append('|').append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toLogString();
    }
}

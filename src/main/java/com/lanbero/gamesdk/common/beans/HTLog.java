package com.lanbero.gamesdk.common.beans;

import java.util.Map;

/**
 * One log entry of the HTLog reporter; sent as an element of "logs" in the batch body.
 */
public class HTLog {
    public String logId;
    public String eventType;
    public String eventName;
    public long timestamp;
    public int logType;
    public Map<String, Object> extra;
    public Map<String, Object> property;
}

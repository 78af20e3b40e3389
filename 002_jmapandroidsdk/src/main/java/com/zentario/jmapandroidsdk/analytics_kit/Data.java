/*
 * Wraps a HashMap of string names to string values for one event; adding the same name again
 * replaces the earlier value, and unknown names read as null.
 */
package com.zentario.jmapandroidsdk.analytics_kit;

import java.util.HashMap;

public class Data {

    private HashMap<String, String> eventMap;

    public Data()
    {
        eventMap = new HashMap<>();
    }

    public void addEventData(String eventKey, String eventValue)
    {
        eventMap.put(eventKey, eventValue);
    }

    public String getEventData(String eventKey)
    {
        return eventMap.get(eventKey);
    }
}

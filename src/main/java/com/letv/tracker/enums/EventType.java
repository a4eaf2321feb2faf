package com.letv.tracker.enums;

/**
 * Event types the tracker knows; an event created by another name gets the "ERR:" prefix.
 */
public enum EventType {
    Add("add"), Click("click"), Close("close"), Exception("exception"), Expose("expose"), Open("open"),
    Popup("popup"), Record("record"), Switch("switch"), TakePhoto("takePhoto"), Unopen("unopen"),
    acEnd("acEnd"), acStart("acStart");

    private final String eventId;

    EventType(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public static boolean isExsited(String eventId) {
        for (EventType type : values()) {
            if (type.eventId.equals(eventId)) {
                return true;
            }
        }
        return false;
    }
}

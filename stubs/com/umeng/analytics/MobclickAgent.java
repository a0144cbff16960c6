/*
 * Stand-in for UMeng analytics, which can't run here (its classes fail the JVM's bytecode
 * verification): nothing is sent; each call is kept, in order, and can be read back with
 * getEvents().
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    private static final List<Event> sEvents = new ArrayList<>();

    /**
     * One call: kind is "event", "resume" or "pause"; id is the event id, or the page's class
     * name for resume and pause; label is the event's label (null for resume and pause).
     */
    public static class Event {
        public final String kind;
        public final String id;
        public final String label;

        Event(String kind, String id, String label) {
            this.kind = kind;
            this.id = id;
            this.label = label;
        }
    }

    public static void onEvent(Context context, String eventId, String label) {
        add(new Event("event", eventId, label));
    }

    public static void onResume(Context context) {
        add(new Event("resume", context.getClass().getName(), null));
    }

    public static void onPause(Context context) {
        add(new Event("pause", context.getClass().getName(), null));
    }

    public static List<Event> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    private static void add(Event event) {
        synchronized (sEvents) {
            sEvents.add(event);
        }
    }
}

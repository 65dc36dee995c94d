/*
 * Logging callbacks a pager uses to report material events and errors, each taking an event name
 * plus optional data.
 */
package com.elrebex.diary.ui.material;

public interface MaterialEventListener {
    void logEventWithData(String event, Object... params);
    void logError(String event, Object... params);
    void logEvent(String event, Object... params);
}

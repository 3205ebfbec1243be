// Stand-in for Crashlytics Answers' event (no registry here serves it): a named event for
// Answers.logCustom, which logs it.
package com.crashlytics.android.answers;

/**
 * No custom attributes can be put on this event, unlike the library's CustomEvent.
 */
public class CustomEvent {
    final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}

// Stand-in for Crashlytics Answers (com.crashlytics.android.answers), an analytics service that no
// registry here serves and that is not rebuilt: events are only written to the log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "custom event: " + event.name);
    }
}

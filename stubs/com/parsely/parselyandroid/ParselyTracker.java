// Stand-in for com.parsely.parselyandroid.ParselyTracker (the Parse.ly Android SDK, not served by Maven Central).
// Nothing is sent to Parse.ly: page views are kept in memory (pageViews) and engagement is a flag, so a test can read them.
package com.parsely.parselyandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ParselyTracker {
    private static ParselyTracker instance;

    public final String siteId;
    public final List<String> pageViews = Collections.synchronizedList(new ArrayList<>());
    public volatile String engagedUrl;

    private ParselyTracker(String siteId) {
        this.siteId = siteId;
    }

    /** Creates the shared tracker on the first call; later calls return the same one. */
    public static synchronized ParselyTracker sharedInstance(String siteId, int flushInterval, Context context, boolean dryRun) {
        if (instance == null) {
            instance = new ParselyTracker(siteId);
        }
        return instance;
    }

    /** The shared tracker, or null before sharedInstance(siteId, ...) has run. */
    public static synchronized ParselyTracker sharedInstance() {
        return instance;
    }

    public void trackPageview(String url, String urlRef, Object urlMetadata, Map<String, Object> extraData) {
        pageViews.add(url);
    }

    public void startEngagement(String url, String urlRef, Map<String, Object> extraData) {
        engagedUrl = url;
    }

    public void stopEngagement() {
        engagedUrl = null;
    }
}

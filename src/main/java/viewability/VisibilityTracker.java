/*
 * Tracks whether the app is in the foreground through a StateDetector. Each change from hidden to
 * foreground records a start time, which is sent to every active session. start attaches the
 * detector once, and the start time is published only after start has run.
 */
package viewability;

import android.content.Context;

import java.util.Date;

import pf.PaywallSheetListener;
import vf.Clock;

public class VisibilityTracker implements StateDetector.Listener {
    public static VisibilityTracker instance = new VisibilityTracker(new StateDetector());
    public StateDetector stateDetector;

    public boolean visible;
    public boolean started;

    public Date startTime;
    public Clock clock = new Clock();

    public VisibilityTracker(StateDetector stateDetector) {
        this.stateDetector = stateDetector;
    }

    public static VisibilityTracker getInstance() {
        return instance;
    }

    public void start(Context applicationContext) {
        // The started flag makes repeat calls do nothing. The initial visibility is read from the
        // detector rather than assumed.
        if (!started) {
            stateDetector.attach(applicationContext);
            stateDetector.addListener(this);
            stateDetector.startDetection();
            visible = stateDetector.isVisible();
            started = true;
        }
    }

    @Override
    public void onStateChanged(boolean isForeground) {
        // Only a change from hidden to foreground records a new start time. Repeated foreground
        // reports do not.
        if (!visible && isForeground) {
            updateStartTime();
        }
        visible = isForeground;
    }

    public void updateStartTime() {
        Date now = clock.now();
        // The start time only moves forward. If the clock returns the same or an earlier time than
        // the stored one, nothing is updated or published.
        if (startTime == null || now.after(startTime)) {
            startTime = now;
            publishStartTime();
        }
    }

    public Date getStartTime() {
        // Returns a copy, so callers cannot change the stored Date.
        return startTime != null ? (Date) startTime.clone() : null;
    }

    public final void publishStartTime() {
        if (started && startTime != null) {
            // each active session receives its own copy of the start time
            for (PaywallSheetListener session : AdSessionRegistry.getInstance().getActiveSessions()) {
                session.getEvents().sessionStarted(getStartTime());
            }
        }
    }
}

/*
 * Focus detector based on the views of registered sessions.
 */
package viewability;

import android.view.View;

import pf.PaywallSheetListener;

public class WindowFocusTracker extends StateDetector {
    public static WindowFocusTracker instance = new WindowFocusTracker();

    public static WindowFocusTracker getInstance() {
        return instance;
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        // Every registered session is told of focus changes, including sessions that are not
        // active.
        for (PaywallSheetListener session : AdSessionRegistry.getInstance().getSessions()) {
            session.getEvents().focusChanged(hasFocus);
        }
    }

    @Override
    public boolean hasFocus() {
        // True if any active session's view has window focus. Sessions with a null view are
        // skipped, and with no active sessions the result is false.
        for (PaywallSheetListener session : AdSessionRegistry.getInstance().getActiveSessions()) {
            View view = session.getView();
            if (view != null && view.hasWindowFocus()) {
                return true;
            }
        }
        return false;
    }
}

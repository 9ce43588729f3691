/*
 * Process-wide registry of sessions, with a second list holding the sessions marked active. It
 * tells ViewabilityManager when the active count goes from zero to one and back to zero, and
 * callers get read-only views of both lists.
 */
package viewability;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import pf.PaywallSheetListener;

public class AdSessionRegistry {
    public static AdSessionRegistry instance = new AdSessionRegistry();
    public final ArrayList<PaywallSheetListener> sessions = new ArrayList<>();
    public final ArrayList<PaywallSheetListener> activeSessions = new ArrayList<>();

    public static AdSessionRegistry getInstance() {
        return instance;
    }

    public Collection<PaywallSheetListener> getSessions() {
        return Collections.unmodifiableCollection(sessions);
    }

    public Collection<PaywallSheetListener> getActiveSessions() {
        return Collections.unmodifiableCollection(activeSessions);
    }

    public void addSession(PaywallSheetListener session) {
        sessions.add(session);
    }

    public void activateSession(PaywallSheetListener session) {
        // The state is captured before adding, so onAppActive fires only on the change from none
        // active to some active.
        boolean active = hasActiveSessions();
        activeSessions.add(session);
        if (!active) {
            ViewabilityManager.getInstance().onAppActive();
        }
    }

    public void removeSession(PaywallSheetListener session) {
        boolean active = hasActiveSessions();
        // ArrayList.remove drops only the first match. A session activated twice still leaves one
        // active entry after one removal, so onAppInactive is not called.
        sessions.remove(session);
        activeSessions.remove(session);
        if (active && !hasActiveSessions()) {
            ViewabilityManager.getInstance().onAppInactive();
        }
    }

    public boolean hasActiveSessions() {
        return activeSessions.size() > 0;
    }
}

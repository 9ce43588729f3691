// Stand-in for the Didomi consent SDK's user status (Didomi.getUserStatus(); SDK not served by Maven Central).
// The status of a user who gave no consent: no purpose or vendor enabled, an empty consent string.
package io.didomi.sdk;

import java.util.Collections;
import java.util.Set;

public class UserStatus {
    private final Purposes purposes = new Purposes();
    private final Vendors vendors = new Vendors();

    public Purposes getPurposes() {
        return purposes;
    }

    public Vendors getVendors() {
        return vendors;
    }

    public String getConsentString() {
        return "";
    }

    public static class Purposes {
        private final Ids global = new Ids();

        public Ids getGlobal() {
            return global;
        }
    }

    public static class Vendors {
        private final Ids global = new Ids();

        public Ids getGlobal() {
            return global;
        }
    }

    public static class Ids {
        public Set<String> getEnabled() {
            return Collections.emptySet();
        }
    }
}

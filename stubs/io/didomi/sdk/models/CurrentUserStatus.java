// Stand-in for the Didomi consent SDK's current user status (Didomi.getCurrentUserStatus(); SDK not served by
// Maven Central). No consent given: no vendor and no purpose has a status.
package io.didomi.sdk.models;

import java.util.Collections;
import java.util.Map;

public class CurrentUserStatus {
    public Map<String, VendorStatus> getVendors() {
        return Collections.emptyMap();
    }

    public Map<String, PurposeStatus> getPurposes() {
        return Collections.emptyMap();
    }

    public static class VendorStatus {
        private VendorStatus() {
        }
    }

    public static class PurposeStatus {
        private PurposeStatus() {
        }
    }
}

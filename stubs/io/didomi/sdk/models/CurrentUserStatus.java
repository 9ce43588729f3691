// Stand-in for the Didomi consent SDK's current user status (Didomi.getCurrentUserStatus(); SDK not served by
// Maven Central). The vendors and purposes the user enabled by id, each with an enabled status; none before an
// answer. "Agree to all" names no ids here (the stand-in knows no vendor list).
package io.didomi.sdk.models;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CurrentUserStatus {
    private final Map<String, VendorStatus> vendors = new LinkedHashMap<>();
    private final Map<String, PurposeStatus> purposes = new LinkedHashMap<>();

    public CurrentUserStatus() {
        this(Collections.<String>emptySet(), Collections.<String>emptySet());
    }

    public CurrentUserStatus(Set<String> enabledPurposeIds, Set<String> enabledVendorIds) {
        for (String id : new TreeSet<>(enabledPurposeIds)) {
            purposes.put(id, new PurposeStatus(id, true));
        }
        for (String id : new TreeSet<>(enabledVendorIds)) {
            vendors.put(id, new VendorStatus(id, true));
        }
    }

    public Map<String, VendorStatus> getVendors() {
        return Collections.unmodifiableMap(vendors);
    }

    public Map<String, PurposeStatus> getPurposes() {
        return Collections.unmodifiableMap(purposes);
    }

    public static class VendorStatus {
        private final String id;
        private final boolean enabled;

        VendorStatus(String id, boolean enabled) {
            this.id = id;
            this.enabled = enabled;
        }

        public String getId() {
            return id;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    public static class PurposeStatus {
        private final String id;
        private final boolean enabled;

        PurposeStatus(String id, boolean enabled) {
            this.id = id;
            this.enabled = enabled;
        }

        public String getId() {
            return id;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }
}

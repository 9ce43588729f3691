// Stand-in for the Didomi consent SDK's user status (Didomi.getUserStatus(); SDK not served by Maven Central).
// The purposes and vendors the user enabled and the consent string, as the stand-in Didomi keeps them. With
// "agree to all" the enabled set contains every id asked about (the stand-in knows no vendor list to list).
package io.didomi.sdk;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class UserStatus {
    private final Purposes purposes;
    private final Vendors vendors;
    private final String consentString;

    public UserStatus() {
        this(false, Collections.<String>emptySet(), false, Collections.<String>emptySet(), "");
    }

    UserStatus(boolean allPurposes, Set<String> enabledPurposes, boolean allVendors, Set<String> enabledVendors,
               String consentString) {
        this.purposes = new Purposes(new Ids(allPurposes ? new AllIds() : enabledPurposes));
        this.vendors = new Vendors(new Ids(allVendors ? new AllIds() : enabledVendors));
        this.consentString = consentString;
    }

    public Purposes getPurposes() {
        return purposes;
    }

    public Vendors getVendors() {
        return vendors;
    }

    public String getConsentString() {
        return consentString;
    }

    public static class Purposes {
        private final Ids global;

        Purposes(Ids global) {
            this.global = global;
        }

        public Ids getGlobal() {
            return global;
        }
    }

    public static class Vendors {
        private final Ids global;

        Vendors(Ids global) {
            this.global = global;
        }

        public Ids getGlobal() {
            return global;
        }
    }

    public static class Ids {
        private final Set<String> enabled;

        Ids(Set<String> enabled) {
            this.enabled = Collections.unmodifiableSet(enabled);
        }

        public Set<String> getEnabled() {
            return enabled;
        }
    }

    // Every id is enabled; there is no list to iterate.
    private static final class AllIds extends AbstractSet<String> {
        @Override
        public boolean contains(Object o) {
            return o instanceof String;
        }

        @Override
        public Iterator<String> iterator() {
            return Collections.<String>emptyIterator();
        }

        @Override
        public int size() {
            return 0;
        }
    }
}

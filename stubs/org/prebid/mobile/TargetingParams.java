// Stand-in for org.prebid.mobile.TargetingParams (Prebid Mobile SDK, not served by Maven Central).
// No bid request is ever built, so the targeting values are accepted and dropped.
package org.prebid.mobile;

public class TargetingParams {
    private TargetingParams() {
    }

    public static void setStoreUrl(String storeUrl) {
    }

    public static void setBundleName(String bundleName) {
    }

    public static void setDomain(String domain) {
    }

    public static void setSubjectToGDPR(Boolean subjectToGdpr) {
    }

    public static void setOmidPartnerName(String omidPartnerName) {
    }

    public static void setOmidPartnerVersion(String omidPartnerVersion) {
    }

    public static void setGDPRConsentString(String consentString) {
    }
}

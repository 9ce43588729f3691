// Stand-in for org.prebid.mobile.TargetingParams (Prebid Mobile SDK, not served by Maven Central).
// No bid request is ever built; the app's bundle name, GDPR flag and consent string are kept as given, the rest dropped.
package org.prebid.mobile;

public class TargetingParams {
    private static String bundleName;
    private static Boolean subjectToGdpr;
    private static String gdprConsentString;

    private TargetingParams() {
    }

    public static void setStoreUrl(String storeUrl) {
    }

    public static void setBundleName(String bundleName) {
        TargetingParams.bundleName = bundleName;
    }

    public static String getBundleName() {
        return bundleName;
    }

    public static void setDomain(String domain) {
    }

    public static void setSubjectToGDPR(Boolean subjectToGdpr) {
        TargetingParams.subjectToGdpr = subjectToGdpr;
    }

    public static Boolean isSubjectToGDPR() {
        return subjectToGdpr;
    }

    public static void setOmidPartnerName(String omidPartnerName) {
    }

    public static void setOmidPartnerVersion(String omidPartnerVersion) {
    }

    public static void setGDPRConsentString(String consentString) {
        TargetingParams.gdprConsentString = consentString;
    }

    public static String getGDPRConsentString() {
        return gdprConsentString;
    }
}

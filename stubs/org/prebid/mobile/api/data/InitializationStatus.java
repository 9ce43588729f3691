// Stand-in for org.prebid.mobile.api.data.InitializationStatus (Prebid Mobile SDK, not served by Maven Central).
// Only the status the stand-in reports.
package org.prebid.mobile.api.data;

public enum InitializationStatus {
    SUCCEEDED("Stand-in SDK: nothing to initialize");

    private final String description;

    InitializationStatus(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}

// Stand-in for org.prebid.mobile.addendum.PbFindSizeError (Prebid Mobile SDK, not served by Maven Central).
package org.prebid.mobile.addendum;

public class PbFindSizeError {
    PbFindSizeError() {
    }
}

// Stand-in for org.prebid.mobile.ResultCode (Prebid Mobile SDK, not served by Maven Central).
// Only the answer the stand-in gives.
package org.prebid.mobile;

public enum ResultCode {
    NO_BIDS
}

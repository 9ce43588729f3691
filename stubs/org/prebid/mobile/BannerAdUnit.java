// Stand-in for org.prebid.mobile.BannerAdUnit (Prebid Mobile SDK, not served by Maven Central).
// Fetches no bids: fetchDemand leaves the ad request as it is and answers NO_BIDS at once.
package org.prebid.mobile;

public class BannerAdUnit {
    public BannerAdUnit(String configId, int width, int height) {
    }

    public void addAdditionalSize(int width, int height) {
    }

    public void fetchDemand(Object adObject, OnCompleteListener listener) {
        if (listener != null) {
            listener.onComplete(ResultCode.NO_BIDS);
        }
    }
}

// Stand-in for org.prebid.mobile.addendum.AdViewUtils (Prebid Mobile SDK, not served by Maven Central).
// No Prebid creative is ever served, so the size search always ends in failure.
package org.prebid.mobile.addendum;

import android.view.View;

public class AdViewUtils {
    private AdViewUtils() {
    }

    public static void findPrebidCreativeSize(View adView, PbFindSizeListener handler) {
        if (handler != null) {
            handler.failure(new PbFindSizeError());
        }
    }

    public interface PbFindSizeListener {
        void success(int width, int height);

        void failure(PbFindSizeError error);
    }
}

// Stand-in for org.prebid.mobile.PrebidMobile (Prebid Mobile SDK, not served by Maven Central).
// Holds no server and starts nothing: initializeSdk only reports SUCCEEDED to the listener at once.
package org.prebid.mobile;

import android.content.Context;

import org.prebid.mobile.api.data.InitializationStatus;
import org.prebid.mobile.rendering.listeners.SdkInitializationListener;

public class PrebidMobile {
    private PrebidMobile() {
    }

    public static void setPrebidServerHost(Host host) {
    }

    public static void setPrebidServerAccountId(String accountId) {
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(InitializationStatus.SUCCEEDED);
        }
    }
}

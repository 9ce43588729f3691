// Stand-in for org.prebid.mobile.PrebidMobile (Prebid Mobile SDK, not served by Maven Central).
// Keeps the server host it is given and connects nowhere: initializeSdk only reports SUCCEEDED to the listener at once.
package org.prebid.mobile;

import android.content.Context;

import org.prebid.mobile.api.data.InitializationStatus;
import org.prebid.mobile.rendering.listeners.SdkInitializationListener;

public class PrebidMobile {
    private static Host host;

    private PrebidMobile() {
    }

    public static void setPrebidServerHost(Host host) {
        PrebidMobile.host = host;
    }

    public static Host getPrebidServerHost() {
        return host;
    }

    public static void setPrebidServerAccountId(String accountId) {
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(InitializationStatus.SUCCEEDED);
        }
    }
}

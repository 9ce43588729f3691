// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK, not served by Maven Central).
// Nothing is initialized, registered or shown: no ad service is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.webkit.WebView;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }

    public static void openDebugMenu(Context context, String adUnitId) {
    }

    public static void registerWebView(WebView webView) {
    }
}

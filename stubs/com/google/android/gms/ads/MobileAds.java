// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK, not served by Maven Central).
// Nothing is registered or shown and no ad service is reached; initialize only marks the SDK initialized.
package com.google.android.gms.ads;

import android.content.Context;
import android.webkit.WebView;

import com.google.android.gms.ads.initialization.InitializationStatus;

public class MobileAds {
    private static InitializationStatus status;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        status = new InitializationStatus() {
        };
    }

    public static InitializationStatus getInitializationStatus() {
        if (status == null) {
            throw new IllegalStateException("MobileAds.initialize() must be called prior to getting initialization status.");
        }
        return status;
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }

    public static void openDebugMenu(Context context, String adUnitId) {
    }

    public static void registerWebView(WebView webView) {
    }
}

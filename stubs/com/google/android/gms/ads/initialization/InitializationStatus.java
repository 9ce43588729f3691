// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (Google Mobile Ads SDK, not served by
// Maven Central). The stand-in has no mediation adapters, so the status names none.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

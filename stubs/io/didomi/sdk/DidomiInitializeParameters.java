// Stand-in for io.didomi.sdk.DidomiInitializeParameters (Didomi consent SDK, not served by Maven Central).
package io.didomi.sdk;

public class DidomiInitializeParameters {
    public final String apiKey;

    public DidomiInitializeParameters(String apiKey) {
        this.apiKey = apiKey;
    }
}

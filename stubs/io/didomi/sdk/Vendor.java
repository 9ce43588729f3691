// Stand-in for io.didomi.sdk.Vendor (Didomi consent SDK, not served by Maven Central). Only its id.
package io.didomi.sdk;

public class Vendor {
    private final String id;

    Vendor(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

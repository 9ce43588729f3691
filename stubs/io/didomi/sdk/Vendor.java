// Stand-in for io.didomi.sdk.Vendor (Didomi consent SDK, not served by Maven Central).
// The stand-in knows no vendors (Didomi.getVendor answers null), so this type is never created.
package io.didomi.sdk;

public class Vendor {
    private Vendor() {
    }
}

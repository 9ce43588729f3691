// Stand-in for org.prebid.mobile.Host (Prebid Mobile SDK, not served by Maven Central).
// Names a bid server; nothing connects to it.
package org.prebid.mobile;

public class Host {
    public static final Host RUBICON = new Host();

    private Host() {
    }
}

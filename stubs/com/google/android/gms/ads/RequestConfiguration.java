// Stand-in for com.google.android.gms.ads.RequestConfiguration (Google Mobile Ads SDK, not served by Maven Central).
// Nothing reads a configuration: the builder accepts the values and drops them.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static class Builder {
        public Builder() {
        }

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}

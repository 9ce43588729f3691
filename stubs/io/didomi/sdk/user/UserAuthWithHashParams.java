// Stand-in for io.didomi.sdk.user.UserAuthWithHashParams (Didomi consent SDK, not served by Maven Central).
// Carries the organization user's id and its hash-based authentication values; the stand-in sends them nowhere.
package io.didomi.sdk.user;

public class UserAuthWithHashParams {
    private final String id;
    private final String algorithm;
    private final String secretId;
    private final String digest;
    private final String salt;

    public UserAuthWithHashParams(String id, String algorithm, String secretId, String digest, String salt) {
        this.id = id;
        this.algorithm = algorithm;
        this.secretId = secretId;
        this.digest = digest;
        this.salt = salt;
    }
}

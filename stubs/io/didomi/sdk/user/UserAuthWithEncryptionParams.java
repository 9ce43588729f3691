// Stand-in for io.didomi.sdk.user.UserAuthWithEncryptionParams (Didomi consent SDK, not served by Maven Central).
// Carries the organization user's id and its authentication values; the stand-in sends them nowhere.
package io.didomi.sdk.user;

public class UserAuthWithEncryptionParams {
    private final String id;
    private final String algorithm;
    private final String secretId;
    private final String initializationVector;

    public UserAuthWithEncryptionParams(String id, String algorithm, String secretId, String initializationVector) {
        this.id = id;
        this.algorithm = algorithm;
        this.secretId = secretId;
        this.initializationVector = initializationVector;
    }
}

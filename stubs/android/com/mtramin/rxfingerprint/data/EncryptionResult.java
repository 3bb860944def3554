// Stand-in for RxFingerprint's encryption result (com.mtramin.rxfingerprint): success and the
// Base64 text of the encrypted value.
package com.mtramin.rxfingerprint.data;

public class EncryptionResult {
    private final boolean success;
    private final String encoded;

    public EncryptionResult(boolean success, String encoded) {
        this.success = success;
        this.encoded = encoded;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getEncoded() {
        return encoded;
    }
}

// Stand-in for RxFingerprint's decryption result (com.mtramin.rxfingerprint): success and the
// decrypted text.
package com.mtramin.rxfingerprint.data;

public class AuthResult {
    private final boolean success;
    private final String decoded;

    public AuthResult(boolean success, String decoded) {
        this.success = success;
        this.decoded = decoded;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getDecoded() {
        return decoded;
    }
}

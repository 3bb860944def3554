// Stand-in for RxFingerprint's error for a failed authentication (com.mtramin.rxfingerprint): the
// key stays usable and the user may try again.
package com.mtramin.rxfingerprint.data;

public class AuthException extends Exception {
    public AuthException(String message) {
        super(message);
    }
}

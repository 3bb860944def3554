// Stand-in for RxFingerprint's encryption methods (com.mtramin.rxfingerprint), which no registry
// serves: the one this app uses.
package com.mtramin.rxfingerprint;

public enum EncryptionMethod {
    RSA
}

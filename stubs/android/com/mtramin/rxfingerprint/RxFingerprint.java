// Stand-in for RxFingerprint (com.mtramin.rxfingerprint), which no registry serves: RSA encryption
// and decryption with a key pair kept in the AndroidKeyStore under the given name, the members
// this app calls. The fingerprint sensor is the device's: this stand-in shows no prompt and
// decrypts as if the user had authenticated.
package com.mtramin.rxfingerprint;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.biometric.BiometricPrompt;

import com.mtramin.rxfingerprint.data.AuthResult;
import com.mtramin.rxfingerprint.data.EncryptionResult;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;

import javax.crypto.Cipher;

import io.reactivex.Observable;

public final class RxFingerprint {
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private RxFingerprint() {
    }

    /**
     * Encrypts the text with the public key of keyName, creating the key pair on first use.
     */
    public static Observable<EncryptionResult> encrypt(EncryptionMethod method, Context context,
                                                       String keyName, String toEncrypt) {
        return Observable.fromCallable(() -> {
            KeyStore keyStore = loadKeyStore();
            if (!keyStore.containsAlias(keyName)) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEY_STORE);
                generator.initialize(new KeyGenParameterSpec.Builder(keyName,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .build());
                generator.generateKeyPair();
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keyStore.getCertificate(keyName).getPublicKey());
            byte[] encrypted = cipher.doFinal(toEncrypt.getBytes(StandardCharsets.UTF_8));
            return new EncryptionResult(true, Base64.encodeToString(encrypted, Base64.NO_WRAP));
        });
    }

    /**
     * Decrypts text that encrypt produced with the private key of keyName. A missing key or
     * unreadable text ends the stream with that error.
     */
    public static Observable<AuthResult> decrypt(EncryptionMethod method, Context context, String keyName,
                                                 String toDecrypt, BiometricPrompt.PromptInfo promptInfo) {
        return Observable.fromCallable(() -> {
            KeyStore keyStore = loadKeyStore();
            PrivateKey key = (PrivateKey) keyStore.getKey(keyName, null);
            if (key == null) {
                throw new IllegalStateException("No key " + keyName);
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decrypted = cipher.doFinal(Base64.decode(toDecrypt, Base64.NO_WRAP));
            return new AuthResult(true, new String(decrypted, StandardCharsets.UTF_8));
        });
    }

    private static KeyStore loadKeyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
        return keyStore;
    }
}

package com.fenbelia.mygfp.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.security.keystore.KeyGenParameterSpec;
import android.widget.CheckBox;
import android.widget.TextView;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.base.BottomNavigationActivity;
import com.fenbelia.mygfp.app.dorvalor.IntermediateRecoveryActivity;
import com.fenbelia.mygfp.app.registration.RegistrationActivity;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import stubserver.AppDriver;
import stubserver.StubServer;

/** Logging in: with a password, the form's checks, the remembered login and the fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
        AppDriver.useServer(server);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        Security.removeProvider("AndroidKeyStore");
    }

    @Test
    public void theRightPasswordOpensTheTabsWithTheUserCached() {
        Activity next = AppDriver.logIn("jdupont", "Secret123");
        assertNotNull(next);
        assertEquals(BottomNavigationActivity.class, next.getClass());
        assertTrue(prefs().getString("user", "null").contains("DUPONT"));
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndBlankFieldsTheDialog() {
        assertNull(AppDriver.logIn("jdupont", "wrong"));
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(shownText().contains("Identifiant ou mot de passe incorrect"));

        Activity login = loginScreen();
        submit(login, "jdupont", "   ");
        assertTrue(AppDriver.idleUntil(() -> shownText().contains(app.getString(R.string.message_login_error_empty_password_or_login))));
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void theLinksOpenTheirPagesAndScreens() {
        Activity login = loginScreen();
        login.findViewById(R.id.legal_mention).performClick();
        assertEquals(login.getString(R.string.login_legal_terms_url) + login.getString(R.string.CMS_ID), AppDriver.nextStarted().getDataString());
        login.findViewById(R.id.privacy_policy).performClick();
        assertEquals(login.getString(R.string.about_privacy_policy_url) + login.getString(R.string.CMS_ID), AppDriver.nextStarted().getDataString());
        login.findViewById(R.id.login_recovery).performClick();
        assertEquals(IntermediateRecoveryActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        login.findViewById(R.id.login_register).performClick();
        assertEquals(RegistrationActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theTickedLoginIsPrefilledUntilUnticked() {
        Activity login = loginScreen();
        login.findViewById(R.id.login_checkbox_remember).performClick();
        submit(login, "jdupont", "Secret123");
        assertEquals(BottomNavigationActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        Activity again = loginScreen();
        assertEquals("jdupont", ((TextView) again.findViewById(R.id.login_identifier)).getText().toString());
        CheckBox remember = again.findViewById(R.id.login_checkbox_remember);
        assertTrue(remember.isChecked());
        remember.performClick();
        assertEquals("", ((TextView) loginScreen().findViewById(R.id.login_identifier)).getText().toString());
    }

    @Test
    public void withTheFingerprintOnTheNextStartLogsInThroughThePrompt() throws Exception {
        fingerprintDevice();
        Activity login = loginScreen();
        login.findViewById(R.id.switch_fingerprint).performClick();
        submit(login, "jdupont", "Secret123");
        assertEquals(BottomNavigationActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        String stored = prefs().getString("encrypted_password", "null");
        assertFalse(stored.equals("null") || stored.contains("Secret123"));

        server.store().expireAccessTokens();
        loginScreen();
        assertEquals(BottomNavigationActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertFalse(server.store().byAccess.isEmpty());
    }

    @Test
    public void unreadableCredentialsDropTheKeyAndThePassword() {
        fingerprintDevice();
        Activity login = loginScreen();
        login.findViewById(R.id.switch_fingerprint).performClick();
        submit(login, "jdupont", "Secret123");
        assertNotNull(AppDriver.nextStarted());
        prefs().edit().putString("encrypted_password", "\"bm90IGVuY3J5cHRlZA==\"").apply();

        Activity again = loginScreen();
        assertTrue(AppDriver.idleUntil(() -> TestKeyStore.KEYS.isEmpty()));
        assertEquals("null", prefs().getString("encrypted_password", ""));
        assertNull(AppDriver.nextStarted());
        assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.group_switch_fingerprint).getVisibility());
    }

    /** A device with a fingerprint, a secure lock screen and (test-side) a key store. */
    private static void fingerprintDevice() {
        TestKeyStore.KEYS.clear();
        Security.addProvider(new TestKeyStore());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowBiometricManager biometrics = Shadow.extract(app.getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
    }

    private static Activity loginScreen() {
        return AppDriver.start(LoginActivity.Companion.createIntent(RuntimeEnvironment.getApplication()));
    }

    private static void submit(Activity login, String identifier, String password) {
        AppDriver.setText(login, "login_identifier", identifier);
        AppDriver.setText(login, "login_password", password);
        long typed = System.currentTimeMillis() + 300;
        AppDriver.idleUntil(() -> System.currentTimeMillis() > typed);
        login.findViewById(R.id.login_connection).performClick();
    }

    private static String shownText() {
        AppDriver.idleUntil(() -> AppDriver.latestDialog() != null && AppDriver.latestDialog().isShowing());
        return AppDriver.latestDialog() == null ? "" : AppDriver.visibleText(AppDriver.latestDialog().getWindow().getDecorView());
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("gfp_pref", 0);
    }

    /** Test-side stand-in for the device's key store, which Robolectric lacks: RSA key pairs kept in memory. */
    static final class TestKeyStore extends Provider {
        static final Map<String, KeyPair> KEYS = new HashMap<>();

        TestKeyStore() {
            super("AndroidKeyStore", 1.0, "in-memory key store for tests");
            putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
                @Override public Object newInstance(Object parameter) { return new Store(); }
            });
            putService(new Service(this, "KeyPairGenerator", "RSA", Generator.class.getName(), null, null) {
                @Override public Object newInstance(Object parameter) { return new Generator(); }
            });
        }

        static final class Generator extends KeyPairGeneratorSpi {
            private String alias;

            @Override public void initialize(int keysize, SecureRandom random) { }

            @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
                alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            }

            @Override public KeyPair generateKeyPair() {
                try {
                    KeyPair pair = KeyPairGenerator.getInstance("RSA", "SunRsaSign").generateKeyPair();
                    KEYS.put(alias, pair);
                    return pair;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        static final class Store extends KeyStoreSpi {
            @Override public Key engineGetKey(String alias, char[] password) { return KEYS.containsKey(alias) ? KEYS.get(alias).getPrivate() : null; }
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) {
                PublicKey key = KEYS.get(alias).getPublic();
                return new Certificate("X.509") {
                    @Override public byte[] getEncoded() { return key.getEncoded(); }
                    @Override public void verify(PublicKey k) { }
                    @Override public void verify(PublicKey k, String sigProvider) { }
                    @Override public String toString() { return "test certificate"; }
                    @Override public PublicKey getPublicKey() { return key; }
                };
            }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { }
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
            @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            @Override public int engineSize() { return KEYS.size(); }
            @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            @Override public void engineStore(OutputStream stream, char[] password) { }
            @Override public void engineLoad(InputStream stream, char[] password) { }
        }
    }
}

/*
 * Registers a JCA provider under the Keystore's name that serves a key store and an AES key
 * generator, both backed by the one static KEYS map, so a key generated under an alias is later
 * found by the key store under the same alias. install and uninstall add and remove the provider
 * process-wide around a test; awaitSdkSession polls the session store and the backend's request
 * log until the SDK has taken the app's session.
 */
package jobs.connections;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in, in the tests only, for the Android Keystore that Robolectric lacks: a JCA provider
 * named "AndroidKeyStore" whose key store keeps secret keys in memory and whose AES key generator
 * makes a key under the alias of the KeyGenParameterSpec it is given (as MasterKeys and Tink ask).
 * The SDK's session lives in EncryptedSharedPreferences, whose master key is such a key.
 */
public final class TestKeyStore extends Provider {

    private static final String NAME = "AndroidKeyStore";
    /**
     * Static and shared by AesGenerator and Store, so keys outlive any one Store instance; a
     * concurrent map, so lookups from other threads see keys the generator put.
     */
    static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    private TestKeyStore() {
        super(NAME, "1.0", "in-memory Android Keystore for tests");
        // The JCA finds the service classes by these names and creates them by reflection, so they
        // are public static nested classes with no-argument constructors.
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    public static void install() {
        // addProvider would refuse a second provider of the same name anyway, returning -1; the
        // check makes repeated installs a no-op.
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new TestKeyStore());
        }
    }

    /**
     * Waits until the SDK holds the session the app signed in with (the app hands it over in the
     * background at sign-in) and its user is fetched, so that screens open after it.
     */
    public static void awaitSdkSession() {
        // Read once before polling; the loop compares the SDK's stored access token against it.
        String token = jobs.SignedIn.token();
        if (!jobs.SignedIn.waitFor(() -> {
            com.fenveria.storage.model.FenveriaSessionEntity session = app.storage.repository.SessionStore.INSTANCE.getSession();
            // Both must hold together: the stored token matches, and the backend has logged at
            // least two GET requests on a user path; the count covers the whole log, so fetches
            // made earlier in the same test count as well.
            return session.getToken() != null && token.equals(session.getToken().getAccessToken())
                    && backend.LocalBackend.requestLog().stream().filter(r -> r.startsWith("GET /2/users/")).count() >= 2;
        }, 30)) {
            throw new AssertionError("the SDK did not take the app's session");
        }
    }

    /**
     * Removing the provider lets the next test's install add a fresh one; the static KEYS map is
     * not cleared here, so keys from one test remain under their aliases.
     */
    public static void uninstall() {
        Security.removeProvider(NAME);
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        /**
         * Default size when the spec reports none or a plain init leaves it unset.
         */
        private int bits = 256;

        @Override
        protected void engineInit(SecureRandom random) {
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            try {
                // Any spec class without public getKeystoreAlias and getKeySize methods makes init
                // fail with IllegalArgumentException.
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
                int size = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
                // A non-positive size, as from a spec that leaves it unset, falls back to 256
                // bits.
                bits = size > 0 ? size : 256;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            // Keeps the size as given; the alias stays whatever an earlier spec init set, if any.
            bits = keysize;
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // bits / 8 bytes: 256 bits gives a 32-byte key, 128 gives 16.
            byte[] bytes = new byte[bits / 8];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // Only keys made through a spec with an alias are stored; a plain init yields an
            // unregistered key.
            if (alias != null) {
                KEYS.put(alias, key);
            }
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // Null for an unknown alias.
            return KEYS.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // No creation time is kept, so each call reports the current time.
            return new Date();
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // The cast means only secret keys can be stored; any other key type throws
            // ClassCastException.
            KEYS.put(alias, (SecretKey) key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every stored entry is a secret key, so containment alone answers this.
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        /**
         * A no-op: the store's content is the in-memory map, and nothing is read from the stream.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}

/*
 * Serves JavaFlutterSecureStorage as its JavaKeyCipher. Constructing one makes sure the key pair
 * exists; wrap encrypts an AES key with the public key from the pair's certificate, and unwrap
 * recovers it with the private key. Every step loads the keystore again rather than keeping it,
 * and both ciphers use RSA/ECB/PKCS1Padding, the padding the pair is generated for.
 */
package no.evralia.gronn.kontakt.androidauto.securestorage;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

/**
 * Wraps the storage's AES key with an RSA key pair that lives in the Android keystore under the
 * alias "<package>.FlutterSecureStoragePluginKey"; the pair is made on first use.
 */
final class JavaRsaKeyCipher implements JavaKeyCipher {
    private static final String KEYSTORE_PROVIDER = "AndroidKeyStore";
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private final String alias;

    JavaRsaKeyCipher(Context context) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        alias = context.getPackageName() + ".FlutterSecureStoragePluginKey";
        // getKey returns null when nothing is stored under the alias, so the pair is generated
        // once and later instances reuse it.
        if (keyStore().getKey(alias, null) == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEYSTORE_PROVIDER);
            // The key may only be used with the PKCS1 encryption padding set here, so this padding
            // must match RSA_TRANSFORMATION.
            generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setCertificateSubject(new X500Principal("CN=" + alias))
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .build());
            // The keystore provider stores the generated pair under the alias, so the returned
            // pair is not needed.
            generator.generateKeyPair();
        }
    }

    private static KeyStore keyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER);
        // An AndroidKeyStore instance must be loaded, here with a null parameter, before its
        // entries can be read.
        keyStore.load(null);
        return keyStore;
    }

    @Override
    public byte[] wrap(Key key) throws Exception {
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        cipher.init(Cipher.WRAP_MODE, keyStore().getCertificate(alias).getPublicKey());
        return cipher.wrap(key);
    }

    @Override
    public Key unwrap(byte[] wrappedKey, String algorithm) throws Exception {
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        cipher.init(Cipher.UNWRAP_MODE, keyStore().getKey(alias, null));
        // Cipher.SECRET_KEY and the caller's algorithm name, AES from the storage, rebuild the key
        // from the unwrapped bytes.
        return cipher.unwrap(wrappedKey, algorithm, Cipher.SECRET_KEY);
    }
}

package no.evralia.gronn.kontakt.androidauto.securestorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads and writes the values that the phone app keeps in its secure storage, in that storage's
 * Android layout: each value is Base64 of a 16-byte IV followed by its AES/CBC ciphertext, in the
 * SharedPreferences "FlutterSecureStorage"; the AES key is kept wrapped by a JavaKeyCipher in
 * "FlutterSecureKeyStorage". Keys are used as given, prefix included.
 */
public final class JavaFlutterSecureStorage {
    private static final String SHARED_PREFERENCES_NAME = "FlutterSecureStorage";
    private static final String KEY_PREFERENCES_NAME = "FlutterSecureKeyStorage";
    private static final String AES_PREFERENCES_KEY = "VGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlCg";
    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int KEY_SIZE = 16;
    private static final int IV_SIZE = 16;

    private final Context context;
    private final JavaKeyCipherFunction keyCipherFunction;
    private final SecureRandom secureRandom = new SecureRandom();

    public JavaFlutterSecureStorage(Context context) {
        this.context = context;
        this.keyCipherFunction = JavaRsaKeyCipher::new;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored AES key, or a new one that is wrapped and stored first.
     */
    private Key secretKey() throws Exception {
        JavaKeyCipher keyCipher = keyCipherFunction.apply(context);
        SharedPreferences keyPreferences = context.getSharedPreferences(KEY_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String wrapped = keyPreferences.getString(AES_PREFERENCES_KEY, null);
        if (wrapped != null) {
            return keyCipher.unwrap(Base64.decode(wrapped, Base64.DEFAULT), "AES");
        }
        byte[] bytes = new byte[KEY_SIZE];
        secureRandom.nextBytes(bytes);
        Key key = new SecretKeySpec(bytes, "AES");
        keyPreferences.edit().putString(AES_PREFERENCES_KEY, Base64.encodeToString(keyCipher.wrap(key), Base64.DEFAULT)).commit();
        return key;
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public String read(String key) throws Exception {
        String stored = preferences().getString(key, null);
        if (stored == null) {
            return null;
        }
        byte[] data = Base64.decode(stored, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(), new IvParameterSpec(data, 0, IV_SIZE));
        return new String(cipher.doFinal(data, IV_SIZE, data.length - IV_SIZE), StandardCharsets.UTF_8);
    }

    public void write(String key, String value) throws Exception {
        byte[] iv = new byte[IV_SIZE];
        secureRandom.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(), new IvParameterSpec(iv));
        byte[] payload = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] combined = new byte[IV_SIZE + payload.length];
        System.arraycopy(iv, 0, combined, 0, IV_SIZE);
        System.arraycopy(payload, 0, combined, IV_SIZE, payload.length);
        preferences().edit().putString(key, Base64.encodeToString(combined, Base64.DEFAULT)).commit();
    }

    public void delete(String key) {
        preferences().edit().remove(key).commit();
    }
}

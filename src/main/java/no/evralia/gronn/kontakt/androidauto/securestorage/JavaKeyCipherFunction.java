/*
 * Package-private factory that builds a JavaKeyCipher for an Android Context. Its signature
 * declares the I/O, key-store, certificate, provider and key-recovery exceptions that building the
 * cipher can raise, so callers must handle each of them.
 */
package no.evralia.gronn.kontakt.androidauto.securestorage;

import android.content.Context;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

@FunctionalInterface
interface JavaKeyCipherFunction {
	JavaKeyCipher apply(Context context) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException;
}

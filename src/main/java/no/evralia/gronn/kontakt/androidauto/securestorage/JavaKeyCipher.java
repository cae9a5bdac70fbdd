/*
 * Turns a key into wrapped bytes, and turns those bytes back into a key for a named algorithm.
 */
package no.evralia.gronn.kontakt.androidauto.securestorage;

import java.security.Key;

public interface JavaKeyCipher {
	byte[] wrap(Key key) throws Exception;
	Key unwrap(byte[] wrappedKey, String algorithm) throws Exception;
}

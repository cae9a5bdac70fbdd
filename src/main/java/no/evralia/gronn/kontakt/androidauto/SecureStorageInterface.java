package no.evralia.gronn.kontakt.androidauto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * Interface for secure storage operations.
 * This interface defines the methods for managing secure storage of tokens.
 */
public interface SecureStorageInterface {

    /**
     * Saves the token response securely.
     *
     * @param merTokenResponse The token response to save.
     * @throws InvalidAlgorithmParameterException If the algorithm parameter is invalid.
     * @throws InvalidKeyException If the key is invalid.
     * @throws BadPaddingException If there is a padding error.
     * @throws IllegalBlockSizeException If the block size is illegal.
     */
    void saveToken(MerTokenResponse merTokenResponse) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException;

    /**
     * Retrieves the secure refresh token.
     *
     * @return The secure refresh token.
     */
    Object getRefreshToken();

    /**
     * Retrieves the secure access token.
     *
     * @return The secure access token.
     */
    Object getAccessToken();

    /**
     * Retrieves the secure access token expiry time.
     *
     * @return The secure access token expiry time.
     */
    Object getAccessTokenExpiryTime();

    /**
     * Removes the tokens from secure storage.
     */
    void removeTokens();

    /**
     * Logs out the user.
     */
    void logout();
}

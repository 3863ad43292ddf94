/*
 * Encrypts a string to bytes and decrypts bytes back to a string with AES in CBC mode with PKCS7
 * padding. Both directions derive the key the same way, by Base64-decoding the key text and
 * hashing it with SHA-256, and both use the same shared IV. So decrypt only recovers text that
 * encrypt produced from the same key string.
 */
package unnamed;

import android.util.Base64;

import com.qihoo360.ld.sdk.a.j;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {
    /**
     * Sixteen zero bytes, one AES block, used as the IV by both encrypt and decrypt; a round trip
     * works only while both use the same IV.
     */
    public static final byte[] zeroIv = new byte[16];

    static {
        boolean enabled = j.a;
    }

    public static SecretKeySpec deriveKey(String base64Key) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] keyBytes = Base64.decode(base64Key, Base64.NO_WRAP);
        digest.update(keyBytes, 0, keyBytes.length);
        // Whatever length the decoded key has, the SHA-256 digest is 32 bytes, so the key is
        // always a 256-bit AES key.
        byte[] derivedKey = digest.digest();
        return new SecretKeySpec(derivedKey, "AES");
    }

    public static byte[] encrypt(String base64Key, String sourceText) throws GeneralSecurityException {
        try {
            SecretKeySpec keySpec = deriveKey(base64Key);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(zeroIv));
            return cipher.doFinal(sourceText.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            j.a("UnsupportedEncodingException", e);
            // A missing UTF-8 charset is logged and rethrown as GeneralSecurityException, so
            // callers only need to catch one checked type.
            throw new GeneralSecurityException(e);
        }
    }

    public static String decrypt(String base64Key, byte[] encryptedData) throws GeneralSecurityException {
        try {
            SecretKeySpec keySpec = deriveKey(base64Key);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(zeroIv));
            byte[] decryptedBytes = cipher.doFinal(encryptedData);
            return new String(decryptedBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            j.a("UnsupportedEncodingException", e);
            throw new GeneralSecurityException(e);
        }
    }
}

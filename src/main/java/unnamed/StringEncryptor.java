/*
 * Declares string encryption by public key or secret-key bytes, and decryption by key.
 */
package unnamed;

public interface StringEncryptor {
    String encrypt(String str, String publicKey);

    String encrypt(String str, byte[] secretKey);

    String decrypt(String str, String secretKey);
}

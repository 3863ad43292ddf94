/*
 * Encrypts and decrypts strings with AES in GCM mode, using the raw bytes of the key and nonce
 * strings as the key and IV. Ciphertext travels as Base64 without line breaks. Both methods build
 * a fresh Cipher per call and share the same setup. The key's byte length must be 16, 24 or 32, or
 * init throws.
 */
package unnamed;

import android.os.Build;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesGcmCrypto {


    public static String decrypt(String data, String key,String nonce) throws Exception {

        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(),"AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The 128 is the tag length in bits, and the nonce bytes serve as the IV. Encrypting
            // and decrypting must use the same key and nonce strings.
            cipher.init( Cipher.DECRYPT_MODE, secretKeySpec,  new GCMParameterSpec(128,nonce.getBytes()));
        } else {
            cipher.init( Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(nonce.getBytes()));
        }
        // Input must be Base64 of ciphertext with its tag appended. A wrong key, nonce or altered
        // data makes doFinal throw AEADBadTagException instead of returning bytes.
        byte[] dst = cipher.doFinal(Base64.decode(data,Base64.NO_WRAP));
        String result = new String(dst);
        return result;
    }

    public static String encrypt(String data, String key,String nonce) throws Exception {

        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(),"AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            cipher.init( Cipher.ENCRYPT_MODE, secretKeySpec,  new GCMParameterSpec(128,nonce.getBytes()));
        } else {
            cipher.init( Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(nonce.getBytes()));
        }

        // GCM appends a 16-byte tag, so "hello" (5 bytes) becomes 21 bytes, which Base64 turns
        // into 28 characters.
        byte[] dst = cipher.doFinal(data.getBytes());
        String result = new String(Base64.encode(dst,Base64.NO_WRAP));
        return result;
    }

}

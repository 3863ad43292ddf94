package unnamed

import android.util.Base64
import com.obdario.sj.repository.UserRepository
import java.security.MessageDigest

/**
 * Encrypts a phone number before it is sent (PhoneCipher.encrypt and MobileEncoder.encode are the same job). The
 * app's key is not in the tree and the server takes the value as opaque, so here the number is only Base64-encoded.
 */
object PhoneEncryptor {
    fun encrypt(mobile: String): String = Base64.encodeToString(mobile.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}

object MobileEncoder {
    fun encode(mobile: String): String = PhoneEncryptor.encrypt(mobile)

    /** The middle 16 hex characters of the number's MD5, as the code request sends it. */
    fun md5Short(mobile: String): String =
        UserRepository.toHex(MessageDigest.getInstance("MD5").digest(mobile.toByteArray(Charsets.UTF_8))).substring(8, 24)
}

/*
 * Writes each emitted login's access token to HttpUrls, or null for a null emission.
 */
package unnamed

import com.obdario.sj.bean.user.UserLoginInfo
import kotlinx.coroutines.flow.FlowCollector

class TokenCollector: FlowCollector<UserLoginInfo?> {
    override suspend fun emit(value: UserLoginInfo?) {
        HttpUrls.accessToken = value?.access_token
    }
}

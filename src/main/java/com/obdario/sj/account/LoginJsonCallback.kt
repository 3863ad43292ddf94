/*
 * Subclasses QqLoginCallback with an onComplete that ignores the returned JSON.
 */
package com.obdario.sj.account

import org.json.JSONObject
import unnamed.QqLoginCallback

class LoginJsonCallback : QqLoginCallback() {
    override fun onComplete(obj: JSONObject?) {
    }
}

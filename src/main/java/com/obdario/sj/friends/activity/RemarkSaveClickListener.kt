/*
 * Saves the user's server nickname from the edit dialog when save is clicked, using the text held
 * in the Ref. Empty or unchanged text just closes the dialog. Otherwise the server view model is
 * asked to change the nickname, and on success the activity's nickname and remark label are
 * updated before the dialog closes.
 */
package com.obdario.sj.friends.activity

import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.obdario.sj.bean.OPResultBean
import com.obdario.sj.bean.ResponseResult
import kotlin.jvm.internal.Ref
import unnamed.ErrorMessages
import unnamed.SimpleEditDialog

class RemarkSaveClickListener(
    private val dialog: SimpleEditDialog,
    private val nameRef: Ref.ObjectRef<String>,
    private val activity: FriendInfoActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (nameRef.element.isNotEmpty() && !activity.serverNickname.equals(
                nameRef.element
            )
        ) {
            activity.userId?.also {
                activity.serverViewModel().modifyServerUserNickname(it, nameRef.element, activity.serverId?:"", activity,
                    Observer<OPResultBean?> {
                        activity.serverNickname = nameRef.element
                        activity.setRemarkText(nameRef.element)
                        dialog.dismiss()
                    },
                    Observer<ResponseResult<OPResultBean?>> {
                        Toast.makeText(activity, ErrorMessages.getErrorMessage(it.msg, it.code), Toast.LENGTH_SHORT)
                            .show()
                    })

            }
        } else {
            dialog.dismiss()
        }
    }
}

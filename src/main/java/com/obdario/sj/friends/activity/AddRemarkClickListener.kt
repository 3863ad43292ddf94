/*
 * Handles the confirm click of a remark edit dialog. It stores the Ref's current text on the
 * activity, asks the friend view model to save it, and then updates the label or the dialog from
 * the result. On success the label shows the remark in C1, or the add-remark prompt in C6 when the
 * remark is empty. A violation error keeps the dialog open with an error, and any other error
 * shows a toast and closes it.
 */
package com.obdario.sj.friends.activity

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.obdario.sj.R
import com.obdario.sj.bean.OPResultBean
import com.obdario.sj.bean.ResponseResult
import kotlin.jvm.internal.Ref
import unnamed.ErrorMessages
import unnamed.Logger
import unnamed.SimpleEditDialog

class AddRemarkClickListener(
    private val dialog: SimpleEditDialog,
    private val remarkRef: Ref.ObjectRef<String>,
    private val activity: FriendInfoActivity
): View.OnClickListener {
    override fun onClick(v: View?) {
        // The remark is set on the activity before the request, so the success observer redraws
        // the label from this value rather than from the Ref.
        activity.remark = remarkRef.element
        // With a null userId no request is sent and the dialog stays open.
        activity.userId?.also {
            activity.friendViewModel().addFriendRemark(it, remarkRef.element, activity,
                Observer<OPResultBean> {
                    Logger("FriendInfoActivity").d("addFriendRemark $it")
                    if (TextUtils.isEmpty(activity.remark)) {
                        activity.remarkTv.setTextColor(activity.resources.getColor(R.color.C6))
                        activity.remarkTv.text = activity.getString(R.string.personal_add_remark)
                    } else {
                        activity.remarkTv.setTextColor(activity.resources.getColor(R.color.C1))
                        activity.remarkTv.text = activity.remark
                    }
                    dialog.dismiss()
                }, Observer<ResponseResult<OPResultBean>> {
                    Logger("FriendInfoActivity").d("addFriendRemarkError $it")
                    // A violation code leaves the dialog open so the user can change the text.
                    if (ErrorMessages.isViolation(it.code)) {
                        dialog.setError(true,"内容违规")
                    } else {
                        Toast.makeText(
                            activity,
                            ErrorMessages.getErrorMessage(it.msg, it.code),
                            Toast.LENGTH_SHORT
                        ).show()
                        dialog.dismiss()
                    }
                })
        }
    }
}

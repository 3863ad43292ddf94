/*
 * Reads the downloaded combine payload, parses it into message cards and sends them to the channel
 * held by the observer. A single card goes out as one group message built from that card's
 * content. Any other count is wrapped in a ZMCombineMessage built from the payload's target
 * fields, the share extras and the activity link. Both paths send as the sharing user, with the
 * member's display name and first role. They toast on progress and failure, and on success they
 * post the card to MessageStore and close the activity.
 */
package com.obdario.sj.server.activity

import android.text.TextUtils
import com.obdario.sj.bean.server.UserInServer
import com.obdario.sj.im.entity.MessageContentExtra
import com.obdario.sj.im.entity.SightCard
import com.obdario.sj.im.messageType.ZMCombineMessage
import com.obdario.sj.server.list.entity.CombineMessageItemBean
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MentionedInfo
import io.rong.imlib.model.Message
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.ImApi
import unnamed.JsonUtils
import unnamed.Logger
import unnamed.MessageCardConverter
import unnamed.MessageStore
import unnamed.ToastUtils
import java.io.BufferedReader
import java.io.InputStreamReader

class ShareUploadCallback(
    private val observer: ServerShareObserver,
    private val server: UserInServer?
) :
    Callback<ResponseBody> {
    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
        val str = StringBuilder()
        // A response without a body returns silently, with no toast.
        val inputStream = response.body()?.byteStream() ?: return
        val br = BufferedReader(InputStreamReader(inputStream))
        var inputLine: String?
        br.use {
            // readLine drops line breaks, so the payload lines are joined with nothing between
            // them before parsing.
            while (br.readLine().also { inputLine = it } != null) {
                str.append(inputLine)
            }
        }
        // An empty body sends nothing and shows nothing.
        if (!TextUtils.isEmpty(str)) {
            val zmCombineMessage =
                JsonUtils.fromJson(str.toString(), CombineMessageItemBean::class.java)
            Logger.log("sendCombine", "json", zmCombineMessage)
            val collectMediaFiles =
                MessageCardConverter.parseMessageCards(zmCombineMessage.list)
            Logger.log("sendCombine", "result", collectMediaFiles)
            // A null card list sends nothing. An empty list is not of size 1, so it takes the
            // combine branch.
            if (collectMediaFiles != null) {
                if (collectMediaFiles.size == 1) {
                    val bean = collectMediaFiles.firstOrNull()
                    val toRongIMMessage = bean?.rcMessage
                    if (toRongIMMessage != null) {
                        // The message holds the same content object as the card, so the edits
                        // below change what is sent. The server id is the target and the channel
                        // id the channel.
                        val msg = Message.obtain(
                            observer.bean.server_id, Conversation.ConversationType.GROUP,
                            observer.bean.channel_id, toRongIMMessage.content
                        )
                        toRongIMMessage.content?.run {
                            // Clears the mention type, so the forwarded message mentions no one.
                            mentionedInfo?.type = MentionedInfo.MentionedType.NONE
                            userInfo = MessageCardConverter.buildRcUserInfo(
                                observer.userInfo.uid,
                                if (server?.show_name.isNullOrEmpty()) observer.userInfo.nickname else server?.show_name,
                                observer.userInfo.icon
                            )
                            extra = JsonUtils.toJson(
                                MessageContentExtra(null, emptyList(), server?.role?.firstOrNull(), null)
                            )
                        }

                        // Status 2 toasts progress, 3 toasts failure and leaves the activity open,
                        // and 1 completes the share. A SightCard is marked 100 percent before it
                        // is posted.
                        ImApi.sendMessage2(msg) { status, icard, _, _, errMsg ->
                            when (status) {
                                2 -> {
                                    ToastUtils.show(observer.activity, "发送中...")
                                }
                                1 -> {
                                    if (icard is SightCard) {
                                        icard.progress = 100
                                    }
                                    ToastUtils.show(observer.activity, "发送成功")
                                    MessageStore.post(icard)
                                    observer.activity.finish()
                                }
                                3 -> {
                                    ToastUtils.show(observer.activity, "发送失败")
                                }
                            }
                        }
                    }
                } else {
                    // Missing extras fall back to empty strings rather than failing the send.
                    val title = observer.activity.shareExtras?.getString("ZM_SHARE_TITLE") ?: ""
                    val desc = observer.activity.shareExtras?.getString("ZM_SHARE_DESC") ?: ""
                    val imgUrl =
                        observer.activity.shareExtras?.getString("ZM_SHARE_TO_QQ_ZONE_THUMB_LINK") ?: ""
                    val zmCombineMessage2 = ZMCombineMessage.obtain(
                        zmCombineMessage.targetId,
                        zmCombineMessage.channelId,
                        zmCombineMessage.targetName,
                        zmCombineMessage.serverName,
                        zmCombineMessage.targetIcon,
                        observer.combineData,
                        title,
                        desc,
                        imgUrl,
                        observer.activity.mLink,
                        MessageCardConverter.buildCombineSummaries(4, collectMediaFiles)
                    )

                    // Sends the wrapper with the same sender name and role extra as the
                    // single-card path, and handles status codes the same way.
                    ImApi.sendCombineMessage2(
                        3, observer.bean.server_id,
                        observer.bean.channel_id, zmCombineMessage2,
                        MessageCardConverter.buildRcUserInfo(
                            observer.userInfo.uid,
                            if (server?.show_name.isNullOrEmpty()) observer.userInfo.nickname else server?.show_name,
                            observer.userInfo.icon
                        ),
                        JsonUtils.toJson(
                            MessageContentExtra(null, emptyList(), server?.role?.firstOrNull(), null)
                        )
                    ) { status, icard, _, _ ->
                        when (status) {
                            2 -> {
                                ToastUtils.show(observer.activity, "发送中...")
                            }
                            1 -> {
                                if (icard is SightCard) {
                                    icard.progress = 100
                                }
                                ToastUtils.show(observer.activity, "发送成功")

                                MessageStore.post(icard)
                                observer.activity.finish()
                            }
                            3 -> {
                                ToastUtils.show(observer.activity, "发送失败")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A failed download shows a failure toast and leaves the activity open.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        ToastUtils.show(observer.activity, "发送失败")
    }
}

/*
 * Shows the sticky messages of one channel in a chat-style list and hands the message the user
 * taps back to the fragment that opened the screen. A fragment calls launch, which starts this
 * activity for a result and passes the channel id as an extra. onCreate sets the layout, and
 * initViews wires the adapter and asks MessageViewModel for that channel's sticky items.
 * StickyMessageObserver then parses each item's JSON body into an IM Message with typed content.
 * Where a media URI is missing, it fetches the message by uId in the background and refreshes the
 * adapter when the answer arrives. A tap puts the chosen message's uid into the result intent and
 * finishes; long presses are consumed and do nothing.
 */
package com.obdario.sj.chat.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdario.sj.R
import com.obdario.sj.base.BaseActivity
import com.obdario.sj.bean.message.StickyMessageItem
import com.obdario.sj.chat.adapter.ChatMultiAdapter
import com.obdario.sj.im.messageType.MultiMediaMessage
import com.obdario.sj.viewmodel.MessageViewModel
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import io.rong.message.GIFMessage
import io.rong.message.ImageMessage
import io.rong.message.SightMessage
import io.rong.message.TextMessage
import org.json.JSONObject
import unnamed.ChatMessage
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import unnamed.ImApi
import unnamed.MessageCardConverter
import com.chad.library.adapter.base.listener.OnItemClickListener
import unnamed.StatusBarUtils
import unnamed.ViewIds
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener

/**
 * The activity is its own OnItemClickListener, so adapter taps reach onItemClick below, which ends
 * in returnSelectedMessage.
 */
class MessageStickyActivity : BaseActivity(), OnItemClickListener {
    companion object {
        /**
         * Request code given to startActivityForResult in launch; the launching fragment's
         * onActivityResult receives 999 with the result set by returnSelectedMessage.
         */
        const val REQUEST_CODE = 999
        /**
         * Key under which returnSelectedMessage stores the selected message's uid in the result
         * intent.
         */
        const val MESSAGE_UID = "messageUid"
        /**
         * Starting from the fragment rather than its activity sends the result back to that
         * fragment. The channel id is stored under "extra_param", the same key initViews reads.
         */
        fun launch(context: Fragment, channelId: String) {
            val intent = Intent(context.activity, MessageStickyActivity::class.java)
            intent.putExtra("extra_param", channelId)
            context.startActivityForResult(intent, REQUEST_CODE)
        }

        /** The chat screen's name for launch. */
        fun start(context: Fragment, channelId: String) = launch(context, channelId)
    }

    /**
     * One adapter per activity instance. StickyMessageObserver fills it through setList, and the
     * background media callbacks call notifyDataSetChanged on it, so all of them share this field.
     */
    private val chatAdapter = ChatMultiAdapter(null, this, null, true)
    private val logTag = "MessageStickyActivity"

    override fun isShowToolbar(): Boolean {
        return true
    }

    /**
     * Besides serving BaseActivity, this is called again in initViews to write the title into the
     * layout's own toolbar title view.
     */
    override fun getToolbarTitle(): String {
        return getString(R.string.sticky_message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because every view there is looked up by id in
        // it.
        setContentView(R.layout.activity_message_sticky)
        initViews()
    }

    /**
     * With an intent and a channel id, this wires the adapter and starts the load; otherwise it
     * goes straight to the empty state. Toolbar and status bar setup after the branch runs in
     * every case, including when nothing loads.
     */
    private fun initViews() {
        val intent = intent
        if (intent == null) {
            showEmptyState()
        } else {
            // Initialize the chat adapter
            chatAdapter.apply {
                // Both long-click listeners return true, which tells the adapter the press was
                // handled, so long presses on rows or their children have no further effect.
                setOnItemLongClickListener(ItemLongClickAccept.instance)
                setOnItemChildLongClickListener(ItemChildLongClickAccept.instance)
                setOnItemClickListener(this@MessageStickyActivity)
                // Both this lambda and onItemClick lead to returnSelectedMessage with the same
                // position.
                itemClickListener = { _, _, position ->
                    // Handle item click here
                    Log.d(logTag, "OnStickyMessageClicked: ")
                    returnSelectedMessage(position)
                }
            }
            // The safe call means a layout without this list view leaves the adapter unattached
            // instead of throwing.
            findViewById<RecyclerView>(ViewIds.rl_chat_list)?.adapter = chatAdapter
            val channelId = intent.getStringExtra("extra_param")
            if (channelId != null) {
                // The ViewModel is scoped to this activity. The observer receives the sticky item
                // list; the trailing lambda shows the empty state and toasts the msg of the value
                // it receives.
                ViewModelProvider(this).get(MessageViewModel::class.java).getStickyMessages(
                    channelId, this, StickyMessageObserver(this), {
                        showEmptyState()
                        Toast.makeText(this@MessageStickyActivity, it.msg, Toast.LENGTH_SHORT).show()
                    })
            } else {
                showEmptyState()
            }
        }

        // Set up toolbar
        findViewById<View>(R.id.common_toolbar).setBackgroundColor(Color.TRANSPARENT)

        // Views are looked up directly here, so the layout must contain toolbar_title and
        // toolbar_back, or this throws on a null view.
        val title = findViewById<TextView>(R.id.toolbar_title)
        title.text = getToolbarTitle()
        findViewById<View>(R.id.toolbar_back).setOnClickListener {
            finish()
        }
        StatusBarUtils.setStatusBarColor(this, this.resources.getColor(R.color.bg_new))
        StatusBarUtils.setStatusBarLightMode(this, true)
    }


    /**
     * Stateless, so one shared instance serves every adapter.
     */
    class ItemLongClickAccept : OnItemLongClickListener {
        companion object {
            val instance = ItemLongClickAccept()
        }

        override fun onItemLongClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ): Boolean {
            return true
        }
    }

    class ItemChildLongClickAccept : OnItemChildLongClickListener {
        companion object {
            val instance = ItemChildLongClickAccept()
        }

        override fun onItemChildLongClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int,
        ): Boolean {
            return true
        }
    }

    /**
     * Keeps the activity so it can reach the empty view and chatAdapter. Each call rebuilds the
     * whole list from the given items.
     */
    class StickyMessageObserver(private val activity: MessageStickyActivity) :
        Observer<List<StickyMessageItem>> {
        /**
         * Gson skips the fields named content, receivedStatus and expansion, and any field whose
         * declared type is MessageContent. Content and expansion are then set by hand from the raw
         * JSON below.
         */
        class MessageContentExclusion : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes?): Boolean {
                // Skip the fields that are filled in from the raw JSON afterwards
                return (f?.name == "content" || f?.name == "receivedStatus" || f?.name == "expansion")
            }

            override fun shouldSkipClass(c: Class<*>?): Boolean {
                return c == MessageContent::class.java
            }
        }

        /**
         * An empty list shows the empty view and returns before setList, so the adapter keeps
         * whatever rows it already had. Any other list hides the empty view and is converted item
         * by item.
         */
        override fun onChanged(messages: List<StickyMessageItem>) {
            try {
                if (messages?.size == 0) {
                    activity.findViewById<View>(ViewIds.empty_view).visibility =
                        View.VISIBLE
                    return
                } else {
                    activity.findViewById<View>(ViewIds.empty_view).visibility =
                        View.GONE
                }
                Log.d("TAG", "stickyMessageList size: ${messages?.size}")
                val messageList = arrayListOf<Message>()
                messages?.forEachIndexed { ind, it ->
                    val gsonBuilder = Gson().newBuilder()
                    gsonBuilder.disableHtmlEscaping()
                    gsonBuilder.setExclusionStrategies(MessageContentExclusion())
                    val gson = gsonBuilder.create()
                    val message = gson.fromJson(it.body, Message::class.java)
                    // Gson's result gets uId from "messageUId" and messageId from "messageId"; a
                    // missing key yields "" and 0 respectively.
                    message.uId = JSONObject(it.body).optString("messageUId")
                    message.messageId = JSONObject(it.body).optInt("messageId")
                    val contentJson = JSONObject(it.body).optJSONObject("content")
                    contentJson?.optJSONObject("userInfo")?.optJSONObject("portraitUri")
                    // Five object names are handled. Any other type is still added to the list,
                    // but its content is never set here.
                    when (message.objectName) {
                        "RC:TxtMsg" -> {
                            // The content JSON is passed back as bytes to the content class; if
                            // "content" is missing, null bytes are passed.
                            val messageContent =
                                TextMessage(contentJson?.toString()?.toByteArray())
                            // The id prefers "userId" and falls back to "id" when that is empty or
                            // missing, since optString returns "" for a missing key. For example
                            // {"userId":"","id":"42"} gives "42". The portrait works the same way
                            // with "portraitUrl" then "portraitUri". If "content" or its
                            // "userInfo" object is missing, the portrait is left null.
                            messageContent.userInfo = UserInfo(
                                contentJson?.optJSONObject("userInfo")?.optString("userId")
                                    .takeIf { !it.isNullOrEmpty() }
                                    ?: contentJson?.optJSONObject("userInfo")?.optString("id"),
                                contentJson?.optJSONObject("userInfo")?.optString("name"),
                                (
                                    contentJson?.optJSONObject("userInfo")
                                        ?.optString("portraitUrl")
                                        .takeIf { !it.isNullOrEmpty() }
                                        ?: contentJson?.optJSONObject("userInfo")
                                            ?.optString("portraitUri")
                                )?.let { Uri.parse(it) }
                            )

                            // 处理消息体差异化数据
                            val expansionJsonString = JSONObject(it.body).optString("expansion")
                            // optString turns a JSON null into "null", which is why that string is
                            // excluded. Only new_version_content is copied; for example
                            // {"new_version_content":"v2","other":"x"} becomes a one-entry map. If
                            // that key is missing or empty, message.expansion is left unset.
                            if (expansionJsonString.isNotEmpty() && expansionJsonString != "null") {
                                val expansionJson = JSONObject(expansionJsonString)
                                Log.d(activity.logTag, "initViews: $expansionJson")
                                val expansionMap = HashMap<String, String>()
                                val newVersionContent =
                                    expansionJson.optString("new_version_content")

                                if (newVersionContent.isNotEmpty() && newVersionContent != "null") {
                                    expansionMap["new_version_content"] = newVersionContent
                                }

                                if (expansionMap.isNotEmpty()) {
                                    message.expansion = expansionMap
                                }
                            }
                            Log.d(
                                "TAG",
                                "messageContent: $messageContent name: ${messageContent.userInfo?.name} avatar: ${messageContent.userInfo?.portraitUri}"
                            )
                            message.content = messageContent
                        }

                        "RC:ImgMsg" -> {
                            val messageContent =
                                ImageMessage(contentJson?.toString()?.toByteArray())
                            messageContent.userInfo = UserInfo(
                                contentJson?.optJSONObject("userInfo")?.optString("userId")
                                    .takeIf { !it.isNullOrEmpty() }
                                    ?: contentJson?.optJSONObject("userInfo")?.optString("id"),
                                contentJson?.optJSONObject("userInfo")?.optString("name"),
                                (
                                    contentJson?.optJSONObject("userInfo")
                                        ?.optString("portraitUrl")
                                        .takeIf { !it.isNullOrEmpty() }
                                        ?: contentJson?.optJSONObject("userInfo")
                                            ?.optString("portraitUri")
                                )?.let { Uri.parse(it) }
                            )
                            val remoteUrl = contentJson?.optString("remote")
                            // Without "remote" the URI is fetched by uId and arrives later. Rows
                            // may shift after toCardsDedupedByUid, so the whole list is refreshed.
                            if (remoteUrl.isNullOrEmpty()) {
                                message.uId?.let {
                                    // The callback runs after this method has already handed the
                                    // list to the adapter, so it writes the fetched URI into the
                                    // same content object and redraws.
                                    ImApi.getMessageByUid3(it) { chatMessage ->
                                        messageContent.remoteUri =
                                            (chatMessage.messageContent as ImageMessage).remoteUri
                                        Log.d(
                                            "TAG",
                                            "fetch remoteUri : ${messageContent.remoteUri}"
                                        )
                                        messageContent.thumUri = messageContent.remoteUri
                                        activity.chatAdapter.notifyDataSetChanged()
                                    }
                                }
                            } else {
                                messageContent.remoteUri = Uri.parse(remoteUrl)
                            }
                            // This runs in both branches. When a fetch was started, remoteUri may
                            // still be unset here, so the callback repeats this assignment once
                            // the fetched URI arrives.
                            messageContent.thumUri = messageContent.remoteUri
                            Log.d("TAG", "remoteUri: ${messageContent.remoteUri}")
                            message.content = messageContent
                        }

                        "RC:GIFMsg" -> {
                            val messageContent =
                                GIFMessage(contentJson?.toString()?.toByteArray())
                            messageContent.userInfo = UserInfo(
                                contentJson?.optJSONObject("userInfo")?.optString("userId")
                                    .takeIf { !it.isNullOrEmpty() }
                                    ?: contentJson?.optJSONObject("userInfo")?.optString("id"),
                                contentJson?.optJSONObject("userInfo")?.optString("name"),
                                (
                                    contentJson?.optJSONObject("userInfo")
                                        ?.optString("portraitUrl")
                                        .takeIf { !it.isNullOrEmpty() }
                                        ?: contentJson?.optJSONObject("userInfo")
                                            ?.optString("portraitUri")
                                )?.let { Uri.parse(it) }
                            )
                            // Handled like the image case, except only remoteUri is set and there
                            // is no thumbnail field.
                            val remoteUrl = contentJson?.optString("remote")
                            if (remoteUrl.isNullOrEmpty()) {
                                message.uId?.let {
                                    ImApi.getMessageByUid3(it) { chatMessage ->
                                        messageContent.remoteUri =
                                            (chatMessage.messageContent as GIFMessage).remoteUri
                                        Log.d(
                                            "TAG",
                                            "fetch remoteUri : ${messageContent.remoteUri}"
                                        )
                                        messageContent.remoteUri = messageContent.remoteUri
                                        activity.chatAdapter.notifyDataSetChanged()
                                    }
                                }
                            } else {
                                messageContent.remoteUri = Uri.parse(remoteUrl)
                            }
                            messageContent.remoteUri = messageContent.remoteUri
                            Log.d("TAG", "remoteUri: ${messageContent.remoteUri}")
                            message.content = messageContent
                        }

                        "ZM:MultiMediaMsg" -> {
                            // Unlike the other branches, no userInfo is attached. If "content" is
                            // missing, message.content becomes null.
                            message.content =
                                contentJson?.toString()?.toByteArray()?.let {
                                    MultiMediaMessage(
                                        it
                                    )
                                }
                        }

                        "RC:SightMsg" -> {
                            val messageContent =
                                SightMessage(contentJson?.toString()?.toByteArray())
                            val userInfo = UserInfo(
                                contentJson?.optJSONObject("userInfo")?.optString("userId")
                                    .takeIf { !it.isNullOrEmpty() }
                                    ?: contentJson?.optJSONObject("userInfo")?.optString("id"),
                                contentJson?.optJSONObject("userInfo")?.optString("name"),
                                (
                                    contentJson?.optJSONObject("userInfo")
                                        ?.optString("portraitUrl")
                                        .takeIf { !it.isNullOrEmpty() }
                                        ?: contentJson?.optJSONObject("userInfo")
                                            ?.optString("portraitUri")
                                )?.let { Uri.parse(it) }
                            )
                            // Both URLs are applied first. If either is empty, both are
                            // overwritten with the fetched message's values once the uId lookup
                            // returns.
                            val thumbUrl = contentJson?.optString("thumb")
                            val remoteUrl = contentJson?.optString("remote")
                            messageContent.thumbUri = Uri.parse(thumbUrl)
                            messageContent.mediaUrl = Uri.parse(remoteUrl)
                            if (thumbUrl.isNullOrEmpty() || remoteUrl.isNullOrEmpty()) {
                                message.uId?.let {
                                    ImApi.getMessageByUid3(it) { chatMessage ->
                                        messageContent.thumbUri =
                                            (chatMessage.messageContent as SightMessage).thumbUri
                                        messageContent.mediaUrl =
                                            (chatMessage.messageContent as SightMessage).mediaUrl
                                        activity.chatAdapter.notifyDataSetChanged()
                                    }
                                }
                            }

                            // userInfo is attached only after the URIs are set, but before the
                            // content is placed on the message.
                            messageContent.userInfo = userInfo
                            message.content = messageContent
                        }
                    }
                    Log.d("TAG", "message: $message")
                    messageList.add(message)
                }
                Log.d("TAG", "messageList: ${messageList.size}")
                // The parsed messages are converted into the adapter's item type, and setList
                // replaces all existing rows with the result.
                val finalDatas = MessageCardConverter.toCardsDedupedByUid(messageList)
                Log.d("TAG", "final datas: $finalDatas")
                activity.chatAdapter.setList(finalDatas)
                Log.d("TAG", "adapter size: ${activity.chatAdapter.data.size}")
            } catch (e: Throwable) {
                activity.showEmptyState()
                e.printStackTrace()
            }
        }
    }

    private fun showEmptyState() {
    }

    /**
     * position is the tapped row's index in the adapter's current data.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        Log.d(logTag, "onItemClick: ")

        returnSelectedMessage(position)

    }

    /**
     * The cast requires every adapter item to be a ChatMessage. The launch intent is reused as the
     * result, so the caller gets "extra_param" with the channel id back alongside MESSAGE_UID.
     * finish then returns control to the fragment with REQUEST_CODE and RESULT_OK.
     */
    private fun returnSelectedMessage(position: Int) {
        val selectedMessage = chatAdapter.getItem(position) as ChatMessage<*>
        val resultIntent = intent
        resultIntent.putExtra(MESSAGE_UID, selectedMessage.messageUid)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }
}

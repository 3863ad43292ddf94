/*
 * Analytics and EventBuilder's companion return a new EventBuilder on each call, named by an
 * EventKey's name or by a raw string. Callers chain setters that store String values under fixed
 * keys in one ordered map. They then call report, or its aliases, to log the event name and the
 * params. ShareParams is an EventBuilder preset to the zmsj_share_pop key, and builders share no
 * state.
 */
package unnamed

import android.util.Log
import kotlin.reflect.KProperty
import com.obdario.sj.common.EventKey

/** Entry point of the app's event reports; each call starts a new event. */
object Analytics {
    /**
     * instance is the object itself, so Java can call Analytics.instance.event(...) as well as
     * Analytics.event(...).
     */
    @JvmField
    val instance = this

    /**
     * All the factory names below build the same thing, a new builder for the key. An EventKey
     * contributes key.name, so the key and its name as a string produce equal events.
     */
    @JvmStatic
    fun event(key: EventKey) = EventBuilder(key.name)

    @JvmStatic
    fun event(key: String) = EventBuilder(key)

    @JvmStatic
    fun newEvent(key: EventKey) = EventBuilder(key.name)

    @JvmStatic
    fun newEvent(key: String) = EventBuilder(key)

    @JvmStatic
    fun create(key: EventKey) = EventBuilder(key.name)

    @JvmStatic
    fun create(key: String) = EventBuilder(key)

    @JvmStatic
    fun createEvent(key: EventKey) = EventBuilder(key.name)

    @JvmStatic
    fun builder(key: EventKey) = EventBuilder(key.name)

    @JvmStatic
    fun build(key: EventKey) = EventBuilder(key.name)

    fun builder(key: String) = EventBuilder(key)

    @JvmStatic
    fun track(key: EventKey) = EventBuilder(key.name)
}

/** One event: its parameters, then report() hands it to the statistics SDK (a stand-in here, so it is logged). */
open class EventBuilder(@set:JvmName("updateEvent") var event: String = "") {
    /**
     * The LinkedHashMap keeps first-insertion order in the log line. Setting a key again replaces
     * its value but keeps its position, and a null value is stored as an entry rather than
     * removed.
     */
    val params = LinkedHashMap<String, String?>()

    /**
     * Every setter ends here and returns this builder, which is what lets calls chain.
     */
    private fun put(name: String, value: String?) = apply { params[name] = value }

    /**
     * eventName reads and writes the same event field. From Java, the event's own setter is named
     * updateEvent, because setEvent is already taken by the action alias below.
     */
    var eventName: String
        get() = event
        set(value) { event = value }

    /**
     * This does not rename the event: it goes through event(value), which stores the value under
     * "action".
     */
    fun eventName(value: String?) = event(value)

    fun setAction(value: String?) = put("action", value)
    /**
     * setServerName writes server_title, the serverTitle property's key, while serverName writes
     * server_name, so the two fill different entries.
     */
    fun setServerName(value: String?) = put("server_title", value)
    /**
     * attr, setAttr, putArrt and setAttribute all write the key "arrt", spelled as it stands;
     * arrt() reads it back.
     */
    fun setAttr(value: String?) = setAttribute(value)
    fun attr(value: String?) = setAttribute(value)
    fun dataName(value: String?) = setDataName(value)
    fun dataId(value: String?) = setDataId(value)
    fun setShareChannel(value: String?) = putChannel(value)

    /** A param that callers also set as a property (`action = "show"`). */
    private class Param(val name: String) {
        operator fun getValue(b: EventBuilder, p: KProperty<*>) = b.params[name]
        operator fun setValue(b: EventBuilder, p: KProperty<*>, value: String?) { b.params[name] = value }
    }
    /**
     * The JvmName setters avoid a JVM signature clash: the default Java setter setAction(String)
     * would collide with the setAction(String?) function above. forum and popType have no such
     * twin and keep their default setters.
     */
    @set:JvmName("assignAction") var action: String? by Param("action")
    @set:JvmName("assignLabel") var label: String? by Param("label")
    @set:JvmName("assignPage") var page: String? by Param("page")
    @set:JvmName("assignExt") var ext: String? by Param("ext")
    var forum: String? by Param("forum")
    var popType: String? by Param("pop_type")
    var serverTitle: String? by Param("server_title")
    @set:JvmName("assignServerId") var serverId: String? by Param("server_id")
    @set:JvmName("assignChannelId") var channelId: String? by Param("channel_id")
    var channelTitle: String? by Param("channel_title")
    fun setExt(value: String?) = put("ext", value)
    fun setAttribute(value: String?) = put("arrt", value)
    fun setDataName(value: String?) = put("data_name", value)
    fun setDataId(value: String?) = put("data_id", value)
    fun setLabel(value: String?) = put("label", value)
    fun setDuration(value: String?) = put("duration", value)
    fun setElement(value: String?) = put("element", value)
    fun element(value: String?) = setElement(value)
    fun action(value: String?) = put("action", value)
    fun label(value: String?) = put("label", value)
    fun duration(value: String?) = put("duration", value)
    fun cl(value: String?) = put("cl", value)
    fun setTarget(value: String?) = put("target", value)
    fun page(value: String?) = put("page", value)
    fun pg(value: String?) = put("pg", value)
    fun inform(value: String?) = put("inform", value)
    /**
     * Several aliases write a key other than their own name: name goes to action, setParam to
     * label, setStatus to join_state, setResult and setState to status, setField and setItem to
     * target, and setTextMode to extra.
     */
    fun name(value: String?) = action(value)
    fun setParam(value: String?) = label(value)
    fun userId(value: String?) = put("uid", value)
    fun uid(value: String?) = put("uid", value)
    fun position(value: String?) = put("position", value)
    fun source(value: String?) = put("source", value)
    fun joinState(value: String?) = put("join_state", value)
    fun title(value: String?) = put("title", value)
    fun serverId(value: String?) = put("server_id", value)
    fun setPosition(value: String?) = position(value)
    fun setStatus(value: String?) = joinState(value)
    fun setKeyword(value: String?) = put("keyword", value)
    fun setTitle(value: String?) = title(value)
    fun setId(value: String?) = put("id", value)
    fun setShareType(value: String?) = put("share_type", value)
    fun setTargetId(value: String?) = targetId(value)
    fun putAction(value: String?) = action(value)
    fun putChannel(value: String?) = put("channel", value)
    fun putArrt(value: String?) = setAttribute(value)
    fun putDataName(value: String?) = setDataName(value)
    fun putDataId(value: String?) = setDataId(value)
    fun arrt() = params["arrt"]
    fun dataName() = params["data_name"]
    fun dataId() = params["data_id"]
    fun roleId(value: String?) = put("role_id", value)
    fun onlineStatus(value: String?) = put("online_status", value)
    fun showName(value: String?) = put("show_name", value)
    fun setServerId(value: String?) = serverId(value)
    fun category(value: String?) = put("category", value)
    fun targetId(value: String?) = put("target_id", value)
    fun channelTitle(value: String?) = put("channel_title", value)
    fun channelId(value: String?) = put("channel_id", value)
    fun target(value: String?) = put("target", value)
    fun status(value: String?) = put("status", value)
    fun reason(value: String?) = put("reason", value)
    fun setResult(value: String?) = status(value)
    fun setReason(value: String?) = reason(value)
    fun setState(value: String?) = status(value)
    fun setField(value: String?) = target(value)
    fun setItem(value: String?) = target(value)
    fun extra(value: String?) = put("extra", value)
    fun setExtra(value: String?) = extra(value)

    fun setTextMode(value: String?) = extra(value)
    fun value(value: String?) = put("value", value)
    fun setValue(value: String?) = value(value)
    fun setChannelId(value: String?) = channelId(value)
    fun setSource(value: String?) = source(value)
    fun setPostId(value: String?) = put("post_id", value)
    fun setPostTitle(value: String?) = put("post_title", value)
    fun setCommentId(value: String?) = put("comment_id", value)
    fun index(value: String?) = put("index", value)
    fun sortType(value: String?) = put("sort_type", value)
    fun sortOrder(value: String?) = sortType(value)
    fun setSortType(value: String?) = sortType(value)
    fun setPage(value: String?) = page(value)
    fun setCount(value: String?) = put("count", value)
    fun setChannelTitle(value: String?) = channelTitle(value)
    fun setChannelName(value: String?) = channelTitle(value)
    /**
     * setInputMode and setTalkMode share input_mode, so the later call wins.
     */
    fun setInputMode(value: String?) = put("input_mode", value)
    fun setTalkMode(value: String?) = put("input_mode", value)
    fun setSubAction(value: String?) = put("sub_action", value)
    /**
     * Both setEvent and event(String) set the action param and leave the event name unchanged.
     */
    fun setEvent(value: String?) = action(value)
    fun event(value: String?) = action(value)
    fun contentType(value: String?) = put("content_type", value)
    /**
     * Any value is stored as its toString(), so 3 becomes "3"; null stays null.
     */
    fun setContent(value: Any?) = put("content", value?.toString())
    fun channelName(value: String?) = put("channel_name", value)
    fun serverName(value: String?) = put("server_name", value)

    fun report() {
        // Writes one debug line made of the event name and then the map, for example
        // zmsj_share_pop {action=show, uid=null}.
        Log.d("Analytics", "$event $params")
    }

    /**
     * send, track and push all call report, and each call logs again, so calling twice logs the
     * event twice.
     */
    fun send() = report()

    fun track() = report()

    fun push() = report()

    /** The params as extras (the WeChat share puts them on its result intent). */
    fun getExtras(): Map<String, String?> = params

    companion object {
        @JvmStatic
        fun event(key: EventKey) = EventBuilder(key.name)
    }
}

/** The event of a share; its params travel with the share and come back with its result. */
class ShareParams : EventBuilder(EventKey.zmsj_share_pop.name)

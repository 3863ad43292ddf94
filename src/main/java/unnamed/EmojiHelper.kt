package unnamed

import com.obdario.sj.R

/**
 * The built-in emoji set. An emoji has a key ("emoji_01"), which messages' expansions and reaction views use, and a
 * name ("微笑"), which a text carries as "[微笑]" and the server stores as the reaction's name.
 */
class EmojiRepository {
    fun getEmojis(): List<EmojiEntity> = EMOJIS

    companion object {
        private val NAMES = listOf(
            "微笑", "大笑", "哭泣", "生气", "惊讶", "害羞", "爱心", "点赞", "鼓掌", "加油", "握手", "玫瑰",
            "礼物", "庆祝", "疑问", "睡觉", "好的", "再见", "吃瓜", "捂脸", "思考", "无语", "酷", "流汗"
        )
        private val IMAGES = intArrayOf(
            R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03, R.drawable.emoji_04, R.drawable.emoji_05,
            R.drawable.emoji_06, R.drawable.emoji_07, R.drawable.emoji_08, R.drawable.emoji_09, R.drawable.emoji_10,
            R.drawable.emoji_11, R.drawable.emoji_12, R.drawable.emoji_13, R.drawable.emoji_14, R.drawable.emoji_15,
            R.drawable.emoji_16, R.drawable.emoji_17, R.drawable.emoji_18, R.drawable.emoji_19, R.drawable.emoji_20,
            R.drawable.emoji_21, R.drawable.emoji_22, R.drawable.emoji_23, R.drawable.emoji_24
        )
        internal val EMOJIS: List<EmojiEntity> = NAMES.mapIndexed { i, name ->
            EmojiEntity(String.format("emoji_%02d", i + 1), name, IMAGES[i])
        }
        private val BY_KEY = EMOJIS.associateBy { it.id }
        private val BY_NAME = EMOJIS.associateBy { it.name }

        fun getEmojis(): List<EmojiEntity> = EMOJIS

        @JvmStatic
        fun findByKey(key: String?): EmojiEntity? = BY_KEY[key]

        @JvmStatic
        fun findByName(name: String?): EmojiEntity? = BY_NAME[name]

        /** The key of an emoji given by name or by key; an unknown one stays as it is. */
        @JvmStatic
        fun toKey(nameOrKey: String?): String = findByName(nameOrKey)?.id ?: nameOrKey ?: ""

        /** The name of an emoji given by key or by name; an unknown one stays as it is. */
        @JvmStatic
        fun toName(keyOrName: String?): String = findByKey(keyOrName)?.name ?: keyOrName ?: ""

        /** The key (image) of a reaction the server names. */
        @JvmStatic
        fun getEmojiIcon(reactionName: String?) = toKey(reactionName)

        /** The name the server keeps a reaction of this emoji under. */
        @JvmStatic
        fun getEmojiServerKey(key: String?) = toName(key)
    }
}

class EmojiHelper {
    /** A bracketed word, as an emoji stands in a text. */
    val emojiRegex = Regex("\\[[^\\[\\]\\s]{1,12}]")

    fun isEmojiName(name: String?) = EmojiRepository.findByName(name) != null

    /** True when the text holds at least one emoji and nothing else but spaces. */
    fun isEmojiOnly(text: String?): Boolean {
        if (text.isNullOrBlank()) return false
        val matches = emojiRegex.findAll(text).toList()
        return matches.isNotEmpty() && matches.all { isEmojiName(it.value.substring(1, it.value.length - 1)) } &&
            emojiRegex.replace(text, "").isBlank()
    }

    fun translate(name: String?) = EmojiRepository.toKey(name)

    companion object {
        @JvmStatic
        val instance = EmojiHelper()

        @JvmStatic
        fun getRepository() = EmojiRepository()

        @JvmStatic
        fun getAllEmojis(): List<EmojiEntity> = EmojiRepository.EMOJIS

        @JvmStatic
        fun getEmoji(key: String?): EmojiEntity? = EmojiRepository.findByKey(key)

        @JvmStatic
        fun lookup(name: String?) = EmojiRepository.toKey(name)

        /** The emoji of a key, as a role card shows it. */
        @JvmStatic
        fun findEmoji(key: String?): Emoji? = EmojiRepository.findByKey(key)?.let { Emoji(it.id, it.type) }

        @JvmStatic
        fun keyToName(key: String?) = EmojiRepository.toName(key)

        @JvmStatic
        fun nameToKey(name: String?) = EmojiRepository.toKey(name)

        @JvmStatic
        fun toEmojiKey(nameOrKey: String?) = EmojiRepository.toKey(nameOrKey)

        @JvmStatic
        fun isValidEmojiKey(key: String?) = EmojiRepository.findByKey(key) != null

        @JvmStatic
        fun toReactionName(key: String?) = EmojiRepository.toName(key)

        @JvmStatic
        fun getReactionKey(name: String?) = EmojiRepository.toKey(name)
    }
}

/** An emoji's key and image. */
class Emoji(val key: String, val imageRes: Int)

/** A section title in the emoji grid ("最近使用", "全部表情"). */
class EmojiHeaderEntity(val title: String) : ListItem {
    override fun getViewType() = 3
}

/** The grid cell that switches the action dialog between its actions and the whole emoji set. */
class SwitchActionEntity(private val closedIcon: Int, private val openedIcon: Int) : ListItem {
    private var opened = false

    fun isOpened() = opened

    fun setOpened(opened: Boolean) {
        this.opened = opened
    }

    fun getIcon() = if (opened) openedIcon else closedIcon

    override fun getViewType() = 2
}

/** Taps on an emoji grid's cells (the emoji or the switch), as BRVAH's child click listener. */
interface EmojiItemClickListener : com.chad.library.adapter.base.listener.OnItemChildClickListener {
    fun onEmojiChildClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: android.view.View, childPosition: Int) {}

    override fun onItemChildClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: android.view.View, position: Int) =
        onEmojiChildClick(adapter, view, position)
}

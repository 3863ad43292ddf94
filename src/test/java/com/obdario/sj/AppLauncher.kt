package com.obdario.sj

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import backend.BackendServer
import com.android.internal.util.XmlUtils
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import android.media.MediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import kotlin.system.exitProcess

/**
 * The start command (README "Start", bin/start): boots MainApplication and the manifest's launcher activity
 * against the backend server and plays a user's steps from `-Dactions=FILE` or standard input. Surefire does not
 * pick this class up (its name); `main` runs it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", shadows = [AppLauncher.Back::class]) // a phone's screen
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppLauncher {
    class Entry(val c: ActivityController<out Activity>, val intent: Intent, val request: Int) {
        val results = ArrayList<() -> Unit>()
        /** Its last permission request answered. */
        var asked: Any? = null
    }
    class Miss(msg: String) : Exception(msg)

    /**
     * Back that the app leaves to the activity: Robolectric marks it finished; Android ends it through
     * finishAfterTransition(), which calls the activity's own finish().
     */
    @Implements(Activity::class)
    class Back : ShadowActivity() {
        @Implementation
        override fun onBackPressed() = realActivity.finishAfterTransition()
    }

    val stack = ArrayList<Entry>()
    /** The app's last request for a result from another app, which `pick` answers. */
    private var outside: Pair<Activity, Intent>? = null
    private var shots = 0
    private var toast: Any? = null
    /** Finished activities with when they ended, destroyed later. */
    private val ending = ArrayList<Triple<Entry, Boolean, Long>>()
    /** The device's address book, which `contacts` fills. */
    private lateinit var contacts: AddressBook

    @Test
    fun start() {
        // What Android does with an exception no one catches (the app's CrashHandler hands it on to this one).
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            println("The app died (thread ${t.name}):")
            e.printStackTrace(System.out)
            exitProcess(1)
        }
        val given = System.getProperty("backend").orEmpty().ifEmpty { System.getenv("SJ_BACKEND").orEmpty() }
        val server = if (given.isEmpty()) BackendServer.start(0) else null
        val base = (server?.baseUrl() ?: given).removeSuffix("/") + "/"
        // MainApplication.initConfig reads these; the application is lazy, so they are stored before it exists.
        val prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("${javaClass.packageName}-dataDir")
            .resolve("shared_prefs")
        Files.createDirectories(prefs)
        Files.newOutputStream(prefs.resolve("mmkv_default.xml")).use {
            XmlUtils.writeMapXml(hashMapOf("mmkv_key_tester_manual_switch" to true, "mmkv_key_base_url" to base), it)
        }
        // As on a device, Retrofit hands its callbacks to the main thread: it does so only on a VM named Dalvik, so
        // its Platform is set up under that name before the application exists (OkHttp, which reads it too, is not).
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try { Class.forName("retrofit2.Platform", true, javaClass.classLoader) } finally { System.setProperty("java.vm.name", vm) }
        // A file opened by its descriptor (as an image loader opens a video) is, to the media framework, the file itself.
        val fd = java.io.FileDescriptor::class.java.getDeclaredField("fd").apply { isAccessible = true }
        DataSource.setFileDescriptorTransform { d, at -> runCatching { Files.readSymbolicLink(java.nio.file.Path.of("/proc/self/fd/" + fd.getInt(d))).toString() }.getOrDefault("$d$at") }
        val app = RuntimeEnvironment.getApplication()
        // What Android does for the manifest's providers at start (Robolectric installs none): the startup provider
        // attaches ProcessLifecycleOwner, which the chat screen's and the voice window's observers follow.
        Robolectric.setupContentProvider(InitializationProvider::class.java, app.packageName + ".androidx-startup")
        // And the phone's contacts provider (none here either), holding the numbers `contacts` gives it.
        contacts = Robolectric.setupContentProvider(AddressBook::class.java, android.provider.ContactsContract.AUTHORITY)
        println("Backend server $base; application ${app.javaClass.name}")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        if (launch == null) println("The manifest has no launcher activity.") else {
            open(launch, -1)
            settle(300)
            println(screen())
            val actions = System.getProperty("actions").orEmpty()
            val input = if (actions.isEmpty()) System.`in`.bufferedReader() else File(actions).bufferedReader()
            while (stack.isNotEmpty()) {
                val line = input.readLine()?.trim() ?: break
                if (line.isEmpty() || line.startsWith("#")) continue
                println("> $line")
                try {
                    if (!step(line)) break
                } catch (e: Miss) {
                    println("! ${e.message}")
                }
            }
            if (stack.isEmpty()) println("The app closed.")
        }
        server?.stop()
    }

    /** Plays one action and prints the screen; false on quit. */
    fun step(line: String): Boolean {
        settle(0) // the time the user spent on the screen passes before the action, as it does on a device
        val cmd = line.substringBefore(' ')
        val rest = line.substringAfter(' ', "").trim()
        when (cmd) {
            "tap" -> rest.removeSurrounding("\"").let { tap(find(it), it) }
            "scroll" -> scroll(rest.removeSurrounding("\""))
            "press" -> press(find(rest.removeSurrounding("\"")))
            "drag" -> rest.split(' ').filter { it.isNotEmpty() }.let { drag(find(it[0]), find(it[1])) }
            "type" -> {
                val target = if (rest.startsWith('"')) rest.substring(1).substringBefore('"') else rest.substringBefore(' ')
                val text = rest.removePrefix(if (rest.startsWith('"')) "\"$target\"" else target).trim()
                val field = find(target) as? EditText ?: throw Miss("\"$target\" is not a text field")
                field.requestFocus()
                field.setText(text)
                field.setSelection(field.length())
            }
            "back" -> dialog()?.onBackPressed() ?: top().onBackPressed()
            "view" -> open(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(rest)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1)
            "pick" -> {
                // Another app (a gallery, a file picker) answers the app's last request with the files named.
                val (from, asked) = outside ?: throw Miss("no other app was asked for something")
                val uris = rest.split(' ').filter { it.isNotEmpty() }.map { android.net.Uri.fromFile(File(it).absoluteFile) }
                uris.map { File(it.path!!) }.filter { it.extension.lowercase() == "mp4" }.forEach(::describeVideo)
                val data = Intent().setData(uris.firstOrNull())
                if (uris.size > 1) data.clipData = android.content.ClipData.newRawUri("", uris[0]).apply { uris.drop(1).forEach { addItem(android.content.ClipData.Item(it)) } }
                outside = null
                shadowOf(from).receiveResult(asked, if (uris.isEmpty()) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
            }
            "contacts" -> contacts.phones.run { clear(); addAll(rest.split(' ').filter { it.isNotEmpty() }) }
            "wait" -> settle(((rest.toDoubleOrNull() ?: 1.0) * 1000).toLong())
            "screen" -> {}
            "shot" -> println("Saved " + shot(rest.ifEmpty { "target/shot-${++shots}.png" }))
            "quit" -> return false
            else -> throw Miss("unknown action: $cmd (tap, press, drag, scroll, type, back, view, pick, contacts, wait, screen, shot, quit)")
        }
        settle(300)
        if (stack.isNotEmpty()) println(screen())
        return true
    }

    private fun top() = stack.last().c.get()

    /** A picked video's length, size and a frame from its MP4 boxes (mvhd, tkhd), told to the media framework, which reads none here. */
    private fun describeVideo(f: File) {
        val b = java.nio.ByteBuffer.wrap(f.readBytes())
        fun walk(from: Int, to: Int) {
            var p = from
            while (p + 8 <= to && b.getInt(p) >= 8) {
                when (String(ByteArray(4) { b.get(p + 4 + it) })) {
                    "moov", "trak" -> walk(p + 8, p + b.getInt(p))
                    "mvhd" -> ShadowMediaMetadataRetriever.addMetadata(f.path, MediaMetadataRetriever.METADATA_KEY_DURATION, (b.getInt(p + 24) * 1000L / b.getInt(p + 20)).toString())
                    "tkhd" -> if (b.getInt(p + 84) != 0) {
                        val w = b.getInt(p + 84) ushr 16
                        val h = b.getInt(p + 88) ushr 16
                        ShadowMediaMetadataRetriever.addMetadata(f.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, w.toString())
                        ShadowMediaMetadataRetriever.addMetadata(f.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, h.toString())
                        // A frame, which a device would decode: one plain colour of the video's size, at the times asked for
                        // here by an image loader (-1, any frame) and by getFrameAtTime() (1).
                        val frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.DKGRAY) }
                        listOf(-1L, 1L).forEach { ShadowMediaMetadataRetriever.addFrame(f.path, it, frame) }
                    }
                }
                p += b.getInt(p)
            }
        }
        walk(0, b.limit())
    }

    /** The dialog shown over the top activity (one of an activity below stays behind it, as on a phone). */
    private fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && owner(it.context).let { a -> a == null || a === top() } }

    private fun owner(c: android.content.Context?): Activity? = c as? Activity ?: (c as? android.content.ContextWrapper)?.let { owner(it.baseContext) }

    private fun root(): View = dialog()?.window?.decorView ?: top().window.decorView

    /** The views on screen, in tree order; with [hidden], also those scrolled out of sight. */
    private fun views(v: View = root(), hidden: Boolean = false): List<View> =
        if (!v.isShown || !hidden && !v.getGlobalVisibleRect(Rect())) emptyList()
        else listOf(v) + (0 until ((v as? ViewGroup)?.childCount ?: 0)).flatMap { views((v as ViewGroup).getChildAt(it), hidden) }

    private fun idName(v: View) =
        if (v.id == View.NO_ID) "" else runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("")

    private fun label(v: View): String? = ((v as? TextView)?.text?.takeIf { it.isNotEmpty() }
        ?: (v as? TextView)?.hint ?: v.contentDescription)?.toString()

    /** The first view that matches, by id, text or contained text; of several, the first that a touch reaches; NAME#N: the Nth. */
    private fun find(t: String, vs: List<View> = views()): View {
        val n = t.substringAfterLast('#', "").toIntOrNull()
        val name = if (n == null) t else t.substringBeforeLast('#')
        return listOf<(View) -> Boolean>({ idName(it) == name }, { label(it) == name }, { label(it)?.contains(name, true) == true })
            .firstNotNullOfOrNull { p -> vs.filter(p).let { m -> if (n != null) m.getOrNull(n - 1) else m.firstOrNull(::onTop) ?: m.firstOrNull() } }
            ?: throw Miss("no view \"$t\" on screen")
    }

    /** Whether a touch at the middle of the view reaches it, not a view drawn over it (a page over a panel). */
    private fun onTop(v: View): Boolean {
        val r = Rect().also { v.getGlobalVisibleRect(it) }
        var h = hit(root(), r.centerX(), r.centerY())
        while (h != null && h !== v) h = h.parent as? View
        return h === v
    }

    private fun hit(v: View, x: Int, y: Int): View? = if (!v.isShown || !Rect().let { v.getGlobalVisibleRect(it) && it.contains(x, y) }) null
        else (v as? ViewGroup)?.let { g -> (g.childCount - 1 downTo 0).firstNotNullOfOrNull { hit(g.getChildAt(it), x, y) } } ?: v

    /**
     * Brings the view into sight in its scrolling parent; a list's rows not made yet come as a finger's swipes
     * over the lists that can scroll on would bring them.
     */
    private fun scroll(t: String) {
        repeat(30) {
            val v = runCatching { find(t, views(hidden = true)) }.getOrNull()
            if (v != null) {
                v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true)
                return
            }
            val lists = views().filter { it.canScrollVertically(1) }
            if (lists.isEmpty()) throw Miss("no view \"$t\" on screen or below")
            lists.forEach { it.scrollBy(0, it.height / 2) }
            settle(100)
        }
    }

    /**
     * A touch at the middle of the view's visible part, dispatched to its window as a finger would; where [words] are
     * a link inside the view's text (a clickable span), the link is followed as a touch on them would.
     */
    private fun tap(v: View, words: String = "") {
        val text = (v as? TextView)?.text as? Spanned
        val at = if (words.isEmpty()) -1 else text?.indexOf(words) ?: -1
        if (at >= 0) text!!.getSpans(at, at + words.length, ClickableSpan::class.java).firstOrNull()?.let { it.onClick(v); return }
        val r = Rect()
        v.getGlobalVisibleRect(r)
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val e = MotionEvent.obtain(t, t, action, r.exactCenterX(), r.exactCenterY(), 0)
            v.rootView.dispatchTouchEvent(e)
            e.recycle()
        }
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private fun press(v: View) {
        val r = Rect().also { v.getGlobalVisibleRect(it) }
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int) {
            val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, r.exactCenterX(), r.exactCenterY(), 0)
            v.rootView.dispatchTouchEvent(e)
            e.recycle()
        }
        touch(MotionEvent.ACTION_DOWN)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100L))
        touch(MotionEvent.ACTION_UP)
    }

    /** A finger held on the view past the long-press time, then moved in steps a little past the middle of [to], and lifted there. */
    private fun drag(v: View, to: View) {
        val r = Rect().also { v.getGlobalVisibleRect(it) }
        val end = Rect().also { to.getGlobalVisibleRect(it) }
        val root = v.rootView
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, y: Float) {
            val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            root.dispatchTouchEvent(e)
            e.recycle()
        }
        val looper = shadowOf(Looper.getMainLooper())
        touch(MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY())
        looper.idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + android.view.ViewConfiguration.getTapTimeout() + 100L))
        // A third of the row past the middle, so that the dragged row's edge crosses TARGET2's and takes its place.
        val x = end.exactCenterX() + Math.signum(end.exactCenterX() - r.exactCenterX()) * r.width() / 3
        val y = end.exactCenterY() + Math.signum(end.exactCenterY() - r.exactCenterY()) * r.height() / 3
        val steps = 10
        for (i in 1..steps) {
            touch(MotionEvent.ACTION_MOVE, r.exactCenterX() + (x - r.exactCenterX()) * i / steps, r.exactCenterY() + (y - r.exactCenterY()) * i / steps)
            // A few tasks (frames), not an idle: a row held past the list's edge scrolls it again on every frame, which an idle never ends.
            repeat(5) { looper.runOneTask() }
        }
        touch(MotionEvent.ACTION_UP, x, y)
        looper.idleFor(Duration.ofMillis(500))
    }

    fun screen(): String {
        val d = dialog()
        val out = StringBuilder("== " + (d?.let { dialogName(it) + " over " } ?: "") + top().javaClass.name)
        for (v in views()) {
            val text = label(v)
            if (text == null && !(v.isClickable && idName(v).isNotEmpty()) && v !is EditText) continue
            out.append("\n  ").append(idName(v).ifEmpty { "-" }).append(' ').append(v.javaClass.simpleName)
            if (v is TextView && v.text.isEmpty() && v.hint != null) out.append(" hint") // label is the hint
            if (text != null) out.append(" \"").append(text.replace("\n", "\\n")).append('"')
        }
        ShadowToast.getLatestToast()?.takeIf { it !== toast }?.let {
            toast = it
            out.append("\n  toast \"").append(ShadowToast.getTextOfLatestToast()).append('"')
        }
        return out.toString()
    }

    private fun dialogName(d: Dialog): String {
        fun find(fm: FragmentManager): DialogFragment? = fm.fragments.firstNotNullOfOrNull { f ->
            (f as? DialogFragment)?.takeIf { it.dialog === d } ?: find(f.childFragmentManager)
        }
        return ((top() as? FragmentActivity)?.let { find(it.supportFragmentManager) } ?: d).javaClass.name
    }

    /** The activity's window, and over it the dialog's, placed and dimmed as the window manager would. */
    fun shot(path: String): String {
        val base = top().window.decorView
        val bitmap = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        base.draw(canvas)
        dialog()?.window?.let { w ->
            if (w.attributes.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0)
                canvas.drawColor(Color.argb((w.attributes.dimAmount * 255).toInt(), 0, 0, 0))
            val r = Rect()
            Gravity.apply(w.attributes.gravity, w.decorView.width, w.decorView.height, Rect(0, 0, base.width, base.height), r)
            canvas.translate(r.left.toFloat(), r.top.toFloat())
            w.decorView.draw(canvas)
        }
        val file = File(path).absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /** Real time up to which the main looper's clock has run. */
    private var ran = System.currentTimeMillis()

    /**
     * Runs the main looper on a clock that follows real time, the time between actions included (as a device's
     * runs while its user reads the screen), so that delayed work, background work and HTTP finish.
     */
    private fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        do {
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - ran))
            ran = now
            sync()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end && stack.isNotEmpty())
    }

    /** What the activity manager does: starts the activities the app asked for and ends the finished ones. */
    private fun sync() {
        // As Android does, a finished activity is stopped and destroyed once the one in front is shown and idle after
        // the closing animation (not at once: what it began, such as a request, goes on till then).
        val due = ending.filter { System.currentTimeMillis() - it.third >= 300 }
        ending.removeAll(due)
        due.forEach { (e, wasTop) ->
            if (wasTop) e.c.stop() // the others were stopped when one opened over them
            e.c.destroy()
        }
        // The permission dialog, answered as a user allowing: Android grants those the manifest declares, denies the rest.
        stack.lastOrNull()?.let { e -> shadowOf(e.c.get()).lastRequestedPermission?.takeIf { it !== e.asked }?.also { e.asked = it } }?.let { r ->
            val app = RuntimeEnvironment.getApplication()
            val declared = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
            val allowed = r.requestedPermissions.filter { it in declared }
            println("(permission asked: ${r.requestedPermissions.joinToString()}; allowed: ${allowed.joinToString()})")
            shadowOf(app).grantPermissions(*allowed.toTypedArray())
            top().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, r.requestedPermissions.map {
                if (it in declared) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }.toIntArray())
        }
        while (stack.isNotEmpty()) {
            // Robolectric hands the started activities back last first; Android starts them in the order asked.
            val started = generateSequence { shadowOf(top()).nextStartedActivityForResult }.toList().asReversed()
                .filter { it.intent.action != "android.content.pm.action.REQUEST_PERMISSIONS" } // the dialog answered above
            if (started.isEmpty()) break
            started.forEach { if (stack.isNotEmpty()) open(it.intent, it.requestCode) }
        }
        val wasTop = stack.lastOrNull()
        val ended = mutableListOf<Entry>()
        for (i in stack.indices.reversed()) {
            val e = stack[i]
            val a = e.c.get()
            if (!a.isFinishing) continue
            if (e.request >= 0 && i > 0) {
                val s = shadowOf(a)
                val below = shadowOf(stack[i - 1].c.get())
                stack[i - 1].results.add { below.receiveResult(e.intent, s.resultCode, s.resultIntent) }
            }
            if (e === wasTop) e.c.pause()
            ended.add(e)
            stack.removeAt(i)
        }
        // As Android does, the activity below is back in front before the finished ones stop and are destroyed.
        stack.lastOrNull()?.let { top ->
            if (top !== wasTop) top.c.restart()
            top.results.forEach { it() }
            top.results.clear()
            if (top !== wasTop) top.c.resume()
        }
        ended.forEach { ending.add(Triple(it, it === wasTop, System.currentTimeMillis())) }
    }

    private fun open(intent: Intent, request: Int) {
        val info = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)?.activityInfo
        if (info == null || info.packageName != RuntimeEnvironment.getApplication().packageName) {
            println("(outside the app: $intent${intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getStringExtra(Intent.EXTRA_TEXT)?.let { ", text: $it" } ?: ""})")
            if (request >= 0) outside = top() to intent
            return
        }
        val i = stack.indexOfLast { it.c.get().javaClass.name == info.name }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.forEach { it.c.get().finish() }
        else if (i >= 0 && (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 ||
                info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || i == stack.lastIndex &&
                (intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP))) {
            stack.drop(i + 1).forEach { it.c.get().finish() }
            if (intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 || info.launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
                sync()
                stack[i].c.newIntent(intent)
                return
            }
            stack[i].c.get().finish()
        }
        val below = stack.lastOrNull()
        below?.c?.pause()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<out Activity>
        stack.add(Entry(Robolectric.buildActivity(cls, intent).setup(), intent, request))
        below?.c?.stop()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore().run(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

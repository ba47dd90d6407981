/*
 * Lets tests read and tap the screen by visible text instead of view ids, and wait for
 * asynchronous work by pumping the main looper. tap ends with idle, so the click's queued
 * main-thread work has run before the caller asserts.
 */
package ph.ralrebex.seekruser

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What a user sees and taps, for the tests. */
object Screen {
    fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        // A hidden view drops its whole subtree, so texts inside a gone container are not reported
        // even if the texts themselves are marked visible.
        if (view.visibility != View.VISIBLE) return out
        if (view is TextView && view.text.isNotEmpty()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) out.addAll(texts(view.getChildAt(i)))
        return out
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun tap(activity: Activity, text: String) {
        // Throws NullPointerException when no visible TextView has exactly this text; the search
        // is depth-first and the first match wins.
        find(activity.window.decorView, text)!!.performClick()
        idle()
    }

    private fun find(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text && view.visibility == View.VISIBLE) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun dialogMessage(): String = dialog().findViewById<TextView>(android.R.id.message).text.toString()

    /** Runs the main looper until [done] holds, letting the backend answer in between. */
    fun idle(done: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + 10000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        throw AssertionError("timed out waiting for the screen")
    }
}

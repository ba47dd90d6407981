/*
 * Smoke tests for screens with little logic: the restart notice's dialog, and two screens that
 * only need to inflate their layouts.
 */
package ph.ralrebex.seekruser

import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SimpleScreensTest {
    @Test
    fun appRestartShowsItsCloseNotice() {
        val activity = Robolectric.buildActivity(AppRestart::class.java).setup().get()
        Screen.tap(activity, "Close app")
        assertTrue(Screen.dialog().isShowing)
        assertTrue(Screen.dialogMessage().startsWith("After you close this"))
    }

    @Test
    fun menuItemSearchAndButitforme2OpenTheirLayouts() {
        val search = Robolectric.buildActivity(MenuItemSearch::class.java).setup().get()
        // One child under the content frame shows that a layout was set; the errand screen is
        // instead checked by finding one of its views.
        assertEquals(1, search.findViewById<ViewGroup>(android.R.id.content).childCount)
        val errand = Robolectric.buildActivity(butitforme2::class.java).setup().get()
        assertTrue(errand.findViewById<View>(R.id.restriction_display) != null)
    }
}

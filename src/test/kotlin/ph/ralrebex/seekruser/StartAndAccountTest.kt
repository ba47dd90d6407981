package ph.ralrebex.seekruser

import android.content.Intent
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartAndAccountTest : AppTest() {
    private fun launch(): SplashWelcome {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val resolved = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        assertEquals(SplashWelcome::class.java.name, resolved.name)
        return Robolectric.buildActivity(SplashWelcome::class.java, intent.setClassName(app, resolved.name)).setup().get()
    }

    @Test
    fun startWithoutLoginChecksTheNumber() {
        val check: CheckAccount = next(launch())
        assertTrue(Screen.texts(check).isNotEmpty())
    }

    @Test
    fun startWithStoredLoginPrefillsTheLogin() {
        storeLogin("+639171234567", "secret1")
        val login: MainActivity = next(launch())
        assertEquals("+639171234567", login.findViewById<EditText>(R.id.editText).text.toString())
        assertEquals("secret1", login.findViewById<EditText>(R.id.editText2).text.toString())
    }
}

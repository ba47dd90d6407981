package ph.ralrebex.seekruser

import android.app.Activity
import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The program start (README): plays the phone for the app. Sends the launcher intent, grants the
 * location permission, gives the device a location, follows the screens the app opens and prints
 * what the screen shows. The app finds its backend through -Dserver.url and -Dmaps.url.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        device(app)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val main = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo
        var screen: Activity = start(launch.setClassName(app, main.name))
        while (true) {
            screen = start(shadowOf(screen).nextStartedActivity ?: break)
        }
        println("Screen: " + screen.javaClass.simpleName)
        Screen.texts(screen).forEach { println("  " + it) }
    }
}

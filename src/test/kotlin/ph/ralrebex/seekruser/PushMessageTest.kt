/*
 * Drives the Firebase messaging service directly and reads the posted notifications through
 * Robolectric's notification manager shadow. A data-only message must post nothing. A message
 * carrying the gcm.notification keys must post exactly one notification, and the test checks its
 * title, text and tap target.
 */
package ph.ralrebex.seekruser

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    @Test
    fun aPushWithANotificationPostsOneThatOpensTheStores() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Carries only from and a custom promo key, with no notification keys, so the count must
        // stay at zero.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "123"); putString("promo", "1") }))
        assertEquals(0, manager.allNotifications.size)
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.notification.e", "1")
            putString("gcm.notification.title", "Free delivery")
            putString("gcm.notification.body", "Today only")
        }))
        val n = manager.allNotifications.single()
        assertEquals("Free delivery", n.extras.getString("android.title"))
        assertEquals("Today only", n.extras.getString("android.text"))
        // The shadow exposes the Intent wrapped by the notification's PendingIntent, so its target
        // class and flags can be read.
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals(searchStore::class.java.name, open.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, open.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
    }
}

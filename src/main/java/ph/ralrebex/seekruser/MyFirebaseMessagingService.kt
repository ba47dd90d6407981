/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification payload into a local
 * notification that opens searchStore when tapped. onMessageReceived logs the sender and passes
 * the title and body to showNotification. Messages without a notification payload post nothing.
 */
package ph.ralrebex.seekruser

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {
    val TAG="FirebaseMessagingService"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "sender id: " + remoteMessage.getFrom())

        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification()?.getTitle(), remoteMessage.getNotification()?.getBody())
        }


    }
    private fun showNotification(title:String?,body:String?){
        val intent = Intent(this, searchStore::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        // FLAG_ONE_SHOT lets the pending intent be used only once. Request code 0 is the same on
        // every call.
        val pendingIntent= PendingIntent.getActivity(this,0,intent, PendingIntent.FLAG_ONE_SHOT)
        val soundUri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setSound(soundUri)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id 0 makes each new notification replace the one before it, so only the latest
        // message is shown.
        notificationManager.notify(0, notificationBuilder.build())

    }


}

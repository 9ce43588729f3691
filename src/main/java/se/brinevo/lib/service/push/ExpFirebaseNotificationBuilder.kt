/*
 * Receives push messages and turns those whose data map has a FIREBASE_PUSH key into a system
 * notification that opens MainActivity. Title, body and image URL come from either the
 * notification payload or the data payload, chosen by the fromDataPayload flag. When an image URL
 * is present, the notification is posted only after Coil finishes loading it, through
 * ImageLoadCallback, whether the load succeeds or fails. Without one, it is posted at once.
 * handleMessageWithContext sets the shared fromDataPayload and context fields before handling
 * starts, and every later step reads them.
 */
package se.brinevo.lib.service.push

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.toBitmap

import coil.Coil
import coil.request.ImageRequest
import coil.target.Target

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity

import androidx.core.content.ContextCompat

class ExpFirebaseNotificationBuilder : FirebaseMessagingService() {
    /**
     * Holds the title and body for one notification, and either may be null. Equality and hash
     * cover both fields.
     */
    private class RemoteMessageContent(val title: String?, val body: String?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RemoteMessageContent) return false

            if (title != other.title) return false
            if (body != other.body) return false

            return true
        }

        override fun hashCode(): Int {
            // A null field counts as 0. For example, a title hash of 5 and a body hash of 2 give
            // 31 * 5 + 2 = 157.
            var result = title?.hashCode() ?: 0
            result = 31 * result + (body?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "RemoteMessageNotification(title=$title, body=$body)"
        }
    }

    /**
     * True when the message was handed over through [handleMessageWithContext];
     * title, body and image are then read from the data payload instead of the notification payload.
     */
    private var fromDataPayload: Boolean = false

    /**
     * Starts as the service itself. Once handleMessageWithContext replaces it, all channel, image
     * and notification calls on this instance use the new value.
     */
    private var context: android.content.Context = this

    /**
     * Returning null means no image step, so the notification is shown straight away. In data
     * mode, any string under "imageUrl" is parsed without being checked.
     */
    private fun extractImageUrl(remoteMessage: RemoteMessage): Uri? {
        if (fromDataPayload) {
            return remoteMessage.data["imageUrl"]?.let { Uri.parse(it) }
        }

        return remoteMessage.notification?.imageUrl
    }

    private fun buildMessageContent(remoteMessage: RemoteMessage): RemoteMessageContent {
        if (fromDataPayload) {
            return RemoteMessageContent(title = remoteMessage.data["title"], body = remoteMessage.data["body"])
        }

        return RemoteMessageContent(title = remoteMessage.notification?.title, body = remoteMessage.notification?.body)
    }

    /**
     * Enqueues the Coil request from the main looper instead of the thread that is handling the
     * message. The notification therefore appears later and asynchronously.
     */
    private fun loadImageOnMainThread(remoteMessage: RemoteMessage, imageUrl: Uri) {
        Handler(Looper.getMainLooper()).post {
            loadImageAndNotify(imageUrl, remoteMessage)
        }
    }

    private fun loadImageAndNotify(imageUrl: Uri, remoteMessage: RemoteMessage) {
        // The target keeps a reference to this instance so the callback can reach showNotification
        // with the same remoteMessage.
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .target(ImageLoadCallback(remoteMessage, builder = this))
            .build()

        Coil.imageLoader(context).enqueue(request)
    }

    /**
     * Both outcomes end in exactly one notification, so a failed image load still shows the text
     * without a picture.
     */
    private class ImageLoadCallback(
        private val remoteMessage: RemoteMessage,
        private val builder: ExpFirebaseNotificationBuilder
    ) : Target {
        override fun onError(errorDrawable: Drawable?) {
            notifyWithImage(builder, remoteMessage, null)
        }

        override fun onStart(placeholder: Drawable?) {
            // no op
        }

        override fun onSuccess(result: Drawable) {
            notifyWithImage(builder, remoteMessage, result.toBitmap())
        }
    }

    /**
     * On API 26 and above, a notification must name a channel. The fallback channel is created
     * here with high importance the first time it is needed. Older versions build without a
     * channel.
     */
    private fun createNotificationBuilder(): NotificationCompat.Builder {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                context.getSystemService(android.app.Activity.NOTIFICATION_SERVICE) as android.app.NotificationManager
            // The channel is checked first so that one that already exists is reused rather than
            // created again.
            if (notificationManager.getNotificationChannel(FCM_FALLBACK_NOTIFICATION_CHANNEL_ID) == null) {
                val channel = android.app.NotificationChannel(
                    FCM_FALLBACK_NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.fcm_fallback_notification_channel_label),
                    android.app.NotificationManager.IMPORTANCE_HIGH
                )

                notificationManager.createNotificationChannel(channel)
            }

            NotificationCompat.Builder(context, FCM_FALLBACK_NOTIFICATION_CHANNEL_ID)
        } else {
            NotificationCompat.Builder(context)
        }
    }

    private fun handleRemoteMessage(remoteMessage: RemoteMessage) {

        // only messages carrying the FIREBASE_PUSH key are handled
        if (remoteMessage.data["FIREBASE_PUSH"] == null) return

        // Only the presence of the FIREBASE_PUSH key matters; its value is never read.
        val imageUrl = extractImageUrl(remoteMessage)

        if (imageUrl != null) {
            loadImageOnMainThread(remoteMessage, imageUrl)
        } else {
            showNotification(remoteMessage, null)
        }
    }

    private fun showNotification(remoteMessage: RemoteMessage, bitmap: Bitmap?) {
        val notificationBuilder = createNotificationBuilder()
        val content = buildMessageContent(remoteMessage)
        // Math.random() is in [0, 1), so the id falls between 0 and 9999; for example, 0.4567
        // gives 4567. The same number serves as the notification id and the PendingIntent request
        // code.
        val notificationId = (Math.random() * 10000).toInt()

        val intent = android.content.Intent(context, MainActivity::class.java)
        // Brings an existing MainActivity to the front instead of stacking a new instance.
        intent.flags = android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT

        // These extras always come from the data map, in either payload mode. A missing key is put
        // as null.
        intent.putExtra("url", remoteMessage.data["url"])
        intent.putExtra("id", remoteMessage.data["id"])
        intent.putExtra("tracking", remoteMessage.data["tracking"])
        intent.putExtra("FIREBASE_PUSH", "true")

        // FLAG_ONE_SHOT lets the intent fire only once. Using a distinct request code keeps one
        // notification's intent separate from another's.
        val pendingIntent = android.app.PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            android.app.PendingIntent.FLAG_ONE_SHOT or android.app.PendingIntent.FLAG_IMMUTABLE
        )
        notificationBuilder
            .setContentTitle(content.title)
            .setContentText(content.body)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setSmallIcon(R.drawable.exp_notification_l)
            .setStyle(NotificationCompat.BigTextStyle().bigText(content.body))
            .setColor(ContextCompat.getColor(context, R.color.brand))
            .setAutoCancel(true)

        // With an image, the big-picture style replaces the text style. Passing bigLargeIcon null
        // hides the large icon while the notification is expanded, and the cast picks the Bitmap
        // overload.
        bitmap?.let {
            notificationBuilder
                .setLargeIcon(bitmap)
                .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null as Bitmap?))
        }

        val notification = notificationBuilder.build()

        val notificationManager = context.getSystemService(android.app.Activity.NOTIFICATION_SERVICE) as android.app.NotificationManager
        notificationManager.notify(notificationId, notification)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        handleRemoteMessage(remoteMessage)
    }

    /**
     * Sets both shared fields before handling. fromDataPayload is never reset, so later messages
     * on this instance are also read from the data payload.
     */
    fun handleMessageWithContext(remoteMessage: RemoteMessage, context: android.content.Context) {
        this.fromDataPayload = true
        this.context = context
        this.handleRemoteMessage(remoteMessage)
    }

    companion object {
        private const val FCM_FALLBACK_NOTIFICATION_CHANNEL_ID = "fcm_fallback_notification_channel"

        /**
         * Lets ImageLoadCallback post the notification through the builder instance it holds.
         */
        private fun notifyWithImage(
            builder: ExpFirebaseNotificationBuilder,
            remoteMessage: RemoteMessage,
            bitmap: Bitmap?
        ) {
            builder.showNotification(remoteMessage, bitmap)
        }
    }
}

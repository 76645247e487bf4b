/*
 * Sets up order push notifications. init creates the high-importance channel, starts Firebase from
 * bundled resources when no app exists yet, and asynchronously stores the messaging token in the
 * private "ralrorix" preferences. saveToken writes to that same store. currentToken reads the
 * token back trimmed, or null when it is blank. showOrderNotification posts an auto-cancelling
 * notification whose tap opens MainActivity, passing the order id as an extra when one is present.
 */
package com.ralrorix.app.push

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.FirebaseMessaging
import com.ralrorix.app.MainActivity
import com.ralrorix.app.R

/** Registers the notification channel, fetches the FCM token and shows order notifications. */
object PushSupport {
    const val CHANNEL_ID = "ralrorix_orders"
    private const val PREFS = "ralrorix"
    private const val KEY_TOKEN = "fcm_token"

    fun init(app: Application) {
        createChannel(app)
        // Initialize Firebase from the bundled resources; failures are ignored and
        // token registration is skipped when no Firebase app is available.
        runCatching {
            val options = FirebaseOptions.fromResource(app)
            if (options != null && FirebaseApp.getApps(app).isEmpty()) {
                FirebaseApp.initializeApp(app, options)
            }
        }
        // The check runs again because the resource options may be null or initialization may have
        // failed. Without a Firebase app, FirebaseMessaging.getInstance would throw.
        if (FirebaseApp.getApps(app).isEmpty()) return
        // The token arrives later on a callback. Only a successful fetch is saved; a failure
        // leaves the stored token as it was.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { saveToken(app, it) }
    }

    fun currentToken(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_TOKEN, null)?.trim()?.takeIf { it.isNotBlank() }

    fun saveToken(context: Context, token: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply()
    }

    fun createChannel(context: Context) {
        // When no NotificationManager is available, the channel is silently not created.
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        // Creating a channel that already exists is allowed, so callers can invoke this before
        // every post.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "طلبات الوسيط", NotificationManager.IMPORTANCE_HIGH)
        )
    }

    fun showOrderNotification(context: Context, title: String, body: String, orderId: String?) {
        // This covers processes where init never ran, such as one started only to run the
        // messaging service.
        createChannel(context)
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            if (!orderId.isNullOrBlank()) putExtra("order_id", orderId)
        }
        // The order id's hash is used as the request code, so each order gets its own
        // PendingIntent. Otherwise FLAG_UPDATE_CURRENT would overwrite the order_id extra of a
        // shared intent. Without an id, the code is 0.
        val pending = PendingIntent.getActivity(
            context,
            orderId?.hashCode() ?: 0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pending)
            .build()
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        // A repeat notification for the same order id, or with the same title when there is no id,
        // replaces the earlier one instead of stacking.
        manager.notify((orderId ?: title).hashCode(), notification)
    }
}

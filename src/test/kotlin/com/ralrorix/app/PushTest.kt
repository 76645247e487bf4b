/*
 * Drives RalrorixMessagingService under Robolectric the way FCM would, using RemoteMessage objects
 * built from a Bundle, and reads back what NotificationManager holds. Keys prefixed
 * gcm.notification. form the notification part of a RemoteMessage; the rest are data.
 */
package com.ralrorix.app

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.ralrorix.app.push.PushSupport
import com.ralrorix.app.push.RalrorixMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push tokens and order notifications, as the platform would deliver them. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(NotificationManager::class.java)!!
    /**
     * A getter, so each use sets up a new service instance.
     */
    private val service get() = Robolectric.setupService(RalrorixMessagingService::class.java)

    private fun message(vararg pairs: Pair<String, String>) = RemoteMessage(Bundle().apply { pairs.forEach { (k, v) -> putString(k, v) } })

    @Test fun startSkipsFirebaseAndMessagesPostOrderNotifications() {
        // The channel exists before any message arrives, so it is created when the app starts.
        assertNotNull(manager.getNotificationChannel(PushSupport.CHANNEL_ID))
        // No FirebaseApp is initialised here, yet tokens and messages are still handled.
        assertTrue(FirebaseApp.getApps(app).isEmpty())
        assertNull(PushSupport.currentToken(app))
        service.onNewToken("tok-9")
        assertEquals("tok-9", PushSupport.currentToken(app))

        service.onMessageReceived(message("gcm.notification.title" to "Shipped", "gcm.notification.body" to "On its way", "title" to "x", "order_id" to "42"))
        service.onMessageReceived(message("title" to "Delivered", "body" to "Enjoy", "order_id" to "42"))
        // Both messages name order 42, and only one notification remains, carrying the texts of
        // the second message.
        val shown = shadowOf(manager).allNotifications.single()
        assertEquals("Delivered", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Enjoy", shown.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(PushSupport.CHANNEL_ID, shown.channelId)
        // Tapping the notification opens MainActivity with the order id as an extra.
        val intent = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertEquals("42", intent.getStringExtra("order_id"))
    }

    @Test fun messageWithNoTextsUsesTheDefaults() {
        service.onMessageReceived(message("gcm.notification.title" to "Shipped", "order_id" to "7"))
        service.onMessageReceived(message("order_id" to "8"))
        val byOrder = shadowOf(manager).allNotifications.associateBy { shadowOf(it.contentIntent).savedIntent.getStringExtra("order_id") }
        // Order 7 has a notification title but no body, and its text falls back to a default.
        assertEquals("تم تحديث طلبك", byOrder["7"]!!.extras.getString(Notification.EXTRA_TEXT))
        // Order 8 has no texts at all, so its title is the default.
        assertEquals("الوسيط", byOrder["8"]!!.extras.getString(Notification.EXTRA_TITLE))
    }
}

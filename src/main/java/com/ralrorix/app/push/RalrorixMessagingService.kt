/*
 * Forwards Firebase messaging callbacks: refreshed tokens are stored through PushSupport, and
 * every incoming message is posted as an order notification.
 */
package com.ralrorix.app.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class RalrorixMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        PushSupport.saveToken(this, token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Title and body come from the notification payload first, then from the data fields, then
        // from fixed Arabic defaults.
        val title = message.notification?.title ?: message.data["title"] ?: "الوسيط"
        val body = message.notification?.body ?: message.data["body"] ?: "تم تحديث طلبك"
        val orderId = message.data["order_id"]
        PushSupport.showOrderNotification(this, title, body, orderId)
    }
}

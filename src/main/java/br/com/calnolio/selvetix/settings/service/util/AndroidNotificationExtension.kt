/*
 * Provides notification helpers for a foreground service. createChannelIfNeeded registers a
 * silent, default-importance channel, and createForegroundNotification builds an ongoing,
 * low-priority notification that posts to a channel id. On API 26 and above, the channel should
 * exist before that notification is shown.
 */
package br.com.calnolio.selvetix.settings.service.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import br.com.calnolio.selvetix.settings.service.R

fun Context.createChannelIfNeeded(channelId: String, channelName: String) {
    // Notification channels exist only from API 26 (O), so on older versions this call does
    // nothing and the builder's own priority and sound settings apply.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
        // On API 26 and above the channel's sound governs, so clearing it here is what keeps these
        // notifications silent.
        channel.setSound(null, null)
        NotificationManagerCompat.from(applicationContext).createNotificationChannel(channel)
    }
}

fun Context.createForegroundNotification(channelId: String, title: Int, desc: Int): Notification {
    return NotificationCompat.Builder(this, channelId)
        .setSound(null)
        .setSmallIcon(R.drawable.ic_notification_terminalsettings)
        .setContentTitle(getString(title))
        .setContentText(getString(desc))
        .setPriority(NotificationCompat.PRIORITY_LOW)
        .setOngoing(true)
        .build()
}

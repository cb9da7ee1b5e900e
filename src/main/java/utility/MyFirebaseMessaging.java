package utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dorlario.twentynine.R;
import com.dorlario.twentynine.SplashScreen;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * A push that reaches the running app (the library itself shows those that come while it is in
 * the background) is shown as a notification that opens SplashScreen.
 */
public class MyFirebaseMessaging extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        RemoteMessage.Notification push = message.getNotification();
        if (push == null) return;
        String channel = getString(R.string.Notify_channelId);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(channel, "General Notification", NotificationManager.IMPORTANCE_HIGH));
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, SplashScreen.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(1, new NotificationCompat.Builder(this, channel)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(push.getTitle())
                .setContentText(push.getBody())
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }
}

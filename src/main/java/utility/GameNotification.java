/*
 * Handles a broadcast by posting a notification that shows a randomly chosen message from a string
 * array and opens SplashScreen when tapped. It returns early for request code 2, and cancels every
 * notification instead of posting when GamePreferences.googleHelper is non-null after initialize.
 * On Android 8.0 and later the channel is created before the notification is built.
 */
package utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dorlario.twentynine.R;
import com.dorlario.twentynine.SplashScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class GameNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing "rc" extra counts as 0, so it posts like any code except 2.
        int request_code = intent.getIntExtra("rc", 0);

        Log.d("GameNotification", "onReceive: Request Code" + request_code);
        if (request_code == 2)
            return;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        GamePreferences.initialize();
        if (GamePreferences.googleHelper != null) {
            mNotificationManager.cancelAll();
            return;
        }

        Resources res = context.getResources();
        ArrayList<String> listNotifyMsg = new ArrayList<>(Arrays.asList(res.getStringArray(R.array.notification)));
        // Picks any index from 0 to size - 1; an empty array makes nextInt throw
        // IllegalArgumentException.
        int rnd = new Random().nextInt(listNotifyMsg.size());

        Intent intent2 = new Intent(context, SplashScreen.class);
        // Android 12 and later require a mutability flag on PendingIntents, so FLAG_IMMUTABLE is
        // added there; earlier versions pass no flags.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent2, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(
                    context.getResources().getString(R.string.Notify_channelId), "General Notification", importance);
            mChannel.setDescription("General Notifications send by system");
            NotificationManager notificationManager =
                    context.getSystemService(NotificationManager.class);
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on every broadcast keeps a single channel.
            notificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, context.getResources().getString(R.string.Notify_channelId))
                        .setSmallIcon(R.drawable.icon_notification)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(listNotifyMsg.get(rnd)))
                        .setContentIntent(pIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true);
        // Posting always uses id 0, so each message replaces the previous one; nothing is shown
        // while notifications are off.
        if (GamePreferences.isNotificationEnabled()) {

            mNotificationManager.notify(0, mBuilder.build());

        }
    }
}

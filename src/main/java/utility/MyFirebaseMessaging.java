/*
 * Firebase Cloud Messaging service that overrides the message and new-token callbacks and defers
 * each to the superclass.
 */
package utility;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessaging extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }
}

package utility;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.s0;

/**
 * Both overrides only pass the call on to the superclass unchanged.
 */
public class MyFirebaseMessaging extends FirebaseMessagingService {

    @Override
    public void q(s0 message) {
        super.q(message);
    }

    @Override
    public void s(String s) {
        super.s(s);
    }
}

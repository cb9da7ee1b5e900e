// Stand-in for the ironSource SDK's SupersonicConfig: the offerwall settings. With client-side
// callbacks on, the stand-in IronSource reports offerwall credits to the app's OfferwallListener.
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {
    private static final SupersonicConfig config = new SupersonicConfig();
    private boolean clientSideCallbacks;

    public static SupersonicConfig getConfigObj() {
        return config;
    }

    public void setClientSideCallbacks(boolean clientSideCallbacks) {
        this.clientSideCallbacks = clientSideCallbacks;
    }

    public boolean getClientSideCallbacks() {
        return clientSideCallbacks;
    }
}

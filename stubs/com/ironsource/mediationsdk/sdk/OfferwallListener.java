// Stand-in for the ironSource SDK's OfferwallListener (7.x): what the offerwall reports,
// including the credits the user earned.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface OfferwallListener {
    void onOfferwallAvailable(boolean available);

    void onOfferwallOpened();

    void onOfferwallShowFailed(IronSourceError ironSourceError);

    boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    void onGetOfferwallCreditsFailed(IronSourceError ironSourceError);

    void onOfferwallClosed();
}

/*
 * Runs when a rewarded ad reports its reward: calls the base handler, closes the static daily
 * bonus dialog, then passes the popup's bonusAmount to the collect listener.
 */
package Popups;

import CyreNo.AdCallback;

class AdDismissCallback extends AdCallback {
    final Collect2xClickListener collect2xClickListener;

    AdDismissCallback(Collect2xClickListener father) {
        this.collect2xClickListener = father;
    }

    @Override
    public void onRewardEarned() {
        super.onRewardEarned();
        DailyBonusPopup.dialog.dismiss();
        collect2xClickListener.bonusCollectListener.onCollect(this.collect2xClickListener.dailyBonusPopup.bonusAmount);
    }
}

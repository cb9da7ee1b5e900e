/*
 * Click handler for the tvCollect2x view: plays the button sound and asks the rewarded-ad helper
 * to show an ad, and on this path the dialog is closed and the bonus reported only from
 * AdDismissCallback.onRewardEarned.
 */
package Popups;

import android.view.View;

import utility.GamePreferences;
import utility.SoundManager;

class Collect2xClickListener implements View.OnClickListener {
    final DailyBonusPopup dailyBonusPopup;
    final DailyBonusPopup.BonusCollectListener bonusCollectListener;

    Collect2xClickListener(DailyBonusPopup father, DailyBonusPopup.BonusCollectListener collectListener) {
        this.dailyBonusPopup = father;
        this.bonusCollectListener = collectListener;
    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance(dailyBonusPopup.activity).playSound(SoundManager.buttonClickSound);

        GamePreferences.getGoogleHelper().showRewardedAd(new AdDismissCallback(this));
    }
}

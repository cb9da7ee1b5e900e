/*
 * Shows a free-diamond offer and pays for it with a rewarded ad. The claim button calls
 * claimWithAd, which asks the shared Google helper for a rewarded ad. When a reward is earned, the
 * achievement and quest progress is recorded on the UI thread and a CollectionDialog opens. Its
 * onClaimed handler credits the diamonds, restarts the timer, notifies claimListener and closes
 * this dialog. Both buttons share one debounce clock.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorlario.twentynine.R;

import java.util.ArrayList;

import utility.AchievementType;
import utility.GamePreferences;
import utility.GameUtils;
import utility.QuestType;
import utility.SoundManager;
import utility.UnlockNotifier;

/**
 * The diamond twin of FreeCoinDialog, shown by the store's free diamond row: a rewarded ad pays
 * diamondReward diamonds through a CollectionDialog, and the claim starts the 30-minute wait kept
 * in the free-diamond timer string (getFreeDiamondsTime, key "fd_tod"). Shows itself.
 */
public class FreeDiamondsDialog extends Dialog {
    /**
     * The same value sets the label, the CollectionDialog amount and the credited diamonds, so
     * changing it keeps all three in step.
     */
    final int diamondReward = 1;
    private final Activity activity;
    private DismissCallback claimListener;
    /**
     * Shared by both buttons, so a tap on either within 500 ms of the last accepted tap is
     * ignored; a claim at 10,000 ms makes a close at 10,300 ms do nothing.
     */
    long lastClickTime = 0;

    public FreeDiamondsDialog(Activity activity) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_freediamond);
        setCancelable(false);
        this.activity = activity;

        ((TextView) findViewById(R.id.tvDiamValue)).setText("+" + diamondReward);
        findViewById(R.id.btnClaim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                claimWithAd();
            }
        });
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                dismiss();
            }
        });

        // Showing is skipped when the activity is already finishing.
        if (!activity.isFinishing() && !isShowing()) {
            show();
        }
    }

    void claimWithAd() {
        // A tap while a full-screen ad is on screen is ignored, so no second ad request starts.
        if (GameUtils.adShowing) return;

        GamePreferences.getGoogleHelper().showRewardedAd(new CyreNo.AdCallback() {
            @Override
            public void onRewardEarned() {
                super.onRewardEarned();
                // The UI work is posted to the activity's UI thread before progress is recorded
                // and views are touched.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<String> notifiedList = new ArrayList<>();
                        // Only the titles whose incrementProgress call returns true are passed to
                        // the notifier.
                        if (GamePreferences.incrementProgress(AchievementType.a_WatchAds.key, 1)) {
                            notifiedList.add(AchievementType.a_WatchAds.getTitle(activity));
                        }
                        if (GamePreferences.incrementProgress(QuestType.q_WatchAds.key, 1)) {
                            notifiedList.add(QuestType.q_WatchAds.getTitle(activity));
                        }
                        new UnlockNotifier(activity, getWindow(), notifiedList, null);
                        showRewardPopup();
                    }
                });
            }
        });
    }

    private void showRewardPopup() {
        new CollectionDialog(activity, 0, diamondReward, 1).setClaimListener(new CollectionDialog.ClaimListener() {
            @Override
            public void onClaimed() {
                SoundManager.getInstance(activity).playSound(SoundManager.coinCollectionSound);
                // Diamonds are credited only when the collection popup is claimed; if it is never
                // claimed, nothing is paid and the timer is not reset.
                GamePreferences.setDiamonds(GamePreferences.getDiamonds() + diamondReward);
                // 30 * 60 = 1800 is passed to build the end time of the wait.
                GamePreferences.setFreeDiamondsTime(GameUtils.getEndTimeString(30 * 60));
                // claimListener runs before dismiss, so a listener set with setDismissCallback
                // fires after it.
                if (claimListener != null) claimListener.onDismiss();
                if (isShowing()) dismiss();
            }
        });
    }

    /** Runs after each claim, before the dialog closes. */
    public FreeDiamondsDialog setOnDismissCallback(DismissCallback claimListener) {
        this.claimListener = claimListener;
        return this;
    }

    /** Runs on every dismiss: the close button and the close after a claim. */
    public FreeDiamondsDialog setDismissCallback(final DismissCallback callback) {
        // Each call replaces the dialog's single dismiss listener, so only the last callback given
        // here runs.
        setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                callback.onDismiss();
            }
        });
        return this;
    }
}

/*
 * Signs the player in to Google Play Games and uses the account to open a leaderboard screen or to
 * submit the stored high-coin total. signIn either tries a silent sign-in or goes straight to the
 * interactive sign-in screen. A successful silent sign-in submits the score, and a failed one
 * falls back to the sign-in screen. The host activity must pass the sign-in result back through
 * onActivityResult, which stores the account. That stored account is the state shared by
 * isSignedIn, getSignedInAccount and submitScore.
 */
package CyreNo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.dorlario.twentynine.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import utility.GamePreferences;

public class LeaderboardLogin {

    private final Activity activity;
    /**
     * Null until a silent sign-in succeeds or onActivityResult gets a successful result;
     * isSignedIn tests only this field.
     */
    private GoogleSignInAccount signedInAccount;
    private final String LEADERBOARD_LOG_TAG = "__LeaderBoardLogin__";

    // constructors
    public LeaderboardLogin(Activity activity) {
        this.activity = activity;
    }

    // get
    public GoogleSignInAccount getSignedInAccount() {
        return signedInAccount;
    }

    // checkers
    public boolean isSignedIn() {

        return signedInAccount != null;
    }

    // actions
    public void onActivityResult(Intent intent, final int requestCode) {
        // The signed in account is carried by the sign-in result.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

        Log.d(LEADERBOARD_LOG_TAG, "on Activity Result : " + result.toString() + result.isSuccess());

        // On failure the previously stored account is kept, not cleared.
        if (result.isSuccess()) {
            signedInAccount = result.getSignInAccount();
            // Request code 1000 comes from signIn(false), so only that path goes on to open the
            // leaderboard; 1004, from a failed silent sign-in, just stores the account.
            if (requestCode == 1000)
                showLeaderboard(signedInAccount);
        } else {
            // Show the status message, or a default text when there is none.
            String message = result.getStatus().getStatusMessage();

            if (message == null || message.isEmpty()) {
                message = activity.getString(R.string.sign_in_failed);
            }

            // The OK button has no listener, so it only dismisses the dialog.
            new AlertDialog.Builder(activity).setMessage(message)
                    .setNeutralButton(android.R.string.ok, null).show();
        }
    }


    /**
     * Asks the leaderboards client for the intent of the leaderboard named by the
     * google_leaderboard_id resource and starts it with request code 9004 once the task succeeds;
     * a failed task has no listener, and exceptions thrown while building the request are only
     * printed.
     */
    public void showLeaderboard(GoogleSignInAccount account) {
        try {
            Games.getLeaderboardsClient(activity, account).getLeaderboardIntent(activity.getString(R.string.google_leaderboard_id))
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            activity.startActivityForResult(intent, 9004);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void signIn(final boolean isSilent) {
        // Returns at once without a live activity, since both branches start activities from it.
        if (activity == null || activity.isFinishing()) return;

        final GoogleSignInClient client =
                GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

        if (isSilent) {
            // Passing the activity scopes the listener to its lifecycle, so the listener is
            // removed if the activity stops before the task completes.
            client.silentSignIn().addOnCompleteListener(activity,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {

                                signedInAccount = task.getResult();
                                Log.d(LEADERBOARD_LOG_TAG, "on SilentSign in Complete: " + signedInAccount.toString());
                                // A successful silent sign-in also pushes the current high coins
                                // to the leaderboard right away.
                                submitScore();

                            } else {
                                Log.d(LEADERBOARD_LOG_TAG, "on SilentSign in Failed: ");
                                Intent intent = client.getSignInIntent();
                                // Request code 1004 makes onActivityResult store the account
                                // without opening the leaderboard.
                                activity.startActivityForResult(intent, 1004);

                            }
                        }
                    });
        } else {
            Log.d(LEADERBOARD_LOG_TAG, "on SilentSign Ask For Login: ");
            Intent intent = client.getSignInIntent();
            // Request code 1000 makes onActivityResult open the leaderboard after a successful
            // sign-in.
            activity.startActivityForResult(intent, 1000);
        }
    }

    public void submitScore() {
        try {
            GoogleSignInAccount signedInAccount1 = null;
            // When an account is stored, GoogleSignIn's last signed-in account is used; otherwise
            // getSignedInAccount returns null here, and the null check below skips the submission.
            if (isSignedIn()) {
                signedInAccount1 = GoogleSignIn.getLastSignedInAccount(activity);
            } else {
                signedInAccount1 = getSignedInAccount();
            }

            if (signedInAccount1 != null) {
                Log.d(LEADERBOARD_LOG_TAG, "OnChips Update:--- ");

                // submitScoreImmediate sends GamePreferences.getHighCoins() to the leaderboard;
                // the listeners only log the outcome, so a failed or cancelled submission is not
                // retried.
                Games.getLeaderboardsClient(activity.getApplicationContext(), signedInAccount1).submitScoreImmediate(activity.getResources().getString(R.string.google_leaderboard_id), GamePreferences.getHighCoins()).addOnCompleteListener(new OnCompleteListener<ScoreSubmissionData>() {
                    @Override
                    public void onComplete(Task<ScoreSubmissionData> task) {
                        Log.d(LEADERBOARD_LOG_TAG, "onComplete: ");

                    }
                }).addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        Log.d(LEADERBOARD_LOG_TAG, "onCanceled: ");

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d(LEADERBOARD_LOG_TAG, "onFailure: " + e.getMessage());

                    }
                }).addOnSuccessListener(new OnSuccessListener<ScoreSubmissionData>() {
                    @Override
                    public void onSuccess(ScoreSubmissionData scoreSubmissionData) {
                        Log.d(LEADERBOARD_LOG_TAG, "onSuccess: " + scoreSubmissionData.getLeaderboardId());
                        Log.d(LEADERBOARD_LOG_TAG, "onSuccess: " + scoreSubmissionData.getPlayerId());

                    }
                });

            }
        } catch (Exception e) {
            // Any exception thrown while building the request is printed and swallowed.
            e.printStackTrace();
        }
    }
}

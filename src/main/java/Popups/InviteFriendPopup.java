/*
 * Builds and immediately shows a non-cancelable invite dialog. Its invite area and invite button
 * share a bundled promo image and a text message with the com.whatsapp package, and its close
 * button just dismisses it. The constructor runs initDialog, which creates, sizes and shows the
 * dialog, and then hideSystemUi, which works on the dialog that initDialog made. A share tap first
 * checks the storage permission and then checks that the target package is installed. It then
 * saves the image to the media store through bitmapToUri and launches a send intent, dismissing
 * the dialog only once that intent has started.
 */
package Popups;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.dorlario.twentynine.R;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class InviteFriendPopup {
    private final Context appContext;
    private final Activity activity;
    /**
     * Created once in initDialog and read by every other instance method, so it is non-null only
     * after the constructor's first call.
     */
    private Dialog dialog;

    public InviteFriendPopup(Activity activity) {
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        // initDialog must run first: hideSystemUi dereferences dialog, which is still null until
        // initDialog assigns it, and by then the dialog is already on screen.
        initDialog();
        hideSystemUi();
    }

    /**
     * The two string resource ids are joined with a newline to form the message text. If the
     * permission is missing, the request is asynchronous and this call gives up, so the user has
     * to tap again after granting it.
     */
    private void shareViaWhatsapp(int shareTextRes, int sharedViaRes) {
        if(!checkStoragePermission())
            return;

        try {
            if (isPackageInstalled("com.whatsapp", activity)) {
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setPackage("com.whatsapp");
                // A wildcard type lets one intent carry both the text extra and the image stream.
                whatsappIntent.setType("*/*");
                whatsappIntent.putExtra(Intent.EXTRA_TEXT,appContext.getString(shareTextRes) + "\n" + appContext.getString(sharedViaRes));
                try {
                    // bitmapToUri throws NullPointerException when decoding or the media store
                    // insert fails (Uri.parse rejects null). Catching it here lets the message go
                    // out as text only.
                    Uri uri = bitmapToUri(activity, BitmapFactory.decodeResource(activity.getResources(), R.drawable.whatsapp_share));
                    if (uri != null) {
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // The result comes back to the activity's onActivityResult with request code 200.
                // Dismissing after the launch keeps the dialog open when startActivityForResult
                // throws.
                activity.startActivityForResult(whatsappIntent, 200);
                dialog.dismiss();
            } else {
                Toast.makeText(activity, "Please install whatsapp first and Try again", Toast.LENGTH_LONG).show();
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "no app found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves the bitmap to the shared image collection under a title of IMG_ plus the current time
     * and returns its content URI. insertImage returns null on failure, which makes Uri.parse
     * throw NullPointerException, so callers have to catch it.
     */
    public static Uri bitmapToUri(Context context, Bitmap bitmap) {
        // Create a byte array output stream
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // Compress the bitmap to a JPEG format
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

        // Insert the bitmap into the MediaStore
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "IMG_" + Calendar.getInstance().getTime(), null);

        // Get the URI of the saved bitmap
        return Uri.parse(url);
    }

    /**
     * getPackageInfo serves as a presence test: it throws NameNotFoundException for a package that
     * is not installed, and that maps to false.
     */
    private boolean isPackageInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True means sharing can go ahead now. False means a permission request has been started, and
     * its answer reaches the activity's onRequestPermissionsResult with request code 1112.
     */
    private boolean checkStoragePermission() {

        // Below API 23 the permission is granted at install time, so there is nothing to check.
        // From API 29 the image store takes the image without it (and from 33 it is never
        // granted), so there is nothing to check either.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return true;

        // 0 is PackageManager.PERMISSION_GRANTED.
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
            return true;
        }

        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1112);
        return false;
    }

    private void initDialog() {

        SoundManager soundManager = SoundManager.getInstance(appContext);
        Log.d("reward", "popup");
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_invite_friend);
        // Back presses and outside taps do nothing, so the dialog closes only through the close
        // button or a launched share.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;
        ConstraintLayout.LayoutParams bgParams = (ConstraintLayout.LayoutParams) dialog.findViewById(R.id.bg_invite).getLayoutParams();
        // Each height is scaled with scaleSize and the width is derived from it to keep the
        // artwork's proportions. For example, a scaled height of 678 gives a width of 678 * 550 /
        // 339 = 1100.
        bgParams.height = scaleSize(339);
        bgParams.width = bgParams.height * 550 / 339;

        ConstraintLayout.LayoutParams inviteAreaParams = (ConstraintLayout.LayoutParams) dialog.findViewById(R.id.bg_invite_Click).getLayoutParams();
        inviteAreaParams.height = scaleSize(150);
        inviteAreaParams.width = inviteAreaParams.height * 300 / 150;

        ConstraintLayout.LayoutParams closeParams = (ConstraintLayout.LayoutParams) dialog.findViewById(R.id.btn_close_invite).getLayoutParams();
        closeParams.height = scaleSize(38);
        closeParams.width = closeParams.height * 30 / 38;

        TextView invite = dialog.findViewById(R.id.txt_invite_btn);
        ConstraintLayout.LayoutParams inviteButtonParams = (ConstraintLayout.LayoutParams) invite.getLayoutParams();
        inviteButtonParams.height = scaleSize(37);
        inviteButtonParams.width = inviteButtonParams.height * 97 / 37;
        invite.setTypeface(GamePreferences.getInstance().fontNormal);
        invite.setPadding(0, 0, 0, 0);
        // The size is in raw pixels so that the text follows the same screen-height factor as the
        // views rather than the user's font scale.
        invite.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(17));

        ((TextView) dialog.findViewById(R.id.tv_invite)).setTypeface(GamePreferences.getInstance().fontNormal);
        ((TextView) dialog.findViewById(R.id.tv_invite)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) scaleSize(9));


        // The whole invite area and the button start the same share with the same strings.
        dialog.findViewById(R.id.bg_invite_Click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playSound(SoundManager.buttonClickSound);
                shareViaWhatsapp(R.string.Share_text, R.string.shared_via);
            }
        });
        dialog.findViewById(R.id.txt_invite_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playSound(SoundManager.buttonClickSound);
                shareViaWhatsapp(R.string.Share_text, R.string.shared_via);
            }
        });
        dialog.findViewById(R.id.btn_close_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                dialog.dismiss();
            }
        });

        // The window is shown unfocusable and given the activity's
        // system UI flags, so the bars stay hidden as it appears; focus is restored right after.
        // Showing a dialog for a finishing activity can fail with a window token error.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

    }

    /**
     * Maps a base-layout size to pixels by screen height: screenHeight * startValue / baseHeight.
     * Multiplying first means integer truncation happens only once. For example, a 1440 px screen
     * over a 720 base turns 339 into 678.
     */
    public int scaleSize(int startValue) {
        GameUtils.updateScreenMetrics();
        int height = GameUtils.screenHeight * startValue;
        GameUtils.updateScreenMetrics();
        return height / GameUtils.getBaseHeight();
    }


    /**
     * 5894 is a set of View.SYSTEM_UI_FLAG_* bits. Whenever SYSTEM_UI_FLAG_FULLSCREEN
     * drops, for example after the user swipes the bars in, the full set is applied again.
     */
    public void hideSystemUi() {
        // setSystemUiVisibility flags for immersive bars apply from API 19, so older devices keep
        // their default bars.
        if (Build.VERSION.SDK_INT >= 19) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = dialog.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int i) {
                    if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(5894);
                    }
                }
            });
            // From API 28 the dialog is never laid out into the display cutout. setAttributes is
            // passed the same object because the window is already showing, and changing the field
            // alone would not apply it.
            if (Build.VERSION.SDK_INT >= 28) {
                dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());
            }
        }
    }
}

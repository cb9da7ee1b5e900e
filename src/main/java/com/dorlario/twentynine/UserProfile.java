/*
 * Runs the profile screen: a header with the player's picture, name, level, coins and diamonds, a
 * statistics tab, a tab listing owned gifts, and an avatar grid with a male and a female set.
 * onCreate must run its steps in order: header, layout sizing (which also binds the name field),
 * click listeners (which use that field), the avatar grid, gift loading and statistics. Choosing
 * an avatar either picks a gallery image, which is cropped to a cache file and stored as Base64,
 * or selects or buys a built-in drawable, paying coins or converting diamonds when coins are
 * short. After each change the header is reloaded and HomeScreen's handler gets a message. The
 * static instance is set in onCreate and cleared when the screen closes, when it switches to the
 * shop, or in onDestroy.
 */
package com.dorlario.twentynine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import Popups.CoinsConverterDialog;
import Popups.DismissCallback;
import com.soundcloud.android.crop.Crop;
import utility.FastScroller;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;
import utility.SoundManager;

/**
 * Other classes reach this screen through the static instance. It stays null while the screen is
 * restoring, because onCreate returns before assigning it.
 */
public class UserProfile extends BaseActivity {

    /**
     * Fetched again from the system service each time the keyboard is shown or hidden, so this
     * field only holds the latest manager.
     */
    private InputMethodManager inputManager;
    /**
     * Bound in applyLayoutSizes. The edit checkbox listener and hideKeyboard dereference it, so
     * they must not run before that method.
     */
    private EditText nameEdit;
    /**
     * Stays null until setupAvatarList runs. The gender radio listener and refreshAvatarList check
     * for null before using it.
     */
    private RecyclerView avatarList;
    public static UserProfile instance;

    /**
     * Returns null when the screen is not open, and also after closeScreen, after the shop button
     * finishes this screen, and once onDestroy runs for the current instance.
     */
    public static UserProfile getInstance() {
        return instance;
    }

    /**
     * maleMode selects maleAvatars; any other mode selects femaleAvatars.
     */
    final int maleMode = 1;
    /**
     * The adapter only tests mode against maleMode, so the exact value here matters only in that
     * it differs from 1.
     */
    final int femaleMode = 2;

    /**
     * setupAvatarList fills both lists together, so they have the same length and the same price
     * at each index. Index 0 of each is the gallery tile, priced -1.
     */
    private final ArrayList<AvatarItem> maleAvatars = new ArrayList<>();
    private final ArrayList<AvatarItem> femaleAvatars = new ArrayList<>();

    /**
     * Preference key for the list of cropped image paths. The size of that list also gives the
     * number in the next crop file's name.
     */
    private final String avatarPrefKey = "cameraGalleryAvatar";

    /**
     * Builds a fresh destination for each crop. For example, with three saved paths the file is
     * cacheDir/cropped3, and the next successful crop writes cropped4, so earlier saved paths
     * still name their own files. The crop library returns its result through onActivityResult
     * with Crop.REQUEST_CROP.
     */
    private void startCrop(@NonNull Uri source) throws Exception {
        ArrayList<String> savedAvatars = GamePreferences.loadStringList(avatarPrefKey);
        File destination = new File(getCacheDir(), "cropped" + savedAvatars.size());

        Uri destUri = Uri.fromFile(destination);
        // The crop output is a square of scaleByWidth(80), the same edge encodeImage scales to.
        int imageSize = scaleByWidth(80);

        // Crop the picked image into a cache file named after the saved avatar count
        Crop.of(source, destUri)
                .asSquare()
                .withMaxSize(imageSize, imageSize)
                .start(this);
    }

    /**
     * Drives the two-step gallery flow. A pick result starts the crop, and the crop result is
     * stored. Both results arrive here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK or the crop error is dropped, so a cancelled pick or
        // crop changes nothing stored.
        if (resultCode != Activity.RESULT_OK && resultCode != Crop.RESULT_ERROR) {
            return;
        }

        // Any exception from either step, including a null result Intent on a pick, is printed and
        // swallowed. In that case the saved path list and the profile image stay as they were.
        try {
            // REQUEST_PICK follows Crop.pickImage, which is called from the gallery tile or after
            // the storage permission is granted.
            if (requestCode == Crop.REQUEST_PICK) {
                // Step 1: Gallery image selected, start crop
                startCrop(data.getData());
            } else if (requestCode == Crop.REQUEST_CROP) {
                // Step 2: Cropping completed
                handleCropResult(resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success it appends the crop file's path to the saved list, writes the list back, stores
     * the file's Base64 encoding as the profile image, then refreshes the header, HomeScreen and
     * the avatar grid. The second argument to setProfileImage is false here and true where a
     * built-in avatar is chosen.
     */
    private void handleCropResult(int resultCode, Intent result) throws Exception {
        if (resultCode == Activity.RESULT_OK) {
            Uri croppedUri = Crop.getOutput(result);
            String filePath = croppedUri.getPath(); // Actual file path

            // A null path returns before anything is written, so neither the path list nor the
            // image changes.
            if (filePath == null) return;

            // Save cropped image path
            ArrayList<String> savedPaths = GamePreferences.loadStringList(avatarPrefKey);
            savedPaths.add(filePath);
            GamePreferences.saveStringList(savedPaths, avatarPrefKey);
            // encodeImage reads the cropped file back from disk. If that file yields an empty
            // bitmap, the current profile image string is stored again.
            GamePreferences.setProfileImage(encodeImage(filePath), false);
            updateUserInfo();
            notifyHomeScreen();
            // Rebinding matters because the gallery tile at position 0 shows the in-use state
            // whenever the stored image is not a built-in avatar.
            refreshAvatarList();

        } else if (resultCode == Crop.RESULT_ERROR) {
            // Crop error
            Toast.makeText(this,
                    Crop.getError(result).getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The loop runs while drawable a_man_N exists, where N is the current list size, and stops at
     * the first missing index. It starts at N = 1 because the gallery tile fills index 0. The
     * price tier rises each time the size reaches a multiple of 5, so indices 1 to 4 cost 0, 5 to
     * 9 cost 100, 10 to 14 cost 250, and so on up to 1500 for 30 to 34. A female entry is added at
     * each same index.
     */
    private void setupAvatarList() {
        maleAvatars.add(new AvatarItem("gallery_image", -1));
        femaleAvatars.add(new AvatarItem("gallery_image", -1));
        // Price tiers read by i. Tier 0 is free, so the first four built-in avatars count as free.
        int[] prices = new int[]{0, 100, 250, 500, 1000, 1200, 1500};
        int i = 0;
        while (getResources().getIdentifier("a_man_" + maleAvatars.size(), "drawable", getPackageName()) != 0) {
            // This check runs before the add, so the entry at an index that is a multiple of 5 (5,
            // 10, 15...) is the first one priced at the new tier.
            if (maleAvatars.size() % 5 == 0)
                i++;
            maleAvatars.add(new AvatarItem("a_man_" + maleAvatars.size(), prices[i]));
            femaleAvatars.add(new AvatarItem("a_female_" + femaleAvatars.size(), prices[i]));
        }

        avatarList = findViewById(R.id.mRecyclerView);
        // Five columns match the five-per-tier pricing. Row 0 holds the gallery tile and the four
        // free avatars, and each later row shares one price.
        avatarList.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false));
        avatarList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // No horizontal inset. The top and bottom insets are each a scaled 2, so rows sit
                // a scaled 4 apart.
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = scaleByHeight(2);
                outRect.bottom = scaleByHeight(2);
            }
        });

        // The grid starts in male mode. The rg_selection listener switches it.
        avatarList.setAdapter(new AvatarAdapter(maleAvatars, femaleAvatars, maleMode));
        avatarList.setScrollBarSize(scaleByHeight(5));

    }

    /**
     * Reads the image, name, balance, diamonds and level from GamePreferences. Call it after any of them
     * change so this screen matches.
     */
    final void updateUserInfo() {
        ((MyImageView) findViewById(R.id.ivUserProfile)).setImage(GamePreferences.getProfileImage());
        ((TextView) findViewById(R.id.tvUserName)).setText(GamePreferences.getUserName());
        // Balances up to one billion are shown in full with commas, for example 1234567 as
        // "1,234,567". Larger ones, such as 1500000000, go to GameUtils.formatAmount with false.
        if (GamePreferences.getBalance() <= 1000000000L) {
            // The long is turned into a double through its string form. At or below one billion
            // the value converts exactly, so no digits are lost.
            double balance = Double.parseDouble(String.valueOf(GamePreferences.getBalance()));
            // Groups digits by three. No decimal places are shown.
            DecimalFormat format = new DecimalFormat("#,###,###,###");
            ((TextView) findViewById(R.id.tvCoin)).setText(format.format(balance));
        } else {
            ((TextView) findViewById(R.id.tvCoin)).setText(GameUtils.formatAmount(GamePreferences.getBalance(), false));
        }
        ((TextView) findViewById(R.id.tvLevel)).setText("LV : " + GameUtils.formatAmount((int) GamePreferences.getLevel(), true));
        ((TextView) findViewById(R.id.tvDiam)).setText(GameUtils.formatAmount(GamePreferences.getDiamonds(), false));
    }

    /**
     * Sends message code 2 to HomeScreen's static handler so the home screen can react to the
     * profile change. When that handler is null nothing is sent and the change is not pushed.
     */
    final void notifyHomeScreen() {
        if (HomeScreen.messageHandler != null) {
            Message msg = new Message();
            msg.what = 2;
            HomeScreen.messageHandler.sendMessage(msg);
        }
    }

    /**
     * Returns a Base64 JPEG of the image at imagePath, scaled to a square of scaleByWidth(80). The
     * Drawable is cast straight to BitmapDrawable. If the bitmap has zero width or height, it
     * returns the stored profile image unchanged.
     */
    public String encodeImage(String imagePath) {
        Drawable d = Drawable.createFromPath(imagePath);
        BitmapDrawable bitdw = (BitmapDrawable) d;
        Bitmap bitmap = bitdw.getBitmap();

        // This fallback means a bad file never replaces the current picture with an empty string.
        if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Scaled to a square of scaleByWidth(80) and stored as JPEG at quality 100. Base64
            // flag 0 is DEFAULT, which breaks the output into lines.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaleByWidth(80), scaleByWidth(80), false);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] image = stream.toByteArray();
            Base64.encodeToString(image, 0);
            return Base64.encodeToString(image, 0);
        } else {
            return GamePreferences.getProfileImage();
        }
    }

    /**
     * Every button handler here shares the activity's lastClickTime and ignores taps less than 600
     * ms apart. For example, a tap 400 ms after an accepted one does nothing, and one 700 ms after
     * is handled.
     */
    private void setupClickListeners() {
        findViewById(R.id.btnClose).setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                return;
            }
            // The time is recorded before any work, so a slow close or start still blocks a quick
            // second tap.
            lastClickTime = SystemClock.elapsedRealtime();
            playSoundEffect(SoundManager.buttonClickSound);
            // pendingAdRefresh is set only when this screen was not opened from a game.
            if (!isPlaying) HomeScreen.pendingAdRefresh = true;
            closeScreen();
        });

        // Opens the luxury shop and finishes this screen. It does not close over it.
        findViewById(R.id.btnLuxuryShop).setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            playSoundEffect(SoundManager.buttonClickSound);
            Intent intent = new Intent(UserProfile.this, LuxuryShop.class);
            startActivity(intent);
            // Cleared before finish so getInstance returns null while the shop is showing.
            instance = null;
            finish();
            overridePendingTransition(R.anim.outfromleft, R.anim.out_updownanim);
        });

        ((RadioGroup) findViewById(R.id.rgProfile)).setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // The three tabs work like a radio set. The checked button's frame becomes VISIBLE and
            // the other two become GONE: rdb1 shows statistics, rdb2 the gift collection and rdb3
            // the avatar grid.
            playSoundEffect(SoundManager.buttonClickSound);
            if (checkedId == R.id.rdb1) {
                findViewById(R.id.frmStatistics).setVisibility(View.VISIBLE);
                findViewById(R.id.frmCollection).setVisibility(View.GONE);
                findViewById(R.id.frmAvtar).setVisibility(View.GONE);
            } else if (checkedId == R.id.rdb2) {
                findViewById(R.id.frmCollection).setVisibility(View.VISIBLE);
                findViewById(R.id.frmStatistics).setVisibility(View.GONE);
                findViewById(R.id.frmAvtar).setVisibility(View.GONE);
            } else if (checkedId == R.id.rdb3) {
                findViewById(R.id.frmAvtar).setVisibility(View.VISIBLE);
                findViewById(R.id.frmStatistics).setVisibility(View.GONE);
                findViewById(R.id.frmCollection).setVisibility(View.GONE);
            }
        });

        ((CheckBox) findViewById(R.id.btn_edit)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            playSoundEffect(SoundManager.buttonClickSound);
            // Checking the box starts editing. It enables the field, focuses it, moves the cursor
            // to the end and shows the soft keyboard.
            if (isChecked) {
                nameEdit.setEnabled(true);
                nameEdit.requestFocus();
                nameEdit.setSelection(nameEdit.length());
                inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(nameEdit, 0);
            } else {
                // Unchecking the box commits the edit. An empty name is not saved. A toast is
                // shown instead and the field stays enabled.
                String str = nameEdit.getText().toString();
                if (str.length() > 0) {
                    nameEdit.setEnabled(false);
                    hideKeyboard();
                    hideKeyboard();
                    // The name is stored first and then read back from GamePreferences for the
                    // header label, so the header shows what was stored.
                    GamePreferences.setUserName(str);
                    ((TextView) findViewById(R.id.tvUserName)).setText(GamePreferences.getUserName());
                    notifyHomeScreen();
                } else
                    Toast.makeText(UserProfile.this, getResources().getString(R.string._TextEnterName), Toast.LENGTH_SHORT).show();
            }
        });

        ((RadioGroup) findViewById(R.id.rg_selection)).setOnCheckedChangeListener((radioGroup, checkedId) -> {
            playSoundEffect(SoundManager.buttonClickSound);
            // Switching gender changes which list the adapter reads. refreshAvatarList then
            // rebinds every cell and scrolls back to the top.
            if (checkedId == R.id.rb_1) {
                if (avatarList != null && avatarList.getAdapter() != null) {
                    ((AvatarAdapter) avatarList.getAdapter()).setMode(maleMode);
                    refreshAvatarList();
                }
            } else if (checkedId == R.id.rb_2) {
                if (avatarList != null && avatarList.getAdapter() != null) {
                    ((AvatarAdapter) avatarList.getAdapter()).setMode(femaleMode);
                    refreshAvatarList();
                }
            }
        });


    }

    /**
     * Does nothing before setupAvatarList has attached the adapter. Otherwise it rebinds every
     * cell and smooth-scrolls to position 0.
     */
    private void refreshAvatarList() {
        if (avatarList != null && avatarList.getAdapter() != null) {
            avatarList.getAdapter().notifyDataSetChanged();
            avatarList.smoothScrollToPosition(0);
        }
    }

    /**
     * Each block scales one design height and derives the other sizes from it by design ratios,
     * with integer division rounding down. For example, if scaleByHeight(340) is 680, the main frame is
     * 680 * 600 / 340 = 1200 wide.
     */
    private void applyLayoutSizes() {
        // Main frame
        int h = scaleByHeight(340);
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) findViewById(R.id.frmMain).getLayoutParams();
        param.height = h;
        param.width = h * 600 / 340;

        // Title
        h = scaleByHeight(30);
        param = (FrameLayout.LayoutParams) findViewById(R.id.imgTitle).getLayoutParams();
        param.leftMargin = h * 50 / 30;
        param.topMargin = h * 15 / 30;
        // Each applyTextStyle call pairs a view with its design text size. The title uses 34.
        applyTextStyle(findViewById(R.id.imgTitle), 34);

        // Close button
        h = scaleByHeight(44);
        param = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        param.height = h;
        param.width = h * 34 / 44;
        param.topMargin = h * 35 / 44;
        // With h = 88, for example, the right margin is 88 * 2 / 44 = 4.
        param.rightMargin = h * 2 / 44;

        // Profile image
        h = scaleByHeight(68);
        param = (FrameLayout.LayoutParams) findViewById(R.id.img_profile).getLayoutParams();
        param.height = h;
        param.width = h * 86 / 68;
        param.leftMargin = h * 35 / 68;
        param.bottomMargin = h * 25 / 68;

        // Linear Data
        h = scaleByHeight(240);
        param = (FrameLayout.LayoutParams) findViewById(R.id.linData).getLayoutParams();
        param.height = h;
        param.topMargin = h * 13 / 240;

        // Linear Info
        ((LinearLayout.LayoutParams) findViewById(R.id.linInfo).getLayoutParams()).leftMargin = scaleByHeight(50);

        // Frame User Picture
        h = scaleByHeight(70);
        LinearLayout.LayoutParams llparam = (LinearLayout.LayoutParams) findViewById(R.id.frmUserPic).getLayoutParams();
        llparam.width = h;
        llparam.height = h;
        // Square frame h by h, with a right margin of one seventh of h, for example 140 wide with
        // a margin of 20.
        llparam.rightMargin = h * 10 / 70;

        // User Image
        h = scaleByHeight(55);
        param = (FrameLayout.LayoutParams) findViewById(R.id.ivUserProfile).getLayoutParams();
        param.width = h;
        param.height = h;
        param.bottomMargin = h * 3 / 55;

        // Username Layout
        h = scaleByHeight(29);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.linUsername).getLayoutParams();
        llparam.height = h;
        llparam.width = h * 95 / 29;
        llparam.rightMargin = h * 10 / 29;

        // Username Icon
        h = scaleByHeight(19);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.ivUserName).getLayoutParams();
        llparam.height = h;
        llparam.width = h * 15 / 19;
        llparam.leftMargin = h * 7 / 19;
        llparam.rightMargin = h * 1 / 19;

        applyTextStyle(findViewById(R.id.tvUserName), 14);

        // Level Layout
        h = scaleByHeight(29);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.linLevel).getLayoutParams();
        llparam.height = h;
        llparam.width = h * 95 / 29;
        llparam.rightMargin = h * 10 / 29;
        llparam.topMargin = h * 5 / 29;
        llparam.bottomMargin = h * 5 / 29;

        // Level Icon
        h = scaleByHeight(18);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.ivLevel).getLayoutParams();
        llparam.height = h;
        llparam.width = h * 16 / 18;
        llparam.leftMargin = h * 6 / 18;
        llparam.rightMargin = h * 1 / 18;

        applyTextStyle(findViewById(R.id.tvLevel), 14);

        // Coin Layout
        h = scaleByHeight(29);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.linCoin).getLayoutParams();
        llparam.height = h;
        llparam.width = h * 95 / 29;
        llparam.rightMargin = h * 10 / 29;

        // Coin Icon
        h = scaleByHeight(19);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.ivCoin).getLayoutParams();
        llparam.height = h;
        llparam.width = h * 17 / 19;
        llparam.leftMargin = h * 6 / 19;
        llparam.rightMargin = h * 1 / 19;
        llparam.topMargin = h * 2 / 19;

        applyTextStyle(findViewById(R.id.tvCoin), 14);

        // Diamond Layout
        h = scaleByHeight(29);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.linDiam).getLayoutParams();
        llparam.height = h;
        llparam.width = h * 95 / 29;
        llparam.rightMargin = h * 10 / 29;
        llparam.topMargin = h * 5 / 29;
        llparam.bottomMargin = h * 5 / 29;

        // Diamond Icon
        h = scaleByHeight(20);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.ivDiam).getLayoutParams();
        llparam.height = h;
        llparam.width = h * 19 / 20;
        llparam.leftMargin = h * 3 / 20;
        llparam.rightMargin = h * 3 / 20;

        applyTextStyle(findViewById(R.id.tvDiam), 14);

        // Big Won Layout
        h = scaleByHeight(29);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.linBigWon).getLayoutParams();
        llparam.height = h;
        llparam.width = h * 165 / 29;

        llparam = (LinearLayout.LayoutParams) findViewById(R.id.tvBigWon).getLayoutParams();
        llparam.topMargin = h * 1 / 29;
        llparam.rightMargin = h * 3 / 29;
        llparam.width = h * 35 / 29;

        applyTextStyle(findViewById(R.id.tvBigWon), 13);

        // Big Won Icon
        h = scaleByHeight(17);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.ivBigWon).getLayoutParams();
        llparam.height = h;
        llparam.width = h * 20 / 17;
        llparam.leftMargin = h * 6 / 17;
        llparam.rightMargin = h * 1 / 17;

        applyTextStyle(findViewById(R.id.txtBigWon), 11);

        // High Coin Layout
        h = scaleByHeight(29);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.linHighCoin).getLayoutParams();
        llparam.height = h;
        llparam.width = h * 165 / 29;
        llparam.rightMargin = h * 10 / 29;
        llparam.topMargin = h * 5 / 29;
        llparam.bottomMargin = h * 5 / 29;

        llparam = (LinearLayout.LayoutParams) findViewById(R.id.tvHighCoin).getLayoutParams();
        llparam.topMargin = h * 1 / 29;
        llparam.rightMargin = h * 3 / 29;
        llparam.width = h * 35 / 29;

        applyTextStyle(findViewById(R.id.tvHighCoin), 11);

        // High Coin Icon
        h = scaleByHeight(20);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.ivHighCoin).getLayoutParams();
        llparam.height = h;
        llparam.width = h * 18 / 20;
        llparam.leftMargin = h * 7 / 20;
        llparam.rightMargin = h * 1 / 20;

        applyTextStyle(findViewById(R.id.txtHighCoin), 12);

        // RadioButton 1
        h = scaleByHeight(26);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.rdb1).getLayoutParams();
        llparam.height = h;
        llparam.width = h * 95 / 26;
        llparam.bottomMargin = h * 5 / 26;
        // The left padding differs per tab (18, 20, 18), so the labels line up over the tab
        // artwork.
        findViewById(R.id.rdb1).setPadding(scaleByHeight(18), 0, 0, scaleByHeight(3));
        applyTextStyle(findViewById(R.id.rdb1), 13);

        // RadioButton 2
        h = scaleByHeight(26);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.rdb2).getLayoutParams();
        llparam.height = h;
        llparam.width = h * 95 / 26;
        llparam.bottomMargin = h * 5 / 26;
        findViewById(R.id.rdb2).setPadding(scaleByHeight(20), 0, 0, scaleByHeight(3));
        applyTextStyle(findViewById(R.id.rdb2), 13);

        // RadioButton 3
        h = scaleByHeight(26);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.rdb3).getLayoutParams();
        llparam.height = h;
        llparam.width = h * 95 / 26;
        // The third tab has a bottom margin of h * 30 / 26 instead of h * 5 / 26, which leaves a
        // larger gap below the tab column.
        llparam.bottomMargin = h * 30 / 26;
        findViewById(R.id.rdb3).setPadding(scaleByHeight(18), 0, 0, scaleByHeight(3));
        applyTextStyle(findViewById(R.id.rdb3), 13);

        // Linear Structure
        ((LinearLayout.LayoutParams) findViewById(R.id.linStatisticsData).getLayoutParams()).setMargins(0, 0, scaleByHeight(45), 0);

        // Game Played Frame
        h = scaleByHeight(126);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.frm_game_played).getLayoutParams();
        llparam.height = h;
        llparam.width = h * 122 / 126;

        // Game Played Text
        param = (FrameLayout.LayoutParams) findViewById(R.id.tv_txt_GamePlayed).getLayoutParams();
        param.bottomMargin = scaleByHeight(35);

        applyTextStyle(findViewById(R.id.tv_txt_GamePlayed), 15);

        param = (FrameLayout.LayoutParams) findViewById(R.id.tv_GamePlayed).getLayoutParams();
        param.topMargin = scaleByHeight(20);
        applyTextStyle(findViewById(R.id.tv_GamePlayed), 22);

        // Game Won Frame
        h = scaleByHeight(126);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.frm_GameWon).getLayoutParams();
        llparam.height = h;
        llparam.width = h * 122 / 126;
        llparam.leftMargin = h * 15 / 126;
        llparam.rightMargin = h * 15 / 126;

        // Game Won Text
        param = (FrameLayout.LayoutParams) findViewById(R.id.tv_txt_GamesWon).getLayoutParams();
        param.bottomMargin = scaleByHeight(35);
        applyTextStyle(findViewById(R.id.tv_txt_GamesWon), 15);

        param = (FrameLayout.LayoutParams) findViewById(R.id.tv_GamesWon).getLayoutParams();
        param.topMargin = scaleByHeight(20);
        applyTextStyle(findViewById(R.id.tv_GamesWon), 22);

        // Success Rate Frame
        h = scaleByHeight(126);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.frm_SuccessRate).getLayoutParams();
        llparam.height = h;
        llparam.width = h * 122 / 126;

        // Success Rate Text
        param = (FrameLayout.LayoutParams) findViewById(R.id.tv_txt_SuccessRate).getLayoutParams();
        param.bottomMargin = scaleByHeight(35);
        applyTextStyle(findViewById(R.id.tv_txt_SuccessRate), 15);

        param = (FrameLayout.LayoutParams) findViewById(R.id.tv_SuccessRate).getLayoutParams();
        param.topMargin = scaleByHeight(20);
        applyTextStyle(findViewById(R.id.tv_SuccessRate), 22);

        applyTextStyle(findViewById(R.id.tv_username_text), 14);

        // User Profile Name Layout
        h = scaleByHeight(22);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.lin_userprofile).getLayoutParams();
        llparam.height = h;
        llparam.width = h * 310 / 22;

        // The name field is bound here. setupClickListeners and hideKeyboard use it, so this
        // method must run before them. The checkbox is reset to unchecked just below, before any
        // listener is attached, so that reset plays no sound and saves nothing.
        nameEdit = findViewById(R.id.tv_UserName);
        nameEdit.setText(GamePreferences.getUserName());
        // The field stays read-only until the edit checkbox is checked.
        nameEdit.setEnabled(false);

        // User Name Text
        applyTextStyle(nameEdit, 16);

        // Edit Button
        ((CheckBox) findViewById(R.id.btn_edit)).setChecked(false);
        h = scaleByHeight(22);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.btn_edit).getLayoutParams();
        llparam.height = h;
        llparam.width = h * 60 / 22;

        // Recycler View
        findViewById(R.id.mRecyclerView).setPadding(scaleByHeight(20), scaleByHeight(40), scaleByHeight(20), scaleByHeight(5));

        // RadioGroup Selection
        h = scaleByHeight(33);
        param = (FrameLayout.LayoutParams) findViewById(R.id.rg_selection).getLayoutParams();
        param.height = h;
        param.leftMargin = h * 60 / 33;
        param.rightMargin = h * 60 / 33;
        findViewById(R.id.rg_selection).setPadding(scaleByHeight(3), scaleByHeight(3), scaleByHeight(3), scaleByHeight(1));

        // rglin_selection receives the very same LayoutParams object as rg_selection, so both get
        // the same height and margins. A later change through either view's params affects both.
        findViewById(R.id.rglin_selection).setLayoutParams(param);
        findViewById(R.id.rglin_selection).setPadding(scaleByHeight(3), scaleByHeight(3), scaleByHeight(3), scaleByHeight(1));

        // First Radio Button
        findViewById(R.id.rblin_1).setPadding(0, 0, 0, scaleByHeight(2));

        // Second Radio Button
        findViewById(R.id.rblin_2).setPadding(0, 0, 0, scaleByHeight(2));

        // Male Icon
        h = scaleByHeight(20);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.iv_male).getLayoutParams();
        llparam.width = h;
        llparam.height = h;
        applyTextStyle(findViewById(R.id.txtmale), 20);

        // Female Icon
        h = scaleByHeight(20);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.iv_female).getLayoutParams();
        llparam.width = h;
        llparam.height = h;
        applyTextStyle(findViewById(R.id.txtfemale), 20);

        // List Item Layout
        h = scaleByHeight(130);
        ((LinearLayout.LayoutParams) findViewById(R.id.listItem).getLayoutParams()).height = h;
        findViewById(R.id.listItem).setPadding(scaleByHeight(10), 0, scaleByHeight(10), 0);

        // Fast Scroll Size
        h = scaleByHeight(10);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.fastscroll).getLayoutParams();
        llparam.height = h;
        // The bar is 33 times its height in width. For example, h = 20 gives a 660 by 20 bar with
        // a top margin of 14.
        llparam.width = h * 330 / 10;
        llparam.topMargin = h * 7 / 10;

        // Luxury Shop Button
        h = scaleByHeight(43);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.btnLuxuryShop).getLayoutParams();
        llparam.height = h;
        llparam.width = h * 110 / 43;
        llparam.topMargin = h * 10 / 43;

        applyTextStyle(findViewById(R.id.btnLuxuryShop), 18);
        applyTextStyle(findViewById(R.id.txtluxury), 15);
    }

    /**
     * Clears the static instance, then finishes with only an exit animation (no enter animation).
     */
    private void closeScreen() {
        instance = null;
        finish();
        overridePendingTransition(0, R.anim.out_updownanim);
    }

    /**
     * Clears instance only when it still points to this activity. A newer UserProfile that has
     * already set instance is not cleared when an older one is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Needs nameEdit to be bound, since its window token picks the window whose keyboard is
     * hidden.
     */
    public void hideKeyboard() {
        inputManager = (InputMethodManager) UserProfile.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it takes effect for this window. Android O
        // and later get one style, API levels 19 and 20 get a translucent fullscreen theme, and
        // other versions keep the declared theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(savedInstanceState);
        // When isRestoring is true, nothing below runs, so instance stays unset and no views are
        // bound.
        if (isRestoring()) {
            return;
        }

        setContentView(R.layout.activity_user_profile);

        // isPlaying decides below whether the avatar tab and shop button are offered. The close
        // button also reads it to decide about HomeScreen.pendingAdRefresh.
        isPlaying = getIntent().getBooleanExtra("isplaying", false);

        // Set before any setup, so getInstance returns this screen while the remaining steps run.
        instance = this;

        // Fills the header from GamePreferences. It only needs the content view, so it can come
        // before layout sizing.
        updateUserInfo();

        applyLayoutSizes();

        setupClickListeners();

        // Appends to the avatar lists and adds a new decoration, so it must run once per activity.
        setupAvatarList();

        // Gift Data Initialization

        for (int i = 0; i < LuxuryShop.itemPrices.length; i++) {
            // Only items with a stored quantity above zero are listed, kept in LuxuryShop's array
            // order. The four LuxuryShop arrays are read at the same index and the loop is bounded
            // by itemPrices.length.
            if (GamePreferences.getItemQuantity(LuxuryShop.itemKeys[i]) > 0)
                gifts.add(new GiftItem(LuxuryShop.itemKeys[i], LuxuryShop.itemLabels[i], LuxuryShop.itemPrices[i], LuxuryShop.itemIcons[i]));
        }

        // When opened from a game, the avatar tab is made INVISIBLE, so it keeps its space, and
        // the shop button is removed. The collection text then either reports that nothing is
        // owned or is hidden when gifts exist.
        if (isPlaying) {
            findViewById(R.id.rdb3).setVisibility(View.INVISIBLE);
            if (gifts.size() == 0) {
                ((TextView) findViewById(R.id.txtluxury)).setText("NO COLLECTION AVAILABLE");
            } else {
                findViewById(R.id.txtluxury).setVisibility(View.GONE);
            }
            findViewById(R.id.btnLuxuryShop).setVisibility(View.GONE);
        }

        // The adapter reads the gifts field directly rather than a copy, so any later change to
        // gifts needs a notify call to show.
        giftAdapter = new GiftAdapter();
        giftAdapter.notifyDataSetChanged();

        RecyclerView recyclerView = findViewById(R.id.listItem);
        recyclerView.setAdapter(giftAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // linluxury shows only with two or fewer gifts. For example, it is visible for 0, 1 or 2
        // gifts and gone for 3.
        if (gifts.size() > 2)
            findViewById(R.id.linluxury).setVisibility(View.GONE);
        else
            findViewById(R.id.linluxury).setVisibility(View.VISIBLE);

        // Runs last, after the content view is set, to fill the statistics tab.
        updateStatistics();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // 1112 is the code used by the avatar gallery tile's permission request. Only one
        // permission is requested, so the first grant result decides.
        if (requestCode == 1112) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, proceed with image selection
                Crop.pickImage(this);
            } else {
                // Permission denied
                Toast.makeText(this, "Permission of gallery is not granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Avatar User Store Adapter
    class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder> {

        /**
         * These are the same list objects the activity owns, so entries added by setupAvatarList
         * are visible here without copying.
         */
        ArrayList<AvatarItem> maleAvatars;
        ArrayList<AvatarItem> femaleAvatars;
        FrameLayout.LayoutParams param;
        /**
         * This click timer is separate from the activity's, so taps in the grid and on the screen
         * buttons are debounced independently.
         */
        long lastClickTime = 0;
        LinearLayout.LayoutParams llparam;
        /**
         * Compared with maleMode to choose the list. setMode changes it but does not rebind, so
         * callers follow it with a notify.
         */
        int mode;

        public AvatarAdapter(ArrayList<AvatarItem> maleAvatars, ArrayList<AvatarItem> femaleAvatars, int mode) {
            this.maleAvatars = maleAvatars;
            this.femaleAvatars = femaleAvatars;
            this.mode = mode;
        }

        /**
         * Both lists have equal length, so a position valid in one is valid in the other.
         */
        final AvatarItem getAvatar(int position) {
            return mode == maleMode ? maleAvatars.get(position) : femaleAvatars.get(position);
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        @Override
        public int getItemCount() {
            return mode == maleMode ? maleAvatars.size() : UserProfile.this.femaleAvatars.size();
        }

        /**
         * Encodes a drawable resource as Base64 JPEG at quality 100, at the decoded size and
         * without the scaling encodeImage applies.
         */
        String encodeBitmap(int resId) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            return Base64.encodeToString(stream.toByteArray(), 0);
        }

        /**
         * Sizes the cell, then sets the label. Position 0 reads as gallery, a free or owned avatar
         * reads as free, and any other shows a coin icon and its price. The in-use label then
         * overrides this: for a built-in avatar it goes on the cell whose key matches the stored
         * avatar name, and otherwise on the gallery tile.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull AvatarViewHolder holder, int position) {
            param = (FrameLayout.LayoutParams) holder.frame.getLayoutParams();
            param.height = scaleByHeight(61);
            // The cell width follows its height at 52:61. For example, a height of 122 gives 104.
            param.width = param.height * 52 / 61;

            param = (FrameLayout.LayoutParams) holder.avatarImage.getLayoutParams();
            param.height = param.width = scaleByHeight(40);
            param.bottomMargin = param.height * 8 / 40;

            param = (FrameLayout.LayoutParams) holder.bottomBar.getLayoutParams();
            param.height = scaleByHeight(14);
            param.bottomMargin = param.height * 5 / 14;

            llparam = (LinearLayout.LayoutParams) holder.coinIcon.getLayoutParams();
            llparam.height = llparam.width = scaleByHeight(12);
            // The right and top margins are each a twelfth of the icon size. For example, 24 gives
            // 2.
            llparam.rightMargin = llparam.topMargin = llparam.height * 1 / 12;

            applyTextStyle(holder.priceText, 11);

            holder.avatarImage.setImageResource(getAvatar(position).getResourceId());

            // The gallery tile is checked first because its price of -1 would otherwise fall to
            // the price branch.
            if (position == 0) {
                holder.coinIcon.setVisibility(View.GONE);
                holder.priceText.setText(getResources().getString(R.string.ep_gallery));
            } else if (getAvatar(position).isFree() || getAvatar(position).isOwned()) {
                holder.coinIcon.setVisibility(View.GONE);
                holder.priceText.setText(getResources().getString(R.string.ep_free));
            } else {
                holder.coinIcon.setVisibility(View.VISIBLE);
                holder.priceText.setText(" " + GameUtils.formatAmount(getAvatar(position).getPrice(), true));
            }

            // The in-use marker comes after the price label, so it replaces whatever text that
            // step set.
            if (GamePreferences.isBuiltInAvatar()) {
                if (getAvatar(position).isSelected()) {
                    holder.cellBackground.setImageResource(R.drawable.iv_usercell_selected);
                    holder.priceText.setText(getResources().getString(R.string.ep_inuse));
                } else {
                    holder.cellBackground.setImageResource(R.drawable.iv_usercell_bg);
                }
            } else {
                if (!GamePreferences.isBuiltInAvatar() && position == 0) {
                    holder.cellBackground.setImageResource(R.drawable.iv_usercell_selected);
                    holder.priceText.setText(getResources().getString(R.string.ep_inuse));
                } else {
                    holder.cellBackground.setImageResource(R.drawable.iv_usercell_bg);
                }
            }

            // The lambda captures the position at bind time. Every rebind after a change installs
            // a new listener with the current position.
            holder.itemView.setOnClickListener(view -> {
                if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                playSoundEffect(SoundManager.buttonClickSound);
                // The gallery tile never charges coins. It only starts the pick-and-crop flow,
                // directly or after the permission request.
                if (position == 0) {
                    // Below Android 13 the gallery tile needs WRITE_EXTERNAL_STORAGE. If it is missing, a request
                    // is made with code 1112, which onRequestPermissionsResult answers.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(UserProfile.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Crop.pickImage(UserProfile.this);
                    } else {
                        ActivityCompat.requestPermissions(UserProfile.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1112);
                    }
                } else {
                    // Tapping the avatar already in use does nothing.
                    if (!GamePreferences.getAvatarName().equals(getAvatar(position).getKey())) {
                        // An owned avatar is switched to without charge. Its image is stored with
                        // the built-in flag true and its key becomes the avatar name.
                        if (getAvatar(position).isOwned()) {
                            Toast.makeText(UserProfile.this, getResources().getString(R.string.ep_avatarSelection), Toast.LENGTH_SHORT).show();
                            GamePreferences.setProfileImage(encodeBitmap(getAvatar(position).getResourceId()), true);
                            GamePreferences.setAvatarName(getAvatar(position).getKey());
                            updateUserInfo();
                            notifyHomeScreen();
                            notifyDataSetChanged();
                        } else {
                            // A free avatar that is not yet owned also comes here. With a price of
                            // 0 and a balance of at least 0, purchase deducts nothing and marks it
                            // owned.
                            if (GamePreferences.getBalance() >= getAvatar(position).getPrice()) {
                                // purchase deducts the price, flags the key owned and records it
                                // as lastState. That is why this branch does not call
                                // setAvatarName.
                                getAvatar(position).purchase();
                                Toast.makeText(UserProfile.this, getResources().getString(R.string.ep_avatarSelection), Toast.LENGTH_SHORT).show();
                                GamePreferences.setProfileImage(encodeBitmap(getAvatar(position).getResourceId()), true);
                                updateUserInfo();
                                notifyHomeScreen();
                                notifyDataSetChanged();
                            } else {
                                // When coins are short, a positive diamond count from
                                // GameUtils.getDiamondsNeeded opens the converter dialog. Any
                                // other result opens the coin store instead.
                                int diamondsNeeded = GameUtils.getDiamondsNeeded(getAvatar(position).getPrice());
                                if (diamondsNeeded > 0) {
                                    new CoinsConverterDialog(UserProfile.this).setDiamondCount(diamondsNeeded).setDismissCallback(new DismissCallback() {
                                        @Override
                                        public void onDismiss() {
                                            // The balance is read again after the dialog closes
                                            // because the conversion may have added coins. If it
                                            // is still short, nothing is bought.
                                            long p = GamePreferences.getBalance();
                                            if (p >= getAvatar(position).getPrice()) {
                                                Toast.makeText(UserProfile.this, getResources().getString(R.string.ep_avatarSelection), Toast.LENGTH_SHORT).show();
                                                getAvatar(position).purchase();
                                                GamePreferences.setProfileImage(encodeBitmap(getAvatar(position).getResourceId()), true);
                                                updateUserInfo();
                                                notifyHomeScreen();
                                                notifyDataSetChanged();
                                            }
                                        }
                                    });
                                } else {
                                    // The IsCoinsStore extra set to true is passed to SuperStore.
                                    // This screen stays open beneath it.
                                    Intent intent=new Intent(UserProfile.this,SuperStore.class);
                                    intent.putExtra("IsCoinsStore",true);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
                                }
                            }
                        }
                    }
                }
            });
        }

        @NonNull
        @Override
        public AvatarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AvatarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_avatar_store, parent, false));
        }

        /**
         * Caches the cell's views once per inflated cell so each bind reuses them.
         */
        public class AvatarViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarImage;
            LinearLayout bottomBar;
            ImageView cellBackground;
            TextView priceText;
            ImageView coinIcon;
            FrameLayout frame;

            public AvatarViewHolder(@NonNull View itemView) {
                super(itemView);
                avatarImage = itemView.findViewById(R.id.ivUserProfile1);
                bottomBar = itemView.findViewById(R.id.lin_bottom);
                cellBackground = itemView.findViewById(R.id.ivUsercell1);
                priceText = itemView.findViewById(R.id.tv_coin_value);
                coinIcon = itemView.findViewById(R.id.iv_coin);
                frame = itemView.findViewById(R.id.frm_main);
            }
        }
    }

    /**
     * The key is both the drawable name and the preference key. Ownership and selection live in
     * GamePreferences, so two items with the same key share that state.
     */
    class AvatarItem {
        private String key;
        private long price;

        public AvatarItem(String key, long price) {
            this.key = key;
            this.price = price;
        }

        /**
         * An item is selected when its key equals the stored avatar name. This holds whichever
         * list the item is in.
         */
        public boolean isSelected() {
            return key.equals(GamePreferences.getAvatarName());
        }

        public long getPrice() {
            return price;
        }

        /**
         * Looked up by name on every call. getIdentifier returns 0 when no drawable has this name.
         */
        public int getResourceId() {
            return getResources().getIdentifier(key, "drawable", getPackageName());
        }

        /**
         * Only a price of exactly 0 is free. The gallery tile's -1 is not.
         */
        public boolean isFree() {
            return price == 0;
        }

        public boolean isOwned() {
            return GamePreferences.isFlagSet(key);
        }

        public String getKey() {
            return key;
        }

        /**
         * Does nothing for an owned avatar, so it can never charge twice. Otherwise the steps run
         * in order: deduct the price, mark the key owned, then make it the current avatar.
         */
        public void purchase() {
            if (isOwned()) return;
            GamePreferences.setBalance(GamePreferences.getBalance() - price);
            GamePreferences.putFlag(key, true);
            GamePreferences.setAvatarName(key);
        }
    }

    /**
     * Filled once in onCreate with owned items and read in place by GiftAdapter.
     */
    ArrayList<GiftItem> gifts = new ArrayList<>();
    GiftAdapter giftAdapter;

    /**
     * Carries one LuxuryShop entry in the same order the shop arrays list them.
     */
    private class GiftItem {
        String key, title;
        long price;
        int imageRes;

        public GiftItem(String key, String title, long price, int imageRes) {
            this.key = key;
            this.title = title;
            this.price = price;
            this.imageRes = imageRes;
        }

        public long getPrice() {
            return price;
        }

        public int getImageRes() {
            return imageRes;
        }

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * The layout-param fields and iconSize are reused across binds. Each bind sets them again
     * before use, so no value carries over between cells.
     */
    public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {
        ConstraintLayout.LayoutParams coinParams;
        int iconSize;
        FrameLayout.LayoutParams cardParams;

        @NonNull
        @Override
        public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each new cell re-attaches the fast scroller to the gift list. The scroller is shown
            // only when there are more than three gifts.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false);
            ((FastScroller) findViewById(R.id.fastscroll)).setRecyclerView((RecyclerView) UserProfile.this.findViewById(R.id.listItem));
            if (gifts.size() > 3)
                findViewById(R.id.fastscroll).setVisibility(View.VISIBLE);
            return new GiftViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull GiftViewHolder holder, int position) {
            holder.iconImage.setImageResource(gifts.get(position).getImageRes());

            // DecimalFormat uses the grouping interval nearest the decimal point, which is three
            // here. For example, 1234567 is shown as "1,234,567".
            holder.amountText.setText(new DecimalFormat("#,##,##,###").format(gifts.get(position).getPrice()));
            // The quantity is zero-padded to two digits. For example, 7 shows as "07" and 123 as
            // "123".
            holder.quantityText.setText(String.format("%02d", GamePreferences.getItemQuantity(gifts.get(position).getKey())));
            // Set the gift name
            holder.nameText.setText(gifts.get(position).getTitle());

            // Card size comes from scaleByHeight(123). For example, if scaleByHeight(123) is 246, the width is 246
            // * 105 / 123 = 210 and each side margin is 10.
            iconSize = scaleByHeight(123);

            // Card layout scaling
            cardParams = (FrameLayout.LayoutParams) holder.cardLayout.getLayoutParams();
            cardParams.width = iconSize * 105 / 123;
            cardParams.leftMargin = iconSize * 5 / 123;
            cardParams.rightMargin = iconSize * 5 / 123;
            cardParams.height = iconSize;

            // Coin icon scaling
            iconSize = scaleByHeight(14);
            coinParams = (ConstraintLayout.LayoutParams) holder.coinIcon.getLayoutParams();
            coinParams.width = iconSize;
            coinParams.height = iconSize;

            // Amount text scaling
            coinParams = (ConstraintLayout.LayoutParams) holder.amountText.getLayoutParams();
            // Unlike the other sizes in this bind, the amount width follows screen width.
            coinParams.width = scaleByWidth(67);

            applyTextStyle(holder.amountText, 12);

            // Gift image scaling
            iconSize = scaleByHeight(50);
            coinParams = (ConstraintLayout.LayoutParams) holder.iconImage.getLayoutParams();
            // The gift image is 7:5. For example, a height of 100 gives a width of 140.
            coinParams.width = iconSize * 70 / 50;
            coinParams.height = iconSize;

            // Quantity text scaling
            iconSize = scaleByHeight(20);
            coinParams = (ConstraintLayout.LayoutParams) holder.quantityText.getLayoutParams();
            // The quantity box is 5:4. For example, a height of 40 gives a width of 50.
            coinParams.width = iconSize * 25 / 20;
            coinParams.height = iconSize;

            applyTextStyle(holder.quantityText, 15);

            // Name text scaling
            iconSize = scaleByHeight(20);
            coinParams = (ConstraintLayout.LayoutParams) holder.nameText.getLayoutParams();
            coinParams.width = iconSize * 60 / 20;
            coinParams.height = iconSize;

            applyTextStyle(holder.nameText, 11);
        }

        @Override
        public int getItemCount() {
            // Return number of items you have
            return gifts.size();
        }

        /**
         * Looks up the card's views once when the cell is inflated.
         */
        public class GiftViewHolder extends RecyclerView.ViewHolder {
            TextView amountText, quantityText, nameText;
            ImageView iconImage, coinIcon;
            ConstraintLayout cardLayout;

            public GiftViewHolder(@NonNull View itemView) {
                super(itemView);
                amountText = itemView.findViewById(R.id.tvamt);
                iconImage = itemView.findViewById(R.id.imgItem);
                cardLayout = itemView.findViewById(R.id.frmSellBuy);
                quantityText = itemView.findViewById(R.id.tvQty);
                nameText = itemView.findViewById(R.id.tvName);
                coinIcon = itemView.findViewById(R.id.icnCoin);
            }
        }
    }

    /**
     * Fills the four counters through GameUtils.formatAmount, then computes the win rate as a
     * whole percent using integer division. For example, 7 wins out of 9 games gives 700 / 9 = 77
     * and shows "77 %". With no games played, it shows "0%".
     */
    private void updateStatistics() {
        ((TextView) findViewById(R.id.tvHighCoin)).setText(GameUtils.formatAmount(GamePreferences.getHighCoins()));
        ((TextView) findViewById(R.id.tvBigWon)).setText(GameUtils.formatAmount(GamePreferences.getBiggestWin()));
        ((TextView) findViewById(R.id.tv_GamePlayed)).setText(GameUtils.formatAmount(GamePreferences.getGamesPlayed()));
        ((TextView) findViewById(R.id.tv_GamesWon)).setText(GameUtils.formatAmount(GamePreferences.getGamesWon()));

        try {
            if (GamePreferences.getGamesPlayed() != 0) {
                // Wins are multiplied by 100 before dividing, so the result keeps whole percents
                // instead of dropping to 0 for any rate under 100 percent.
                int i = (GamePreferences.getGamesWon() * 100) / GamePreferences.getGamesPlayed();
                ((TextView) findViewById(R.id.tv_SuccessRate)).setText(String.valueOf(i + " %"));
            } else
                ((TextView) findViewById(R.id.tv_SuccessRate)).setText("0%");
        } catch (ArithmeticException e) {
            ((TextView) findViewById(R.id.tv_SuccessRate)).setText("0 %");
            e.printStackTrace();
        }
    }


}

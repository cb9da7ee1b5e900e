/*
 * Opens UserProfile from the home screen and checks its statistics, name editing, avatar prices
 * and purchases, and the gallery-and-crop picture flow. GamePreferences is the shared store: each
 * test seeds it before opening the profile and reads it after acting. Native graphics mode lets
 * the tests encode and decode real PNG bitmaps. The static HomeScreen flags are cleared before
 * each test, so a flag seen afterwards was set by that test.
 */
package com.dorlario.twentynine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import Popups.CoinsConverterDialog;
import utility.GamePreferences;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserProfileTest {

    /**
     * Both flags are static, and pendingAdRefresh is asserted after the profile closes.
     */
    @Before
    public void reset() {
        HomeScreen.returningFromStore = false;
        HomeScreen.pendingAdRefresh = false;
    }

    /**
     * Goes through FromHome from the home screen's profile icon to the UserProfile it starts.
     */
    private static UserProfile open() throws Exception {
        return FromHome.open(R.id.ivUserProfile, UserProfile.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Trimmed text of the coin label in the avatar row at that position.
     */
    private static String price(UserProfile profile, int position) {
        return ((TextView) FromHome.row(profile, position).findViewById(R.id.tv_coin_value)).getText().toString().trim();
    }

    @Test
    public void showsStatisticsLevelAndTheCollectionWithItsScroller() throws Exception {
        GamePreferences.setGamesPlayed(20);
        GamePreferences.setGamesWon(7);
        GamePreferences.setBiggestWin(4500);
        GamePreferences.setLevel(12.4f);
        for (String item : new String[]{"itemGoggle", "itemRolex", "itemJet", "itemLimo"}) {
            GamePreferences.setItemQuantity(item, 2);
        }
        UserProfile profile = open();
        assertEquals("20", text(profile, R.id.tv_GamePlayed));
        assertEquals("7", text(profile, R.id.tv_GamesWon));
        // 7 wins out of 20 games shows "35 %"; 4500 shows "4.5K"; level 12.4 shows only its whole
        // part.
        assertEquals("35 %", text(profile, R.id.tv_SuccessRate));
        assertEquals("4.5K", text(profile, R.id.tvBigWon));
        assertEquals("LV : 12", text(profile, R.id.tvLevel));

        profile.findViewById(R.id.rdb2).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.frmCollection).getVisibility());
        FromHome.idle(100);
        RecyclerView collection = profile.findViewById(R.id.listItem);
        // Four item kinds each with quantity 2 give four rows, one per kind; the collection shows
        // its fast scroller and hides linluxury.
        assertEquals(4, collection.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.fastscroll).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.linluxury).getVisibility());
    }

    @Test
    public void editedNameIsSavedAndShownOnTheHomeScreen() throws Exception {
        UserProfile profile = open();
        CheckBox edit = profile.findViewById(R.id.btn_edit);
        EditText name = profile.findViewById(R.id.tv_UserName);
        edit.performClick();
        assertTrue(name.isEnabled());
        name.setText("");
        // Saving an empty name is refused with the enter-name toast.
        edit.performClick();
        assertEquals(profile.getString(R.string._TextEnterName), ShadowToast.getTextOfLatestToast());

        // Re-checked so the next click unchecks it, which saves the name.
        edit.setChecked(true);
        name.setText("Player Twenty Nine Long");
        edit.performClick();
        assertFalse(name.isEnabled());
        // The name is cut to 15 characters: "Player Twenty Nine Long" becomes "Player Twenty N".
        assertEquals("Player Twenty N", GamePreferences.getUserName());
        assertEquals("Player Twenty N", text(profile, R.id.tvUserName));
        FromHome.idle(100);
        assertEquals("Player Twenty N", text(FromHome.home, R.id.tvUserName));

        profile.findViewById(R.id.btnClose).performClick();
        assertTrue(profile.isFinishing());
        // Closing the profile finishes it and sets the ad refresh flag on the home screen.
        assertTrue(HomeScreen.pendingAdRefresh);
    }

    @Test
    public void avatarPricesRiseByTiersOfFive() throws Exception {
        UserProfile profile = open();
        profile.findViewById(R.id.rdb3).performClick();
        FromHome.idle(100);
        // Row 0 is the gallery and row 4 is free; rows 5 to 9 cost 100, row 10 costs 250 and row
        // 15 costs 500, rising every five rows.
        assertEquals(profile.getString(R.string.ep_gallery), price(profile, 0));
        assertEquals(profile.getString(R.string.ep_free), price(profile, 4));
        assertEquals("100", price(profile, 5));
        assertEquals("100", price(profile, 9));
        assertEquals("250", price(profile, 10));
        assertEquals("500", price(profile, 15));
        // After rb_2 the same check holds on the other set, where row 14 costs 250.
        profile.findViewById(R.id.rb_2).performClick();
        FromHome.idle(700);
        assertEquals("250", price(profile, 14));
    }

    @Test
    public void avatarsAreBoughtWithCoinsAndSelected() throws Exception {
        UserProfile profile = open();
        profile.findViewById(R.id.rdb3).performClick();
        GamePreferences.setBalance(150);
        GamePreferences.setDiamonds(0);
        String before = GamePreferences.getProfileImage();

        FromHome.row(profile, 5).performClick();
        // 150 minus the 100 price of row 5 leaves 50; the avatar is selected and marked in use.
        assertEquals(50, GamePreferences.getBalance());
        assertEquals("a_man_5", GamePreferences.getAvatarName());
        assertNotEquals(before, GamePreferences.getProfileImage());
        assertEquals(profile.getString(R.string.ep_inuse), price(profile, 5));
        FromHome.idle(700);

        // Short of coins with no diamonds: the coin store; with diamonds: the converter.
        FromHome.row(profile, 10).performClick();
        // Row 10 costs 250, more than the 50 left, and with no diamonds the coin store opens.
        Intent store = shadowOf(profile).getNextStartedActivity();
        assertEquals(SuperStore.class.getName(), store.getComponent().getClassName());
        FromHome.idle(700);
        GamePreferences.setDiamonds(5);
        // With diamonds the converter opens instead. After converting, the purchase goes through:
        // 50 + 3000 - 250 = 2800.
        FromHome.row(profile, 10).performClick();
        CoinsConverterDialog converter = (CoinsConverterDialog) ShadowDialog.getLatestDialog();
        converter.findViewById(R.id.btn_Convert).performClick();
        FromHome.idle(100);
        assertEquals("a_man_10", GamePreferences.getAvatarName());
        assertEquals(50 + 3000 - 250, GamePreferences.getBalance());
        FromHome.idle(700);

        // An owned avatar is selected again for free.
        FromHome.row(profile, 5).performClick();
        // Selecting an avatar already owned costs nothing, so the balance stays at 2800.
        assertEquals("a_man_5", GamePreferences.getAvatarName());
        assertEquals(2800, GamePreferences.getBalance());
    }

    @Test
    public void galleryPictureIsCroppedAndStoredAsBase64() throws Exception {
        UserProfile profile = open();
        profile.findViewById(R.id.rdb3).performClick();
        FromHome.row(profile, 0).performClick();
        // Row 0 asks for a picture with ACTION_GET_CONTENT.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File picked = new File(profile.getCacheDir(), "picked.png");
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 300 x 200 PNG written to the cache stands for the picked picture and is returned as
        // its Uri.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The profile then asks for a crop whose output goes to "cropped0" in the cache directory.
        assertEquals(new File(profile.getCacheDir(), "cropped0").getPath(), output.getPath());

        // The crop screen writes its square into the output, then answers.
        Bitmap square = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        square.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

        assertFalse(GamePreferences.isBuiltInAvatar());
        // The crop's output path is stored first in the "cameraGalleryAvatar" list, and the
        // profile no longer counts as a built-in avatar.
        assertEquals(output.getPath(), GamePreferences.loadStringList("cameraGalleryAvatar").get(0));
        byte[] stored = Base64.decode(GamePreferences.getProfileImage(), Base64.DEFAULT);
        // The profile image is kept as Base64 that decodes to a real bitmap, and row 0 is marked
        // in use.
        assertTrue(BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth() > 0);
        assertEquals(profile.getString(R.string.ep_inuse), price(profile, 0));
    }
}

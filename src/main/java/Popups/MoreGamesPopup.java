/*
 * Shows a non-cancelable dialog listing other apps fetched as JSON from a configured URL, with an
 * Open or Install button for each app. The constructor queues a Volley GET on a queue that all
 * instances share, then builds and shows the dialog at once, so the loading spinner is visible
 * while the request runs. On a successful reply, populateApps parses the list into AppInfo objects
 * and hands them to MoreGamesAdapter. The adapter fills the grid, sizes each cell with
 * scaleToScreen and loads icons with Glide. A button tap goes through openOrInstall, which
 * launches the installed app or falls back to openStoreLink.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dorlario.twentynine.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class MoreGamesPopup {
    /**
     * Created lazily from the application context on the first popup, then shared by every later
     * one, so reopening the popup reuses one queue rather than starting a new one each time.
     */
    private static RequestQueue requestQueue;
    private Activity activity;
    private Dialog dialog;
    private boolean autoShow;

    /**
     * The request is queued before showPopup assigns dialog, yet the response callbacks use
     * dialog. Volley delivers responses on the main thread, so when the constructor runs there, no
     * callback can run before it has returned.
     */
    public MoreGamesPopup(final Activity activity, boolean autoShow) {
        this.activity = activity;
        this.autoShow = autoShow;

        try {
            StringRequest jsonObjectRequest = new StringRequest(
                    Request.Method.GET,
                    // The maker's list server, not called: R.string.more_games_url names this machine.
                    // "http://203.0.113.10:3500/getMoreGames/com.example.twentynine",
                    activity.getString(R.string.more_games_url),
                    (response) -> {
                        try {
                            // A malformed body, or a missing key inside populateApps, throws
                            // JSONException and lands in the catch below.
                            JSONObject jObj = new JSONObject(response);
                            populateApps(jObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Hides the loading spinner so a failed parse does not leave it
                            // spinning behind the toast.
                            dialog.findViewById(R.id.pro_moreGame).setVisibility(View.GONE);
                            Toast.makeText(activity.getApplicationContext(), "UNABLE TO LOAD GAMES", Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> Toast.makeText(activity.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show()
            );
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
            }
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        showPopup();
    }

    private void openStoreLink(String packageName, Activity activity) {
        boolean isOnline = isNetworkAvailable(activity.getApplicationContext());

        if (isOnline) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        } else {
            Toast.makeText(activity, "NO INTERNET CONNECTION", Toast.LENGTH_SHORT).show();
            dialog.cancel();
        }
    }

    /**
     * Maps each constant to the JSON field name it reads; the constant name and the key can
     * differ, as storelink uses "link". populateApps reads only list, pkg, title and icon.
     */
    public enum JsonKey {
        list("list"),
        pkg("pkg"),
        title("title"),
        icon("icon"),
        storelink("link");

        String key;

        JsonKey(String t) {
            key = t;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Expects a reply shaped like {"list":[{"pkg":..,"title":..,"icon":..}, ...]}. getString
     * throws on any missing field, so one bad entry means no list is shown at all. An empty array
     * still builds a zero-item adapter and hides the spinner.
     */
    private void populateApps(JSONObject jObj) throws JSONException {
        ArrayList<AppInfo> list = new ArrayList<>();

        JSONArray j = jObj.getJSONArray(JsonKey.list.getKey());
        for (int i = 0; i < j.length(); i++) {
            JSONObject e = j.getJSONObject(i);
            // AppInfo takes the package, then the title, then the icon URL, which differs from the
            // order of its fields.
            list.add(new AppInfo(e.getString(JsonKey.pkg.getKey()), e.getString(JsonKey.title.getKey()), e.getString(JsonKey.icon.getKey())));
        }
        MoreGamesAdapter adapter = new MoreGamesAdapter(list);//prepare the adapter
        GridView lv_groups = dialog.findViewById(R.id.gridApps);
        // The layout animation is in place before the adapter fills the grid, so the first cells
        // animate in.
        lv_groups.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(activity, R.anim.animation_left_to_right));
        ((GridView) dialog.findViewById(R.id.gridApps)).setAdapter(adapter);
        dialog.findViewById(R.id.pro_moreGame).setVisibility(View.GONE);
    }

    /**
     * Builds the dialog from popup_moregame, sizes its parts with scaleToScreen and shows it only
     * while the activity is not finishing. Because of setCancelable(false) the back key does not
     * close it; within this class, only the close button and the offline branch of openStoreLink
     * cancel it.
     */
    private void showPopup() {
        final SoundManager soundManager = SoundManager.getInstance(activity);

        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_moregame);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DrawerAnimataion;

        ConstraintLayout.LayoutParams rl_param = (ConstraintLayout.LayoutParams) dialog.findViewById(R.id.frmMain).getLayoutParams();
        // Example: if screenWidth is twice the base width, the panel becomes 724 px wide.
        rl_param.width = scaleToScreen(362);

        dialog.findViewById(R.id.frmMainData).setPadding(scaleToScreen(5), scaleToScreen(12), scaleToScreen(7), 0);

        int logoW = scaleToScreen(128);
        ConstraintLayout.LayoutParams rl_params_lblMoreGame = (ConstraintLayout.LayoutParams) dialog.findViewById(R.id.lblMoreGame).getLayoutParams();
        rl_params_lblMoreGame.height = logoW;
        // Width and margins keep fixed ratios to the height: at logoW 128 the label is 166 wide,
        // shifted 18 left and 18 down.
        rl_params_lblMoreGame.width = logoW * 166 / 128;
        rl_params_lblMoreGame.leftMargin = logoW * -18 / 128;
        rl_params_lblMoreGame.topMargin = logoW * 18 / 128;

        int btnCloseWidth = scaleToScreen(50);
        ConstraintLayout.LayoutParams rl_params_btnClose = (ConstraintLayout.LayoutParams) dialog.findViewById(R.id.btnClose).getLayoutParams();
        rl_params_btnClose.height = btnCloseWidth;
        // At 50 the button is 49 wide, with margins of 117 left and 55 top.
        rl_params_btnClose.width  = btnCloseWidth * 49 / 50;
        rl_params_btnClose.leftMargin = btnCloseWidth * 117 / 50;
        rl_params_btnClose.topMargin = btnCloseWidth * 55 / 50;

        dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playSound(SoundManager.buttonClickSound);
                dialog.cancel();
            }
        });

        if (!activity.isFinishing() && !dialog.isShowing()) {
            // The window is shown unfocusable so that showing it does not bring the system bars
            // back. The activity's system UI flags are copied onto the dialog's decor view, and
            // only then is focus allowed again so the dialog can take key input.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            activity.overridePendingTransition(R.anim.outfromleft, 0);
        }
    }

    /**
     * Plain holder for one list entry, filled by populateApps and read by the adapter.
     */
    static class AppInfo {
        String packageName;
        String iconUrl;
        String title;

        AppInfo(String packageName, String title, String iconUrl) {
            this.packageName = packageName;
            this.iconUrl = iconUrl;
            this.title = title;
        }

        public String getIcon() {
            return iconUrl;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * ListAdapter over the fixed list passed in; registering or unregistering an observer has no
     * effect.
     */
    class MoreGamesAdapter implements ListAdapter {
        ArrayList<AppInfo> apps;
        LayoutInflater inflater;
        /**
         * Scratch value in getView, used first for the icon size and then for the progress bar
         * size.
         */
        int iconSize;

        public MoreGamesAdapter(ArrayList<AppInfo> apps) {
            this.apps = apps;
            this.inflater = LayoutInflater.from(activity);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, in line with hasStableIds returning false.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated and its child views cached in an AppViewHolder tag, while a
            // recycled cell reuses its tag. Sizes, text and the click listener are reapplied on
            // every call, because a recycled cell may still carry another position's title, label
            // and click target.
            AppViewHolder holder;
            if (convertView == null) {
                holder = new AppViewHolder();
                convertView = inflater.inflate(R.layout.listitem_moreapp, null);

                holder.iconView = convertView.findViewById(R.id.ivMoreGames_game_icon);
                holder.nameView = convertView.findViewById(R.id.tvMoreGames_game_name);
                holder.progressView = convertView.findViewById(R.id.ivProgressBar);

                convertView.setTag(holder);
            } else
                holder = (AppViewHolder) convertView.getTag();

            LinearLayout.LayoutParams rl_llMGitem = (LinearLayout.LayoutParams) convertView.findViewById(R.id.llMGitem).getLayoutParams();
            rl_llMGitem.height = scaleToScreen(65);
            rl_llMGitem.setMargins(scaleToScreen(5), scaleToScreen(5), scaleToScreen(5), scaleToScreen(5));
            convertView.findViewById(R.id.llMGitem).setPadding(0, 0, 0, scaleToScreen(5));

                FrameLayout.LayoutParams rl_ivMoreGames_game_icon = (FrameLayout.LayoutParams) holder.iconView.getLayoutParams();
                // Example: when screenWidth equals the base width, the icon is 45 px square with a
                // 10 px left margin, and the spinner below is 30 px with a 5 px margin.
                iconSize = scaleToScreen(45);
                rl_ivMoreGames_game_icon.height = iconSize;
                rl_ivMoreGames_game_icon.width = iconSize;
                rl_ivMoreGames_game_icon.leftMargin = iconSize * 10 / 45;
                holder.iconView.setPadding(scaleToScreen(2), scaleToScreen(3), scaleToScreen(2), scaleToScreen(3));

                android.widget.FrameLayout.LayoutParams rl_ivProgressBar = (android.widget.FrameLayout.LayoutParams) convertView.findViewById(R.id.ivProgressBar).getLayoutParams();
                iconSize = scaleToScreen(30);
                rl_ivProgressBar.height = iconSize;
                rl_ivProgressBar.width = iconSize;
                rl_ivProgressBar.leftMargin = iconSize * 5 / 30;

                FrameLayout.LayoutParams rl_tvMoreGames_game_name = (FrameLayout.LayoutParams) holder.nameView.getLayoutParams();
                rl_tvMoreGames_game_name.topMargin = scaleToScreen(8);
                rl_tvMoreGames_game_name.leftMargin = scaleToScreen(5);
                applyTextStyle(holder.nameView, 15);
                holder.nameView.setText(apps.get(position).getTitle());

                FrameLayout.LayoutParams rl_tvMoreGames_game_free = (FrameLayout.LayoutParams) convertView.findViewById(R.id.tvMoreGames_game_free).getLayoutParams();
                rl_tvMoreGames_game_free.topMargin = scaleToScreen(25);
                rl_tvMoreGames_game_free.leftMargin = scaleToScreen(5);
                applyTextStyle((TextView) convertView.findViewById(R.id.tvMoreGames_game_free), 15);

                FrameLayout.LayoutParams rl_btnInstall = (FrameLayout.LayoutParams) convertView.findViewById(R.id.btnInstall).getLayoutParams();
                int btnHeight = scaleToScreen(33);
                rl_btnInstall.height = btnHeight;
                rl_btnInstall.width = btnHeight * 86 / 33;
                rl_btnInstall.rightMargin = btnHeight * 10 / 33;
                convertView.findViewById(R.id.btnInstall).setPadding(0, 0, 0, 0);
                // The label reads OPEN when the package is found on the device and INSTALL
                // otherwise. The tap handler below makes the same choice by trying to launch
                // first.
                applyTextStyle((TextView) convertView.findViewById(R.id.btnInstall), 15);
                ((TextView) convertView.findViewById(R.id.btnInstall)).setText(isPackageInstalled(apps.get(position).getPackageName(), activity) ? "OPEN" : "INSTALL");

            // Cells bound after the activity starts finishing, or while the popup is not showing,
            // get no icon request.
            if (!activity.isFinishing() && dialog != null && dialog.isShowing()) {
                AppViewHolder finalHolder = holder;
                Glide.with(activity).load(apps.get(position).getIcon()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Hides the spinner once the icon arrives; returning false lets Glide
                        // still place the drawable into the ImageView. If the load fails, the
                        // spinner stays visible.
                        finalHolder.progressView.setVisibility(View.GONE);
                        return false;
                    }
                }).into(holder.iconView);
            }

            ((TextView) convertView.findViewById(R.id.btnInstall)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                    // position is captured on each bind, so the listener opens the package of the
                    // item the cell currently shows.
                    openOrInstall(apps.get(position).getPackageName(), activity);
                }
            });

            return convertView;
        }


        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        /**
         * Holds the three views found at inflation so that recycled cells skip looking them up
         * again.
         */
        class AppViewHolder {

            ImageView iconView;
            TextView nameView;
            ProgressBar progressView;

        }
    }

    /**
     * GET_ACTIVITIES only shapes the lookup. The result is discarded, and the absence of
     * NameNotFoundException alone counts as installed.
     */
    private static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Any exception thrown here is caught by openOrInstall, which then opens the store page
     * instead.
     */
    private void launchApp(String packageName, Activity activity) throws Exception {
        activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(packageName));
    }

    private boolean isNetworkAvailable(Context applicationContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline; a network that is
        // still connecting counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

    }

    /**
     * Launch first, store second: an installed app opens directly, and a failed launch of any kind
     * falls through to openStoreLink.
     */
    private void openOrInstall(String packageName, Activity activity) {
        try {
            launchApp(packageName, activity);
        } catch (Exception e) {
            openStoreLink(packageName, activity);
        }
    }

    /**
     * Converts a design size in base-width pixels to this screen. Multiplying before dividing
     * keeps integer precision: 45 at screenWidth 1080 and base width 720 gives 48600 / 720 = 67.
     */
    public int scaleToScreen(int dimen) {
        return dimen * GameUtils.screenWidth / GameUtils.getBaseWidth();
    }

    /**
     * The size is set in raw pixels so the already scaled value is not scaled again by density.
     * The method also applies the normal game font and forces upper case.
     */
    public void applyTextStyle(TextView tv, int dimen) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(dimen));
        tv.setTypeface(GamePreferences.getInstance().fontNormal);
        tv.setAllCaps(true);
    }
}

/*
 * Shows a help screen with seven topics, each a list of string resources, and a radio group that
 * picks which topic fills one shared ListView. Choosing a radio button plays a click sound, swaps
 * the adapter's strings and page index together, and scrolls back to the top. The adapter builds
 * every row from scratch, with extra pictures on the card page (second row) and the trump page
 * (first row). Sizes come from fixed design values passed through scaleByHeight and kept in
 * proportion. The static instance is set in onCreate and cleared by close() or onDestroy().
 */
package com.dorlario.twentynine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import utility.SoundManager;

public class HelpActivity extends BaseActivity {


    /**
     * Set in onCreate and cleared in close() or onDestroy(). getInstance() returns null before
     * creation and after close() or destruction.
     */
    public static HelpActivity instance = null;

    /**
     * Builds a jagged array of topics with 3, 2, 3, 2, 5, 3 and 5 strings. Index k belongs to
     * radio button rdb(k+1) and is passed as page k to showPage. The array is final so the radio
     * listener below can keep using it.
     */
    private void setupTopics() {
        final String[][] topics = new String[][]{
                {
                        getString(R.string.AboutGame1),
                        getString(R.string.AboutGame2),
                        getString(R.string.AboutGame3)
                },
                {
                        getString(R.string.CardInGame1),
                        getString(R.string.CardInGame2),
                },
                {
                        getString(R.string.BID1),
                        getString(R.string.BID2),
                        getString(R.string.BID3),
                },
                {
                        getString(R.string.Trump1),
                        getString(R.string.Trump2)
                },
                {
                        getString(R.string.Play1),
                        getString(R.string.Play2),
                        getString(R.string.Play3),
                        getString(R.string.Play4),
                        getString(R.string.Play5)
                },
                {
                        getString(R.string.Score1),
                        getString(R.string.Score2),
                        getString(R.string.Score3)
                },
                {
                        getString(R.string.Extra1),
                        getString(R.string.Extra2),
                        getString(R.string.Extra3),
                        getString(R.string.Extra4),
                        getString(R.string.Extra5)
                }
        };

        final ListView listView = findViewById(R.id.listView);
        // The adapter starts on topics[0], which matches its default currentPage of 0, so the
        // first topic shows before any button is chosen.
        final HelpListAdapter adapter = new HelpListAdapter(this, topics[0]);
        listView.setAdapter(adapter);
        listView.setSelection(0);

        RadioGroup radioGroup = findViewById(R.id.rgHelp);
        // Every check change plays the click sound first, so an id that matches no case still
        // plays it while the list stays as it was.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
                switch (checkedId) {

                    // The page number must match the topic index, because getView chooses its
                    // extra pictures by currentPage and not by the strings.
                    case R.id.rdb1:
                        ((HelpListAdapter) listView.getAdapter()).showPage(topics[0], 0);
                        // Scrolls back to the first row, since the old position may be past the
                        // end of a shorter topic, for example going from Play (5 rows) to Trump (2
                        // rows).
                        listView.setSelection(0);
                        break;

                    case R.id.rdb2:
                        ((HelpListAdapter) listView.getAdapter()).showPage(topics[1], 1);
                        listView.setSelection(0);
                        break;

                    case R.id.rdb3:
                        ((HelpListAdapter) listView.getAdapter()).showPage(topics[2], 2);
                        listView.setSelection(0);
                        break;

                    case R.id.rdb4:
                        ((HelpListAdapter) listView.getAdapter()).showPage(topics[3], 3);
                        listView.setSelection(0);
                        break;

                    case R.id.rdb5:
                        ((HelpListAdapter) listView.getAdapter()).showPage(topics[4], 4);
                        listView.setSelection(0);
                        break;

                    case R.id.rdb6:
                        ((HelpListAdapter) listView.getAdapter()).showPage(topics[5], 5);
                        listView.setSelection(0);
                        break;

                    case R.id.rdb7:
                        ((HelpListAdapter) listView.getAdapter()).showPage(topics[6], 6);
                        listView.setSelection(0);
                        break;
                }
            }
        });
    }

    /**
     * Clears instance before finishing, so getInstance() returns null at once instead of after
     * onDestroy; the transition uses no enter animation and out_updownanim on exit.
     */
    private void close() {
        instance = null;
        finish();
        overridePendingTransition(0, R.anim.out_updownanim);
    }

    /**
     * Returns the static instance, which is null before onCreate and after close() or onDestroy().
     */
    public static HelpActivity getInstance() {
        return instance;
    }

    /**
     * Each block takes a design height, scales it with scaleByHeight, and derives the other sizes
     * from it by their design ratio. Example: if scaleByHeight(340) returned 510, the frame width
     * would be 600 * 510 / 340 = 900.
     */
    private void applyLayout() {

        int height = 340;

        height = scaleByHeight(height);

        // Multiplying before dividing keeps integer precision: 600 * 510 / 340 gives 900, while
        // 600 / 340 * 510 would give 510.
        int width = 600 * height / 340;

        // The params are edited in place without setLayoutParams; this runs from onCreate before
        // the first layout pass, so the new sizes are used when the frame is first laid out.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.frmMain).getLayoutParams();
        params.height = height;
        params.width = width;


        height = 30;
        height = scaleByHeight(height);

        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) findViewById(R.id.imgTitle).getLayoutParams();
        // Margins follow the scaled 30: if it became 45, leftMargin is 75 and topMargin is 22,
        // because 22.5 is truncated.
        params3.leftMargin = 50 * height / 30;
        params3.topMargin = 15 * height / 30;

        TextView txtTitle = (TextView) findViewById(R.id.imgTitle);
        applyTitleStyle(txtTitle, 34);

        height = 44;
        height = scaleByHeight(height);

        // The close button keeps a 34:44 width-to-height ratio; with a scaled height of 88 it is
        // 68 wide, with a top margin of 70 and a right margin of 4.
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        params2.height = height;
        params2.width = 34 * height / 44;
        params2.topMargin = 35 * height / 44;
        params2.rightMargin = 2 * height / 44;


        height = 230;
        height = scaleByHeight(height);

        FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) findViewById(R.id.linData).getLayoutParams();
        params4.height = height;
        // The top margin is 15/230 of the data area's height, for example 30 when the height
        // scales to 460.
        params4.topMargin = 15 * height / 230;


        height = 29;
        height = scaleByHeight(height);

        // Scaled once and used as the bottom padding of all seven radio buttons.
        int padding = scaleByHeight(3);

        // This LayoutParams object from rdb1 is then set on rdb2 through rdb7, so all seven
        // buttons share one instance and any later change to it affects every one of them.
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) findViewById(R.id.rdb1).getLayoutParams();
        params5.height = height;
        params5.width = 105 * height / 29;
        params5.bottomMargin = 1 * height / 29;

        // Left padding is 25/29 of the button height; a scaled height of 58 gives 50.
        int paddingLeft = 25 * height / 29;

        findViewById(R.id.rdb1).setPadding(paddingLeft, 0, 0, padding);
        applyTextStyle((TextView) findViewById(R.id.rdb1), 13);

        findViewById(R.id.rdb2).setLayoutParams(params5);
        findViewById(R.id.rdb2).setPadding(paddingLeft, 0, 0, padding);
        applyTextStyle((TextView) findViewById(R.id.rdb2), 13);

        findViewById(R.id.rdb3).setLayoutParams(params5);
        findViewById(R.id.rdb3).setPadding(paddingLeft, 0, 0, padding);
        applyTextStyle((TextView) findViewById(R.id.rdb3), 13);

        findViewById(R.id.rdb4).setLayoutParams(params5);
        findViewById(R.id.rdb4).setPadding(paddingLeft, 0, 0, padding);
        applyTextStyle((TextView) findViewById(R.id.rdb4), 13);

        findViewById(R.id.rdb5).setLayoutParams(params5);
        findViewById(R.id.rdb5).setPadding(paddingLeft, 0, 0, padding);
        applyTextStyle((TextView) findViewById(R.id.rdb5), 13);

        findViewById(R.id.rdb6).setLayoutParams(params5);
        findViewById(R.id.rdb6).setPadding(paddingLeft, 0, 0, padding);
        applyTextStyle((TextView) findViewById(R.id.rdb6), 13);

        findViewById(R.id.rdb7).setLayoutParams(params5);
        findViewById(R.id.rdb7).setPadding(paddingLeft, 0, 0, padding);
        applyTextStyle((TextView) findViewById(R.id.rdb7), 13);

        // The padding variable is reused here as the right margin of linStatisticsData, scaled
        // from 50.
        padding = 50;
        padding = scaleByHeight(padding);
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) findViewById(R.id.linStatisticsData).getLayoutParams();
        params6.setMargins(0, 0, padding, 0);


        // The close button plays the click sound and then calls close(), which also clears the
        // static instance.
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
                close();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The theme is changed before super.onCreate and setContentView so the window takes it on;
        // on SDK 26 and up it uses Transparent11, on 19 and 20 the platform translucent fullscreen
        // style, and on other versions it is left as it is.
        if (Build.VERSION.SDK_INT >= 26)
            getTheme().applyStyle(R.style.Transparent11, true);
        else if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20){
            getTheme().applyStyle(
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Set only after setContentView succeeds, so getInstance() never returns an activity
        // without its content view.
        instance = this;
        Intent i = getIntent();
        // The isplaying extra is false when missing, so background music is left alone unless the
        // caller asks otherwise.
        isPlaying = i.getBooleanExtra("isplaying", false);

        // Both methods look up views, so they must run after setContentView; setupTopics installs
        // the adapter before applyLayout sizes the radio buttons.
        setupTopics();
        applyLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returns early when isRestoring() is true, skipping the music pause on that resume.
        if (isRestoring())
            return;

        // Pauses background music only when the activity was opened with isplaying set to true.
        if (isPlaying)
            SoundManager.getInstance(this).pauseBackgroundMusic();

    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points at this activity, so a newer HelpActivity that
        // has already replaced it is not lost.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    /**
     * Holds the strings of the current topic and its page index; the page index decides which
     * extra views a row shows.
     */
    public class HelpListAdapter extends BaseAdapter {
        private Activity activity;
        private android.content.Context mContext;
        private ArrayList<String> items = new ArrayList<>();
        private int currentPage = 0;


        /**
         * Copies the array into a new ArrayList, so the adapter's list is separate from the topic
         * array.
         */
        HelpListAdapter(Activity activity, String[] items) {
            super();
            this.activity = activity;
            mContext = this.activity.getApplicationContext();
            this.items = new ArrayList<String>(Arrays.asList(items));
        }

        /**
         * Replaces the page index and the strings together and then calls notifyDataSetChanged, so
         * the ListView rebuilds every row with the new page's layout rules.
         */
        void showPage(String[] items, int page) {
            currentPage = page;
            this.items = new ArrayList<>(Arrays.asList(items));
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public boolean isEnabled(int i) {
            // Every row is disabled, so taps neither select nor highlight help text.
            return false;
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @SuppressLint({"ViewHolder", "SetTextI18n", "InflateParams"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a new row on every call and ignores convertView, so the visibility changes
            // for one page's pictures never carry over to another row; the cost is one inflate per
            // row shown.
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_help, null, false);


            final TextView txtTitle = v.findViewById(R.id.textViewTitle);
            // The arrow keeps a 23:11 ratio; a scaled height of 22 gives a width of 46 and a top
            // margin of 4.
            LinearLayout.LayoutParams params22 = (LinearLayout.LayoutParams) v.findViewById(R.id.img_arrow_help).getLayoutParams();
            int height = 11;
            height = scaleByHeight(height);
            params22.height = height;
            params22.width = 23 * height / 11;
            params22.topMargin = 2 * height / 11;

            final TextView txtContent = v.findViewById(R.id.textViewContent);
            // The content padding uses scaleByWidth, unlike most sizes on this screen.
            txtContent.setPadding(scaleByWidth(7), 0, scaleByWidth(7), scaleByWidth(10));
            applyTextStyle(txtContent, 14);
            txtContent.setLineSpacing((float) (scaleByWidth(1)), 1.0f);
            txtContent.setGravity(8388611);
            txtContent.setTextColor(getResources().getColor(R.color.white));

            // Both texts start hidden and each page branch shows only the content again, so the
            // title view stays hidden on every page.
            txtTitle.setVisibility(View.GONE);
            txtContent.setVisibility(View.GONE);


            // All seven branches show the content string; only pages 1 and 3 add pictures.
            if (currentPage == 0) {

                txtContent.setVisibility(View.VISIBLE);
                txtContent.setText(items.get(position));

            } else if (currentPage == 1) {

                txtContent.setVisibility(View.VISIBLE);
                txtContent.setText(items.get(position));

                // Only the second row of the card page shows the card container, its four suit
                // labels at a scaled height of 22, and the suit images.
                if (position == 1) {


                    v.findViewById(R.id.CardInGame_Card_container).setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) v.findViewById(R.id.CardInGame_Card_container).getLayoutParams();
                    params5.width = scaleByHeight(430);

                    v.findViewById(R.id.CardInGame_TXT_spade).getLayoutParams().height = scaleByHeight(22);
                    applyTextStyle((TextView) v.findViewById(R.id.CardInGame_TXT_spade), 13);

                    v.findViewById(R.id.CardInGame_TXT_heart).getLayoutParams().height = scaleByHeight(22);
                    applyTextStyle((TextView) v.findViewById(R.id.CardInGame_TXT_heart), 13);

                    v.findViewById(R.id.CardInGame_TXT_club).getLayoutParams().height = scaleByHeight(22);
                    applyTextStyle((TextView) v.findViewById(R.id.CardInGame_TXT_club), 13);

                    v.findViewById(R.id.CardInGame_TXT_diamond).getLayoutParams().height = scaleByHeight(22);
                    applyTextStyle((TextView) v.findViewById(R.id.CardInGame_TXT_diamond), 13);


                    // One params object taken from imgs is also set on imgd, imgc and imgh, so all
                    // four images share one size; with h = 128 each is 382 wide with a bottom
                    // margin of 10.
                    params5 = (LinearLayout.LayoutParams) v.findViewById(R.id.imgs).getLayoutParams();
                    int h = scaleByHeight(64);
                    params5.height = h;
                    params5.width = 191 * h / 64;
                    params5.bottomMargin = 5 * h / 64;

                    v.findViewById(R.id.imgd).setLayoutParams(params5);
                    v.findViewById(R.id.imgc).setLayoutParams(params5);
                    v.findViewById(R.id.imgh).setLayoutParams(params5);

                }

            } else if (currentPage == 2) {

                txtContent.setVisibility(View.VISIBLE);
                txtContent.setText(items.get(position));

            } else if (currentPage == 3) {

                txtContent.setVisibility(View.VISIBLE);
                txtContent.setText(items.get(position));

                // Only the first row of the trump page shows imgTrump, sized 290:146; with h = 292
                // it is 580 wide with a top margin of 10.
                if (position == 0) {

                    v.findViewById(R.id.imgTrump).setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) v.findViewById(R.id.imgTrump).getLayoutParams();
                    int h = scaleByHeight(146);
                    params5.height = h;
                    params5.width = 290 * h / 146;
                    params5.topMargin = 5 * h / 146;

                }

            } else if (currentPage == 4) {

                txtContent.setVisibility(View.VISIBLE);
                txtContent.setText(items.get(position));

            } else if (currentPage == 5) {

                txtContent.setVisibility(View.VISIBLE);
                txtContent.setText(items.get(position));

            } else if (currentPage == 6) {

                txtContent.setVisibility(View.VISIBLE);
                txtContent.setText(items.get(position));

            }


            return v;
        }


    }

}

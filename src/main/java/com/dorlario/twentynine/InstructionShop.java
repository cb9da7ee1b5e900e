/*
 * Shows a small screen that lists four instruction strings in a ListView and closes when the OK
 * button is pressed. setupList fills a single-page adapter; applyLayout then scales every size
 * from fixed design values with scaleByHeight, keeping their ratios. The adapter builds each row
 * from the shared item_help layout; only the first row adds a "Dear Player," heading above its
 * text.
 */
package com.dorlario.twentynine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import utility.SoundManager;

public class InstructionShop extends BaseActivity {


    /**
     * The topics array has one page of four strings; the adapter is built with it and showPage is
     * then called with the same array and page 0, which copies the strings again and calls
     * notifyDataSetChanged.
     */
    private void setupList() {


        final String[][] topics = new String[][]{
                {
                        getString(R.string.point1),
                        getString(R.string.point2),
                        getString(R.string.point3),
                        getString(R.string.point4)
                }
        };

        ListView listView = (ListView) findViewById(R.id.listView);
        InstructionAdapter instructionAdapter = new InstructionAdapter(this, topics[0]);
        listView.setAdapter(instructionAdapter);
        // Starts the list at the first row.
        listView.setSelection(0);

        ((InstructionAdapter)listView.getAdapter()).showPage(topics[0], 0);

    }

    /**
     * Each block scales a design height and derives the other sizes from it; if scaleByHeight(312)
     * returned 624, the frame width would be 550 * 624 / 312 = 1100.
     */
    @SuppressLint({"WrongViewCast", "CutPasteId"})
    private void applyLayout() {


        int height = 312;

        height = scaleByHeight(height);

        int width = 550 * height / 312;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.frmMain).getLayoutParams();
        params.height = height;
        params.width = width;


        height = 30;
        height = scaleByHeight(height);

        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) findViewById(R.id.imgTitle).getLayoutParams();
        params3.leftMargin = 50 * height / 30;
        // The title margins follow the scaled 30; a value of 60 gives a left margin of 100 and a
        // top margin of 26.
        params3.topMargin = 13 * height / 30;

        TextView txtTitle = (TextView) findViewById(R.id.imgTitle);
        applyTitleStyle(txtTitle, 32);


        // The data area's margins follow its scaled height; a height of 460 gives a left margin of
        // 100 and a top margin of 24.
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) findViewById(R.id.linData).getLayoutParams();
        height = 230;
        height = scaleByHeight(height);
        params2.height = height;
        params2.leftMargin = 50 * height / 230;
        params2.topMargin = 12 * height / 230;

        // The list keeps a 410:183 ratio; a scaled height of 366 gives a width of 820.
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) findViewById(R.id.listView).getLayoutParams();
        height = 183;
        height = scaleByHeight(height);
        params4.height = height;
        params4.width = 410 * height / 183;

        // The same scaled 5 is used on all four sides of the list.
        int padding = 5;
        ((ListView)findViewById(R.id.listView)).setPadding(scaleByHeight(padding), scaleByHeight(padding), scaleByHeight(padding), scaleByHeight(padding));

        // The OK button keeps an 85:33 ratio; a scaled height of 66 gives a width of 170 and a top
        // margin of 10.
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) findViewById(R.id.btnOK).getLayoutParams();
        height = 33;
        height = scaleByHeight(height);
        params5.height = height;
        params5.width = 85 * height / 33;
        params5.topMargin = 5 * height / 33;

        TextView txtOK = (TextView)findViewById(R.id.btnOK);
        applyTextStyle(txtOK, 20);
        // Padding is set to zero after the text style is applied, so the button ends with no inner
        // padding.
        findViewById(R.id.btnOK).setPadding(0, 0, 0, 0);


        // OK plays the click sound, finishes the activity and slides it out; this screen keeps no
        // static instance to clear.
        findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
                finish();
                overridePendingTransition(0, R.anim.out_updownanim);

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is changed before super.onCreate so the window takes it on; versions other
        // than 19, 20 and 26 or newer keep their theme.
        if (Build.VERSION.SDK_INT >= 26)
            getTheme().applyStyle(R.style.Transparent11, true);
        else if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20){
            getTheme().applyStyle(
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_instruction_shop);

        // Both methods look up views, so they must follow setContentView.
        setupList();
        applyLayout();
    }

    /**
     * Holds the instruction strings and a page index; only page 0 has its own branch in getView.
     */
    public class InstructionAdapter extends BaseAdapter {
        private Activity activity;
        private android.content.Context mContext;
        private ArrayList<String> items = new ArrayList<>();
        private int currentPage = 0;


        /**
         * Copies the array into a new ArrayList, so the adapter's list is separate from the
         * caller's array.
         */
        InstructionAdapter(Activity activity, String[] items) {
            super();
            this.activity = activity;
            mContext = this.activity.getApplicationContext();
            this.items = new ArrayList<>(Arrays.asList(items));
        }

        /**
         * Replaces the strings and page together and then asks the ListView to rebuild its rows.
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
            // Every row is disabled, so taps neither select nor highlight it.
            return false;
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            // Inflates a new row on every call and ignores convertView, so the heading set on row
            // 0 never appears on a reused row.
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_help, null, false);

            LinearLayout.LayoutParams params22 = (LinearLayout.LayoutParams) v.findViewById(R.id.img_arrow_help).getLayoutParams();
            int height = 11;
            height = scaleByHeight(height);
            params22.height = height;
            params22.width = 23 * height / 11;
            // The arrow's top margin here is 1/11 of its height; a scaled 22 gives 2.
            params22.topMargin = 1 * height / 11;

            TextView txtTitle = (TextView) v.findViewById(R.id.textViewTitle);
            TextView txtContent = (TextView) v.findViewById(R.id.textViewContent);

            // Both texts start hidden; the page 0 branch shows the content on every row and the
            // title only on row 0.
            txtTitle.setVisibility(View.GONE);
            txtContent.setVisibility(View.GONE);

            // The title's bottom margin is set on every row, though the title is visible only on
            // the first.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txtTitle.getLayoutParams();
            params.bottomMargin = scaleByHeight(4);
            applyTextStyle(txtContent, 12);

            if (currentPage == 0) {

                // Only the first row gets the heading, whose text is a literal and not a string
                // resource.
                if (position == 0) {

                    txtTitle.setVisibility(View.VISIBLE);
                    txtTitle.setText("Dear Player,");
                    txtTitle.setGravity(Gravity.NO_GRAVITY);
                    txtTitle.setPadding(scaleByHeight(6), 0, 0, 0);
                    applyTextStyle(txtTitle, 18);
                }

                txtContent.setVisibility(View.VISIBLE);
                txtContent.setText(items.get(position));

            }


            return v;
        }
    }

}

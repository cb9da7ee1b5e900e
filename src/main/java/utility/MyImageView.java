/*
 * Rounded image view that shows a base64-encoded image: setImage decodes the string to bytes and
 * hands them to Glide, which shows the default drawable while loading or on failure and caches
 * nothing in memory or on disk.
 */
package utility;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;

import com.dorlario.twentynine.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class MyImageView extends RoundedImageView {

    public MyImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void setImage(String str) {
        // Malformed base64 throws IllegalArgumentException here, before Glide is reached.
        byte[] decodedString = Base64.decode(str, Base64.DEFAULT);
        com.bumptech.glide.Glide.with(this)
                .load(decodedString)
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(this);
    }
}

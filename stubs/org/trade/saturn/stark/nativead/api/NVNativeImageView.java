/*
 * Stand-in for the ad SDK's NVNativeImageView, which can't be had here. It downloads nothing: it
 * shows the default image and keeps the url as its content description.
 */
package org.trade.saturn.stark.nativead.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NVNativeImageView extends ImageView {

    public NVNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url, int defaultResId) {
        setImageResource(defaultResId);
        setContentDescription(url);
    }
}

/*
 * Loads one native ad through the MiMo NativeAd SDK and shows it as a floating view on top of an
 * Activity's window. load hands the request to TaskManager as a Worker and, on success, keeps the
 * NativeAdData that showAd later needs. showAd then inflates or reuses one ad view, sizes and
 * places it in the window's decor view according to a DiggingContent show type, fills in the image
 * and ad mark, and registers it with the SDK so exposure and click events reach the caller and
 * AdEventReportUtils. destroy releases the SDK object, the loaded data and the attached view, so
 * load must run again before the next showAd.
 */
package com.telsara.boot.ad.adapter.digging;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.event.report.AdEventReportUtils;
import com.telsara.boot.R;
import com.telsara.boot.ad.utils.CommUtils;
import com.telsara.boot.ad.utils.DensityTool;
import com.telsara.boot.ad.utils.LogUtils;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.xyz.network.task.TaskManager;
import com.xyz.network.task.Worker;

import java.util.List;

import org.trade.saturn.stark.nativead.api.NVNativeImageView;

/**
 * 原生广告
 */
public class DiggingAdapter {

    private static final String TAG = "DiggingAdapter";

    /**
     * The SDK object from the latest load; showAd and bindView register the view with this
     * instance.
     */
    private NativeAd mNativeAd;
    /**
     * Set only by a successful load that had a non-null listener; showAd does nothing while it is
     * null.
     */
    private NativeAdData mNativeAdData;
    /**
     * The inflated ad layout, kept between showAd calls and reused until destroy detaches it.
     */
    private View convertView;

    /**
     * An empty or null adId fails at once through onAdFailed, without starting a request and
     * without sending any report event.
     */
    public void load(final String adId, final String adFrom, final DiggingLoadListener loadListener) {
        if (TextUtils.isEmpty(adId)) {
            if (loadListener != null) {
                loadListener.onAdFailed();
            }
            return;
        }
        // Everything that touches the SDK runs inside this Worker, so onAdReady and onAdFailed
        // arrive from there or from the SDK callbacks, not from this call.
        TaskManager.getInstance().run(new Worker() {
            @Override
            public void work() {
                try {
                    // Each load destroys the previous NativeAd and creates a new one, so a later
                    // showAd uses the most recent request.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                    }
                    mNativeAd = new NativeAd();
                    mNativeAd.load(adId, new NativeAd.NativeAdLoadListener() {
                        @Override
                        public void onAdLoadSuccess(NativeAdData adData) {
                            LogUtils.e(TAG, "onAdLoadSuccess");
                            // A success with null adData, or with no listener, stores nothing and
                            // calls neither onAdReady nor onAdFailed, yet the success event is
                            // still reported.
                            if (adData != null && loadListener != null) {
                                mNativeAdData = adData;
                                loadListener.onAdReady();
                            }
                            AdEventReportUtils.requestSuccessNativeAd(adId, adFrom);
                        }

                        @Override
                        public void onAdLoadFailed(int errorCode, String message) {
                            LogUtils.e(TAG, "onAdLoadFailed====" + errorCode + message);
                            if (loadListener != null) {
                                loadListener.onAdFailed();
                            }
                            AdEventReportUtils.requestFailNativeAd(adId, adFrom, message);
                        }
                    });
                    // The start event is reported after load() returns, so it can follow the
                    // success or failure event if the SDK answers before returning.
                    AdEventReportUtils.requestStartNativeAd(adId, adFrom);
                } catch (Exception e) {
                    // Any exception from destroying, creating or loading counts as a failed
                    // request: the listener is told and a failure event is reported with a fixed
                    // message.
                    e.printStackTrace();
                    LogUtils.e(TAG, "onAdLoadFailed====");
                    if (loadListener != null) {
                        loadListener.onAdFailed();
                    }
                    AdEventReportUtils.requestFailNativeAd(adId, adFrom, "onAdLoadFailed new NativeAd");
                }
            }
        });
    }

    /**
     * Silently does nothing unless a load has succeeded and destroy has not run since; showType
     * picks the layout and alpha applies only to the ad image.
     */
    public void showAd(final Activity activity, final String adId, final String adFrom, float alpha, final int showType, final DiggingShowListener diggingShowListener) {
        if (activity != null && mNativeAd != null && mNativeAdData != null) {
            bindView(activity, adId, adFrom, alpha, showType, diggingShowListener);
        }
    }

    /**
     * Sizes and margins are fractions of the screen size in pixels.
     * For example, a width of 1080 gives SHOW_TYPE_ONE a 162 x 162 square.
     */
    private void setContentView(final Activity activity, final int showType) {
        // The decor view is cast to FrameLayout so FrameLayout.LayoutParams gravity and margins
        // can place the ad over the whole window.
        FrameLayout parentFL = (FrameLayout) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams params = null;
        int screenHeight = DensityTool.getScresHeight(activity);
        int screenWidth = DensityTool.getScressWidth(activity);

        // Inflated once and then reused, so views found in bindView and listeners set on them
        // carry over between calls.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.aap_home_digging_ad_layout, null);
        }
        // A view that still has a parent cannot be added again, so it is detached first; this also
        // moves it cleanly when the show type changes.
        ViewGroup parent = (ViewGroup) convertView.getParent();
        if (parent != null) {
            parent.removeView(convertView);
        }
        // A showType outside one to nine leaves the view detached, while bindView still fills and
        // registers it.
        switch (showType) {
            case DiggingContent.SHOW_TYPE_ONE:
                int itemWH = (int) (screenWidth * 0.15f);
                params = new FrameLayout.LayoutParams(itemWH, itemWH);
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                params.setMargins(0, 0, 0, 0);
                parentFL.addView(convertView, params);
                break;
            case DiggingContent.SHOW_TYPE_TWO:
                // For a 1080 x 1920 screen this gives a 324 x 268 view, centred horizontally and
                // lifted 326 pixels from the bottom.
                params = new FrameLayout.LayoutParams((int) (0.3f * screenWidth), (int) (0.14f * screenHeight));
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                params.setMargins(0, 0, 0, (int) (screenHeight * 0.17f));
                parentFL.addView(convertView, params);
                break;
            case DiggingContent.SHOW_TYPE_THREE:
                params = new FrameLayout.LayoutParams((int) (0.2f * screenWidth), (int) (screenHeight * 0.1f));
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.setMargins(0, 0, 0, 0);
                parentFL.addView(convertView, params);
                break;
            case DiggingContent.SHOW_TYPE_FOUR:
                params = new FrameLayout.LayoutParams((int) (screenWidth * 0.8f), (int) (screenHeight * 0.25f));
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                params.setMargins(0, 0, 0, (int) (screenHeight * 0.16f));
                parentFL.addView(convertView, params);
                break;
            case DiggingContent.SHOW_TYPE_FIVE:
                params = new FrameLayout.LayoutParams((int) (screenWidth * 0.25f), (int) (screenHeight * 0.12f));
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                params.setMargins(0, 0, 0, (int) (screenHeight * 0.17f));
                parentFL.addView(convertView, params);
                break;
            case DiggingContent.SHOW_TYPE_SIX:
                params = new FrameLayout.LayoutParams((int) (screenWidth * 0.3f), (int) (screenHeight * 0.12f));
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                params.setMargins(0, 0, 0, 0);
                parentFL.addView(convertView, params);
                break;
            case DiggingContent.SHOW_TYPE_SEVEN:
                params = new FrameLayout.LayoutParams((int) (screenWidth * 0.7f), (int) (screenHeight * 0.14f));
                params.gravity = Gravity.CENTER;
                params.setMargins(0, 0, 0, 0);
                parentFL.addView(convertView, params);
                break;
            case DiggingContent.SHOW_TYPE_EIGHT:
                // Reuses itemWH from the first case, as a switch shares one scope; on 1080 x 1920
                // the view is 216 x 192, with a 140 pixel right margin and a bottom margin equal
                // to its own height of 192.
                itemWH = (int) (screenHeight * 0.1f);
                params = new FrameLayout.LayoutParams((int) (screenWidth * 0.2f), itemWH);
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                params.setMargins(0, 0, (int) (screenWidth * 0.13), itemWH);
                parentFL.addView(convertView, params);
                break;
            case DiggingContent.SHOW_TYPE_NINE:
                params = new FrameLayout.LayoutParams((int) (screenWidth * 0.32f), (int) (screenHeight * 0.13f));
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                // On 1080 x 1920 the view is 345 x 249, inset 194 pixels from the left and 288
                // from the bottom.
                params.setMargins((int) (screenWidth * 0.18), 0, 0, (int) (screenHeight * 0.15f));
                parentFL.addView(convertView, params);
                break;
        }
    }

    /**
     * Attaches the view first so that the children looked up next belong to the view now on
     * screen.
     */
    private void bindView(final Activity activity, final String adId, final String adFrom, float alpha, final int
            showType, final DiggingShowListener diggingShowListener) {
        setContentView(activity, showType);
        NVNativeImageView iv_ad_subject = convertView.findViewById(R.id.iv_ad_subject);
        ImageView ad_close = convertView.findViewById(R.id.ad_close);
        TextView iv_ad_label = convertView.findViewById(R.id.iv_ad_label);
        RelativeLayout native_ad_container = convertView.findViewById(R.id.native_ad_container);

        if (ad_close != null) {
            // The close listener is set only when CommUtils.isClickValid() returns false; because
            // convertView is reused, a listener set on an earlier call stays in place when this
            // one is skipped.
            if (!CommUtils.isClickValid()) {
                ad_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.e(TAG, "adClose：关闭广告");
                        if (diggingShowListener != null) {
                            diggingShowListener.onAdClose();
                        }
                    }
                });
            }
        }

        // Only the first image URL is used; a missing list, an empty list or an empty first entry
        // all take the fallback branch with the same default drawable.
        if (iv_ad_subject != null) {
            List<String> imageList = mNativeAdData.getImageList();

            if (imageList != null && !imageList.isEmpty()) {
                String image = imageList.get(0);
                if (TextUtils.isEmpty(image)) {
                    iv_ad_subject.setImage("sssss", R.drawable.aap_ad_default);
                } else {
                    iv_ad_subject.setImage(image, R.drawable.aap_ad_default);
                }
            } else {
                iv_ad_subject.setImage("sssss", R.drawable.aap_ad_default);
            }
            // Alpha is applied to the image alone, not to the close button, label or container.
            iv_ad_subject.setAlpha(alpha);
        }

        if (iv_ad_label != null) {
            iv_ad_label.setText(mNativeAdData.getAdMark());
        }

        // The SDK tracks exposure and clicks on the container if the layout has one, otherwise on
        // the whole inflated view; each callback notifies the caller and then reports the event.
        mNativeAd.registerAdView(native_ad_container == null ? convertView : native_ad_container, new NativeAd.NativeAdInteractionListener() {
            @Override
            public void onAdShow() {
                LogUtils.e(TAG, "onAdShow");
                if (diggingShowListener != null) {
                    diggingShowListener.onAdShow();
                }
                AdEventReportUtils.adExposedNativeAd(adId, adFrom);
            }

            @Override
            public void onAdClick() {
                LogUtils.e(TAG, "onAdClick");
                if (diggingShowListener != null) {
                    diggingShowListener.onAdClick();
                }
                AdEventReportUtils.adClickNativeAd(adId, adFrom);
            }
        });
    }

    /**
     * Exceptions are caught and printed, so destroy can be called at any time, including twice.
     */
    public void destroy() {
        try {
            if (mNativeAd != null) {
                mNativeAd.destroy();
                mNativeAd = null;
            }
            if (mNativeAdData != null) {
                mNativeAdData = null;
            }
            // convertView is cleared only when it is attached; a detached view is kept and reused
            // by the next showAd.
            if (convertView != null && convertView.getParent() != null) {
                ViewGroup parent = (ViewGroup) convertView.getParent();
                if (parent != null) {
                    parent.removeView(convertView);
                    convertView = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null before a successful load and after destroy.
     */
    public NativeAdData getmNativeAdData() {
        return mNativeAdData;
    }
}

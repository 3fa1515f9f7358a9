/*
 * Shows a native ad as a small icon over an Activity's window, together with a separate fixed-size
 * badge view, using the MiMo NativeAd SDK. load creates a NativeAd in a TaskManager Worker and
 * stores the NativeAdData on success; showAd then places both views in the decor view according to
 * showType 1 or 2, fills the icon image and registers both views with the same NativeAd so either
 * one produces show and click callbacks. The two views and their child references are kept in
 * fields and reused across showAd calls until destroy detaches them and drops the SDK objects.
 */
package com.telsara.boot.ad.adapter.icon;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
 * 原生小图标
 */
public class NativeIconAdapter {

    private static final String TAG = "NativeIconAdapter";

    /**
     * Replaced on each load; both views are registered with whichever instance is current when
     * showAd runs.
     */
    private NativeAd mNativeAd;
    /**
     * Stored only when the load succeeds with non-null data and a non-null listener; showAd needs
     * it to be set.
     */
    private NativeAdData mNativeAdData;
    /**
     * The icon view, holding imPhoto and imClose; created by initView only while this field is
     * null.
     */
    private View mAdContentView;
    /**
     * The badge view, holding tv_more_welfare and iv_speed; it is registered as an ad view just
     * like the icon.
     */
    private View moreContainer;
    private NVNativeImageView imPhoto;
    private TextView tv_more_welfare;
    private ImageView iv_speed;
    private ImageView imClose;

    /**
     * A null or empty adId reports failure at once without starting a request or sending report
     * events.
     */
    public void load(final String adId, final String adFrom, final NativeIconLoadListener loadListener) {
        if (TextUtils.isEmpty(adId)) {
            if (loadListener != null) {
                loadListener.onAdFailed();
            }
            return;
        }
        TaskManager.getInstance().run(new Worker() {
            @Override
            public void work() {
                // Unlike DiggingAdapter, nothing here catches exceptions from destroy, the
                // constructor or load, so they leave work() uncaught and the listener hears
                // nothing.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = new NativeAd();
                mNativeAd.load(adId, new NativeAd.NativeAdLoadListener() {
                    @Override
                    public void onAdLoadSuccess(NativeAdData adData) {
                        LogUtils.e(TAG, "onAdLoadSuccess");
                        // Null adData or a null listener stores nothing and calls neither
                        // callback, though the success event is still reported.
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
                // Reported after load() returns, which may come after the SDK has already reported
                // success or failure.
                AdEventReportUtils.requestStartNativeAd(adId, adFrom);
            }
        });
    }

    /**
     * Does nothing unless a load has succeeded and destroy has not run since; only showType 1 and
     * 2 position the views.
     */
    public void showAd(final Activity activity, final String adId, final String adFrom, int showType, float alpha, final NativeIconShowListener nativeIconShowListener) {
        if (activity != null && mNativeAd != null && mNativeAdData != null) {
            bindView(activity, adId, adFrom, showType, alpha, nativeIconShowListener);
        }
    }

    private void bindView(Activity activity, final String adId, final String adFrom, int showType, float alpha,
                          final NativeIconShowListener nativeIconShowListener) {
        // The icon view is attached before the badge, so the badge is added later and is drawn
        // above it where they overlap.
        setMainView(activity, showType);
        setTipsView(activity, showType);

        if (imPhoto != null) {
            List<String> imageList = mNativeAdData.getImageList();
            // The first image URL is shown; a missing or empty list, or an empty first entry,
            // takes the fallback branch with the default drawable.
            if (imageList != null && !imageList.isEmpty()) {
                String image = imageList.get(0);
                if (TextUtils.isEmpty(image)) {
                    imPhoto.setImage("sssss", R.drawable.aap_ad_default);
                } else {
                    imPhoto.setImage(image, R.drawable.aap_ad_default);
                }
            } else {
                imPhoto.setImage("sssss", R.drawable.aap_ad_default);
            }
            imPhoto.setAlpha(alpha);
        }

        if (imClose != null) {
            // The close listener is set only when CommUtils.isClickValid() returns false; a
            // listener set on the reused imClose earlier stays in place otherwise.
            if (!CommUtils.isClickValid()) {
                imClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.e(TAG, "adClose：关闭广告");
                        if (nativeIconShowListener != null) {
                            nativeIconShowListener.onAdClose();
                        }
                    }
                });
            }
        }

        if (mNativeAd != null) {
            // Both views get identical listeners, so a show or click on either one notifies the
            // caller and sends the same report event.
            mNativeAd.registerAdView(moreContainer, new NativeAd.NativeAdInteractionListener() {
                @Override
                public void onAdShow() {
                    LogUtils.e(TAG, "onAdShow");
                    if (nativeIconShowListener != null) {
                        nativeIconShowListener.onAdShow();
                    }
                    AdEventReportUtils.adExposedNativeAd(adId, adFrom);
                }

                @Override
                public void onAdClick() {
                    LogUtils.e(TAG, "onAdClick");
                    if (nativeIconShowListener != null) {
                        nativeIconShowListener.onAdClick();
                    }
                    AdEventReportUtils.adClickNativeAd(adId, adFrom);
                }
            });

            mNativeAd.registerAdView(mAdContentView, new NativeAd.NativeAdInteractionListener() {
                @Override
                public void onAdShow() {
                    LogUtils.e(TAG, "onAdShow");
                    if (nativeIconShowListener != null) {
                        nativeIconShowListener.onAdShow();
                    }
                    AdEventReportUtils.adExposedNativeAd(adId, adFrom);
                }

                @Override
                public void onAdClick() {
                    LogUtils.e(TAG, "onAdClick");
                    if (nativeIconShowListener != null) {
                        nativeIconShowListener.onAdClick();
                    }
                    AdEventReportUtils.adClickNativeAd(adId, adFrom);
                }
            });
        }
    }

    /**
     * The container is inflated once, but its children are looked up again on each call so the
     * fields always point into the current container.
     */
    private void initTipsView(Activity activity) {
        if (moreContainer == null) {
            moreContainer = LayoutInflater.from(activity).inflate(R.layout.aap_native_tv_tips, null);
        }
        tv_more_welfare = moreContainer.findViewById(R.id.tv_more_welfare);
        iv_speed = moreContainer.findViewById(R.id.iv_speed);
    }

    /**
     * Always inflates a fresh layout and replaces both child references; setMainView calls it only
     * while mAdContentView is null.
     */
    private void initView(Activity activity) {
        mAdContentView = View.inflate(activity, R.layout.aap_native_icon_layout, null);
        imPhoto = mAdContentView.findViewById(R.id.im_ad_des_photo);
        imClose = mAdContentView.findViewById(R.id.im_native_close);
    }

    /**
     * Sizes are fractions of the screen; on a 1080 x 1920 screen type 1 gives a 172 x 192 icon at
     * the top right, 162 pixels in from the right edge.
     */
    private void setMainView(Activity activity, int showType) {
        FrameLayout parentFL = (FrameLayout) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams params = null;
        int screenHeight = DensityTool.getScresHeight(activity);
        int screenWidth = DensityTool.getScressWidth(activity);

        if (mAdContentView == null) {
            initView(activity);
        }
        // Detached first because adding a view that already has a parent throws; this also lets a
        // new showType move it.
        ViewGroup parent = (ViewGroup) mAdContentView.getParent();
        if (parent != null) {
            parent.removeView(mAdContentView);
        }

        switch (showType) {
            case 1:
                int itemWH = (int) (screenHeight * 0.1f);
                params = new FrameLayout.LayoutParams((int) (screenWidth * 0.16f), itemWH);
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                params.setMargins(0, 0, (int) (screenWidth * 0.15f), 0);
                parentFL.addView(mAdContentView, params);
                break;
            case 2:
                // Type 2 on 1080 x 1920 gives a 172 x 480 icon at the bottom left, with a bottom
                // margin equal to its own height of 480.
                itemWH = (int) (screenHeight * 0.25f);
                params = new FrameLayout.LayoutParams((int) (screenWidth * 0.16f), itemWH);
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                params.setMargins(0, 0, 0, itemWH);
                parentFL.addView(mAdContentView, params);
                break;
        }
    }

    /**
     * Unlike the icon, the badge uses fixed dp sizes and margins rather than screen fractions, and
     * only its drawable differs between the two types.
     */
    private void setTipsView(Activity activity, int showType) {
        FrameLayout parentFL = (FrameLayout) activity.getWindow().getDecorView();
        if (moreContainer != null && moreContainer.getParent() != null) {
            ViewGroup parent = (ViewGroup) moreContainer.getParent();
            parent.removeView(moreContainer);
        }

        if (moreContainer == null || tv_more_welfare == null || iv_speed == null) {
            initTipsView(activity);
        }

        // If the layout lacks either child the badge is not attached, while the icon still is and
        // bindView still registers the container.
        if (moreContainer == null || tv_more_welfare == null || iv_speed == null) {
            return;
        }

        // Any showType other than 1 or 2 leaves the badge detached.
        switch (showType) {
            case 1:
                tv_more_welfare.setVisibility(View.GONE);
                iv_speed.setBackgroundResource(R.drawable.icon_wudi);
                iv_speed.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams showParams1 = new FrameLayout.LayoutParams(DensityTool.dp2px(activity, 60), DensityTool.dp2px(activity, 60));
                showParams1.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                showParams1.setMargins(0, 0, DensityTool.dp2px(activity, 90), DensityTool.dp2px(activity, 115));
                parentFL.addView(moreContainer, showParams1);

                break;
            case 2:
                tv_more_welfare.setVisibility(View.GONE);
                iv_speed.setBackgroundResource(R.drawable.aap_car_dq);
                iv_speed.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams showParams2 = new FrameLayout.LayoutParams(DensityTool.dp2px(activity, 60), DensityTool.dp2px(activity, 60));
                showParams2.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                showParams2.setMargins(0, 0, DensityTool.dp2px(activity, 15), DensityTool.dp2px(activity, 105));
                parentFL.addView(moreContainer, showParams2);
                break;
        }
    }

    /**
     * Exceptions are caught and printed, so calling destroy twice or before any load is harmless.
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
            // Each view is cleared only when it is attached; a detached one is kept and reused by
            // the next showAd.
            if (mAdContentView != null && mAdContentView.getParent() != null) {
                ViewGroup parent = (ViewGroup) mAdContentView.getParent();
                if (parent != null) {
                    parent.removeView(mAdContentView);
                    mAdContentView = null;
                }
            }
            if (moreContainer != null && moreContainer.getParent() != null) {
                ViewGroup parent = (ViewGroup) moreContainer.getParent();
                if (parent != null) {
                    parent.removeView(moreContainer);
                    moreContainer = null;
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

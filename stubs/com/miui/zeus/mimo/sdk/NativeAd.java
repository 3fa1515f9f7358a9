/*
 * Stand-in for the ad SDK's NativeAd, which can't be had here. It serves no ads of its own: load
 * answers with the ad put in for the id by putAd, and fails for any other id.
 */
package com.miui.zeus.mimo.sdk;

import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeAd {

    public static final int ERROR_NO_AD = -1;

    private static final Map<String, NativeAdData> ADS = new ConcurrentHashMap<>();

    private volatile boolean destroyed;

    public interface NativeAdLoadListener {
        void onAdLoadSuccess(NativeAdData adData);

        void onAdLoadFailed(int errorCode, String message);
    }

    public interface NativeAdInteractionListener {
        void onAdShow();

        void onAdClick();
    }

    /**
     * Makes the stand-in answer loads of adId with adData.
     */
    public static void putAd(String adId, NativeAdData adData) {
        ADS.put(adId, adData);
    }

    /**
     * Answers on the calling thread.
     */
    public void load(String adId, NativeAdLoadListener listener) {
        NativeAdData adData = ADS.get(adId);
        if (adData != null) {
            listener.onAdLoadSuccess(adData);
        } else {
            listener.onAdLoadFailed(ERROR_NO_AD, "no ad for " + adId);
        }
    }

    /**
     * Calls onAdShow once the view is in a window and onAdClick on each click, until destroy.
     */
    public void registerAdView(View view, final NativeAdInteractionListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) {
                    listener.onAdClick();
                }
            }
        });
        if (view.isAttachedToWindow()) {
            listener.onAdShow();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (!destroyed) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}

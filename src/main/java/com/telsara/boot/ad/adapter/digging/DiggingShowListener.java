package com.telsara.boot.ad.adapter.digging;

/**
 * Hears what happens to an ad that DiggingAdapter.showAd placed.
 */
public interface DiggingShowListener {

    void onAdShow();

    void onAdClick();

    void onAdClose();
}

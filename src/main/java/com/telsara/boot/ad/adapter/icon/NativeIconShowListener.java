package com.telsara.boot.ad.adapter.icon;

/**
 * Hears what happens to an ad that NativeIconAdapter.showAd placed.
 */
public interface NativeIconShowListener {

    void onAdShow();

    void onAdClick();

    void onAdClose();
}

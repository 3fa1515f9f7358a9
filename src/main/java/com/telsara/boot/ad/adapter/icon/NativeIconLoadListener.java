package com.telsara.boot.ad.adapter.icon;

/**
 * Answers NativeIconAdapter.load. It may be called on the loading thread, not the main one.
 */
public interface NativeIconLoadListener {

    void onAdReady();

    void onAdFailed();
}

package com.telsara.boot.ad.adapter.digging;

/**
 * Answers DiggingAdapter.load. It may be called on the loading thread, not the main one.
 */
public interface DiggingLoadListener {

    void onAdReady();

    void onAdFailed();
}

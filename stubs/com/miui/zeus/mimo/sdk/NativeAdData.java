/*
 * Stand-in for the ad SDK's NativeAdData, which can't be had here: it holds only what its creator
 * put in.
 */
package com.miui.zeus.mimo.sdk;

import java.util.List;

public class NativeAdData {

    private final List<String> imageList;
    private final String adMark;

    public NativeAdData(List<String> imageList, String adMark) {
        this.imageList = imageList;
        this.adMark = adMark;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public String getAdMark() {
        return adMark;
    }
}

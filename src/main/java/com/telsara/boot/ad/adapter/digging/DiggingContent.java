/*
 * Integer codes for the showType argument of DiggingAdapter.showAd, which maps each one to a size,
 * gravity and margins in the window's decor view; a value outside these nine adds no view.
 */
package com.telsara.boot.ad.adapter.digging;

public class DiggingContent {

    /**
     * 广告展现在屏幕中央左边
     */
    public static final int SHOW_TYPE_ONE = 1;
    /**
     * 广告展现在屏幕中央底部
     */
    public static final int SHOW_TYPE_TWO = 2;
    /**
     * 广告展现在屏幕顶部左边
     */
    public static final int SHOW_TYPE_THREE = 3;
    /**
     * 广告展现在屏幕中央底部
     */
    public static final int SHOW_TYPE_FOUR = 4;
    /**
     * 广告展现在屏幕底部
     */
    public static final int SHOW_TYPE_FIVE = 5;
    /**
     * 广告展现在屏幕右下
     */
    public static final int SHOW_TYPE_SIX = 6;
    /**
     * 广告展现在屏幕中心
     */
    public static final int SHOW_TYPE_SEVEN = 7;
    /**
     * 广告展现在屏幕右下
     */
    public static final int SHOW_TYPE_EIGHT = 8;
    /**
     * 广告展现在屏幕左下
     */
    public static final int SHOW_TYPE_NINE = 9;
}

/*
 * Each public method turns one native-ad step into a fixed event name and hands it to report, so
 * every log line reads "<event> adId=<id> adFrom=<from>". The test reads these lines back by the
 * same tag and matches them whole.
 */
package com.event.report;

import android.util.Log;

/**
 * Reports each ad event as one line in Android's log under the tag AdEventReport.
 */
public class AdEventReportUtils {

    private static final String TAG = "AdEventReport";

    public static void requestStartNativeAd(String adId, String adFrom) {
        report("requestStartNativeAd", adId, adFrom);
    }

    public static void requestSuccessNativeAd(String adId, String adFrom) {
        report("requestSuccessNativeAd", adId, adFrom);
    }

    public static void requestFailNativeAd(String adId, String adFrom, String message) {
        // The failure text is folded into the adFrom field, so adFrom "home" and message "no ad
        // for x" log as "adFrom=home message=no ad for x".
        report("requestFailNativeAd", adId, adFrom + " message=" + message);
    }

    public static void adExposedNativeAd(String adId, String adFrom) {
        report("adExposedNativeAd", adId, adFrom);
    }

    public static void adClickNativeAd(String adId, String adFrom) {
        report("adClickNativeAd", adId, adFrom);
    }

    private static void report(String event, String adId, String adFrom) {
        Log.i(TAG, event + " adId=" + adId + " adFrom=" + adFrom);
    }
}

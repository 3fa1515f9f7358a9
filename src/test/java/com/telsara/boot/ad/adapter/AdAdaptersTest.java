/*
 * Drives DiggingAdapter and NativeIconAdapter under Robolectric against ads registered with
 * NativeAd.putAd, checking the listener calls, the views added to the activity's decor view and
 * the lines AdEventReportUtils logs. Every load goes through the helper load, which waits on
 * TaskManager's single worker so the load answer has landed before any assertion. Recorder keeps
 * the call order and the thread that answered the load. Show and destroy then run on the test
 * thread against the activity built in setUp, and events() reads the logged lines back by tag.
 */
package com.telsara.boot.ad.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.telsara.boot.R;
import com.telsara.boot.ad.adapter.digging.DiggingAdapter;
import com.telsara.boot.ad.adapter.digging.DiggingContent;
import com.telsara.boot.ad.adapter.digging.DiggingLoadListener;
import com.telsara.boot.ad.adapter.digging.DiggingShowListener;
import com.telsara.boot.ad.adapter.icon.NativeIconAdapter;
import com.telsara.boot.ad.adapter.icon.NativeIconLoadListener;
import com.telsara.boot.ad.adapter.icon.NativeIconShowListener;
import com.xyz.network.task.TaskManager;
import com.xyz.network.task.Worker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdAdaptersTest {

    /**
     * Passed as adFrom in every load and show, so expected log lines end in "adFrom=home".
     */
    private static final String FROM = "home";
    /**
     * NVNativeImageView.setImage keeps the url as the view's content description, so tests compare
     * that description with this value to prove which image was asked for.
     */
    private static final String IMAGE = "https://ads.test/1.png";

    /**
     * The clock restarts with each test, but CommUtils keeps the time of the last close button
     * bound in an earlier one.
     */
    private static int testsRun;

    private Activity activity;
    private ViewGroup decor;
    /**
     * Expected ad sizes are computed from these metrics rather than fixed pixels, so the checks
     * hold for whatever screen Robolectric reports.
     */
    private DisplayMetrics screen;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its window and decor
        // view exist for the adapters to attach views to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        decor = (ViewGroup) activity.getWindow().getDecorView();
        screen = activity.getResources().getDisplayMetrics();
        // putAd writes to a static map that outlives each test; putting the same ids again in each
        // setUp just replaces the entries. The second ad's only image url is empty and is used to
        // check the fallback drawing.
        NativeAd.putAd("ad-1", new NativeAdData(Arrays.asList(IMAGE), "AD"));
        NativeAd.putAd("ad-no-image", new NativeAdData(Arrays.asList(""), "AD"));
        // Past every earlier test's close button: one bound within 500 ms of the last gets no listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(++testsRun));
    }

    /**
     * assertNotSame on the answering thread proves the ready callback came from TaskManager's
     * worker and not from the test thread.
     */
    @Test
    public void diggingLoadKeepsTheAdFromAWorkerThread() throws Exception {
        DiggingAdapter adapter = new DiggingAdapter();
        Recorder recorder = load(adapter, "ad-1");

        assertEquals(Arrays.asList("ready"), recorder.calls);
        assertNotSame(Thread.currentThread(), recorder.loadThread);
        // "AD" is the mark put in with NativeAdData in setUp, so this shows the adapter kept the
        // data it was handed.
        assertEquals("AD", adapter.getmNativeAdData().getAdMark());
        assertTrue(events().contains("requestStartNativeAd adId=ad-1 adFrom=home"));
        assertTrue(events().contains("requestSuccessNativeAd adId=ad-1 adFrom=home"));
    }

    @Test
    public void nativeIconLoadKeepsTheAdFromAWorkerThread() throws Exception {
        NativeIconAdapter adapter = new NativeIconAdapter();
        Recorder recorder = load(adapter, "ad-1");

        assertEquals(Arrays.asList("ready"), recorder.calls);
        assertNotSame(Thread.currentThread(), recorder.loadThread);
        assertEquals(IMAGE, adapter.getmNativeAdData().getImageList().get(0));
        assertTrue(events().contains("requestStartNativeAd adId=ad-1 adFrom=home"));
        assertTrue(events().contains("requestSuccessNativeAd adId=ad-1 adFrom=home"));
    }

    @Test
    public void emptyIdsFailAtOnceAndUnknownIdsFailThroughTheSdk() throws Exception {
        // An empty id must fail before any worker is queued: the failure is expected on the test
        // thread itself.
        Recorder empty = load(new DiggingAdapter(), "");
        assertEquals(Arrays.asList("failed"), empty.calls);
        assertSame(Thread.currentThread(), empty.loadThread);
        empty = load(new NativeIconAdapter(), "");
        assertEquals(Arrays.asList("failed"), empty.calls);

        DiggingAdapter digging = new DiggingAdapter();
        // An unknown id does reach NativeAd.load, which finds no entry and fails with the message
        // "no ad for <id>".
        assertEquals(Arrays.asList("failed"), load(digging, "ad-unknown").calls);
        NativeIconAdapter icon = new NativeIconAdapter();
        assertEquals(Arrays.asList("failed"), load(icon, "ad-unknown").calls);
        // After a failed load the adapters are expected to hold no ad data.
        assertNull(digging.getmNativeAdData());
        assertNull(icon.getmNativeAdData());
        assertTrue(events().contains("requestFailNativeAd adId=ad-unknown adFrom=home message=no ad for ad-unknown"));
    }

    @Test
    public void diggingShowPlacesTheAdAndReachesTheListener() throws Exception {
        DiggingAdapter adapter = new DiggingAdapter();
        Recorder recorder = load(adapter, "ad-1");
        // Arguments after the ids are the alpha, 0.8, and the show type.
        adapter.showAd(activity, "ad-1", FROM, 0.8f, DiggingContent.SHOW_TYPE_TWO, recorder);

        // The container is found by id; its parent is the ad's root view, which must sit directly
        // in the decor view.
        View container = decor.findViewById(R.id.native_ad_container);
        View ad = (View) container.getParent();
        assertSame(decor, ad.getParent());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ad.getLayoutParams();
        // Width is 30% of the screen width and height 14% of its height, truncated by the cast: a
        // 1080 px wide screen gives 324, a 1920 px tall one 268.
        assertEquals((int) (0.3f * screen.widthPixels), params.width);
        assertEquals((int) (0.14f * screen.heightPixels), params.height);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
        ImageView subject = ad.findViewById(R.id.iv_ad_subject);
        assertEquals(IMAGE, subject.getContentDescription());
        // The alpha passed to showAd must end up on the subject image.
        assertEquals(0.8f, subject.getAlpha(), 0f);
        assertEquals("AD", ((TextView) ad.findViewById(R.id.iv_ad_label)).getText().toString());

        container.performClick();
        ad.findViewById(R.id.ad_close).performClick();
        // "show" must come right after "ready" and before any click, so exposure is reported as
        // soon as the ad is placed in the window.
        assertEquals(Arrays.asList("ready", "show", "click", "close"), recorder.calls);
        assertTrue(events().contains("adExposedNativeAd adId=ad-1 adFrom=home"));
        assertTrue(events().contains("adClickNativeAd adId=ad-1 adFrom=home"));
    }

    @Test
    public void diggingShowFallsBackWithoutAnImageAndPlacesNothingForAnUnknownType() throws Exception {
        DiggingAdapter adapter = new DiggingAdapter();
        Recorder recorder = load(adapter, "ad-no-image");
        // Type 0 matches no DiggingContent type, so nothing may be placed.
        adapter.showAd(activity, "ad-no-image", FROM, 1f, 0, recorder);
        assertNull(decor.findViewById(R.id.native_ad_container));

        // With type nine and an empty image url, the image is expected to fall back to
        // aap_ad_default together with the fixed description asserted below.
        adapter.showAd(activity, "ad-no-image", FROM, 1f, DiggingContent.SHOW_TYPE_NINE, recorder);
        ImageView subject = decor.findViewById(R.id.iv_ad_subject);
        assertEquals("sssss", subject.getContentDescription());
        assertEquals(R.drawable.aap_ad_default, shadowOf(subject.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void diggingDestroyTakesTheAdOffAndLaterShowsDrawNothing() throws Exception {
        DiggingAdapter adapter = new DiggingAdapter();
        Recorder recorder = load(adapter, "ad-1");
        adapter.showAd(activity, "ad-1", FROM, 1f, DiggingContent.SHOW_TYPE_ONE, recorder);
        View ad = (View) decor.findViewById(R.id.native_ad_container).getParent();

        // destroy must detach the root view from the decor and drop the ad data; a later show with
        // the same id is then expected to place nothing.
        adapter.destroy();
        assertNull(ad.getParent());
        assertNull(adapter.getmNativeAdData());
        adapter.showAd(activity, "ad-1", FROM, 1f, DiggingContent.SHOW_TYPE_ONE, recorder);
        assertNull(decor.findViewById(R.id.native_ad_container));
    }

    @Test
    public void nativeIconShowPlacesTheIconAndItsBadge() throws Exception {
        NativeIconAdapter adapter = new NativeIconAdapter();
        Recorder recorder = load(adapter, "ad-1");
        // For the icon adapter the show type (1) comes before the alpha (0.5).
        adapter.showAd(activity, "ad-1", FROM, 1, 0.5f, recorder);

        ImageView photo = decor.findViewById(R.id.im_ad_des_photo);
        View icon = (View) photo.getParent();
        assertSame(decor, icon.getParent());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
        // Type 1 puts the icon at 16% of the screen width in the top right corner.
        assertEquals((int) (0.16f * screen.widthPixels), params.width);
        assertEquals(Gravity.RIGHT | Gravity.TOP, params.gravity);
        assertEquals(IMAGE, photo.getContentDescription());
        assertEquals(0.5f, photo.getAlpha(), 0f);
        View speed = decor.findViewById(R.id.iv_speed);
        // The badge has its own parent added to the decor view, apart from the icon, which is why
        // destroy must remove both views.
        assertSame(decor, speed.getParent().getParent());
        assertEquals(R.drawable.icon_wudi, shadowOf(speed.getBackground()).getCreatedFromResId());

        icon.performClick();
        icon.findViewById(R.id.im_native_close).performClick();
        // The icon path is expected to report exposure twice, both to the listener and in the log,
        // before the single click and close.
        assertEquals(Arrays.asList("ready", "show", "show", "click", "close"), recorder.calls);
        assertEquals(2, Collections.frequency(events(), "adExposedNativeAd adId=ad-1 adFrom=home"));
        assertTrue(events().contains("adClickNativeAd adId=ad-1 adFrom=home"));
    }

    @Test
    public void nativeIconShowTypeTwoMovesTheBadgeAndOtherTypesPlaceNothing() throws Exception {
        NativeIconAdapter adapter = new NativeIconAdapter();
        Recorder recorder = load(adapter, "ad-1");
        // Type 3 is not a known icon type, so neither the icon nor the badge may appear.
        adapter.showAd(activity, "ad-1", FROM, 3, 1f, recorder);
        assertNull(decor.findViewById(R.id.im_ad_des_photo));
        assertNull(decor.findViewById(R.id.iv_speed));

        // Type 2 moves the icon to the bottom left and gives the badge the aap_car_dq background.
        adapter.showAd(activity, "ad-1", FROM, 2, 1f, recorder);
        View icon = (View) decor.findViewById(R.id.im_ad_des_photo).getParent();
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) icon.getLayoutParams()).gravity);
        View speed = decor.findViewById(R.id.iv_speed);
        assertEquals(R.drawable.aap_car_dq, shadowOf(speed.getBackground()).getCreatedFromResId());
    }

    @Test
    public void nativeIconDestroyTakesBothViewsOff() throws Exception {
        NativeIconAdapter adapter = new NativeIconAdapter();
        Recorder recorder = load(adapter, "ad-1");
        adapter.showAd(activity, "ad-1", FROM, 2, 1f, recorder);
        View icon = (View) decor.findViewById(R.id.im_ad_des_photo).getParent();
        View badge = (View) decor.findViewById(R.id.iv_speed).getParent();

        adapter.destroy();
        assertNull(icon.getParent());
        assertNull(badge.getParent());
        assertNull(adapter.getmNativeAdData());
    }

    /**
     * Two overloads because the adapters share no type here; each gives the adapter a fresh
     * Recorder and waits for the worker queue to drain.
     */
    private static Recorder load(DiggingAdapter adapter, String adId) throws InterruptedException {
        Recorder recorder = new Recorder();
        adapter.load(adId, FROM, recorder);
        awaitWorkers();
        return recorder;
    }

    private static Recorder load(NativeIconAdapter adapter, String adId) throws InterruptedException {
        Recorder recorder = new Recorder();
        adapter.load(adId, FROM, recorder);
        awaitWorkers();
        return recorder;
    }

    /**
     * Waits until the workers handed in so far are done: TaskManager runs them in order.
     */
    private static void awaitWorkers() throws InterruptedException {
        // One count: the latch opens when this marker worker runs, and it can only run after every
        // worker queued before it.
        final CountDownLatch done = new CountDownLatch(1);
        TaskManager.getInstance().run(new Worker() {
            @Override
            public void work() {
                done.countDown();
            }
        });
        // The 5 second timeout makes a stuck worker fail the test instead of hanging it; a load
        // that failed at once queued nothing, and the marker still runs.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /**
     * Keeps only the message text, in log order, so tests can match whole lines with contains or
     * count them with frequency.
     */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdEventReport")) {
            events.add(item.msg);
        }
        return events;
    }

    /**
     * Records each listener call, and the thread that answered the load.
     */
    private static class Recorder implements DiggingLoadListener, DiggingShowListener,
            NativeIconLoadListener, NativeIconShowListener {
        /**
         * Filled in the order the adapters call back, across both load and show.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Stays null if neither load callback arrives.
         */
        Thread loadThread;

        /**
         * Only ready and failed go through here, so loadThread always names the thread that
         * answered the load, never a show, click or close.
         */
        private void loaded(String call) {
            loadThread = Thread.currentThread();
            calls.add(call);
        }

        @Override
        public void onAdReady() {
            loaded("ready");
        }

        @Override
        public void onAdFailed() {
            loaded("failed");
        }

        @Override
        public void onAdShow() {
            calls.add("show");
        }

        @Override
        public void onAdClick() {
            calls.add("click");
        }

        @Override
        public void onAdClose() {
            calls.add("close");
        }
    }
}

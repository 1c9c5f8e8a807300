/*
 * Gives each Robolectric test a fresh app state. Before each test it sets every iapvar flag to
 * false, grants the storage and camera permissions, and binds a StandInStore built from the
 * catalogue as the answer to the billing bind intent. After each test it clears a system property
 * and tears Glide down through reflection. Subclasses drive the UI with helpers that advance the
 * main looper, tap list items and send single touches, and they can rebind the store, for example
 * to an OwningStore that reports given skus as owned.
 */
package com.brivovia.thumbnailmaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.android.vending.billing.StandInStore;
import com.brivovia.thumbnailmaker.iap.iapvar;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Shared set-up of the app's tests: the stand-in store bound as the device's, and helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NestedAssetListShadow.class)
public abstract class AppTestBase {

    static final String PKG = "com.brivovia.thumbnailmaker.";
    static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    Application app;

    @Before
    public void setUpStore() {
        app = RuntimeEnvironment.getApplication();
        // The flags are static, so a value set in one test would carry into the next without this
        // reset.
        iapvar.watermark_v1 = iapvar.overlay_v1 = iapvar.filter_v1 = iapvar.sticker_v1 = false;
        iapvar.bacground_v1 = iapvar.font_v1 = iapvar.allproduct_v1 = false;
        shadowOf(app).grantPermissions(PERMS);
        // A test may call bindStore again to replace this binder, for example with null or an
        // OwningStore.
        bindStore(new StandInStore(catalogue()));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("ReviewPrompt_HomeScreen");
        // Glide's tearDown is not public, so it is reached by reflection and invoked with a null
        // receiver as a static method; this resets Glide's static state between tests.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /**
     * Every sku gets the package prefix, which gives seven entries: six single items at $1.99 and
     * allproduct_v1 at $4.99.
     */
    static Map<String, String> catalogue() {
        Map<String, String> prices = new HashMap<>();
        for (String sku : Arrays.asList("watermark_v1", "overlay_v1", "filter_v1", "sticker_v1",
                "background_v1", "font_v1")) {
            prices.put(PKG + sku, "$1.99");
        }
        prices.put(PKG + "allproduct_v1", "$4.99");
        return prices;
    }

    void bindStore(IBinder store) {
        // Robolectric hands the given binder, null included, to a bindService call whose intent
        // matches this action and package.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "StandInStore"), store);
    }

    /** Runs the main looper (and a little time) until the condition holds, for 10 s at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, while each round also advances the looper's simulated
        // clock by 60 ms.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // idleFor runs the due main-looper messages and moves simulated time forward, so
            // delayed callbacks fire; the sleep below gives real time to work running on other
            // threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            if (condition.call()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met in 10 s");
            Thread.sleep(10);
        }
    }

    /**
     * 200 ms of simulated time lets layout passes and short posted delays run after a scroll or a
     * tap.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Taps the item at position, as a finger would, through the list's touch listeners. */
    static void tapItem(RecyclerView rv, int position) {
        // findViewByPosition returns only a view that has been laid out, so the list is scrolled
        // and then settled first.
        rv.scrollToPosition(position);
        settle();
        View item = rv.getLayoutManager().findViewByPosition(position);
        // getLeft and getTop are relative to the RecyclerView, so this is the item's centre in the
        // list's own coordinates; an item at top 100 with height 50 gives y 125.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 20 ms after the DOWN at the same point, well under the long-press delay, so
        // it counts as a tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    static void touch(View v, int action, float rawX, float rawY) {
        long t = SystemClock.uptimeMillis();
        // The down time equals the event time; callers send DOWN and then MOVE events to the same
        // view to make a drag.
        MotionEvent e = MotionEvent.obtain(t, t, action, rawX, rawY, 0);
        v.dispatchTouchEvent(e);
    }

    /** A store that owns the given skus: only tests mark anything paid. */
    static class OwningStore extends StandInStore {
        final List<String> owned;

        OwningStore(String... skus) {
            super(catalogue());
            owned = new ArrayList<>();
            for (String s : skus) owned.add(PKG + s);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle b = new Bundle();
            ArrayList<String> data = new ArrayList<>();
            // The JSON has no purchaseState, which Purchase reads as 0, that is, purchased.
            for (String sku : owned) data.add("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t\"}");
            // Each of the three lists holds one entry per owned sku, in the same order: the sku,
            // its purchase JSON and a null signature. No continuation token is set, and the
            // request's arguments are ignored.
            b.putInt("RESPONSE_CODE", 0);
            b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned));
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Arrays.asList(new String[owned.size()])));
            return b;
        }
    }
}

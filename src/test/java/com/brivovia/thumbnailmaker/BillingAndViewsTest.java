/*
 * Tests IabHelper against the bound store, and tests two custom views. The billing tests share one
 * results list: setUpHelper records the setup result and waits for it, and each query adds its
 * result, so index 0 is the setup and later indices are the queries in order. CustomFrame is
 * measured under an exact width and a looser height. A five-row RecyclerView checks that
 * RecyclerItemClickListener reports a tap once and a long press only as a long press.
 */
package com.brivovia.thumbnailmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivovia.thumbnailmaker.custom.CustomFrame;
import com.brivovia.thumbnailmaker.custom.RecyclerItemClickListener;
import com.brivovia.thumbnailmaker.util.IabHelper;
import com.brivovia.thumbnailmaker.util.IabResult;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The rules the screens rest on: billing setup and async guard, the square canvas, tap and long press. */
public class BillingAndViewsTest extends AppTestBase {

    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<IabResult> results = new ArrayList<>();

    private IabHelper setUpHelper() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IabHelper helper = new IabHelper(activity, "placeholder");
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                results.add(result);
            }
        });
        // The setup listener must not have run yet when startSetup returns; its result arrives
        // only once the looper is run.
        assertTrue(results.isEmpty());
        waitFor(() -> results.size() == 1);
        return helper;
    }

    private void query(IabHelper helper) throws Exception {
        // Asks for details of font_v1 alone; the listener drops the inventory and keeps only the
        // result.
        helper.queryInventoryAsync(true, Collections.singletonList(PKG + "font_v1"), null,
                (result, inventory) -> results.add(result));
    }

    @Test
    public void aStoreThatCannotBeReachedFailsTheSetupAndTheQueryReportsAFailure() throws Exception {
        // With a null binder bound, setup must report failure. A later query must still call back
        // with a failure instead of throwing, because the call is not wrapped in a try.
        bindStore(null);
        IabHelper helper = setUpHelper();
        assertTrue(results.get(0).isFailure());
        query(helper);
        waitFor(() -> results.size() == 2);
        assertTrue(results.get(1).isFailure());
    }

    @Test
    public void aSecondAsyncOperationWhileAQueryRunsIsRefused() throws Exception {
        IabHelper helper = setUpHelper();
        assertTrue(results.get(0).isSuccess());
        query(helper);
        // No idling happens between the two calls, so the first query has not reported back yet
        // and the second must throw IabAsyncInProgressException.
        try {
            query(helper);
            fail("a second query started while the first ran");
        } catch (IabHelper.IabAsyncInProgressException expected) {
        }
        waitFor(() -> results.size() == 2);
        assertTrue(results.get(1).isSuccess());
        // Once the first query has reported, a new query is accepted and calls back, which shows
        // the guard was released.
        query(helper);
        waitFor(() -> results.size() == 3);
    }

    @Test
    public void theCanvasIsAsTallAsItIsWide() {
        CustomFrame frame = new CustomFrame(app);
        // The width is fixed at 300 and the height is limited to at most 100, yet the measured
        // height must be 300, so the height follows the width even past the height limit.
        frame.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        assertEquals(300, frame.getMeasuredWidth());
        assertEquals(300, frame.getMeasuredHeight());
    }

    @Test
    public void aTapReportsItsPositionAndALongPressOnlyALongPress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView v = new TextView(parent.getContext());
                // Each row is 50 px high, so row n spans y from 50n to 50n + 50; y 175 lies in row
                // 3 (150 to 200).
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(v) { };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 5;
            }
        });
        final List<String> seen = new ArrayList<>();
        rv.addOnItemTouchListener(new RecyclerItemClickListener(activity, rv, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                seen.add("tap " + position);
            }

            public void onLongItemClick(View view, int position) {
                seen.add("long " + position);
            }
        }));
        activity.setContentView(rv);
        settle();

        tapItem(rv, 2);
        assertEquals(Collections.singletonList("tap 2"), seen);

        // For a long press, the DOWN at y 175 is followed by one second of looper time so the
        // long-press timer fires before the UP. Exactly one new entry, "long 3", must appear, with
        // no tap added for the release.
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 175, 0));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 175, 0));
        assertEquals(2, seen.size());
        assertEquals("long 3", seen.get(1));
    }
}

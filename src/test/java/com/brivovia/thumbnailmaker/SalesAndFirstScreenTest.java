/*
 * Tests the sales screen and the first screen. Each sales screen is opened with an INT_I_NEED kind
 * from 0 to 6, which picks its title and description. The tests then wait for the store's prices
 * to show and click the buy rows. Purchase results are checked through the static iapvar flags and
 * through how the screen finishes. One test swaps in a store that hands out a buy intent, so the
 * app's purchase-result path runs end to end.
 */
package com.brivovia.thumbnailmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brivovia.thumbnailmaker.iap.iapvar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The sales screen and the first screen. */
public class SalesAndFirstScreenTest extends AppTestBase {

    /**
     * Indexed by the INT_I_NEED kind: kind 0 expects the filters title, 4 the logos title and 6
     * the backgrounds title.
     */
    private static final String[] TITLES = {"Unlock Premium Filters", "Unlock Premium Fonts",
            "Unlock Premium Stickers", "Remove Watermark", "Unlock Premium Logos",
            "Unlock Premium Overlays", "Unlock Premium Backgrounds"};

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setup() runs the screen through create, start and resume, so its views are filled before the
     * test reads them.
     */
    private static SalesActivity sales(int kind) {
        return Robolectric.buildActivity(SalesActivity.class, new Intent().putExtra("INT_I_NEED", kind)).setup().get();
    }

    @Test
    public void eachKindShowsItsTitlesAndTheStorePrices() throws Exception {
        // Covers all seven kinds, 0 to 6, one for each TITLES entry.
        for (int kind = 0; kind <= 6; kind++) {
            SalesActivity screen = sales(kind);
            assertEquals(TITLES[kind], text(screen, R.id.tv_title));
            assertEquals(TITLES[kind], text(screen, R.id.tv_title2));
            assertFalse(text(screen, R.id.tv_descrip).isEmpty());
        }
        final SalesActivity filters = sales(0);
        // The buy-all line gets its price only after setup returns, so it is polled until it reads
        // "$4.99" before the buy line is checked.
        waitFor(() -> text(filters, R.id.tv_buyall).equals("Unlock All Feature for $4.99"));
        assertEquals("Unlock Premium Filters for $1.99", text(filters, R.id.tv_buy));
        final SalesActivity logos = sales(4);
        waitFor(() -> text(logos, R.id.tv_buyall).equals("Unlock All Feature for $4.99"));
        // For kind 4 the single buy row shows only the title, with no price, while the buy-all row
        // still shows one.
        assertEquals(TITLES[4], text(logos, R.id.tv_buy));
    }

    @Test
    public void theStandInStoreRefusesBuyAndBuyAll() throws Exception {
        final SalesActivity screen = sales(6);
        waitFor(() -> text(screen, R.id.tv_buyall).contains("$"));
        screen.findViewById(R.id.ll_buy).performClick();
        screen.findViewById(R.id.ll_buyall).performClick();
        settle();
        assertFalse(screen.isFinishing());
        // A refused request must leave the screen open and set neither the backgrounds flag nor
        // the all-products flag.
        assertFalse(iapvar.bacground_v1 || iapvar.allproduct_v1);
    }

    /** A store that sells: only this test completes a purchase. */
    static class SellingStore extends OwningStore {
        /**
         * Answers RESPONSE_CODE 0 with a BUY_INTENT, so the screen goes on to start the purchase
         * flow. FLAG_IMMUTABLE is given because newer Android versions reject a PendingIntent
         * without a mutability flag.
         */
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(
                    org.robolectric.RuntimeEnvironment.getApplication(), 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return b;
        }
    }

    @Test
    public void aCompletedPurchaseSetsTheFlagsAndReturnsOk() throws Exception {
        bindStore(new SellingStore());
        final SalesActivity screen = sales(5);
        waitFor(() -> text(screen, R.id.tv_buyall).contains("$"));
        screen.findViewById(R.id.ll_buyall).performClick();
        // The buy-all click must have started an activity for a result from the PendingIntent;
        // Robolectric records it instead of running it.
        ShadowActivity.IntentForResult buy = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(buy);
        // Builds the answer the Play Store gives on success: the all-products SKU, an order, a
        // token and the developer payload, plus a signature.
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + PKG + "allproduct_v1\",\"orderId\":\"o\","
                        + "\"purchaseToken\":\"t\",\"developerPayload\":\"mypurchasetoken\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "s");
        shadowOf(screen).receiveResult(buy.intent, Activity.RESULT_OK, data);
        settle();
        // Buying the all-products SKU must also set the overlay, background and watermark flags.
        assertTrue(iapvar.allproduct_v1 && iapvar.overlay_v1 && iapvar.bacground_v1 && iapvar.watermark_v1);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void firstScreenShowsItsLayout() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // The first child of the content frame is the root of the layout the screen set.
        android.view.ViewGroup layout = (android.view.ViewGroup)
                ((android.view.ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(first.getString(R.string.app_name), ((TextView) layout.getChildAt(0)).getText().toString());
    }
}

// Stand-in for the Play Store app answering in-app billing requests; the real store is on the
// device, not served here. This one answers as for a user who has paid for nothing: billing is
// supported, prices come from the catalogue given to the constructor, nothing is owned and every
// purchase request is refused (RESPONSE_CODE 3, BILLING_UNAVAILABLE). Nothing here can make a
// SKU owned or accept a purchase; a test that needs that subclasses it and overrides
// getPurchases (RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST and optionally
// INAPP_DATA_SIGNATURE_LIST) or getBuyIntent (RESPONSE_CODE and a BUY_INTENT PendingIntent).
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInStore extends IInAppBillingService.Stub {

    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    private final Map<String, String> skuToPrice;

    public StandInStore(Map<String, String> skuToPrice) {
        this.skuToPrice = new LinkedHashMap<String, String>();
        if (skuToPrice != null) {
            this.skuToPrice.putAll(skuToPrice);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type)
            throws RemoteException {
        return RESULT_OK;
    }

    /** Details of the requested SKUs that are in the catalogue; others are left out. */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException {
        ArrayList<String> details = new ArrayList<String>();
        ArrayList<String> requested = skusBundle == null ? null
                : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (requested != null) {
            for (String sku : requested) {
                String price = skuToPrice.get(sku);
                if (price == null) {
                    continue;
                }
                try {
                    JSONObject o = new JSONObject();
                    o.put("productId", sku);
                    o.put("type", type);
                    o.put("price", price);
                    o.put("title", sku);
                    details.add(o.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    /** Every purchase request is refused. */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) throws RemoteException {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        return answer;
    }

    /** Nothing is owned. */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type,
                               String continuationToken) throws RemoteException {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return answer;
    }
}

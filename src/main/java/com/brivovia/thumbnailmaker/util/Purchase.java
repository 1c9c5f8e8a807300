package com.brivovia.thumbnailmaker.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as reported by the store: its purchase data JSON and the store's signature of it.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;
    private final int mPurchaseState;

    Purchase(String json, String signature) throws JSONException {
        JSONObject o = new JSONObject(json);
        mOriginalJson = json;
        mSignature = signature;
        mSku = o.getString("productId");
        // 0 purchased, 1 cancelled, 2 refunded; absent means purchased.
        mPurchaseState = o.optInt("purchaseState", 0);
    }

    public String getSku() {
        return mSku;
    }

    /** True when the store reports this purchase as paid (not cancelled or refunded). */
    boolean isPurchased() {
        return mSku.length() > 0 && mPurchaseState == 0;
    }
}

package com.brivovia.thumbnailmaker.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as listed by the store (an entry of getSkuDetails' DETAILS_LIST).
 */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;

    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.getString("productId");
        mPrice = o.optString("price");
    }

    String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}

package com.brivovia.thumbnailmaker;

import android.util.Log;

import com.brivovia.thumbnailmaker.util.IabHelper;
import com.brivovia.thumbnailmaker.util.IabResult;
import com.brivovia.thumbnailmaker.util.Purchase;

/**
 * Consume callback that only logs. The stored outer inventory listener is kept here but never
 * called.
 */
class ConsumeFinishedListener5 implements IabHelper.OnConsumeFinishedListener {
    final IabHelper.QueryInventoryFinishedListener outer;
    ConsumeFinishedListener5(IabHelper.QueryInventoryFinishedListener outer) {
        this.outer = outer;
    }

    public void onConsumeFinished(Purchase purchase, IabResult result) {
        Log.d("pesan","consume finished");
    }
}

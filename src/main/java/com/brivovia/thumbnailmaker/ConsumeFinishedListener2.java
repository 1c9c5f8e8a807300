/*
 * Receives the billing helper's consume-finished callback and only writes a debug log line. The
 * purchase and result are ignored, and the inventory listener given to the constructor sits in
 * owner, which onConsumeFinished does not read.
 */
package com.brivovia.thumbnailmaker;

import android.util.Log;

import com.brivovia.thumbnailmaker.util.IabHelper;
import com.brivovia.thumbnailmaker.util.IabResult;
import com.brivovia.thumbnailmaker.util.Purchase;

class ConsumeFinishedListener2 implements IabHelper.OnConsumeFinishedListener {
    final IabHelper.QueryInventoryFinishedListener owner;

    ConsumeFinishedListener2(IabHelper.QueryInventoryFinishedListener o){
        this.owner = o;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        Log.d ( "pesan", "consume finished" );
    }
}

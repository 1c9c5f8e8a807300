/*
 * Connects to the store's billing service, and its public methods must be used in order.
 * startSetup comes first. queryInventoryAsync and launchPurchaseFlow are usable only after setup
 * reports success, with the host activity's onActivityResult forwarded to handleActivityResult,
 * and dispose comes last. The busy flag is shared between the query and the purchase. The query
 * runs its store calls on a new thread and returns through mMainHandler, while a purchase holds
 * the flag from launch until handleActivityResult. Every outcome is turned into an IabResult code,
 * either a code passed through from the store or one of the helper's own negative codes.
 */
package com.brivovia.thumbnailmaker.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (v3) for one-time products. Binds to the store's billing service, queries owned
 * purchases and product details, and runs the purchase flow. Only one async operation at a time.
 * All listeners are called on the main thread. Subscriptions are not handled.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    /**
     * Codes 0, 1 and 3 are those the store returns. The negative ones are produced by this helper
     * for failures outside the store, which keeps them apart from the store's non-negative codes.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    /**
     * Version 3 is passed to every service call, and "inapp" limits all queries and purchases to
     * one-time products.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String STORE_PACKAGE = "com.android.vending";

    /**
     * Bundle and extra keys of the billing protocol; they must match exactly what the service
     * writes.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String RESPONSE_DETAILS_LIST = "DETAILS_LIST";
    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Posting to this main-looper handler is how background results and bind failures reach
     * listeners on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * mServiceConn being non-null marks that startSetup has run and blocks a second call. mBound
     * records whether bindService succeeded, so dispose only unbinds in that case.
     */
    private ServiceConnection mServiceConn;
    private boolean mBound;
    /**
     * Written by the connection callbacks. The query thread reads a local copy taken before it
     * starts, never the field itself.
     */
    private IInAppBillingService mService;
    private boolean mSetupDone;
    private boolean mDisposed;
    private OnIabSetupFinishedListener mSetupListener;

    /**
     * Busy flag shared by the query and the purchase. mAsyncOperation names the holder only for
     * the exception message.
     */
    private boolean mAsyncInProgress;
    private String mAsyncOperation = "";

    /**
     * mRequestCode identifies the activity result that belongs to the pending purchase; all three
     * fields are cleared together when that result is handled.
     */
    private boolean mPurchasePending;
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context, so the binding does not depend on the lifetime of the
        // caller's activity. Falls back to ctx when getApplicationContext returns null.
        Context app = ctx.getApplicationContext();
        mContext = app != null ? app : ctx;
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Binds to the store's billing service. The listener is called later on the main thread, with
     * a failure if the service cannot be bound, is missing, or does not support in-app billing.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        // Setup runs at most once per helper. A failed setup also leaves mServiceConn set, so
        // retrying needs a new helper.
        if (mServiceConn != null) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        mSetupListener = listener;
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, and the listener is never
                // called.
                if (mDisposed) return;
                // asInterface returns null for a null binder, which is reported as billing
                // unavailable.
                IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    finishSetup(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                int response;
                try {
                    // Asks whether version 3 supports one-time products for this package. Any
                    // non-zero answer goes to the listener unchanged as the result code.
                    response = service.isBillingSupported(API_VERSION, mContext.getPackageName(),
                            ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    finishSetup(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                    return;
                }
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    finishSetup(new IabResult(response,
                            "In-app billing not supported (response " + response + ")."));
                    return;
                }
                // Only the success path sets these two fields, and they are what the query and the
                // purchase check before using the service.
                mService = service;
                mSetupDone = true;
                finishSetup(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // mSetupDone stays true here, so later calls see a null service and report "not
                // set up". If the system reconnects, onServiceConnected runs again and restores
                // mService, and finishSetup finds no listener left to call.
                mService = null;
            }
        };

        // setPackage makes the intent target the store app directly, which bindService requires on
        // current Android versions.
        Intent intent = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
        boolean bound;
        try {
            bound = mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            // A SecurityException from binding is handled the same way as a refused bind.
            bound = false;
        }
        mBound = bound;
        if (!bound) {
            // The failure is posted rather than called directly, so the listener always runs after
            // startSetup returns, as on the success path.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finishSetup(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                }
            });
        }
    }

    private void finishSetup(IabResult result) {
        Log.d(TAG, result.toString());
        // The listener is cleared before it is called, so each setup reports at most once, even if
        // the service connects again later.
        OnIabSetupFinishedListener listener = mSetupListener;
        mSetupListener = null;
        if (listener != null && !mDisposed) {
            listener.onIabSetupFinished(result);
        }
    }

    /**
     * Queries owned in-app purchases and, if querySkuDetails, the details of moreItemSkus, on a
     * background thread; the listener gets the result on the main thread. moreSubsSkus is ignored.
     * Without a successful setup the listener gets a failure and an empty inventory.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, List<String> moreItemSkus,
                                    List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        // The background thread keeps using this reference even if onServiceDisconnected nulls the
        // field meanwhile.
        final IInAppBillingService service = mService;
        if (!mSetupDone || service == null) {
            // This path returns before the busy flag is taken, so without setup the call never
            // throws IabAsyncInProgressException.
            deliverInventory(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing is not set up."), new Inventory());
            return;
        }
        // Throws if a query or purchase is already running. The flag stays set until the posted
        // runnable clears it on the main thread.
        flagStartAsync("refresh inventory");
        final String packageName = mContext.getPackageName();
        // Copies the list so later changes by the caller do not reach the thread; null means no
        // extra products.
        final ArrayList<String> skus = moreItemSkus == null ? new ArrayList<String>()
                : new ArrayList<String>(moreItemSkus);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Inventory inv = new Inventory();
                IabResult result;
                try {
                    int response = queryPurchases(service, packageName, inv);
                    // Details are fetched only after the purchase query succeeds, and the first
                    // failing code wins. For example, if purchases return 0 and details return 6,
                    // the result carries 6 with the error message, and the inventory is replaced
                    // by an empty one.
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        response = querySkuDetails(service, packageName, skus, inv);
                    }
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(response, "Inventory refresh successful.");
                    } else {
                        result = new IabResult(response,
                                "Error refreshing inventory (response " + response + ").");
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE,
                            "Error parsing JSON response while refreshing inventory.");
                } catch (RuntimeException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE,
                            "Bad response while refreshing inventory: " + e);
                }
                // On any failure the partly filled inventory is dropped, so a listener never sees
                // half a result.
                if (result.isFailure()) {
                    inv = new Inventory();
                }
                final IabResult finalResult = result;
                final Inventory finalInv = inv;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared on the main thread before the listener runs, so the
                        // listener can start the next operation. It is also cleared after dispose,
                        // even though no listener is called then.
                        flagEndAsync();
                        if (!mDisposed && listener != null) {
                            listener.onQueryInventoryFinished(finalResult, finalInv);
                        }
                    }
                });
            }
        }, "IabHelper-inventory").start();
    }

    /**
     * Posts the call, so even immediate failures reach the listener after queryInventoryAsync has
     * returned.
     */
    private void deliverInventory(final QueryInventoryFinishedListener listener,
                                  final IabResult result, final Inventory inv) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDisposed && listener != null) {
                    listener.onQueryInventoryFinished(result, inv);
                }
            }
        });
    }

    private static int queryPurchases(IInAppBillingService service, String packageName,
                                      Inventory inv) throws RemoteException, JSONException {
        // The continuation token is null and never followed, so only the first page of purchases
        // the store returns is read.
        Bundle owned = service.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, null);
        int response = getResponseCode(owned);
        if (response != BILLING_RESPONSE_RESULT_OK) return response;
        ArrayList<String> items = owned.getStringArrayList(RESPONSE_INAPP_ITEM_LIST);
        ArrayList<String> data = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
        ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
        // items must be present but is not used further; the loop follows data. A missing or
        // shorter signature list gives that purchase a null signature instead of failing.
        if (items == null || data == null) return IABHELPER_BAD_RESPONSE;
        for (int i = 0; i < data.size(); i++) {
            String signature = signatures != null && i < signatures.size() ? signatures.get(i) : null;
            Purchase p = new Purchase(data.get(i), signature);
            // Only purchases in the purchased state enter the inventory. A JSONException from any
            // entry fails the whole query.
            if (p.isPurchased()) {
                inv.addPurchase(p);
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    private static int querySkuDetails(IInAppBillingService service, String packageName,
                                       ArrayList<String> skus, Inventory inv)
            throws RemoteException, JSONException {
        // An empty product list returns OK without calling the store.
        if (skus.isEmpty()) return BILLING_RESPONSE_RESULT_OK;
        Bundle query = new Bundle();
        query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skus);
        Bundle details = service.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, query);
        int response = getResponseCode(details);
        if (response != BILLING_RESPONSE_RESULT_OK) return response;
        ArrayList<String> list = details.getStringArrayList(RESPONSE_DETAILS_LIST);
        if (list == null) return IABHELPER_BAD_RESPONSE;
        for (String json : list) {
            // One unparseable details entry throws JSONException and fails the whole query.
            inv.addSkuDetails(new SkuDetails(json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Asks the store for a buy intent for sku and starts it with requestCode; the result comes
     * back through handleActivityResult. If the store refuses (or billing is not set up) the
     * listener is called at once with a failure and a null purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        // The flag is taken before any check. Every path below must either leave a purchase
        // pending or reach flagEndAsync, and the failure tail does the latter.
        flagStartAsync("launchPurchaseFlow");
        IabResult failure;
        IInAppBillingService service = mService;
        if (!mSetupDone || service == null) {
            failure = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing is not set up.");
        } else {
            try {
                Bundle buy = service.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                        ITEM_TYPE_INAPP, extraData);
                int response = getResponseCode(buy);
                // The PendingIntent is read only when the store answered OK.
                PendingIntent pendingIntent = response == BILLING_RESPONSE_RESULT_OK
                        ? (PendingIntent) buy.getParcelable(RESPONSE_BUY_INTENT) : null;
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    failure = new IabResult(response,
                            "Unable to buy item (response " + response + ").");
                } else if (pendingIntent == null) {
                    failure = new IabResult(IABHELPER_BAD_RESPONSE, "No buy intent from store.");
                } else {
                    // The pending state is recorded before the intent is started, so
                    // handleActivityResult can match the result. If starting the intent fails, the
                    // catch below undoes it.
                    mRequestCode = requestCode;
                    mPurchaseListener = listener;
                    mPurchasePending = true;
                    act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                            new Intent(), 0, 0, 0);
                    // Returns with the busy flag still held; handleActivityResult releases it.
                    return;
                }
            } catch (RemoteException e) {
                failure = new IabResult(IABHELPER_REMOTE_EXCEPTION,
                        "RemoteException while launching purchase flow.");
            } catch (IntentSender.SendIntentException e) {
                // Undoes the state recorded just before startIntentSenderForResult threw. A
                // RemoteException happens before that state is set, so it needs no undo.
                mPurchasePending = false;
                mPurchaseListener = null;
                failure = new IabResult(IABHELPER_SEND_INTENT_FAILED,
                        "Failed to send purchase intent.");
            }
        }
        // Every failure ends here. The flag is released first, then the listener runs on the
        // caller's thread inside this call, unlike the posted inventory callbacks.
        flagEndAsync();
        if (listener != null) {
            listener.onIabPurchaseFinished(failure, null);
        }
    }

    /**
     * Handles the result of the purchase flow. Returns false if requestCode is not the one of a
     * pending purchase; otherwise ends the purchase, tells its listener and returns true.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes return false so the host handles them itself, as does a repeated
        // result after the pending state was cleared.
        if (!mPurchasePending || requestCode != mRequestCode) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // State is cleared before the listener runs, so the listener can start another purchase.
        mPurchasePending = false;
        mPurchaseListener = null;
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        // RESULT_CANCELED maps to code 1. Any other non-OK result, or OK without data, maps to
        // -1006. Only RESULT_OK with data goes on to read the store's response code.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response (result " + resultCode + ").");
        } else {
            // Null extras give IABHELPER_BAD_RESPONSE, and extras without RESPONSE_CODE count as
            // OK.
            int response = getResponseCode(data.getExtras());
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Problem purchasing item (response "
                        + response + ").");
            } else if (purchaseData == null || signature == null) {
                result = new IabResult(IABHELPER_BAD_RESPONSE,
                        "Purchase data or signature missing.");
            } else {
                try {
                    Purchase p = new Purchase(purchaseData, signature);
                    // A purchase is returned only in the purchased state; on every failure it
                    // stays null.
                    if (p.isPurchased()) {
                        purchase = p;
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                    } else {
                        result = new IabResult(IABHELPER_BAD_RESPONSE,
                                "Purchase is not in the purchased state.");
                    }
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE,
                            "Failed to parse purchase data.");
                }
            }
        }
        Log.d(TAG, "Purchase finished: " + result);
        // After dispose the listener is not called, but true is still returned, so the host does
        // not treat the result as its own.
        if (listener != null && !mDisposed) {
            listener.onIabPurchaseFinished(result, purchase);
        }
        return true;
    }

    /** Unbinds from the store and drops all listeners; the helper cannot be used afterwards. */
    public void dispose() throws IabAsyncInProgressException {
        // Setting this first makes late connection callbacks and posted runnables skip their
        // listeners.
        mDisposed = true;
        mSetupDone = false;
        if (mBound && mServiceConn != null) {
            try {
                // unbindService throws IllegalArgumentException when the connection is not
                // registered, and that case is logged and ignored.
                mContext.unbindService(mServiceConn);
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "Service was not bound.");
            }
        }
        mBound = false;
        mService = null;
        mSetupListener = null;
        mPurchaseListener = null;
        mPurchasePending = false;
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of.");
        }
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        // The message names both the requested operation and the one still running.
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation
                    + ") is in progress.");
        }
        mAsyncInProgress = true;
        mAsyncOperation = operation;
    }

    private void flagEndAsync() {
        // Clears the flag no matter which operation set it.
        mAsyncInProgress = false;
        mAsyncOperation = "";
    }

    /** RESPONSE_CODE of a store answer; the store may leave it out to mean OK. */
    private static int getResponseCode(Bundle b) {
        // A null bundle gives -1002 and an absent key gives 0. Integer and Long values are both
        // accepted, with Long narrowed by a cast, so Long 7 becomes 7. Any other type gives -1002.
        if (b == null) return IABHELPER_BAD_RESPONSE;
        Object o = b.get(RESPONSE_CODE);
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return (Integer) o;
        if (o instanceof Long) return (int) ((Long) o).longValue();
        return IABHELPER_BAD_RESPONSE;
    }
}

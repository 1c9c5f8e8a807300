/*
 * Shows a purchase screen for one premium content category, chosen by an integer from the
 * launching intent, and starts an in-app billing purchase for that item or for a bundle of all
 * items. onCreate reads the category code, wires the two buy buttons and sets fixed labels, then
 * checkInApp creates the billing helper; once setup calls back, it queries seven product ids and
 * rewrites the button labels with prices. The static active flag, true between onStart and onStop,
 * gates the inventory query and the bundle button. A successful purchase sets flags on iapvar,
 * returns RESULT_OK and closes the activity, while onActivityResult forwards billing results to
 * the helper and onDestroy disposes it.
 */
package com.brivovia.thumbnailmaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovia.thumbnailmaker.iap.iapvar;
import com.brivovia.thumbnailmaker.util.IabHelper;
import com.brivovia.thumbnailmaker.util.IabResult;
import com.brivovia.thumbnailmaker.util.Inventory;
import com.brivovia.thumbnailmaker.util.Purchase;

import java.util.ArrayList;

public class SalesActivity extends AppCompatActivity {

    /**
     * Bound in onCreate; tvBuy and tvBuyAll start with fixed text and may later be overwritten
     * with price-bearing labels by the inventory callback.
     */
    TextView tvTitle=null,tvTitle2=null,tvDescription=null,tvBuy=null,tvBuyAll=null;
    /**
     * Created in checkInApp and set to null in onDestroy; every asynchronous callback checks it
     * for null so work stops once the activity is destroyed.
     */
    IabHelper mHelper;
    /**
     * Static, so the value is shared by every instance of this activity; it is true only while an
     * instance is between onStart and onStop.
     */
    static boolean active = false;
    LinearLayout llBuy = null;
    LinearLayout llBuyall = null;
    /**
     * Category code: 0 filters, 1 fonts, 2 stickers, 3 watermark, 4 logos, 5 overlays, 6
     * backgrounds; it stays -1 when there are no extras or the activity is recreated.
     */
    int kindSales = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle2 = (TextView) findViewById(R.id.tv_title2);
        tvDescription = (TextView) findViewById(R.id.tv_descrip);
        tvBuy = (TextView) findViewById(R.id.tv_buy);
        tvBuyAll = (TextView) findViewById(R.id.tv_buyall);
        llBuy = (LinearLayout) findViewById(R.id.ll_buy);
        llBuyall = (LinearLayout) findViewById(R.id.ll_buyall);


        // Only a fresh launch reads the extra; a recreation with saved state calls finish, and
        // kindSales keeps -1 for the rest of onCreate.
        if (savedInstanceState==null){
            Bundle extras = getIntent().getExtras();
            if (extras == null)
                kindSales =  -1;
            else
                kindSales = extras.getInt("INT_I_NEED");
        }else {
            finish();
        }
        Log.d("pesan","jenis="+kindSales);

        // The bundle button launches the purchase of allproduct_v1 only when the helper exists and
        // the activity is visible; it uses the same request code 10001 as single items, so
        // onActivityResult routes both through the helper.
        llBuyall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mHelper == null) return;
                    if (active){
                        if (mPurchaseFinishedListener!=null){
                            mHelper.launchPurchaseFlow(SalesActivity.this, "com.brivovia.thumbnailmaker.allproduct_v1", 10001,
                                    mPurchaseFinishedListener, "mypurchasetoken");
                        }
                    }
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // A purchase flow already running makes this click do nothing beyond printing
                    // the trace.
                    e.printStackTrace();
                }
            }
        });

        // Maps kindSales to a single product id: 0 filter, 1 font, 2 sticker, 3 watermark, 5
        // overlay, 6 background; any other value launches no flow.
        llBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("pesan", "Clicked...");

                try {
                    if (kindSales==0){
                        mHelper.launchPurchaseFlow(SalesActivity.this, "com.brivovia.thumbnailmaker.filter_v1", 10001,
                                mPurchaseFinishedListener, "mypurchasetoken");
                    }else
                    if (kindSales==1){
                        mHelper.launchPurchaseFlow(SalesActivity.this, "com.brivovia.thumbnailmaker.font_v1", 10001,
                                mPurchaseFinishedListener, "mypurchasetoken");
                    }else
                    if (kindSales==2){
                        mHelper.launchPurchaseFlow(SalesActivity.this, "com.brivovia.thumbnailmaker.sticker_v1", 10001,
                                mPurchaseFinishedListener, "mypurchasetoken");
                    }else
                    if (kindSales==3){
                        mHelper.launchPurchaseFlow(SalesActivity.this, "com.brivovia.thumbnailmaker.watermark_v1", 10001,
                                mPurchaseFinishedListener, "mypurchasetoken");
                    }else
                    if (kindSales==5){
                        mHelper.launchPurchaseFlow(SalesActivity.this, "com.brivovia.thumbnailmaker.overlay_v1", 10001,
                                mPurchaseFinishedListener, "mypurchasetoken");
                    }else
                    if (kindSales==6){
                        mHelper.launchPurchaseFlow(SalesActivity.this, "com.brivovia.thumbnailmaker.background_v1", 10001,
                                mPurchaseFinishedListener, "mypurchasetoken");
                    }

                } catch (IabHelper.IabAsyncInProgressException e) {
                    // Reached when a second tap arrives while a previous asynchronous billing call
                    // is still running; the tap is only logged.
                    Log.d("pesan", "Error launching purchase flow. Another async operation in progress.");

                }
            }
        });



        // Fixed labels shown until prices arrive; for example kindSales 2 shows the sticker texts,
        // and the inventory callback may later replace tvBuy with the same phrase plus a price.
        if (kindSales==0){
            tvTitle.setText("Unlock Premium Filters");
            tvTitle2.setText("Unlock Premium Filters");
            tvDescription.setText("Over 20+ Professionally Designed Premium Filters");
            tvBuy.setText("Unlock Premium Filters");
        }else
        if (kindSales==1){
            tvTitle.setText("Unlock Premium Fonts");
            tvTitle2.setText("Unlock Premium Fonts");
            tvDescription.setText("Over 20+ Professionally Premium Fonts");
            tvBuy.setText("Unlock Premium Fonts");
        }else
        if (kindSales==2){
            tvTitle.setText("Unlock Premium Stickers");
            tvTitle2.setText("Unlock Premium Stickers");
            tvDescription.setText("Over 20+ Professionally Premium Stickers");
            tvBuy.setText("Unlock Premium Stickers");
        }else
        if (kindSales==3){
            tvTitle.setText("Remove Watermark");
            tvTitle2.setText("Remove Watermark");
            tvDescription.setText("Remove watermark forever with this pack");
            tvBuy.setText("Remove Watermark");
        }else
        if (kindSales==4){
            tvTitle.setText("Unlock Premium Logos");
            tvTitle2.setText("Unlock Premium Logos");
            tvDescription.setText("Over 20+ Professionally Premium Logos");
            tvBuy.setText("Unlock Premium Logos");
        }else
        if (kindSales==5){
            tvTitle.setText("Unlock Premium Overlays");
            tvTitle2.setText("Unlock Premium Overlays");
            tvDescription.setText("Over 20+ Professionally Premium Overlays");
            tvBuy.setText("Unlock Premium Overlays");
        }else
        if (kindSales==6){
            tvTitle.setText("Unlock Premium Backgrounds");
            tvTitle2.setText("Unlock Premium Backgrounds");
            tvDescription.setText("Over 20+ Professionally Premium Backgrounds");
            tvBuy.setText("Unlock Premium Backgrounds");
        }


        // Called last so kindSales and every view are already set before the asynchronous
        // callbacks read them.
        checkInApp();
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }
    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }
    /**
     * Builds the billing helper from a key held in string resources and starts its asynchronous
     * setup; the setup callback then requests product details so the buy buttons can show prices.
     */
    private void checkInApp() {
        String base64EncodedPublicKey = getString(R.string.base64_encoded);
        mHelper = new IabHelper(SalesActivity.this, base64EncodedPublicKey);



        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                // The setup outcome is only logged; execution continues to the inventory query in
                // both cases.
                if (!result.isSuccess()) {
                    Log.d("pesan", "In-app Billing setup failed: " + result);
                } else {
                    Log.d("pesan", "In-app Billing is set up OK ="+result.getMessage());
                }
                Log.d("pesan", "Setup successful. Querying inventory.");


                try {
                    // All seven product ids are requested together so one query returns the price
                    // of the current category and of the bundle.
                    ArrayList<String> additionalSkuList = new ArrayList<String>();
                    additionalSkuList.add("com.brivovia.thumbnailmaker.filter_v1");
                    additionalSkuList.add("com.brivovia.thumbnailmaker.font_v1");
                    additionalSkuList.add("com.brivovia.thumbnailmaker.sticker_v1");
                    additionalSkuList.add("com.brivovia.thumbnailmaker.watermark_v1");
                    additionalSkuList.add("com.brivovia.thumbnailmaker.overlay_v1");
                    additionalSkuList.add("com.brivovia.thumbnailmaker.background_v1");
                    additionalSkuList.add("com.brivovia.thumbnailmaker.allproduct_v1");


                    // onDestroy may have disposed and cleared the helper before setup finished, so
                    // the query is skipped then.
                    if (mHelper == null) return;
                    // The query runs only while the activity is visible; if setup completes after
                    // onStop, no prices are fetched and the fixed labels remain.
                    if (active){
                        mHelper.queryInventoryAsync(true, additionalSkuList,null,
                            new IabHelper.QueryInventoryFinishedListener() {
                                @Override
                                public void onQueryInventoryFinished(IabResult result,
                                                                     Inventory inventory) {
                                    // Checked again because this result can arrive after onDestroy
                                    // has cleared the helper.
                                    if (mHelper == null) return;
                                    if (result.isFailure()) {
                                        return;
                                    }

                                    // Empty defaults mean "no details found"; the length checks
                                    // below leave the fixed labels in place while these stay
                                    // empty.
                                    String price="", price_all="";
                                    String labelInapp="", labelInappAll="";

                                    // Same category-to-product mapping as the buy button; for
                                    // example kindSales 3 with a returned price of "1.99" yields
                                    // "Remove Watermark for 1.99".
                                    if (kindSales==0){
                                        if (inventory.hasDetails("com.brivovia.thumbnailmaker.filter_v1")){
                                            price=inventory.getSkuDetails("com.brivovia.thumbnailmaker.filter_v1").getPrice();
                                            labelInapp="Unlock Premium Filters for "+price;
                                        }
                                    }else
                                    if (kindSales==1){
                                        if (inventory.hasDetails("com.brivovia.thumbnailmaker.font_v1")){
                                            price=inventory.getSkuDetails("com.brivovia.thumbnailmaker.font_v1").getPrice();
                                            labelInapp="Unlock Premium Fonts for "+price;
                                        }
                                    }else
                                    if (kindSales==2){
                                        if (inventory.hasDetails("com.brivovia.thumbnailmaker.sticker_v1")){
                                            price=inventory.getSkuDetails("com.brivovia.thumbnailmaker.sticker_v1").getPrice();
                                            labelInapp="Unlock Premium Stickers for "+price;
                                        }
                                    }else
                                    if (kindSales==3){
                                        if (inventory.hasDetails("com.brivovia.thumbnailmaker.watermark_v1")){
                                            price=inventory.getSkuDetails("com.brivovia.thumbnailmaker.watermark_v1").getPrice();
                                            labelInapp="Remove Watermark for "+price;
                                        }
                                    }else
                                    if (kindSales==5){
                                        if (inventory.hasDetails("com.brivovia.thumbnailmaker.overlay_v1")){
                                            price=inventory.getSkuDetails("com.brivovia.thumbnailmaker.overlay_v1").getPrice();
                                            labelInapp="Unlock Premium Overlays for "+price;
                                        }
                                    }else
                                    if (kindSales==6){
                                        if (inventory.hasDetails("com.brivovia.thumbnailmaker.background_v1")){
                                            price=inventory.getSkuDetails("com.brivovia.thumbnailmaker.background_v1").getPrice();
                                            labelInapp="Unlock Premium Backgrounds for "+price;
                                        }
                                    }


                                    // The bundle price is looked up whatever the category, so
                                    // tvBuyAll gets a price even for codes with no single product.
                                    if (inventory.hasDetails("com.brivovia.thumbnailmaker.allproduct_v1")){
                                        price_all=inventory.getSkuDetails("com.brivovia.thumbnailmaker.allproduct_v1").getPrice();
                                        labelInappAll = "Unlock All Feature for " +price_all;
                                    }

                                    // labelInapp is only non-empty after a price was found, and
                                    // its fixed prefix always makes it longer than one character,
                                    // so this only skips the not-found case.
                                    if (labelInapp.length()>1){
                                        tvBuy.setText(labelInapp);
                                    }
                                    // Tests the raw bundle price rather than its label, so a price
                                    // string of one character or less leaves the fixed bundle text
                                    // unchanged.
                                    if (price_all.length()>1){
                                        tvBuyAll.setText(labelInappAll);
                                    }


                                    // Logs how many entries the inventory holds by reading its
                                    // mSkuMap field directly.
                                    Log.d("pesan","sudah cek semua pur="+inventory.mSkuMap.size());

                                }
                            });
                    }

                } catch (IabHelper.IabAsyncInProgressException e) {
                }


            }
        });
    }

    /**
     * Runs when the helper finishes a purchase flow started by either button; on failure, or after
     * the helper was cleared, it returns early and the screen stays open, otherwise it records the
     * purchase in iapvar and closes with RESULT_OK.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase)
        {
            Log.d("pesan","Sebelum Keluarrrrrrrrr");
            if (mHelper == null) return;

            if (result.isFailure()) {
                return;
            }else{

                // Independent if blocks rather than else-if; each compares against a distinct id,
                // so only the block matching the purchased product takes effect.
                if (purchase.getSku().equals("com.brivovia.thumbnailmaker.filter_v1")){
                    Log.d("pesan","bayar=com.brivovia.thumbnailmaker.filter_v1");
                    iapvar.filter_v1=true;
                }
                if (purchase.getSku().equals("com.brivovia.thumbnailmaker.font_v1")){
                    Log.d("pesan","bayar=com.brivovia.thumbnailmaker.font_v1");
                    iapvar.font_v1=true;
                }
                if (purchase.getSku().equals("com.brivovia.thumbnailmaker.sticker_v1")){
                    Log.d("pesan","bayar=com.brivovia.thumbnailmaker.sticker_v1");
                    iapvar.sticker_v1=true;
                }
                if (purchase.getSku().equals("com.brivovia.thumbnailmaker.watermark_v1")){
                    Log.d("pesan","bayar=com.brivovia.thumbnailmaker.watermark_v1");
                    iapvar.watermark_v1=true;
                }
                if (purchase.getSku().equals("com.brivovia.thumbnailmaker.overlay_v1")){
                    Log.d("pesan","bayar=com.brivovia.thumbnailmaker.overlay_v1");
                    iapvar.overlay_v1=true;
                }
                if (purchase.getSku().equals("com.brivovia.thumbnailmaker.background_v1")){
                    Log.d("pesan","bayar=com.brivovia.thumbnailmaker.background_v1");
                    iapvar.bacground_v1=true;
                }
                // The bundle sets all six single-item flags as well as its own, so code reading
                // any one category flag sees it unlocked after a bundle purchase.
                if (purchase.getSku().equals("com.brivovia.thumbnailmaker.allproduct_v1")){
                    iapvar.filter_v1=true;
                    iapvar.font_v1=true;
                    iapvar.sticker_v1=true;
                    iapvar.watermark_v1=true;
                    iapvar.overlay_v1=true;
                    iapvar.bacground_v1=true;
                    iapvar.allproduct_v1=true;
                    Log.d("pesan","bayar=com.brivovia.thumbnailmaker.allproduct_v1");
                }


            }

            Log.d("pesan","Keluarrrrrrrrr");
            // The result intent carries no data; the caller learns only that a purchase succeeded,
            // and must read iapvar for which one.
            Intent returnIntent = new Intent();
            setResult(RESULT_OK,returnIntent);
            finish();

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing releases the helper's billing connection; an asynchronous operation still
        // running makes it throw, which is only printed.
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
        // Cleared even when dispose threw, so the null checks in pending callbacks and click
        // handlers stop them from using a disposed helper.
        mHelper = null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("pesan", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The helper consumes results for its purchase request code, which completes the flow and
        // invokes mPurchaseFinishedListener; results it does not handle go to the default activity
        // handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("pesan", "onActivityResult handled by IABUtil.");
        }
    }




}

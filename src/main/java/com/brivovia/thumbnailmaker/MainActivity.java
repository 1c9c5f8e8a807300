/*
 * Shows the home screen: a grid of texture folders read from the app's assets, plus a gallery
 * button. Taps are routed to the cropper, the editor, a review prompt or a sales screen. onCreate
 * wires Firebase Remote Config, the button, the grid and its touch listener, fills the list, then
 * starts the billing check. The inventory callback records owned products in static flags on
 * iapvar, which the click handler reads later to unlock backgrounds. The static active flag is
 * true between onStart and onStop and stops the inventory query from starting once the activity is
 * no longer visible.
 */
package com.brivovia.thumbnailmaker;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.brivovia.thumbnailmaker.adapter.ComplexRecyclerViewAdapter;
import com.brivovia.thumbnailmaker.application.LogoApplication;
import com.brivovia.thumbnailmaker.custom.RecyclerItemClickListener;
import com.brivovia.thumbnailmaker.iap.iapvar;
import com.brivovia.thumbnailmaker.model.ImageItem;
import com.brivovia.thumbnailmaker.model.ImageItem2;
import com.brivovia.thumbnailmaker.util.IabHelper;
import com.brivovia.thumbnailmaker.util.IabResult;
import com.brivovia.thumbnailmaker.util.Inventory;

import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity{


    /**
     * customList is handed to the adapter in onCreate, so the fill methods refresh the grid by
     * clearing and refilling this same list and then notifying the adapter. Index 0 holds the
     * String "image"; later entries are ImageItem2 or ImageItem objects.
     */
    private RecyclerView customRecyclerView;
    private ComplexRecyclerViewAdapter customAdapter;
    private ArrayList<Object> customList = new ArrayList<>();


    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Holds the review-prompt flag: 0 until the user presses OK on the review dialog, then 1.
     */
    SharedPreferences prefs;
    TextView ivLogo;
    TextView  tvBack;

    /**
     * Request code for the gallery picker; 10001 is used separately for SalesActivity.
     */
    int SELECT_IMAGE=11;
    /**
     * Copy of the saved prompt flag read in onCreate; the remote prompt value is copied into the
     * application only while this is 0.
     */
    private int show=0;
    /**
     * Chooses how the click handler reads list items: 1 casts them to ImageItem2 and opens the
     * editor, 2 casts them to ImageItem and applies the background unlock rules.
     */
    int Tingkat=1;
    /**
     * Static, so it reflects the latest onStart/onStop of any MainActivity instance; checkInApp
     * reads it before querying inventory.
     */
    static boolean active=false;

    IabHelper mHelper;
    int PERMISSION_ALL = 1;
    /**
     * Both permissions must be granted before any picker or editor launch; hasPermissions fails if
     * either is missing.
     */
    String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the SalesActivity result; on RESULT_OK the grid is redrawn so its items are
        // bound again.
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                customAdapter.notifyDataSetChanged();
            }
        }

        if (requestCode == SELECT_IMAGE) {

            // Only RESULT_OK passes, so a cancelled pick launches nothing.
            if (resultCode != RESULT_CANCELED && resultCode == RESULT_OK)
                if (null != data) {
                    Log.d("pesan","isi="+data.getData());
                    Intent intent = new Intent(MainActivity.this, AdvanceCropActivity.class);
                    intent.putExtra("STRING_I_NEED", data.getData().toString());
                    startActivity(intent);
                }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_main);



        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Developer mode is off, so fetches are subject to the library's normal throttling.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        prefs = getSharedPreferences("com.brivovia.thumbnailmaker", MODE_PRIVATE);
        show = prefs.getInt("com.brivovia.thumbnailmaker.prompt", 0);

        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        // fetch(5) treats cached values younger than 5 seconds as fresh; the listener runs on this
        // activity and is removed when it stops.
        mFirebaseRemoteConfig.fetch(5)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {

                            // Activation must come before getDouble, otherwise the newly fetched
                            // value would not be returned.
                            mFirebaseRemoteConfig.activateFetched();

                            // Once the user has reviewed (show is 1), the remote value is no
                            // longer copied, so the application keeps whatever prompt value it
                            // already holds.
                            if (show == 0) {
                                ((LogoApplication) getApplication()).setShowingPromt(mFirebaseRemoteConfig.getDouble("ReviewPrompt_HomeScreen"));
                                Log.d("pesan", "showing=" + ((LogoApplication) getApplication()).getShowingPromt());
                            }
                        }
                    }
                });


        ivLogo = (TextView) findViewById(R.id.iv_gallery);

        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without permissions the tap only requests them; the user has to tap again after
                // granting to open the picker.
                if (!hasPermissions(MainActivity.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, PERMISSION_ALL);
                } else {

                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // The chooser's result returns to onActivityResult under SELECT_IMAGE.
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_IMAGE);
                }
            }
        });



        customRecyclerView = (RecyclerView)findViewById(R.id.recycler_custom);
        customAdapter = new ComplexRecyclerViewAdapter(MainActivity.this,customList);
        customRecyclerView.setItemAnimator(new DefaultItemAnimator());
        customRecyclerView.setAdapter(customAdapter);



        customRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(MainActivity.this, customRecyclerView , new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {

                        // Guards against taps arriving while the list is empty or a position is
                        // invalid.
                        if(customList==null || customList.size()<=0 || position<0)return;
                        Log.d("pesan","pos=");
                        if(Tingkat==1) {
                            // Position 0 is the "image" String, which cannot be cast to an item
                            // type, so it is skipped.
                            if (position != 0) {
                                if (!hasPermissions(MainActivity.this, PERMISSIONS)) {
                                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, PERMISSION_ALL);
                                } else {
                                    // The item's title is the folder name, so the editor receives
                                    // a relative asset path such as Texture/<folder>.
                                    String args = "Texture/" + ((ImageItem2) customList.get(position)).getTitle();
                                    Intent intent = new Intent(MainActivity.this, Main2Activity.class);
                                    intent.putExtra("STRING_I_NEED", args);
                                    MainActivity.this.startActivity(intent);
                                }

                            }
                        }else if(Tingkat==2){
                            if (position != 0) {
                                if (!hasPermissions(MainActivity.this, PERMISSIONS)) {
                                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, PERMISSION_ALL);
                                } else {
                                    String args = "file:///android_asset/"+((ImageItem) customList.get(position)).getImage();

                                    // Unlock rules by position: 1–5 are always free, and the
                                    // purchased background product frees all positions. Positions
                                    // 6–11 depend on the remote prompt value: 0 opens directly and
                                    // 1.0 shows the review dialog. Everything else goes to the
                                    // sales screen. Example: position 8 with value 1.0 shows the
                                    // dialog; position 12 without the purchase opens
                                    // SalesActivity.
                                    if(position<6 || iapvar.bacground_v1) {

                                        Intent intent2 = new Intent(MainActivity.this, AdvanceCropActivity.class);

                                        intent2.putExtra("STRING_I_NEED", args);
                                        MainActivity.this.startActivity(intent2);
                                    }else if(position>=6  && position<12 && ((LogoApplication) getApplicationContext()).getShowingPromt() == 0){
                                        Intent intent2 = new Intent(MainActivity.this, AdvanceCropActivity.class);
                                        intent2.putExtra("STRING_I_NEED", args);
                                        MainActivity.this.startActivity(intent2);
                                    }else if(position>=6   && position<12 && ((LogoApplication) getApplicationContext()).getShowingPromt() == 1.0){
                                        // create() instead of show() leaves the dialog unshown, so
                                        // buttons and listeners can be attached first.
                                        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();

                                        // Setting Dialog Title
                                        alertDialog.setTitle("Leave us a feedback");

                                        // Setting Dialog Message
                                        alertDialog.setMessage("Leave us a 5 stars review to unlock more bacground. We promised to make the app even better with each update");

                                        // Cancel Button
                                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                        // OK opens the store listing for this package, then
                                        // records that the review step was taken.
                                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                                Log.d("pesan","test="+appPackageName);
                                                // The market: scheme needs a store app; if none can
                                                // handle it, ActivityNotFoundException falls back to
                                                // the web listing.
                                                try {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                } catch (ActivityNotFoundException anfe) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                }

                                                // Saving 1 stops later launches from copying the
                                                // remote prompt value. Setting 0.0 on the
                                                // application opens positions 6–11 directly for the
                                                // rest of this process.
                                                prefs.edit().putInt("com.brivovia.thumbnailmaker.prompt", 1).apply();
                                                ((LogoApplication) getApplication()).setShowingPromt(0.0);

                                            }
                                        });
                                        // Showing Alert Message
                                        alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                                            // Dialog buttons exist only once the dialog is shown,
                                            // so their text colour is set in onShow and not before
                                            // show().
                                            @Override
                                            public void onShow(DialogInterface arg0) {
                                                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                                            }
                                        });
                                        alertDialog.show();

                                    }else {
                                        // The extra value 6 is passed to SalesActivity, and the
                                        // 10001 request code makes onActivityResult refresh the
                                        // grid when a purchase returns RESULT_OK.
                                        Intent intent2 = new Intent(MainActivity.this,  SalesActivity.class);
                                        intent2.putExtra("INT_I_NEED", 6);
                                        MainActivity.this.startActivityForResult(intent2, 10001);
                                    }




                                }

                            }



                        }

                    }
                    @Override public void onLongItemClick(View view, int position) {
                    }
                })
        );



        // Sets the two-column layout manager and fills the list with texture folders before any
        // billing result arrives.
        getSampleArrayList();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 5000);
        // Asks for permissions once at launch; the click handlers ask again if the user declined.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        // Billing starts last, so the adapter and list already exist when the inventory callback
        // calls updateUI.
        checkInApp();

    }

    /**
     * Returns true below API 23, where permissions are granted at install, and also when context
     * or permissions is null. Otherwise it returns false at the first permission that is not
     * granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Rebinds every visible item, for example after purchase flags change.
     */
    private void updateUI() {
        customAdapter.notifyDataSetChanged();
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
     * Builds an IabHelper from the public key in resources and starts setup asynchronously. The
     * callback logs the outcome and then queries inventory whether setup succeeded or not.
     */
    private void checkInApp() {

        String base64EncodedPublicKey = getString(R.string.base64_encoded);
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d("pesan", "In-app Billing setup failed ");
                } else {
                    // Hooray, IAB is fully set up!
                    Log.d("pesan", "In-app Billing is set up OK ");
                }

                Log.d("pesan", "Setup successful. Querying inventory.");
                try {
                    // Requested with product details so the inventory holds both purchases and SKU
                    // data for these seven products.
                    ArrayList<String> additionalSkuList = new ArrayList<String>();
                    additionalSkuList.add("com.brivovia.thumbnailmaker.watermark_v1");
                    additionalSkuList.add("com.brivovia.thumbnailmaker.overlay_v1");
                    additionalSkuList.add("com.brivovia.thumbnailmaker.filter_v1");
                    additionalSkuList.add("com.brivovia.thumbnailmaker.sticker_v1");
                    additionalSkuList.add("com.brivovia.thumbnailmaker.background_v1");
                    additionalSkuList.add("com.brivovia.thumbnailmaker.font_v1");
                    additionalSkuList.add("com.brivovia.thumbnailmaker.allproduct_v1");


                    // Skips the query if the helper is gone or the activity has been stopped while
                    // setup was running.
                    if (mHelper == null || !active) return;
                    // If a query is already in progress, the exception is swallowed and no second
                    // query is started.
                    mHelper.queryInventoryAsync(true, additionalSkuList, null, mGotInventoryListener2);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
            }
        });

    }
    /**
     * Initializes Mobile Ads with the app id from resources and loads one banner request into the
     * adView in the layout.
     */
    private void bannerIklan(){

        MobileAds.initialize(getApplicationContext(), getString(R.string.app_unit_id));
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Maps each owned SKU to its static iapvar flag; the all-products SKU sets every flag. Flags
     * are only ever set to true here, never cleared.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener2 = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (mHelper == null) return;
            // On failure every flag keeps its previous value and neither the banner nor the
            // refresh runs.
            if (result.isFailure()) {
                // handle error. most likely not needed
                return;
            }
            if (inventory.hasPurchase("com.brivovia.thumbnailmaker.watermark_v1")){
                Log.d("pesan","bayar=com.brivovia.thumbnailmaker.watermark_v1");

                iapvar.watermark_v1=true;
            }

            if (inventory.hasPurchase("com.brivovia.thumbnailmaker.overlay_v1")){
                Log.d("pesan","bayar=com.brivovia.thumbnailmaker.overlay_v1");

                iapvar.overlay_v1=true;
            }

            if (inventory.hasPurchase("com.brivovia.thumbnailmaker.filter_v1")) {
                Log.d("pesan", "bayar=com.brivovia.thumbnailmaker.filter_v1");

                iapvar.filter_v1=true;
            }
            if (inventory.hasPurchase("com.brivovia.thumbnailmaker.background_v1")) {
                // This log prints the flag before it is set, so it shows the value from earlier
                // checks.
                Log.d("pesan", "bayar="+iapvar.bacground_v1);

                iapvar.bacground_v1=true;
            }
            if (inventory.hasPurchase("com.brivovia.thumbnailmaker.sticker_v1")) {
                Log.d("pesan", "bayar="+iapvar.sticker_v1);

                iapvar.sticker_v1=true;
            }
            if (inventory.hasPurchase("com.brivovia.thumbnailmaker.font_v1")) {
                Log.d("pesan", "bayar=com.brivovia.thumbnailmaker.font_v1");

                iapvar.font_v1=true;
            }
            if (inventory.hasPurchase("com.brivovia.thumbnailmaker.allproduct_v1")) {
                iapvar.watermark_v1 = true;
                iapvar.overlay_v1=true;
                iapvar.filter_v1=true;
                iapvar.allproduct_v1 = true;
                iapvar.sticker_v1=true;
                iapvar.bacground_v1=true;
                iapvar.font_v1=true;
                Log.d("pesan","bayar=com.brivovia.thumbnailmaker.allproduct_v1");
            }

            Log.d("pesan","sudah cek semua pur="+inventory.getAllPurchases().size());
            Log.d("pesan","sudah cek semua det="+inventory.mSkuMap.size());

                // Switches to the UI thread before touching views. The banner loads and the grid
                // refreshes only for users without the all-products purchase.
                MainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                       if(!iapvar.allproduct_v1) {
                           bannerIklan();
                           updateUI();
                       }
                    }
                });

        }
    };



    /**
     * Checks only the storage write permission; below API 23 it is always treated as granted.
     */
    public boolean isStoragePermissionGranted() {
        if(Build.VERSION.SDK_INT >= 23) {
            return checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }


    //add items into the list
    private void getSampleArrayList(){


        // Two columns: the span lookup gives view type 1 the full width (2 spans) and view type 2
        // one column.
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2);

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position) {
                switch(customAdapter.getItemViewType(position)){
                    case 1:
                        return 2;
                    case 2:
                        return 1;

                    default:
                        return -1;
                }

            }
        });

        customRecyclerView.setLayoutManager(manager);

        // Clearing before adding keeps index 0 as the "image" entry that the click handler skips.
        customList.clear();
        customList.add("image");



        String[] items={};
        try {
            // Lists the Texture subfolders; on IOException items stays empty and only the "image"
            // entry remains.
            items = getAssets().list("Texture");
        } catch (IOException e) {}
        String path;

        if(items.length>0){
            for(int i=0;i<items.length;i++){
                path="Texture/"+items[i];
                // Each folder name becomes both the title and the thumbnail path, e.g. folder Wood
                // gives Texture/Wood/Wood_0.jpg with title Wood.
                customList.add(new ImageItem2(path+"/" +   items[i]+"_0.jpg",items[i]));
                Log.d("pesan",i+", nama="+path);
            }
        }

        // The adapter shares customList, so one notify is enough to show the new contents.
        customAdapter.notifyDataSetChanged();

    }
    /**
     * Three columns: view type 1 spans all 3, view type 0 takes one column.
     */
    private void getSampleArrayList3(int position){


        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 3);

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position) {
                switch(customAdapter.getItemViewType(position)){
                    case 0:
                        return 1;
                    case 1:
                        return 3;

                    default:
                        return -1;
                }

            }
        });

        customRecyclerView.setLayoutManager(manager);

        // The path is read from the tapped ImageItem2 before clear(), because the item is gone
        // afterwards.
        String path="Texture/"+ ((ImageItem2) customList.get(position)).getTitle();
        Log.d("pesan","path="+path);
        customList.clear();
        customList.add("image");


        String[] items={};
        try {
            // Lists the files in that folder; each becomes an ImageItem with its full asset path
            // and a label such as Image#0, Image#1.
            items = getAssets().list(path);
        } catch (IOException e) {}
        String pa;
        if(items.length>0){
            for(int i=0;i<items.length;i++){
                pa=path+"/"+items[i];
                customList.add(new ImageItem(pa,"Image#"+i));
                Log.d("pesan",i+", nama="+pa);
            }
        }

        customAdapter.notifyDataSetChanged();

    }

}

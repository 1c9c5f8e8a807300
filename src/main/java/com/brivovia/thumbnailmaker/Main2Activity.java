package com.brivovia.thumbnailmaker;

import android.content.ActivityNotFoundException;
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

public class Main2Activity extends AppCompatActivity {

    /**
     * The adapter's backing list, changed in place. Each builder clears it, puts the "image"
     * string at index 0 and then adds ImageItem or ImageItem2 entries, so index 0 is never an
     * image cell.
     */
    private ArrayList<Object> customList = new ArrayList<>();
    private ComplexRecyclerViewAdapter customAdapter;
    private RecyclerView customRecyclerView;
    TextView ivLogo,tvBack;
    /**
     * Request code for the gallery chooser, matched in onActivityResult. 10001 is used separately
     * for the sales screen.
     */
    int SELECT_IMAGE = 11;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Stored prompt preference read in onCreate, default 0. The review dialog's OK button writes 1
     * to storage, and later launches then skip copying the remote prompt value onto the
     * application.
     */
    private int show=0;
    SharedPreferences prefs;
    /**
     * Tap level. At 2, a tap on an image cell opens it. At 1, set after the header rebuilds the
     * texture list, the next tap on a non-header cell only moves the level to 2.
     */
    int Tingkat = 1;

    /**
     * Handles two results. An OK return from the sales screen (10001) redraws the grid, because a
     * purchase may have changed iapvar flags. An OK gallery pick with data forwards the picked URI
     * as a string under STRING_I_NEED, the same key that grid taps use for asset URLs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && resultCode == RESULT_OK){
            customAdapter.notifyDataSetChanged();
        }
        if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK && data != null)
        {
            Log.d ( "pesan","isi=" + data.getData ());
            Intent createIntent = new Intent(Main2Activity.this,AdvanceCropActivity.class);
            createIntent.putExtra("STRING_I_NEED", data.getData().toString());
            startActivity(createIntent);


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_main);
        ivLogo = (TextView) findViewById(R.id.iv_gallery);
        // The remote config settings are applied before fetch is called, so the fetch runs with
        // developer mode off.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        prefs=getSharedPreferences("com.brivovia.thumbnailmaker",MODE_PRIVATE);
        // show is read here, before the fetch starts, so the completion callback sees the stored
        // value.
        show=prefs.getInt("com.brivovia.thumbnailmaker.prompt",0);
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        // Passed to fetch as the cache expiration in seconds. Stored values younger than this are
        // reused instead of being fetched again.
        long cacheExpiration = 5; // seconds
        // The listener is registered with this activity, so the Tasks API scopes it to the
        // activity. On failure nothing changes, and the application keeps whatever prompt value it
        // already had.
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activateFetched();
                            if (show==0){
                                ((LogoApplication)getApplication ()).setShowingPromt (mFirebaseRemoteConfig.getDouble("ReviewPrompt_HomeScreen"));
                                Log.d ( "pesan","showing=" + ((LogoApplication) getApplication()).getShowingPromt () );
                            }

                        }
                    }
                });

        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,"Select Picture"), SELECT_IMAGE);
            }
        });
        customRecyclerView = (RecyclerView) findViewById(R.id.recycler_custom);
        // The adapter is handed the same customList instance. The builders therefore only mutate
        // the list and call notifyDataSetChanged, and never swap adapters.
        customAdapter = new ComplexRecyclerViewAdapter(this, customList);
        customRecyclerView.setItemAnimator(new DefaultItemAnimator());
        customRecyclerView.setAdapter(customAdapter);
        customRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener (Main2Activity.this,customRecyclerView , new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // A tap on the header at position 0 rebuilds the grid as the two-column
                        // texture list and resets the level to 1. Because the level is then 1 and
                        // the position is 0, that tap does nothing more.
                        if (customList != null && customList.size() > 0) {
                            if (position==0){
                                getSampleArrayList();
                                Tingkat = 1;
                            }
                            Log.d ( "pesan", "pos="  );
                            // At level 1, a non-header tap only advances to level 2, so the tap
                            // after that is the one that can open an image.
                            if(Tingkat==1){
                                if (position!=0){
                                    Tingkat = 2;
                                }


                            }
                            else if (Tingkat==2){
                                if (position!=0){
                                    // The bounds and type checks skip the header string and any
                                    // entry that is not an ImageItem, so only those entries build
                                    // a URL.
                                    if(position > 0 && position < customList.size() && customList.get(position) instanceof ImageItem ) {

                                        String customURL = "file:///android_asset/"+((ImageItem)customList.get(position)).getImage ();
                                        // Backgrounds from position 6 on are locked until purchased
                                        if (position>=6 && !iapvar.bacground_v1){
                                            // Cells 6 to 11 follow the prompt value: 0 opens the
                                            // cell and 1 shows the review dialog. Position 12 and
                                            // beyond, or any other prompt value, opens the sales
                                            // screen.
                                            if (position>=6 && position<12 && ((LogoApplication)getApplicationContext()).getShowingPromt () == 0){
                                                Intent createIntent = new Intent(Main2Activity.this,AdvanceCropActivity.class);
                                                createIntent.putExtra("STRING_I_NEED",customURL);
                                                Main2Activity.this.startActivity(createIntent);

                                            }else if (position>=6 && position<12 && ((LogoApplication)getApplicationContext()).getShowingPromt () == 1){
                                                // The dialog is created instead of shown straight
                                                // from the builder, so the show listener below can
                                                // recolor its buttons.
                                                final AlertDialog alertDialog = new AlertDialog.Builder (Main2Activity.this).create ();
                                                alertDialog.setTitle ("Leave us a feedback");
                                                alertDialog.setMessage ("Leave us a 5 stars review to unlock more bacground. We promised to make the app even better with each update");
                                                alertDialog.setButton (AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener () {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss ();
                                                    }
                                                });

                                                alertDialog.setButton (AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener () {
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        // The handler first tries the market: scheme and
                                                        // falls back to the web store page when no activity
                                                        // handles it. It then stores 1 for the prompt and
                                                        // sets the in-memory value to 0. From then on, cells
                                                        // 6 to 11 open directly in this process, and later
                                                        // launches no longer copy the remote value.
                                                        final String appPackageName = getPackageName ();
                                                        Log.d ( "pesan", "test="  + appPackageName);
                                                        try {
                                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                        } catch (ActivityNotFoundException anfe) {
                                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                        }
                                                        prefs.edit().putInt("com.brivovia.thumbnailmaker.prompt",1).apply();
                                                        ((LogoApplication)getApplication ()).setShowingPromt (0);

                                                    }

                                                });
                                                alertDialog.setOnShowListener (new DialogInterface.OnShowListener() {
                                                    @Override
                                                    public void onShow(DialogInterface dialog) {
                                                        // getButton returns the dialog's buttons only once
                                                        // the dialog is shown, so the text color is set in
                                                        // onShow.
                                                        alertDialog.getButton (AlertDialog.BUTTON_NEGATIVE).setTextColor (Color.BLACK);
                                                        alertDialog.getButton (AlertDialog.BUTTON_POSITIVE).setTextColor (Color.BLACK);
                                                    }
                                                });
                                                alertDialog.show ();
                                            } else {
                                                Intent intent = new Intent(Main2Activity.this,SalesActivity.class);
                                                // The sales screen is started for result with code
                                                // 10001, so an OK return redraws the grid. The extra
                                                // INT_I_NEED carries 6.
                                                intent.putExtra("INT_I_NEED", 6);
                                                startActivityForResult(intent,10001);

                                            }
                                        } else {
                                            // Cells below 6, or any cell once backgrounds are
                                            // owned, open directly in the crop screen.
                                            Intent createIntent = new Intent(Main2Activity.this,AdvanceCropActivity.class);
                                            createIntent.putExtra("STRING_I_NEED",customURL);
                                            Main2Activity.this.startActivity(createIntent);
                                        }

                                    }

                                }

                            }
                        }
                    }

                    @Override public void onLongItemClick(View view, int position) {
                    }
                })
        );

        // The asset folder to list comes from the launching intent's STRING_I_NEED extra. It
        // becomes null when the intent has no extras, and is read again from the intent when the
        // activity is being recreated.
        String stringIntent="";
        // Extracting the intent.
        if (savedInstanceState == null) {
            final Bundle extras = getIntent().getExtras();
            if (extras == null) {
                stringIntent = null;
            } else {
                stringIntent = extras.getString("STRING_I_NEED");
            }
        } else {
            stringIntent = getIntent().getStringExtra("STRING_I_NEED");
        }

        // The level is set to 2 before the folder list is built, so the first tap on an image
        // opens it.
        Tingkat = 2;
        getSampleArrayList3(stringIntent);
        // Posts an empty Runnable on a Handler for the current (main) thread, to run after 5000
        // ms.
        new android.os.Handler ().postDelayed (
                new Runnable () {

                    @Override
                    public void run() {
                    }
                },5000);

        // Check for storage permissions
        if (isStoragePermissionGranted()) {
            Log.d ( "pesan", "mulai="  );
        } else {
            // The permission is requested only when it is not yet granted. onCreate continues at
            // once and does not wait for the user's answer.
            int MY_REQUEST_CODE=1;
            String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            ActivityCompat.requestPermissions(this, perms, MY_REQUEST_CODE);
        }
        // Billing starts last and completes asynchronously, so the grid and adapter already exist
        // when the inventory callback calls updateUI.
        checkInApp();
    }


    /**
     * Redraws every cell from customList. It is called on the UI thread after the iapvar flags
     * change.
     */
    private void updateUI(){
        customAdapter.notifyDataSetChanged();
    }

    /**
     * Billing helper created in checkInApp. The inventory callback returns early if the helper has
     * become null.
     */
    IabHelper mHelper;
    /**
     * Creates the helper with the public key string resource and starts setup. Only a successful
     * setup queries the inventory, for seven SKUs that include the all-products bundle; the true
     * argument also asks for SKU details, which fill the mSkuMap logged below.
     */
    private void checkInApp(){
        //create and start in-app
        String base64EncodedPublicKey = getString(R.string.base64_encoded);
        mHelper = new IabHelper(Main2Activity.this, base64EncodedPublicKey);
        mHelper.startSetup (new
                                    IabHelper.OnIabSetupFinishedListener() {
                                        public void onIabSetupFinished(IabResult result)
                                        {
                                            if (!result.isSuccess()) {
                                                // Oh noes, there was a problem.
                                                Log.d("pesan","In-app Billing setup failed "
                                                );
                                            } else {
                                                Log.d("pesan","In-app Billing is set up OK "
                                                );
                                                Log.d("pesan","Setup successful. Querying inventory."
                                                );

                                                // If another query is already running,
                                                // IabAsyncInProgressException is caught and ignored.
                                                // No flags are set and no banner is loaded in that
                                                // case.
                                                try {
                                                    ArrayList<String> moreSkus = new ArrayList<String>();
                                                    moreSkus.add ("com.brivovia.thumbnailmaker.watermark_v1");
                                                    moreSkus.add ("com.brivovia.thumbnailmaker.overlay_v1");
                                                    moreSkus.add ("com.brivovia.thumbnailmaker.filter_v1");
                                                    moreSkus.add ("com.brivovia.thumbnailmaker.sticker_v1");
                                                    moreSkus.add ("com.brivovia.thumbnailmaker.background_v1");
                                                    moreSkus.add ("com.brivovia.thumbnailmaker.font_v1");
                                                    moreSkus.add ("com.brivovia.thumbnailmaker.allproduct_v1");
                                                    if (mHelper != null) mHelper.queryInventoryAsync (true, moreSkus, null,
                                                            new IabHelper.QueryInventoryFinishedListener() {
                                                                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                                                                    if (mHelper == null) return;

                                                                    // Is it a failure?

                                                                    if (result.isFailure()) {

                                                                        return;

                                                                    }
                                                                    else if(inventory.hasPurchase("com.brivovia.thumbnailmaker.watermark_v1")){
                                                                        Log.d("pesan","bayar=com.brivovia.thumbnailmaker.watermark_v1");
                                                                        iapvar.watermark_v1 = true;
                                                                    }
                                                                    if (inventory.hasPurchase("com.brivovia.thumbnailmaker.overlay_v1")){
                                                                        Log.d("pesan","bayar=com.brivovia.thumbnailmaker.overlay_v1");
                                                                        iapvar.overlay_v1 = true;
                                                                    }
                                                                    if(inventory.hasPurchase("com.brivovia.thumbnailmaker.filter_v1")){
                                                                        Log.d("pesan","bayar=com.brivovia.thumbnailmaker.filter_v1");
                                                                        iapvar.filter_v1 = true;
                                                                    }
                                                                    if(inventory.hasPurchase("com.brivovia.thumbnailmaker.background_v1")){
                                                                        // The value is logged before the flag is assigned,
                                                                        // so the log shows the previous state.
                                                                        Log.d("pesan","bayar=" + iapvar.bacground_v1);
                                                                        iapvar.bacground_v1 = true;
                                                                    }
                                                                    if(inventory.hasPurchase("com.brivovia.thumbnailmaker.sticker_v1")){
                                                                        Log.d("pesan","bayar=" + iapvar.sticker_v1);
                                                                        iapvar.sticker_v1 = true;
                                                                    }
                                                                    if(inventory.hasPurchase("com.brivovia.thumbnailmaker.font_v1")){
                                                                        Log.d("pesan","bayar=com.brivovia.thumbnailmaker.font_v1");
                                                                        iapvar.font_v1 = true;
                                                                    }
                                                                    if(inventory.hasPurchase("com.brivovia.thumbnailmaker.allproduct_v1")) {
                                                                        iapvar.watermark_v1 = true;
                                                                        iapvar.overlay_v1 = true;
                                                                        iapvar.filter_v1 = true;
                                                                        iapvar.allproduct_v1 = true;
                                                                        iapvar.sticker_v1 = true;
                                                                        iapvar.bacground_v1 = true;
                                                                        iapvar.font_v1 = true;
                                                                        Log.d("pesan", "bayar=com.brivovia.thumbnailmaker.allproduct_v1");
                                                                    }


                                                                    Log.d("pesan","sudah cek semua pur="
                                                                            +inventory.getAllPurchases ().size ());
                                                                    Log.d("pesan","sudah cek semua det="
                                                                            +inventory.mSkuMap.size ());
                                                                    // View work is posted to the UI thread. Owners of
                                                                    // the all-products item get neither the banner nor a
                                                                    // grid refresh from this callback.
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            if (!iapvar.allproduct_v1){
                                                                                bannerIklan();
                                                                                updateUI();
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                } catch	(IabHelper.IabAsyncInProgressException e)
                                                {
                                                }

                                            }
                                        }
                                    });
    }

    /**
     * Initializes Mobile Ads with the app id string resource, then loads one banner request into
     * the layout's adView. It is called only from the inventory callback.
     */
    private void bannerIklan(){
        //Initialize mobile ads
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_unit_id));

        AdRequest request = new AdRequest.Builder().build();
        AdView mAdView = (AdView)findViewById(R.id.adView);
        mAdView.loadAd(request);
    }

    /**
     * Runtime permission checks exist only from API 23. Below that, the install-time grant
     * applies, so the method returns true.
     */
    public	boolean	isStoragePermissionGranted()
    {
        if (Build.VERSION.	SDK_INT	>=	23)
        {
            return	checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)	==	PackageManager.PERMISSION_GRANTED;
        }
        else
        {
            //permission is automatically granted on sdk<23 upon installation
            return	true;
        }
    }

    /**
     * Switches the grid to two columns and rebuilds customList from the folders under
     * assets/Texture. Each folder name f becomes an ImageItem2 with image Texture/f/f_0.jpg and
     * label f; for example, wood gives Texture/wood/wood_0.jpg.
     */
    private void getSampleArrayList()
    {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // View type 1 spans both columns and type 2 fills one. Any other type gets -1.
                switch (customAdapter.getItemViewType(position)) {
                    case 1:
                        return 2;
                    case 2:
                        return 1;
                    default:
                        return -1;
                }
            }
        });

        customRecyclerView.setLayoutManager(gridLayoutManager);

        // The list is cleared before the header is added, so rebuilding never leaves stale entries
        // or a second header.
        customList.clear();
        customList.add("image");
        String[] files = new String[0];
        // If the listing throws IOException, files stays empty and the list holds only the header.
        try {
            files =  getAssets().list("Texture");
        } catch (IOException e) {
        }
        if (files.length > 0) {
            for(int i=0; i<files.length; i++) {
                    String namafile="Texture/"+files[i];
                    customList.add(new ImageItem2(namafile+"/"+files[i]+"_0.jpg",files[i]));
                    Log.d("pesan", i + ", nama=" + namafile);
            }
        }

        customAdapter.notifyDataSetChanged();
    }

    /**
     * Switches the grid to three columns and rebuilds customList from every entry in the asset
     * folder main. The entry at index i becomes an ImageItem with path main/name and label
     * Image#i; for example, the third file b.jpg in Background gives Background/b.jpg and Image#2.
     */
    private void getSampleArrayList3(String main)
    {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // View type 0 fills one of three columns and type 1 the whole row. Any other type
                // gets -1.
                switch (customAdapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 3;
                    default:
                        return -1;
                }
            }
        });

        customRecyclerView.setLayoutManager(gridLayoutManager);

        customList.clear();
        customList.add("image");
        String[] files = new String[0];
        try {

            // If the listing throws IOException, files stays empty and the grid shows only the
            // header.
            files =  getAssets().list(main);
        } catch (IOException e) {
        }
        if (files.length > 0) {
            for(int i=0; i<files.length; i++) {
                String namafile=main+"/"+files[i];
                customList.add(new ImageItem(namafile,"Image#"+i));
                Log.d("pesan", i + ", nama=" + namafile);
            }
        }

        // Redraws the adapter after the in-place rebuild. The new layout manager was set before
        // the list changed, so the redraw uses the three-column spans.
        customAdapter.notifyDataSetChanged();
    }
}

/*
 * Shows an image, given as a URI string in the "STRING_I_NEED" extra, as a screen-wide square and
 * lets the user pick a crop ratio from a horizontal list. onCreate loads the image with Glide into
 * the square bitmap resized. Each list tap then has updateBitmap redraw that bitmap with
 * translucent bands outside the chosen box and store the box in xo1, yo1, xoo1 and yoo1. The
 * gallery text view passes the URI and those four values on to EditActivity. PosX, PosY and PosR
 * keep the last ratio and orientation between taps, so Rotate reuses the most recent ratio.
 */
package com.brivovia.thumbnailmaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.brivovia.thumbnailmaker.adapter.CropAdapter;
import com.brivovia.thumbnailmaker.custom.RecyclerItemClickListener;
import com.brivovia.thumbnailmaker.iap.iapvar;
import com.brivovia.thumbnailmaker.model.DataItem;

import java.util.ArrayList;

public class CropActivity extends AppCompatActivity {

    /**
     * Square bitmap of side width holding the loaded image; it stays null until Glide delivers it,
     * and updateBitmap draws a fresh copy of it on every tap so bands never pile up.
     */
    Bitmap resized;
    /**
     * Screen width in pixels, read in onCreate; it is the requested load size, the side of every
     * square bitmap and the base of the band math.
     */
    int width;
    TextView tvGallery;
    private ImageView ivImage;

    private RecyclerView ratioRecyclerView;
    private CropAdapter ratioAdapter;
    private ArrayList<DataItem> ratioList = new ArrayList<>();
    String newString;
    /**
     * Last chosen ratio as long side PosX over short side PosY, starting at 1:1, plus the band
     * orientation PosR; Rotate reads these to redraw the last ratio turned.
     */
    int PosX = 1, PosY = 1, PosR = 0;
    /**
     * xoo and yoo take the loaded bitmap's width and height; xo and yo start at 0 and are compared
     * with the band thickness in updateBitmap.
     */
    int xo = 0, yo = 0, xoo = 0, yoo = 0;
    /**
     * Crop box sent to EditActivity as x, y, xo and yo: xo1 and yo1 are its top-left corner, xoo1
     * and yoo1 its width and height.
     */
    int xo1 = 0, yo1 = 0, xoo1 = 0, yoo1 = 0;


        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        // When the activity is recreated from saved state, the path is read again from the
        // intent, which the system keeps.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                newString= null;
            } else {
                newString= extras.getString("STRING_I_NEED");
            }
        } else {
            newString = getIntent().getStringExtra("STRING_I_NEED");
        }

        ivImage = (ImageView)findViewById(R.id.iv_image);
        tvGallery = (TextView)findViewById(R.id.iv_gallery) ;
        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // Sends the current crop box; before the image loads, all four values are
                        // still 0.
                        Intent i = new Intent(CropActivity.this,EditActivity.class);
                        i.putExtra("STRING_I_NEED", newString);
                        i.putExtra("x", xo1);
                        i.putExtra("y", yo1);
                        i.putExtra("xo", xoo1);
                        i.putExtra("yo", yoo1);
                        Log.d("pesan","x="+xo1+",y="+yo1+",xo="+xoo1+",yo="+yoo1);
                        startActivity(i);
            }
        });



        // The display's width sets the square's side, so the preview fills the screen
        // horizontally.
        Display currentDisplay = getWindowManager().getDefaultDisplay();
        Point dm = new Point();
        currentDisplay.getSize(dm);
        width = dm.x;


        if (newString != null) {

            Uri inputUri = Uri.parse(newString);

            // override(width, width) with centerCrop asks Glide for a bitmap filling a width by
            // width square, cropping the longer side; onResourceReady receives it once it is
            // ready.
            Glide.with(this)
                    .load(inputUri)
                    .asBitmap()

                    .override(width, width)
                    .centerCrop()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            xoo = resource.getWidth();
                            yoo = resource.getHeight();
                            Log.d("pesana","xo="+xoo+",yo="+yoo);

                            // Center the loaded image on a square canvas
                            Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(output);

                            // Only one axis is offset, chosen by which side differs first: with
                            // width 1080 and a 1080 by 720 bitmap, the first test fails and the
                            // second draws it (1080 - 720) / 2 = 180 pixels down.
                            if (width != resource.getWidth()) {
                                canvas.drawBitmap(resource, (width - resource.getWidth()) / 2, 0, null);
                            } else if (width != resource.getHeight()) {
                                canvas.drawBitmap(resource, 0, (width - resource.getHeight()) / 2, null);
                            } else {
                                canvas.drawBitmap(resource, 0f, 0f, null);
                            }
                            // resized is set only here, and updateBitmap reads it, so item taps
                            // are ignored until the image has loaded.
                            resized = output;
                            ivImage.setImageBitmap(resized);

                                // With no ratio chosen yet, the crop box is xo, yo with the loaded
                                // bitmap's full size.
                                xo1 = xo;
                                yo1 = yo;
                                xoo1 = xoo;
                                yoo1 = yoo;
                        }
                    });


        }




        // The adapter must exist before addRatios runs, since that method notifies it.
        ratioRecyclerView = (RecyclerView) findViewById(R.id.rv_effect2);
        ratioAdapter = new CropAdapter(CropActivity.this, ratioList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        ratioRecyclerView.setLayoutManager(mLayoutManager);
        ratioRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ratioRecyclerView.setAdapter(ratioAdapter);

           Log.d("pesan","overlay");
            ratioRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(CropActivity.this, ratioRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Positions follow the order built in addRatios; long presses do nothing,
                    // and so does a tap before the image has loaded.
                    if (resized == null) return;
                    Log.d("pesan","size="+resized.getWidth()+","+resized.getHeight());
                    updateBitmap(position);
                }
                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));


        // Fills the list the adapter was created with and refreshes the adapter.
        addRatios();


                // The banner is requested only while iapvar.allproduct_v1 is false; otherwise the
                // ad view gets no load request.
                if(!iapvar.allproduct_v1) {

                    bannerIklan();

                }


    }

    /**
     * Initializes the Mobile Ads library with the app unit ID string resource, then loads a
     * default request into the adView from the layout.
     */
    private void bannerIklan() {
        // initialize the Mobile Ads library and set up your ad unit ID.
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_unit_id));


        // Load an ad into the AdMob banner view.
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);



    }


    /**
     * Redraws a copy of resized with two translucent bands covering what lies outside the crop
     * box, shows it and updates xo1 to yoo1. Position 0 flips PosR and reuses the stored ratio;
     * positions 1 to 7 set a new ratio and keep the current PosR. The band total tinggi is width
     * minus the box's short side, and each band is tinggi/2 thick.
     */
    private void updateBitmap(int position) {

        // Create an empty mutable bitmap
        Bitmap bmp = Bitmap.createBitmap(resized.getWidth(), resized.getHeight(), Bitmap.Config.ARGB_8888);
        // get a canvas to paint over the bitmap
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(resized, 0, 0, null);
        Paint pai= new Paint();
        // Alpha 0x77 over black, so the image stays visible under the bands.
        pai.setColor(Color.parseColor("#77000000"));

            // Rotate: toggle between top/bottom and left/right shading for the current ratio
            if (position == 0) {
                // PosR flips between 0 (bands at top and bottom) and 1 (bands at left and right).
                // It starts at 0, so a ratio first gives a landscape box and the first Rotate
                // switches to left and right.
                if(PosR==0){
                    PosR = 1;
                }else if(PosR==1){
                    PosR = 0;
                }

                // Float division keeps the ratio exact: after 16:9 on a 1080-pixel screen, tinggi
                // = 1080 - round(1080 * 9 / 16) = 1080 - 608 = 472. Before any ratio tap PosX and
                // PosY are 1, so tinggi is 0 and nothing is shaded.
                float a = PosX;
                float b = PosY;
                int tinggi = width-Math.round(width*b/a);
                if(PosR == 0){
                canvas.drawRect(0, 0, width, tinggi/2, pai);
                canvas.drawRect(0,width-(tinggi/2),width,width, pai);
                    // The box's top edge is tinggi/2 unless yo already lies below the top band,
                    // and its height width - tinggi leaves both bands out; tinggi 472 gives yo1
                    // 236 and yoo1 608.
                    if(yo<tinggi/2){
                        xo1 = xo;
                        yo1 = tinggi/2;
                        xoo1 = xoo;
                        yoo1 = width - tinggi;
                    }else{
                        xo1 = xo;
                        yo1 = yo;
                        xoo1 = xoo;
                        yoo1 = yoo;
                    }
                }else{
                    // The same bands turned sideways: the box starts tinggi/2 from the left, is
                    // width - tinggi wide and keeps the full height yoo.
                    canvas.drawRect(0, 0, tinggi/2, width, pai);
                    canvas.drawRect(width-(tinggi/2),0,width,width, pai);
                    if(xo<tinggi/2){
                        xo1 = tinggi/2;
                        yo1 = yo;
                        xoo1 = width - tinggi;
                        yoo1 = yoo;
                    }else{
                        xo1 = xo;
                        yo1 = yo;
                        xoo1 = xoo;
                        yoo1 = yoo;
                    }
                }
            }else if (position >= 1){

            // Each branch below sets the band total for its ratio and saves the ratio in PosX and
            // PosY for a later Rotate; the positions match the list order from addRatios.
            int tinggi = width;

            if(position==1){
                // Integer math makes this 0 for any width, so no bands are drawn; with yo and xo
                // at 0 the tests yo < 0 and xo < 0 fail, and the box reverts to the full image.
                tinggi = tinggi-Math.round(tinggi*1/1);
                PosX = 1;
                PosY = 1;
            }
            if(position==2){
                tinggi = tinggi-Math.round(tinggi*3f/4f);
                PosX = 4;
                PosY = 3;
            }
            if(position==3){
                tinggi = tinggi-Math.round(tinggi*2f/3f);
                PosX = 3;
                PosY = 2;
            }if(position==4){
                tinggi = tinggi-Math.round(tinggi*9f/16f);
                PosX = 16;
                PosY = 9;
            }if(position==5){
                // On a 1080-pixel screen round(635.29) is 635, so tinggi is 445 and each band is
                // 222 pixels, since integer division drops the half.
                tinggi = tinggi-Math.round(tinggi*10f/17f);
                PosX = 17;
                PosY = 10;
            }if(position==6){
                tinggi = tinggi-Math.round(tinggi*10f/27f);
                PosX = 27;
                PosY = 10;
            }if(position==7){
                tinggi = tinggi-Math.round(tinggi*10f/19f);
                PosX = 19;
                PosY = 10;
            }
                // Unlike Rotate, a ratio tap keeps the current PosR, so after one Rotate every new
                // ratio is drawn as an upright box.
                if(PosR == 0){
                    canvas.drawRect(0, 0, width, tinggi/2, pai);
                    canvas.drawRect(0,width-(tinggi/2),width,width, pai);
                    if(yo<tinggi/2){
                        xo1 = xo;
                        yo1 = tinggi/2;
                        xoo1 = xoo;
                        yoo1 = width - tinggi;
                    }else{
                        xo1 = xo;
                        yo1 = yo;
                        xoo1 = xoo;
                        yoo1 = yoo;
                    }
                }else{
                    canvas.drawRect(0, 0, tinggi/2, width, pai);
                    canvas.drawRect(width-(tinggi/2),0,width,width, pai);
                    if(xo<tinggi/2){
                        xo1 = tinggi/2;
                        yo1 = yo;
                        xoo1 = width - tinggi;
                        yoo1 = yoo;
                    }else{
                        xo1 = xo;
                        yo1 = yo;
                        xoo1 = xoo;
                        yoo1 = yoo;
                    }
                }

            }

        // The view shows the shaded copy, while resized stays unchanged for the next tap.
        ivImage.setImageBitmap(bmp);

    }


    /**
     * Each index here is the position updateBitmap switches on, with Rotate first at 0, so
     * reordering breaks the mapping.
     */
    private void addRatios() {
        // Add the rotate option and the crop ratios.
        ratioList.clear();
        ratioList.add(new DataItem("Rotate", "",""));
        ratioList.add(new DataItem("1:1", "",""));
        ratioList.add(new DataItem("4:3","",""));


        ratioList.add(new DataItem("3:2", "",""));

        ratioList.add(new DataItem("16:9", "",""));

        ratioList.add(new DataItem("17:10", "",""));

        ratioList.add(new DataItem("27:10", "",""));

        ratioList.add(new DataItem("19:10", "",""));

        ratioAdapter.notifyDataSetChanged();
    }






}

/*
 * Shows the image whose URI string arrives in the intent as a screen-wide square preview and lets
 * the user drag a horizontal crop band with a 128:72 shape up and down over it. Glide loads the
 * image into a width-by-width bitmap. The load callback and the touch handler each paint a copy
 * with translucent black outside the band and record the band as left, top, width and height in
 * preview pixels. The fields xo1, yo1, xoo1 and yoo1 hold the last recorded band, and tapping the
 * gallery text passes them with the path to EditActivity. Touch input does nothing until the load
 * has stored the bitmap in resized2.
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
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.brivovia.thumbnailmaker.iap.iapvar;

public class AdvanceCropActivity extends AppCompatActivity {
    private ImageView ivImage;
    String newString;
    /**
     * Last composited preview, the image with the dimmed areas drawn over it; it is replaced on
     * every accepted drag.
     */
    Bitmap resized;
    /**
     * The bitmap as Glide delivered it; it stays null until the load finishes, and the drag code
     * checks it so touches before then are ignored.
     */
    Bitmap resized2;
    TextView tvGallery;
    /**
     * Screen width in pixels, used as the side of the square preview; it is set in onCreate before
     * the load starts.
     */
    int width;
    /**
     * xo, yo, xoo and yoo are the working band (left, top, width, height in preview pixels), and
     * the same four with suffix 1 are the copies handed to EditActivity; yoo also feeds the drag
     * bounds, so it must hold the last band height.
     */
    int xo=0,yo=0,xoo=0,yoo=0,xo1 = 0, yo1 = 0, xoo1 = 0, yoo1 = 0;
    /**
     * Vertical centre of the band in the image view's coordinates; it starts at width / 2 when the
     * image loads.
     */
    int pusatY =0;
    /**
     * Distance between the finger and the band centre at touch-down, so the band keeps that offset
     * while dragging instead of jumping to the finger.
     */
    int _yDelta = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_crop);
        // When the activity is recreated from saved state, the path is read again from the
        // intent, which the system keeps.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                newString= null;
            } else {
                newString= extras.getString("STRING_I_NEED");
            }
        } else {
            newString = getIntent().getStringExtra("STRING_I_NEED");
        }
        ivImage = (ImageView) findViewById(R.id.iv_image);
        tvGallery = (TextView) findViewById(R.id.iv_gallery);
        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the band from the last accepted draw; before the image loads all four
                // values are zero.
                Intent intent=new Intent(AdvanceCropActivity.this, EditActivity.class);
                intent.putExtra("STRING_I_NEED",newString);
                intent.putExtra("x", xo1);
                intent.putExtra("y", yo1);
                intent.putExtra("xo", xoo1);
                intent.putExtra("yo", yoo1);
                Log.d("pesan", "x="+xo1+",y="+yo1+",xo="+xoo1+",yo="+yoo1);
                startActivity(intent);
            }
        });


        ivImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Converts the screen-absolute Y into a Y inside the image view by subtracting the
                // view's offset from the root.
                final int Y = (int) event.getRawY() - getRelativeTop(view);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        _yDelta = Y - pusatY;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        if (resized2 != null) {
                            Log.d("pesan", "oo=" + Math.round(width / 2 - resized2.getHeight() / 2));
                            // The new centre is accepted only if half the previous band height
                            // fits above and below it inside the square, and inside the drawn
                            // image when that is shorter than the square. With width 1080 and a
                            // full-height image, yoo is 608, so the centre must lie strictly
                            // between 304 and 776; other positions leave the band where it was.
                            if (Y - _yDelta > yoo / 2 && Y - _yDelta < width - yoo / 2 && Y - _yDelta > Math.round(yoo / 2 + width / 2 - resized2.getHeight() / 2) && Y - _yDelta < width - Math.round(yoo / 2 + width / 2 - resized2.getHeight() / 2)) {
                                pusatY = Y - _yDelta;
                                int lebarBitmap = resized2.getWidth();
                                int tinggiBitmap = resized2.getHeight();
                                // Offsets are reset so values from an earlier frame never carry
                                // into this one.
                                xo = 0;
                                yo = 0;
                                // A fresh square canvas is painted on each accepted move, with the
                                // image centred horizontally if it is narrower than the screen,
                                // otherwise vertically.
                                Bitmap bmOverlay = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
                                Canvas canvasOverlay = new Canvas(bmOverlay);
                                if (width != resized2.getWidth()) {
                                    xo = (width - resized2.getWidth()) / 2;
                                    canvasOverlay.drawBitmap(resized2, (width - resized2.getWidth()) / 2, 0, null);
                                } else if (width != resized2.getHeight()) {
                                    yo = (width - resized2.getHeight()) / 2;
                                    canvasOverlay.drawBitmap(resized2, 0, (width - resized2.getHeight()) / 2, null);
                                } else {
                                    canvasOverlay.drawBitmap(resized2, 0, 0, null);
                                }

                                // crop band height for a 128:72 frame
                                float bandHeight = width * 72.0F / 128.0F;
                                int lebar = width - Math.round(bandHeight);
                                Paint paint = new Paint();
                                paint.setColor(Color.parseColor("#77000000"));
                                // For a portrait image the band is scaled by image width over
                                // screen width, and the strips beside the image are also dimmed;
                                // yo is then overwritten with the band top, while xo stays the
                                // left margin.
                                if (tinggiBitmap > lebarBitmap) {
                                    float lebaraa = Math.round(bandHeight * lebarBitmap / width);
                                    lebar = Math.round(width - lebaraa);
                                    canvasOverlay.drawRect(0, 0, width, pusatY - (lebaraa / 2), paint);
                                    canvasOverlay.drawRect(0, pusatY + (lebaraa / 2), width, width, paint);
                                    canvasOverlay.drawRect(0, pusatY - (lebaraa / 2), xo, pusatY + (lebaraa / 2), paint);
                                    canvasOverlay.drawRect(width-xo, pusatY - (lebaraa / 2), width, pusatY + (lebaraa / 2), paint);
                                    yo = Math.round(pusatY-(lebaraa / 2));
                                    xoo = lebarBitmap;
                                    yoo = Math.round(lebaraa);
                                } else {
                                    // For a landscape or square image only the areas above and
                                    // below the band are dimmed, and the band spans the full
                                    // width.
                                    canvasOverlay.drawRect(0, 0, width, pusatY - (bandHeight / 2), paint);
                                    canvasOverlay.drawRect(0, pusatY + (bandHeight / 2), width, width, paint);
                                    yo = Math.round(pusatY - (bandHeight / 2));
                                    xoo = width;
                                    yoo = Math.round(bandHeight);
                                }
                                Log.d("pesan", "Lebar" + lebar + "xo=" + xo + ",yo=" + yo + ",xoo=" + xoo + ",yoo=" + yoo);
                                resized = bmOverlay;
                                // The working band is copied to the values the gallery tap sends.
                                xo1 = xo;
                                yo1 = yo;
                                xoo1 = xoo;
                                yoo1 = yoo;
                                ivImage.setImageBitmap(resized);
                                Log.d("pesan","pusat="+pusatY);
                            }
                        }
                        break;
                }
                // Returning true consumes the touch-down, which Android requires before later move
                // events reach this listener.
                return true;
            }
        });

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // This must be set before the Glide request, which sizes the bitmap from it.
        width = size.x;

        if(newString!=null) {
            Uri myUri = Uri.parse(newString);
            if (myUri != null) {
                Glide.with(this).load(myUri)
                        .asBitmap().override(width, width).centerCrop().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Width and height are stored here so the portrait test below can compare
                        // them; both are overwritten with the band size afterwards.
                        xoo=bitmap.getWidth();
                        yoo=bitmap.getHeight();
                        Bitmap bmOverlay = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
                        Canvas canvasOverlay = new Canvas(bmOverlay);
                        if(width!=bitmap.getWidth()) {
                            xo = (width - bitmap.getWidth()) / 2;
                            canvasOverlay.drawBitmap(bitmap, (width - bitmap.getWidth()) / 2, 0, null);
                        }else if(width!= bitmap.getHeight()){
                            yo=(width - bitmap.getHeight()) / 2;
                            canvasOverlay.drawBitmap(bitmap,0 , (width - bitmap.getHeight()) / 2, null);
                        }else {
                            canvasOverlay.drawBitmap(bitmap, 0, 0, null);
                        }
                        resized2=bitmap;
                        // crop band height for a 128:72 frame
                        float bandHeight = width * 72.0F / 128.0F;
                        int lebar = width - Math.round(bandHeight);
                        // The band starts centred. With width 1080 the band height is 607.5, so yo
                        // = round(540 - 303.75) = 236 and yoo = 608, giving band rows 236 to 844.
                        pusatY = width/2;
                        Paint paint = new Paint();
                        paint.setColor(Color.parseColor("#77000000"));
                        if (yoo > xoo) {

                            // Here the band height is scaled by the image's own width-to-height
                            // ratio, while the drag handler scales by image width over screen
                            // width.
                            float lebaraa = Math.round((bandHeight * bitmap.getWidth()) / bitmap.getHeight());
                            lebar = Math.round(width - lebaraa);
                            canvasOverlay.drawRect(0, 0, width, pusatY - (lebaraa / 2), paint);
                            canvasOverlay.drawRect(0, pusatY + (lebaraa / 2), width, width, paint);
                            canvasOverlay.drawRect(0, pusatY - (lebaraa / 2), xo, pusatY + (lebaraa / 2), paint);
                            canvasOverlay.drawRect(width-xo, pusatY - (lebaraa / 2), width, pusatY + (lebaraa / 2), paint);
                            yo = Math.round(pusatY-(lebaraa / 2));
                            xoo = bitmap.getWidth();
                            yoo = Math.round(lebaraa);
                        } else {
                            canvasOverlay.drawRect(0, 0, width, pusatY - (bandHeight / 2), paint);
                            canvasOverlay.drawRect(0, pusatY + (bandHeight / 2), width, width, paint);
                            yo = Math.round(pusatY - (bandHeight / 2));
                            xoo = width;
                            yoo = Math.round(bandHeight);
                        }
                        Log.d("pesan", "Lebar" + lebar );
                        resized = bmOverlay;
                        ivImage.setImageBitmap(resized);
                        xo1 = xo;
                        yo1 = yo;
                        xoo1 = xoo;
                        yoo1 = yoo;

                    }
                });
            }
        }
        // The banner is loaded only while the purchase flag iapvar.allproduct_v1 is false.
        if(!iapvar.allproduct_v1) {
            bannerIklan();
        }

    }
    private void bannerIklan() {
        // Initialises the Mobile Ads SDK with the app id from resources, then requests an ad for
        // the layout's banner view.
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_unit_id));
        AdView ad=(AdView)findViewById(R.id.adView);
        ad.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Adds the view's getLeft to that of each ancestor, stopping at the view whose parent is the
     * root, which gives its x offset from the root view.
     */
    private int getRelativeLeft(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

    /**
     * Adds the view's getTop to that of each ancestor, stopping at the view whose parent is the
     * root; the touch handler uses this to turn raw screen Y into view Y.
     */
    private int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

}

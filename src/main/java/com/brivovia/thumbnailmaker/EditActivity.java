/*
 * Runs the thumbnail editor screen. A background photo, cropped to a region passed in the intent,
 * sits in a drawing frame where the user adds movable text and image layers, then applies lookup
 * filters, overlay blends, adjustments, tints, opacity and rotation to the selected layer or to
 * the background. Selection is shared state: indexselect points into TextArray, indexselectImg
 * into ImageArray, and both at -1 make the background the target, while resized holds the base
 * bitmap that each effect renders from. Asset folders fill the pickers, a billing query sets
 * iapvar flags that unlock items and drop the watermark and ads, and Next captures the frame for
 * the share screen.
 */
package com.brivovia.thumbnailmaker;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.brivovia.thumbnailmaker.adapter.ColorAdapter;
import com.brivovia.thumbnailmaker.adapter.FilterAdapter;
import com.brivovia.thumbnailmaker.adapter.FontAdapter;
import com.brivovia.thumbnailmaker.adapter.OverlayAdapter;
import com.brivovia.thumbnailmaker.adapter.StickerAdapter;
import com.brivovia.thumbnailmaker.application.LogoApplication;
import com.brivovia.thumbnailmaker.custom.CustomFrame;
import com.brivovia.thumbnailmaker.custom.RecyclerItemClickListener;
import com.brivovia.thumbnailmaker.filter.GPUImageAddBlendFilterV2;
import com.brivovia.thumbnailmaker.iap.iapvar;
import com.brivovia.thumbnailmaker.model.DataItem;
import com.brivovia.thumbnailmaker.util.IabHelper;
import com.brivovia.thumbnailmaker.util.IabResult;
import com.brivovia.thumbnailmaker.util.Inventory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * All editor state lives in fields of this one activity, and the listeners built in onCreate read
 * and write those fields directly, so the order in which onCreate binds views, creates adapters
 * and fills lists is part of how the class works.
 */
public class EditActivity extends AppCompatActivity {

    ImageView image = null;
    /**
     * Toolbar icons. resetButton puts five of them back to their ic_ic_ drawables before the
     * tapped tool sets its own highlighted drawable, so only one of those five looks active at a
     * time.
     */
    ImageView tvAddtext = null;
    ImageView tvAddfilter = null;
    ImageView tvAddSticker = null;
    ImageView tvAddoverlay = null;
    ImageView tvAddback = null;
    ImageView tvAddcolor = null;
    ImageView tvAddrotate = null;
    ImageView tvAddImage = null;

    /**
     * Bottom tool panels. Every tool and close/done listener sets the visibility of this whole
     * group explicitly, so adding a panel means updating each of those listeners, or it stays
     * visible when another tool opens.
     */
    LinearLayout llOverlay = null;
    LinearLayout llBack = null;
    LinearLayout llLogo = null;
    LinearLayout llRotate = null;
    LinearLayout llRotate1 = null;
    LinearLayout llText = null;
    LinearLayout llFilter = null;

    /**
     * Alignment buttons act only on the text editor that is currently visible; tvLefttext,
     * tvCentertext and tvRighttext never touch a committed TextView.
     */
    TextView tvLefttext = null;
    TextView tvCentertext = null;
    TextView tvRighttext = null;

    /**
     * Editor for brand-new text. llAddtext centres it in the frame and shows the keyboard;
     * tvKetikDone turns its contents into a TextView, while closing the keyboard without tapping
     * done clears it.
     */
    LinearLayout llEdittext = null;
    EditText etEdittext = null;

    /**
     * llControl is shown while text is being typed and llIklan is hidden; each commit or dismissal
     * path reverses the two.
     */
    LinearLayout llControl = null;
    LinearLayout llIklan = null;
    TextView tvKetikDone = null;
    /**
     * Frame holding the background and every text and image layer. loadBitmapFromView captures its
     * drawing, and touch handlers convert raw screen coordinates into its space with
     * getRelativeLeft and getRelativeTop.
     */
    CustomFrame cfDraw = null;

    /**
     * Selection outline: llSelector is sized to the selected view and flSelector is placed 10 dp
     * above and left of that view. Moving flSelector to (5000, 5000) is how the code hides it
     * without changing its visibility.
     */
    FrameLayout flSelector = null;
    LinearLayout llSelector = null;

    /**
     * Handles on the selection outline: X deletes the selected layer, S resizes it and R rotates
     * it.
     */
    ImageView tvSelectorX = null;
    ImageView tvSelectorS = null;
    ImageView tvSelectorR = null;

    /**
     * Second editor used to re-edit an existing text. removeEditText copies a TextView's text,
     * gravity, size, colour, font, position and rotation into it; closing the keyboard or tapping
     * tvKetikDone turns it back into a new TextView.
     */
    LinearLayout llEdittext2 = null;
    EditText etEdittext2 = null;

    /**
     * Text submenu entries that open the font, colour and opacity panels, each taking a snapshot
     * of the selected text's current value first.
     */
    LinearLayout llAddtext = null;
    LinearLayout llFonttext = null;
    LinearLayout llColortext = null;
    LinearLayout llOpacitytext = null;

    /**
     * Change panels whose close button restores the snapshot in lastFont, lastColor or lastOpacity
     * and whose done button keeps the new value.
     */
    LinearLayout llFontchange = null;
    LinearLayout llColorchange = null;
    LinearLayout llOpacitychange = null;

    ImageView tvOpacityclose = null;
    ImageView tvOpacitydone = null;
    ImageView tvColorclose = null;
    ImageView tvColordone = null;
    ImageView tvFontclose = null;
    ImageView tvFontdone = null;

    /**
     * Decides what seekBar2 controls: -3 image opacity, -2 overlay strength, -1 filter strength, 0
     * brightness, 1 contrast, 2 saturation, 3/4/5 rotation about X/Y/Z, 6 sharpen, 7 vignette.
     * Rotations and -3 react while dragging; the others only when the bar is released.
     */
    private int indicatorType = -1;
    /**
     * Adjustment values, starting at the neutral setting of each filter. They are shared by every
     * target, not stored per layer, and the whole filter group is rebuilt from all five on each
     * release.
     */
    private float lastBrightness = 0;
    private float lastContrast = 1f;
    private float lastSaturation = 1f;
    private float lastSharpen = 0;
    private float lastVignette = 0.75f;

    /**
     * Vignette mapping: progress p gives 0.3 + 0.45 * p / 100, so p = 100 gives 0.75, which equals
     * the default, and the vignette filter is then left out of the group.
     */
    private float Vignette_Def = 0.75f;
    private float Vignette_Min = 0.3f;
    private float Vignette_Max = 0.75f;

    /**
     * Sharpen mapping: progress p gives -4 + 8 * p / 100, so p = 50 gives 0, the default, and p =
     * 75 gives 2. At the default the sharpen filter is left out.
     */
    private float Sharpen_Def = 0.0f;
    private float Sharpen_Min = -4.0f;
    private float Sharpen_Max = 4.0f;

    /**
     * Position of the last applied filter or overlay (both pickers share this field); 0 means
     * none. Releasing seekBar2 with indicatorType -1 or -2 re-applies this position at the new
     * strength. Each pick first resets it to 0, so a tap that opens the sales screen leaves
     * nothing to re-apply.
     */
    int positionFilter = 0;

    /**
     * Snapshots used by the close buttons: lastFont, lastColor and lastOpacity belong to the
     * selected text; lastOpacityImg is the 0 to 255 alpha last set on an image and also the alpha
     * of image tints.
     */
    private Typeface lastFont;
    private int lastOpacity;
    private int lastOpacityImg;
    private int lastColor;

    private FontAdapter fontAdapter;
    private ColorAdapter colorAdapter;
    private FilterAdapter filterAdapter;
    private OverlayAdapter overlayAdapter;

    private StickerAdapter stickerAdapter;

    private RecyclerView fontRecyclerView;
    private RecyclerView colorRecyclerView;
    private RecyclerView overlayRecyclerView;
    private RecyclerView stickerRecyclerView;
    private RecyclerView filterRecyclerView;

    /**
     * Picker contents. For filters, fonts, overlays and stickers the genre field holds the asset
     * path or file name that the click handlers load; for colours the title holds the colour
     * string. addcolor replaces colorList with a new list, while the others are filled in place.
     */
    private ArrayList<DataItem> fontList = new ArrayList<>();
    private ArrayList<DataItem> filterList = new ArrayList<DataItem>();
    private ArrayList<DataItem> colorList = new ArrayList<>();
    private ArrayList<DataItem> overlayList = new ArrayList<>();
    private ArrayList<DataItem> stickerList = new ArrayList<>();
    /**
     * stickerLevel 0 lists the sticker pack covers and 1 lists the stickers of one pack;
     * stickerSelected remembers which cover was opened.
     */
    private int stickerLevel = 0;
    private int stickerSelected = -1;

    boolean drag = false;

    /**
     * Offset between the touch point and the dragged view's origin, taken on ACTION_DOWN so that
     * ACTION_MOVE keeps the same grab point instead of snapping the view's corner to the finger.
     * Shared by all layers because only one is dragged at a time.
     */
    private int _xDelta;
    private int _yDelta;

    /**
     * Selected text index in TextArray and selected image index in ImageArray; -1 means none. The
     * handlers set one to -1 whenever they set the other, and both at -1 send filters, overlays
     * and colours to the background.
     */
    private int indexselect = -1;
    private int indexselectImg = -1;
    private int controlselect = 0;

    /**
     * Gesture state for the selector handles. _jarakAwal holds an angle offset in degrees for the
     * rotate handle and a starting distance in pixels for the scale handle; the _ukuran fields
     * hold the starting image size and starting text size in pixels.
     */
    private double _jarakAwal;
    private double _jarakAwalX;
    private double _jarakAwalY;
    private double _ukuranAwalX;
    private double _ukuranAwalY;
    private double _ukuranFontAwal = 0f;

    /**
     * True while the keyboard is judged open by the layout listener. While set, touching the frame
     * does not deselect, and the X handle and double-tap re-edit do nothing.
     */
    boolean ada = false;

    /**
     * view is a scratch reference to the most recently inflated text or image layout; only the
     * child TextView or ImageView is kept.
     */
    LayoutInflater layoutInflater;
    InputMethodManager imm;
    View view;

    /**
     * Length of the editor text at the last selector resize, so the selector is re-measured only
     * when the typed length changes.
     */
    int previous = 0;

    /**
     * Layers in the order they were added. Removal with remove(int) shifts later indexes down by
     * one, which is why the touch handlers look up a view's index again on each ACTION_DOWN.
     */
    ArrayList<TextView> TextArray = new ArrayList<TextView>();
    ArrayList<ImageView> ImageArray = new ArrayList<ImageView>();

    /**
     * seekBar1 is read as an alpha of 0 to 255 (the code sets it to 255 for full opacity);
     * seekBar2 is read as a percentage of 0 to 100 and mapped per indicatorType.
     */
    SeekBar seekBar1;
    SeekBar seekBar2;
    TextView ibBack;
    TextView ibNext;
    /**
     * tvWatermark is the animated, tappable watermark; tvWatermark1 is the static copy made
     * visible just before the frame is captured.
     */
    TextView tvWatermark;
    TextView tvWatermark1;
    ImageView ivBaground;

    ImageView tvIndicator;

    LinearLayout llBrightness;
    LinearLayout llContrast;
    LinearLayout llSaturation;
    LinearLayout llRotateX;
    LinearLayout llRotateY;
    LinearLayout llRotateZ;
    LinearLayout llSharpness;
    LinearLayout llVignette;

    double showingPromt = 1;

    /**
     * URI string of the background photo from the STRING_I_NEED extra, parsed into backgroundUri
     * for Glide.
     */
    String newString = null;
    Uri backgroundUri = null;

    /**
     * resizedSmall is the 144 px square used for filter previews; resized is the base bitmap of
     * the current target; resizedBack is the cropped background, copied back into resized whenever
     * the selection is cleared.
     */
    Bitmap resizedSmall;
    Bitmap resized;
    Bitmap resizedBack;

    /**
     * anim and anim2 restart each other through end listeners to make the watermark loop; anim3
     * plays once before the share screen opens.
     */
    ObjectAnimator anim;
    ObjectAnimator anim2;
    ObjectAnimator anim3;

    IabHelper mHelper;

    /**
     * Display width in pixels. The background is loaded as a width by width square and stickers
     * are loaded into a square of half this size.
     */
    int width;

    /**
     * Called before a tool icon is highlighted. tvAddback, tvAddcolor and tvAddImage are not
     * touched here.
     */
    private void resetButton() {
        tvAddtext.setImageResource(R.drawable.ic_ic_font_selected);
        tvAddfilter.setImageResource(R.drawable.ic_ic_filter_selected);
        tvAddSticker.setImageResource(R.drawable.ic_ic_sticker_selected);
        tvAddoverlay.setImageResource(R.drawable.ic_ic_overlay_selected);
        tvAddrotate.setImageResource(R.drawable.ic_ic_setting_selected);
    }

    // Left offset of the view relative to the root view
    private int getRelativeLeft(View myView) {
        // Recursion ends at a direct child of the root view, adding each level's left on the way
        // up: a view at left 20 inside a parent at left 100 gives 120.
        if (myView.getParent() == myView.getRootView()) {
            return myView.getLeft();
        }
        return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

    // Top offset of the view relative to the root view
    private int getRelativeTop(View myView) {
        // Same walk as getRelativeLeft using top offsets; the touch handlers subtract both from
        // getRawX and getRawY to get positions inside cfDraw.
        if (myView.getParent() == myView.getRootView()) {
            return myView.getTop();
        }
        return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    // Angle in degrees (0..360) of point (x1, y1) around point (x2, y2)
    public float getAngle(double x1, double y1, double x2, double y2) {
        // atan2 gives -180 to 180 degrees measured from the positive x axis, with y growing
        // downward on screen. Examples: (0, 10) around (0, 0) is 90; (-10, 0) is 180; (0, -10) is
        // -90, which becomes 270.
        float angle = (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    /**
     * Adds or clears the translucent status bar flag on this activity's window.
     */
    protected void setStatusBarTranslucent(boolean makeTranslucent) {
        if (makeTranslucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Scales the source by the larger of the two ratios so it covers the target, then centres it,
     * cutting the overflow. A 200x100 source into 144x144: xScale 0.72, yScale 1.44, scale 1.44,
     * drawn at 288x144 with left -72, so 72 px drop off each side. The arguments are height before
     * width.
     */
    public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        float scale = Math.max(xScale, yScale);

        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);
        return dest;
    }

    /**
     * filePath is relative to the assets root, such as Filters/name. With small set, inSampleSize
     * 5 decodes a reduced image for previews; otherwise the full image is decoded. If opening
     * fails the IOException is swallowed and bitmap stays null.
     */
    public static Bitmap getBitmapFromAsset(Context context, String filePath, boolean small) {
        AssetManager assetManager = context.getAssets();

        BitmapFactory.Options options = new BitmapFactory.Options();
        if (small) {
            options.inSampleSize = 5;
        }

        Bitmap bitmap = null;
        try (InputStream stream = assetManager.open(filePath)) {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } catch (IOException e) {
        }

        Log.d("pesan", "x=" + bitmap.getWidth() + ",y=" + bitmap.getHeight());
        return bitmap;
    }

    /**
     * Builds a new interstitial on each call and shows it as soon as it has loaded; nothing keeps
     * a reference, so the listener's captured variable is the only handle. Called only when the
     * all-products purchase is absent.
     */
    void StartIklan() {
        final InterstitialAd mInterstitialAd;
        mInterstitialAd = new InterstitialAd(this);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        mInterstitialAd.setAdUnitId(getString(R.string.interest_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d("pesan", "addss failed");
            }

            @Override

            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("pesan", "addss sucees");
                // isLoaded is checked again inside onAdLoaded before show.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
        mInterstitialAd.loadAd(adRequestBuilder.build());
    }

    /**
     * Fills the whole square with the darker colour, then paints the lighter colour where both
     * cell indexes are even or both odd. boardsize 8 and rectsize 400 give 50 px cells, with
     * (0,0), (1,1), (0,2) and so on light.
     */
    private Bitmap createCheckerBoard(float boardsize, float rectsize) {
        Bitmap bm = Bitmap.createBitmap((int) rectsize, (int) rectsize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint pnt = new Paint();
        pnt.setColor(Color.parseColor("#f5f5f5"));
        Paint pnt1 = new Paint();
        pnt1.setColor(Color.parseColor("#bdbdbd"));
        canvas.drawRect(0, 0, rectsize, rectsize, pnt1); // background of the board

        float w = rectsize / boardsize;
        for (float i = 0f; i < boardsize; i++) {
            for (float j = 0f; j < boardsize; j++) {
                if (i % 2 == 0 && j % 2 == 0) {
                    canvas.drawRect(i * w, j * w, (i * w) + w, (j * w) + w, pnt);
                }
                if (i % 2 == 1 && j % 2 == 1) {
                    canvas.drawRect(i * w, j * w, i * w + w, (j * w) + w, pnt);
                }
            }
        }
        return bm;
    }

    /**
     * Hides the status bar and re-applies the fullscreen flag whenever the system reports the bars
     * visible again, so they hide after the user reveals them.
     */
    public void UiChangeListener() {
        // Make system bars not visible on app start
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Detect when system bars are visible, then make them invisible again
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // Make Activity Fullscreen
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Creates a uniquely named file in a hidden .tempo folder at the external storage root, making
     * the folder if needed, and marks it for deletion when the VM exits.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {
        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.tempo/");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        File tempFile = File.createTempFile(part, ext, tempDir);
        tempFile.deleteOnExit();
        return tempFile;
    }

    /**
     * Creates an empty, timestamped JPEG file in this app's external Pictures folder and records
     * its path in mCurrentPhotoPath. Returns null when that folder is unavailable, which
     * pickCamera treats as no camera capture.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir != null) {
            if (!storageDir.exists()) storageDir.mkdirs();
            File image = File.createTempFile(imageFileName,".jpg",storageDir);
            mCurrentPhotoPath = image.getAbsolutePath();
            return image;
        }
        return null;
    }

    /**
     * Request codes for the picture sources; onActivityResult also handles 10001 for the sales
     * screen and 1.
     */
    final int SELECT_IMAGE = 11;
    final int CAMERA_REQUEST = 12;
    String mCurrentPhotoPath;

    /**
     * Launches the camera only if some activity can handle the capture intent, passing a content
     * URI for the new file as EXTRA_OUTPUT. The camera writes the photo there, so onActivityResult
     * reads it back from mImageUri rather than from the result intent.
     */
    private void pickCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if ( intent.resolveActivity(getPackageManager()) != null ){
            File photoFile = null;
            try {
                photoFile = createImageFile();
            }catch (IOException ignored){}
            if (photoFile != null) {
                // The authority must match a FileProvider declared for this package with the
                // .provider suffix, or getUriForFile throws.
                mImageUri = FileProvider.getUriForFile(this,getApplicationContext().getPackageName() + ".provider",photoFile);
                if (mImageUri != null){
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageUri);
                    startActivityForResult(intent,CAMERA_REQUEST);
                }
            }
            else{
                // Without a file there is no output URI, so the field is cleared and nothing is
                // launched.
                mImageUri = null;
            }
        }
    }

    /**
     * Output URI of the pending camera capture, set by pickCamera and read when CAMERA_REQUEST
     * returns.
     */
    private Uri mImageUri;
    /**
     * Opens a chooser for any image content; the picked URI arrives in the result data under
     * SELECT_IMAGE and becomes a new image layer.
     */
    private void pickGallery(){
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(photoPickerIntent, "Select Picture"),
                SELECT_IMAGE
        );
    }

    /**
     * Builds the screen in a set order: read extras, bind views, attach listeners, start the
     * background load, start the watermark loop, create adapters and fill their lists, then
     * updateUi and the billing query. updateUi uses every adapter, so it has to stay after they
     * are created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        Log.d("pesan", "sampai");

        // A restored instance finishes at once instead of rebuilding, because none of the editor
        // state is saved in the bundle.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                newString= null;
            } else {
                newString= extras.getString("STRING_I_NEED");

                // Crop region in pixels of the width by width background bitmap: origin xo, yo and
                // size xoo, yoo. Missing keys read as 0, and a zero xoo or yoo skips both the
                // background crop and the final crop in loadBitmapFromView.
                xo=extras.getInt("x");
                yo=extras.getInt("y");
                xoo=extras.getInt("xo");
                yoo=extras.getInt("yo");
            }
        } else {
            finish();
        }

        image = (ImageView) findViewById(R.id.image);

        // Screen width in pixels from the default display, read once here.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;

        tvAddtext = (ImageView) findViewById(R.id.iv_texttool);
        tvAddfilter = (ImageView) findViewById(R.id.iv_filtertool);
        tvAddSticker = (ImageView) findViewById(R.id.iv_logotool);
        tvAddoverlay = (ImageView) findViewById(R.id.iv_overlaytool);
        tvAddback = (ImageView) findViewById(R.id.iv_backtool);
        tvAddcolor = (ImageView) findViewById(R.id.iv_colortool);
        tvAddrotate = (ImageView) findViewById(R.id.iv_rotatetool);
        tvAddImage = (ImageView) findViewById(R.id.iv_importtool);

        llOverlay = (LinearLayout) findViewById(R.id.ll_overlaytool);
        llBack = (LinearLayout) findViewById(R.id.ll_backtool);
        llLogo = (LinearLayout) findViewById(R.id.ll_logotool);
        llRotate = (LinearLayout) findViewById(R.id.ll_rotatetool);
        llRotate1 = (LinearLayout) findViewById(R.id.ll_rotatetool1);
        llText = (LinearLayout) findViewById(R.id.ll_text);
        llFilter = (LinearLayout) findViewById(R.id.ll_filter);

        llEdittext = (LinearLayout) findViewById(R.id.ll_edittext);
        etEdittext = (EditText) findViewById(R.id.et_edittext);

        llEdittext2 = (LinearLayout) findViewById(R.id.ll_edittext2);
        etEdittext2 = (EditText) findViewById(R.id.et_edittext2);

        llControl = (LinearLayout) findViewById(R.id.ll_contol);

        llIklan = (LinearLayout) findViewById(R.id.ll_iklan);

        tvKetikDone = (TextView) findViewById(R.id.tv_done);

        cfDraw = (CustomFrame) findViewById(R.id.cf_draw);

        flSelector = (FrameLayout) findViewById(R.id.fl_selector);
        llSelector = (LinearLayout) findViewById(R.id.ll_selector);

        tvSelectorX = (ImageView) findViewById(R.id.tv_selectorX);
        tvSelectorS = (ImageView) findViewById(R.id.tv_selectorS);
        tvSelectorR = (ImageView) findViewById(R.id.tv_selectorR);

        tvLefttext = (TextView) findViewById(R.id.tv_left);
        tvCentertext = (TextView) findViewById(R.id.tv_center);
        tvRighttext = (TextView) findViewById(R.id.tv_right);

        llAddtext = (LinearLayout) findViewById(R.id.ll_addtext);
        llFonttext = (LinearLayout) findViewById(R.id.ll_fonttext);
        llColortext = (LinearLayout) findViewById(R.id.ll_colortext);
        llOpacitytext = (LinearLayout) findViewById(R.id.ll_opacitytext);

        llFontchange = (LinearLayout) findViewById(R.id.ll_fontchange);

        llOpacitychange = (LinearLayout) findViewById(R.id.ll_opacitychange);
        tvOpacityclose = (ImageView) findViewById(R.id.tv_opacityclose);
        tvOpacitydone = (ImageView) findViewById(R.id.tv_opacitydone);

        llColorchange = (LinearLayout) findViewById(R.id.ll_colorchange);
        tvColorclose = (ImageView) findViewById(R.id.tv_colorclose);
        tvColordone = (ImageView) findViewById(R.id.tv_colordone);

        tvFontclose = (ImageView) findViewById(R.id.tv_fontclose);
        tvFontdone = (ImageView) findViewById(R.id.tv_fontdone);

        seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
        ibBack = (TextView) findViewById(R.id.ib_back);
        ibNext = (TextView) findViewById(R.id.ib_next);
        tvWatermark = (TextView) findViewById(R.id.tv_watermark);
        tvWatermark1 = (TextView) findViewById(R.id.tv_watermark2);
        ivBaground = (ImageView) findViewById(R.id.iv_bacground);

        seekBar2 = (SeekBar) findViewById(R.id.seekBar2);

        tvIndicator = (ImageView) findViewById(R.id.tv_indicator);
        llBrightness = (LinearLayout) findViewById(R.id.ll_brightness);
        llContrast = (LinearLayout) findViewById(R.id.ll_contrast);
        llSaturation = (LinearLayout) findViewById(R.id.ll_saturation);
        llRotateX = (LinearLayout) findViewById(R.id.ll_rotate_x);
        llRotateY = (LinearLayout) findViewById(R.id.ll_rotate_y);
        llRotateZ = (LinearLayout) findViewById(R.id.ll_rotate_z);
        llSharpness = (LinearLayout) findViewById(R.id.ll_sharpness);
        llVignette = (LinearLayout) findViewById(R.id.ll_vignette);

        // Import button: asks whether the new image layer comes from the gallery or the camera.
        tvAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("pesan", "Oke");

                final AlertDialog alertDialog = new AlertDialog.Builder(EditActivity.this).create();
                // The title feature must be requested before the dialog is shown.
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setMessage("Select picture from?");

                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Gallery", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        pickGallery();
                    }
                });

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Camera", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        pickCamera();
                    }
                });

                // Buttons exist only once the dialog is shown, so their text colour is set in the
                // show listener rather than before show().
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {

                        Button b = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        b.setTextColor(Color.parseColor("#424242"));

                        Button c = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        c.setTextColor(Color.parseColor("#424242"));
                    }
                });
                alertDialog.show();

            }
        });

        // seekBar2 serves every adjustment. Cheap changes (image opacity and rotations) are
        // applied on every progress change; GPU-rendered effects run once, when the finger lifts.
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Image opacity: progress 50 gives 50 * 255 / 100 = 127 in integer math. The alpha
                // is always applied to a fresh copy of resized, so dragging back up recovers full
                // opacity instead of fading an already faded image.
                if (indicatorType == -3) {
                    if (indexselectImg != -1) {
                        Bitmap bitmap = Bitmap.createBitmap(resized.getWidth(), resized.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        Paint paint = new Paint();
                        paint.setAlpha(progress * 255 / 100);
                        canvas.drawBitmap(resized, 0, 0, paint);

                        ImageArray.get(indexselectImg).setImageBitmap(bitmap);

                        lastOpacityImg = progress * 255 / 100;
                    }
                }

                if (indicatorType == 3) {
                    // Rotation mapping in integer math: progress 25 gives 90 degrees, 100 gives
                    // 360.
                    int state = seekBar.getProgress() * 360 / 100;

                    if (indexselectImg != -1) {
                        ImageArray.get(indexselectImg).setRotationX(state);
                    }
                }

                if (indicatorType == 4) {
                    int state = seekBar.getProgress() * 360 / 100;

                    if (indexselectImg != -1) {
                        ImageArray.get(indexselectImg).setRotationY(state);
                    }
                }

                if (indicatorType == 5) {
                    int state = seekBar.getProgress() * 360 / 100;

                    if (indexselectImg != -1) {
                        ImageArray.get(indexselectImg).setRotation(state);
                        // The selector outline is turned with the image so the handles follow it.
                        flSelector.setRotation(state);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Filter strength: re-applies the last picked filter at the new strength; position
                // 0 is the unfiltered entry, so it is skipped.
                if (indicatorType == -1) {

                    if (positionFilter != 0){
                        changeFilter(positionFilter);
                    }

                }
                // Overlay strength: rebuilds the overlay from the remembered position with the new
                // alpha, using the same steps as the overlay picker.
                if (indicatorType == -2) {

                    if (positionFilter != 0){
                        GPUImage mGPUImage = new GPUImage(EditActivity.this);
                        GPUImageOverlayBlendFilter blendFilter = new GPUImageOverlayBlendFilter();

                        String isis = overlayList.get(positionFilter).getGenre();
                        // Overlay entries store file URIs; the asset manager needs the path
                        // relative to the assets root, so the prefix is removed.
                        isis = isis.replace("file:///android_asset/", "");

                        Log.d("pesan", "pos=" + isis);

                        // A length over 10 is the test for a real asset path. The No Overlay entry
                        // has an empty genre and takes the else branch, which shows the unblended
                        // base again.
                        if (isis.length() > 10) {
                            Bitmap bitmap = getBitmapFromAsset(EditActivity.this, isis, false);

                            Bitmap bitmapfinal = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                                    Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmapfinal);
                            Paint paint = new Paint();
                            // Strength becomes the overlay's alpha: progress 60 gives round(255 *
                            // 60 / 100) = 153.
                            paint.setAlpha(Math.round((255*seekBar2.getProgress())/100f));
                            canvas.drawBitmap(bitmap, 0, 0, paint);

                            // First pass blends the faded overlay onto resized; the result then
                            // goes through GPUImageAddBlendFilterV2 with resized as its bitmap,
                            // the same second pass used after every GPU effect in this class.
                            blendFilter.setBitmap(bitmapfinal);
                            mGPUImage.setFilter(blendFilter);
                            Bitmap bitmap1 = mGPUImage.getBitmapWithFilterApplied(resized);

                            GPUImageAddBlendFilterV2 blendFilter1 = new GPUImageAddBlendFilterV2();
                            blendFilter1.setBitmap(resized);
                            mGPUImage.setFilter(blendFilter1);
                            Bitmap bitmap2 = mGPUImage.getBitmapWithFilterApplied(bitmap1);

                            // Output goes to the selected image, or to the background only when no
                            // text is selected either; with a text selected the result is dropped.
                            if (indexselectImg != -1) {
                                ImageArray.get(indexselectImg).setImageBitmap(bitmap2);
                            } else {
                                if (indexselectImg == -1 && indexselect == -1) {
                                    ivBaground.setImageBitmap(bitmap2);
                                }
                            }
                        } else {
                            if (indexselectImg != -1) {
                                ImageArray.get(indexselectImg).setImageBitmap(resized);
                            } else {
                                if (indexselectImg == -1 && indexselect == -1) {
                                    ivBaground.setImageBitmap(resized);
                                }
                            }
                        }
                    }
                }

                // Brightness mapping: progress 75 gives 75 / 50 - 1 = 0.5; 0 gives -1 and 100
                // gives 1.
                if (indicatorType == 0 ){
                    float brightness = seekBar2.getProgress()/50f-1f;
                    lastBrightness = brightness;
                }

                // Contrast mapping: progress 25 gives 1.0, the neutral value, and 100 gives 4.0.
                if (indicatorType == 1 ){
                    float constranst = seekBar2.getProgress()/25f;
                    lastContrast = constranst;
                }

                // Saturation mapping: progress 50 gives 1.0, the neutral value, and 0 gives 0.
                if (indicatorType == 2 ){
                    float saturation = seekBar2.getProgress()/50f;
                    lastSaturation = saturation;
                }

                // Sharpen mapping over the 8-wide range: progress 75 gives -4 + 6 = 2.
                if (indicatorType == 6 ){
                    float totalRange = Sharpen_Max - Sharpen_Min;
                    float thisVal = (totalRange * seekBar2.getProgress()) / 100f;
                    float  sharpen = Sharpen_Min + thisVal;
                    lastSharpen = sharpen;
                }

                // Vignette mapping over the 0.45-wide range: progress 0 gives 0.3.
                if (indicatorType == 7 ){
                    float totalRange = Vignette_Max - Vignette_Min;
                    float thisVal = (totalRange * seekBar2.getProgress()) / 100f;
                    float  vignette = Vignette_Min + thisVal;
                    lastVignette = vignette;
                }

                // The group is rebuilt from all five stored values, so moving to another
                // adjustment keeps the ones already set. Brightness, contrast and saturation are
                // always included; at their neutral values they leave the image unchanged.
                if (indexselectImg != -1 && (indicatorType == 0 || indicatorType == 1 || indicatorType == 2 ||
                        indicatorType == 6 || indicatorType == 7 )){

                    GPUImage meGPUImage = new GPUImage(EditActivity.this);

                    GPUImageFilterGroup lookupFilter = new GPUImageFilterGroup();
                    lookupFilter.addFilter(new GPUImageBrightnessFilter(lastBrightness));
                    lookupFilter.addFilter(new GPUImageContrastFilter(lastContrast));
                    lookupFilter.addFilter(new GPUImageSaturationFilter(lastSaturation));

                    // Vignette with a black colour centred at (0.5, 0.5), starting at lastVignette
                    // and ending at 0.75; added only once it differs from the default.
                    if (lastVignette!=Vignette_Def){
                        lookupFilter.addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f),
                                new float[]{0.0f, 0.0f, 0.0f}, lastVignette, 0.75f));
                    }
                    if (lastSharpen!=Sharpen_Def){
                        lookupFilter.addFilter(new GPUImageSharpenFilter(lastSharpen));
                    }

                    meGPUImage.setFilter(lookupFilter);
                    // resized is null until an image base exists, so rendering is skipped until
                    // then.
                    if (resized != null){
                        Bitmap bitmap1 = meGPUImage.getBitmapWithFilterApplied(resized);

                        GPUImageAddBlendFilterV2 blendFilter1 = new GPUImageAddBlendFilterV2();
                        blendFilter1.setBitmap(resized);
                        meGPUImage.setFilter(blendFilter1);
                        Bitmap bitmap2 = meGPUImage.getBitmapWithFilterApplied(bitmap1);

                        ImageArray.get(indexselectImg).setImageBitmap(bitmap2);
                    }

                } else{
                    // Same rendering for the background, used when neither a text nor an image is
                    // selected.
                    if (indexselectImg==-1&&indexselect==-1&& (indicatorType == 0 || indicatorType == 1 || indicatorType == 2 || indicatorType == 6 || indicatorType == 7 )){
                        final GPUImage mGPUImage = new GPUImage(EditActivity.this);
                        GPUImageFilterGroup lookupFilter = new GPUImageFilterGroup();

                        lookupFilter.addFilter(new GPUImageBrightnessFilter(lastBrightness));
                        lookupFilter.addFilter(new GPUImageContrastFilter(lastContrast));
                        lookupFilter.addFilter(new GPUImageSaturationFilter(lastSaturation));

                        if (lastVignette!=Vignette_Def){
                            lookupFilter.addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f),
                                    new float[]{0.0f, 0.0f, 0.0f}, lastVignette, 0.75f));
                        }
                        if (lastSharpen!=Sharpen_Def){
                            lookupFilter.addFilter(new GPUImageSharpenFilter(lastSharpen));
                        }

                        mGPUImage.setFilter(lookupFilter);
                        if (resized!=null){
                            Bitmap bitmap1 = mGPUImage.getBitmapWithFilterApplied(resized);

                            GPUImageAddBlendFilterV2 blendFilter1 = new GPUImageAddBlendFilterV2();
                            blendFilter1.setBitmap(resized);
                            mGPUImage.setFilter(blendFilter1);
                            Bitmap bitmap2 = mGPUImage.getBitmapWithFilterApplied(bitmap1);

                            ivBaground.setImageBitmap(bitmap2);
                        }

                    }
                }
            }
        });

        // Each adjustment button sets indicatorType and moves the bar to the inverse of its
        // mapping, so the thumb shows the stored value: lastBrightness 0 gives (0 + 1) * 50 = 50.
        llBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness));
                indicatorType = 0;
                float brightness = (lastBrightness+1f)*50f;
                seekBar2.setProgress((int) brightness);

            }
        });

        // Inverse contrast mapping: lastContrast 1 gives 25.
        llContrast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_contrast));
                indicatorType = 1;
                float brightness = (lastContrast)*25f;
                Log.d("pesan","seek="+brightness);
                seekBar2.setProgress((int) brightness);
            }
        });

        // Inverse saturation mapping: lastSaturation 1 gives 50.
        llSaturation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_saturation));
                indicatorType = 2;
                float brightness = (lastSaturation)*50f;
                Log.d("pesan","seek="+brightness);
                seekBar2.setProgress((int) brightness);
            }
        });

        llSharpness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit6));
                indicatorType = 6;
                // Inverse sharpen mapping: lastSharpen 2 gives (2 + 4) * 100 / 8 = 75, rounded to
                // the nearest step.
                float prosentasi = (lastSharpen-Sharpen_Min)*100f/(Sharpen_Max-Sharpen_Min);
                seekBar2.setProgress(Math.round(prosentasi));
            }
        });

        llVignette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_vignette2));
                indicatorType = 7;
                // Inverse vignette mapping: 0.75 gives (0.75 - 0.3) * 100 / 0.45 = 100.
                float prosentasi = (lastVignette-Vignette_Min)*100f/(Vignette_Max-Vignette_Min);
                seekBar2.setProgress(Math.round(prosentasi));
            }
        });

        llRotateX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate_x));
                indicatorType = 3;

                if (indexselectImg != -1) {
                    // Reads the selected image's current X rotation back into the bar: 90 degrees
                    // gives 25. With no image selected the bar keeps its old position.
                    float progress = ImageArray.get(indexselectImg).getRotationX();
                    progress = 100f * progress / 360f;
                    seekBar2.setProgress((int) progress);
                }

            }
        });

        llRotateY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate_y));
                indicatorType = 4;

                if (indexselectImg != -1) {
                    float progress = ImageArray.get(indexselectImg).getRotationY();
                    progress = 100f * progress / 360f;
                    seekBar2.setProgress((int) progress);

                }
            }
        });

        llRotateZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate_z));
                indicatorType = 5;

                if (indexselectImg != -1) {

                    // View rotation can be negative or above 360 after handle drags, so it is
                    // folded into 0 to 360 first. -30 becomes 360 - 30 = 330, then 100 * 330 / 360
                    // = 91.67, set as 91; 400 becomes 40, then 11.
                    float sudut = ImageArray.get(indexselectImg).getRotation();
                    Log.d("pesan", "sudut=" + sudut);

                    if (sudut < 0) {
                        sudut = 360 - ((-sudut) % 360);
                    }

                    if (sudut > 360) {
                        sudut = sudut % 360;
                    }

                    float progress = sudut;

                    progress = 100f * progress / 360f;
                    Log.d("pesan", "sudut1=" + progress);

                    seekBar2.setProgress((int) progress);

                }
            }
        });

        // Loads the chosen photo as a width by width centre-cropped square, then cuts the xo, yo,
        // xoo, yoo region out of it as the background.
        if (newString != null) {
            backgroundUri = Uri.parse(newString);

            Glide.with(this)
                    .load(backgroundUri)
                    .asBitmap()
                    .override(width, width)
                    .centerCrop()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap bmp, GlideAnimation glideAnimation) {
                            // Needs a positive crop size; the region must also lie inside the
                            // loaded bitmap or createBitmap throws. The non-short-circuit & still
                            // evaluates every operand.
                            if ((bmp != null) & (0 < xoo) & (0 < yoo)) {

                                Log.d("pesana", "kampfret1 x=" + xo + ",y=" + yo + ",xo=" + xoo + ",yo=" + yoo + ",lx=" + bmp.getWidth() + ",ly=" + bmp.getHeight());
                                // Two separate crops: resized is replaced by later edits, while
                                // resizedBack stays the untouched background that deselection
                                // restores.
                                resizedBack = Bitmap.createBitmap(bmp, xo, yo, xoo, yoo);
                                resized = Bitmap.createBitmap(bmp, xo, yo, xoo, yoo);

                                final Handler handler = new Handler();
                                // The rest runs on the main thread 50 ms later, after resized has
                                // been assigned.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ivBaground.setImageBitmap(resized);

                                        // Downscale step that brings the shorter side near 144 px:
                                        // a 1280x720 crop gives 720 / 144 = 5, so it is scaled to
                                        // 256x144.
                                        int interval;

                                        if (resized.getWidth() > resized.getHeight()){
                                            interval = resized.getHeight()/144;
                                        } else{
                                            interval = resized.getWidth()/144;
                                        }
                                        // Crops with a shorter side under 144 px give 0 here; 1
                                        // keeps the division valid.
                                        if (interval ==0){
                                            interval = 1;
                                        }

                                        Bitmap bmp = Bitmap.createScaledBitmap(resized, resized.getWidth()/interval,
                                                resized.getHeight()/interval, false);

                                        // Takes a centred square of the shorter side: for 256x144
                                        // the square starts at x = 128 - 72 = 56 and is 144 px
                                        // wide.
                                        if(bmp.getWidth() >= bmp.getHeight()){
                                            bmp = Bitmap.createBitmap(
                                                    bmp,
                                                    bmp.getWidth()/2 - bmp.getHeight()/2,
                                                    0,
                                                    bmp.getHeight(),
                                                    bmp.getHeight()
                                            );

                                        }else{

                                            bmp = Bitmap.createBitmap(
                                                    bmp,
                                                    0,
                                                    bmp.getHeight()/2 - bmp.getWidth()/2,
                                                    bmp.getWidth(),
                                                    bmp.getWidth()
                                            );
                                        }

                                        // resizedSmall has to be set before addFilter runs,
                                        // because every filter preview is rendered from it.
                                        resizedSmall = bmp;
                                        addFilter();
                                        filterAdapter.notifyDataSetChanged();

                                        tvWatermark1.setVisibility(View.INVISIBLE);
                                        // Places the watermarks near the bottom of the frame in
                                        // integer math: width 1080 gives 540 + 303 = 843, minus
                                        // the watermark height.
                                        tvWatermark1.setY(width/2+width*720/2560-tvWatermark.getHeight());

                                        // The animated watermark appears only when the watermark
                                        // purchase is absent; the static copy stays hidden until
                                        // Next.
                                        tvWatermark.setVisibility(iapvar.watermark_v1 ? View.INVISIBLE : View.VISIBLE);
                                        tvWatermark.setY(width/2+width*720/2560-tvWatermark.getHeight());
                                    }
                                }, 50);

                            }
                        }
                    });

        }

        tvWatermark.setVisibility(View.INVISIBLE);
        // Watermark loop: anim runs 750 ms after a 5 s delay, its end starts anim2 (250 ms), and
        // anim2's end starts anim again, which keeps its start delay.
        anim = (ObjectAnimator) AnimatorInflater.loadAnimator(this, R.animator.rotate_animation);
        anim.setTarget(tvWatermark);
        anim.setDuration(750);
        anim.setStartDelay(5000);
        anim.start();

        anim2 = (ObjectAnimator) AnimatorInflater.loadAnimator(this, R.animator.rotate_animation2);
        anim2.setTarget(tvWatermark);
        anim2.setDuration(250);

        anim3 = (ObjectAnimator) AnimatorInflater.loadAnimator(this, R.animator.rotate_animation3);
        anim3.setTarget(tvWatermark);

        // The same font file from the font asset folder is used for both watermark views.
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/BebasNeue-Bold.otf");
        tvWatermark.setTypeface(tf);
        tvWatermark.setText("Made with Thumbnail Maker");

        tvWatermark1.setTypeface(tf);
        tvWatermark1.setText("Made with Thumbnail Maker");

        anim2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // Restarting anim here closes the loop; ibNext removes this listener to stop it.
            @Override
            public void onAnimationEnd(Animator animator) {
                anim.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                anim2.start();

                // Swaps between the two watermark texts on each cycle; any other text is left as
                // is.
                if (tvWatermark.getText().toString().equals("Made with Thumbnail Maker")) {
                    tvWatermark.setText("Tap to remove watermark");
                } else if (tvWatermark.getText().toString().equals("Tap to remove watermark")) {
                    tvWatermark.setText("Made with Thumbnail Maker");
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // Both watermarks open the sales screen with INT_I_NEED 3; an OK result for code 10001
        // calls updateUi, which hides them if the purchase went through.
        tvWatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent refresh = new Intent(EditActivity.this, SalesActivity.class);
                refresh.putExtra("INT_I_NEED", 3);
                startActivityForResult(refresh, 10001);
            }
        });

        tvWatermark1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent refresh = new Intent(EditActivity.this, SalesActivity.class);
                refresh.putExtra("INT_I_NEED", 3);
                startActivityForResult(refresh, 10001);
            }
        });

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Next: clears the selection, freezes the watermark, captures the frame and opens the
        // share screen.
        ibNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting first keeps the selector outline out of the captured image.
                indexselect = -1;
                indexselectImg = -1;
                flSelector.setX(5000);
                flSelector.setY(5000);
                resized = resizedBack;

                // Listeners are removed before end(), because end() fires onAnimationEnd, which
                // would start the other animator again.
                anim.removeAllListeners();
                anim2.removeAllListeners();

                anim.setStartDelay(0);

                if(anim.isRunning()){
                    anim.end();
                    Log.d("pesan","berhenti1");
                }
                if(anim2.isRunning()){
                    anim2.end();
                    Log.d("pesan","berhenti2");
                }

                tvWatermark.setText("Made with Thumbnail Maker");
                tvWatermark.setVisibility(View.INVISIBLE);

                // The static watermark replaces the animated one for the capture, so the captured
                // frame shows it level.
                if (!iapvar.watermark_v1) {
                    tvWatermark1.setVisibility(View.VISIBLE);
                }

                Log.d("pesan", "water=" + iapvar.watermark_v1 + "," + tvWatermark1.getText() + tvWatermark1.getX() + "," + tvWatermark1.getY());

                // Captures cfDraw as drawn now and hands the bitmap to the application object for
                // the share screen.
                Bitmap bmp = loadBitmapFromView(cfDraw);

                ((LogoApplication) getApplication()).setBitmapResult(bmp);

                final Handler handler = new Handler();
                // Waits 100 ms, then plays anim3 and opens the share screen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        anim3.start();
                        Log.d("pesan","berhenti3");
                        Intent share = new Intent(EditActivity.this, ShareActivity.class);
                        startActivity(share);
                    }
                }, 100);

            }
        });

        // Starting snapshots: the editor's current font, an opaque light colour and full opacity.
        lastFont = etEdittext.getTypeface();
        lastColor = Color.parseColor("#fff5f5f5");
        lastOpacity = 255;
        lastOpacityImg = 255;

        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                Log.d("pesan", "int=" + progress);

                // Text opacity keeps the current red, green and blue and replaces only alpha:
                // progress 128 turns opaque white into argb(128, 255, 255, 255).
                if (indexselect != -1) {
                    int warna = TextArray.get(indexselect).getTextColors().getDefaultColor();
                    int R = Color.red(warna);
                    int G = Color.green(warna);
                    int B = Color.blue(warna);

                    warna = Color.argb(progress, R, G, B);

                    TextArray.get(indexselect).setTextColor(warna);
                }

                // Image opacity redraws resized with the progress as paint alpha. resized has to
                // hold the selected image's base, which opening the opacity panel or selecting the
                // image sets.
                if (indexselectImg != -1) {

                    Bitmap bitmap = Bitmap.createBitmap(resized.getWidth(), resized.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint();
                    paint.setAlpha(progress);
                    canvas.drawBitmap(resized, 0, 0, paint);

                    ImageArray.get(indexselectImg).setImageBitmap(bitmap);

                    lastOpacityImg = progress;

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Sticker tool: returns the picker to the pack covers, resets the adapter with
        // setBatas(100) and setType(0), and resets the level so the next tap opens a pack.
        tvAddSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFontchange.setVisibility(View.GONE);
                llText.setVisibility(View.GONE);
                llFilter.setVisibility(View.GONE);
                llColorchange.setVisibility(View.GONE);
                llOpacitychange.setVisibility(View.GONE);
                llOverlay.setVisibility(View.GONE);
                llBack.setVisibility(View.GONE);
                llLogo.setVisibility(View.VISIBLE);
                llRotate.setVisibility(View.GONE);
                llRotate1.setVisibility(View.GONE);

                resetButton();
                tvAddSticker.setImageResource(R.drawable.ic_sticker_selected);
                addOverStickerMain();
                stickerAdapter.setBatas(100);
                stickerAdapter.setType(0);
                stickerAdapter.notifyDataSetChanged();
                stickerLevel = 0;
                stickerSelected = -1;
            }
        });

        // Overlay tool: sets indicatorType -2 and full strength, then captures the selected
        // image's current bitmap as the base, so overlays render on top of edits made earlier.
        tvAddoverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFontchange.setVisibility(View.GONE);
                llText.setVisibility(View.GONE);
                llFilter.setVisibility(View.GONE);
                llColorchange.setVisibility(View.GONE);
                llOpacitychange.setVisibility(View.GONE);
                llOverlay.setVisibility(View.VISIBLE);
                llBack.setVisibility(View.GONE);
                llLogo.setVisibility(View.GONE);
                llRotate.setVisibility(View.GONE);
                llRotate1.setVisibility(View.VISIBLE);

                indicatorType = -2;
                seekBar2.setProgress(100);
                tvIndicator.setImageResource(R.drawable.ic_tonality_black_24dp);

                resetButton();
                tvAddoverlay.setImageResource(R.drawable.ic_overlay_selected);

                if (indexselectImg != -1) {
                    resized = ((BitmapDrawable) ImageArray.get(indexselectImg).getDrawable()).getBitmap();
                }

            }
        });

        // Background tool only switches panels.
        tvAddback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFontchange.setVisibility(View.GONE);
                llText.setVisibility(View.GONE);
                llFilter.setVisibility(View.GONE);
                llColorchange.setVisibility(View.GONE);
                llOpacitychange.setVisibility(View.GONE);
                llOverlay.setVisibility(View.GONE);
                llBack.setVisibility(View.VISIBLE);
                llLogo.setVisibility(View.GONE);
                llRotate.setVisibility(View.GONE);
                llRotate1.setVisibility(View.GONE);

            }
        });

        tvAddcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFontchange.setVisibility(View.GONE);
                llText.setVisibility(View.GONE);
                llFilter.setVisibility(View.GONE);
                llColorchange.setVisibility(View.VISIBLE);
                llOpacitychange.setVisibility(View.GONE);
                llOverlay.setVisibility(View.GONE);
                llBack.setVisibility(View.GONE);
                llLogo.setVisibility(View.GONE);
                llRotate.setVisibility(View.GONE);
                llRotate1.setVisibility(View.GONE);

            }
        });

        // Adjustment tool: opens on brightness with the bar at the stored value.
        tvAddrotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFontchange.setVisibility(View.GONE);
                llText.setVisibility(View.GONE);
                llFilter.setVisibility(View.GONE);
                llColorchange.setVisibility(View.GONE);
                llOpacitychange.setVisibility(View.GONE);
                llOverlay.setVisibility(View.GONE);
                llBack.setVisibility(View.GONE);
                llLogo.setVisibility(View.GONE);
                llRotate.setVisibility(View.VISIBLE);
                llRotate1.setVisibility(View.VISIBLE);

                indicatorType = 0;
                float brightness = (lastBrightness+1f)*50f;
                seekBar2.setProgress((int) brightness);

                tvIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness));

                resetButton();
                tvAddrotate.setImageResource(R.drawable.ic_setting_selected);

                // Captures the selected image's current bitmap as the base for adjustments.
                if (indexselectImg != -1) {
                    resized = ((BitmapDrawable) ImageArray.get(indexselectImg).getDrawable()).getBitmap();
                }


            }
        });

        tvAddtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFontchange.setVisibility(View.GONE);
                llText.setVisibility(View.VISIBLE);
                llFilter.setVisibility(View.GONE);
                llColorchange.setVisibility(View.GONE);
                llOpacitychange.setVisibility(View.GONE);
                llOverlay.setVisibility(View.GONE);
                llBack.setVisibility(View.GONE);
                llLogo.setVisibility(View.GONE);
                llRotate.setVisibility(View.GONE);
                llRotate1.setVisibility(View.GONE);

                resetButton();
                tvAddtext.setImageResource(R.drawable.ic_font_selected);
            }
        });

        // Filter tool: sets indicatorType -1 at full strength and captures the selected image's
        // bitmap as the filter base.
        tvAddfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFontchange.setVisibility(View.GONE);
                llText.setVisibility(View.GONE);
                llFilter.setVisibility(View.VISIBLE);
                llColorchange.setVisibility(View.GONE);
                llOpacitychange.setVisibility(View.GONE);
                llOverlay.setVisibility(View.GONE);
                llBack.setVisibility(View.GONE);
                llLogo.setVisibility(View.GONE);
                llRotate.setVisibility(View.GONE);
                llRotate1.setVisibility(View.VISIBLE);

                indicatorType = -1;
                seekBar2.setProgress(100);
                tvIndicator.setImageResource(R.drawable.ic_tonality_black_24dp);

                if (indexselectImg != -1) {
                    resized = ((BitmapDrawable) ImageArray.get(indexselectImg).getDrawable()).getBitmap();
                }

                resetButton();
                tvAddfilter.setImageResource(R.drawable.ic_filter_selected);

            }
        });

        // Font done keeps the font already applied by the picker and only switches panels.
        tvFontdone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFontchange.setVisibility(View.GONE);
                llText.setVisibility(View.VISIBLE);
                llFilter.setVisibility(View.GONE);
                llColorchange.setVisibility(View.GONE);
                llOpacitychange.setVisibility(View.GONE);
                llOverlay.setVisibility(View.GONE);
                llBack.setVisibility(View.GONE);
                llLogo.setVisibility(View.GONE);
                llRotate.setVisibility(View.GONE);
                llRotate1.setVisibility(View.GONE);
            }
        });

        tvFontclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFontchange.setVisibility(View.GONE);
                llText.setVisibility(View.VISIBLE);
                llFilter.setVisibility(View.GONE);
                llColorchange.setVisibility(View.GONE);
                llOpacitychange.setVisibility(View.GONE);
                llOverlay.setVisibility(View.GONE);
                llBack.setVisibility(View.GONE);
                llLogo.setVisibility(View.GONE);
                llRotate.setVisibility(View.GONE);
                llRotate1.setVisibility(View.GONE);

                // Restores the font captured when the panel opened; the bounds check guards
                // against an index left over after deletions.
                if (indexselect > -1 & indexselect < TextArray.size()) {
                    TextArray.get(indexselect).setTypeface(lastFont);

                    final Handler handler = new Handler();
                    // Waits 50 ms so the text view has been measured with the restored font before
                    // the selector is sized to it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams params = llSelector.getLayoutParams();
                            params.width = TextArray.get(indexselect).getWidth();
                            params.height = TextArray.get(indexselect).getHeight();
                            llSelector.setLayoutParams(params);

                            flSelector.setX(TextArray.get(indexselect).getX() - dpToPx(EditActivity.this,
                                    10));
                            flSelector.setY(TextArray.get(indexselect).getY() - dpToPx(EditActivity.this,
                                    10));
                        }
                    }, 50);

                }
            }
        });

        // Colour close: text returns to lastColor, and an image returns to resized, the base
        // captured when the colour panel opened.
        tvColorclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llColorchange.setVisibility(View.GONE);
                llText.setVisibility(View.VISIBLE);
                llFilter.setVisibility(View.GONE);
                llColorchange.setVisibility(View.GONE);
                llOpacitychange.setVisibility(View.GONE);
                llOverlay.setVisibility(View.GONE);
                llBack.setVisibility(View.GONE);
                llLogo.setVisibility(View.GONE);
                llRotate.setVisibility(View.GONE);
                llRotate1.setVisibility(View.GONE);

                if (indexselect != -1) {
                    TextArray.get(indexselect).setTextColor(lastColor);
                }

                if (indexselectImg != -1) {
                    ImageArray.get(indexselectImg).setImageBitmap(resized);
                }
            }
        });

        // Colour done: for text, stores the current colour as the new snapshot.
        tvColordone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llColorchange.setVisibility(View.GONE);
                llText.setVisibility(View.VISIBLE);
                llFilter.setVisibility(View.GONE);
                llColorchange.setVisibility(View.GONE);
                llOpacitychange.setVisibility(View.GONE);
                llOverlay.setVisibility(View.GONE);
                llBack.setVisibility(View.GONE);
                llLogo.setVisibility(View.GONE);
                llRotate.setVisibility(View.GONE);
                llRotate1.setVisibility(View.GONE);

                if (indexselect != -1) {
                    lastColor = TextArray.get(indexselect).getTextColors().getDefaultColor();
                }

                if (indexselectImg != -1) {
                    lastColor = Color.parseColor("#fff5f5f5");
                }
            }
        });

        tvOpacityclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opacity close: rebuilds the text colour from lastColor's red, green and blue
                // with the lastOpacity alpha, so an uncommitted opacity change is undone.
                llColorchange.setVisibility(View.GONE);
                llText.setVisibility(View.VISIBLE);
                llFilter.setVisibility(View.GONE);
                llColorchange.setVisibility(View.GONE);
                llOpacitychange.setVisibility(View.GONE);
                llOverlay.setVisibility(View.GONE);
                llBack.setVisibility(View.GONE);
                llLogo.setVisibility(View.GONE);
                llRotate.setVisibility(View.GONE);
                llRotate1.setVisibility(View.GONE);

                if (indexselect != -1) {
                    int otpacity = lastColor;
                    int R = Color.red(otpacity);
                    int G = Color.green(otpacity);
                    int B = Color.blue(otpacity);

                    otpacity = Color.argb(lastOpacity, R, G, B);

                    TextArray.get(indexselect).setTextColor(otpacity);
                }

                if (indexselectImg != -1) {
                    // For an image, redraws resized at full alpha and moves seekBar1 back to 255.
                    Bitmap bitmap = Bitmap.createBitmap(resized.getWidth(), resized.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint();
                    paint.setAlpha(255);
                    canvas.drawBitmap(resized, 0, 0, paint);

                    ImageArray.get(indexselectImg).setImageBitmap(bitmap);

                    seekBar1.setProgress(255);
                }
            }
        });

        // Opacity done: stores the text's current alpha as the new snapshot.
        tvOpacitydone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llColorchange.setVisibility(View.GONE);
                llText.setVisibility(View.VISIBLE);
                llFilter.setVisibility(View.GONE);
                llColorchange.setVisibility(View.GONE);
                llOpacitychange.setVisibility(View.GONE);
                llOverlay.setVisibility(View.GONE);
                llBack.setVisibility(View.GONE);
                llLogo.setVisibility(View.GONE);
                llRotate.setVisibility(View.GONE);
                llRotate1.setVisibility(View.GONE);

                if (indexselect != -1) {
                    lastOpacity = TextArray.get(indexselect).getTextColors().getDefaultColor();
                    lastOpacity = Color.alpha(lastOpacity);
                }
            }
        });

        // Font panel: captures the selected text's font for font close.
        llFonttext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFontchange.setVisibility(View.VISIBLE);
                llText.setVisibility(View.GONE);
                llFilter.setVisibility(View.GONE);
                llColorchange.setVisibility(View.GONE);
                llOpacitychange.setVisibility(View.GONE);
                llOverlay.setVisibility(View.GONE);
                llBack.setVisibility(View.GONE);
                llLogo.setVisibility(View.GONE);
                llRotate.setVisibility(View.GONE);
                llRotate1.setVisibility(View.GONE);

                if (indexselect != -1) {
                    lastFont = TextArray.get(indexselect).getTypeface();
                }

            }
        });

        // Colour panel: captures the selected text's colour, or the selected image's current
        // bitmap as the tint base.
        llColortext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFontchange.setVisibility(View.GONE);
                llText.setVisibility(View.GONE);
                llFilter.setVisibility(View.GONE);
                llColorchange.setVisibility(View.VISIBLE);
                llOpacitychange.setVisibility(View.GONE);
                llOverlay.setVisibility(View.GONE);
                llBack.setVisibility(View.GONE);
                llLogo.setVisibility(View.GONE);
                llRotate.setVisibility(View.GONE);
                llRotate1.setVisibility(View.GONE);

                if (indexselect != -1) {
                    lastColor = TextArray.get(indexselect).getTextColors().getDefaultColor();
                    Log.d("pesan", "warna=" + lastColor);


                }

                if (indexselectImg != -1) {
                    resized = ((BitmapDrawable) ImageArray.get(indexselectImg).getDrawable()).getBitmap();
                }

            }
        });

        // Opacity panel: moves seekBar1 to the selected text's alpha, or to lastOpacityImg and
        // captures the image base.
        llOpacitytext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFontchange.setVisibility(View.GONE);
                llText.setVisibility(View.GONE);
                llFilter.setVisibility(View.GONE);
                llColorchange.setVisibility(View.GONE);
                llOpacitychange.setVisibility(View.VISIBLE);
                llOverlay.setVisibility(View.GONE);
                llBack.setVisibility(View.GONE);
                llLogo.setVisibility(View.GONE);
                llRotate.setVisibility(View.GONE);
                llRotate1.setVisibility(View.GONE);

                if (indexselect != -1) {
                    lastOpacity = TextArray.get(indexselect).getTextColors().getDefaultColor();
                    lastOpacity = Color.alpha(lastOpacity);
                    seekBar1.setProgress(lastOpacity);
                }

                if (indexselectImg != -1) {

                    seekBar1.setProgress(lastOpacityImg);
                    resized = ((BitmapDrawable) ImageArray.get(indexselectImg).getDrawable()).getBitmap();
                }

            }
        });


        // The filter list starts empty; addFilter fills it after the background loads and the
        // adapter is notified there.
        filterRecyclerView = (RecyclerView) findViewById(R.id.recycler_view2);
        filterAdapter = new FilterAdapter(this, filterList);

        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        filterRecyclerView.setLayoutManager(mLayoutManager1);

        filterRecyclerView.setItemAnimator(new DefaultItemAnimator());
        filterRecyclerView.setAdapter(filterAdapter);

        filterRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, filterRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Cleared first so a paid-item redirect leaves no filter to re-apply on release.
                positionFilter = 0;

                Log.d("pesan","pos="+position);

                // Positions 10 and above need the filter purchase; without it the sales screen
                // opens with INT_I_NEED 0.
                if (position >= 10 && !iapvar.filter_v1) {
                    Log.d("pesan", "pos=bayar");
                    Intent i = new Intent(EditActivity.this, SalesActivity.class);
                    i.putExtra("INT_I_NEED", 0);
                    startActivityForResult(i, 10001);
                } else {
                    changeFilter(position);
                    positionFilter = position;
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        // addcolor replaces colorList with a new list, so it has to run before ColorAdapter is
        // given the reference.
        addcolor();
        colorRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_color);
        colorAdapter = new ColorAdapter(this, colorList);

        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        colorRecyclerView.setLayoutManager(mLayoutManager2);

        colorRecyclerView.setItemAnimator(new DefaultItemAnimator());
        colorRecyclerView.setAdapter(colorAdapter);
        colorAdapter.notifyDataSetChanged();

        colorRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, colorRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int pos) {
                Log.d("pesan", "pos=" + pos);

                // Text tint keeps the text's current alpha and takes red, green and blue from the
                // picked colour.
                if (indexselect != -1) {
                    int otpacity = TextArray.get(indexselect).getTextColors().getDefaultColor();
                    otpacity = Color.alpha(otpacity);

                    final int warna = Color.parseColor(colorList.get(pos).getTitle());
                    int R = Color.red(warna);
                    int G = Color.green(warna);
                    int B = Color.blue(warna);

                    int Ri = Color.argb(otpacity, R, G, B);
                    TextArray.get(indexselect).setTextColor(Ri);

                    Log.d("pesan", "warna=" + lastColor);
                }

                // Image tint fills a same-size bitmap with the colour at lastOpacityImg alpha and
                // blends it with the image's current bitmap through GPUImageAddBlendFilterV2. The
                // result becomes resized, so a second pick starts from the already tinted image.
                if (indexselectImg != -1) {

                    EditActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            final int warna = Color.parseColor(colorList.get(pos).getTitle());

                            Bitmap bitmap1 = ((BitmapDrawable) ImageArray.get(indexselectImg).getDrawable()).getBitmap();
                            long x = System.currentTimeMillis();

                            Bitmap bitmap = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas can = new Canvas(bitmap);

                            Paint paint = new Paint();
                            paint.setColor(Color.argb(lastOpacityImg, Color.red(warna), Color.green(warna), Color.blue(warna)));
                            can.drawRect(0, 0, bitmap1.getWidth(), bitmap1.getHeight(), paint);

                            GPUImage mGPUImage = new GPUImage(EditActivity.this);
                            GPUImageAddBlendFilterV2 blendFilter = new GPUImageAddBlendFilterV2();

                            blendFilter.setBitmap(bitmap1);
                            mGPUImage.setFilter(blendFilter);
                            Bitmap bitmap2 = mGPUImage.getBitmapWithFilterApplied(bitmap);

                            Log.d("pesan","waktu="+(System.currentTimeMillis()-x));
                            ImageArray.get(indexselectImg).setImageBitmap(bitmap2);

                            if (indexselectImg != -1) {
                                resized = ((BitmapDrawable) ImageArray.get(indexselectImg).getDrawable()).getBitmap();
                            }

                        }
                    });
                }else {
                    // Background colour replaces the background with a solid bitmap the size of
                    // resized; resized keeps the photo, so a later filter or adjustment renders
                    // the photo again.
                    if (indexselect == -1&&indexselectImg==-1){
                        int warna = Color.parseColor(colorList.get(pos).getTitle());

                        if (resized!=null){
                            if (resized.getWidth()>0){
                                Bitmap bitmap = Bitmap.createBitmap(resized.getWidth(), resized.getHeight(), Bitmap.Config.ARGB_8888);
                                bitmap.eraseColor(warna);
                                ivBaground.setImageBitmap(bitmap);
                            }
                        }

                    }
                }

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        fontRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        fontAdapter = new FontAdapter(this, fontList);

        RecyclerView.LayoutManager mLayoutManager3 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        fontRecyclerView.setLayoutManager(mLayoutManager3);

        fontRecyclerView.setItemAnimator(new DefaultItemAnimator());
        fontRecyclerView.setAdapter(fontAdapter);

        fontRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, fontRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                Log.d("pesan", "pos=" + fontList.get(position).getGenre());

                // Positions above 15 need the font purchase; without it the sales screen opens
                // with INT_I_NEED 1.
                if (position > 15 && !iapvar.font_v1) {
                    Log.d("pesan", "pos=bayar");
                    Intent i = new Intent(EditActivity.this, SalesActivity.class);
                    i.putExtra("INT_I_NEED", 1);
                    startActivityForResult(i, 10001);
                } else {

                    if (indexselect != -1) {
                        // The genre holds the file name, loaded as a typeface from the font asset
                        // folder on each tap.
                        Typeface tf = Typeface.createFromAsset(getAssets(), "font/" + fontList.get(position).getGenre());
                        TextArray.get(indexselect).setTypeface(tf);

                        final Handler handler = new Handler();
                        // Waits 50 ms so the selector is sized from the text's new measurements.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup.LayoutParams params = llSelector.getLayoutParams();
                                params.width = TextArray.get(indexselect).getWidth();
                                params.height = TextArray.get(indexselect).getHeight();
                                llSelector.setLayoutParams(params);

                                flSelector.setX(TextArray.get(indexselect).getX() - dpToPx(EditActivity.this,
                                        10));
                                flSelector.setY(TextArray.get(indexselect).getY() - dpToPx(EditActivity.this,
                                        10));
                            }
                        }, 50);

                    }
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        // Fills fontList in place and notifies fontAdapter, so it runs after the adapter exists.
        addFont();

        overlayRecyclerView = (RecyclerView) findViewById(R.id.recycler_overlay);
        overlayAdapter = new OverlayAdapter(this, overlayList);

        RecyclerView.LayoutManager mLayoutManager5 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        overlayRecyclerView.setLayoutManager(mLayoutManager5);

        overlayRecyclerView.setItemAnimator(new DefaultItemAnimator());
        overlayRecyclerView.setAdapter(overlayAdapter);
        Log.d("pesan", "overlay");
        overlayRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, overlayRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                EditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first so a paid-item redirect leaves no overlay to re-apply.
                        positionFilter = 0;

                        // Positions 10 and above need the overlay purchase; without it the sales
                        // screen opens with INT_I_NEED 5.
                        if (position >= 10 && !iapvar.overlay_v1) {
                            Intent i = new Intent(EditActivity.this, SalesActivity.class);
                            i.putExtra("INT_I_NEED", 5);
                            startActivityForResult(i, 10001);
                        } else {
                            GPUImage mGPUImage = new GPUImage(EditActivity.this);
                            GPUImageOverlayBlendFilter blendFilter = new GPUImageOverlayBlendFilter();

                            String isis = overlayList.get(position).getGenre();
                            isis = isis.replace("file:///android_asset/", "");

                            Log.d("pesan", "pos=" + isis);

                            if (isis.length() > 10) {
                                Bitmap bitmap = getBitmapFromAsset(EditActivity.this, isis, false);

                                Bitmap bitmapfinal = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                                        Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmapfinal);
                                Paint paint = new Paint();
                                paint.setAlpha(Math.round((255*seekBar2.getProgress())/100f));
                                canvas.drawBitmap(bitmap, 0, 0, paint);

                                blendFilter.setBitmap(bitmapfinal);
                                mGPUImage.setFilter(blendFilter);

                                // The blend needs a base with a real width; with none, nothing is
                                // drawn but the position is still stored.
                                if (resized != null) {
                                    if (resized.getWidth() > 0) {
                                        Bitmap bitmap1 = mGPUImage.getBitmapWithFilterApplied(resized);

                                        GPUImageAddBlendFilterV2 blendFilter1 = new GPUImageAddBlendFilterV2();
                                        blendFilter1.setBitmap(resized);
                                        mGPUImage.setFilter(blendFilter1);
                                        Bitmap bitmap2 = mGPUImage.getBitmapWithFilterApplied(bitmap1);

                                        if (indexselectImg != -1) {
                                            ImageArray.get(indexselectImg).setImageBitmap(bitmap2);
                                        } else {
                                            if (indexselectImg == -1 && indexselect == -1) {
                                                ivBaground.setImageBitmap(bitmap2);
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (indexselectImg != -1) {
                                    ImageArray.get(indexselectImg).setImageBitmap(resized);
                                } else {
                                    if (indexselectImg == -1 && indexselect == -1) {
                                        ivBaground.setImageBitmap(resized);
                                    }
                                }
                            }

                            // Stored so releasing seekBar2 can redraw this overlay at a new
                            // strength.
                            positionFilter = position;
                        }
                    }
                });

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        // addOverlay notifies overlayAdapter, so it runs after the adapter exists.
        addOverlay();


        // Fills stickerList in place before the adapter is created around the same list object.
        addOverStickerMain();
        stickerRecyclerView = (RecyclerView) findViewById(R.id.recycler_logo);
        stickerAdapter = new StickerAdapter(this, stickerList);

        RecyclerView.LayoutManager mLayoutManager6 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        stickerRecyclerView.setLayoutManager(mLayoutManager6);
        stickerRecyclerView.setItemAnimator(new DefaultItemAnimator());
        stickerRecyclerView.setAdapter(stickerAdapter);
        Log.d("pesan", "overlay");
        stickerAdapter.setBatas(100);
        stickerAdapter.setType(0);
        stickerAdapter.notifyDataSetChanged();

        stickerRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, stickerRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                if (position >= 0) {
                    // The level-1 branch is checked before level 0, so the tap that opens a pack,
                    // which sets level 1 at the end, does not also add a sticker.
                    if (stickerLevel == 1) {
                        // In a pack, positions at or above getBatas need the sticker purchase;
                        // without it the sales screen opens with INT_I_NEED 2.
                        if (position >= stickerAdapter.getBatas() && !iapvar.sticker_v1) {
                            Intent i = new Intent(EditActivity.this, SalesActivity.class);
                            i.putExtra("INT_I_NEED", 2);
                            startActivityForResult(i, 10001);
                        } else {
                            String isi = stickerList.get(position).getGenre();
                            // A sticker path longer than 10 characters is added as an image layer
                            // half the screen width wide, and the tint panel opens with the bar on
                            // image opacity.
                            if (isi.length() > 10) {
                                addStickerUrl(Uri.parse(isi), width / 2);
                                llFontchange.setVisibility(View.GONE);
                                llText.setVisibility(View.GONE);
                                llFilter.setVisibility(View.GONE);
                                llColorchange.setVisibility(View.VISIBLE);
                                llOpacitychange.setVisibility(View.GONE);
                                llOverlay.setVisibility(View.GONE);
                                llBack.setVisibility(View.GONE);
                                llLogo.setVisibility(View.GONE);
                                llRotate.setVisibility(View.GONE);
                                llRotate1.setVisibility(View.VISIBLE);

                                tvIndicator.setImageResource(R.drawable.ic_tonality_black_24dp);
                                indicatorType = -3;
                                seekBar2.setProgress(100);
                            }
                        }
                    }

                    if (stickerLevel == 0) {
                        // The cover's title is passed as the substring that picks the pack's
                        // sticker folders; setBatas(5) and setType(1) switch the adapter to pack
                        // mode.
                        addOverStickerPack(stickerList.get(position).getTitle());
                        stickerAdapter.setBatas(5);
                        stickerAdapter.setType(1);
                        stickerAdapter.notifyDataSetChanged();

                        stickerSelected = position;
                        stickerLevel = 1;
                    }

                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        // Sets alignment on whichever editor is visible; with both hidden nothing changes.
        tvLefttext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("pesan", "kiri");

                if (llEdittext.getVisibility() == View.VISIBLE) {
                    etEdittext.setGravity(Gravity.LEFT);
                }

                if (llEdittext2.getVisibility() == View.VISIBLE) {
                    etEdittext2.setGravity(Gravity.LEFT);
                }

            }
        });

        tvCentertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (llEdittext.getVisibility() == View.VISIBLE) {
                    etEdittext.setGravity(Gravity.CENTER);
                }

                if (llEdittext2.getVisibility() == View.VISIBLE) {
                    etEdittext2.setGravity(Gravity.CENTER);
                }
            }
        });

        tvRighttext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llEdittext.getVisibility() == View.VISIBLE) {
                    etEdittext.setGravity(Gravity.RIGHT);
                }

                if (llEdittext2.getVisibility() == View.VISIBLE) {
                    etEdittext2.setGravity(Gravity.RIGHT);
                }

            }
        });

        // A touch that reaches the frame itself clears the selection and restores resized from
        // resizedBack, unless the keyboard is open. Returning true consumes the whole gesture.
        cfDraw.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!ada) {
                        indexselect = -1;
                        indexselectImg = -1;
                        flSelector.setX(5000);
                        flSelector.setY(5000);

                        resized = resizedBack;
                    }
                }


                return true;
            }
        });

        // Deletes the selected text and then the selected image. Removal shifts later indexes
        // down, and the handlers refresh the indexes on the next touch.
        tvSelectorX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("pesan", "close" + ada + "," + indexselect);
                if (!ada && indexselect != -1) {
                    flSelector.setX(5000);
                    flSelector.setY(5000);
                    cfDraw.removeView(TextArray.get(indexselect));
                    TextArray.remove(indexselect);
                    indexselect = -1;
                }

                if (!ada && indexselectImg != -1) {
                    flSelector.setX(5000);
                    flSelector.setY(5000);

                    cfDraw.removeView(ImageArray.get(indexselectImg));
                    ImageArray.remove(indexselectImg);
                    indexselectImg = -1;
                }

                // The background becomes the base again for the next effect.
                resized = resizedBack;
            }
        });

        // Rotate handle: tracks the finger's angle around the selected layer's centre.
        tvSelectorR.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (indexselectImg != -1) {
                    final int x = (int) event.getRawX() - getRelativeLeft(cfDraw);
                    final int y = (int) event.getRawY() - getRelativeTop(cfDraw);

                    ImageView pposisi = ImageArray.get(indexselectImg);

                    float pusatx = pposisi.getX() + pposisi.getWidth() / 2;
                    float pusaty = pposisi.getY() + pposisi.getHeight() / 2;

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Log.d("pesan", "r=" + pposisi.getRotation());
                            // Stores the finger angle minus the current rotation so rotation
                            // continues from where it is: rotation 30 with the finger at 90 stores
                            // 60, and moving the finger to 120 sets 120 - 60 = 60.
                            _jarakAwal = getAngle(x, y, pusatx, pusaty) + (-pposisi.getRotation());
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float rotation = getAngle(x, y, pusatx, pusaty) - (float) _jarakAwal;

                            pposisi.setRotation(rotation);

                            flSelector.setRotation(rotation);

                            break;
                    }

                }

                if (indexselect != -1) {
                    final int x = (int) event.getRawX() - getRelativeLeft(cfDraw);
                    final int y = (int) event.getRawY() - getRelativeTop(cfDraw);

                    TextView pposisi = TextArray.get(indexselect);

                    float pusatx = pposisi.getX() + pposisi.getWidth() / 2;
                    float pusaty = pposisi.getY() + pposisi.getHeight() / 2;

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Log.d("pesan", "r=" + pposisi.getRotation());
                            _jarakAwal = getAngle(x, y, pusatx, pusaty) + (-pposisi.getRotation());
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float rotation = getAngle(x, y, pusatx, pusaty) - (float) _jarakAwal;

                            pposisi.setRotation(rotation);

                            flSelector.setRotation(rotation);

                            break;
                    }

                }
                return true;
            }
        });

        // Scale handle: grows or shrinks the selected layer by how far the finger moves from its
        // centre.
        tvSelectorS.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (indexselectImg != -1) {
                    final int x = (int) event.getRawX() - getRelativeLeft(cfDraw);
                    final int y = (int) event.getRawY() - getRelativeTop(cfDraw);

                    ImageView pposisi = ImageArray.get(indexselectImg);

                    float sx = pposisi.getX() + pposisi.getWidth() / 2;
                    float sy = pposisi.getY() + pposisi.getHeight() / 2;

                    float dx = x - sx;
                    float dy = y - sy;

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            // Starting distance from the layer centre and starting size; every
                            // MOVE is measured from these.
                            _jarakAwal = Math.sqrt(dx * dx + dy * dy);
                            _jarakAwalX = x;
                            _jarakAwalY = y;
                            _ukuranAwalX = pposisi.getWidth();
                            _ukuranAwalY = pposisi.getHeight();
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            double _ukuranAkhirTextY = Math.sqrt(dx * dx + dy * dy);

                            // Width and height each change by the full distance change, so 200x100
                            // with the finger 40 px further out becomes 240x140.
                            double _ukuranBaruX = _ukuranAwalX + (_ukuranAkhirTextY - _jarakAwal) * 1;
                            double _ukuranBaruY = _ukuranAwalY + (_ukuranAkhirTextY - _jarakAwal) * 1;

                            Log.d("pesan", "1=" + _ukuranBaruX + ",2=" + _ukuranBaruY);

                            ViewGroup.LayoutParams params = pposisi.getLayoutParams();
                            params.width = (int) _ukuranBaruX;
                            params.height = (int) _ukuranBaruY;
                            pposisi.setLayoutParams(params);

                            ViewGroup.LayoutParams params1 = llSelector.getLayoutParams();
                            params1.width = (int) _ukuranBaruX;
                            params1.height = (int) _ukuranBaruY;
                            llSelector.setLayoutParams(params1);

                            // Width and height change but the view's position does not, so the
                            // outline is re-placed at the view's corner minus 10 dp.
                            flSelector.setX(pposisi.getX() - dpToPx(EditActivity.this, 10));
                            flSelector.setY(pposisi.getY() - dpToPx(EditActivity.this, 10));

                            break;
                    }

                }

                if (indexselect != -1) {
                    final int x = (int) event.getRawX() - getRelativeLeft(cfDraw);
                    final int y = (int) event.getRawY() - getRelativeTop(cfDraw);

                    TextView pposisi = TextArray.get(indexselect);

                    float sx = pposisi.getX() + pposisi.getWidth() / 2;
                    float sy = pposisi.getY() + pposisi.getHeight() / 2;

                    float dx = x - sx;
                    float dy = y - sy;

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            _jarakAwal = Math.sqrt(dx * dx + dy * dy);
                            _jarakAwalX = x;
                            _jarakAwalY = y;
                            _ukuranFontAwal = pposisi.getTextSize();
                            Log.d("pesan", "0=" + pposisi.getTextSize());
                            // Re-applies the current size in pixel units so the MOVE formula,
                            // which works in pixels, starts from the same value.
                            pposisi.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) _ukuranFontAwal);
                            Log.d("pesan", "1=" + pposisi.getTextSize());
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            double _ukuranAkhirTextY = Math.sqrt(dx * dx + dy * dy);

                            // Text size changes by a fifth of the distance change: 48 px with the
                            // finger 50 px further out becomes 48 + 10 = 58 px.
                            double _ukuranBaru = _ukuranFontAwal + (_ukuranAkhirTextY - _jarakAwal) * 0.2;
                            Log.d("pesan", "1=" + _ukuranBaru + ",2=" + _ukuranFontAwal);
                            pposisi.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) _ukuranBaru);

                            ViewGroup.LayoutParams params = llSelector.getLayoutParams();
                            params.width = pposisi.getWidth();
                            params.height = pposisi.getHeight();
                            llSelector.setLayoutParams(params);

                            flSelector.setX(pposisi.getX() - dpToPx(EditActivity.this, 10));
                            flSelector.setY(pposisi.getY() - dpToPx(EditActivity.this, 10));

                            break;
                    }

                }

                return true;
            }
        });

        layoutInflater = this.getLayoutInflater();
        imm =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        final View activityRootView = findViewById(R.id.activity_edit);
        // Keyboard detection: fires on every layout pass and compares the root height with the
        // activity root's height.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                // A height loss over 200 dp is taken as an open keyboard; at density 2 that is 400
                // px.
                if (heightDiff > dpToPx(EditActivity.this, 200)) { // if more than 200 dp, it's probably a keyboard...

                    Log.d("pesan", "ada");
                    ada = true;

                    Log.d("pesan", "eksekusi");
                    // While typing, the selector is resized to the editor only when the text
                    // length changes, which avoids re-setting layout params on every layout pass.
                    if (previous != etEdittext.getText().toString().length() && llEdittext.getVisibility() == View.VISIBLE) {
                        ViewGroup.LayoutParams params = llSelector.getLayoutParams();
                        params.width = llEdittext.getWidth();
                        params.height = llEdittext.getHeight();
                        llSelector.setLayoutParams(params);

                        flSelector.setX(llEdittext.getX() - dpToPx(EditActivity.this, 10));
                        flSelector.setY(llEdittext.getY() - dpToPx(EditActivity.this, 10));

                        previous = etEdittext.getText().toString().length();

                        Log.d("pesan", "resize1");
                    }

                    if (previous != etEdittext2.getText().toString().length() && llEdittext2.getVisibility() == View.VISIBLE) {
                        ViewGroup.LayoutParams params = llSelector.getLayoutParams();
                        params.width = llEdittext2.getWidth();
                        params.height = llEdittext2.getHeight();
                        llSelector.setLayoutParams(params);

                        flSelector.setX(llEdittext2.getX() - dpToPx(EditActivity.this, 10));
                        flSelector.setY(llEdittext2.getY() - dpToPx(EditActivity.this, 10));

                        previous = etEdittext2.getText().toString().length();

                        Log.d("pesan", "resize2");
                    }
                }
                else if (ada) {


                    Log.d("pesan", "tidak ada");

                    // Closing the keyboard over the new-text editor throws the typed text away;
                    // only tvKetikDone commits new text.
                    if (llEdittext.getVisibility() == View.VISIBLE) {
                        Log.d("pesan", "eksekusi");
                        indexselect = -1;
                        flSelector.setX(5000);
                        flSelector.setY(5000);
                        llEdittext.setVisibility(View.GONE);
                        etEdittext.setText("");
                        llControl.setVisibility(View.GONE);
                        llIklan.setVisibility(View.VISIBLE);
                    }

                    // Closing the keyboard over the re-edit editor commits it back to a new
                    // TextView with the editor's style and rotation.
                    if (llEdittext2.getVisibility() == View.VISIBLE){
                        Log.d("pesan","hayo");
                        view = layoutInflater.inflate(R.layout.text_layout, cfDraw, false);
                        TextView tv = (TextView) view.findViewById(R.id.text);
                        cfDraw.addView(tv);
                        imm.hideSoftInputFromWindow(etEdittext2.getWindowToken(), 0);
                        tv.setText(etEdittext2.getText().toString());
                        tv.setGravity(etEdittext2.getGravity());
                        // Adding and subtracting half the width cancels out, so the text lands at
                        // the editor's own x; the same holds for y.
                        tv.setX(llEdittext2.getX() + llEdittext2.getWidth()/2 - llEdittext2.getWidth()/2);
                        tv.setY(llEdittext2.getY() + llEdittext2.getHeight()/2 -  llEdittext2.getHeight()/2);
                        tv.setRotation(llEdittext2.getRotation());
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, etEdittext2.getTextSize());
                        tv.setTextColor(etEdittext2.getTextColors());
                        tv.setTypeface(etEdittext2.getTypeface());

                        Log.d("pesan","r="+etEdittext2.getRotation());

                        etEdittext2.setText("");
                        llEdittext2.setVisibility(View.GONE);

                        // The committed text is appended, so after a re-edit it moves to the end
                        // of TextArray, and it becomes the selection.
                        TextArray.add(tv);
                        indexselect = TextArray.size() - 1;
                        indexselectImg = -1;

                        llControl.setVisibility(View.GONE);
                        llIklan.setVisibility(View.VISIBLE);

                        // Gives each committed text drag handling plus double-tap re-editing.
                        tv.setOnTouchListener(new View.OnTouchListener() {

                            private View mainview = null;
                            private boolean doubleTap = false;

                            // Double tap reopens the text for editing
                            private GestureDetector gestureDetector = new GestureDetector(EditActivity.this, new GestureDetector.SimpleOnGestureListener() {

                                public boolean onDoubleTap(MotionEvent e) {
                                    Log.d("pesan", "onDoubleTap");

                                    // Finds the tapped view's index so removeEditText can move
                                    // that text into the editor.
                                    for (int k = 0; k < TextArray.size(); k++) {
                                        if (mainview == TextArray.get(k)) {

                                            Log.d("pesan", "k=" + k);
                                            removeEditText(k);

                                        }
                                    }

                                    return super.onDoubleTap(e);
                                }

                            });

                            // Drag
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                final int x = (int) event.getRawX() - getRelativeLeft(cfDraw);
                                final int y = (int) event.getRawY() - getRelativeTop(cfDraw);

                                // Masking the action makes pointer-down and pointer-up events
                                // match their cases.
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_DOWN:

                                        _xDelta = x - (int) v.getX();
                                        _yDelta = y - (int) v.getY();

                                        ViewGroup.LayoutParams params = llSelector.getLayoutParams();
                                        params.width = v.getWidth();
                                        params.height = v.getHeight();
                                        llSelector.setLayoutParams(params);

                                        flSelector.setX(v.getX() - dpToPx(EditActivity.this, 10));
                                        flSelector.setY(v.getY() - dpToPx(EditActivity.this, 10));
                                        flSelector.setRotation(v.getRotation());

                                        // Looks the view's index up again, since deletions may
                                        // have shifted it.
                                        for (int k = 0; k < TextArray.size(); k++) {
                                            if (v == TextArray.get(k)) {
                                                indexselect = k;
                                                indexselectImg = -1;
                                            }
                                        }

                                        break;
                                    case MotionEvent.ACTION_UP:
                                        break;
                                    case MotionEvent.ACTION_POINTER_DOWN:
                                        break;
                                    case MotionEvent.ACTION_POINTER_UP:
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        if (indexselect != -1) {

                                            v.setX(x - _xDelta);
                                            v.setY(y - _yDelta);

                                            flSelector.setX(x - _xDelta - dpToPx(EditActivity.this, 10));
                                            flSelector.setY(y - _yDelta - dpToPx(EditActivity.this, 10));
                                        }
                                        break;

                                }

                                // mainview is set before the event reaches the detector, so
                                // onDoubleTap sees the view that was just touched.
                                mainview = v;
                                gestureDetector.onTouchEvent(event);

                                return true;
                            }
                        });
                    }
                    ada = false;
                }
            }
        });

        // Done button: commits whichever editor is visible as a new TextView, appends it and
        // selects it.
        tvKetikDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("pesan","kirim....");
                llFontchange.setVisibility(View.GONE);
                llText.setVisibility(View.VISIBLE);
                llFilter.setVisibility(View.GONE);
                llColorchange.setVisibility(View.GONE);
                llOpacitychange.setVisibility(View.GONE);
                llOverlay.setVisibility(View.GONE);
                llBack.setVisibility(View.GONE);
                llLogo.setVisibility(View.GONE);
                llRotate.setVisibility(View.GONE);
                llRotate1.setVisibility(View.GONE);


                view = layoutInflater.inflate(R.layout.text_layout, cfDraw, false);

                TextView tv = (TextView) view.findViewById(R.id.text);
                // From the new-text editor only text, gravity and position are copied; size,
                // colour and font come from text_layout.
                if (llEdittext.getVisibility()==View.VISIBLE){
                    tv.setText(etEdittext.getText().toString());

                    llEdittext.setVisibility(View.GONE);
                    imm.hideSoftInputFromWindow(etEdittext.getWindowToken(), 0);

                    Log.d("pesan","edit text22="+etEdittext.getText());
                    Log.d("pesan","edit text23="+etEdittext.getText().toString());

                    tv.setGravity(etEdittext.getGravity());
                    Log.d("pesan","op="+llEdittext.getWidth());
                    tv.setX(llEdittext.getX() + llEdittext.getWidth()/2 - llEdittext.getWidth()/2);
                    tv.setY(llEdittext.getY() + llEdittext.getHeight()/2 -  llEdittext.getHeight()/2);
                }

                // From the re-edit editor every style attribute and the rotation are copied back.
                if (llEdittext2.getVisibility()==View.VISIBLE){
                    tv.setText(etEdittext2.getText().toString());
                    llEdittext2.setVisibility(View.GONE);
                    imm.hideSoftInputFromWindow(etEdittext2.getWindowToken(), 0);

                    tv.setX(llEdittext2.getX() + llEdittext2.getWidth()/2 - llEdittext2.getWidth()/2);
                    tv.setY(llEdittext2.getY() + llEdittext2.getHeight()/2 -  llEdittext2.getHeight()/2);
                    tv.setRotation(llEdittext2.getRotation());
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, etEdittext2.getTextSize());
                    tv.setGravity(etEdittext2.getGravity());
                    tv.setTextColor(etEdittext2.getTextColors());
                    tv.setTypeface(etEdittext2.getTypeface());

                    Log.d("pesan","r="+etEdittext2.getRotation());
                }

                cfDraw.addView(tv);

                Log.d("pesan","goneeeee------");
                etEdittext.setText("");
                etEdittext2.setText("");
                TextArray.add(tv);
                indexselect = TextArray.size() - 1;
                indexselectImg = -1;

                llControl.setVisibility(View.GONE);
                llIklan.setVisibility(View.VISIBLE);

                // Same drag and double-tap handling as texts committed by closing the keyboard.
                tv.setOnTouchListener(new View.OnTouchListener() {

                    private View mainview = null;
                    private boolean doubleTap = false;

                    // Double tap reopens the text for editing
                    private GestureDetector gestureDetector = new GestureDetector(EditActivity.this, new GestureDetector.SimpleOnGestureListener
                            () {

                        public boolean onDoubleTap(MotionEvent e) {
                            Log.d("pesan", "onDoubleTap");

                            for (int k = 0; k < TextArray.size(); k++) {
                                if (mainview == TextArray.get(k)) {

                                    Log.d("pesan", "k=" + k);
                                    removeEditText(k);

                                }
                            }

                            return super.onDoubleTap(e);
                        }

                    });

                    // Drag
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        final int x = (int) event.getRawX() - getRelativeLeft(cfDraw);
                        final int y = (int) event.getRawY() - getRelativeTop(cfDraw);

                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:

                                _xDelta = x - (int) v.getX();
                                _yDelta = y - (int) v.getY();

                                ViewGroup.LayoutParams params = llSelector.getLayoutParams();
                                params.width = v.getWidth();
                                params.height = v.getHeight();
                                llSelector.setLayoutParams(params);

                                flSelector.setX(v.getX() - dpToPx(EditActivity.this, 10));
                                flSelector.setY(v.getY() - dpToPx(EditActivity.this, 10));
                                flSelector.setRotation(v.getRotation());

                                for (int k = 0; k < TextArray.size(); k++) {
                                    if (v == TextArray.get(k)) {
                                        indexselect = k;
                                        indexselectImg = -1;
                                    }
                                }

                                break;
                            case MotionEvent.ACTION_UP:
                                break;
                            case MotionEvent.ACTION_POINTER_DOWN:
                                break;
                            case MotionEvent.ACTION_POINTER_UP:
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (indexselect != -1) {

                                    v.setX(x - _xDelta);
                                    v.setY(y - _yDelta);

                                    flSelector.setX(x - _xDelta - dpToPx(EditActivity.this, 10));
                                    flSelector.setY(y - _yDelta - dpToPx(EditActivity.this, 10));
                                }
                                break;

                        }

                        mainview = v;
                        gestureDetector.onTouchEvent(event);

                        return true;
                    }
                });


            }
        });

        // Shows the new-text editor with the keyboard, centres it in the frame and wraps it with
        // the selector.
        llAddtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("pesan","kirim....");
                etEdittext.requestFocus();
                etEdittext.setFocusableInTouchMode(true);
                imm.showSoftInput(etEdittext, InputMethodManager.SHOW_FORCED);
                llEdittext.setVisibility(View.VISIBLE);

                llControl.setVisibility(View.VISIBLE);
                llIklan.setVisibility(View.INVISIBLE);

                flSelector.setVisibility(View.VISIBLE);

                // Integer halves: a 1000x1000 frame with a 400x100 editor places it at (300, 450).
                float x = cfDraw.getWidth()/2-llEdittext.getWidth()/2;
                float y = cfDraw.getHeight()/2-llEdittext.getHeight()/2;

                llEdittext.setX(x);
                llEdittext.setY(y);

                etEdittext.setGravity(Gravity.CENTER);

                ViewGroup.LayoutParams params = llSelector.getLayoutParams();
                params.width = llEdittext.getWidth();
                params.height = llEdittext.getHeight();
                llSelector.setLayoutParams(params);

                flSelector.setX(x - dpToPx(EditActivity.this, 10));
                flSelector.setY(y - dpToPx(EditActivity.this, 10));
                flSelector.setRotation(llEdittext.getRotation());

                // Clears the text selection so handle and panel actions do not hit an existing
                // text while typing.
                indexselect = -1;
            }
        });

        // updateUi needs all four adapters created above; the billing query runs last and calls
        // updateUi again when it finishes.
        updateUi();
        checkInApp();


    }

    /**
     * Starts billing setup and, in its callback, queries the app's seven product IDs, sets the
     * matching iapvar flags and refreshes the UI.
     */
    private void checkInApp(){
        String base64EncodedPublicKey = getString(R.string.base64_encoded);
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    Log.d("pesan","In-app Billing setup failed ");
                } else{
                    Log.d("pesan","In-app Billing is set up OK ");
                }

                // The inventory query is attempted whether setup succeeded or not; a failed query
                // result returns without changes.
                Log.d("pesan", "Setup successful. Querying inventory.");
                try {
                    ArrayList<String> additionalSkuList = new ArrayList<>();
                    additionalSkuList.add("com.brivovia.thumbnailmaker.watermark_v1");
                    additionalSkuList.add("com.brivovia.thumbnailmaker.overlay_v1");
                    additionalSkuList.add("com.brivovia.thumbnailmaker.filter_v1");
                    additionalSkuList.add("com.brivovia.thumbnailmaker.sticker_v1");
                    additionalSkuList.add("com.brivovia.thumbnailmaker.background_v1");
                    additionalSkuList.add("com.brivovia.thumbnailmaker.font_v1");
                    additionalSkuList.add("com.brivovia.thumbnailmaker.allproduct_v1");

                    mHelper.queryInventoryAsync(true, additionalSkuList, null, new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inv) {

                            // Have we been disposed of in the meantime? If so, quit.
                            if (mHelper == null) return;

                            // Is it a failure?
                            if (result.isFailure()) {
                                return;
                            }


                            if (inv.hasPurchase("com.brivovia.thumbnailmaker.watermark_v1")) {
                                Log.d("pesan", "bayar=" + "com.brivovia.thumbnailmaker.watermark_v1");
                                iapvar.watermark_v1 = true;
                            }

                            if (inv.hasPurchase("com.brivovia.thumbnailmaker.overlay_v1")) {
                                Log.d("pesan", "bayar=" + "com.brivovia.thumbnailmaker.overlay_v1");
                                iapvar.overlay_v1 = true;
                            }

                            if (inv.hasPurchase("com.brivovia.thumbnailmaker.filter_v1")) {
                                Log.d("pesan", "bayar=" + "com.brivovia.thumbnailmaker.filter_v1");
                                iapvar.filter_v1 = true;
                            }

                            if (inv.hasPurchase("com.brivovia.thumbnailmaker.background_v1")) {
                                Log.d("pesan", "bayar=" + iapvar.bacground_v1);
                                iapvar.bacground_v1 = true;
                            }

                            if (inv.hasPurchase("com.brivovia.thumbnailmaker.sticker_v1")) {
                                Log.d("pesan", "bayar=" + iapvar.sticker_v1);
                                iapvar.sticker_v1 = true;
                            }

                            if (inv.hasPurchase("com.brivovia.thumbnailmaker.font_v1")) {
                                Log.d("pesan", "bayar=" + "com.brivovia.thumbnailmaker.font_v1");
                                iapvar.font_v1 = true;
                            }

                            // The all-products purchase sets every flag, whatever the individual
                            // purchases were.
                            if (inv.hasPurchase("com.brivovia.thumbnailmaker.allproduct_v1")) {
                                iapvar.watermark_v1 = true;
                                iapvar.overlay_v1 = true;
                                iapvar.filter_v1 = true;
                                iapvar.allproduct_v1 = true;
                                iapvar.sticker_v1 = true;
                                iapvar.bacground_v1 = true;
                                iapvar.font_v1 = true;
                                Log.d("pesan", "bayar=" + "com.brivovia.thumbnailmaker.allproduct_v1");
                            }

                            Log.d("pesan", "sudah cek semua pur=" + inv.getAllPurchases().size());
                            Log.d("pesan", "sudah cek semua det=" + inv.mSkuMap.size());

                            // Runs on the main thread; ads are requested only when the
                            // all-products flag is false, so buying only the watermark still shows
                            // ads.
                            EditActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    updateUi();
                                    if (!iapvar.allproduct_v1) {
                                        bannerIklan();
                                        StartIklan();
                                    }
                                }
                            });
                        }
                    });
                } catch (IabHelper.IabAsyncInProgressException e) {
                }

            }
        });
    }

    /**
     * Initialises the ads SDK with the app ID resource and loads one banner request into the
     * layout's ad view.
     */
    private void bannerIklan(){
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_unit_id));

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Draws the view into a bitmap of its current size. With a positive crop size it cuts a
     * centred xoo by yoo region and scales it to exactly 1280x720, without keeping the aspect
     * ratio.
     */
    public Bitmap loadBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Lays the view out at its current bounds before drawing into the bitmap.
        view.layout(view.getLeft(), view.getTop(), view.getRight(),
                view.getBottom());
        view.draw(canvas);

        Log.d("pesana","xoo="+xoo+",yoo="+yoo+",xo="+xo+",yo="+yo);

        if (xoo>0&&yoo>0){
            // A 1080x1080 capture with xoo 1080 and yoo 607 gives offsets 0 and (1080 - 607) / 2 =
            // 236.
            int offsettX = (bitmap.getWidth()-xoo)/2;
            int offsettY = (bitmap.getHeight()-yoo)/2;
            Bitmap bitmap1 = Bitmap.createBitmap(bitmap, offsettX, offsettY, xoo, yoo);
            bitmap1 = Bitmap.createScaledBitmap(bitmap1, 1280, 720, false);
            return bitmap1;
        } else{
            return bitmap;
        }

    }
    /**
     * Crop region read from the intent extras in onCreate.
     */
    int xo = 0;
    int yo = 0;

    int xoo = 0;
    int yoo = 0;

    /**
     * Builds a new list of colour strings, parsed with Color.parseColor on each tap. The first ten
     * entries have equal red, green and blue, followed by sixteen groups of four.
     */
    private void addcolor() {
        colorList = new ArrayList<>();

        colorList.add(new DataItem("#FFFAFAFA", "", ""));
        colorList.add(new DataItem("#FFF5F5F5", "", ""));
        colorList.add(new DataItem("#FFEEEEEE", "", ""));
        colorList.add(new DataItem("#FFE0E0E0", "", ""));
        colorList.add(new DataItem("#FFBDBDBD", "", ""));
        colorList.add(new DataItem("#FF9E9E9E", "", ""));
        colorList.add(new DataItem("#FF757575", "", ""));
        colorList.add(new DataItem("#FF616161", "", ""));
        colorList.add(new DataItem("#FF424242", "", ""));
        colorList.add(new DataItem("#FF212121", "", ""));

        colorList.add(new DataItem("#FFFF8A80", "", ""));
        colorList.add(new DataItem("#FFFF5252", "", ""));
        colorList.add(new DataItem("#FFFF1744", "", ""));
        colorList.add(new DataItem("#FFd50000", "", ""));

        colorList.add(new DataItem("#FFFF80AB", "", ""));
        colorList.add(new DataItem("#FFFF4081", "", ""));
        colorList.add(new DataItem("#FFF50057", "", ""));
        colorList.add(new DataItem("#FFC51162", "", ""));

        colorList.add(new DataItem("#FFEA80FC", "", ""));
        colorList.add(new DataItem("#FFE040FB", "", ""));
        colorList.add(new DataItem("#FFD500F9", "", ""));
        colorList.add(new DataItem("#FFAA00FF", "", ""));

        colorList.add(new DataItem("#FFB388FF", "", ""));
        colorList.add(new DataItem("#FF7C4DFF", "", ""));
        colorList.add(new DataItem("#FF651FFF", "", ""));
        colorList.add(new DataItem("#FF6200EA", "", ""));

        colorList.add(new DataItem("#FF8C9EFF", "", ""));
        colorList.add(new DataItem("#FF536DFE", "", ""));
        colorList.add(new DataItem("#FF3D5AFE", "", ""));
        colorList.add(new DataItem("#FF304FFE", "", ""));

        colorList.add(new DataItem("#FF82B1FF", "", ""));
        colorList.add(new DataItem("#FF448AFF", "", ""));
        colorList.add(new DataItem("#FF2979FF", "", ""));
        colorList.add(new DataItem("#FF2962FF", "", ""));

        colorList.add(new DataItem("#FF80D8FF", "", ""));
        colorList.add(new DataItem("#FF40C4FF", "", ""));
        colorList.add(new DataItem("#FF00B0FF", "", ""));
        colorList.add(new DataItem("#FF0091EA", "", ""));

        colorList.add(new DataItem("#FF84FFFF", "", ""));
        colorList.add(new DataItem("#FF18FFFF", "", ""));
        colorList.add(new DataItem("#FF00E5FF", "", ""));
        colorList.add(new DataItem("#FF00B8D4", "", ""));

        colorList.add(new DataItem("#FFA7FFEB", "", ""));
        colorList.add(new DataItem("#FF64FFDA", "", ""));
        colorList.add(new DataItem("#FF1DE9B6", "", ""));
        colorList.add(new DataItem("#FF00BFA5", "", ""));

        colorList.add(new DataItem("#FFB9F6CA", "", ""));
        colorList.add(new DataItem("#FF69F0AE", "", ""));
        colorList.add(new DataItem("#FF00E676", "", ""));
        colorList.add(new DataItem("#FF00C853", "", ""));

        colorList.add(new DataItem("#FFCCFF90", "", ""));
        colorList.add(new DataItem("#FFB2FF59", "", ""));
        colorList.add(new DataItem("#FF76FF03", "", ""));
        colorList.add(new DataItem("#FF64DD17", "", ""));

        colorList.add(new DataItem("#FFF4FF81", "", ""));
        colorList.add(new DataItem("#FFEEFF41", "", ""));
        colorList.add(new DataItem("#FFC6FF00", "", ""));
        colorList.add(new DataItem("#FFAEEA00", "", ""));

        colorList.add(new DataItem("#FFFFFF8D", "", ""));
        colorList.add(new DataItem("#FFFFFF00", "", ""));
        colorList.add(new DataItem("#FFFFEA00", "", ""));
        colorList.add(new DataItem("#FFFFD600", "", ""));

        colorList.add(new DataItem("#FFFFE57F", "", ""));
        colorList.add(new DataItem("#FFFFD740", "", ""));
        colorList.add(new DataItem("#FFFFC400", "", ""));
        colorList.add(new DataItem("#FFFFAB00", "", ""));

        colorList.add(new DataItem("#FFFFD180", "", ""));
        colorList.add(new DataItem("#FFFFAB40", "", ""));
        colorList.add(new DataItem("#FFFF9100", "", ""));
        colorList.add(new DataItem("#FFFF6D00", "", ""));

        colorList.add(new DataItem("#FFFF9E80", "", ""));
        colorList.add(new DataItem("#FFFF6E40", "", ""));
        colorList.add(new DataItem("#FFFF3D00", "", ""));
        colorList.add(new DataItem("#FFDD2C00", "", ""));

    }

    /**
     * Turns an existing text into the re-edit editor: copies its content, style and placement into
     * etEdittext2, shows the keyboard, then removes the TextView so committing creates a fresh
     * one.
     */
    private void removeEditText(int k) {
        // Ignored while the keyboard is open or when no index is given.
        if (!ada&&k!=-1) {
            llFontchange.setVisibility(View.INVISIBLE);
            llFontchange.setVisibility(View.INVISIBLE);

            etEdittext2.requestFocus();
            etEdittext2.setFocusableInTouchMode(true);
            imm.showSoftInput(etEdittext2, InputMethodManager.SHOW_FORCED);
            llEdittext2.setVisibility(View.VISIBLE);


            llControl.setVisibility(View.VISIBLE);
            llIklan.setVisibility(View.INVISIBLE);
            flSelector.setVisibility(View.VISIBLE);

            etEdittext2.setText(TextArray.get(k).getText());
            etEdittext2.setGravity(TextArray.get(k).getGravity());
            // Centres the editor over the text: a text at x 100 and 300 wide with a 200-wide
            // editor puts the editor at 100 + 150 - 100 = 150.
            llEdittext2.setX(TextArray.get(k).getX() + TextArray.get(k).getWidth()/2 - etEdittext2.getWidth()/2);
            llEdittext2.setY(TextArray.get(k).getY() + TextArray.get(k).getHeight()/2 - etEdittext2.getHeight()/2);
            llEdittext2.setRotation(TextArray.get(k).getRotation());
            etEdittext2.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextArray.get(k).getTextSize());
            etEdittext2.setTextColor(TextArray.get(k).getTextColors());
            etEdittext2.setTypeface(TextArray.get(k).getTypeface());

            ViewGroup.LayoutParams params = llSelector.getLayoutParams();
            params.width = TextArray.get(k).getWidth();
            params.height = TextArray.get(k).getHeight();
            llSelector.setLayoutParams(params);

            flSelector.setX((TextArray.get(k).getX()) - dpToPx(EditActivity.this, 10));
            flSelector.setY((TextArray.get(k).getY()) - dpToPx(EditActivity.this, 10));

            flSelector.setRotation(TextArray.get(k).getRotation());

            Log.d("pesan","isi="+TextArray.get(k).getText());

            // Selection is cleared before and after removal, so no handler points at the removed
            // index.
            indexselect = -1;

            cfDraw.removeView(TextArray.get(k));
            TextArray.remove(k);

            indexselect = -1;
        }

    }

    /**
     * Converts dp to pixels with the device's density: 10 dp at density 3 gives 30 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Refreshes the four pickers after purchase flags change and shows or hides the animated
     * watermark to match.
     */
    void updateUi(){
        filterAdapter.notifyDataSetChanged();
        fontAdapter.notifyDataSetChanged();
        overlayAdapter.notifyDataSetChanged();
        stickerAdapter.notifyDataSetChanged();

        if (iapvar.watermark_v1) {
            tvWatermark.setVisibility(View.INVISIBLE);
            tvWatermark1.setVisibility(View.INVISIBLE);
        } else {
            tvWatermark1.setVisibility(View.INVISIBLE);
            tvWatermark.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Return from the sales screen: the UI is refreshed only on an OK result.
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                updateUi();
            }
        }

        // Result code 1: shows the colour panel and, for a selected image, resets lastColor.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("result");
                Log.d("pesan", "hasil=" + result);
                llFontchange.setVisibility(View.GONE);
                llText.setVisibility(View.GONE);
                llFilter.setVisibility(View.GONE);
                llColorchange.setVisibility(View.VISIBLE);
                llOpacitychange.setVisibility(View.GONE);

                if (indexselectImg != -1) {
                    lastColor = Color.parseColor("#fff5f5f5");
                }

            }
        }

        // The camera wrote to mImageUri, so that URI becomes a new image layer half the screen
        // width wide.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            Log.d("pesan", "uri=" + mImageUri);
            if (mImageUri != null) {
                int hasilSize = width/2;
                addStickerUrl(mImageUri, hasilSize);
            }
        }

        // The gallery result carries the picked image's URI in its data.
        if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                Uri selectedImage = data.getData();

                int hasilSize = width/2;
                addStickerUrl(selectedImage, hasilSize);

            }
        }

    }

    /**
     * Loads the image fitted inside a hasilSize square and makes it the base with full opacity. 50
     * ms later it builds a 144 px preview and adds the layer.
     */
    private void addStickerUrl(Uri isi, int hasilSize){
        Glide.with(this)
                .load(isi)
                .asBitmap()
                .override(hasilSize, hasilSize)
                .fitCenter()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        resized = resource;
                        seekBar1.setProgress(255);

                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (resized != null){
                                    resizedSmall = scaleCenterCrop(resized, 144, 144);
                                    addSticker(resized);
                                }

                            }
                        }, 50);



                    }
                });
    }

    /**
     * Adds a bitmap as a new image layer: caps its size, centres it on the editor's position,
     * wraps it with the selector and selects it.
     */
    private void addSticker(Bitmap isi){

        view = layoutInflater.inflate(R.layout.image_layout, cfDraw, false);
        ImageView iv = (ImageView) view.findViewById(R.id.image);

        // Caps height at half the frame width, keeping the ratio: in a 1000 px frame, 400x800
        // becomes 250x500.
        if (isi.getHeight()>(cfDraw.getWidth()*0.5)){
            double size = (cfDraw.getWidth()*0.5);
            double lebar = isi.getWidth();
            double tinggi = isi.getHeight();
            double ratio = size*lebar/tinggi;
            isi = Bitmap.createScaledBitmap(isi, (int) ratio, (int) size, false);
            resized = isi;
        }

        // Then caps width the same way: in a 1000 px frame, 900x300 becomes 500x166.
        if (isi.getWidth()>(cfDraw.getWidth()*0.5)){
            double size = (cfDraw.getWidth()*0.5);
            double lebar = isi.getHeight();
            double panjang = isi.getWidth();
            double ratio = size*lebar/panjang;
            isi = Bitmap.createScaledBitmap(isi, (int) size, (int) ratio, false);
            resized = isi;
        }

        if (isi!=null){
            iv.setImageBitmap(isi);
        }

        // Centred on llEdittext's current centre, which llAddtext places in the middle of the
        // frame.
        iv.setX(llEdittext.getX() + llEdittext.getWidth()/2 - isi.getWidth()/2);
        iv.setY(llEdittext.getY() + llEdittext.getHeight()/2 -  isi.getHeight()/2);

        cfDraw.addView(iv);

        flSelector.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = llSelector.getLayoutParams();
        // Here the outline gets 10 dp of padding on each side of the image; the touch handlers
        // later size it to the image alone.
        params.width = isi.getWidth() + (int) (dpToPx(EditActivity.this, 10)) * 2;
        params.height = isi.getHeight() + (int) (dpToPx(EditActivity.this, 10)) * 2;
        llSelector.setLayoutParams(params);

        flSelector.setX(llEdittext.getX() + llEdittext.getWidth()/2 - isi.getWidth()/2 - dpToPx(EditActivity.this, 10));
        flSelector.setY(llEdittext.getY() + llEdittext.getHeight()/2 -  isi.getHeight()/2 - dpToPx(EditActivity.this, 10));
        flSelector.setRotation(llEdittext.getRotation());
        iv.setRotation(llEdittext.getRotation());

        // The new image becomes the selection and any text selection is cleared.
        ImageArray.add(iv);
        indexselectImg = ImageArray.size()-1;
        indexselect = -1;

        // Drag handling for image layers; releasing a touch opens the tint panel with the bar on
        // image opacity.
        iv.setOnTouchListener(new View.OnTouchListener() {

            // Drag
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int x = (int) event.getRawX() - getRelativeLeft(cfDraw);
                final int y = (int) event.getRawY() - getRelativeTop(cfDraw);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        _xDelta = x - (int) v.getX();
                        _yDelta = y - (int) v.getY();

                        ViewGroup.LayoutParams params = llSelector.getLayoutParams();
                        params.width = v.getWidth();
                        params.height = v.getHeight();
                        llSelector.setLayoutParams(params);

                        flSelector.setX(v.getX() - dpToPx(EditActivity.this, 10));
                        flSelector.setY(v.getY() - dpToPx(EditActivity.this, 10));
                        flSelector.setRotation(v.getRotation());

                        // Keeps the previous selection so the base is recaptured only when a
                        // different image is touched.
                        int tempSelectImg = indexselectImg;

                        for (int k = 0; k < ImageArray.size(); k++) {
                            if (v == ImageArray.get(k)) {
                                Log.d("pesan","sama="+k);
                                indexselectImg = k;
                                indexselect = -1;

                            }
                        }

                        // Switching images makes the touched image's current bitmap the base and
                        // resets the opacity bar to full.
                        if (indexselectImg!=-1&&tempSelectImg!=indexselectImg){
                            resized = ((BitmapDrawable) ImageArray.get(indexselectImg).getDrawable()).getBitmap();

                            seekBar1.setProgress(255);

                        }

                        break;
                    case MotionEvent.ACTION_UP:

                        // Releasing over an image shows the colour panel and sets seekBar2 to
                        // image opacity at 100.
                        if (indexselectImg != -1) {
                            llFontchange.setVisibility(View.GONE);
                            llText.setVisibility(View.GONE);
                            llFilter.setVisibility(View.GONE);
                            llColorchange.setVisibility(View.VISIBLE);
                            llOpacitychange.setVisibility(View.GONE);
                            llOverlay.setVisibility(View.GONE);
                            llBack.setVisibility(View.GONE);
                            llLogo.setVisibility(View.GONE);
                            llRotate.setVisibility(View.GONE);
                            llRotate1.setVisibility(View.VISIBLE);

                            indicatorType = -3;
                            seekBar2.setProgress(100);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (indexselectImg != -1) {

                            v.setX(x - _xDelta);
                            v.setY(y - _yDelta);

                            flSelector.setX(x - _xDelta - dpToPx(EditActivity.this, 10));
                            flSelector.setY(y - _yDelta - dpToPx(EditActivity.this, 10));
                        }
                        break;
                    default:
                        break;

                }

                return true;
            }
        });


    }

    /**
     * Applies the lookup filter at the given list position to the current target, at the strength
     * shown on seekBar2.
     */
    private void changeFilter(final int position) {

        // Out-of-range positions do nothing.
        if (position>=0 && position<filterList.size()){

            EditActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long t = System.currentTimeMillis();

                    GPUImage mGPUImage = new GPUImage(EditActivity.this);
                    // Strength is the bar as a fraction: progress 100 gives 1.0 and 40 gives 0.4.
                    GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter(seekBar2.getProgress() / 100f);

                    String isis = filterList.get(position).getGenre();
                    Log.d("pesan","isis="+isis);

                    // The Original entry has an empty genre, so this branch fails and the base is
                    // shown unfiltered.
                    if (isis.length()>10){
                        // Works on a bitmap made from resized, which also serves as the second
                        // pass's input.
                        Bitmap bitmap = Bitmap.createBitmap(resized);
                        lookupFilter.setBitmap(getBitmapFromAsset(EditActivity.this, isis, false));
                        mGPUImage.setFilter(lookupFilter);
                        Bitmap bitmap1 = mGPUImage.getBitmapWithFilterApplied(bitmap);

                        GPUImageAddBlendFilterV2 blendFilter1 = new GPUImageAddBlendFilterV2();
                        blendFilter1.setBitmap(bitmap);

                        mGPUImage.setFilter(blendFilter1);
                        Bitmap bitmap2 = mGPUImage.getBitmapWithFilterApplied(bitmap1);

                        Log.d("pesan","waktu2="+(System.currentTimeMillis()-t));

                        // Output goes to the selected image, or to the background only when no
                        // text is selected.
                        if (indexselectImg!=-1){
                            ImageArray.get(indexselectImg).setImageBitmap(bitmap2);
                        } else{
                            if (indexselectImg==-1&&indexselect==-1){
                                ivBaground.setImageBitmap(bitmap2);
                            }
                        }
                    } else{
                        if (indexselectImg != -1) {
                            ImageArray.get(indexselectImg).setImageBitmap(resized);
                        } else {
                            if (indexselectImg == -1 && indexselect == -1) {
                                ivBaground.setImageBitmap(resized);
                            }
                        }
                    }

                }
            });

        }

    }

    /**
     * Appends an Original entry and one preview per asset in Filters, each rendered from
     * resizedSmall. Runs after the background loads, and each call appends to the same list.
     */
    private void addFilter() {

        // With Original at position 0, asset i sits at position i + 1, which the paid-position
        // check in the filter picker uses.
        DataItem filter1 = new DataItem("Original", "", "");
        filter1.setBitmap(resizedSmall);
        filterList.add(filter1);

        String[] separated = new String[1];
        try {
            separated = getAssets().list("Filters");
        } catch (IOException e) {
        }

        // Previews are built only when the folder lists two or more entries; with one or none,
        // only Original remains.
        if (separated.length > 1) {
            GPUImage mGPUImage = new GPUImage(EditActivity.this);
            GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();

            for (int i = 0; i < separated.length; i++) {
                Log.d("pesan", "filter =" + separated[i]);

                String isi = "Filters/" + separated[i];
                // Lookup tables are decoded at reduced size for the small previews; changeFilter
                // later loads the full table.
                lookupFilter.setBitmap(getBitmapFromAsset(EditActivity.this, isi, true));
                mGPUImage.setFilter(lookupFilter);
                Bitmap bitmap = mGPUImage.getBitmapWithFilterApplied(resizedSmall);

                Bitmap bitmap2 = Bitmap.createBitmap(resizedSmall);

                GPUImageAddBlendFilterV2 blendFilter1 = new GPUImageAddBlendFilterV2();

                blendFilter1.setBitmap(bitmap2);
                mGPUImage.setFilter(blendFilter1);
                Bitmap bitmap1 = mGPUImage.getBitmapWithFilterApplied(bitmap);

                // The genre keeps the path relative to the assets root, ready for
                // getBitmapFromAsset.
                DataItem filter2 = new DataItem("Filter " + (i + 1), isi, "");
                filter2.setBitmap(bitmap1);
                filterList.add(filter2);
            }
        }
    }

    /**
     * Replaces the sticker list with one pack's stickers: entries in Doodles that contain imageset
     * and the given name but not Doodles_0.
     */
    private void addOverStickerPack(String nama) {
        stickerList.clear();

        long a = System.currentTimeMillis();

        String[] separated = new String[1];
        try {
            separated = getAssets().list("Doodles");
        } catch (IOException e) {
        }

        Log.d("pesan","pangil="+nama);
        Log.d("pesan","time="+(System.currentTimeMillis()-a));

        if (separated.length > 1) {

            for (int i = 0; i < separated.length; i++) {

                String namaFile = separated[i];

                if (namaFile.contains("imageset")){
                    if (namaFile.contains(nama)) {
                        if (!namaFile.contains("Doodles_0")){
                            String isi = "file:///android_asset/Doodles/"+namaFile+"/"+namaFile.replace("imageset", "png");
                            // The title uses the position in the folder listing, not the position
                            // in stickerList.
                            String judul = "Pack"+i;
                            stickerList.add(new DataItem(judul, isi, ""));
                            Log.d("pesan",i+","+"name="+judul);
                        }
                    }
                }
            }

            Log.d("pesan", "Jumlah="+stickerList.size() + ",time="+(System.currentTimeMillis()-a));
        }
    }

    /**
     * Replaces the sticker list with the pack covers: Doodles entries that contain both imageset
     * and Doodles_0, titled Pack0, Pack1 and so on in listing order.
     */
    private void addOverStickerMain() {
        stickerList.clear();

        long a = System.currentTimeMillis();

        String[] separated = new String[1];
        try {
            separated = getAssets().list("Doodles");
        } catch (IOException e) {
        }
        Log.d("pesan","time="+(System.currentTimeMillis()-a));

        if (separated.length > 1) {
            int index = 0;
            for (int i = 0; i < separated.length; i++) {

                String namaFile = separated[i];

                if (namaFile.contains("imageset")){
                    if (namaFile.contains("Doodles_0")) {
                        String isi = "file:///android_asset/Doodles/"+namaFile+"/"+namaFile.replace("imageset", "png");
                        String judul = "Pack"+index;
                        stickerList.add(new DataItem(judul, isi, ""));
                        index++;
                    }
                }
            }

            Log.d("pesan", "Jumlah="+stickerList.size() + ",time="+(System.currentTimeMillis()-a));
        }

    }

    /**
     * Adds No Overlay at position 0 and one entry per file in flares, so asset i sits at position
     * i + 1, then notifies the adapter.
     */
    private void addOverlay() {
        String separated[];

        overlayList.add(new DataItem("No Overlay", "", ""));

        try {
            separated = getAssets().list("flares");
        } catch (IOException e) {
            separated = new String[1];
        }

        // Entries are added only when the folder lists two or more files.
        if (separated.length > 1) {

            for (int i = 0; i < separated.length; i++) {
                DataItem overlay = new DataItem("Leak " + (i + 1), "file:///android_asset/flares/" + separated[i], "");
                overlayList.add(overlay);
            }

        }

        overlayAdapter.notifyDataSetChanged();
    }

    /**
     * Lists the font asset folder into fontList and notifies the adapter; nothing is added when
     * the folder lists one entry or none.
     */
    private void addFont() {
        String separated[];
        try {
            separated = getAssets().list("font");
        } catch (IOException e) {
            separated = new String[1];
        }

        if (separated.length > 1) {

            for (int i = 0; i < separated.length; i++) {

                String separated1 = separated[i];

                // Display names drop .otf and turn - and _ into spaces (BebasNeue-Bold.otf shows
                // as BebasNeue Bold), while the genre keeps the file name for loading.
                separated1 = separated1.replace(".otf", "");
                separated1 = separated1.replace("-", " ");
                separated1 = separated1.replace("_", " ");

                DataItem font = new DataItem(separated1, separated[i], "");
                fontList.add(font);

            }
        }

        fontAdapter.notifyDataSetChanged();

    }

}

/*
 * Drives the editor screen under Robolectric with native graphics. Each test builds EditActivity
 * from a wood texture and a crop box, then uses the toolbar through clicks, list taps, seek bar
 * changes and synthetic touch gestures. It checks the bitmaps shown, view positions and rotations,
 * the SalesActivity kinds started for locked items, and the iapvar flags that unlock them. Frames
 * are paused before each test, so the looping watermark animation advances only through frames().
 * The last test follows the export into ShareActivity, through saving a PNG and building the share
 * chooser.
 */
package com.brivovia.thumbnailmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivovia.thumbnailmaker.application.LogoApplication;
import com.brivovia.thumbnailmaker.iap.iapvar;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/** The editor (EditActivity) and the share screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends AppTestBase {

    /** The watermark animates for ever: frames then run only as the clock is advanced. */
    @Before
    public void pauseFrames() throws Exception {
        // With the choreographer paused, idling the looper runs no animation frames, so the
        // endless watermark animation cannot keep the main looper busy; only explicit clock
        // advances deliver frames.
        ShadowChoreographer.setPaused(true);
        // A 16 ms frame delay matches the 16 ms step in frames(), so each idleFor call there
        // delivers exactly one frame.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // FileProvider caches its roots statically, and each test has its own storage folders.
        Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it must be made accessible first; get(null) then
        // reads the static value and the map is emptied before the activity asks FileProvider for
        // a content Uri.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Advances the clock frame by frame, so animations see every frame. */
    private static void frames(long ms) {
        // The clock moves in 16 ms steps until at least ms has passed: 6000 gives 375 steps,
        // exactly 6000 ms, while 20 would give two steps, or 32 ms.
        for (long t = 0; t < ms; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /**
     * Asset Uri used as the background source; HomeScreensTest expects the same form for
     * Wood_0.jpg when a folder tile opens the crop.
     */
    static final String WOOD = "file:///android_asset/Texture/Wood/Wood_0.jpg";

    /** A 320x180 band in the middle of the 320x320 canvas (default display 320 px wide). */
    private EditActivity build() {
        // The box extras are x=0, y=70, width 320, height 180, so the band ends at 250 inside the
        // 320 canvas; the start test expects a 320x180 background from them.
        Intent i = new Intent(app, EditActivity.class).putExtra("STRING_I_NEED", WOOD)
                .putExtra("x", 0).putExtra("y", 70).putExtra("xo", 320).putExtra("yo", 180);
        // setup() takes the activity through create, start and resume, and it becomes visible, so
        // views have sizes before any test touches them.
        return Robolectric.buildActivity(EditActivity.class, i).setup().get();
    }

    private EditActivity open() throws Exception {
        // Unlike build(), the returned activity has its filter previews built and its banner
        // filled, so tests that tap filters or wait on ads start from a loaded state.
        final EditActivity a = build();
        // Waits for the background and for the billing answer (which starts the ads).
        waitFor(() -> list(a, R.id.recycler_view2).getAdapter().getItemCount() > 0
                && ((AdView) a.findViewById(R.id.adView)).getChildCount() > 0);
        settle();
        return a;
    }

    /**
     * The cast assumes that the id names a RecyclerView in the activity's layout; any other view
     * type throws ClassCastException.
     */
    private static RecyclerView list(Activity a, int id) {
        return (RecyclerView) a.findViewById(id);
    }

    /**
     * Works only while the ImageView holds a BitmapDrawable; tests compare the returned Bitmap by
     * identity to tell whether a step produced a new image.
     */
    private static Bitmap bitmapOf(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private static void assertSales(Activity a, int kind) {
        // This takes the next intent from the shadow's queue, so each call consumes one start; a
        // null here, meaning nothing was started, fails with NullPointerException.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SalesActivity.class.getName(), i.getComponent().getClassName());
        // kind is read from the INT_I_NEED extra; the kinds expected in these tests are 0 for
        // filters, 1 for fonts, 2 for stickers, 3 for the watermark and 5 for overlays.
        assertEquals(kind, i.getIntExtra("INT_I_NEED", -1));
    }

    private static View lockAt(RecyclerView rv, int position) {
        // findViewByPosition returns null for a row that is not laid out, which throws
        // NullPointerException here, so the row must be on screen.
        return rv.getLayoutManager().findViewByPosition(position).findViewById(R.id.item_lock);
    }

    private static void release(SeekBar bar, int progress) {
        // setProgress alone reports only a progress change; the release is sent by hand because a
        // program-made change never sends onStopTrackingTouch, and some tools act only on release.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** Sends a gesture to v; points are canvas coordinates, turned into raw screen ones. */
    private static void gesture(EditActivity a, View v, int[] actions, float[] xy) {
        int[] at = new int[2];
        // Location of the canvas in the window, so canvas points can be shifted into raw
        // coordinates for dispatchTouchEvent.
        a.cfDraw.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int k = 0; k < actions.length; k++) {
            // All events share the same down time and are 60 ms apart: DOWN, MOVE, UP get t, t+60,
            // t+120. Each point k is read from xy[2k] and xy[2k+1] and offset by the canvas
            // location.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60L * k, actions[k], xy[2 * k] + at[0], xy[2 * k + 1] + at[1], 0));
        }
    }

    private static final int DOWN = MotionEvent.ACTION_DOWN, UP = MotionEvent.ACTION_UP, MOVE = MotionEvent.ACTION_MOVE;

    private ImageView addSticker(EditActivity a) throws Exception {
        // The size before the add locates the new sticker: it is returned from index before, once
        // the list has grown by one.
        int before = a.ImageArray.size();
        a.findViewById(R.id.iv_logotool).performClick();
        // The first tap opens the pack (the list grows from 2 to 7 rows in the sticker test), and
        // the second tap on row 0 of the opened pack adds its first sticker.
        tapItem(list(a, R.id.recycler_logo), 0);
        tapItem(list(a, R.id.recycler_logo), 0);
        // The sticker appears only later, so the list size is polled instead of read at once.
        waitFor(() -> a.ImageArray.size() == before + 1);
        settle();
        return a.ImageArray.get(before);
    }

    private TextView addText(EditActivity a, String text) {
        a.findViewById(R.id.iv_texttool).performClick();
        a.findViewById(R.id.ll_addtext).performClick();
        a.etEdittext.setText(text);
        a.findViewById(R.id.tv_done).performClick();
        settle();
        // The newest text is the last entry of TextArray, so this returns the text just added.
        return a.TextArray.get(a.TextArray.size() - 1);
    }

    @Test
    public void startCutsTheBoxShowsItAndBuildsTwelveFilterPreviewsBannerAndInterstitial() throws Exception {
        EditActivity a = open();
        Bitmap bg = bitmapOf(a.ivBaground);
        assertEquals(320, bg.getWidth());
        assertEquals(180, bg.getHeight());
        assertEquals(12, list(a, R.id.recycler_view2).getAdapter().getItemCount());
        boolean interstitial = false;
        // Any showing dialog that is not an AlertDialog counts as the interstitial, since the
        // editor's own prompts use AlertDialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) interstitial |= !(d instanceof AlertDialog) && d.isShowing();
        assertTrue(interstitial);
    }

    @Test
    public void textIsAddedAlignedRecolouredFadedAndFontGated() throws Exception {
        EditActivity a = open();
        a.findViewById(R.id.iv_texttool).performClick();
        a.findViewById(R.id.ll_addtext).performClick();
        a.etEdittext.setText("Hello");
        a.findViewById(R.id.tv_left).performClick();
        // The mask keeps only the horizontal part of the gravity, so any vertical bits set with it
        // do not affect the comparison.
        assertEquals(Gravity.LEFT, a.etEdittext.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        a.findViewById(R.id.tv_done).performClick();
        settle();
        TextView tv = a.TextArray.get(0);
        assertSame(a.cfDraw, tv.getParent());
        assertEquals("Hello", tv.getText().toString());
        assertEquals(Gravity.LEFT, tv.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        a.findViewById(R.id.ll_fonttext).performClick();
        RecyclerView fonts = list(a, R.id.recycler_view);
        // Font row 16 is locked and starts sales kind 1 without changing the typeface, while row
        // 15 is free and must change it with no sales screen.
        tapItem(fonts, 16);
        assertSales(a, 1);
        android.graphics.Typeface before = tv.getTypeface();
        tapItem(fonts, 15);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNotSame(before, tv.getTypeface());

        a.findViewById(R.id.ll_colortext).performClick();
        tapItem(list(a, R.id.recycler_view_color), 12);
        assertEquals(Color.parseColor("#FFFF1744"), tv.getCurrentTextColor());
        a.findViewById(R.id.ll_opacitytext).performClick();
        a.seekBar1.setProgress(100);
        // The opacity seek value is used as the alpha directly: progress 100 gives alpha 100 with
        // the swatch's red, green and blue kept (0xFF, 0x17, 0x44).
        assertEquals(Color.argb(100, 0xFF, 0x17, 0x44), tv.getCurrentTextColor());
        Bitmap bg = bitmapOf(a.ivBaground);
        a.findViewById(R.id.ll_colortext).performClick();
        tapItem(list(a, R.id.recycler_view_color), 0);
        // With a text selected, a swatch colours the text, so the background keeps the very same
        // Bitmap instance.
        assertSame(bg, bitmapOf(a.ivBaground));
    }

    @Test
    public void textDragsScalesRotatesReopensOnDoubleTapAndXDeletesIt() throws Exception {
        EditActivity a = open();
        TextView tv = addText(a, "Drag me");
        float x = tv.getX(), y = tv.getY();
        // The finger goes down at (x+5, y+5) and moves to (x+35, y+25), a move of 30 by 20, so the
        // view must shift by the same amounts.
        gesture(a, tv, new int[]{DOWN, MOVE, UP}, new float[]{x + 5, y + 5, x + 35, y + 25, x + 35, y + 25});
        assertEquals(x + 30, tv.getX(), 1);
        assertEquals(y + 20, tv.getY(), 1);
        settle();

        // Centre of the text in canvas coordinates; getWidth()/2 is integer division before it is
        // widened to float.
        float cx = tv.getX() + tv.getWidth() / 2, cy = tv.getY() + tv.getHeight() / 2;
        float size = tv.getTextSize();
        // The scale handle is dragged from 50 to 100 px right of the centre; the assertion expects
        // this 50 px outward move to add 10 to the text size, give or take 1.
        gesture(a, a.findViewById(R.id.tv_selectorS), new int[]{DOWN, MOVE, UP}, new float[]{cx + 50, cy, cx + 100, cy, cx + 100, cy});
        assertEquals(size + 10, tv.getTextSize(), 1);
        settle();
        cx = tv.getX() + tv.getWidth() / 2;
        cy = tv.getY() + tv.getHeight() / 2;
        // The rotate handle moves from (cx+80, cy) to (cx, cy+80), a quarter turn about the centre
        // with y growing downward, so the text should end at 90 degrees.
        gesture(a, a.findViewById(R.id.tv_selectorR), new int[]{DOWN, MOVE, UP}, new float[]{cx + 80, cy, cx, cy + 80, cx, cy + 80});
        assertEquals(90, tv.getRotation(), 1);

        // Two quick taps at the centre form a double tap: the text leaves TextArray and its words
        // go back into the second editor, and Done adds it again with its rotation kept.
        gesture(a, tv, new int[]{DOWN, UP, DOWN, UP}, new float[]{cx, cy, cx, cy, cx, cy, cx, cy});
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_edittext2).getVisibility());
        assertEquals("Drag me", a.etEdittext2.getText().toString());
        assertTrue(a.TextArray.isEmpty());
        a.findViewById(R.id.tv_done).performClick();
        settle();
        tv = a.TextArray.get(0);
        assertEquals("Drag me", tv.getText().toString());
        assertEquals(90, tv.getRotation(), 1);

        // A single tap selects the text, so the X handle that follows acts on it and detaches it
        // from the canvas.
        gesture(a, tv, new int[]{DOWN, UP}, new float[]{cx, cy, cx, cy});
        a.findViewById(R.id.tv_selectorX).performClick();
        assertTrue(a.TextArray.isEmpty());
        assertNull(tv.getParent());
    }

    @Test
    public void filterTapAndSliderReleaseApplyAndRowTenIsLockedUntilOwned() throws Exception {
        EditActivity a = open();
        a.findViewById(R.id.iv_filtertool).performClick();
        RecyclerView rv = list(a, R.id.recycler_view2);
        assertEquals(12, rv.getAdapter().getItemCount());
        Bitmap original = bitmapOf(a.ivBaground);
        tapItem(rv, 1);
        Bitmap filtered = bitmapOf(a.ivBaground);
        assertNotSame(original, filtered);
        // Releasing the strength slider reapplies the chosen filter, so a new bitmap replaces the
        // one from the tap.
        release(a.seekBar2, 60);
        assertNotSame(filtered, bitmapOf(a.ivBaground));

        tapItem(rv, 10);
        assertSales(a, 0);
        assertEquals(View.VISIBLE, lockAt(rv, 10).getVisibility());
        // The locked tap cleared the chosen filter: a release now changes nothing.
        Bitmap shown = bitmapOf(a.ivBaground);
        release(a.seekBar2, 70);
        assertSame(shown, bitmapOf(a.ivBaground));

        // Setting the owned flag alone does not redraw the list; updateUi() is what hides the lock
        // on row 10 and lets the tap apply the filter.
        iapvar.filter_v1 = true;
        a.updateUi();
        settle();
        assertEquals(View.GONE, lockAt(rv, 10).getVisibility());
        tapItem(rv, 10);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNotSame(shown, bitmapOf(a.ivBaground));
        tapItem(rv, 0);
        // Row 0 shows the unfiltered image, which is the resized bitmap itself and not a copy.
        assertSame(a.resized, bitmapOf(a.ivBaground));
    }

    @Test
    public void overlayTapAppliesNoOverlayRestoresAndRowTenGoesToSales() throws Exception {
        EditActivity a = open();
        a.findViewById(R.id.iv_overlaytool).performClick();
        RecyclerView rv = list(a, R.id.recycler_overlay);
        assertEquals(12, rv.getAdapter().getItemCount());
        tapItem(rv, 1);
        // An overlay is drawn into a new bitmap, and row 0 puts back the resized bitmap instance.
        assertNotSame(a.resized, bitmapOf(a.ivBaground));
        tapItem(rv, 0);
        assertSame(a.resized, bitmapOf(a.ivBaground));
        tapItem(rv, 10);
        assertSales(a, 5);
    }

    @Test
    public void stickerPackOpensAddsDragsFadesTintsAndXDeletes() throws Exception {
        EditActivity a = open();
        a.findViewById(R.id.iv_logotool).performClick();
        RecyclerView rv = list(a, R.id.recycler_logo);
        // The sticker list first shows 2 pack rows; opening pack 0 shows 7 rows, of which row 5 is
        // locked and starts sales kind 2.
        assertEquals(2, rv.getAdapter().getItemCount());
        tapItem(rv, 0);
        assertEquals(7, rv.getAdapter().getItemCount());
        tapItem(rv, 5);
        assertSales(a, 2);
        tapItem(rv, 0);
        waitFor(() -> a.ImageArray.size() == 1);
        settle();
        ImageView iv = a.ImageArray.get(0);
        assertSame(a.cfDraw, iv.getParent());
        // A first sticker lands centred on the canvas.
        assertEquals(a.cfDraw.getWidth() / 2f, iv.getX() + bitmapOf(iv).getWidth() / 2f, 1);
        assertEquals(a.cfDraw.getHeight() / 2f, iv.getY() + bitmapOf(iv).getHeight() / 2f, 1);

        float x = iv.getX(), y = iv.getY();
        gesture(a, iv, new int[]{DOWN, MOVE, UP}, new float[]{x + 5, y + 5, x + 45, y + 15, x + 45, y + 15});
        assertEquals(x + 40, iv.getX(), 1);
        assertEquals(y + 10, iv.getY(), 1);

        // The sticker source is sampled at its centre, and the same coordinates are read from the
        // sticker's own bitmap, so both are assumed to have the same size.
        Bitmap src = a.resized;
        int cx = src.getWidth() / 2, cy = src.getHeight() / 2;
        assertEquals(255, Color.alpha(src.getPixel(cx, cy)));
        a.seekBar2.setProgress(50);
        // Opacity 50 on the 0 to 100 bar scales alpha 255 to 127.5, so 127 is expected within 1.
        assertEquals(127, Color.alpha(bitmapOf(iv).getPixel(cx, cy)), 1);
        a.seekBar2.setProgress(100);

        Bitmap before = bitmapOf(iv);
        tapItem(list(a, R.id.recycler_view_color), 12);
        assertNotSame(before, bitmapOf(iv));
        // After tinting, the sticker shows the resized bitmap itself, which now holds the tinted
        // image.
        assertSame(a.resized, bitmapOf(iv));
        // At full opacity the tint is laid on at full strength.
        assertEquals(255, Color.alpha(bitmapOf(iv).getPixel(cx, cy)));

        a.findViewById(R.id.tv_selectorX).performClick();
        assertTrue(a.ImageArray.isEmpty());
        assertNull(iv.getParent());
        // Deleting the last sticker sets resized back to the resizedBack instance.
        assertSame(a.resizedBack, a.resized);
    }

    @Test
    public void adjustmentsGoToTheBackgroundOrTheSelectedStickerAndRotateZTurnsIt() throws Exception {
        EditActivity a = open();
        a.findViewById(R.id.iv_rotatetool).performClick();
        a.findViewById(R.id.ll_brightness).performClick();
        Bitmap bg = bitmapOf(a.ivBaground);
        // Nothing is selected yet, so brightness on release works on the background.
        release(a.seekBar2, 70);
        assertNotSame(bg, bitmapOf(a.ivBaground));

        ImageView iv = addSticker(a);
        bg = bitmapOf(a.ivBaground);
        Bitmap sticker = bitmapOf(iv);
        a.findViewById(R.id.iv_rotatetool).performClick();
        a.findViewById(R.id.ll_contrast).performClick();
        // The sticker just added is selected, so contrast changes its bitmap and leaves the
        // background's instance alone.
        release(a.seekBar2, 40);
        assertNotSame(sticker, bitmapOf(iv));
        assertSame(bg, bitmapOf(a.ivBaground));

        a.findViewById(R.id.ll_rotate_z).performClick();
        a.seekBar2.setProgress(25);
        // Rotate Z turns 3.6 degrees per step: 25 steps give 90, and the selection frame
        // fl_selector turns with the sticker.
        assertEquals(90, iv.getRotation(), 0);
        assertEquals(90, a.findViewById(R.id.fl_selector).getRotation(), 0);
        a.findViewById(R.id.ll_rotate_x).performClick();
        a.seekBar2.setProgress(50);
        // Rotate X uses the same scale: 50 steps give 180 degrees about the x axis.
        assertEquals(180, iv.getRotationX(), 0);

        // A selected text takes no adjustment, and neither does the background.
        addText(a, "T");
        a.findViewById(R.id.iv_rotatetool).performClick();
        a.findViewById(R.id.ll_saturation).performClick();
        // Taken after the text was added, so an unchanged instance shows that saturation reached
        // neither the sticker nor the background.
        sticker = bitmapOf(iv);
        release(a.seekBar2, 80);
        assertSame(bg, bitmapOf(a.ivBaground));
        assertSame(sticker, bitmapOf(iv));
    }

    @Test
    public void colourSwatchWithNothingSelectedFillsTheBackground() throws Exception {
        EditActivity a = open();
        a.findViewById(R.id.iv_colortool).performClick();
        // Swatch 0 with nothing selected replaces the background with a plain colour; the fill
        // keeps the 320x180 size and reaches both corners checked.
        tapItem(list(a, R.id.recycler_view_color), 0);
        Bitmap bg = bitmapOf(a.ivBaground);
        assertEquals(320, bg.getWidth());
        assertEquals(180, bg.getHeight());
        assertEquals(Color.parseColor("#FFFAFAFA"), bg.getPixel(10, 10));
        assertEquals(Color.parseColor("#FFFAFAFA"), bg.getPixel(300, 170));
    }

    /**
     * Opens the import dialog, presses the given button and returns the intent started for a
     * result, which the caller answers with receiveResult.
     */
    private Intent importVia(EditActivity a, int button) {
        a.findViewById(R.id.iv_importtool).performClick();
        settle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(button).performClick();
        settle();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void importFromGalleryAndCameraAddsStickers() throws Exception {
        EditActivity a = open();
        // The negative button starts a chooser for the gallery; answering it with an asset Uri
        // adds one sticker.
        Intent chooser = importVia(a, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(
                Uri.parse("file:///android_asset/Doodles/Star1_Pack0.imageset/Star1_Pack0.png")));
        waitFor(() -> a.ImageArray.size() == 1);

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers a camera activity for ACTION_IMAGE_CAPTURE, so the package manager resolves a
        // handler and the positive button starts the capture.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Intent capture = importVia(a, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri has the content scheme, which is why the FileProvider cache is cleared
        // before each test.
        assertEquals("content", out.getScheme());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // A solid red 40x30 PNG is written to the path the activity kept for the photo, standing
        // in for what a camera would save there.
        try (FileOutputStream o = new FileOutputStream(a.mCurrentPhotoPath)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // The result carries no data intent, so the activity must read the image from its kept
        // path.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> a.ImageArray.size() == 2);
        Bitmap added = bitmapOf(a.ImageArray.get(1));
        assertEquals(Color.RED, added.getPixel(added.getWidth() / 2, added.getHeight() / 2));
    }

    @Test
    public void watermarkLabelFlipsAndOpensSales() {
        EditActivity a = build();
        TextView wm = (TextView) a.findViewById(R.id.tv_watermark);
        assertEquals("Made with Thumbnail Maker", wm.getText().toString());
        // 6000 ms of frames flips the label to its second text, and another 6000 ms flips it back.
        frames(6000);
        assertEquals("Tap to remove watermark", wm.getText().toString());
        frames(6000);
        assertEquals("Made with Thumbnail Maker", wm.getText().toString());
        wm.performClick();
        assertSales(a, 3);
    }

    @Test
    public void anOwnedWatermarkStaysHiddenOnceTheBackgroundIsShown() throws Exception {
        // The store reports watermark_v1 as owned; the wait checks both the flag and the filter
        // previews before the two watermark views are read.
        bindStore(new OwningStore("watermark_v1"));
        final EditActivity a = build();
        waitFor(() -> iapvar.watermark_v1 && list(a, R.id.recycler_view2).getAdapter().getItemCount() > 0);
        settle();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_watermark).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_watermark2).getVisibility());
    }

    @Test
    public void nextExports1280x720ThenShareSavesAndShares() throws Exception {
        EditActivity a = open();
        // Next puts the export into the application object at 1280x720, four times the 320x180
        // band.
        a.findViewById(R.id.ib_next).performClick();
        Bitmap result = ((LogoApplication) app).getBitmapResult();
        assertEquals(1280, result.getWidth());
        assertEquals(720, result.getHeight());
        // During the export the second watermark is visible and the first invisible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_watermark2).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_watermark).getVisibility());
        // The share screen is not started at once; only after 100 ms of main looper time is its
        // intent queued.
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        // The share screen shows the very Bitmap instance the editor stored, not a copy.
        assertSame(result, bitmapOf((ImageView) share.findViewById(R.id.iv_result)));
        share.findViewById(R.id.tv_save).performClick();
        // Save writes into the Pictures folder of external storage; exactly one PNG of 1280x720 is
        // expected there.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures").listFiles();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(1280, png.getWidth());
        assertEquals(720, png.getHeight());

        share.findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent, whose stream is a content Uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
    }
}

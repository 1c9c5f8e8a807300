/*
 * Tests AdvanceCropActivity and CropActivity, starting each with a wood texture from the assets
 * passed as STRING_I_NEED. Each test waits until iv_image shows a bitmap, then judges shading by
 * comparing red values with the activity's resized picture. It then clicks iv_gallery and reads
 * the intent for EditActivity, which carries the same picture and a box given as x, y, xo and yo.
 * Native graphics mode makes the drawn pixels real, so the shading can be read back.
 */
package com.brivovia.thumbnailmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** The 16:9 band crop and the ratio crop, each handing its box to the editor. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropScreensTest extends AppTestBase {

    private static final String PICTURE = "file:///android_asset/Texture/Wood/Wood_0.jpg";

    private static Bitmap shown(Activity a) {
        // Returns null until the activity has set a bitmap, which is the signal waitFor polls for.
        BitmapDrawable d = (BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_image)).getDrawable();
        return d == null ? null : d.getBitmap();
    }

    private static <T extends Activity> T openWithPicture(Class<T> type) throws Exception {
        final T crop = Robolectric.buildActivity(type, new Intent().putExtra("STRING_I_NEED", PICTURE)).setup().get();
        waitFor(() -> shown(crop) != null);
        return crop;
    }

    /**
     * The -1 defaults make a missing extra fail the comparison. From the calls, x and y are the
     * box's top-left corner, and xo and yo are its width and height.
     */
    private static void assertBox(Intent edit, int x, int y, int xo, int yo) {
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(PICTURE, edit.getStringExtra("STRING_I_NEED"));
        assertEquals(x, edit.getIntExtra("x", -1));
        assertEquals(y, edit.getIntExtra("y", -1));
        assertEquals(xo, edit.getIntExtra("xo", -1));
        assertEquals(yo, edit.getIntExtra("yo", -1));
    }

    private static boolean shaded(Bitmap b, int x, int y, Bitmap picture) {
        // A pixel counts as shaded when its red value is below that of the same pixel in the
        // unshaded picture; both bitmaps must contain (x, y).
        return Color.red(b.getPixel(x, y)) < Color.red(picture.getPixel(x, y));
    }

    @Test
    public void bandCropShadesOutsideTheBandAndDragMovesIt() throws Exception {
        AdvanceCropActivity crop = openWithPicture(AdvanceCropActivity.class);
        Bitmap square = shown(crop);
        int width = square.getWidth();
        assertEquals(width, square.getHeight());
        // The band is 72/128 of the width, that is, a 16:9 strip across the square. With a width
        // of 640 the band is 360, and top is round(320 − 180) = 140, using integer width / 2.
        int band = Math.round(width * 72f / 128f);
        int top = Math.round(width / 2 - band / 2f);
        Bitmap picture = crop.resized2;
        // The middle of the area above the band is shaded, while the centre of the square, inside
        // the band, is not.
        assertTrue(shaded(square, width / 2, top / 2, picture));
        assertTrue(!shaded(square, width / 2, width / 2, picture));

        crop.findViewById(R.id.iv_gallery).performClick();
        assertBox(shadowOf(crop).getNextStartedActivity(), 0, top, width, band);

        ImageView image = (ImageView) crop.findViewById(R.id.iv_image);
        // A 20 px drag down moves the band by 20 px; with a width of 640 the box's y goes from 140
        // to 160.
        touch(image, MotionEvent.ACTION_DOWN, 10, 100);
        touch(image, MotionEvent.ACTION_MOVE, 10, 120);
        crop.findViewById(R.id.iv_gallery).performClick();
        assertBox(shadowOf(crop).getNextStartedActivity(), 0, Math.round(width / 2 + 20 - band / 2f), width, band);

        // A drag that would push the band past the square's bottom is refused.
        touch(image, MotionEvent.ACTION_MOVE, 10, 100 + width);
        crop.findViewById(R.id.iv_gallery).performClick();
        assertBox(shadowOf(crop).getNextStartedActivity(), 0, Math.round(width / 2 + 20 - band / 2f), width, band);
    }

    @Test
    public void bothCropsKeepTheirPictureWhenRecreated() throws Exception {
        // Each crop screen is recreated as on a configuration change, and the new instance must
        // reload the picture from its intent and still pass it on.
        for (Class<? extends Activity> type : Arrays.asList(AdvanceCropActivity.class, CropActivity.class)) {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(type, new Intent().putExtra("STRING_I_NEED", PICTURE)).setup();
            final Activity crop = controller.recreate().get();
            waitFor(() -> shown(crop) != null);
            crop.findViewById(R.id.iv_gallery).performClick();
            assertEquals(PICTURE, shadowOf(crop).getNextStartedActivity().getStringExtra("STRING_I_NEED"));
        }
    }

    @Test
    public void ratioCropRotatesAndShadesTheChosenRatio() throws Exception {
        // A ratio tapped before any picture has loaded changes nothing.
        CropActivity empty = Robolectric.buildActivity(CropActivity.class).setup().get();
        // Tapping position 4 with no picture loaded must leave iv_image without a bitmap.
        tapItem((RecyclerView) empty.findViewById(R.id.rv_effect2), 4);
        assertNull(shown(empty));

        CropActivity crop = openWithPicture(CropActivity.class);
        int width = shown(crop).getWidth();
        RecyclerView ratios = (RecyclerView) crop.findViewById(R.id.rv_effect2);
        assertEquals(8, ratios.getAdapter().getItemCount());

        tapItem(ratios, 4);
        // Ratio 4 keeps a 16:9 box whose height is round(width·9/16), and side is the total height
        // shaded. With a width of 640, the kept height is 360 and side is 280, which gives a box
        // at y 140 and a shaded probe at y 70.
        int side = width - Math.round(width * 9f / 16f);
        assertTrue(shaded(shown(crop), width / 2, side / 4, crop.resized));
        crop.findViewById(R.id.iv_gallery).performClick();
        assertBox(shadowOf(crop).getNextStartedActivity(), 0, side / 2, width, width - side);

        // Position 0 turns the same box upright, so shading moves to the left and right strips;
        // with a width of 640 the box becomes (140, 0, 360, 640).
        tapItem(ratios, 0);
        Bitmap rotated = shown(crop);
        assertTrue(shaded(rotated, side / 4, width / 2, crop.resized));
        assertTrue(!shaded(rotated, width / 2, side / 4, crop.resized));
        crop.findViewById(R.id.iv_gallery).performClick();
        assertBox(shadowOf(crop).getNextStartedActivity(), side / 2, 0, width - side, width);

        tapItem(ratios, 1);
        // After ratio 1, the pixel one row below the top is not shaded.
        assertTrue(!shaded(shown(crop), width / 2, 1, crop.resized));
        assertNotNull(crop.findViewById(R.id.adView));
    }
}

/*
 * Drives the two home screens under Robolectric: the folder grid in MainActivity and one folder's
 * backgrounds in Main2Activity. Tests tap grid rows and read the intents started: the crop screen
 * with an asset or picked Uri, SalesActivity kind 6 for locked backgrounds, or the store page from
 * the review dialog. Which backgrounds are locked depends on grid position, the bacground_v1 flag
 * and the ReviewPrompt_HomeScreen system property. Other tests check gallery permissions, the
 * flags set by billing results and whether the banner shows.
 */
package com.brivovia.thumbnailmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivovia.thumbnailmaker.application.LogoApplication;
import com.brivovia.thumbnailmaker.iap.iapvar;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The home screens: MainActivity and Main2Activity. */
public class HomeScreensTest extends AppTestBase {

    /**
     * STRING_I_NEED holds the folder path inside the assets, such as "Texture/Wood".
     */
    private Main2Activity openFolder(String folder) {
        Intent intent = new Intent(app, Main2Activity.class).putExtra("STRING_I_NEED", folder);
        return Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
    }

    private static RecyclerView grid(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recycler_custom);
    }

    private static String tileTitle(RecyclerView rv, int position, int id) {
        // Scrolling and settling first ensures the row is laid out, since findViewByPosition
        // returns null for rows off screen.
        rv.scrollToPosition(position);
        settle();
        return ((TextView) rv.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    @Test
    public void homeGridShowsHeaderAndOneTilePerTextureFolder() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        RecyclerView rv = grid(main);
        // Three items: a header of view type 1 at position 0, then one type 2 tile per texture
        // folder, Paper and Wood.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(1, rv.getAdapter().getItemViewType(0));
        assertEquals(2, rv.getAdapter().getItemViewType(1));
        assertEquals("Paper", tileTitle(rv, 1, R.id.item_folder_title));
        assertEquals("Wood", tileTitle(rv, 2, R.id.item_folder_title));
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
    }

    @Test
    public void galleryAsksForPermissionsFirstThenOpensTheCropWithThePickedUri() {
        shadowOf(app).denyPermissions(PERMS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clearing the queue means a null next start reflects only this click.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.iv_gallery).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // With PERMS denied, the click starts nothing and asks for two permissions instead.
        assertTrue(shadowOf(main).getLastRequestedPermission().requestedPermissions.length == 2);

        shadowOf(app).grantPermissions(PERMS);
        main.findViewById(R.id.iv_gallery).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvanceCropActivity.class.getName(), crop.getComponent().getClassName());
        // The picked Uri is passed on as a string in STRING_I_NEED to the crop screen.
        assertEquals(picked.toString(), crop.getStringExtra("STRING_I_NEED"));

        Main2Activity folder = openFolder("Texture/Wood");
        folder.findViewById(R.id.iv_gallery).performClick();
        chooser = shadowOf(folder).getNextStartedActivity();
        shadowOf(folder).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked.toString(), shadowOf(folder).getNextStartedActivity().getStringExtra("STRING_I_NEED"));
    }

    @Test
    public void tappingAFolderOpensItsBackgroundsInThreeColumns() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Position 2 is the Wood tile, since position 0 is the header.
        tapItem(grid(main), 2);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("Texture/Wood", next.getStringExtra("STRING_I_NEED"));

        // A folder screen recreated (a rotation, say) lists the same folder.
        Main2Activity folder = Robolectric.buildActivity(Main2Activity.class, next).setup().recreate().get();
        settle();
        RecyclerView rv = grid(folder);
        // 14 items are the header plus 13 backgrounds, titled Image#0 at position 1 to Image#12 at
        // position 13.
        assertEquals(14, rv.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals("Image#0", tileTitle(rv, 1, R.id.item_background_title));
        assertEquals("Image#12", tileTitle(rv, 13, R.id.item_background_title));
    }

    private Intent tapBackground(Main2Activity folder, int position) {
        tapItem(grid(folder), position);
        return shadowOf(folder).getNextStartedActivity();
    }

    private void assertOpensCrop(Intent started, String asset) {
        assertEquals(AdvanceCropActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("file:///android_asset/Texture/Wood/" + asset, started.getStringExtra("STRING_I_NEED"));
    }

    private void assertOpensSales(Intent started) {
        assertEquals(SalesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(6, started.getIntExtra("INT_I_NEED", -1));
    }

    private Main2Activity folderWithPrompt(String value) {
        // The property is set before the folder opens; "0" leaves backgrounds 6 to 11 open, "1"
        // shows the review dialog and "2" sends them to sales.
        System.setProperty("ReviewPrompt_HomeScreen", value);
        Main2Activity folder = openFolder("Texture/Wood");
        settle();
        return folder;
    }

    @Test
    public void firstFiveBackgroundsOpenAndTwelveOnGoesToSalesUntilOwned() throws Exception {
        Main2Activity folder = folderWithPrompt("0");
        // Grid positions and asset numbers differ: position 1 opens Wood_0, 6 opens Wood_2, 7
        // Wood_3 and 12 Wood_8.
        assertOpensCrop(tapBackground(folder, 1), "Wood_0.jpg");
        assertOpensSales(tapBackground(folder, 12));
        View lock = grid(folder).getLayoutManager().findViewByPosition(12).findViewById(R.id.item_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());

        iapvar.bacground_v1 = true;
        // Setting the flag alone does not rebind the tiles; the data change redraws them so the
        // lock on position 12 hides.
        grid(folder).getAdapter().notifyDataSetChanged();
        assertOpensCrop(tapBackground(folder, 12), "Wood_8.jpg");
        lock = grid(folder).getLayoutManager().findViewByPosition(12).findViewById(R.id.item_lock);
        assertEquals(View.GONE, lock.getVisibility());
    }

    @Test
    public void backgroundsSixToElevenFollowThePromptValue() {
        assertOpensCrop(tapBackground(folderWithPrompt("0"), 6), "Wood_2.jpg");
        assertOpensSales(tapBackground(folderWithPrompt("2"), 6));
        assertOpensSales(tapBackground(folderWithPrompt("2"), 11));
    }

    @Test
    public void reviewDialogOkOpensTheStoreAndKeepsSixToElevenOpenAfterARestart() {
        Main2Activity folder = folderWithPrompt("1");
        // With prompt value 1, the tap starts nothing and shows the review dialog instead.
        assertNull(tapBackground(folder, 7));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent store = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.brivovia.thumbnailmaker", store.getDataString());
        assertOpensCrop(tapBackground(folder, 7), "Wood_3.jpg");

        // A new start of the app, with the remote value still 1: the stored choice is read.
        ((LogoApplication) app).setShowingPromt(0);
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertEquals(0.0, ((LogoApplication) app).getShowingPromt(), 0);
        assertOpensCrop(tapBackground(openFolder("Texture/Wood"), 7), "Wood_3.jpg");
    }

    @Test
    public void tappingTheHeaderShowsTheFoldersAgain() {
        Main2Activity folder = openFolder("Texture/Wood");
        settle();
        // Tapping the header in a folder screen swaps the grid back to the folder list in two
        // columns without starting an activity.
        tapItem(grid(folder), 0);
        RecyclerView rv = grid(folder);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(2, rv.getAdapter().getItemViewType(1));
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
    }

    private static boolean bannerShown(Activity a) {
        return ((AdView) a.findViewById(R.id.adView)).getChildCount() > 0;
    }

    @Test
    public void startWithNothingOwnedKeepsFlagsAndShowsTheBanner() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> bannerShown(main));
        // With nothing owned, no flag is set and the banner is still filled on both screens.
        assertFalse(iapvar.bacground_v1 || iapvar.allproduct_v1 || iapvar.watermark_v1);
        final Main2Activity folder = openFolder("Texture/Wood");
        waitFor(() -> bannerShown(folder));
    }

    @Test
    public void ownedAllProductsSetsEveryFlagAndShowsNoBanner() throws Exception {
        bindStore(new OwningStore("allproduct_v1"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> iapvar.allproduct_v1);
        settle();
        // Owning allproduct_v1 sets every product flag, and the banner stays empty.
        assertTrue(iapvar.watermark_v1 && iapvar.overlay_v1 && iapvar.filter_v1 && iapvar.sticker_v1
                && iapvar.bacground_v1 && iapvar.font_v1);
        assertFalse(bannerShown(main));
    }

    @Test
    public void singleOwnedProductSetsOnlyItsFlag() throws Exception {
        // The product id is background_v1, while the flag it sets is named bacground_v1.
        bindStore(new OwningStore("background_v1"));
        Robolectric.buildActivity(Main2Activity.class, new Intent().putExtra("STRING_I_NEED", "Texture/Wood")).setup();
        waitFor(() -> iapvar.bacground_v1);
        assertFalse(iapvar.allproduct_v1 || iapvar.filter_v1);
    }

    @Test
    public void billingSetupFailureEndsTheStartQuietlyWithoutBanner() throws Exception {
        // Binding to the billing service fails, so the loop gives background work about 200 ms,
        // ten rounds of settling and 20 ms sleeps, before checking that no banner appeared and the
        // grid was still built.
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 10; i++) {
            settle();
            Thread.sleep(20);
        }
        assertFalse(bannerShown(main));
        assertNotNull(grid(main).getAdapter());
    }
}

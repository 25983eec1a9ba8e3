/*
 * Drives the allvip subscription screen under Robolectric against the store client in the
 * playstore package. Before each test a two-product catalogue file is written and its path is put
 * in the "billing.catalog.file" system property. After each test the property is cleared and the
 * static StoreBillingClient.purchases list is emptied, since that list outlives a single test. The
 * tests cover the info dialog, the product list shown to an unpaid user, a cancelled purchase,
 * acknowledging a new purchase, an already acknowledged one, and a store that fails to set up.
 */
package com.obnora.expertbet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.obnora.expertbet.activity.allvip;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import playstore.StoreBillingClient;

/** allvip through the store stand-in, with a catalogue written here. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    /**
     * TemporaryFolder deletes the catalogue file after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void writeCatalogue() throws IOException {
        File file = folder.newFile();
        // gold is a second subscription in the catalogue, so the list count of 1 in the unpaid
        // test shows that allvip offers only all_vip.
        Files.write(file.toPath(), ("[{\"productId\": \"all_vip\", \"type\": \"subs\", \"title\": \"All VIP\", "
                + "\"description\": \"6 months\", \"price\": \"$29.99\"}, {\"productId\": \"gold\", \"type\": \"subs\", "
                + "\"title\": \"Gold\", \"description\": \"1 month\", \"price\": \"$9.99\"}]").getBytes(StandardCharsets.UTF_8));
        System.setProperty("billing.catalog.file", file.getPath());
    }

    @After
    public void reset() {
        System.clearProperty("billing.catalog.file");
        StoreBillingClient.purchases.clear();
    }

    /** Opens allvip and lets its billing set-up and 300 ms checks run. */
    private static allvip open() {
        allvip screen = Robolectric.buildActivity(allvip.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    /** A purchase of all_vip that the store holds, as paid by this test. */
    private static void paid(boolean acknowledged) throws JSONException {
        // The acknowledged flag selects between the two paths the screen takes for an existing
        // purchase: acknowledging it, or redirecting.
        StoreBillingClient.purchases.add(new Purchase("{\"productId\": \"all_vip\", \"purchaseToken\": \"token-1\", "
                + "\"purchaseState\": 0, \"acknowledged\": " + acknowledged + "}", "signature"));
    }

    @Test
    public void infoButtonShowsTheCampaign() {
        allvip screen = open();
        screen.findViewById(R.id.button5).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("EXPERT BETTING TIPS", shadowOf(dialog).getTitle().toString());
        assertEquals("Access all vip categories for 6 months with the Big Campaign.",
                shadowOf(dialog).getMessage().toString());
        assertEquals("OKAY THANKS", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void unpaidListsAllVipAndAPurchaseEndsCancelled() {
        allvip screen = open();
        RecyclerView list = screen.findViewById(R.id.recyler_product);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.redirecting).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        // Creating and binding a holder by hand reads the row without depending on layout having
        // run.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("All VIP", ((TextView) row.itemView.findViewById(R.id.product_name)).getText().toString());
        assertEquals("$29.99", ((TextView) row.itemView.findViewById(R.id.product_price)).getText().toString());

        row.itemView.performClick();
        // idle runs the purchase result posted to the main looper, whose handler shows the cancel
        // toast; nothing is added to purchases.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("User has been cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(StoreBillingClient.purchases.isEmpty());
    }

    @Test
    public void aNewPurchaseIsAcknowledgedAndOpensTheApp() throws JSONException {
        // Added before open so the screen's purchase query during set-up already finds it.
        paid(false);
        allvip screen = open();
        assertTrue(StoreBillingClient.purchases.get(0).isAcknowledged());
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAcknowledgedPurchaseRedirects() throws JSONException {
        paid(true);
        allvip screen = open();
        assertEquals(View.GONE, screen.findViewById(R.id.recyler_product).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.redirecting).getVisibility());
        // The default of true makes false proof that the screen wrote "ch" into its "prefs" file.
        assertFalse(screen.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("ch", true));
        // The redirecting path leaves the screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aStoreThatCannotBeSetUpShowsTheErrorCode() {
        // Overrides the @Before property with a path in the temporary folder that was never
        // created.
        System.setProperty("billing.catalog.file", new File(folder.getRoot(), "missing.json").getPath());
        allvip screen = open();
        assertEquals("Error code:2", ShadowToast.getTextOfLatestToast());
        // No adapter is set when set-up fails, so the list has no rows.
        assertEquals(null, ((RecyclerView) screen.findViewById(R.id.recyler_product)).getAdapter());
    }
}

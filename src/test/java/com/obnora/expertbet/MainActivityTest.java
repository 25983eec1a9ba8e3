/*
 * Checks under Robolectric that each launcher row starts the expected screen, first with no
 * payment flag and then with "allviponeday" set. tapEveryRow builds a fresh MainActivity, clicks
 * every row in order and collects the names of the started activities, so the result lines up with
 * SCREENS.
 */
package com.obnora.expertbet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final List<String> FREE = Arrays.asList("Free_Tips_one", "Free_Tips_two", "Free_Tips_third",
            "Free_Tips_old", "casefolding", "five_odds", "ten_odds", "cs_old", "ht_ft_old");

    /** Taps each launcher row in turn and gives the screen that each opens. */
    private List<String> tapEveryRow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rows = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            rows.performItemClick(null, i, i);
            // getNextStartedActivity removes the intent it returns, so each click is read exactly
            // once; a short class name such as ".activity.gold_vip" becomes "gold_vip".
            opened.add(shadowOf(main).getNextStartedActivity().getComponent().getShortClassName()
                    .replace(".activity.", ""));
        }
        return opened;
    }

    @Test
    public void eachRowOpensItsScreenAndVipRowsOpenTheSubscriptionUntilAllVip() {
        List<String> unpaid = new ArrayList<>(FREE);
        // The three VIP rows fall back to allvip, plus the allvip row itself.
        unpaid.addAll(Arrays.asList("allvip", "allvip", "allvip", "allvip"));
        assertEquals(unpaid, tapEveryRow());

        // commit writes synchronously, so the flag is in place before the second pass taps the
        // rows.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("allviponeday", true).commit();
        List<String> vip = new ArrayList<>(FREE);
        vip.addAll(Arrays.asList("silver_vip", "gold_vip", "dia_vip", "allvip"));
        assertEquals(vip, tapEveryRow());
    }
}

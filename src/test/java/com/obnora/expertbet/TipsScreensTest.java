/*
 * Checks every tips screen against one JSON database file, written before each test and named by
 * the "firebase.database.file" system property. The file holds four Matchs entries and one
 * Announcement for each of 17 locations. Each test opens a screen, binds every list row by hand
 * and compares teams, tip, odds and icon name with expected(); it then checks the header text, the
 * header's line toggle and the old and new buttons. The helpers chain: tap clicks and idles the
 * main looper, assertShows combines the rows and the header, and assertOldAndNew taps old, then
 * new, and checks both states. Screens closed early, and a file that cannot be parsed, must leave
 * an empty list and header.
 */
package com.obnora.expertbet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnora.expertbet.activity.Free_Tips_old;
import com.obnora.expertbet.activity.Free_Tips_one;
import com.obnora.expertbet.activity.Free_Tips_third;
import com.obnora.expertbet.activity.Free_Tips_two;
import com.obnora.expertbet.activity.allvip;
import com.obnora.expertbet.activity.casefolding;
import com.obnora.expertbet.activity.cs_old;
import com.obnora.expertbet.activity.cs_vip;
import com.obnora.expertbet.activity.dia_vip;
import com.obnora.expertbet.activity.five_odds;
import com.obnora.expertbet.activity.gold_vip;
import com.obnora.expertbet.activity.ht_ft_old;
import com.obnora.expertbet.activity.ht_ft_vip;
import com.obnora.expertbet.activity.silver_vip;
import com.obnora.expertbet.activity.ten_odds;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each tips screen through the database stand-in and a file written here: every location has four
 * entries, keyed so that key order is not the file's order ("L09" stands for key L*100+9):
 * L*100+10 (logo 1), "La" (logo 7), L*100+9 (logo 0), "Lb" (logo 2); in key order they come
 * L09, L10, La, Lb. Each location's announcement is "BOOMBET news L".
 */
@RunWith(RobolectricTestRunner.class)
public class TipsScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void writeDatabase() throws IOException {
        // Each entry and announcement ends with a comma; trim drops the last one so the JSON
        // objects close correctly.
        StringBuilder matchs = new StringBuilder(), announcements = new StringBuilder();
        // Seventeen locations, covering each current and old location the tests below read: 0 to
        // 14, plus 22 and 23.
        for (int location : new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 22, 23}) {
            // For location 3 this gives keys 309 and 310; for location 0 it gives 9 and 10.
            int nine = location * 100 + 9, ten = location * 100 + 10;
            // Written in the order 10, a, 9, b, so the file order differs from key order and a
            // screen that kept file order would fail expected().
            matchs.append(entry(ten, location, 1)).append(entry("L" + location + "a", location, 7))
                    .append(entry(nine, location, 0)).append(entry("L" + location + "b", location, 2));
            // Each announcement carries its location as a field, e.g. {"announcement": "BOOMBET
            // news 4", "location": 4} under key "n4".
            announcements.append(String.format("\"n%d\": {\"announcement\": \"BOOMBET news %d\", \"location\": %d},",
                    location, location, location));
        }
        write("{\"Matchs\": {" + trim(matchs) + "}, \"Announcement\": {" + trim(announcements) + "}}");
    }

    @After
    public void forgetDatabase() {
        // Cleared so that later test classes do not read a file the TemporaryFolder rule has
        // deleted.
        System.clearProperty("firebase.database.file");
    }

    /**
     * The key doubles as the teams text, so each bound row names the entry it came from; tip and
     * odds are the same for all entries.
     */
    private static String entry(Object key, int location, int logo) {
        return String.format("\"%s\": {\"teams\": \"%s\", \"tip\": \"Over 2.5\", \"odds\": \"1.85\", "
                + "\"location\": %d, \"logo\": %d},", key, key, location, logo);
    }

    /**
     * Removes the trailing comma; an empty builder would make substring(0, -1) throw, which cannot
     * happen with 17 locations.
     */
    private static String trim(StringBuilder commaSeparated) {
        return commaSeparated.substring(0, commaSeparated.length() - 1);
    }

    private void write(String json) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", file.getPath());
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // idle runs everything the click posted, such as list updates and toasts, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows the list shows: "teams tip odds icon". */
    private static List<String> rows(Activity screen) {
        // rows() fails on a null adapter, so every screen must set one even when no data arrives.
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binding each position into a fresh holder checks all items, however many the screen
            // height would lay out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            // getCreatedFromResId recovers the drawable's resource id, whose entry name (e.g. tik)
            // is compared; an unset drawable reads as none.
            Drawable icon = ((ImageView) row.findViewById(R.id.logo)).getDrawable();
            rows.add(((TextView) row.findViewById(R.id.teams)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tip)).getText() + " "
                    + ((TextView) row.findViewById(R.id.odds)).getText() + " "
                    + (icon == null ? "none" : screen.getResources().getResourceEntryName(
                    shadowOf(icon).getCreatedFromResId())));
        }
        return rows;
    }

    /** The rows of a location, newest key first or in key order. */
    private static List<String> expected(int location, boolean newestFirst) {
        // In key order, logo 0 shows waiting, 1 shows tik, the unknown 7 shows no icon and 2 shows
        // x. For location 0, 9 precedes 10 although as strings "10" sorts before "9", so the keys
        // must compare as numbers.
        List<String> rows = new ArrayList<>(Arrays.asList(
                (location * 100 + 9) + " Over 2.5 1.85 waiting",
                (location * 100 + 10) + " Over 2.5 1.85 tik",
                "L" + location + "a Over 2.5 1.85 none",
                "L" + location + "b Over 2.5 1.85 x"));
        // Newest first is the reverse; for location 0 that is L0b, L0a, 10, 9.
        if (newestFirst) Collections.reverse(rows);
        return rows;
    }

    private static void assertShows(Activity screen, int location, boolean newestFirst, String header) {
        assertEquals(expected(location, newestFirst), rows(screen));
        assertEquals(header, ((TextView) screen.findViewById(R.id.textView)).getText().toString());
    }

    private static void assertButtons(Activity screen, int old, int nw) {
        assertEquals(old, screen.findViewById(R.id.old_btn).getVisibility());
        assertEquals(nw, screen.findViewById(R.id.new_btn).getVisibility());
    }

    /** A tap on the header wraps its text, a second puts it back on one line. */
    private static void assertHeaderSwitchesLines(Activity screen) {
        TextView header = screen.findViewById(R.id.textView);
        // Collapsed is one line; expanded is Integer.MAX_VALUE, which sets no limit.
        assertEquals(1, header.getMaxLines());
        tap(screen, R.id.textView);
        assertEquals(Integer.MAX_VALUE, header.getMaxLines());
        tap(screen, R.id.textView);
        assertEquals(1, header.getMaxLines());
    }

    /** Old shows the old location and hides itself, new goes back; each tap toasts when toast is set. */
    private static void assertOldAndNew(Activity screen, int location, int oldLocation, String header,
                                        int hidden, boolean toasts) {
        // The header must stay the current location's announcement after switching to the old
        // tips.
        tap(screen, R.id.old_btn);
        assertShows(screen, oldLocation, true, header);
        assertButtons(screen, hidden, View.VISIBLE);
        // Only the free screens and cs_vip pass toasts as true; the other VIP screens are checked
        // without a toast.
        if (toasts) assertEquals("You See The Old Tips", ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.new_btn);
        assertShows(screen, location, true, header);
        // hidden is View.INVISIBLE for the free screens and cs_vip, and View.GONE for the other
        // VIP screens.
        assertButtons(screen, View.VISIBLE, hidden);
        if (toasts) assertEquals("You See The New Tips", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeTipsOne() {
        Free_Tips_one screen = open(Free_Tips_one.class);
        assertShows(screen, 0, true, "BOOMBET news 0");
        assertHeaderSwitchesLines(screen);
        // Location 12 is the old list shared by all three free screens.
        assertOldAndNew(screen, 0, 12, "BOOMBET news 0", View.INVISIBLE, true);
    }

    @Test
    public void freeTipsTwo() {
        Free_Tips_two screen = open(Free_Tips_two.class);
        assertShows(screen, 1, true, "BOOMBET news 1");
        assertHeaderSwitchesLines(screen);
        assertOldAndNew(screen, 1, 12, "BOOMBET news 1", View.INVISIBLE, true);
    }

    @Test
    public void freeTipsThird() {
        Free_Tips_third screen = open(Free_Tips_third.class);
        assertShows(screen, 5, true, "BOOMBET news 5");
        assertHeaderSwitchesLines(screen);
        assertOldAndNew(screen, 5, 12, "BOOMBET news 5", View.INVISIBLE, true);
    }

    @Test
    public void freeTipsOldStartsOnTheOldTips() {
        Free_Tips_old screen = open(Free_Tips_old.class);
        // The list is location 12 while the header is location 0's announcement, and the old
        // button starts hidden.
        assertShows(screen, 12, true, "BOOMBET news 0");
        assertButtons(screen, View.INVISIBLE, View.VISIBLE);
        assertHeaderSwitchesLines(screen);
        tap(screen, R.id.new_btn);
        assertShows(screen, 0, true, "BOOMBET news 0");
        assertButtons(screen, View.VISIBLE, View.INVISIBLE);
        tap(screen, R.id.old_btn);
        assertShows(screen, 12, true, "BOOMBET news 0");
    }

    @Test
    public void casefolding() {
        casefolding screen = open(casefolding.class);
        assertShows(screen, 2, true, "BOOMBET news 2");
        // This screen has no old or new tips: both buttons are GONE.
        assertButtons(screen, View.GONE, View.GONE);
        assertHeaderSwitchesLines(screen);
    }

    @Test
    public void fiveOddsKeepsKeyOrder() {
        five_odds screen = open(five_odds.class);
        // Unlike the other screens, this one keeps key order rather than showing newest first.
        assertShows(screen, 3, false, "BOOMBET news 3");
        assertButtons(screen, View.GONE, View.GONE);
    }

    @Test
    public void tenOddsKeepsKeyOrder() {
        ten_odds screen = open(ten_odds.class);
        assertShows(screen, 4, false, "BOOMBET news 4");
        assertButtons(screen, View.GONE, View.GONE);
    }

    /** The new button of an old VIP list opens the subscription, or the VIP list once "allviponeday" is set. */
    private static void assertNewOpens(Class<? extends Activity> screen, Class<? extends Activity> vip) {
        Activity unpaid = open(screen);
        // Old lists start with the old button GONE and only the new button shown.
        assertButtons(unpaid, View.GONE, View.VISIBLE);
        tap(unpaid, R.id.new_btn);
        // While unpaid, new opens allvip and finishes the old list.
        assertEquals(allvip.class.getName(), shadowOf(unpaid).getNextStartedActivity().getComponent().getClassName());
        assertTrue(unpaid.isFinishing());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("allviponeday", true).commit();
        // A fresh activity is opened after the commit, so it starts with the flag already set.
        Activity paid = open(screen);
        tap(paid, R.id.new_btn);
        assertEquals(vip.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void csOld() {
        cs_old screen = open(cs_old.class);
        assertShows(screen, 11, true, "BOOMBET news 11");
        assertHeaderSwitchesLines(screen);
        assertNewOpens(cs_old.class, cs_vip.class);
    }

    @Test
    public void htFtOld() {
        ht_ft_old screen = open(ht_ft_old.class);
        assertShows(screen, 10, true, "BOOMBET news 10");
        assertHeaderSwitchesLines(screen);
        assertNewOpens(ht_ft_old.class, ht_ft_vip.class);
    }

    @Test
    public void csVipRenamesTheAnnouncement() {
        cs_vip screen = open(cs_vip.class);
        // The stored text is "BOOMBET news 9"; the screen shows it with BOOMBET replaced, and the
        // expected string, dotted capital İ included, must match character for character.
        assertShows(screen, 9, true, "BLUE BETTİNG TİPS news 9");
        assertHeaderSwitchesLines(screen);
        assertOldAndNew(screen, 9, 11, "BLUE BETTİNG TİPS news 9", View.INVISIBLE, true);
    }

    @Test
    public void htFtVip() {
        ht_ft_vip screen = open(ht_ft_vip.class);
        assertShows(screen, 8, true, "BOOMBET news 8");
        // VIP lists start with old visible and new GONE, the reverse of the old lists.
        assertButtons(screen, View.VISIBLE, View.GONE);
        assertHeaderSwitchesLines(screen);
        // ht_ft_vip's old location, 10, is the current list of ht_ft_old.
        assertOldAndNew(screen, 8, 10, "BOOMBET news 8", View.GONE, false);
    }

    @Test
    public void silverVip() {
        silver_vip screen = open(silver_vip.class);
        assertShows(screen, 6, true, "BOOMBET news 6");
        assertButtons(screen, View.VISIBLE, View.GONE);
        assertHeaderSwitchesLines(screen);
        assertOldAndNew(screen, 6, 13, "BOOMBET news 6", View.GONE, false);
    }

    @Test
    public void goldVipRenamesTheAnnouncement() {
        gold_vip screen = open(gold_vip.class);
        assertShows(screen, 7, true, "BLUE BETTİNG TİPS news 7");
        assertButtons(screen, View.VISIBLE, View.GONE);
        assertHeaderSwitchesLines(screen);
        assertOldAndNew(screen, 7, 14, "BLUE BETTİNG TİPS news 7", View.GONE, false);
    }

    @Test
    public void diaVip() {
        dia_vip screen = open(dia_vip.class);
        assertShows(screen, 22, true, "BOOMBET news 22");
        assertButtons(screen, View.VISIBLE, View.GONE);
        assertHeaderSwitchesLines(screen);
        assertOldAndNew(screen, 22, 23, "BOOMBET news 22", View.GONE, false);
    }

    /** A screen closed before its data arrives stays empty: it took its database listeners with it. */
    @Test
    public void aClosedScreenIsNoLongerUpdated() {
        for (Class<? extends Activity> screen : Arrays.asList(Free_Tips_one.class, Free_Tips_two.class,
                Free_Tips_third.class, Free_Tips_old.class, casefolding.class, five_odds.class, ten_odds.class,
                cs_old.class, cs_vip.class, ht_ft_old.class, ht_ft_vip.class, silver_vip.class, gold_vip.class,
                dia_vip.class)) {
            // create then destroy without idling, so any delivery queued during create can only
            // run after the screen is destroyed.
            Activity closed = Robolectric.buildActivity(screen).create().destroy().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The simple name labels a failure with the screen that was still updated.
            assertEquals(screen.getSimpleName(), Collections.emptyList(), rows(closed));
            assertEquals(screen.getSimpleName(), "", ((TextView) closed.findViewById(R.id.textView)).getText().toString());
        }
    }

    @Test
    public void aDatabaseFileThatCannotBeParsedLeavesTheScreenEmpty() throws IOException {
        // Truncated JSON replaces the @Before file; the screen must still create and set an
        // adapter, leaving no rows and an empty header.
        write("{\"Matchs\": ");
        Free_Tips_one screen = open(Free_Tips_one.class);
        assertEquals(Collections.emptyList(), rows(screen));
        assertEquals("", ((TextView) screen.findViewById(R.id.textView)).getText().toString());
    }
}

/*
 * Builds the launcher screen in code: a ListView filled from the R.array.screens string array
 * becomes the whole content view, and a tap on row n starts the activity at index n of SCREENS.
 * The silver, gold and diamond VIP screens depend on the boolean "allviponeday" in the default
 * SharedPreferences, read at the moment of each tap. While that flag is unset or false, those rows
 * start allvip instead.
 */
package com.obnora.expertbet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.obnora.expertbet.activity.Free_Tips_old;
import com.obnora.expertbet.activity.Free_Tips_one;
import com.obnora.expertbet.activity.Free_Tips_third;
import com.obnora.expertbet.activity.Free_Tips_two;
import com.obnora.expertbet.activity.allvip;
import com.obnora.expertbet.activity.casefolding;
import com.obnora.expertbet.activity.cs_old;
import com.obnora.expertbet.activity.dia_vip;
import com.obnora.expertbet.activity.five_odds;
import com.obnora.expertbet.activity.gold_vip;
import com.obnora.expertbet.activity.ht_ft_old;
import com.obnora.expertbet.activity.silver_vip;
import com.obnora.expertbet.activity.ten_odds;

import java.util.Arrays;
import java.util.List;

/** The start: a row per screen, named in R.array.screens in this order; a tap opens it. */
public class MainActivity extends AppCompatActivity {
    /**
     * Indexed directly by the tapped row's position, so its order must match R.array.screens entry
     * for entry; a row past index 12 would throw ArrayIndexOutOfBoundsException.
     */
    static final Class<?>[] SCREENS = {Free_Tips_one.class, Free_Tips_two.class, Free_Tips_third.class,
            Free_Tips_old.class, casefolding.class, five_odds.class, ten_odds.class, cs_old.class,
            ht_ft_old.class, silver_vip.class, gold_vip.class, dia_vip.class, allvip.class};
    // These open only with "allviponeday", as cs_old checks; without it, the subscription screen opens.
    static final List<Class<?>> VIP = Arrays.<Class<?>>asList(silver_vip.class, gold_vip.class, dia_vip.class);

    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // No layout resource is used: the ListView is the only child of android.R.id.content,
        // which is where the tests find it.
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.screens)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Class<?> screen = SCREENS[position];
                // The false default means a missing key counts as unpaid; allvip itself is not in
                // VIP, so its row always opens.
                if (VIP.contains(screen) && !preferences.getBoolean("allviponeday", false)) {
                    screen = allvip.class;
                }
                startActivity(new Intent(getApplicationContext(), screen));
            }
        });
        setContentView(list);
    }
}

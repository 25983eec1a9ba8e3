/*
 * Shows the Matchs entries with location 10, last key first, and the location-10 announcement,
 * both kept live by Firebase value listeners attached once in onCreate. The new button is the only
 * one visible. It opens the VIP list when the allviponeday flag is set in default shared
 * preferences, or the subscription screen otherwise, and finishes this screen either way. Tapping
 * the announcement toggles between one line and the full text. onDestroy detaches both listeners.
 */
package com.obnora.expertbet.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnora.expertbet.R;
import com.obnora.expertbet.adapter.MatchRecyclerAdapter;
import com.obnora.expertbet.modelclass.Announcement;
import com.obnora.expertbet.modelclass.Matchs;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

public class ht_ft_old extends AppCompatActivity {

    private RecyclerView recyclerView;

    private MatchRecyclerAdapter matchRecyclerAdapter;

    /**
     * Backing list for the adapter, refilled with the location-10 entries on each snapshot.
     */
    private ArrayList<Matchs> matcs;

    FirebaseDatabase database = FirebaseDatabase.getInstance();

    Button nw, old;

    TextView text;
    /**
     * Default shared preferences, read only for the allviponeday flag when the new button is
     * tapped.
     */
    SharedPreferences preferences;
    public DatabaseReference databaseReferenceMatch = database.getReference().child("Matchs");
    public DatabaseReference databaseReferenceAnc = database.getReference().child("Announcement");
    /**
     * Set once by readValue in onCreate and removed in onDestroy.
     */
    private ValueEventListener matchListener, ancListener;

    /**
     * True while the announcement is held to one line; each tap flips it.
     */
    boolean collapsed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);

        text = findViewById(R.id.textView);
        // A TextView runs a marquee only while it is selected, so a long single-line announcement
        // can scroll if the layout sets marquee ellipsizing.
        text.setSelected(true);
        // Loaded before any click handler is set, so the new button can always read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(ht_ft_old.this);

        text.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                if(collapsed){
                    text.setSingleLine(false);
                    Log.d("text", "onClick: ");
                    collapsed = false;
                }else{
                    text.setSingleLine(true);
                    collapsed = true;

                }



            }
        });

        viewSettings();
        readValue();

        nw = findViewById(R.id.new_btn);
        old = findViewById(R.id.old_btn);

        // Only the new button shows. The old button gets no click handler here.
        nw.setVisibility(View.VISIBLE);
        old.setVisibility(View.GONE);

        nw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Subscribers go to the VIP list, everyone else to the subscription screen
                if(preferences.getBoolean("allviponeday",false)){
                    Intent intent = new Intent(getApplicationContext(),ht_ft_vip.class);
                    startActivity(intent);
                    // finish() takes this screen off the back stack, so Back from the next screen
                    // does not return here.
                    finish();
                }else{
                    Intent intent = new Intent(getApplicationContext(),allvip.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }

    private void viewSettings() {
        recyclerView = findViewById(R.id.recyclerView);
        matcs = new ArrayList<>();
        matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
        recyclerView.setAdapter(matchRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void readValue() {
        matchListener = databaseReferenceMatch.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each snapshot carries the whole Matchs node, so the list is cleared before
                // refilling.
                matcs.clear();
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    Matchs matchs = snapshot1.getValue(Matchs.class);

                    // Every child is decoded and logo-mapped, but only location 10 is listed.
                    if ( matchs.getLocation() == 10) {
                        // The list holds this same object, so the logo mapping below still reaches
                        // the shown item.
                        matcs.add(matchs);
                    }

                    // Replace the result code with its status icon
                    if (matchs.getLogo() == 0) {
                        // Logo codes 0, 1 and 2 become the waiting, tick and cross drawables.
                        // Other values stay as stored.
                        matchs.setLogo(R.drawable.waiting);
                    }
                    if (matchs.getLogo() == 1) {
                        matchs.setLogo(R.drawable.tik);
                    }
                    if (matchs.getLogo() == 2) {
                        matchs.setLogo(R.drawable.x);
                    }


                }

                recyclerView.setHasFixedSize(true);
                // Children arrive in key order, so reversing lists the last key first. For
                // example, keys a, b, c show as c, b, a.
                Collections.reverse(matcs);


                // A fresh adapter over the same list is set on each change instead of notifying
                // the old one.
                matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);

                recyclerView.setAdapter(matchRecyclerAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(ht_ft_old.this));

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled read, such as one refused by database rules, leaves the list
                // unchanged and shows the error briefly.
                Toast.makeText(ht_ft_old.this, error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });



        ancListener = databaseReferenceAnc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    Announcement announcement = snapshot1.getValue(Announcement.class);

                    // With several location-10 announcements, each overwrites the text and the
                    // last in key order stays.
                    if(announcement.getLocation()==10 ){
                        text.setText(announcement.getAnnouncement());
                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });




    }

    @Override
    protected void onDestroy() {
        // readValue attached both listeners in onCreate, so neither is null here. Removing them
        // ends callbacks into this destroyed screen.
        databaseReferenceMatch.removeEventListener(matchListener);
        databaseReferenceAnc.removeEventListener(ancListener);
        super.onDestroy();
    }
}
